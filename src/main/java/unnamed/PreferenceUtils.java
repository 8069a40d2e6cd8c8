/*
 * Writes and reads string preferences in AuthSdk.sp; writes commit synchronously, and reads return
 * an empty string when the key is absent or the lookup throws.
 */
package unnamed;

import android.content.SharedPreferences;

import com.lanvezo.ott.auth.AuthSdk;

/*
 * saving & readin values of properties
 */
public class PreferenceUtils {

	/*
	 * save value
	 */
	public static void putPref(String key, String value) {
		SharedPreferences.Editor editor = AuthSdk.sp.edit();
		editor.putString(key, value);
		editor.commit();
	}
	/*
	 * read value
	 */
	public static String getPref(String key) {
		String value = "";
		try {
			value = AuthSdk.sp.getString(key, "");
		} catch (Exception e) {
		}
		return value;
	}
}
