/*
 * Stores followed stars per user in the starAttention_new table, capped at 200 rows per user,
 * behind the generic SqliteCallback add, delete, query and update entry points. Each entry point
 * checks the type and flags of its argument and routes to one helper. Every helper filters its SQL
 * by the id from CommonUtil.getAccountOrUserId, except queryAll, which can be given an explicit
 * id. On both write and read, DetailRecord.sid maps to the starName column and title maps to the
 * starSid column. Errors are logged and returned as false or null rather than thrown.
 */
package app.db.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.common2.CommonUtil;
import com.lib.data.model.GlobalDBDefine.ResultHolder;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.database.SqliteCallback;
import com.zalneren.define.DBDefine.DetailRecord;

import java.util.ArrayList;

public class StarAttentionOperation implements SqliteCallback {
    /**
     * Tag passed to the log service with each exception message below.
     */
    public String logTag = "StarAttentionOperation";

    @Override
    public boolean onAdd(SQLiteOpenHelper creator, String tableName, Object data) {
        boolean result = false;
        try {
            if (data instanceof DetailRecord) {
                result = addStar(creator, (DetailRecord) data);
            } else if (data instanceof ArrayList) {
                result = addStarList(creator, (ArrayList<DetailRecord>) data);
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "onAddItem->Exception: " + e.toString());
        }
        return result;
    }

    @Override
    public boolean onDelete(SQLiteOpenHelper creator, String tableName, Object query) {
        if (null != query && query instanceof ResultHolder) {
            ResultHolder temp = (ResultHolder) query;
            if (temp.cancelled) {
                return deleteAll(creator);
            } else {
                return deleteStar(creator, temp.data);
            }
        }
        return false;
    }

    @Override
    public Object onQuery(SQLiteOpenHelper creator, String tableName, Object temp) {
        if (temp instanceof ResultHolder) {
            ResultHolder holder = (ResultHolder)temp;
            if(holder.success){
                // holder.message carries an optional user id. An empty or null message falls back
                // to the current account-or-user id, so a caller can read the list stored under
                // another id.
                String id = holder.message;
                if(TextUtils.isEmpty(id)){
                    id = CommonUtil.getAccountOrUserId();
                }
                return queryAll(creator, id);
            }else {
                return queryStar(creator, holder.data);
            }
        } else {
            return hasData(creator);
        }
    }

