/*
 * Level-gated logging helpers: each public short method (d, e, i, v, w) compares the shared static
 * loglevel with its own threshold and, if it passes, formats the text as "[tag] msg" and hands it
 * to a one-argument sink method. Only the error path also writes straight to Android's Log.e. The
 * three-argument overloads first join key and value before the same check and formatting.
 */
package com.belravex.log;

import android.util.Log;

public class PreprogressLog {
    /**
     * Shared, mutable and process-wide, so any caller changing it affects every other caller. The
     * thresholds are e > 0, w > 1, i > 2, d > 3 and v > 4, so at the default 4 everything except v
     * passes.
     */
    public static int loglevel = 4; // {0 error, 1 warning, 2 info, 3 debug, 4
                                     // verbose}
    public static final String TAG = "PreprogressLog";

    public static void d(String tag, String msg) {
        if (loglevel > 3)
            debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        String logmsg = "[" + tag + "]" + " " + msg;

        if(true) {
            debug(logmsg);
        }
    }

    public static void e(String tag, String msg) {
        if (loglevel > 0)
            error(tag, msg);
    }

    private static void error(String tag, String msg) {
        // The caller's tag is not passed to Log.e; it is embedded in the message text under a
        // fixed Log tag.
        Log.e("MoretvMid-Preprogress", "[" + tag + "]" + " " + msg);
        String logmsg = "[" + tag + "]" + " " + msg;

        if(true) {
            error(logmsg);
        }
    }

    public static void i(String tag, String msg) {
        if (loglevel > 2)
            info(tag, msg);
    }

    private static void info(String tag, String msg) {

        String logmsg = "[" + tag + "]" + " " + msg;

        if(true) {
            info(logmsg);
        }
    }

    public static void v(String tag, String msg) {
        // Verbose goes through the debug path rather than its own sink, and it needs loglevel 5 or
        // more to pass.
        if (loglevel > 4)
            debug(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (loglevel > 1)
            warn(tag, msg);
    }

    private static void warn(String tag, String msg) {

        String logmsg = "[" + tag + "]" + " " + msg;

        if(true) {
            warn(logmsg);
        }
    }

    private static void warn(String logmsg) {
    }

    /**
     * Key and value are joined as "key: val", so ("A", "size", "3") is formatted as "[A] size: 3".
     */
    public static void d(String tag, String key, String val) {
        if (loglevel > 3)
            debug(tag, key + ": " + val);
    }

    public static void e(String tag, String key, String val) {
        if (loglevel > 0)
            error(tag, key + ": " + val);
    }

    public static void i(String tag, String key, String val) {
        if (loglevel > 2)
            info(tag, key + ": " + val);
    }

    public static void v(String tag, String key, String val) {
        if (loglevel > 4)
            debug(tag, key + ": " + val);
    }

    public static void w(String tag, String key, String val) {
        if (loglevel > 1)
            warn(tag, key + ": " + val);
    }

    public static void w(String tag, String key, Throwable throwable) {
        // No separator is inserted, so key "load" with an IOException gives "loadThrowable
        // java.io.IOException…". Only the throwable's toString is logged, not its stack trace.
        if (loglevel > 1)
            warn(tag, key + "Throwable " + throwable);
    }

    public static void debug(String tag) {

    }

    public static void error(String tag) {

    }

    public static void info(String tag) {

    }
}
