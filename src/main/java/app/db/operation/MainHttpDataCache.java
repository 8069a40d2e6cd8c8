/*
 * Keeps a key-to-content text cache in cache_mainHttpData, with a time column set at each write.
 * onAdd writes a KeyValuePair by updating the row for an existing key and inserting only when no
 * row matched, and onQuery returns the stored content for a String key. Delete and update are not
 * handled and return false.
 */
package app.db.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lib.data.model.GlobalDBDefine.KeyValuePair;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.database.SqliteCallback;

public class MainHttpDataCache implements SqliteCallback {
	public final String tag ="CacheListMainHttpDataOperation";

	@Override
	public boolean onDelete(SQLiteOpenHelper sqlHelper, String table, Object key) {
		return false;
	}

	@Override
	public boolean onAdd(SQLiteOpenHelper sqlHelper, String table, Object item) {
		if(!(item instanceof KeyValuePair)){
			return false;
		}

		KeyValuePair p = (KeyValuePair)item;
		// Starts true and drops to false only in the catch, so a write that stores nothing without
		// throwing still reports success.
		boolean isSuccess=true;
		try {
			ContentValues values = new ContentValues();
			values.put("key", p.key);
			values.put("content", p.value);
			// Minutes since the Unix epoch, truncated by integer division and narrowed to int; for
			// example 7,260,000 ms gives 7,260 s and then 121.
			int timetemp = (int) (System.currentTimeMillis() / 1000 / 60);
			values.put("time", timetemp);
			SQLiteDatabase database = sqlHelper.getWritableDatabase();
			// update returns the number of changed rows, so a result below 1 means the key is new
			// and gets inserted, while an existing key keeps its single row.
			if (database.update("cache_mainHttpData", values,
					"key" + " = ?",
					new String[] { p.key }) < 1) {
				database.insert("cache_mainHttpData", null,
						values);

			}
			ServiceManager.getLogService().develop(tag, "setStoreHttpCache key:"+p.key+" success");
		} catch (Exception e) {
			isSuccess =false;
			ServiceManager.getLogService().develop(tag,"setStoreHttpCache key:"+p.key+" error");
		}
		return isSuccess;
	}

	@Override
	public boolean onUpdate(SQLiteOpenHelper sqlHelper, String table, Object item) {
		return false;
	}

	@Override
	public Object onQuery(SQLiteOpenHelper sqlHelper, String table, Object param) {
		// Every early or failed path returns this initial "" default: a null or non-String param,
		// a key with no row, or a query exception.
		String key = "";
		String GetHttpData = "";
		if(param!=null&&param instanceof String) {
			key = (String)param;
		}else{
			return GetHttpData;
		}
		Cursor cursor = null;
		try {
			SQLiteDatabase database = sqlHelper
					.getReadableDatabase();
			cursor = database
					.query("cache_mainHttpData",
							null,
							"key"+" = ?",
							new String[] { key }, null, null, null);
			if (cursor.moveToFirst()) {
				GetHttpData = cursor
						.getString(cursor
								.getColumnIndex("content"));
			}
		} catch (Exception e) {
			ServiceManager.getLogService().develop(tag,"query StoreHttpCache error::" + e);
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return GetHttpData;
	}
}
