/*
 * Lazily created singleton, like AliPlayerUtAppHelper, that forwards UT events to a
 * caller-supplied sender, adding UT_APP_KEY as the key and "AliPlayer_SDK" as the page.
 * initWithSender must run before events are delivered; before that sendEvent logs a fatal message
 * and returns.
 */
package com.youku.aliplayercommon.ut.interfaces;

import android.content.Context;

import app.ut.core.BaseUtHelper;
import app.common3.AliLog;

import java.util.Map;

/***
 * 特殊的sdk_ut事件帮助类
 */
public class AliPlayerUtSdkHelper extends BaseUtHelper {
    public final String tag = "Ap_Common_" + AliPlayerUtSdkHelper.class.getSimpleName();
    public final static String UT_APP_KEY = "YOUR_UT_APP_KEY";
    public static AliPlayerUtSdkHelper instance;
    public UtSdkCustomEventSender uTSender;

    public static AliPlayerUtSdkHelper getInstance() {
        if (instance == null) {
            instance = new AliPlayerUtSdkHelper();
        }
        return instance;
    }

    public interface UtSdkCustomEventSender {
        void sendEvent(String key, String page, int event_id, String name, String uri, String arg1, Map<String, String> kvs);
    }


    public void initWithSender(android.content.Context context, UtSdkCustomEventSender sender) {
        AliLog.verbose(tag, "init");
        // Stored before sendInitEvent, so any event that method routes through sendEvent reaches
        // this sender.
        this.uTSender = sender;
        sendInitEvent(context);
        initSent = true;
    }

    @Override
    public void sendEvent(int event_id, String name, String uri, String arg1, Map<String, String> kvs) {
        if (uTSender == null) {
            AliLog.fatal(tag, "sendEvent, uTSender is null");
            return;
        }
        // Only this helper passes a key; the app helper's sender interface has no key parameter.
        uTSender.sendEvent(UT_APP_KEY, "AliPlayer_SDK", event_id, name, uri, arg1, kvs);
    }
}
