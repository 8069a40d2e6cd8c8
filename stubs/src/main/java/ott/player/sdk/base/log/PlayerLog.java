package ott.player.sdk.base.log;

import android.util.Log;

/**
 * Stand-in for the OTT player SDK's log, which is not served: no registry holds the SDK. Only the
 * members that the program calls; while enabled, it writes to android.util.Log.
 */
public class PlayerLog {
    private static boolean sEnable = true;

    public static boolean isEnable() {
        return sEnable;
    }

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static void verbose(String tag, String msg) {
        if (sEnable) {
            Log.v(tag, msg);
        }
    }

    public static void verbose(String tag, String[] msgs) {
        if (sEnable) {
            Log.v(tag, String.join(" ", msgs));
        }
    }

    public static void debug(String tag, String msg) {
        if (sEnable) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (sEnable) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (sEnable) {
            Log.w(tag, msg);
        }
    }

    public static void warn(String tag, String msg, Throwable tr) {
        if (sEnable) {
            Log.w(tag, msg, tr);
        }
    }

    public static void error(String tag, String msg) {
        if (sEnable) {
            Log.e(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (sEnable) {
            Log.e(tag, msg, tr);
        }
    }
}
