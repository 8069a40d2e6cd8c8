/*
 * Lazily created singleton that forwards UT events from BaseUtHelper to an app-supplied sender,
 * tagged with the page "AliPlayer_SDK". initWithSender must run first; until then sendEvent logs a
 * fatal message and drops each event.
 */
package com.youku.aliplayercommon.ut.interfaces;

import android.content.Context;

import app.ut.core.BaseUtHelper;
import app.common3.AliLog;

import java.util.Map;

/***
 * 客户自身的ut事件帮助类
 */
public class AliPlayerUtAppHelper extends BaseUtHelper {
    public final String tag = "Ap_Common_" + AliPlayerUtAppHelper.class.getSimpleName();
    public static AliPlayerUtAppHelper instance;
    public UtAppCustomEventSender uTSender;

    public static AliPlayerUtAppHelper getInstance() {
        if (instance == null) {
            instance = new AliPlayerUtAppHelper();
        }
        return instance;
    }

    public interface UtAppCustomEventSender {
        void sendEvent(String page, int event_id, String name, String uri, String arg1, java.util.Map<String, String> kvs);
    }


    public void initWithSender(android.content.Context context, UtAppCustomEventSender sender) {
        AliLog.verbose(tag, "init");
        // Stored before sendInitEvent, so any event that method routes through sendEvent reaches
        // this sender instead of being dropped.
        this.uTSender = sender;
        sendInitEvent(context);
        // initSent is inherited from BaseUtHelper and is set only after the init event has been
        // sent.
        initSent = true;
    }

    @Override
    public void sendEvent(int event_id, String name, String uri, String arg1, Map<String, String> kvs) {
        if (uTSender == null) {
            AliLog.fatal(tag, "sendEvent, uTSender is null");
            return;
        }
        uTSender.sendEvent("AliPlayer_SDK", event_id, name, uri, arg1, kvs);
    }
}
