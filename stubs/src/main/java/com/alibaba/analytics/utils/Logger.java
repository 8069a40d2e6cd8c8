package com.alibaba.analytics.utils;

import android.util.Log;

/** Stand-in for the Alibaba analytics SDK's log (not served by any registry): writes to android.util.Log. */
public class Logger {
    public static void d(String tag, Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) {
            sb.append(p).append(' ');
        }
        Log.d(tag == null ? "Analytics" : tag, sb.toString().trim());
    }
}
