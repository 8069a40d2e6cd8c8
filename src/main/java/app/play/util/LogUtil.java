package app.play.util;

import android.util.Log;

/**
 * log util
 */
public class LogUtil {
    /**
     * tag that log with
     */
    public static final String TAG = "play--";
    /**
     * min level will show
     */
    public static int minLevel;
    /**
     * show thread name ,easy to see.
     */
    public static boolean showThreadName = true;

    /**
     * info with play tag
     */
    public static void info(String msg) {
        info(TAG, msg);
    }

    /**
     * error with play tag
     */
    public static void error(String msg) {
        error(TAG, msg);
    }

    /**
     * debug with play tag
     */
    public static void debug(String msg) {
        debug(TAG, msg);
    }

    /**
     * verbose with play tag
     */
    public static void verbose(String msg) {
        verbose(TAG, msg);
    }

    /**
     * warn with play tag
     */
    public static void warn(String msg) {
        warn(TAG, msg);
    }

    /**
     * error with play tag
     *
     * @param msg message
     * @param e exception
     */
    public static void error(String msg, Exception e) {
        error(TAG, msg, e);
    }

    public static void error(String tag, String msg) {
        log(4, tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        log(3, tag, msg, null);
    }

    public static void verbose(String tag, String msg) {
        log(0, tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        log(1, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        log(2, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        log(4, tag, msg, throwable);
    }

    /**
     * log a message at the given level, level 4 is error and may carry a throwable
     */
    public static void log(int loglvl, String tag, String msg, Throwable throwable) {
        // Levels run 0 verbose, 1 warn, 2 info, 3 debug, 4 error, so a message is written only
        // when its level is at least minLevel; minLevel starts at 0, which lets every level
        // through.
        if (loglvl >= minLevel) {
            switch (loglvl) {
                case 4:
                    if (throwable == null) {
                        Log.e(tag, threadPrefix() + msg);
                    } else {
                        Log.e(tag, threadPrefix() + msg, throwable);
                    }
                    break;
                // Every level other than 4 also goes out through Log.e, so the levels decide only
                // filtering, not the Android priority; a throwable passed with any level but 4 is
                // dropped.
                default:
                    Log.e(tag, threadPrefix() + msg);
                    break;
            }
        }

    }

    /**
     * return current thread name as prefix,if {@link #showThreadName} is not true ,return blank string
     */
    public static String threadPrefix() {
        // Read on every call, so toggling showThreadName takes effect at once, for example "main
        // :: msg".
        if (showThreadName) {
            return Thread.currentThread().getName() + " :: ";
        } else {
            return "";
        }
    }
}
