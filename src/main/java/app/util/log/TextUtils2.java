/*
 * Text helpers for log output: formatting with a fallback when no format string is given,
 * re-indenting JSON text, and rendering a throwable's stack trace as a string.
 */
package app.util.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

import org.json.JSONArray;
import org.json.JSONObject;

public class TextUtils2 {

    public static final int JSON_INDENT = 4;

    /**
     *
     * @param message A string expected to log.
     * @param args Optional arguments referenced by the format specifiers in the string.
     * @return A formatted string.
     *
     * @see String#format(String, Object...)
     */
    public static String format(String message, Object... args) {
        // With a null message the args are joined with ", ", so (1, "a") gives "1, a" and no args
        // give "".
        if (message != null) {
            return String.format(message, args);
        } else {
            StringBuilder sb = new StringBuilder();
            int len = args.length;
            for (int i = 0; i < len; i ++) {
                if (i != 0) {
                    sb.append(", ");
                }
                sb.append(args[i]);
            }
            return sb.toString();
        }
    }

    public static String prettyJson(String json) {
        String msg = null;
        // Returns null for null or empty input, for text starting with neither "{" nor "["
        // (leading spaces included), and for JSON that fails to parse.
        if (json == null || json.length() == 0) {
            return msg;
        }
        try {
            if (json.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(json);
                msg = jsonObject.toString(JSON_INDENT);
            } else if (json.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(json);
                msg = jsonArray.toString(JSON_INDENT);
            }
        } catch (Exception ignore) {}

        return msg;
    }

    public static String stackTraceToString(Throwable tr) {
        if (tr == null) {
            return "";
        }

        // No trace when any cause is an unknown host.
        Throwable t = tr;
        // The check starts at tr itself, not only its causes.
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return "";
            }
            t = t.getCause();
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The text matches what printStackTrace prints to a console, causes included.
        tr.printStackTrace(pw);
        pw.flush();

        return sw.toString();
    }

}
