/*
 * Routes the player SDK's log calls either to Android logcat or to the TLog adapter, chosen on
 * each call by the static DUMP_TO_LOGCAT switch. Tags are built by putting TAG in front of the
 * caller's module name, and every method reads the same shared static fields. The error-level
 * methods write through android.util.Log on the logcat path. On the TLog path each adapter call
 * sits inside a catch of Throwable, so a missing or failing adapter never reaches the caller and
 * the message is dropped.
 */
package com.yunos.tv.player.log;

import android.util.Log;

import com.taobao.tlog.adapter.AdapterForTLog;

/**
 * 封装统一的log，上下线使用
 */
public class SLog {

    /**
     * Prefix put in front of the module name on the logcat path and on most TLog paths, so
     * "Player" becomes "ott_psdk_Player". It is public and mutable, so changing it renames every
     * tag built afterwards.
     */
    public static String TAG = "ott_psdk_";
    /**
     * Chooses the sink for every method. True, the default, takes the logcat branch; false sends
     * v, d, i, w and e to TLog. The formatLog methods act only while it is true.
     */
    public static boolean DUMP_TO_LOGCAT = true;
    /**
     * Defaults to false and is not checked by any logging method here. Callers read it through
     * isEnable to decide whether to build a log line at all.
     */
    public static boolean stEnable;

    public SLog() {
    }

    /**
     * 获取是否开启debug
     * @return stEnable
     */
    public static boolean isEnable() {
        return stEnable;
    }

    /**
     * 开启debug功能
     * @param enable 打印开关，可被动态设置
     */
    public static void setEnable(boolean enable) {
        stEnable = enable;
    }

    /**
     * 设置是否输出到logcat
     * @param enable true输出到logcat，false输出到TLog
     */
    public static void setEnableDumpLogcat(boolean enable) {
        // Switches only the sink; stEnable keeps its value.
        DUMP_TO_LOGCAT = enable;
    }
    /**
     * 获取额外Throwable对象stacktrace信息
     * @param tr Throwable
     * @return stacktrace信息
     */
    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    /**
     * Verbose日志
     * @see android.util.Log#v(String, String)
     */
    public static void v(String module, String msg) {
        if (DUMP_TO_LOGCAT) {
            String tag = TAG + module;
        } else {
            try {
                // Unlike the other levels, this TLog call passes module without the TAG prefix.
                AdapterForTLog.logv(module, msg);
            } catch (Throwable e) {
            }
        }

    }

