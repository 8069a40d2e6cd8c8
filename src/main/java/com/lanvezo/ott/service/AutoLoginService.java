/*
 * Runs a login in the background when started with an intent, by loading the shared authentication
 * manager.
 */
package com.lanvezo.ott.service;

import android.app.IntentService;
import android.content.Intent;

import com.lanvezo.ott.utils.LogUtils;

import auth.sdk.AuthenManager;

public class AutoLoginService extends IntentService{
    public final String tag = "AutoLoginService";

    public AutoLoginService() {
        // The name passed to the superclass labels the worker thread that IntentService uses for
        // onHandleIntent.
        super("AutoLoginService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Any Throwable from the login is caught and only printed, so a failed load never crashes
        // the worker thread.
        try {
            LogUtils.debug(tag, "run login");
            AuthenManager manager = AuthenManager.getInstance();
            manager.load(null, 30000);
            LogUtils.debug(tag, "end run login");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
