/*
 * Resolves the page holder for a request. When useConfig is on, the key comes from the current
 * page record's uuid; otherwise a configUrl set beforehand is used.
 */
package app.base;

import android.text.TextUtils;

import app.control.PageHolder;
import app.control.PageManager;
import app.control.PageRegistry;
import app.event.http.HttpResult;
import app.event.http.PipelineStep;

public class RequestTask extends PipelineStep {
    public static final int SUCCESS_CODE = 200;
    public static final int ERROR_CODE = -1;
    public boolean useConfig = true;
    public String configUrl;
    public PageHolder hostInfo;
    public HttpResult inputParams;

    public boolean resolveHost() {
        if (useConfig) {
            // Overwrites any configUrl set beforehand, because useConfig defaults to true.
            configUrl = PageManager.getInstance().getCurrentRecord().uuid;
        }

        // isEmpty also covers null, so a missing uuid returns false and leaves hostInfo unchanged.
        if (!TextUtils.isEmpty(configUrl)) {
            hostInfo = PageRegistry.getInstance().getHolder(configUrl);
            return true;
        }

        return false;
    }

    public void setUseConfig(boolean useConfig) {
    }

    @Override
    public <Params> void inputs(Params params) {
        this.inputParams = (HttpResult) params;
    }

    @Override
    public boolean doTask() {
        return false;
    }

    @Override
    public <TResult> TResult outputs() {
        return null;
    }
}
