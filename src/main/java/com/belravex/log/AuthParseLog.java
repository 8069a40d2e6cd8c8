/*
 * Publishes messages to the log service under "UtvMid-AuthParse" with the caller's tag in
 * brackets, passing any throwable on as its own argument.
 */
package com.belravex.log;

import com.lib.service.ServiceManager;

public class AuthParseLog {
	public static final String TAG = "UtvMid-AuthParse" ;
	public static void publish(String tag, String msg) {
		ServiceManager.getLogService().publish(TAG, "[" + tag +"] "+ msg) ;
	}
	public static void publish(String tag, String msg, Throwable e ) {
		ServiceManager.getLogService().publish(TAG, "[" + tag +"] "+ msg ,e) ;
	}
}
