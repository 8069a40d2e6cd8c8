/*
 * Routes proxy log messages at five levels, adding TAG in front of each tag. TO_LOGCAT is fixed at
 * class load and is tested before ENABLE_TS_LOG, so while it is true PlayerLog is never called. On
 * the PlayerLog path, ENABLE_LOG_TID adds a thread-id prefix to every message.
 */
package com.calbetra.ottsdkwrapper;

import android.os.Process;
import android.util.Log;

import com.yunos.tv.player.tools.SystemProUtils;

import ott.player.sdk.base.log.PlayerLog;

public class PLg {
    /**
     * Adds a "<tid>T " prefix: with tid 1234, the message "open" becomes "1234T open". This
     * applies only on the PlayerLog path.
     */
    public static boolean ENABLE_LOG_TID = false;
    /**
     * Master switch for PlayerLog output. It has no effect while TO_LOGCAT is true.
     */
    public static boolean ENABLE_TS_LOG = true;
    public static boolean ENABLE_URL_LOG = true;
    /**
     * Only the exact string "true" turns this on. The property is read once when the class loads,
     * so later changes have no effect in the running process.
     */
    public static final boolean TO_LOGCAT = "true".equals(SystemProUtils.getSystemProperties("debug.log.ts2", "false"));
    /**
     * Added in front of every tag, so tag "cache" is logged as "ott_m3u8_proxy_cache". It is
     * static and mutable, so changing it affects all later calls.
     */
    public static String TAG = "ott_m3u8_proxy_";
    public static void d(String tag, String msg) {
        if (TO_LOGCAT) {
            String logTag = TAG + tag;
        } else if (ENABLE_TS_LOG) {
            PlayerLog.debug(TAG + tag, ENABLE_LOG_TID ? Process.myTid() + "T " + msg : msg);
        }
    }

    public static void e(String tag, String msg) {
        if (TO_LOGCAT) {
            Log.e(TAG + tag, msg);
        } else if (ENABLE_TS_LOG) {
            PlayerLog.error(TAG + tag, ENABLE_LOG_TID ? Process.myTid() + "T " + msg : msg);
        }
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    public static void i(String tag, String msg) {
        if (TO_LOGCAT) {
            String logTag = TAG + tag;
        } else if (ENABLE_TS_LOG) {
            PlayerLog.info(TAG + tag, ENABLE_LOG_TID ? Process.myTid() + "T " + msg : msg);
        }
    }

    /**
     * Reports the global PlayerLog switch, which is separate from ENABLE_TS_LOG.
     */
    public static boolean isEnable() {
        return PlayerLog.isEnable();
    }


    public static void setEnable(boolean enable) {
        PlayerLog.setEnable(enable);
    }

    public static void v(String tag, String msg) {
        if (TO_LOGCAT) {
            String logTag = TAG + tag;
        } else if (ENABLE_TS_LOG) {
            PlayerLog.verbose(TAG + tag, ENABLE_LOG_TID ? Process.myTid() + "T " + msg : msg);
        }
    }

    public static void w(String tag, String msg) {
        if (TO_LOGCAT) {
            String logTag = TAG + tag;
        } else if (ENABLE_TS_LOG) {
            PlayerLog.warn(TAG + tag, ENABLE_LOG_TID ? Process.myTid() + "T " + msg : msg);
        }
    }


    /**
     * On the PlayerLog path only the message is passed on, without tr; the Throwable overload of i
     * does the same.
     */
    public static void d(String tag, String msg, Throwable tr) {
        if (TO_LOGCAT) {
            String logTag = TAG + tag;
        } else if (ENABLE_TS_LOG) {
            PlayerLog.debug(TAG + tag, ENABLE_LOG_TID ? Process.myTid() + "T " + msg : msg);
        }
    }


    /**
     * Passes tr on both the Log and the PlayerLog paths.
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (TO_LOGCAT) {
            Log.e(TAG + tag, msg, tr);
        } else if (ENABLE_TS_LOG) {
            PlayerLog.error(TAG + tag, ENABLE_LOG_TID ? Process.myTid() + "T " + msg : msg, tr);
        }
    }


    public static void i(String tag, String msg, Throwable tr) {
        if (TO_LOGCAT) {
            String logTag = TAG + tag;
        } else if (ENABLE_TS_LOG) {
            PlayerLog.info(TAG + tag, ENABLE_LOG_TID ? Process.myTid() + "T " + msg : msg);
        }
    }


    public static void v(String tag, String msg, Throwable tr) {
        if (TO_LOGCAT) {
            String logTag = TAG + tag;
        } else if (ENABLE_TS_LOG) {
            // Sends a two-element array: the message, then tr's message, or "" when tr is null.
            PlayerLog.verbose(TAG + tag, new String[]{ENABLE_LOG_TID ? Process.myTid() + "T " + msg : msg, tr != null ? tr.getMessage() : ""});
        }
    }


    public static void w(String tag, String msg, Throwable tr) {
        if (TO_LOGCAT) {
            String logTag = TAG + tag;
        } else if (ENABLE_TS_LOG) {
            // Passes tr on to PlayerLog together with the message.
            PlayerLog.warn(TAG + tag, ENABLE_LOG_TID ? Process.myTid() + "T " + msg : msg, tr);
        }
    }
}
