/*
 * Routes table operations to registered callbacks over a content provider rooted at DEFAULT_URI.
 * Callbacks are keyed by tableName + "_" + uri, but the URI given to each callback is only
 * DEFAULT_URI plus uri. The table name therefore picks the callback and has no part in the
 * address. With no callback registered, reads return null and writes return false.
 */
package app.database;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lib.tc.storage.database.ContentProviderCallback;

import java.util.HashMap;
import java.util.Map;

public class ProgramInfoStorage extends AbstractProviderStorage {
	public static final String DEFAULT_URI = "content://com.alnofen.middleware.iservice.programinfo/";
	/**
	 * Set on the first getInstance call; later Contexts are not used.
	 */
	public static ProgramInfoStorage instance;
	/**
	 * A second registration for the same table and uri pair overwrites the first.
	 */
	public Map<String, ContentProviderCallback> callbacks = new HashMap<String, ContentProviderCallback>();
	public Context context;
	
	public ProgramInfoStorage(Context context) {
        this.context = context;
    }

	public static ProgramInfoStorage getInstance(Context c) {
		if (instance == null) {
			 instance = new ProgramInfoStorage(c);
		}
		return instance;
	}

	@Override
	public boolean clean(String tableName, String uri) {
		try {
			// Only uri is appended, so different table names that share a uri delete at the same
			// address.
			Uri u = Uri.withAppendedPath(Uri.parse(DEFAULT_URI), uri);
			ContentResolver resolver = context.getContentResolver();
			if (resolver == null) {
				return false;
			}
			// The provider receives null selection and arguments, and the deleted-row count is
			// discarded. True only means delete did not throw.
			resolver.delete(u, null, null);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean clearValue(String tableName, String uri, Object key) {
		// No try here, so an exception from the callback propagates to the caller.
		ContentProviderCallback callback = callbacks.get(tableName + "_" + uri);
		if (callback != null) {
			Uri u = Uri.withAppendedPath(Uri.parse(DEFAULT_URI), uri);
			ContentResolver resolver = context.getContentResolver();
			return callback.onDelete(resolver, u, key);
		} else {
			return false;
		}
	}

	@Override
	public Object getValue(String tableName, String uri, Object param) {
		Object value = null;
		
		try {
			// Exceptions are printed and the method returns null, the same result as having no
			// callback.
			ContentProviderCallback callback = callbacks.get(tableName + "_" + uri);
			if (callback != null) {
				Uri u = Uri.withAppendedPath(Uri.parse(DEFAULT_URI), uri);
				ContentResolver resolver = context.getContentResolver();
				value = callback.onQuery(resolver, u, param);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return value;
	}

	@Override
	public Object getValue(String tableName, Object key) {
		// Never routed to the provider; the result is always null.
		return null;
	}

	@Override
	public boolean isBindOperation(String tableName, String uri) {
		return callbacks.containsKey(tableName + "_" + uri);
	}

	@Override
	public boolean saveData(String tableName, String uri, Object value) {
		try {
			// Returns whatever the callback's onAdd reports; a caught exception gives false.
			ContentProviderCallback callback = callbacks.get(tableName + "_" + uri);
			if (callback != null) {
				Uri u = Uri.withAppendedPath(Uri.parse(DEFAULT_URI), uri);
				ContentResolver resolver = context.getContentResolver();
				return callback.onAdd(resolver, u, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	@Override
	public void unRegisterTableOperation(String moudle, String uri) {
		// A null or empty name or uri is ignored.
		if (!TextUtils.isEmpty(moudle) && !TextUtils.isEmpty(uri)) {
			callbacks.remove(moudle + "_" + uri);
		}
	}

	@Override
	public boolean updateData(String tableName, String uri, Object value) {
		// Like clearValue, this has no try, so callback failures propagate.
		ContentProviderCallback callback = callbacks.get(tableName + "_" + uri);
		if (callback != null) {
			Uri u = Uri.withAppendedPath(Uri.parse(DEFAULT_URI), uri);
			ContentResolver resolver = context.getContentResolver();
			return callback.onUpdate(resolver, u, value);
		} else {
			return false;
		}
	}

	@Override
	public boolean registerTableOperation(String tableName, String uri, ContentProviderCallback cb) {
		// Returns false whether or not the callback was stored; isBindOperation reports the stored
		// pairs.
		callbacks.put(tableName + "_" + uri, cb);
		return false;
	}

	@Override
	public boolean clean() {
		return false;
	}

	@Override
	public boolean clearValue(String key) {
		return false;
	}

	@Override
	public Object getValue(String key) {
		return null;
	}

	@Override
	public boolean saveData(String key, Object value) {
		return false;
	}
}
