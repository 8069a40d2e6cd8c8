package com.calbetra.m3u8Proxy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Helpers of the segment download's error reports. */
public class TsMemoryUtil {

    public static boolean isNetworkAvailable() {
        Context context = ProxyConfig.sContext;
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Line of the first frame of className in the throwable's stack, -1 when none. */
    public static int findLineNumber(Throwable t, String className) {
        for (StackTraceElement e : t.getStackTrace()) {
            if (e.getClassName().startsWith(className)) {
                return e.getLineNumber();
            }
        }
        return -1;
    }
}
