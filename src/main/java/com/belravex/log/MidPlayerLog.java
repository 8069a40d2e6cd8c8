/*
 * Publishes player messages to the log service under the channel "UtvMid-Player", the same name
 * PlayerLog uses, so the channel name alone does not tell the two apart. Every level method
 * formats and publishes the same way, with the caller's tag in brackets before the text; the level
 * is not passed on.
 */
package com.belravex.log;

import com.lib.service.ServiceManager;

public class MidPlayerLog {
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
	 * The two-part overloads join the parts with a colon, so d("Net", "state", "ok") gives "[Net]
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
}
