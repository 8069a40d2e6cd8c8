/*
 * A broadcast receiver that, on any broadcast it gets, reports a keep-alive statistic tagged with
 * its own class name. Any Exception from the report is printed and kept from leaving onReceive.
 */
package com.quadarix.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.common2.PushStatReporter;

public class DexPushMsgReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            PushStatReporter.reportKeepAlive("3.x", false, "DexPushMsgReceiver");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
