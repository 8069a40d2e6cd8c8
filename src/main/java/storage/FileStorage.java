/*
 * A BaseStorage that validates arguments but keeps no data. saveData returns true for a non-empty
 * key with a non-empty String value, and false otherwise. getValue returns null in every case,
 * logging when the key or String default is missing or empty.
 */
package storage;

import android.content.Context;
import android.text.TextUtils;

import com.lib.service.ServiceManager;
import com.lib.tc.storage.BaseStorage;

public class FileStorage implements BaseStorage{
	public static final String TAG = "FileStorage";
	public final static int BUFFER_SIZE = 32768;
	/**
	 * Built by the first getInstance call; later calls return it whatever Context they pass.
	 */
	public static FileStorage instance;

	public FileStorage(Context context) {
		// The Context is only checked for null and is not kept.
		if (context == null) {
			throw new RuntimeException("FileStorage : context invalid");
		}
	}
	
	public static FileStorage getInstance(Context context) {
		if (instance == null) {
			instance = new FileStorage(context);
		}

		return instance;
	}
	
	@Override
	public boolean clean() {
		return true;
	}

	@Override
	public boolean clearValue(String key) {
		return false;
	}

	@Override
	public Object getValue(String key, Object defValue) {
		if (TextUtils.isEmpty(key) || !(defValue instanceof String) || TextUtils.isEmpty((String)defValue)) {
			ServiceManager.getLogService().develop(TAG, "getValue-> param invalid");
			return null;
		}
		
		return null;
	}

	@Override
	public Object getValue(String key) {
		return null;
	}

	@Override
	public boolean saveData(String key, Object value) {
		// An empty String value or a non-String value fails the same way as an empty key.
		if ((TextUtils.isEmpty(key) || !(value instanceof String) || TextUtils.isEmpty((String)value))) {
			ServiceManager.getLogService().develop(TAG, "saveData-> type or url are empty.");
			return false;
		}		
		
		return true;
	}

	@Override
	public boolean isBindOperation(String tableName, String uri) {
		return false;
	}	
}
