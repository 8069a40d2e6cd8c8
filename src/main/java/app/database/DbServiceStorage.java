/*
 * Routes table operations to callbacks over a content provider rooted at BASE_URI.
 * registerTableOperation stores a callback under the key tableName + "_" + uri. getValue,
 * saveData, updateData and clearValue look up that key, build the path tableName/uri under the
 * base, and pass the callback this Context's ContentResolver. When no callback is registered they
 * return null or false. clean skips the callbacks and deletes at that URI directly.
 */
package app.database;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lib.tc.storage.database.ContentProviderCallback;

import java.util.HashMap;
import java.util.Map;

public class DbServiceStorage extends AbstractProviderStorage {
    public static final String BASE_URI = "content://com.lib.db.dbservice/";
    /**
     * Created by the first getInstance call and then reused, so the Context given to later calls
     * is ignored.
     */
    public static AbstractProviderStorage instance;
    /**
     * Key is tableName + "_" + uri, e.g. table "user" and uri "info" give "user_info". Registering
     * the same pair again replaces the earlier callback.
     */
    public Map<String, ContentProviderCallback> callbacks = new HashMap<String, ContentProviderCallback>();
    public Context context;
    
	public DbServiceStorage(Context context) {
        this.context = context;
    }

	public static AbstractProviderStorage getInstance(Context c) {
		if (instance == null) {
			instance = new DbServiceStorage(c);
		}
		return instance;
	}

	@Override
	public void reset() {
		super.reset();
	}

	
	@Override
	public boolean clean(String tableName, String uri) {
		try {
			// withAppendedPath adds the text as an already-encoded path, so "user/info" becomes
			// two segments under the base URI.
			Uri u = Uri.withAppendedPath(Uri.parse(BASE_URI), tableName + "/" + uri);
			ContentResolver resolver = context.getContentResolver();
			if (resolver == null) {
				return false;
			}
			// Null selection and arguments leave it to the provider what to delete at the URI. The
			// row count is ignored, so true only means the call did not throw.
			resolver.delete(u, null, null);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean clearValue(String tableName, String uri, Object key) {
		try {
			// Any exception from the lookup or the callback is caught and printed, and the method
			// then returns false.
			ContentProviderCallback callback = callbacks.get(tableName + "_" + uri);
			if (callback != null) {
				Uri u = Uri.withAppendedPath(Uri.parse(BASE_URI), tableName + "/" + uri);
				ContentResolver resolver = context.getContentResolver();
				return callback.onDelete(resolver, u, key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	@Override
	public Object getValue(String tableName, String uri, Object param) {
		Object value = null;
		
		try {
			ContentProviderCallback callback = callbacks.get(tableName + "_" + uri);
			if (callback != null) {
				Uri u = Uri.withAppendedPath(Uri.parse(BASE_URI), tableName + "/" + uri);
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
		return null;
	}

	@Override
	public boolean isBindOperation(String tableName, String uri) {
		// True once registerTableOperation has stored a callback for the pair, until it is
		// unregistered.
		return callbacks.containsKey(tableName + "_" + uri);
	}

	@Override
	public boolean saveData(String tableName, String uri, Object value) {
		try {
			ContentProviderCallback callback = callbacks.get(tableName + "_" + uri);
			if (callback != null) {
				Uri u = Uri.withAppendedPath(Uri.parse(BASE_URI), tableName + "/" + uri);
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
		// TextUtils.isEmpty also treats null as empty, so a null or empty name leaves the map
		// untouched.
		if (!TextUtils.isEmpty(moudle) && !TextUtils.isEmpty(uri)) {
			callbacks.remove(moudle + "_" + uri);
		}
	}

	@Override
	public boolean updateData(String tableName, String uri, Object value) {
		// Unlike the other routed calls there is no try here, so an exception thrown by the
		// callback reaches the caller.
		ContentProviderCallback callback = callbacks.get(tableName + "_" + uri);
		if (callback != null) {
			Uri u = Uri.withAppendedPath(Uri.parse(BASE_URI), tableName + "/" + uri);
			ContentResolver resolver = context.getContentResolver();
			return callback.onUpdate(resolver, u, value);
		}
		
		return false;
	}

	@Override
	public boolean registerTableOperation(String moudle, String uri, ContentProviderCallback cb) {
		// Returns false even after storing the callback, so use isBindOperation to check that
		// registration happened.
		callbacks.put(moudle + "_" + uri, cb);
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
