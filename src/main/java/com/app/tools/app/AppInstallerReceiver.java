package com.app.tools.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.manager.AppManager;

/**
 * Registered by AppManager for ACTION_PACKAGE_ADDED with the "package" scheme: tells AppManager
 * that the package named by the intent's data has been installed.
 */
public class AppInstallerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        AppManager.getInstance().notifyInstallFinished(data.getSchemeSpecificPart());
    }
}
