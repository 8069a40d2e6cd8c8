/*
 * Reads and writes string values in the SharedPreferences held by AuthenSdk.
 */
package app.prefs;

import android.content.SharedPreferences;

import auth.sdk.AuthenSdk;

public class PrefsHelper {
    /**
     * Missing keys and any exception, such as unset preferences, both give the empty string.
     */
    public static String readPreference(String key) {
        try {
            return AuthenSdk.preferences.getString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * commit writes synchronously, and unlike reads, failures here are not caught.
     */
    public static void savePreference(String key, String value) {
        SharedPreferences.Editor edit = AuthenSdk.preferences.edit();
        edit.putString(key, value);
        edit.commit();
    }
}
