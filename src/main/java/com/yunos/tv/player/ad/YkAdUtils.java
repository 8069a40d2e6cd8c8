/*
 * Static helpers that read device identifiers and test arrays for emptiness; each identifier
 * getter returns an empty string rather than throwing.
 */
package com.yunos.tv.player.ad;

import android.content.Context;
import android.provider.Settings;

import com.yunos.tv.player.log.SLog;

import app.ad.request.DeviceUtils;

public class YkAdUtils {
    public static final String LOG_TAG = "YkAdUtils";

    public static String getYkAid(Context context) {
        try {
            // Reads the "android_id" secure setting through the application context; a null
            // context throws inside the try, is logged and yields "".
            return Settings.Secure.getString(context.getApplicationContext().getContentResolver(), "android_id");
        } catch (Exception e) {
            SLog.w(LOG_TAG, "getYkAid: ", e);
        }
        return "";
    }

    public static String getYkGuid(Context context) {
        // Null is checked up front here, while getYkAid relies on its catch block.
        if (context == null) {
            return "";
        }
        try {
            return DeviceUtils.getUniqueId(context);
        } catch (Exception e) {
            SLog.w(LOG_TAG,"getYkGuid failed.");
            return "";
        }
    }

    /**
     * True for both null and zero-length arrays, so callers need no separate null check.
     */
    public static<T> boolean isArrayEmpty(T[] arrayObject){
        if(arrayObject == null || arrayObject.length == 0){
            return true;
        }else{
            return false;
        }

    }
}
