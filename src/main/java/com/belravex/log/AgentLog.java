/*
 * Sends messages to the log service under the one channel name "UtvMid-Agent", with the caller's
 * tag in brackets, so i("Net", "up") publishes "[Net] up"; the level chosen makes no difference.
 */
package com.belravex.log;

import com.lib.service.ServiceManager;

public class AgentLog {
	public static final String TAG = "UtvMid-Agent" ;
	public static void i(String tag, String msg) {
		ServiceManager.getLogService().publish(TAG, "[" + tag +"] "+ msg);
	}
	public static void d(String tag, String msg) {
		ServiceManager.getLogService().publish(TAG, "[" + tag +"] "+ msg);
	}
	public static void w(String tag, String msg) {
		ServiceManager.getLogService().publish(TAG, "[" + tag +"] "+ msg);
	}
	public static void e(String tag, String msg) {
		ServiceManager.getLogService().publish(TAG, "[" + tag +"] "+ msg);
	}
	public static void v(String tag, String msg) {
		ServiceManager.getLogService().publish(TAG, "[" + tag +"] "+ msg);
	}
	/**
	 * The throwable goes in only as its string form, appended to the message.
	 */
	public static void w(String tag, String msg, Throwable tr) {
		ServiceManager.getLogService().publish(TAG, "[" + tag +"] "+ msg + " Throwable " + tr);
	}
}
