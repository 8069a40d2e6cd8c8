/*
 * Implements the SQLite callbacks for config entries, each row holding a configKey string and a
 * json text. Adds and updates take a BIConstants.ConfigEntry directly. Deletes and queries take a
 * DbRequest: its delete or query flag selects the action, and its value holds the key, with null
 * meaning every row. Errors are caught and become false, an empty list or no action, and are not
 * logged.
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

public class ConfigTableCallback implements SqLiteCallback {

    public static final String tableName = "BIConfigTable";

    @Override
    public boolean onAdd(SQLiteOpenHelper helper, String table, Object value) {
        if (value == null) {
            return false;
        } else {
            BIConstants.ConfigEntry entry = (BIConstants.ConfigEntry) value;
            try {
                SQLiteDatabase db = helper.getReadableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("configKey", entry.key);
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
                deleteConfig(helper, table, request.value);
            }
        }
        return false;
    }

    @Override
    public boolean onUpdate(SQLiteOpenHelper helper, String table, Object value) {
        if (value == null) {
            return false;
        } else {
            BIConstants.ConfigEntry entry = (BIConstants.ConfigEntry) value;
            try {
                SQLiteDatabase db = helper.getReadableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("json", entry.json);
                db.update(table, contentValues, "configKey = ?", new String[]{entry.key});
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
                return queryConfig(helper, table, request.value);
            }
        }
        return null;
    }

    private void deleteConfig(SQLiteOpenHelper helper, String table, Object value) {
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // Example: a value of null or "" clears the whole table, while "theme" removes only
            // rows keyed "theme". A non-String value fails the cast inside the try and deletes
            // nothing.
            if (value == null || TextUtils.isEmpty((String) value)) {
                db.delete(table, null, null);
            } else {
                db.delete(table, "configKey = ?", new String[]{(String) value});
            }
        } catch (Exception e) {
            String msg = "删除扩展数目错误： " + e.getMessage();
        }
    }


    private Object queryConfig(SQLiteOpenHelper helper, String table, Object value) {
        List<BIConstants.ConfigEntry> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // Unlike deletion, an empty string here is a real key: it matches only rows whose
            // configKey is "", not the whole table.
            if (value == null) {
                cursor = db.query(table, new String[]{"id", "configKey", "json"}, null, null, null, null, null);
            } else {
                cursor = db.query(table, new String[]{"id", "configKey", "json"}, "configKey = ?", new String[]{(String) value}, null, null, null);
            }
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String key = cursor.getString(cursor.getColumnIndex("configKey"));
                String json = cursor.getString(cursor.getColumnIndex("json"));
                BIConstants.ConfigEntry entry = new BIConstants.ConfigEntry(key, json);
                list.add(entry);
            }
        } catch (Exception e) {
            // The exception is dropped, and the list returns with whatever rows were read before
            // it.
            String msg = "查询BI错误： " + e.getMessage();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }
}
