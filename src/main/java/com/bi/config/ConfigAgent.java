package com.bi.config;

import android.text.TextUtils;

import app.bi.config.ConfigRequester;

import com.bi.config.event.EventParams;

/**
 * Fetches the BI configuration: from the config server (configToken holds its address) under the
 * config name, and when that gives nothing, the stored or built-in configuration of the platform
 * (hostName).
 */
public class ConfigAgent {

    public interface ConfigCallback {
        void onResult(String config);
    }

    public void requestConfig(String configName, String configToken, final String hostName, final ConfigCallback callback) {
        ConfigRequester.fetchConfig(configName, configToken, new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int flag, String message, boolean success, T data) {
                if (data instanceof String && !TextUtils.isEmpty((String) data)) {
                    callback.onResult((String) data);
                    return;
                }
                ConfigRequester.fetchDefaultConfig(hostName, new EventParams.IFeedback() {
                    @Override
                    public <R> void processFeedback(int flag, String message, boolean success, R data) {
                        callback.onResult(data instanceof String ? (String) data : null);
                    }
                });
            }
        });
    }
}
