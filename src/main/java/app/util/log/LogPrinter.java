/*
 * Writes messages to the Android log, splitting any message longer than 3500 characters into
 * consecutive pieces of at most that length, each sent as its own log call.
 */
package app.util.log;

import android.util.Log;

public class LogPrinter {

    public static final int MAX_LENGTH_OF_SINGLE_MESSAGE = 3500;

    public static void println(int priority, String tag, String msg) {
		Log.println(priority, tag, msg);
    }

    /**
     * For an 8000-character message the pieces are 0 to 3500, 3500 to 7000 and 7000 to 8000.
     * maxLen is clamped to the length so the last substring never runs past the end. A null msg
     * throws.
     */
    public static void printChunked(int priority, String tag, String msg) {
        if (msg.length() <= MAX_LENGTH_OF_SINGLE_MESSAGE) {
            println(priority, tag, msg);
            return;
        }
        int len = msg.length();
        int pos = 0;
        int maxLen = MAX_LENGTH_OF_SINGLE_MESSAGE;
        while (pos < len){
            println(priority, tag, msg.substring(pos, maxLen));
            pos = pos + MAX_LENGTH_OF_SINGLE_MESSAGE;
            maxLen = pos + MAX_LENGTH_OF_SINGLE_MESSAGE;
            maxLen = len > maxLen ? maxLen : len;
        }
    }
}
