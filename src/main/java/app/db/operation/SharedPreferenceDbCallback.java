/*
 * Stores string key-value pairs in the "share_preference" SQLite table through the SqliteCallback
 * hooks. onAdd upserts one pair taken from a Map. onDelete and onQuery take a
 * GlobalDBDefine.ResultHolder whose boolean flags choose between every row and the single key held
 * in its data field. onUpdate does nothing. Database failures are logged through ServiceManager's
 * log service and returned as false, null or an empty string rather than thrown, and the target
 * argument is ignored by every method.
 */
package app.db.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.database.SqliteCallback;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferenceDbCallback implements SqliteCallback {

    /**
     * Log tag passed with every develop message this class writes.
     */
    public final String tag = "SharedPreferenceOperation";

    @Override
    public boolean onAdd(SQLiteOpenHelper database, String target, Object data) {
        if (data instanceof Map) {
            Map keyValuePair = (Map) data;
            String key = (String) keyValuePair.get("key");
            String value = (String) keyValuePair.get("value");

            if (TextUtils.isEmpty(key)) {
                ServiceManager.getLogService().develop(tag, "onAddItem->key is empty.");
                return false;
            }

            Cursor cursor = null;
            try {
                // Looking the key up first means this method updates an existing row instead of
                // inserting a second row for the same key.
                cursor = database.getReadableDatabase().query("share_preference", null, "key = ?", new String[] { key }, null, null, null);
                ContentValues values = new ContentValues();
                values.put("key", key);
                values.put("value", value);
                // A missing cursor is treated like no match, so the pair is inserted.
                if (cursor != null && cursor.moveToFirst()) {
                    database.getWritableDatabase().update("share_preference", values, "key = ?", new String[] { key });
                } else {
                    database.getWritableDatabase().insert("share_preference", null, values);
                }
                return true;
            } catch (Exception e) {
                ServiceManager.getLogService().develop(tag, "onAddItem->exception: " + e);
                return false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return false;
    }


    @Override
    public boolean onDelete(SQLiteOpenHelper database, String target, Object data) {

        if (data != null && (data instanceof GlobalDBDefine.ResultHolder)) {
            GlobalDBDefine.ResultHolder resultHolder = (GlobalDBDefine.ResultHolder) data;
            if (resultHolder.cancelled) {
                return deleteAll(database);
            } else {
                return deleteByKey(database, resultHolder.data);
            }
        }

        return false;
    }

    @Override
    public Object onQuery(SQLiteOpenHelper database, String target, Object data) {

        if (data instanceof GlobalDBDefine.ResultHolder) {
            GlobalDBDefine.ResultHolder resultHolder = (GlobalDBDefine.ResultHolder) data;
            if (resultHolder.success) {
                return queryAll(database);
            } else {
                return queryByKey(database, resultHolder.data);
            }
        }

        return null;
    }

    @Override
    public boolean onUpdate(SQLiteOpenHelper database, String target, Object data) {
        return false;
    }

    private boolean deleteAll(SQLiteOpenHelper database) {
        try {
            // Null where-clause and arguments delete every row.
            database.getWritableDatabase().delete("share_preference", null, null);
            return true;
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "onDeleteAll->exception: " + e);
            return false;
        }
    }

    /**
     * Returns true once the delete runs, even if no row matched. Returns false for non-String
     * data, an empty key or a caught exception.
     */
    private boolean deleteByKey(SQLiteOpenHelper database, Object data) {
        boolean result = false;

        if (data instanceof String) {
            String key = (String) data;
            if (!TextUtils.isEmpty(key)) {
                try {
                    database.getWritableDatabase().delete("share_preference", "key = ?", new String[] { key });
                    result = true;
                } catch (Exception e) {
                    ServiceManager.getLogService().develop(tag, "onDeleteItem->exception: " + e);
                }
            } else {
                ServiceManager.getLogService().develop(tag, "onAddItem->key is empty.");
            }
        }

        return result;
    }

    /**
     * The map is created only when at least one row exists, so an empty table or an error yields
     * null rather than an empty map.
     */
    private Object queryAll(SQLiteOpenHelper database) {
        Map keyValueMap = null;
        Cursor cursor = null;
        try {
            cursor = database.getReadableDatabase().query("share_preference", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                keyValueMap = new HashMap<String, String>();
                do {
                    String key = cursor.getString(cursor.getColumnIndex("key"));
                    String value = cursor.getString(cursor.getColumnIndex("value"));
                    // If two rows share a key, the later row overwrites the earlier entry.
                    keyValueMap.put(key, value);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "onQueryAll->exception: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return keyValueMap;
    }

    /**
     * Returns the empty string when the key is absent, data is not a String, the key is empty or
     * the query fails. Callers therefore cannot tell a missing key from a stored empty value. A
     * stored null value comes back as null.
     */
    private Object queryByKey(SQLiteOpenHelper database, Object data) {
        String result = "";
        if (data instanceof String) {
            String key = (String) data;
            if (!TextUtils.isEmpty(key)) {
                Cursor cursor = null;
                try {
                    cursor = database.getReadableDatabase().query("share_preference", null, "key = ?", new String[] { key }, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        result = cursor.getString(cursor.getColumnIndex("value"));
                    }
                } catch (Exception e) {
                    ServiceManager.getLogService().develop(tag, "onQueryItem->exception: " + e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                ServiceManager.getLogService().develop(tag, "onQueryItem->key is empty.");
            }
        }

        return result;
    }
}
