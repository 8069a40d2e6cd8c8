/*
 * Filters log calls and routes them to LogPrinter. The verbose, debug, info, warn and formatted
 * error methods check the threshold from setPriority through isActive. msg then applies the
 * showLog switch, formats args through LogFormat and substitutes TAG_ROOT for an empty tag. Two
 * paths skip parts of this: debug also prints when showDebugInfo is set, and error with a
 * Throwable ignores both the threshold and showLog.
 */
package com.lanvezo.ott.utils;

import android.text.TextUtils;
import android.util.Log;

import com.lanvezo.ott.auth.utils.log.LogFormat;
import app.util.log.LogPrinter;

/**
 * 标准的五种log等级:
 * verbose LogUtils.verbose
 * debug LogUtils.debug
 * info LogUtils.info
 * warn LogUtils.warn
 * error LogUtils.error
 */
public class LogUtils {
    /**
     * Values mirror android.util.Log's priority constants (VERBOSE 2 up to ERROR 6), so they
     * compare directly with the Log.* ints passed to isActive.
     */
    public enum Priority {
        VERBOSE(2),
        DEBUG(3),
        INFO(4),
        WARN(5),
        ERROR(6);

        public int mAndroidPriority;

        Priority(int priority) {
            mAndroidPriority = priority;
        }
    }

    public static String TAG_ROOT = "BesTV_BaseServices";
    /**
     * Null until setPriority is called; getPriority treats null as VERBOSE, so every level passes
     * the threshold by default.
     */
    public static Priority mPriority;
    public static boolean showDebugInfo = false;
    public static boolean showLog = true;


    /**
     * isDebugMode sets showLog and isForce sets showDebugInfo.
     */
    public static void setLogSwitch(boolean isDebugMode, boolean isForce) {
        showDebugInfo = isForce;
        showLog = isDebugMode;
    }

    /**
     * 设置日志输出详细程度
     *
     * @param priority 优先级
     */
    public static void setPriority(Priority priority) {
        mPriority = priority;
    }

    public static Priority getPriority() {
        return mPriority == null ? Priority.VERBOSE : mPriority;
    }

    public static boolean isActive(int priority) {
        // E.g. with priority WARN (5), Log.INFO (4) fails and Log.ERROR (6) passes.
        return priority >= getPriority().mAndroidPriority;
    }

    public static void verbose(String format, Object... args) {
        verbose(null, format, args);
    }

    public static void verbose(String tag, String format, Object... args) {
        if (isActive(Log.VERBOSE)) {
            msg(Log.VERBOSE, tag, format, args);
        }
    }


    public static boolean isDebugEnabled() {
        return isActive(Log.DEBUG) || showDebugInfo;
    }

    public static void debug(String format, Object... args) {
        debug(null, format, args);
    }

    public static void debug(String tag, String format, Object... args) {
        if (isActive(Log.DEBUG) || showDebugInfo) {
            msg(Log.DEBUG, tag, format, args);
        }
    }

    public static void info(String format, Object... args) {
        info(null, format, args);
    }

    public static void info(String tag, String format, Object... args) {
        if (isActive(Log.INFO)) {
            msg(Log.INFO, tag, format, args);
        }
    }

    public static void warn(String format, Object... args) {
        warn(null, format, args);
    }

    public static void warn(String tag, String format, Object... args) {
        if (isActive(Log.WARN)) {
            msg(Log.WARN, tag, format, args);
        }
    }

    public static void error(String format, Object... args) {
        error(null, format, args);
    }

    public static void error(Throwable e) {
        error(null, e);
    }

    public static void error(String tag, String format, Object... args) {
        if (isActive(Log.ERROR)) {
            msg(Log.ERROR, tag, format, args);
        }
    }

    public static void error(String tag, Throwable e) {
        String str = LogFormat.formatThrowable(e);
        LogPrinter.println(Log.ERROR, TextUtils.isEmpty(tag) ? TAG_ROOT : tag, str);
    }

    public static void json(String socketMessage) {
        json(Log.DEBUG, null, socketMessage);
    }

    public static void showLog(String TAG, Object... args) {
        // args is an Object[], so this resolves to info(String format, Object...) with TAG used as
        // the format text and TAG_ROOT as the tag.
        info(TAG, args);
    }
    public static void showLog(String TAG, String format, Object... args) {
        info(TAG, format, args);
    }

    public static void msg(int priority, String tag, String format,
            Object... args) {
        // Verbose and debug messages print even when showLog is false; showLog only gates INFO and
        // above.
        if (priority < Log.INFO || showLog) {
            // Formatting is skipped when there are no args, so the format text is printed
            // unchanged.
            if (args != null && 0 != args.length) {
                format = LogFormat.formatArgs(format, args);
            }
            if (TextUtils.isEmpty(tag)) {
                tag = TAG_ROOT;
            }
            LogPrinter.println(priority, tag, format);
        }
    }

    public static void json(int priority, String tag, String socketMessage) {
        // JSON output only checks showLog, never the priority threshold.
        if (showLog) {
            String str = LogFormat.formatJson(socketMessage);
            if (TextUtils.isEmpty(tag)) {
                tag = TAG_ROOT;
            }
            LogPrinter.println(priority, tag, str);
        }
    }
}
