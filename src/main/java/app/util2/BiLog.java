/*
 * Filters messages by a numeric level and writes only level-4 (error) messages to Logcat under the
 * fixed tag "DomainBi", with the caller's tag folded into the text. Messages at other levels that
 * pass the filter are formatted and then discarded.
 */
package app.util2;

import android.util.Log;

public class BiLog {

    public static final String TAG = "DomainBi";

    /**
     * Minimum level that passes. The numbering is verbose 0, info 1, warn 2, debug 3, error 4, so
     * debug ranks above warn; at the default 3, only debug and error pass.
     */
    public static int level = 3;

    public static boolean enabled = true;

    public static void setLevel(int lvl) {
        level = lvl;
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

    public static void info(String tag, String msg) {
        log(1, tag, msg, null);
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void warn(String tag, String msg) {
        log(2, tag, msg, null);
    }

    public static void error(String tag, String msg, Exception e) {
        log(4, tag, msg, e);
    }

    /**
     * 将日志格式化输出，只有错误级别（4）会写入 Logcat
     */
    public static void log(int lvl, String tag, String msg, Exception e) {
        // For example, at level 3 warn (2) is dropped, debug (3) passes but is never printed, and
        // error (4) reaches Log.e.
        if (lvl >= level) {
            if (lvl == 4) {
                if (e == null) {
                    Log.e(TAG, getThreadPrefix() + tag + "::" + msg);
                } else {
                    Log.e(TAG, getThreadPrefix() + tag + "::" + msg, e);
                }
            } else {
                String logText = getThreadPrefix() + tag + "::" + msg;
            }
        }
    }

    /**
     * 日志前缀，开启则加上线程信息
     */
    public static String getThreadPrefix() {
        // When enabled, prefixes messages with the current thread's name, e.g. "pool-1-thread-2 :
        // ".
        if(enabled) {
            return Thread.currentThread().getName() + " : ";
        }
        return "";
    }
}
