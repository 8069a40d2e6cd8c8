/*
 * On each broadcast, sets the shared BIConfig2 enabled flag to match connectivity. While the
 * device is connected and debugMode is still false, it dispatches an EnvCheckTask request. The
 * request's callback sets debugMode to true, which makes later broadcasts skip the request, and
 * stores the returned Boolean in testMode.
 */
package com.bi.server.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bi.config.event.EventParams;

import app.bi.BiManager;
import j.i.d.config.BIConfig2;
import app.bi.executor.TaskExecutor;
import app.bi.queue.task.EnvCheckTask;
import app.file.NetworkUtils;

public class NetworkReceiver extends BroadcastReceiver {
	public static final String TAG = "NetworkReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		final BIConfig2 config = BiManager.getInstance().getConfig();
		boolean isConnected = NetworkUtils.isNetworkConnected(context);
		if (isConnected)
			config.enabled = true;
		else
			config.enabled = false;
		String state = "isConnected: " + isConnected + " isCheckedTestServer: " + config.debugMode;
		if (isConnected && !config.debugMode) {
			String url = config.testConfigUrl;
			// Colons are stripped, so aa:bb:cc becomes aabbcc, and a non-empty result is appended
			// as a path segment, giving url/aabbcc; a null or empty MAC sends the bare url.
			String mac = NetworkUtils.getWifiMacAddress(context);
			if (mac != null)
				mac = mac.replace(":", "");
			TaskExecutor.getInstance().dispatch(new EventParams(
					TextUtils.isEmpty(mac) ? url : url + "/" + mac,
					new EventParams.IFeedback() {
						@Override
						public <T> void processFeedback(int resCode,
								String info, boolean isOverdue, T t) {
							// The cast assumes the task delivers a Boolean; any other type throws
							// ClassCastException.
							Boolean isTestServer = (Boolean) t;
							config.debugMode = true;
							config.testMode = isTestServer;
							String result = "request test env..." + isTestServer;
						}
					}, new EnvCheckTask()));
		}
	}
}
