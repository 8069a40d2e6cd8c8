/*
 * Static logging helpers that compare SdkConfig.dotEnvType with a threshold per level: error 1,
 * verbose and the long-message splitters 2, warn 3, info 4, debug and generic output 5. Whatever
 * is written goes to android.util.Log at error priority, with a null message printed as "null".
 */
package app.ad.request;

import android.util.Log;

import ad.config.SdkConfig;

public class Logger2 {
    public Logger2() {
    }

    // 只有 logError / logGeneric 会真正输出，其余级别不输出日志
    public static void logInfo(String tag, String message) {
        if (SdkConfig.dotEnvType >= 4) {
            nullToString(message);
        }

    }
    public static String nullToString(String message) {
        return message == null ? "null" : message;
    }

    public static void logError(String tag, String message) {
        if (SdkConfig.dotEnvType >= 1) {
            Log.e(tag, nullToString(message));
        }

    }

    public static void logWarn(String tag, String message) {
        if (SdkConfig.dotEnvType >= 3) {
            nullToString(message);
        }

    }

    public static void logVerbose(String tag, String message) {
        if (SdkConfig.dotEnvType >= 2) {
            nullToString(message);
        }

    }

    public static void logDebug(String tag, String message) {
        if (SdkConfig.dotEnvType >= 5) {
            nullToString(message);
        }

    }

    /**
     * Splits the trimmed message into 4000-character chunks, trims each one, and passes them to
     * logInfo; a 9000-character message gives chunks 0-4000, 4000-8000 and 8000-9000. A message
     * that is empty after trimming produces no calls.
     */
    public static void logLong(String tag, String message) {
        if (SdkConfig.dotEnvType >= 2) {
            String p = message.trim();

            for(int start = 0; start < p.length(); start += 4000) {
                logInfo(tag, (p.length() > start + 4000 ? p.substring(start, start + 4000) : p.substring(start)).trim());
            }
        }

    }

    public static void logError(String tag, String message, Throwable throwable) {
        if (SdkConfig.dotEnvType >= 1) {
            Log.e(tag, nullToString(message), throwable);
        }

    }

    public static void logWarn(String tag, String message, Throwable throwable) {
        if (SdkConfig.dotEnvType >= 3) {
            nullToString(message);
        }

    }

    public static void logDebug(String tag, String message, Throwable throwable) {
        if (SdkConfig.dotEnvType >= 5) {
            nullToString(message);
        }

    }

    public static void logInfo(String tag, String message, Throwable throwable) {
        if (SdkConfig.dotEnvType >= 4) {
            nullToString(message);
        }

    }

    public static void logVerbose(String tag, String message, Throwable throwable) {
        if (SdkConfig.dotEnvType >= 2) {
            nullToString(message);
        }

    }

    /**
     * Reads the level but writes nothing.
     */
    public static void logThrowable(String tag, Throwable throwable) {
        int level = SdkConfig.dotEnvType;
    }

    /**
     * Writes with Log.e only at level 5 or higher; below that the message is only null-checked.
     */
    public static void logGeneric(String tag, String message) {
        if (SdkConfig.dotEnvType >= 5) {
            Log.e(tag, nullToString(message));
        } else {
            nullToString(message);
        }

    }

    /**
     * Same 4000-character chunking as logLong, but each chunk goes to logGeneric, so chunks are
     * written only when the level is at least 5.
     */
    public static void logLongGeneric(String tag, String message) {
        if (SdkConfig.dotEnvType >= 2) {
            String p = message.trim();

            for(int start = 0; start < p.length(); start += 4000) {
                logGeneric(tag, (p.length() > start + 4000 ? p.substring(start, start + 4000) : p.substring(start)).trim());
            }
        }

    }

}
