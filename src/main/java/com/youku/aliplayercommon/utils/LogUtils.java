/*
 * Gates log output by a level read from a system property when the class loads. Each message can
 * go to two places: a local sink and the TLog adapter. The local sink is the IYKLog given to
 * setLogger; when none is set, the error methods fall back to android.util.Log. The static flags
 * are the shared state: applyLogLevel rewrites them, and every log method reads them on each call,
 * so a level change takes effect at once. Varargs overloads join their arguments into one string
 * for the local sink but pass the raw array to TLog.
 */
package com.youku.aliplayercommon.utils;

import android.util.Log;

import com.taobao.tlog.adapter.AdapterForTLog;

import app.player.common.util.PropertyReader;

public class LogUtils {
    public static final String TAG = "LogUtils";
    /**
     * Each level flag gates only the local sink; TLog output is gated separately by tlogDisabled.
     */
    public static boolean debugEnabled = true;
    public static boolean errorEnabled = true;
    /**
     * Stays null until setLogger is called. With null, only logError and the Throwable overload of
     * logWarning still write locally, through android.util.Log.
     */
    public static IYKLog logger = null;
    /**
     * Suppresses TLog output for every method except logMilestone and logInfoToTLog. applyLogLevel
     * only ever sets it to true.
     */
    public static boolean tlogDisabled = false;
    public static boolean verboseEnabled = true;
    public static boolean warningEnabled = true;
    public static boolean infoEnabled = true;

    /**
     * Constant names are lower case because from matches them against the property text by exact,
     * case-sensitive name.
     */
    public enum LogLevel {
        error(0),
        warning(1),
        info(2),
        debug(3),
        verbose(4);
        
        public int code;

        private LogLevel(int code) {
            this.code = code;
        }

        /**
         * Returns error for any text that is not an exact constant name, including null or "Debug"
         * with a capital letter. An unset or misspelled property therefore leaves only error
         * logging on.
         */
        public static LogLevel from(String name) {
            for (LogLevel le : values()) {
                if (le.toString().equals(name)) {
                    return le;
                }
            }
            return error;
        }

        public int getCode() {
            return this.code;
        }
    }

    static {
        // Runs once at class load, so the property is read before any log call. Later changes to
        // the property take effect only through an explicit applyLogLevel call.
        applyLogLevel(resolveLogLevel());
    }

    public static LogLevel resolveLogLevel() {
        return LogLevel.from(readLogLevelProperty());
    }

    public static String readLogLevelProperty() {
        return PropertyReader.read("debug.aliplayer.loglevel");
    }

    public static void setLogger(IYKLog newLogger) {
        logger = newLogger;
    }

    /**
     * Clears all five flags first, so a lower level also turns off flags that an earlier call
     * enabled. For example, debug enters at case debug and falls through, setting debug, info,
     * warning and error, while verbose stays false.
     */
    public static void applyLogLevel(LogLevel logLevel) {
        infoEnabled = false;
        errorEnabled = false;
        warningEnabled = false;
        debugEnabled = false;
        verboseEnabled = false;
        // Falls through on purpose: each level also enables every less verbose level.
        switch (logLevel) {
            case verbose:
                verboseEnabled = true;
            case debug:
                debugEnabled = true;
            case info:
                infoEnabled = true;
            case warning:
                warningEnabled = true;
            case error:
                errorEnabled = true;
                break;
            default:
                errorEnabled = true;
                warningEnabled = true;
                debugEnabled = true;
                break;
        }
        // Verbose also turns TLog output off, and nothing here turns it back on, so a later
        // applyLogLevel(error) still leaves TLog suppressed.
        if (logLevel == LogLevel.verbose) {
            tlogDisabled = true;
        }
    }

