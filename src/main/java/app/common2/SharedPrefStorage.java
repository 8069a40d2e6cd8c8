/*
 * Typed key-value storage backed by one private SharedPreferences file and reached through a
 * lazily created shared instance. The constructor takes an application context from CommonUtil and
 * falls back to App.instance; if neither is available, prefs stays null, every read returns null
 * and every write or clear returns false. Reads and writes pick the SharedPreferences method from
 * the runtime type of the default or value.
 */
package app.common2;

import android.content.Context;
import android.content.SharedPreferences;

import com.lib.tc.storage.BaseStorage;
import com.quadarix.android.App;

public class SharedPrefStorage implements BaseStorage {
	public static final String PREF_NAME = "appInfo";
	public static SharedPrefStorage instance;
	
	public SharedPreferences prefs;
	
	public SharedPrefStorage() {
		Context context = CommonUtil.getAppContext();
		if (context == null) {
			context = App.instance;
		}
		if (context != null) {
			prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		}

	}
	
	public static SharedPrefStorage getInstance() {
		if (instance == null) {
			instance = new SharedPrefStorage();
		}
		return instance;
	}
	
	/**
	 * Unchecked cast of getValue's result; T must match the type of def.
	 */
	public <T> T getTyped(String key, T def) {
		return (T)getValue(key, def);
	}
	
	
	@Override
	public boolean isBindOperation(String key, String match) {
		return false;
	}

	@Override
	public boolean clean() {
		if (prefs != null) {
			return prefs.edit().clear().commit();
		}
		return false;
	}

	/**
	 * Only Boolean, Float, Integer, Long and String defaults are handled; any other type, or null,
	 * yields null. Reading a key that was stored under a different type makes SharedPreferences
	 * throw ClassCastException.
	 */
	@Override
	public Object getValue(String key, Object def) {
		if (prefs == null) {
			return null;
		}
		Object ret = null;
		if (def instanceof Boolean) {
			ret = prefs.getBoolean(key, (Boolean)def);
		} else if (def instanceof Float) {
			ret = prefs.getFloat(key, (Float)def);
		} else if (def instanceof Integer) {
			ret = prefs.getInt(key, (Integer)def);
		} else if (def instanceof Long) {
			ret = prefs.getLong(key, (Long)def);
		} else if (def instanceof String) {
			ret = prefs.getString(key, (String)def);
		}
		
		return ret;
	}

	/**
	 * Always returns null, because the default is what selects the type to read.
	 */
	@Override
	public Object getValue(String key) {
		return null;
	}

	/**
	 * Values of any other type, including null, are not written and return false; each supported
	 * type opens its own editor and commits synchronously.
	 */
	@Override
	public boolean saveData(String key, Object value) {
		if (prefs == null) {
			return false;
		}
		boolean ret = false;
		
		if (value instanceof Boolean) {
			ret = prefs.edit().putBoolean(key, (Boolean)value).commit();
		} else if (value instanceof Float) {
			ret = prefs.edit().putFloat(key, (Float)value).commit();
		} else if (value instanceof Integer) {
			ret = prefs.edit().putInt(key, (Integer)value).commit();
		} else if (value instanceof Long) {
			ret = prefs.edit().putLong(key, (Long)value).commit();
		} else if (value instanceof String) {
			ret = prefs.edit().putString(key, (String)value).commit();
		}
		
		
		return ret;
	}

	@Override
	public boolean clearValue(String key) {
		if (prefs != null) {
			return prefs.edit().remove(key).commit();
		}
		return false;
	}
}
