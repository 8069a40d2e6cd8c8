/*
 * Thin wrappers that tag messages with "Ap_ups" and forward them to LogUtils, plus logLong, which
 * splits long text into info calls. Each wrapper's level name applies only inside this class; the
 * output level is whatever the called LogUtils method uses.
 */
package app.log4;

import com.youku.aliplayercommon.utils.LogUtils;

public class UpsLog {

    public static final String TAG = "Ap_ups";

    // splits long messages into 2000-char chunks
    public static void logLong(String msg) {
        // Returns early when LogUtils debug output is off, so long payloads are not split for
        // nothing. Null is ignored, and an empty string logs nothing because the loop never runs.
        if (!LogUtils.debugEnabled) {
            return;
        }
        if (msg == null) {
            return;
        }
        int maxLogLength = 2000;
        int strLength = msg.length();
        int start = 0;
        int end;
        while(start < strLength) {
            end = start + maxLogLength;
            if(end > strLength){
                end = strLength;
            }
            // A 4500-character message yields three info calls, covering 0-2000, 2000-4000 and
            // 4000-4500.
            UpsLog.info(msg.substring(start, end));
            start = end;
        }
    }

    public static void verbose(String msg) {
        LogUtils.logMilestone(TAG, msg);
    }

    public static void debug(String msg) {
        LogUtils.logInfo(TAG, msg);
    }

    public static void notice(String msg) {
        LogUtils.logWarning(TAG, msg);
    }

    public static void info(String msg) {
        // info goes through LogUtils.logDebug, the same path as infoAll and the chunks from
        // logLong.
        LogUtils.logDebug(TAG, msg);
    }

    public static void error(String msg) {
        LogUtils.logVerbose(TAG, msg);
    }

    public static void fatal(String msg) {
        LogUtils.logError(TAG, msg);
    }

    public static void verboseAll(String... str) {
        LogUtils.logMilestone(TAG, str);
    }

    public static void debugAll(String... str) {
        LogUtils.logInfo(TAG, str);
    }

    public static void noticeAll(String... str) {
        LogUtils.logWarning(TAG, str);
    }

    public static void infoAll(String... str) {
        LogUtils.logDebug(TAG, str);
    }

    public static void errorAll(String... str) {
        LogUtils.logError(TAG, str);
    }

    public static void logAll(String... str) {
        LogUtils.logVerbose(TAG, str);
    }

}
