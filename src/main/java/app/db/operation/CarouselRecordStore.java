/*
 * Keeps a capped history of carousel channel records in an SQLite table, one row per channelSid,
 * behind the generic add, delete, update and query callbacks. Each callback checks the runtime
 * type and flags of its argument and hands off to one private helper. Each helper runs in its own
 * transaction, logs and swallows exceptions, and reports failure as false, null or a partial list.
 * Adds act as an upsert that only moves a row forward in time, and they evict the oldest row once
 * the table is full.
 */
package app.db.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.database.SqliteCallback;
import com.zalneren.define.DBDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播记录数据库操作
 */
public class CarouselRecordStore implements SqliteCallback{
    public static final String TAG = "CarouselRecordOperation";
    /**
     * Row cap checked only in insertRecord when a new channelSid arrives; updating an existing row
     * never counts against it.
     */
    public static final int MAX_RECORD_COUNT = 50;//最大记录数

    @Override
    public boolean onAdd(SQLiteOpenHelper helper, String tableName, Object libData) {
        boolean result = false;
        if (libData instanceof List) {
            List<DBDefine.CarouselRecordInfo> list = (List<DBDefine.CarouselRecordInfo>) libData;
            for (int i = 0; i < list.size(); i++) {
                result = insertRecord(helper, tableName, list.get(i));
            }
        } else if (libData instanceof DBDefine.CarouselRecordInfo) {
            result = insertRecord(helper, tableName, (DBDefine.CarouselRecordInfo) libData);
        }
        return result;
    }

    @Override
    public boolean onDelete(SQLiteOpenHelper helper, String tableName, Object delete) {
        if (delete instanceof GlobalDBDefine.ResultHolder) {
            GlobalDBDefine.ResultHolder holder = (GlobalDBDefine.ResultHolder) delete;
            if (holder.cancelled) {
                return deleteAllRecords(helper, tableName);
            } else if (holder.data instanceof String) {
                return deleteRecordBySid(helper, tableName, (String) holder.data);
            }
        }
        return false;
    }



    @Override
    public boolean onUpdate(SQLiteOpenHelper helper, String tableName, Object libData) {
        boolean result = false;
        if(libData instanceof List) {
            List<DBDefine.CarouselRecordInfo> list = (List<DBDefine.CarouselRecordInfo>) libData;
            for(int i = 0; i < list.size(); i++) {
                result = updateRecord(helper, tableName, list.get(i));
            }
        } else if (libData instanceof DBDefine.CarouselRecordInfo) {
            result = updateRecord(helper, tableName, (DBDefine.CarouselRecordInfo) libData);
        }
        return result;
    }

    @Override
    public Object onQuery(SQLiteOpenHelper helper, String tableName, Object query) {
        if (query instanceof GlobalDBDefine.ResultHolder) {
            GlobalDBDefine.ResultHolder holder = (GlobalDBDefine.ResultHolder) query;
            if (holder.success) {
                return queryAllRecords(helper, tableName);
            } else if (holder.data == null) {
                return queryLastRecord(helper, tableName);
            } else if (holder.data instanceof String) {
                return queryRecordBySid(helper, tableName, (String)holder.data);
            }
        }
        return null;
    }

