/*
 * Holds only a log tag constant.
 */
package com.belravex.player.utils;

public class HttpUtils {

    public static final String TAG = "HttpUtils";
}
