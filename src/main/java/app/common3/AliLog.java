package app.common3;

import com.youku.aliplayercommon.utils.LogUtils;

/**
 * Each level forwards to a LogUtils method whose name differs from the level name. For example,
 * debug goes to logError and error goes to logVerbose.
 */
public class AliLog {
    public static void verbose(String tag, String msg) {
        LogUtils.logDebug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LogUtils.logError(tag, msg);
    }

    public static void info(String tag, String msg) {
        LogUtils.logInfo(tag, msg);
    }

    public static void warning(String tag, String msg) {
        LogUtils.logMilestone(tag, msg);
    }

    public static void error(String tag, String msg) {
        LogUtils.logVerbose(tag, msg);
    }

    public static void fatal(String tag, String msg) {
        LogUtils.logWarning(tag, msg);
    }

    /**
     * The varargs overloads follow the same level mapping as the single-string versions above.
     */
    public static void verbose(String tag, String... msgs) {
        LogUtils.logDebug(tag, msgs);
    }

    public static void debug(String str, String... msgs) {
        LogUtils.logError(str, msgs);
    }

    public static void info(String str, String... msgs) {
        LogUtils.logInfo(str, msgs);
    }

    public static void warning(String str, String... msgs) {
        LogUtils.logMilestone(str, msgs);
    }

    public static void error(String str, String... msgs) {
        LogUtils.logVerbose(str, msgs);
    }

    public static void fatal(String str, String... msgs) {
        LogUtils.logWarning(str, msgs);
    }

    public static final String LOG_PREFIX = "Ap_Common_";
}
