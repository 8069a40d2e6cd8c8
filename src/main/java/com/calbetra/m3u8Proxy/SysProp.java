/*
 * Reads Android system properties by reflecting on android.os.SystemProperties once, caching its
 * two get methods in static fields. Each get call runs init first and falls back to null or the
 * given default when the call fails.
 */
package com.calbetra.m3u8Proxy;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.ottsdkwrapper.PLg;

import java.lang.reflect.Method;

public class SysProp {
	public static boolean INIT;
	public static Method GET1, GET2;

	public static void init() {
		if (INIT)return;
		synchronized (SysProp.class) {
			if (INIT)return;
			// The flag is set before the lookup, so a failed lookup is never retried. The methods
			// then stay null, and get returns its fallback.
			INIT = true;
			try {
				Class<?> c = Class.forName("android.os.SystemProperties");
				GET1 = c.getMethod("get", String.class);
				GET2 = c.getMethod("get", String.class, String.class);
			} catch (Throwable e) {
				if (ShuttleLog.isPrintE()) {
					PLg.e("SysProp", "Error initialized", e);
				}
			}
		}
	}

	public static String get(String key) {
		init();
		try {
			return (String) GET1.invoke(null, key);
		} catch (Throwable e) {
			return null;
		}
	}

	public static String get(String key, String defValue) {
		init();
		try {
			return (String) GET2.invoke(null, key, defValue);
		} catch (Throwable e) {
			return defValue;
		}
	}
}
