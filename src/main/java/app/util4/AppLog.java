/*
 * Static front for LogUtils in which each level-named method makes one LogUtils call, and the
 * target does not always share its name. debug and debugArgs go to logError, warn and warnArgs go
 * to logMilestone, and the varargs error and fatal go to logVerbose. notice and fatalArgs go to
 * logWarning.
 */
package app.util4;

import com.youku.aliplayercommon.utils.LogUtils;

public class AppLog {

    public static final String LOG_PREFIX = "Ap_Core_";

    public static void verbose(String tag, String msg) {
        LogUtils.logDebug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LogUtils.logError(tag, msg);
    }

    public static void info(String tag, String msg) {
        LogUtils.logInfo(tag, msg);
    }

    public static void warn(String tag, String msg) {
        LogUtils.logMilestone(tag, msg);
    }

    public static void error(String tag, String... msg) {
        LogUtils.logVerbose(tag, msg);
    }

    public static void fatal(String tag, String msg) {
        LogUtils.logVerbose(tag, msg);
    }

    public static void notice(String tag, String msg) {
        LogUtils.logWarning(tag, msg);
    }

    public static void verboseArgs(String tag, String... msg) {
        LogUtils.logDebug(tag, msg);
    }

    public static void debugArgs(String tag, String... msg) {
        LogUtils.logError(tag, msg);
    }

    public static void infoArgs(String tag, String... msg) {
        LogUtils.logInfo(tag, msg);
    }

    public static void warnArgs(String tag, String... msg) {
        LogUtils.logMilestone(tag, msg);
    }

    /**
     * With exactly one message string, Java picks this fixed-arity overload over the varargs
     * error, so such calls go to logInfoToTLog; only zero or several messages reach logVerbose.
     */
    public static void error(String tag, String msg) {
        LogUtils.logInfoToTLog(tag, msg);
    }

    public static void fatalArgs(String tag, String... msg) {
        LogUtils.logWarning(tag, msg);
    }

    public static void verboseWithError(String tag, String msg, Throwable e) {
        LogUtils.logError(tag, msg, e);
    }
}
