/*
 * Writes messages straight to the Android log under the caller's own tag, with no shared channel
 * name, gated by the public static debug flag.
 */
package com.belravex.parserutils;

import android.util.Log;

public class MLog {
	public static String separator = "======================================" ;
	public static boolean debug = true ;
	// only errors are written; the other levels are silent
	public static void d(String PRE_TAG, String msg) {
		if( debug ) {
		}
	}
	
	public static void i(String PRE_TAG, String msg) {
		if( debug ) {
		}
	}
	
	public static void w(String PRE_TAG, String msg) {
		if( debug ) {
		}
	}
	/**
	 * Setting debug to false from anywhere silences errors too, since this check is the only gate.
	 */
	public static void e(String PRE_TAG, String msg) {
		if( debug ) {
			Log.e(PRE_TAG, msg) ;
		}
	}

	public static void w(String PRE_TAG, String msg, Throwable tr) {
		if( debug ) {
		}
	}
	public static void v(String PRE_TAG, String msg) {
		if( debug ) {
		}
	}
}
