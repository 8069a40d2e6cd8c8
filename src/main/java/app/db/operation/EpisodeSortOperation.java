/*
 * Stores one sort direction per sid in the episodeSort table through the SqliteCallback hooks.
 * onAdd looks up the sid first, then updates or inserts its isAsc flag. onDelete reads a
 * ResultHolder whose cancelled flag chooses between clearing the table and removing one sid.
 * onQuery takes either a ResultHolder or a bare sid. It returns a Boolean: the stored flag, null
 * when no row exists, and true when the input is not a String or the read fails.
 */
package app.db.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.database.SqliteCallback;
import com.zalneren.define.DBDefine;

/**
 * 剧集排序记录实现
 */

public class EpisodeSortOperation implements SqliteCallback {
    public final String tag = "EpisodeSortOperation";

    @Override
    public boolean onAdd(SQLiteOpenHelper dbDefine, String name, Object data) {
        ServiceManager.getLogService().develop(tag, "onAddItem-->start");
        // Only TextFlagRecord payloads are handled, with text used as the sid and flag as isAsc;
        // any other payload returns false without touching the database.
        if (data instanceof DBDefine.TextFlagRecord) {
            DBDefine.TextFlagRecord sortRecord = (DBDefine.TextFlagRecord) data;
            Cursor cursor = null;
            try {
                cursor = dbDefine.getReadableDatabase().query("episodeSort", null,
                        "sid = ?", new String[]{sortRecord.text},
                        null, null, null);
                ContentValues values = new ContentValues();
                values.put("sid", sortRecord.text);
                values.put("isAsc", sortRecord.flag);
                ServiceManager.getLogService().develop(tag, "onAddItem-->sid = " + sortRecord.text + ", isAsc = " + sortRecord.flag);
                // The existence check decides between update and insert, so this method never
                // inserts a second row for a sid that already has one.
                if (cursor.moveToFirst()) {
                    dbDefine.getWritableDatabase().update("episodeSort", values,
                            "sid = ?", new String[]{sortRecord.text});
                } else {
                    dbDefine.getWritableDatabase().insert("episodeSort", null, values);
                }
                // True only means no exception was thrown; the update count and insert row id are
                // not checked, so an insert that returns -1 still reports success.
                return true;
            } catch (Exception e) {
                ServiceManager.getLogService().develop(tag, "onAddItem-->exception: " + e);
            } finally {
                // Runs on both the success and exception paths, so the cursor is released either
                // way.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    @Override
    public boolean onDelete(SQLiteOpenHelper dbDefine, String name, Object data) {
        boolean result = false;
        if (data != null && data instanceof GlobalDBDefine.ResultHolder) {
            GlobalDBDefine.ResultHolder holder = (GlobalDBDefine.ResultHolder) data;
            // cancelled set means wipe every stored preference; otherwise holder.data is taken as
            // the single sid to remove.
            if (holder.cancelled) {
                result = deleteAll(dbDefine);
            } else {
                result = deleteItem(dbDefine, holder.data);
            }
        }
        return result;
    }

    private boolean deleteItem(SQLiteOpenHelper dbDefine, Object data) {
        ServiceManager.getLogService().develop(tag, "onDeleteItem-->start");
        // Non-String data returns false; deleting a sid with no row still returns true because the
        // affected-row count is ignored.
        if (data instanceof String) {
            String sid = (String) data;
            try {
                dbDefine.getWritableDatabase().delete("episodeSort", "sid = ?", new String[]{sid});
                return true;
            } catch (Exception e) {
                ServiceManager.getLogService().develop(tag, "onDeleteItem-->exception: " + e);
            }
        }
        return false;
    }

    private boolean deleteAll(SQLiteOpenHelper dbDefine) {
        ServiceManager.getLogService().develop(tag, "onDeleteAll-->start");
        try {
            // A null where clause makes SQLite delete every row in the table.
            dbDefine.getWritableDatabase().delete("episodeSort", null, null);
            return true;
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "onDeleteAll-->exception: " + e);
        }
        return false;
    }

    @Override
    public boolean onUpdate(SQLiteOpenHelper dbDefine, String name, Object data) {
        // Updates are not handled here; changing a stored direction goes through onAdd, which
        // already overwrites an existing row.
        return false;
    }

    @Override
    public Object onQuery(SQLiteOpenHelper dbDefine, String name, Object data) {
        // Unwrapping holder.data lets callers pass either a ResultHolder or the sid itself, and
        // both reach the same lookup.
        if (data instanceof GlobalDBDefine.ResultHolder) {
            GlobalDBDefine.ResultHolder holder = (GlobalDBDefine.ResultHolder) data;
            return queryItem(dbDefine, holder.data);
        } else {
            return queryItem(dbDefine, data);
        }
    }

    private Object queryItem(SQLiteOpenHelper dbDefine, Object data) {
        ServiceManager.getLogService().develop(tag, "onQueryItem-->start");
        // Ascending is reported when nothing could be read
        Boolean result = true;
        if (data instanceof String) {
            Cursor cursor = null;
            String sid = (String) data;
            try {
                cursor = dbDefine.getReadableDatabase().query("episodeSort", null, "sid = ?", new String[]{sid}, null, null, null);
                if (cursor.moveToFirst()) {
                    // Any stored value above zero reads as ascending, e.g. 1 gives true and 0
                    // gives false.
                    result = (cursor.getInt(cursor.getColumnIndex("isAsc")) > 0);
                } else {
                    // Null lets callers tell "no direction stored" apart from an explicit
                    // descending false.
                    result = null;
                }
                return result;
            } catch (Exception e) {
                ServiceManager.getLogService().develop(tag, "onQueryItem-->exception: " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Reached when data is not a String or the query threw, so the default true is returned.
        return result;
    }
}
