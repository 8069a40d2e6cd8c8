/*
 * Each call writes to logcat while logEnabled is true. When fileLogEnabled is set (it is off by
 * default), it also appends the bare message, with no tag or line break, to DateUtil's log file.
 */
package unnamed;

import android.util.Log;

public class CrashLog {

    public static boolean logEnabled = true;
    static final String logFilePath = DateUtil.appDir+"/"+"funshion.txt";
    public static boolean fileLogEnabled = false;

    public static void info(String tag, String msg) {
        if (logEnabled)
            Log.i(tag, msg);
        if (fileLogEnabled)
            DateUtil.writeLog(msg);
    }

    public static void debug(String tag, String msg) {
        if (logEnabled)
            Log.d(tag, msg);
        if (fileLogEnabled)
            DateUtil.writeLog(msg);
    }

    public static void error(String tag, String msg) {
        if (logEnabled){
            Log.e(tag, msg);
        }
        if (fileLogEnabled)
            DateUtil.writeLog(msg);
    }

    /**
     * The throwable goes only to logcat; the file receives just the message.
     */
    public static void error(String tag, String msg,
                             Throwable throwable) {
        if (logEnabled){
            Log.e(tag, msg, throwable);
        }
        if (fileLogEnabled)
            DateUtil.writeLog(msg);
    }
}