    @Override
    public boolean onUpdate(SQLiteOpenHelper creator, String tableName, Object data) {
        if (data instanceof DetailRecord) {
            String userId = CommonUtil.getAccountOrUserId();
            DetailRecord detailRecord = (DetailRecord) data;
            ContentValues values = new ContentValues();
            // sid is written to starName, the same column mapping addStar uses.
            values.put("starName", detailRecord.sid);
            values.put("imgUrl", detailRecord.imgUrl);
            values.put("userId", userId);

            Cursor cursor = null;
            try {
                SQLiteDatabase database = creator.getReadableDatabase();
                cursor = database.query("starAttention_new", null, "starSid = ? and userId = ?"
                        , new String[]{detailRecord.title, userId}, null, null, null);
                // The update runs only when the lookup finds a row, so an unknown star is never
                // inserted here.
                if (cursor.moveToFirst()) {
                    creator.getWritableDatabase().update("starAttention_new", values, "starSid = ? and userId = ?"
                            , new String[]{detailRecord.title, userId});
                }

            } catch (Exception e) {
                ServiceManager.getLogService().develop(logTag, "onUpdateItem->Exception: " + e.toString());
                return false;
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return true;
    }

    /**
     * data is the starSid to remove for the current user. A non-String argument deletes nothing
     * and still returns true. Deleting a starSid that is not stored also returns true, because the
     * count of affected rows is ignored.
     */
    public boolean deleteStar(SQLiteOpenHelper creator, Object data) {
        if (data instanceof String) {
            String userId = CommonUtil.getAccountOrUserId();
            String starSid = (String) data;
            try {
                creator.getWritableDatabase().delete("starAttention_new", " starSid = ? and userId = ?",
                        new String[]{starSid, userId});
            } catch (Exception e) {
                ServiceManager.getLogService().develop(logTag, "onDeleteItem->Exception: " + e.toString());
                return false;
            }
        }
        return true;
    }

    /**
     * Removes only the current user's rows and keeps rows of other user ids. Returns false if the
     * database cannot be opened or the delete throws.
     */
    public boolean deleteAll(SQLiteOpenHelper creator) {
        boolean result = false;
        String userId = CommonUtil.getAccountOrUserId();
        try {
            SQLiteDatabase database = creator.getWritableDatabase();
            database.delete("starAttention_new", "userId = ?", new String[]{userId});
            result = true;
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "onDeleteAll->Exception: " + e.toString());
        }
        return result;
    }

    /**
     * Uses CommonUtil.getAccountOrUserId, the same user id the other methods write under.
     */
    private boolean hasData(SQLiteOpenHelper creator) {
        boolean result = false;
        Cursor cursor = null;
        try {
            String userId = CommonUtil.getAccountOrUserId();
            cursor = creator.getReadableDatabase().query("starAttention_new", null, "userId = ? "
                    , new String[]{userId}, null, null, null);
            // One row for the user is enough; the cursor is only counted, never read.
            if (cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "getQueryMacData->Exception: " + e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Looks up one star of the current user by starSid and copies its columns back into a
     * DetailRecord, reversing addStar's mapping. Returns null for a non-String key, no match, or a
     * database error.
     */
    private Object queryStar(SQLiteOpenHelper creator, Object data) {
        if (data instanceof String) {
            String userId = CommonUtil.getAccountOrUserId();
            String starSid = (String) data;

            Cursor cursor = null;
            try {
                SQLiteDatabase database = creator.getReadableDatabase();

                cursor = database.query("starAttention_new", null, "starSid = ? and userId = ?",
                        new String[]{starSid, userId}, null, null, null);
                // The loop returns on its first pass, so at most one row is read even if
                // duplicates exist, and the finally block still closes the cursor.
                while (cursor.moveToNext()) {
                    DetailRecord detailRecord = new DetailRecord();
                    String starName = cursor.getString(cursor.getColumnIndex("starName"));
                    String starId = cursor.getString(cursor.getColumnIndex("starSid"));
                    String starImg = cursor.getString(cursor.getColumnIndex("imgUrl"));
                    long time = cursor.getLong(cursor.getColumnIndex("updateTimeStamp"));

                    detailRecord.sid = starName;
                    detailRecord.title = starId;
                    detailRecord.imgUrl = starImg;
                    detailRecord.addTime = time;
                    return detailRecord;
                }
            } catch (Exception e) {
                ServiceManager.getLogService().develop(logTag, "onQueryItem->Exception: " + e.toString());
                return null;
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * data here is the user id to filter on, not a star key. Rows come back newest first by
     * updateTimeStamp. No rows gives an empty list, while an exception gives null, and callers of
     * onQuery must tell these apart.
     */
    private Object queryAll(SQLiteOpenHelper creator, String data) {
        Cursor cursor = null;
        ArrayList<DetailRecord> records = new ArrayList<>();
        try {
            SQLiteDatabase readableDatabase = creator.getReadableDatabase();
            cursor = readableDatabase.query("starAttention_new", null, "userId = ?", new String[]{data}, null, null,
                    "updateTimeStamp desc");
            while (cursor.moveToNext()) {
                DetailRecord tempRecord = new DetailRecord();
                String starName = cursor.getString(cursor.getColumnIndex("starName"));
                String starId = cursor.getString(cursor.getColumnIndex("starSid"));
                String starImg = cursor.getString(cursor.getColumnIndex("imgUrl"));
                long time = cursor.getLong(cursor.getColumnIndex("updateTimeStamp"));
                tempRecord.sid = starName;
                tempRecord.title = starId;
                tempRecord.imgUrl = starImg;
                tempRecord.addTime = time;

                records.add(tempRecord);
            }
            return records;
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "onQueryAll->Exception: " + e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Inserts or refreshes one followed star for the current user and keeps the 200-row cap by
     * evicting the oldest row. An existing row is rewritten only when the new addTime is later,
     * yet true is returned either way. For a new star the result is false only when the cap is
     * reached and the record is older than every stored row, or when the database throws.
     */
    private boolean addStar(SQLiteOpenHelper creator, DetailRecord data) {
        String userId = CommonUtil.getAccountOrUserId();
        ContentValues values = new ContentValues();
        values.put("starName", data.sid);
        values.put("starSid", data.title);
        values.put("imgUrl", data.imgUrl);
        values.put("userId", userId);
        // addTime is stored as updateTimeStamp. That column drives both the newer-wins check and
        // the eviction order.
        values.put("updateTimeStamp", data.addTime);
        Cursor cursor = null;
        try {
            SQLiteDatabase readableDatabase = creator.getReadableDatabase();
            cursor = readableDatabase.query("starAttention_new", null,
                    " starSid = ? and userId = ?",
                    new String[]{data.title, userId}, null, null, null);
            if (cursor.moveToFirst()) {
                //有数据
                long lastTime = cursor.getLong(cursor.getColumnIndex("updateTimeStamp"));
                // Example: with 5000 stored, an incoming 4000 leaves the row untouched, while an
                // incoming 6000 overwrites all five columns in values.
                if (data.addTime > lastTime) {
                    creator.getWritableDatabase().update("starAttention_new", values, " starSid = ? and userId = ?",
                            new String[]{data.title, userId});
                }
                return true;
            } else {
                boolean setLastResult = true;
                // The first cursor is closed before the variable is reused, because the finally
                // block only closes the latest cursor.
                cursor.close();
                // Ascending order puts the oldest row first, and that row is the one considered
                // for eviction.
                cursor = readableDatabase.query("starAttention_new", null, "userId = ?",
                        new String[]{userId}, null, null, "updateTimeStamp asc");
                //数据超过了200
                if (cursor.getCount() >= 200) {
                    if (cursor != null && cursor.moveToFirst()) {
                        long lastTime = cursor.getLong(cursor.getColumnIndex("updateTimeStamp"));
                        // Example: with 200 rows whose oldest timestamp is 1000, an addTime of 900
                        // is rejected and nothing changes. An addTime of 1500 deletes that oldest
                        // star, and the insert brings the count back to 200.
                        if (data.addTime < lastTime) {
                            setLastResult = false;
                        } else {
                            String starSid = cursor.getString(cursor.getColumnIndex("starSid"));
                            creator.getWritableDatabase().delete("starAttention_new", "starSid = ? and userId = ? "
                                    , new String[]{starSid, userId});
                        }
                    }
                }
                if (setLastResult) {
                    // The returned row id is ignored, so true is reported as soon as the insert
                    // call returns.
                    creator.getWritableDatabase().insert("starAttention_new", null, values);
                    return true;
                }
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "addOneStar->Exception: " + e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Runs every addStar inside one transaction on the writable database, so the per-row reads and
     * writes commit together. A single rejected record makes the result false but does not roll
     * back the others. An exception ends the transaction without committing it.
     */
    private boolean addStarList(SQLiteOpenHelper creator, ArrayList<DetailRecord> data) {
        boolean result = false;
        SQLiteDatabase database = null;
        try {
            database = creator.getWritableDatabase();
            database.beginTransaction();
            try {
                boolean allAdded = true;
                for (DetailRecord temp : data) {
                    if (!addStar(creator, temp)) {
                        allAdded = false;
                    }
                }
                database.setTransactionSuccessful();
                result = allAdded;
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "addStarList::Exception = " + e.toString());
        }
        return result;
    }
}
