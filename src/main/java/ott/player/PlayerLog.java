package ott.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

/**
 * Player Debug Log
 */
public class PlayerLog {
    public static final String UPLOAD_LOG_URL = "http://logs.example/uploadlog/upload/";
    public static boolean debugEnabled = false;
    public static String logPrefix = "yk_player_sdk_";
    public static String logSuffix = "_ErrorMsg";
    /**
     * Shared static map used from every caller with no locking; HashMap is not thread-safe, so
     * concurrent puts and toString calls can conflict.
     */
    public static HashMap<String, String> records = new HashMap<>();

    public static String KEY_UA_URL = "player_ua_url";
    public static String KEY_REQUEST_URL = "player_request_url";
    public static String KEY_PLAY_URL = "player_play_url";
    public static String KEY_SYSTEM_PLAY_REAL_URL = "player_system_play_real_url";
    public static String KEY_PLAY_TYPE = "player_play_type";
    public static String KEY_PLAY_DEFINITION = "player_play_definition";
    public static String KEY_PLAY_CURRENT_SLICE = "player_play_current_slice";
    public static String KEY_COOKIE = "player_cookie";
    public static String KEY_SYSTEM_ONERROR = "player_system_onerror";
    public static String KEY_SDK_INFO = "player_sdk_info";
    public static String KEY_REQUEST_EXCEPTION = "play_request_exception";
    public static String KEY_PLAY_IP = "play_ip";

    public static void clearRecords(){
        records.clear();
    }

    public static void putRecord(String key, String value){
        records.put(key, value);
    }

    /**
     * toString can fail under concurrent modification; the fixed text is returned instead of
     * propagating the exception.
     */
    public static String getRecordString() {
        try {
            return records.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "getRecord Exception";
    }

    /**
     * Logs nothing when no records exist; any exception is printed rather than thrown.
     */
    public static void logRecords() {
        try {
            if (!records.isEmpty()) {
                Log.e("LR", "log_record : " + records.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live map, not a copy, so callers' changes affect later records; it also logs the
     * contents on every call.
     */
    public static HashMap<String, String> getRecords() {
        Log.e("exception_info", records.toString());
        return records;
    }

    /**
     * Configure the namespace
     * @param prefix log namespace
     * @param enableDebugLog supports debugging log output
     */
    public static void configure(String prefix, boolean enableDebugLog, boolean enableExceptionStack) {
        PlayerLog.logPrefix = prefix;
        PlayerLog.debugEnabled = enableDebugLog;
    }

    /**
     * Trace log hook; writes nothing.
     *
     * @param tag tag
     * @param msg message
     */
    public static void logTrace(String tag, String msg) {
    }

    /**
     * Trace log hook; writes nothing.
     *
     * @param tag tag
     * @param t exception
     */
    public static void logTrace(String tag, Throwable t) {
    }

    /**
     * Debug log hook; only builds the tag when debugging is enabled.
     *
     * @param tag tag
     * @param msg message
     */
    public static void logDebug(String tag, String msg) {
        if (debugEnabled) {
            String fullTag = logPrefix + tag;
        }
    }

    public static void logDebug2(String tag, String msg) {
        if (debugEnabled) {
            String fullTag = logPrefix + tag;
        }
    }

    /**
     * Debug log hook; only builds the tag when debugging is enabled.
     *
     * @param tag tag
     * @param msg message
     */
    public static void logDebug(String tag, String msg, Throwable t) {
        if (debugEnabled) {
            String fullTag = logPrefix + tag;
        }
    }

    public static void logDebug2(String tag, String msg, Throwable t) {
        if (debugEnabled) {
            String fullTag = logPrefix + tag;
        }
    }

    /**
     * Verbose log hook; writes nothing.
     *
     * @param tag tag
     */
    public static void logVerbose(String tag) {
        if (debugEnabled) {
        }
    }

    public static void logVerbose(String tag, Throwable t) {
        if (debugEnabled) {
        }
    }

    /**
     * Info log hook; only builds the tag when debugging is enabled.
     *
     * @param tag tag
     * @param msg message
     */
    public static void logInfo(String tag, String msg) {
        if (debugEnabled) {
            String fullTag = logPrefix + tag;
        }
    }

    public static void logInfo(String tag) {
        if (debugEnabled) {
        }
    }

    public static void logInfo(String tag, Throwable t) {
        if (debugEnabled) {
        }
    }

    public static void logInfo(String tag, String msg, Throwable t) {
        if (debugEnabled) {
            String fullTag = logPrefix + tag;
        }
    }

    public static void logDebug2(String tag) {
        if (debugEnabled) {
        }
    }

    /**
     * Warn log hook; writes nothing.
     *
     * @param tag tag
     */
    public static void logWarn(String tag) {
        if (debugEnabled) {
        }
    }

    public static void logWarn(String tag, Throwable t) {
        if (debugEnabled) {
        }
    }

    /**
     * Output error info
     *
     * @param tag tag
     * @param t exception
     */
    public static void logError(String tag, Throwable t) {
        // Here tag is passed as the message, and the log tag is the prefix plus suffix only, e.g.
        // "yk_player_sdk__ErrorMsg".
        Log.e(logPrefix + logSuffix, tag, t);
    }

    /**
     * Output error info
     *
     * @param tag tag
     * @param msg message
     * @param t exception
     */
    public static void logError(String tag, String msg, Throwable t) {
        // The Throwable is not passed to Log.e, so its stack trace is not written.
        Log.e(logPrefix + tag + logSuffix, msg);
    }

    public static void logError2(String tag, String msg, Throwable t) {
        String fullTag = logPrefix + tag;
    }

    /**
     * Output error info
     *
     * @param tag tag
     * @param msg message
     */
    public static void logError(String tag, String msg) {
        // Log tag is prefix + tag + suffix, e.g. tag "Net" gives "yk_player_sdk_Net_ErrorMsg".
        Log.e(logPrefix + tag + logSuffix, msg);
    }

    public static void logError(String msg) {
        Log.e(logPrefix + logSuffix, msg);
    }

    /**
     * Reads the exception message when debugging is enabled; writes nothing.
     *
     * @param t exception
     */
    public static void logException(Throwable t) {
        if (debugEnabled) {
            // t must be non-null when debugging is enabled, or getMessage throws.
            String msg = t.getMessage();
        }
    }

    /**
     * Conditional log hook; only builds the tag when the condition holds.
     *
     * @param tag tag
     * @param condition condition
     * @param msg message
     */
    public static void logIf(String tag, boolean condition, String msg) {
        if (condition) {
            String fullTag = logPrefix + tag;
        }
    }

    public static void logLongMessage(String tag, String msg) {
        if (debugEnabled) {
            // Splits the message into chunks of 4000 characters
            int len = TextUtils.isEmpty(msg) ? 0 : msg.length();
            int start = 0;
            int end = start + 4000;
            String data = null;
            while (start < len) {
                // The last chunk takes the remainder; e.g. length 9000 yields chunks 0-4000,
                // 4000-8000 and 8000-9000.
                if (len < end) {
                    data = msg.substring(start);
                } else {
                    data = msg.substring(start, end);
                }
                String fullTag = logPrefix + tag;
                start = end;
                end = start + 4000;
            }
        }
    }

    public static String getGuid(Context context) {
        // Delegates to YkAdUtils for the device guid.
        return com.yunos.tv.player.ad.YkAdUtils.getYkGuid(context);
    }
}
