/*
 * Stores and reads four player settings (two config strings, an ability string and a timestamp) in
 * one private SharedPreferences file named by PREF_NAME. Each call reopens the file by that name,
 * so the methods share state only through it and need no set-up or call order.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;

public class PlayerPreferences {
    public static final String KEY_OTHER_COMMON_CONFIG = "ott_other_common_config";
    public static final String KEY_PLAYER_ABILITY = "ott_player_ability";
    public static final String KEY_PLAYER_CONFIG = "ott_player_config";
    public static final String KEY_TIME_STAMP = "ott_time_stamp";
    public static final String PREF_NAME = "ott_player_sdk_pref";

    /**
     * Returns null when no value was ever saved under the key.
     */
    public static String getOtherCommonConfig(Context context) {
        return context.getSharedPreferences(PREF_NAME, 0).getString(KEY_OTHER_COMMON_CONFIG, null);
    }

    public static String getPlayerAbility(Context context) {
        return context.getSharedPreferences(PREF_NAME, 0).getString(KEY_PLAYER_ABILITY, null);
    }

    public static String getPlayerConfig(Context context) {
        return context.getSharedPreferences(PREF_NAME, 0).getString(KEY_PLAYER_CONFIG, null);
    }

    /**
     * Returns 0 when unset, so callers cannot tell an unset timestamp from a stored 0.
     */
    public static long getTimeStamp(Context context) {
        return context.getSharedPreferences(PREF_NAME, 0).getLong(KEY_TIME_STAMP, 0L);
    }

    /**
     * commit blocks until the value is written and returns a success flag that is dropped here.
     * Putting a null string removes the key.
     */
    public static void setOtherCommonConfig(Context context, String location) {
        SharedPreferences.Editor edit = context.getSharedPreferences(PREF_NAME, 0).edit();
        edit.putString(KEY_OTHER_COMMON_CONFIG, location);
        edit.commit();
    }

    public static void setPlayerAbility(Context context, String location) {
        SharedPreferences.Editor edit = context.getSharedPreferences(PREF_NAME, 0).edit();
        edit.putString(KEY_PLAYER_ABILITY, location);
        edit.commit();
    }

    public static void setPlayerConfig(Context context, String location) {
        SharedPreferences.Editor edit = context.getSharedPreferences(PREF_NAME, 0).edit();
        edit.putString(KEY_PLAYER_CONFIG, location);
        edit.commit();
    }

    public static void setTimeStamp(Context context, long timeStamp) {
        SharedPreferences.Editor edit = context.getSharedPreferences(PREF_NAME, 0).edit();
        edit.putLong(KEY_TIME_STAMP, timeStamp);
        edit.commit();
    }
}
