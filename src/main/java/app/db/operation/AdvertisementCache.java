/*
 * Stores advertisement rows in advertisementTable by mapping each column onto a field of a Show
 * object, and serves them through the SqliteCallback add, delete and query hooks. onAdd inserts or
 * rewrites a Show keyed by its creativeId column, and readAdvertisement turns a cursor row back
 * into a Show with the same column-to-field mapping. The query and delete hooks choose their path
 * from flags on a ResultHolder: lookups by adPuttingId or over the whole table return lists, while
 * lookups by creativeId return one Show. Failures are logged and turned into false or null, and
 * onUpdate does nothing and returns false.
 */
package app.db.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lib.data.model.GlobalDBDefine.ResultHolder;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.database.SqliteCallback;

import app.content.model.ProgramModels.Show;

import java.util.ArrayList;

public class AdvertisementCache implements SqliteCallback {
    /**
     * Log tag passed to the log service in every catch block; it is a public non-final field, so
     * any holder of this object can change it.
     */
    public String tag = "AdvertisementOperation";

    /**
     * Deletes every row with no where clause; returns true even when the table was already empty,
     * and false only if opening the database or the delete throws.
     */
    private boolean deleteAll(SQLiteOpenHelper sqlHelper){
        try{
            SQLiteDatabase db = sqlHelper.getWritableDatabase();
            db.delete("advertisementTable", null, null);
        }catch (Exception e){
            ServiceManager.getLogService().develop(tag, "deleteAllAdvertisement->Exception: " + e);
            return false;
        }
        return true;
    }

