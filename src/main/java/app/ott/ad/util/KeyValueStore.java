package app.ott.ad.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.yunos.tv.player.OTTPlayer;

/**
 * The player's small key-value store ("MediaCache"), kept in the app's shared preferences; read
 * where no compliance callback answers.
 */
public class KeyValueStore {
    private static final String PREFS_NAME = "media_cache";
    private static KeyValueStore sInstance;

    public static synchronized KeyValueStore getInstance() {
        if (sInstance == null) {
            sInstance = new KeyValueStore();
        }
        return sInstance;
    }

    public String getValue(String key, String def) {
        Context context = OTTPlayer.getAppContext();
        if (context == null) {
            return def;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(key, def);
    }
}
