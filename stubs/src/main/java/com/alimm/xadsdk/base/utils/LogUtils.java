// Stand-in for the log helper of the xadsdk ad SDK (com.alimm.xadsdk), which is not served:
// only the members that the program calls, writing to android.util.Log.
package com.alimm.xadsdk.base.utils;

import android.util.Log;

public class LogUtils {
    private static final String PREFIX = "xadsdk.";

    /** Whether debug logging is on; callers test it before building costly messages. */
    public static boolean a() {
        return Log.isLoggable("xadsdk", Log.DEBUG);
    }

    public static void a(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.v(PREFIX + tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(PREFIX + tag, msg, e);
    }
}
