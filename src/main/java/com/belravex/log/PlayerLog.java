/*
 * Publishes player messages to the log service under "UtvMid-Player", the same channel name as
 * MidPlayerLog, with the caller's tag in brackets ahead of the text. The level methods differ only
 * in name, since each publishes identically and the level itself is not passed on.
 */
package com.belravex.log;

import com.lib.service.ServiceManager;

public class PlayerLog {
	public static final String TAG = "UtvMid-Player" ;
	
	public static void d(String tag, String msg) {
		ServiceManager.getLogService().publish(TAG, "[" + tag + "] " + msg);
	}
	public static void i(String tag, String msg) {
		ServiceManager.getLogService().publish(TAG, "[" + tag + "] " + msg);
	}
	public static void w(String tag, String msg) {
		ServiceManager.getLogService().publish(TAG, "[" + tag + "] " + msg);
	}
	public static void e(String tag, String msg) {
		ServiceManager.getLogService().publish(TAG, "[" + tag + "] " + msg);
	}
	public static void v(String tag, String msg) {
		ServiceManager.getLogService().publish(TAG, "[" + tag + "] " + msg);
	}
	/**
	 * Two-part messages are joined by a colon and space: d("Net", "state", "ok") publishes "[Net]
	 * state: ok".
	 */
	public static void d(String tag, String msg1, String msg2) {
		ServiceManager.getLogService().publish(TAG, "[" + tag + "] " + msg1 + ": " + msg2);
	}
	public static void i(String tag, String msg1, String msg2) {
		ServiceManager.getLogService().publish(TAG, "[" + tag + "] " + msg1 + ": " + msg2);
	}
	public static void w(String tag, String msg1, String msg2) {
		ServiceManager.getLogService().publish(TAG, "[" + tag + "] " + msg1 + ": " + msg2);
	}
	public static void e(String tag, String msg1, String msg2) {
		ServiceManager.getLogService().publish(TAG, "[" + tag + "] " + msg1 + ": " + msg2);
	}
	public static void v(String tag, String msg1, String msg2) {
		ServiceManager.getLogService().publish(TAG, "[" + tag + "] " + msg1 + ": " + msg2);
	}
	/**
	 * The throwable is passed to publish as a separate argument rather than folded into the
	 * message text.
	 */
	public static void w(String tag, String msg, Throwable thrw) {
		ServiceManager.getLogService().publish(TAG, "[" + tag + "] " + msg, thrw);
	}
}