    /**
     * Inserts or refreshes the row for recordInfo.channelSid and returns true whenever no
     * exception occurs, even when nothing was written.
     */
    private boolean insertRecord(SQLiteOpenHelper helper, String tableName, DBDefine.CarouselRecordInfo recordInfo) {
        boolean result = false;
        if (recordInfo == null) {
            return false;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = null;
        db.beginTransaction();
        ContentValues values = toContentValues(recordInfo);
        try {
            cursor = db.query(tableName, null, "channelSid = ?", new String[] {recordInfo.channelSid}, null, null, null);
            // An existing row is replaced only by a strictly newer record. With a stored timeStamp
            // of 100, an incoming 120 updates the row, while 100 or 90 leaves it untouched and
            // still returns true.
            if (cursor.moveToFirst()) {
                long lTimeStamp = cursor.getLong(cursor.getColumnIndex("timeStamp"));
                if (recordInfo.timeStamp > lTimeStamp) {
                    updateRecord(helper, tableName, recordInfo);
                }
            } else {
                // Closes the lookup cursor before the variable is reused; the finally block only
                // closes the cursor the variable holds last.
                cursor.close();
                cursor = db.query(tableName, new String[] {"timeStamp", "channelSid"},
                        null, null, null, null, "timeStamp asc");
                // Rows are sorted oldest first, so the first row is the one evicted. With 50 rows
                // stored, the oldest is deleted and the insert brings the count back to 50. With
                // 49 rows, nothing is deleted and the table grows to 50.
                if (cursor.moveToFirst() && cursor.getCount() >= MAX_RECORD_COUNT) {
                    deleteRecordBySid(helper, tableName, cursor.getString(cursor.getColumnIndex("channelSid")));
                }
                db.insert(tableName, null, values);
            }
            // The eviction and insert commit together only when success is marked here; if an
            // exception skips this call, endTransaction rolls them back.
            db.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "addOneRecord::Exception: " + e);
            result = false;
        } finally {
            db.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Overwrites every column of the row matching channelSid. The update count is not checked, so
     * true means only that no exception was thrown, including when no row matched.
     */
    private boolean updateRecord(SQLiteOpenHelper helper, String tableName, DBDefine.CarouselRecordInfo recordInfo) {
        boolean result = false;
        if (recordInfo != null) {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = toContentValues(recordInfo);
            try {
                db.update(tableName, values, "channelSid = ?", new String[] {recordInfo.channelSid});
                db.setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                ServiceManager.getLogService().develop(TAG, "updateOneRecord::Exception: " + e);
                result = false;
            } finally {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * Returns the record with the largest timeStamp, or null for an empty table or an exception.
     */
    private DBDefine.CarouselRecordInfo queryLastRecord(SQLiteOpenHelper helper, String tableName) {
        DBDefine.CarouselRecordInfo recordInfo = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, null, "", null, null, null, " timeStamp desc ");
            if (cursor.moveToFirst()) {
                recordInfo = cursorToRecord(cursor);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "queryLastRecord Exception:: " + e);
        } finally {
            db.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        return recordInfo;
    }

    /**
     * An empty table gives an empty list, never null. On an exception, the list holds whatever
     * rows were read before it.
     */
    private List<DBDefine.CarouselRecordInfo> queryAllRecords(SQLiteOpenHelper helper, String tableName) {
        List<DBDefine.CarouselRecordInfo> list = new ArrayList<DBDefine.CarouselRecordInfo>();
        DBDefine.CarouselRecordInfo recordInfo = null;
        Cursor cursor = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        db.beginTransaction();
        try {
            cursor = db.query(tableName, null, null, null, null, null, "timeStamp desc");
            if(cursor.moveToFirst()) {
                // Advances the cursor by hand after each read, so each row is visited once for
                // getCount iterations.
                for(int i = 0; i < cursor.getCount(); i++) {
                    recordInfo = cursorToRecord(cursor);
                    if(recordInfo != null) {
                        list.add(recordInfo);
                    }
                    cursor.moveToNext();
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "queryAllRecord::Exception: " + e);
        } finally {
            db.endTransaction();
            if(cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private boolean deleteAllRecords(SQLiteOpenHelper helper, String tableName) {
        boolean result = false;
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(tableName, null, null);
            db.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "deleteAllRecord::Exception: " + e);
            result = false;
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Returns the first row whose channelSid equals sid, or null when none matches or the query
     * fails.
     */
    private DBDefine.CarouselRecordInfo queryRecordBySid(SQLiteOpenHelper helper, String tableName, String sid) {
        DBDefine.CarouselRecordInfo recordInfo = null;
        Cursor cursor = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        db.beginTransaction();
        try {
            cursor = db.query(tableName, null, "channelSid = ?", new String[]{sid}, null, null, null);
            if (cursor.moveToFirst()) {
                recordInfo = cursorToRecord(cursor);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "queryOneRecord Exception:: " + e);
        } finally {
            db.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        return recordInfo;
    }

    /**
     * A null or empty sid deletes nothing and returns false. Otherwise the method returns true
     * when the delete runs without an exception, whether or not a row matched.
     */
    private boolean deleteRecordBySid(SQLiteOpenHelper helper, String tableName, String sid) {
        boolean result = false;
        if (!TextUtils.isEmpty(sid)) {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            try {
                db.delete(tableName, "channelSid = ?", new String[]{sid});
                db.setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                ServiceManager.getLogService().develop(TAG, "deleteOneRecord::Exception: " + e);
                result =  false;
            } finally {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * Reads the cursor's current row by column name, so the caller must already have positioned
     * the cursor on a row. Returns null only for a null cursor.
     */
    private DBDefine.CarouselRecordInfo cursorToRecord(Cursor cursor) {
        if(cursor == null) {
            return null;
        }
        DBDefine.CarouselRecordInfo recordInfo = new DBDefine.CarouselRecordInfo();
        recordInfo.contentType = cursor.getString(cursor.getColumnIndex("contentType"));
        recordInfo.linkType = cursor.getInt(cursor.getColumnIndex("linkType"));
        recordInfo.groupCode = cursor.getString(cursor.getColumnIndex("groupCode"));
        recordInfo.groupName = cursor.getString(cursor.getColumnIndex("groupName"));
        recordInfo.channelType = cursor.getString(cursor.getColumnIndex("channelType"));
        recordInfo.channelCode = cursor.getString(cursor.getColumnIndex("channelCode"));
        recordInfo.channelName = cursor.getString(cursor.getColumnIndex("channelName"));
        recordInfo.channelSid = cursor.getString(cursor.getColumnIndex("channelSid"));
        recordInfo.channelNum = cursor.getString(cursor.getColumnIndex("channelNum"));
        recordInfo.programName = cursor.getString(cursor.getColumnIndex("programName"));
        recordInfo.programSid = cursor.getString(cursor.getColumnIndex("programSid"));
        recordInfo.imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
        recordInfo.timeStamp = cursor.getLong(cursor.getColumnIndex("timeStamp"));
        return recordInfo;
    }

    /**
     * Inverse of cursorToRecord over the same thirteen columns. channelSid is included, so an
     * update rewrites the key column with its unchanged value.
     */
    private ContentValues toContentValues(DBDefine.CarouselRecordInfo recordInfo) {
        ContentValues values = new ContentValues();
        values.put("contentType", recordInfo.contentType);
        values.put("linkType", recordInfo.linkType);
        values.put("groupCode", recordInfo.groupCode);
        values.put("groupName", recordInfo.groupName);
        values.put("channelType", recordInfo.channelType);
        values.put("channelCode", recordInfo.channelCode);
        values.put("channelName", recordInfo.channelName);
        values.put("channelSid", recordInfo.channelSid);
        values.put("channelNum", recordInfo.channelNum);
        values.put("programName", recordInfo.programName);
        values.put("programSid", recordInfo.programSid);
        values.put("imgUrl", recordInfo.imgUrl);
        values.put("timeStamp", recordInfo.timeStamp);
        return values;
    }
}
