package com.pelronex.pcdn;

import android.util.Log;

/** Log of the PCDN helpers. */
public class PcdnLog {
    public static final String TAG = "PCDN";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
