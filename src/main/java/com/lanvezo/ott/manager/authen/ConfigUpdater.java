/*
 * Lazily creates a shared instance that registers a broadcast receiver for the logged-in action on
 * the Context it is given. The receiver logs each broadcast it receives, and its logged-in branch
 * is empty.
 */
package com.lanvezo.ott.manager.authen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanvezo.ott.utils.LogUtils;

public class ConfigUpdater {
    public static ConfigUpdater instance;
    public String logTag = "ConfigUpdater";
    /**
     * Nothing in this class assigns this field. start passes its Context straight to registration.
     */
    public Context context = null;
    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            LogUtils.showLog(logTag, "action is $action");


            if (strAction.equals("bestv.ott.action.logined")) {

            }

        }
    };


    public static ConfigUpdater getInstance() {
        if (instance == null) {

            instance = new ConfigUpdater();
        }

        return instance;
    }


    /**
     * 注册登录广播监听
     */
    public void start(Context context) {

        registerForBroadcasts(context);
    }

    /**
     * Only the logged-in action is added to the filter, so the receiver gets no other broadcasts.
     */
    public void registerForBroadcasts(Context context) {
        LogUtils.showLog(logTag, "registerForBroadcasts");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bestv.ott.action.logined");

        // The receiver is registered on the supplied Context, and each call registers it again.
        context.registerReceiver(loginReceiver, intentFilter);
    }
}