    /**
     * Appends a space after each argument, so ("a", "b") logs "a b " with a trailing space, and a
     * null element prints as null. A null array throws at args.length.
     */
    public static void logError(String tag, String... args) {
        if (errorEnabled) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < args.length; i++) {
                builder.append(args[i]);
                builder.append(" ");
            }
            if (logger != null) {
                logger.e(tag, builder.toString());
            } else {
                Log.e(tag, builder.toString());
            }
        }
        // TLog is written regardless of errorEnabled, so errors still reach TLog while local
        // output is off.
        if (!tlogDisabled) {
            AdapterForTLog.loge(tag, args);
        }
    }

    /**
     * Without a logger this writes nothing locally, unlike logError, which falls back to
     * android.util.Log.
     */
    public static void logWarning(String tag, String msg) {
        if (warningEnabled && logger != null) {
            logger.w(tag, msg);
        }
        if (!tlogDisabled) {
            AdapterForTLog.logw(tag, msg);
        }
    }

    public static void logWarning(String tag, String... args) {
        if (warningEnabled) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < args.length; i++) {
                builder.append(args[i]);
                builder.append(" ");
            }
            if (logger != null) {
                logger.w(tag, builder.toString());
            } else {
                builder.toString();
            }
        }
        if (!tlogDisabled) {
            AdapterForTLog.logw(tag, args);
        }
    }

    public static void logDebug(String tag, String... args) {
        if (debugEnabled) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < args.length; i++) {
                builder.append(args[i]);
                builder.append(" ");
            }
            if (logger != null) {
                logger.i(tag, builder.toString());
            } else {
                builder.toString();
            }
        }
        if (!tlogDisabled) {
            AdapterForTLog.logd(tag, args);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (debugEnabled && logger != null) {
            logger.i(tag, msg);
        }
        if (!tlogDisabled) {
            AdapterForTLog.logd(tag, msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (infoEnabled && logger != null) {
            logger.i(tag, msg);
        }
        if (!tlogDisabled) {
            AdapterForTLog.logi(tag, msg);
        }
    }

    public static void logInfo(String tag, String... args) {
        if (infoEnabled) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < args.length; i++) {
                builder.append(args[i]);
                builder.append(" ");
            }
            if (logger != null) {
                logger.i(tag, builder.toString());
            } else {
                builder.toString();
            }
        }
        if (!tlogDisabled) {
            AdapterForTLog.logi(tag, args);
        }
    }

    /**
     * Always logs at info priority, ignoring every level flag and tlogDisabled. The tag gets
     * _Milestone appended, so "Player" becomes "Player_Milestone".
     */
    public static void logMilestone(String tag, String msg) {
        String t = tag + "_Milestone";
        if (logger != null) {
            logger.i(t, msg);
        }
        AdapterForTLog.logi(t, msg);
    }

    /**
     * Joins the arguments for the logger in the same way as the other varargs methods, while TLog
     * receives the unjoined array.
     */
    public static void logMilestone(String tag, String... args) {
        String t = tag + "_Milestone";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            builder.append(args[i]);
            builder.append(" ");
        }
        if (logger != null) {
            logger.i(t, builder.toString());
        } else {
            builder.toString();
        }
        AdapterForTLog.logi(t, args);
    }

    /**
     * Bypasses both infoEnabled and tlogDisabled and never touches the local logger.
     */
    public static void logInfoToTLog(String tag, String msg) {
        AdapterForTLog.logi(tag, msg);
    }

    /**
     * A call with exactly two strings resolves to this overload, because Java prefers a
     * non-varargs match. The joining varargs form is used only for one, three or more strings.
     */
    public static void logError(String tag, String msg) {
        if (errorEnabled) {
            if (logger != null) {
                logger.e(tag, msg);
            } else {
                Log.e(tag, msg);
            }
        }
        if (!tlogDisabled) {
            AdapterForTLog.loge(tag, msg);
        }
    }

    public static void logError(String tag, String msg, Throwable tr) {
        if (errorEnabled) {
            if (logger != null) {
                logger.e(tag, msg, tr);
            } else {
                Log.e(tag, msg, tr);
            }
        }
        if (!tlogDisabled) {
            AdapterForTLog.loge(tag, msg, tr);
        }
    }

    public static void logWarning(String tag, String msg, Throwable tr) {
        if (warningEnabled) {
            if (logger != null) {
                logger.e(tag, msg, tr);
            } else {
                Log.e(tag, msg, tr);
            }
        }
        if (!tlogDisabled) {
            AdapterForTLog.logw(tag, msg, tr);
        }
    }

    /**
     * Through applyLogLevel, verboseEnabled becomes true only for the verbose level, which also
     * sets tlogDisabled. After that call, verbose messages go to the logger but not to TLog.
     */
    public static void logVerbose(String tag, String msg) {
        if (verboseEnabled && logger != null) {
            logger.v(tag, msg);
        }
        if (!tlogDisabled) {
            AdapterForTLog.logv(tag, msg);
        }
    }

    public static void logVerbose(String tag, String... args) {
        if (verboseEnabled) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < args.length; i++) {
                builder.append(args[i]);
                builder.append(" ");
            }
            if (logger != null) {
                logger.v(tag, builder.toString());
            } else {
                builder.toString();
            }
        }
        if (!tlogDisabled) {
            AdapterForTLog.logv(tag, args);
        }
    }
}
