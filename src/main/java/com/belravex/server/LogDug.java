package com.belravex.server;

import android.util.Log;

/** The debug log of the middleware server (Mid_Server). */
public class LogDug {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
