package com.zenrelin.httpdns;

import android.util.Log;

/** The HTTP-DNS library's log: written to android.util.Log while enabled. */
public class HttpDnsLog {
    private static volatile boolean enabled;

    public static void enableLog(boolean enable) {
        enabled = enable;
    }

    public static void Logd(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void Loge(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
