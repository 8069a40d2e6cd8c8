package com.ut.device;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the UT analytics SDK's device id (not served by any registry): the device's
 * ANDROID_ID, "" when it cannot be read.
 */
public class UTDevice {
    public static String getUtdid(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
