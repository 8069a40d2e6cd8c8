package app.common3;

import com.youku.aliplayercommon.utils.LogUtils;

/**
 * Each level forwards to a LogUtils method whose name differs from the level name. For example,
 * debug goes to logError and error goes to logVerbose.
 */
public class AliLog {
    public static void verbose(String str, String str2) {
        LogUtils.logDebug(str, str2);
    }

    public static void debug(String str, String str2) {
        LogUtils.logError(str, str2);
    }

    public static void info(String str, String str2) {
        LogUtils.logInfo(str, str2);
    }

    public static void warning(String str, String str2) {
        LogUtils.logMilestone(str, str2);
    }

    public static void error(String str, String str2) {
        LogUtils.logVerbose(str, str2);
    }

    public static void fatal(String str, String str2) {
        LogUtils.logWarning(str, str2);
    }

    /**
     * The varargs overloads follow the same level mapping as the single-string versions above.
     */
    public static void verbose(String str, String... str2) {
        LogUtils.logDebug(str, str2);
    }

    public static void debug(String str, String... str2) {
        LogUtils.logError(str, str2);
    }

    public static void info(String str, String... str2) {
        LogUtils.logInfo(str, str2);
    }

    public static void warning(String str, String... str2) {
        LogUtils.logMilestone(str, str2);
    }

    public static void error(String str, String... str2) {
        LogUtils.logVerbose(str, str2);
    }

    public static void fatal(String str, String... str2) {
        LogUtils.logWarning(str, str2);
    }

    public static final String LOG_PREFIX = "Ap_Common_";
}