    /**
     * Verbose日志
     * @see android.util.Log#v(String, String)
     */
    public static void v(String tag, String... msg) {
        if (DUMP_TO_LOGCAT) {
            StringBuilder strMsg = new StringBuilder();
            for (int i = 0; i < msg.length; ++i) {
                strMsg.append(msg[i]).append(" ");
            }
        } else {
            try {

                // The TLog path hands the array over without joining it, and again with the bare
                // tag and no TAG prefix.
                AdapterForTLog.logv(tag, msg);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Debug日志
     * @see android.util.Log#d(String, String)
     */
    public static void d(String tag, String msg) {
        if (DUMP_TO_LOGCAT) {
            String logTag = TAG + tag;
        } else {
            try {
                // Debug-level messages reach TLog at info level, through logi.
                AdapterForTLog.logi(TAG + tag, msg);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Debug日志
     * @see android.util.Log#d(String, String)
     */
    public static void d(String tag, String... msg) {
        if (DUMP_TO_LOGCAT) {
            StringBuilder strMsg = new StringBuilder();
            for (int i = 0; i < msg.length; ++i) {
                strMsg.append(msg[i]).append(" ");
            }
        } else {
            try {
                AdapterForTLog.logi(TAG + tag, msg);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Debug日志
     * @see android.util.Log#d(String, String)
     */
    public static void d(String module, String msg, Throwable tr) {
        String tag = TAG + module;
    }

    /**
     * @see android.util.Log#i(String, String)
     */
    public static void i(String module, String msg) {
        if (DUMP_TO_LOGCAT) {
            String tag = TAG + module;
        } else {
            try {
                AdapterForTLog.logi(TAG + module, msg);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * @see android.util.Log#i(String, String)
     */
    public static void i(String module, String... msg) {
        if (DUMP_TO_LOGCAT) {
            String tag = TAG + module;
            StringBuilder strMsg = new StringBuilder();
            for (int i = 0; i < msg.length; ++i) {
                strMsg.append(msg[i]).append(" ");
            }
        } else {
            try {
                AdapterForTLog.logi(TAG + module, msg);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * @see android.util.Log#w(String, String)
     */
    public static void w(String tag, String msg) {
        if (DUMP_TO_LOGCAT) {
            String logTag = TAG + tag;
        } else {
            try {
                AdapterForTLog.logw(TAG + tag, msg);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * @see android.util.Log#w(String, String)
     */
    public static void w(String module, String... msg) {
        if (DUMP_TO_LOGCAT) {
            String tag = TAG + module;
            StringBuilder strMsg = new StringBuilder();
            for (int i = 0; i < msg.length; ++i) {
                strMsg.append(msg[i]).append(" ");
            }
        } else {
            try {
                AdapterForTLog.logw(TAG + module, msg);

            } catch (Throwable e) {
            }
        }
    }

    /**
     * @see android.util.Log#w(String, String, Throwable)
     */
    public static void w(String tag, String msg, Throwable tr) {
        if (DUMP_TO_LOGCAT) {
            String logTag = TAG + tag;
        } else {
            try {
                // The Throwable is passed along so TLog gets the stack trace together with the
                // message.
                AdapterForTLog.logw(TAG + tag, msg, tr);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * @see android.util.Log#e(String, String)
     */
    public static void e(String tag, String msg) {
        if (DUMP_TO_LOGCAT) {
            Log.e(TAG + tag, msg);
        } else {
            try {
                AdapterForTLog.loge(TAG + tag, msg);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * @see android.util.Log#e(String, String)
     */
    public static void e(String module, String... msg) {
        if (DUMP_TO_LOGCAT) {
            String tag = TAG + module;
            // The varargs variants join the parts with a space after each one, so ("open",
            // "failed", "404") is logged as "open failed 404 " with a trailing space.
            StringBuilder strMsg = new StringBuilder();
            for (int i = 0; i < msg.length; ++i) {
                strMsg.append(msg[i]).append(" ");
            }
            Log.e(tag, strMsg.toString());
        } else {
            try {
                AdapterForTLog.loge(TAG + module, msg);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * @see android.util.Log#e(String, String, Throwable)
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (DUMP_TO_LOGCAT) {
            Log.e(TAG + tag, msg, tr);
        } else {
            try {
                AdapterForTLog.loge(TAG + tag, msg, tr);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * The formatLog methods have no TLog branch, so nothing happens while DUMP_TO_LOGCAT is false.
     * String.format is not inside a try, so a format that does not match args throws
     * IllegalFormatException to the caller.
     */
    public static void formatLogd(String tag, String format, Object... args) {
        if (DUMP_TO_LOGCAT) {
            String logTag = TAG + tag;
            String.format(format, args);
        }
    }

    public static void formatLogi(String tag, String format, Object... args) {
        if (DUMP_TO_LOGCAT) {
            String logTag = TAG + tag;
            String.format(format, args);
        }
    }

    public static void formatLoge(String tag, String format, Object... args) {
        if (DUMP_TO_LOGCAT) {
            Log.e(TAG + tag, String.format(format, args));
        }
    }

    public static void formatLogw(String tag, String format, Object... args) {
        if (DUMP_TO_LOGCAT) {
            String logTag = TAG + tag;
            String.format(format, args);
        }
    }

    public static void formatLogv(String tag, String format, Object... args) {
        if (DUMP_TO_LOGCAT) {
            String logTag = TAG + tag;
            String.format(format, args);
        }
    }

}