    /**
     * Removes all rows whose adPuttingId equals value, binding it as a ? argument; the count of
     * removed rows is not checked, so zero matches still returns true.
     */
    private boolean deleteByPuttingId(SQLiteOpenHelper sqlHelper, String value){
        try{
            String where = String.format("%s = ?", "adPuttingId");
            String[] params = new String[]{value};

            SQLiteDatabase db = sqlHelper.getWritableDatabase();
            db.delete("advertisementTable", where, params);
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "deleteAdvertisementByPuttingId->Exception: " + e);
            return false;
        }
        return true;
    }

    /**
     * Chooses the delete path for the cancelled branch of onDelete: null or an empty string clears
     * the whole table, any other string deletes by adPuttingId, and a non-String key deletes
     * nothing and returns false. For example key "" removes all rows, while key "p1" removes only
     * rows whose adPuttingId is p1.
     */
    private boolean deleteByKey(SQLiteOpenHelper sqlHelper ,Object key){
        if(key == null) {
            return deleteAll(sqlHelper);
        }else if(key instanceof String){
            String value = (String)key;
            if(TextUtils.isEmpty(value)) {
                return deleteAll(sqlHelper);
            } else {
                return deleteByPuttingId(sqlHelper, value);
            }
        }
        return false;
    }

    /**
     * Collects every row with the given adPuttingId into a list; the list is created only after
     * moveToFirst finds a row, so no match yields null rather than an empty list, as does any
     * exception.
     */
    private Object queryByPuttingId(SQLiteOpenHelper sqlHelper, String key){
        Cursor cursor = null;
        ArrayList<Show> result = null;
        try {
            String where = String.format("%s = ?", "adPuttingId");
            String[] params = new String[] { key };

            SQLiteDatabase db = sqlHelper.getReadableDatabase();
            cursor = db.query("advertisementTable", null, where, params, null, null, null);

            if (cursor.moveToFirst()) {
                result = new ArrayList<Show>();
                do {
                    Show advertisement = readAdvertisement(cursor);
                    result.add(advertisement);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "queryAdvertisementByPuttingId->Exception: " + e);
        } finally {
            // Runs on success and failure alike so the cursor is released, including when
            // readAdvertisement throws partway through the loop.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
    /**
     * Returns only the first row matching creativeId as a single Show, or null when none matches
     * or the query throws; onAdd rewrites an existing creativeId row instead of inserting a second
     * one.
     */
    private Object queryByCreativeId(SQLiteOpenHelper sqlHelper, String key){
        Cursor cursor = null;
        Show result = null;
        try {
            String where = String.format("%s = ?", "creativeId");
            String[] params = new String[] { key };

            SQLiteDatabase db = sqlHelper.getReadableDatabase();
            cursor = db.query("advertisementTable", null, where, params, null, null, null);

            if (cursor.moveToFirst()) {
                result = readAdvertisement(cursor);
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "queryAdvertisementByPuttingId->Exception: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
    /**
     * Reads the whole table into a list in cursor order; an empty table returns null, not an empty
     * list.
     */
    private Object queryAll(SQLiteOpenHelper sqlHelper){
        Cursor cursor = null;
        ArrayList<Show> result = null;
        try {
            SQLiteDatabase db = sqlHelper.getReadableDatabase();
            cursor = db.query("advertisementTable", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                result = new ArrayList<Show>();
                do {
                    Show advertisement = readAdvertisement(cursor);
                    result.add(advertisement);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "queryAdvertisementByPuttingId->Exception: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Used by onQuery when the holder's success flag is false; any non-String key, null included,
     * returns null without touching the database.
     */
    private Object queryByCreativeKey(SQLiteOpenHelper sqlHelper, Object key){
        if(key instanceof String) {
            String creativeId = (String)key;
            return queryByCreativeId(sqlHelper, creativeId);
        }
        return null;
    }
    /**
     * Used by onQuery when success is true: null reads the whole table, a String reads by
     * adPuttingId, and other types return null. Unlike deleteByKey, an empty string is passed on
     * as an adPuttingId value rather than meaning the whole table.
     */
    private Object queryByKey(SQLiteOpenHelper sqlHelper, Object key){
        if(key == null) {
            return queryAll(sqlHelper);
        }else if(key instanceof String){
            return queryByPuttingId(sqlHelper, (String)key);
        }
        return null;
    }

    /**
     * Builds a Show from the cursor's current row, reusing Show fields as holders for
     * advertisement columns: title holds adPuttingId, author holds creativeId, homepage holds
     * template, and the url fields hold specificationId, specificationName, adUrl and imgFormat.
     * This mapping must stay identical to the ContentValues keys in onAdd, or rows read back into
     * the wrong fields. It does not move the cursor; the callers do.
     */
    private Show readAdvertisement(Cursor cursor) {
        Show advertisement = new Show();
        advertisement.title = cursor.getString(cursor.getColumnIndex("adPuttingId"));
        advertisement.startedAt = cursor.getLong(cursor.getColumnIndex("startTime"));
        advertisement.endedAt = cursor.getLong(cursor.getColumnIndex("EndTime"));
        advertisement.homepage = cursor.getString(cursor.getColumnIndex("template"));
        advertisement.author = cursor.getString(cursor.getColumnIndex("creativeId"));
        advertisement.posterUrl = cursor.getString(cursor.getColumnIndex("specificationId"));
        advertisement.thumbUrl = cursor.getString(cursor.getColumnIndex("specificationName"));
        advertisement.bannerUrl = cursor.getString(cursor.getColumnIndex("adUrl"));
        advertisement.logoUrl = cursor.getString(cursor.getColumnIndex("imgFormat"));
        return advertisement;
    }

    /**
     * Expects a ResultHolder: when cancelled is true its data goes through deleteByKey (table-wide
     * or by adPuttingId), otherwise data is treated as a creativeId. The table argument is
     * ignored, and a key that is not a ResultHolder returns false.
     */
    @Override
    public boolean onDelete(SQLiteOpenHelper sqlHelper, String table, Object key) {
        if (key instanceof ResultHolder) {
            ResultHolder holder = (ResultHolder)key;
            return holder.cancelled?deleteByKey(sqlHelper, holder.data): deleteByCreativeId(sqlHelper, holder.data);
        }

        return false;
    }

    /**
     * Deletes rows whose creativeId equals the String key and returns true whether or not any row
     * matched; a non-String key returns false.
     */
    private boolean deleteByCreativeId(SQLiteOpenHelper sqlHelper, Object key){
        try {
            if(key instanceof String) {
                String value = (String) key;
                String where = String.format("%s = ?", "creativeId");
                String[] params = new String[]{value};

                SQLiteDatabase db = sqlHelper.getWritableDatabase();
                db.delete("advertisementTable", where, params);
                return true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "onDeleteItem->Exception: " + e);
            return false;
        }
        return false;
    }

    /**
     * Updating is not handled here and always reports false; onAdd already covers updates by
     * rewriting an existing creativeId row.
     */
    @Override
    public boolean onUpdate(SQLiteOpenHelper sqlHelper, String table, Object item) {
        return false;
    }

    /**
     * Inserts or replaces one Show, keyed by its author field stored as creativeId. It first
     * queries for a row with that creativeId; if one exists, all columns are overwritten by
     * update, otherwise a new row is inserted. success becomes true only when update touches at
     * least one row or insert returns a row id of 0 or more, since insert reports failure as -1
     * instead of throwing.
     */
    @Override
    public boolean onAdd(SQLiteOpenHelper sqlHelper, String table, Object item) {
        if(!(item instanceof Show)){
            return false;
        }

        Show advertisement = (Show)item;
        boolean success = false;
        Cursor cursor = null;
        try {
            ContentValues value = new ContentValues();
            value.put("adPuttingId",      advertisement.title);
            value.put("startTime",        advertisement.startedAt);
            value.put("EndTime",          advertisement.endedAt);
            value.put("template",         advertisement.homepage);
            value.put("creativeId",       advertisement.author);
            value.put("specificationId",  advertisement.posterUrl);
            value.put("specificationName",advertisement.thumbUrl);
            value.put("adUrl",            advertisement.bannerUrl);
            value.put("imgFormat",        advertisement.logoUrl);

            // The same where clause and params serve both the existence query and the update, so
            // the update targets exactly the rows that were found.
            String where = String.format("%s = ?", "creativeId");
            String[] params = new String[] { advertisement.author };
            cursor = sqlHelper.getReadableDatabase().query("advertisementTable", null, where, params, null, null, null);

            if(cursor.moveToFirst()) {
                SQLiteDatabase db = sqlHelper.getWritableDatabase();
                int n = db.update("advertisementTable", value, where, params);
                if (n > 0) {
                    success = true;
                }
            }else{
                SQLiteDatabase db = sqlHelper.getWritableDatabase();
                long id = db.insert("advertisementTable", null, value);
                if (id >= 0) {
                    success = true;
                }
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "onAddItem->Exception: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return success;
    }

    /**
     * Chooses the lookup from the holder's success flag: true returns a list by adPuttingId or of
     * the whole table, and false returns one Show by creativeId. For example, success=true with
     * data null returns every row, while success=false with data "c9" returns the Show whose
     * creativeId is c9, or null.
     */
    @Override
    public Object onQuery(SQLiteOpenHelper sqlHelper, String table, Object param) {
        Object result = null;
        if(param != null&&param instanceof ResultHolder) {
            ResultHolder holder = (ResultHolder)param;
            result = holder.success?queryByKey(sqlHelper, holder.data):queryByCreativeKey(sqlHelper, holder.data);
        }
        return result;
    }
}
