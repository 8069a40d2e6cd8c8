/*
 * Acts as a static logging facade: each level method forwards the tag and either one message or a
 * varargs list to one fixed LogUtils method, and both overloads of a level use the same target.
 * For example, verbose goes to logDebug and error goes to logVerbose, so check LogUtils for the
 * level each target writes.
 */
package app.common3;

import com.youku.aliplayercommon.utils.LogUtils;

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

    public static void verbose(String tag, String... msgs) {
        LogUtils.logDebug(tag, msgs);
    }

    public static void debug(String tag, String... msgs) {
        LogUtils.logError(tag, msgs);
    }

    public static void info(String tag, String... msgs) {
        LogUtils.logInfo(tag, msgs);
    }

    public static void warning(String tag, String... msgs) {
        LogUtils.logMilestone(tag, msgs);
    }

    public static void error(String tag, String... msgs) {
        LogUtils.logVerbose(tag, msgs);
    }

    public static void fatal(String tag, String... msgs) {
        LogUtils.logWarning(tag, msgs);
    }

    /**
     * A tag prefix constant; the methods above pass tags through unchanged.
     */
    public static final String LOG_PREFIX = "Ap_Common_";
}
