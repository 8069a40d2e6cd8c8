/*
 * Receives broadcast intents and, for the upload-log action only, takes the log URL, strategy and
 * log text from the extras and records them through BiApi.recordEvent. Every other action is
 * ignored.
 */
package com.bi.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.bi.BiApi;

public class BIBroadcastService extends BroadcastReceiver{
	public final static String TAG = "BIBroadcastService";
	
	public static final String ACTION_UPLOADLOG = "com.alnofen.middleware.bi.action.UPLOADLOG";
	public static final String KEY_LOG_URL = "LogUrl";
	public static final String KEY_STRATEGY = "Strategy";
	public static final String KEY_LOG_STRING = "LogString";

	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(ACTION_UPLOADLOG.equals(action)){
			String logUrlWithQuery = intent.getStringExtra(KEY_LOG_URL);
			// A missing strategy extra falls back to 0, while missing string extras come back as
			// null and are passed on unchanged.
			int strategy = intent.getIntExtra(KEY_STRATEGY, 0);
			String log = intent.getStringExtra(KEY_LOG_STRING);
			String message = "BIReceiver－－－》logUrl : " + logUrlWithQuery + " strategy : " +strategy;
			// The intent carries only URL, strategy and log, so the two middle arguments are
			// always the constants 0 and 1.
			BiApi.recordEvent(logUrlWithQuery, strategy, 0, 1, log);
		}
	}

}
