package bi.db;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.ConcurrentHashMap;

/**
 * BI values kept in memory (cache) and in the "bi_preference" shared preferences (pref).
 */
public class PreferenceStore {

    public static final String PREF_NAME = "bi_preference";
    public static PreferenceStore instance;
    public final ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<>();
    public SharedPreferences preferences;

    public static PreferenceStore getInstance() {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void putCache(String name, String value) {
        cache.put(name, value);
    }

    public String getCache(String name) {
        return cache.get(name);
    }

    public void putPref(String name, String value) {
        if (preferences != null) {
            preferences.edit().putString(name, value).apply();
        }
    }

    public String getPref(String name, String defValue) {
        return preferences == null ? defValue : preferences.getString(name, defValue);
    }
}
