package storage;

import android.content.Context;

import com.lib.tc.storage.BaseStorage;

/**
 * BaseStorage backed by the shared preferences file PREFS_NAME through a SharedPrefsCache, so
 * saveData reaches disk asynchronously.
 */
public class SharedPrefsStorage implements BaseStorage{
	public static final String PREFS_NAME = "sharePreferenceInfo";
	
	public static SharedPrefsStorage instance;
	public static SharedPrefsStorage getInstance(Context context) {
		if (instance == null) {
			instance = new SharedPrefsStorage(context);
		}
		
		return instance;
	}
	
	public SharedPrefsCache cache = null;
	
	public SharedPrefsStorage(Context context) {
		cache = new SharedPrefsCache(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
	}
	
	@Override
	public boolean clean() {
		// Clears nothing; it always returns true.
		return cache.apply().edit().isSuccessful();
	}

	@Override
	public boolean clearValue(String key) {
		MemoryStorage.getInstance().clearValue(key);
		return cache.apply().remove(key).isSuccessful();
	}

	/**
	 * The type of defValue chooses the getter; a null default or a type not handled here reads the
	 * value the file holds under the key, else the memory copy that saveData keeps of objects, and
	 * a stored value of another type throws.
	 */
	@Override
	public Object getValue(String key, Object defValue) {	
		Object result = null;
		if (defValue instanceof Boolean) {
			result = cache.getBoolean(key, (Boolean) defValue);
		} else if (defValue instanceof Float) {
			result = cache.getFloat(key, (Float) defValue);
		} else if (defValue instanceof Integer) {
			result = cache.getInt(key, (Integer) defValue);
		} else if (defValue instanceof Long) {
			result = cache.getLong(key, (Long) defValue);
		} else if (defValue instanceof String) {
			result = cache.getString(key, (String) defValue);
		} else {
			result = cache.getValue(key, MemoryStorage.getInstance().getValue(key, defValue));
		}
		
		return result;
	}
	
	@Override
	public Object getValue(String key) {
		return null;
	}		

	@Override
	public boolean saveData(String key, Object value) {
		// Boolean, Float, Integer, Long and String go to the file; any other object is kept in the
		// memory copy only, for this process.
		boolean bRet = false;
		if (value instanceof Boolean) {
			bRet = cache.apply().putBoolean(key, (Boolean) value).isSuccessful();
		} else if (value instanceof Float) {
			bRet = cache.apply().putFloat(key, (Float) value).isSuccessful();
		} else if (value instanceof Integer) {
			bRet = cache.apply().putInt(key, (Integer) value).isSuccessful();
		} else if (value instanceof Long) {
			bRet = cache.apply().putLong(key, (Long) value).isSuccessful();
		} else if (value instanceof String) {
			bRet = cache.apply().putString(key, (String) value).isSuccessful();
		} else {
			bRet = MemoryStorage.getInstance().saveData(key, value);
		}

		return bRet;
	}

	/**
	 * Unlike saveData, this skips the cache and commits synchronously, so the cache map can hold
	 * an older value for the same key.
	 */
	public boolean putValue(String key, Object value) {
		boolean result = false;
		
		// mirror the value into the memory storage
		cache.saveToMemory(key, value);
		// The memory copy is written before the type check, so even unsupported types reach memory
		// storage.
		if(value instanceof Boolean){
			result = cache.getPrefs().edit().putBoolean(key, (Boolean)value).commit();
		} else if(value instanceof Float){
			result = cache.getPrefs().edit().putFloat(key, (Float)value).commit();
		} else if (value instanceof Integer) {
			result = cache.getPrefs().edit().putInt(key, (Integer)value).commit();
		} else if (value instanceof Long) {
			result = cache.getPrefs().edit().putLong(key, (Long)value).commit();
		} else if(value instanceof String){
			result = cache.getPrefs().edit().putString(key, (String)value).commit();
		}
		return result;
	}

	@Override
	public boolean isBindOperation(String group, String column) {
		return false;
	}		
}
