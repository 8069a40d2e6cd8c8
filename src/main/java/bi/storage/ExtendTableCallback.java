/*
 * Stores and reads extend entries in SQLite, each row holding an extendKey string and a json text.
 * Add and update receive a BIConstants.ExtendEntry. Delete and query receive a DbRequest, act only
 * when its delete or query flag is set, and take the key from its value, where null selects every
 * row. No failure is thrown out of the database calls or logged; it becomes false, an empty list
 * or no change.
 */
package bi.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.bi.config.db.SqLiteCallback;
import com.bi.server.db.BIConstants;

import java.util.ArrayList;
import java.util.List;

public class ExtendTableCallback implements SqLiteCallback {

    public static final String tableName = "ExtendTable";

    @Override
    public boolean onAdd(SQLiteOpenHelper helper, String table, Object value) {
        if (value == null) {
            return false;
        } else {
            BIConstants.ExtendEntry entry = (BIConstants.ExtendEntry) value;
            try {
                SQLiteDatabase db = helper.getReadableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("extendKey", entry.key);
                contentValues.put("json", entry.json);
                db.insert(table, null, contentValues);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    @Override
    public boolean onDelete(SQLiteOpenHelper helper, String table, Object value) {
        if (value == null || !(value instanceof DbRequest)) {
            return false;
        } else {
            DbRequest request = (DbRequest) value;
            if (request.delete) {
                deleteExtend(helper, table, request.value);
            }
        }
        return false;
    }

    @Override
    public boolean onUpdate(SQLiteOpenHelper helper, String table, Object value) {
        if (value == null) {
            return false;
        } else {
            BIConstants.ExtendEntry entry = (BIConstants.ExtendEntry) value;
            try {
                SQLiteDatabase db = helper.getReadableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("json", entry.json);
                db.update(table, contentValues, "extendKey = ?", new String[]{entry.key});
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    @Override
    public Object onQuery(SQLiteOpenHelper helper, String table, Object value) {
        if (value == null || !(value instanceof DbRequest)) {
            return null;
        } else {
            DbRequest request = (DbRequest) value;
            if (request.query) {
                return queryExtend(helper, table, request.value);
            }
        }
        return null;
    }

    private void deleteExtend(SQLiteOpenHelper helper, String table, Object value) {
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // Null or "" removes all rows, while a key such as "channel" removes only that key's
            // rows. A non-String value throws inside the try, and nothing is deleted.
            if (value == null || TextUtils.isEmpty((String) value)) {
                db.delete(table, null, null);
            } else {
                db.delete(table, "extendKey = ?", new String[]{(String) value});
            }
        } catch (Exception e) {
            String msg = "删除扩展数目错误： " + e.getMessage();
        }
    }


    private Object queryExtend(SQLiteOpenHelper helper, String table, Object value) {
        List<BIConstants.ExtendEntry> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // Only null reads every row; an empty string is matched literally against extendKey.
            if (value == null) {
                cursor = db.query(table, new String[]{"id", "extendKey", "json"}, null, null, null, null, null);
            } else {
                cursor = db.query(table, new String[]{"id", "extendKey", "json"}, "extendKey = ?", new String[]{(String) value}, null, null, null);
            }
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String key = cursor.getString(cursor.getColumnIndex("extendKey"));
                String json = cursor.getString(cursor.getColumnIndex("json"));
                BIConstants.ExtendEntry entry = new BIConstants.ExtendEntry(key, json);
                list.add(entry);
            }
        } catch (Exception e) {
            // The exception is dropped, so a failing read returns the rows gathered so far,
            // possibly none.
            String msg = "查询BI错误： " + e.getMessage();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }
}
