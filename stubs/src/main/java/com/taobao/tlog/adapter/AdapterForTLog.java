package com.taobao.tlog.adapter;

import android.util.Log;

/**
 * Stand-in for the TLog adapter (remote log SDK), which is not served: no registry holds it.
 * Only the members that the program calls; it writes to android.util.Log.
 */
public class AdapterForTLog {
    private static String join(String... args) {
        return args == null ? "" : String.join(" ", args);
    }

    public static void logv(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void logv(String tag, String... args) {
        Log.v(tag, join(args));
    }

    public static void logd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logd(String tag, String... args) {
        Log.d(tag, join(args));
    }

    public static void logi(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logi(String tag, String... args) {
        Log.i(tag, join(args));
    }

    public static void logw(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logw(String tag, String... args) {
        Log.w(tag, join(args));
    }

    public static void logw(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void loge(String tag, String... args) {
        Log.e(tag, join(args));
    }

    public static void loge(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
