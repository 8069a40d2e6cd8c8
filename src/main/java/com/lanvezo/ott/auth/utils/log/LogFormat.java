package com.lanvezo.ott.auth.utils.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Text forms of log arguments for LogUtils.
 */
public class LogFormat {

    public static final int JSON_INDENT = 4;

    /**
     * The format follows String.format; a format that does not fit its arguments is returned as
     * it is.
     */
    public static String formatArgs(String format, Object... args) {
        try {
            return String.format(format, args);
        } catch (Exception e) {
            return format;
        }
    }

    public static String formatThrowable(Throwable e) {
        return Log.getStackTraceString(e);
    }

    /**
     * An object or array is indented; any other text is returned as it is.
     */
    public static String formatJson(String json) {
        if (json == null) {
            return "";
        }
        try {
            String text = json.trim();
            if (text.startsWith("{")) {
                return new JSONObject(text).toString(JSON_INDENT);
            }
            if (text.startsWith("[")) {
                return new JSONArray(text).toString(JSON_INDENT);
            }
        } catch (Exception e) {
            return json;
        }
        return json;
    }
}
