/*
 * Caches app-store recommendation records in appStoreRecTable, mapping the sid, packageName,
 * imageUrl and title columns onto a Record's type, extra, url and key fields. onAdd inserts or
 * rewrites a row by sid, and onUpdate rewrites the row with a matching sid. onDelete either clears
 * the table or removes one sid, depending on a ResultHolder's cancelled flag, and onQuery returns
 * either all records or the one for a package name. Errors are printed as stack traces and
 * reported as false or null, and the table argument of each hook is ignored in favor of the fixed
 * table name.
 */
package app.db.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lib.data.model.GlobalDBDefine.ResultHolder;
import com.lib.tc.storage.database.SqliteCallback;

import app.content.model.ContentStore.Record;

import java.util.ArrayList;

public class AppStoreRecCache implements SqliteCallback{

    /**
     * Clears the table with a raw DELETE; returns true even if there were no rows, and false only
     * when the statement throws.
     */
    private boolean deleteAll(SQLiteOpenHelper sqlHelper){
        try {
            SQLiteDatabase db = sqlHelper.getWritableDatabase();
            db.execSQL("DELETE FROM appStoreRecTable");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    /**
     * Removes the rows with this sid, passing it as a bound argument to execSQL. A non-String sid
     * skips the delete entirely and still returns true, so true does not prove a row was removed.
     */
    private boolean deleteBySid(SQLiteOpenHelper sqlHelper, Object sid){
        if(sid instanceof String) {
            try {
                SQLiteDatabase db = sqlHelper.getWritableDatabase();
                db.execSQL("DELETE FROM appStoreRecTable where sid= ?", new Object[] { sid });
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Returns every row as a list, using getCount to drive the loop and moveToNext to advance; for
     * example, three rows give three Records in cursor order. An empty table gives an empty list,
     * and only an exception gives null.
     */
    private Object queryAll(SQLiteOpenHelper sqlHelper){
        Cursor cursor = null;
        ArrayList<Record> records = null;
        try {
            SQLiteDatabase db = sqlHelper.getReadableDatabase();

            String sql = null;
            String[] selectionArgs = null;
            cursor = db.query("appStoreRecTable",
                    new String[] {
                            "sid",
                            "packageName",
                            "imageUrl",
                            "title" },
                    sql,
                    selectionArgs,
                    null,
                    null,
                    null);
            // On an empty cursor moveToFirst returns false, but count is then 0, so the loop body
            // never reads a row.
            cursor.moveToFirst();
            int count = cursor.getCount();
            records = new ArrayList<Record>();
            for (int i = 0; i < count; i++) {
                Record record = new Record();
                record.type = (cursor
                        .getString(cursor
                                .getColumnIndex("sid")));
                record.extra = (cursor
                        .getString(cursor
                                .getColumnIndex("packageName")));
                record.url = (cursor
                        .getString(cursor
                                .getColumnIndex("imageUrl")));
                record.key = (cursor
                        .getString(cursor
                                .getColumnIndex("title")));
                records.add(record);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return records;
    }

    /**
     * Returns the first Record whose packageName matches, or null when none matches; a non-String
     * argument fails the cast and returns null.
     */
    private Object queryByPackageName(SQLiteOpenHelper sqlHelper, Object packageName) {
        Cursor cursor = null;
        Record record = null;
        try {
            SQLiteDatabase db = sqlHelper.getReadableDatabase();
            String sql = "packageName" + "=?";
            String[] selectionArgs = new String[]{(String) packageName};
            cursor = db.query("appStoreRecTable", new String[]{"sid", "packageName", "imageUrl", "title"}, sql, selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                record = new Record();
                record.type = (cursor
                        .getString(cursor
                                .getColumnIndex("sid")));
                record.extra = (cursor
                        .getString(cursor
                                .getColumnIndex("packageName")));
                record.url = (cursor
                        .getString(cursor
                                .getColumnIndex("imageUrl")));
                record.key = (cursor
                        .getString(cursor
                                .getColumnIndex("title")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return record;
    }

    /**
     * cancelled true clears the whole table and ignores holder.data; otherwise data is the sid to
     * remove. Keys that are not a ResultHolder return false.
     */
    @Override
    public boolean onDelete(SQLiteOpenHelper sqlHelper, String table, Object key) {
        if(key!=null&& key instanceof ResultHolder) {
            ResultHolder holder = (ResultHolder)key;
            return holder.cancelled?deleteAll(sqlHelper):deleteBySid(sqlHelper, holder.data);
        }
        return false;
    }

    @Override
    public Object onQuery(SQLiteOpenHelper sqlHelper, String table, Object param) {
        Object result = null;
        if(param instanceof ResultHolder){
            ResultHolder holder = (ResultHolder)param;
            // success returns every row as a list; otherwise the Record from queryByPackageName
            // is returned.
            result = holder.success?queryAll(sqlHelper):queryByPackageName(sqlHelper, holder.data);
        }
        return result;
    }

    /**
     * Casts value to Record, so any other type throws ClassCastException, which is caught and
     * returned as false. It overwrites all four columns of the rows whose sid equals record.type;
     * the affected-row count is not checked, so a missing sid still returns true and nothing is
     * inserted.
     */
    @Override
    public boolean onUpdate(SQLiteOpenHelper sqlHelper, String table, Object value) {
        try {
            Record record = (Record)value;
            ContentValues contentValues = new ContentValues();
            contentValues.put(
                    "imageUrl",
                    record.url);
            contentValues.put(
                    "packageName",
                    record.extra);
            contentValues.put(
                    "sid",
                    record.type);
            contentValues.put(
                    "title",
                    record.key);
            String where = "sid"
                    + "= ?";
            SQLiteDatabase db = sqlHelper.getWritableDatabase();
            db.update("appStoreRecTable", contentValues,
                    where, new String[] { record.type });
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Inserts or rewrites by sid: the four columns are built once, then a lookup decides between
     * update and insert, so adding the same sid a second time rewrites the existing row instead of
     * adding another. As in onUpdate, a non-Record value fails the cast and returns false; true
     * means only that no exception occurred, since the update count and insert row id are not
     * examined.
     */
    @Override
    public boolean onAdd(SQLiteOpenHelper sqlHelper, String table, Object value) {
        Cursor cursor = null;
        try {
            Record record = (Record)value;
            ContentValues contentValues = new ContentValues();
            contentValues.put(
                    "imageUrl",
                    record.url);
            contentValues.put(
                    "packageName",
                    record.extra);
            contentValues.put(
                    "sid",
                    record.type);
            contentValues.put(
                    "title",
                    record.key);

            SQLiteDatabase db = sqlHelper.getReadableDatabase();
            String sql = "sid" + " = ?";
            String[] selectionArgs = new String[] { record.type };
            // Only sid is projected because this cursor serves only to test whether the row
            // exists.
            cursor = db.query("appStoreRecTable",
                    new String[] { "sid" },
                    sql, selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                db = sqlHelper.getWritableDatabase();
                db.update("appStoreRecTable", contentValues,
                        "sid"
                                + " = ?",
                        new String[] { record.type });
            } else {
                db = sqlHelper.getWritableDatabase();
                db.insert("appStoreRecTable", null, contentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closes the existence-check cursor on every path, including the return from the catch
            // block.
            if(cursor!=null){
                cursor.close();
            }
        }
        return true;
    }
}
