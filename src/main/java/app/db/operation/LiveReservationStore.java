/*
 * Stores live-program reservations in the SQLite table liveReservation_new as a SqliteCallback,
 * with each row keyed by the pair of sid column and userId column. The callback entry points
 * inspect the runtime type of the target object and route to private helpers: onAdd writes one
 * LiveItem2 or a list of them, onDelete removes one row or all of the current user's rows, and
 * onQuery returns a list, a single item or a boolean. Reads and deletes always scope rows to the
 * id returned by CommonUtil.getAccountOrUserId, while a write uses the item's own userId when it
 * is set. Every helper catches its own exceptions, logs them, and reports failure as false or null
 * instead of throwing.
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

import app.common2.CommonUtil;
import app.content.model.LiveContent.LiveItem2;
import app.history.cache.MatchDataUtil;

import java.util.ArrayList;
import java.util.Map;

public class LiveReservationStore implements SqliteCallback {

    /**
     * Tag passed to the develop log for every message from this class.
     */
    public final String logTag = "LiveReservationOperation";

    /**
     * Column names of liveReservation_new; the LiveItem2 fields written to each column are fixed
     * by reserveOne and read back in the same pairing by the two query methods, so a column change
     * must be made in all three places. ITEM_SID is also the key queryFromMap reads from a
     * caller's map.
     */
    public final String isHd = "isHD";
    public final static String ITEM_SID = "sid";
    public final String contentType = "contentType";
    public final String title = "title";
    public final String channelCode = "channelCode";
    public final String score = "score";
    public final String imageUrl = "imgUrl";
    public final String duration = "duration";
    public final String status = "status";
    public final String startTimestamp = "startTimestamp";
    public final String endTimestamp = "endTimestamp";
    public final String playDate = "playDate";
    public final String lookBackTime = "lookBackTime";
    public final String tagName = "tagName";
    public final String userId = "userId";
    public final String liveType = "liveType";
    public final String liveCode = "liveCode";


    public LiveReservationStore() {

    }

    @Override
    public boolean onAdd(SQLiteOpenHelper dbService, String tableName, Object target) {

        // A single LiveItem2 is upserted; an ArrayList is cast unchecked and written in one
        // transaction; any other target, including null, returns false.
        if (target instanceof LiveItem2) {
            LiveItem2 item = (LiveItem2) target;
            return reserveOne(dbService, item);
        } else if (target instanceof ArrayList) {
            ArrayList<LiveItem2> itemList = (ArrayList<LiveItem2>) target;
            return reserveList(dbService, itemList);
        }
        return false;
    }

    @Override
    public boolean onDelete(SQLiteOpenHelper dbService, String tableName, Object target) {
        if (target == null) {
            return false;
        }
        if (!(target instanceof GlobalDBDefine.ResultHolder)) {
            return false;
        }
        GlobalDBDefine.ResultHolder temp = (GlobalDBDefine.ResultHolder) target;
        // A cancelled holder means delete every row for the current user, ignoring holder.data.
        if (temp.cancelled) {
            return removeAllReservations(dbService);
        }
        Object object = temp.data;
        // Otherwise holder.data must be a LiveItem2 for anything to be removed; other types fall
        // through to false.
        return removeReservation(dbService, object);
    }

    @Override
    public boolean onUpdate(SQLiteOpenHelper dbService, String tableName, Object target) {
        // Updates are not handled through this entry point; onAdd already updates an existing row
        // when the key matches.
        return false;
    }

    @Override
    public Object onQuery(SQLiteOpenHelper dbService, String tableName, Object target) {

        if (target instanceof GlobalDBDefine.ResultHolder) {
            GlobalDBDefine.ResultHolder holder = (GlobalDBDefine.ResultHolder) target;
            // A successful holder asks for the full list, or null when there are no rows;
            // otherwise data is read as a map holding a sid.
            if (holder.success) {
                return queryAllReservations(dbService);
            } else {
                Object obj = holder.data;
                return queryFromMap(dbService, obj);
            }
        } else {
            // Any non-holder target, null included, just asks whether the current user has at
            // least one row.
            return hasReservations(dbService);
        }
    }

    private boolean reserveOne(SQLiteOpenHelper dbService, LiveItem2 item) {
        boolean flag = false;
        String userId;
        // The item's title is the key stored in the sid column, so an item without one is rejected
        // before touching the database.
        if (item != null && !TextUtils.isEmpty(item.title)) {
            userId = item.userId;
            // An item with no userId of its own is stored under the current account or user id,
            // the same id used by the reads and deletes.
            if (TextUtils.isEmpty(userId)) {
                userId = CommonUtil.getAccountOrUserId();
            }
        } else {
            ServiceManager.getLogService().develop(logTag,
                    "reservateOneLiveProgram::item is empty.");
            return false;
        }
        Cursor cursor = null;
        try {
            long rowNumber;
            ContentValues insertValues = new ContentValues();
            insertValues.put(isHd, item.channelNo);
            insertValues.put(ITEM_SID, item.title);
            insertValues.put(contentType, item.subtitle);
            insertValues.put(title, item.host);
            insertValues.put(channelCode, item.cover2);
            insertValues.put(score, item.streamUrl);
            insertValues.put(imageUrl, item.backupUrl);
            insertValues.put(duration, item.schedule);
            insertValues.put(status, item.description);
            insertValues.put(startTimestamp, item.startTime2);
            insertValues.put(endTimestamp, item.endTime2);
            insertValues.put(playDate, item.language3);
            insertValues.put(lookBackTime, item.rating3);
            insertValues.put(tagName, item.tags);
            insertValues.put(this.userId, userId);
            insertValues.put(liveType, item.viewers);
            insertValues.put(liveCode, item.badge);

            // The same where clause and arguments serve both the existence check and the update,
            // so the row found is the row updated.
            String where = String.format("%s=? and %s=?", ITEM_SID, this.userId);
            String[] whereClause = new String[]
                    {item.title, userId};

            cursor = dbService.getReadableDatabase().query("liveReservation_new", null,
                    where, whereClause, null, null,
                    null);
            // update the existing row for this sid and user, otherwise insert a new one
            if (cursor != null && cursor.moveToFirst()) {
                rowNumber = dbService.getWritableDatabase().update("liveReservation_new",
                        insertValues, where, whereClause);
                ServiceManager.getLogService().develop(logTag,
                        "reservateOneLiveProgram::row = " + rowNumber);
                // Success requires exactly one updated row; if duplicate rows shared the key, all
                // would be updated but the method would still return false.
                if (1 == rowNumber) {
                    flag = true;
                }
            } else {
                rowNumber = dbService.getWritableDatabase().insert("liveReservation_new", null,
                        insertValues);
                ServiceManager.getLogService().develop(logTag,
                        "reservateOneLiveProgram::rowNumber = " + rowNumber);
                // SQLiteDatabase.insert returns -1 on failure and the new row id otherwise, so any
                // id of 0 or more counts as success.
                if (-1 < rowNumber) {
                    flag = true;
                }

            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag,
                    "reservateOneLiveProgram::Exception = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }

    private boolean reserveList(SQLiteOpenHelper dbService, ArrayList<LiveItem2> targetList) {
        boolean success = false;
        try {
            // reserveOne obtains its writable database from the same helper, so each per-item
            // write runs inside this transaction.
            SQLiteDatabase dbTrans = dbService.getWritableDatabase();
            dbTrans.beginTransaction();
            boolean allReserved = true;
            try {
                // A null list throws here; endTransaction then rolls back because
                // setTransactionSuccessful was never reached, and the outer catch returns false.
                // An empty list commits nothing and returns true.
                for (LiveItem2 itemTmp : targetList) {
                    if (!reserveOne(dbService, itemTmp)) {
                        allReserved = false;
                    }
                }
                // The transaction is marked successful even if some items failed, so rows written
                // for the other items are kept while the method still returns false.
                dbTrans.setTransactionSuccessful();
            } finally {
                dbTrans.endTransaction();
            }
            success = allReserved;
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag,
                    "addLiveReservationList::Exception = " + e.toString());
        }
        return success;
    }

    private LiveItem2 queryBySid(SQLiteOpenHelper dbService, String sid) {
        if (TextUtils.isEmpty(sid)) return null;
        // Lookup always uses the current account or user id, so a row saved under an item's own
        // different userId is not found here.
        String userId = CommonUtil.getAccountOrUserId();
        LiveItem2 targetItem = null;
        Cursor cursor = null;
        try {
            String where = String.format("%s = ? and %s = ?", ITEM_SID, this.userId);
            String[] whereClause = new String[]{sid, userId};
            cursor = dbService.getReadableDatabase().query("liveReservation_new", null,
                    where, whereClause, null, null, null);
            // Only the first matching row is read; if none matches the method returns null.
            if (cursor != null && cursor.moveToFirst()) {
                LiveItem2 liveProgram = new LiveItem2();
                liveProgram.channelNo = cursor.getInt(cursor.getColumnIndex(isHd));
                liveProgram.title = cursor.getString(cursor.getColumnIndex(ITEM_SID));
                liveProgram.subtitle = cursor.getString(cursor.getColumnIndex(contentType));
                liveProgram.host = cursor.getString(cursor.getColumnIndex(title));
                liveProgram.cover2 = cursor.getString(cursor.getColumnIndex(channelCode));
                liveProgram.streamUrl = cursor.getString(cursor.getColumnIndex(score));
                liveProgram.backupUrl = cursor.getString(cursor.getColumnIndex(imageUrl));
                liveProgram.schedule = cursor.getString(cursor.getColumnIndex(duration));
                liveProgram.description = cursor.getString(cursor.getColumnIndex(status));
                liveProgram.startTime2 = cursor.getLong(cursor.getColumnIndex(startTimestamp));
                liveProgram.endTime2 = cursor.getLong(cursor.getColumnIndex(endTimestamp));
                // Both timestamps are formatted here without the greater-than-zero check used in
                // queryAllReservations.
                liveProgram.category2 = MatchDataUtil.formatTime(liveProgram.startTime2);
                liveProgram.region2 = MatchDataUtil.formatTime(liveProgram.endTime2);
                liveProgram.language3 = cursor.getString(cursor.getColumnIndex(playDate));
                liveProgram.rating3 = cursor.getString(cursor.getColumnIndex(lookBackTime));
                liveProgram.tags = cursor.getString(cursor.getColumnIndex(tagName));
                liveProgram.viewers = cursor.getInt(cursor.getColumnIndex(liveType));
                liveProgram.badge = cursor.getString(cursor.getColumnIndex(liveCode));
                targetItem = liveProgram;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "queryItemBySid:: exception: " + e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return targetItem;
    }

    private boolean removeReservation(SQLiteOpenHelper dbService, Object target) {
        boolean success = false;
        if (target instanceof LiveItem2) {
            LiveItem2 item = (LiveItem2) target;
            // The delete key is the item's title plus the current account or user id; the item's
            // own userId is not used.
            if (!TextUtils.isEmpty(item.title)) {
                String userId = CommonUtil.getAccountOrUserId();
                try {
                    String where = String.format("%s = ? and %s = ?", ITEM_SID, this.userId);
                    String[] whereClause = new String[]{item.title, userId};
                    int row = dbService.getWritableDatabase().delete("liveReservation_new",
                            where, whereClause);
                    // Deleting zero rows is reported as failure, for example when the item was
                    // never reserved.
                    if (0 < row) {
                        success = true;
                    }
                } catch (Exception e) {
                    ServiceManager.getLogService().develop(logTag,
                            "removeOneLiveReservation error : " + e);
                }
            } else {
                ServiceManager.getLogService().develop(logTag,
                        "removeOneLiveReservation::sid is empty.");
            }

        }

        return success;
    }

    private boolean removeAllReservations(SQLiteOpenHelper dbService) {
        // Starts true because deleting zero rows is still success; only an exception makes this
        // return false.
        boolean success = true;
        try {
            String userId = CommonUtil.getAccountOrUserId();
            String where = String.format("%s = ?", this.userId);
            String[] whereClause = new String[]{userId};
            dbService.getWritableDatabase().delete("liveReservation_new", where, whereClause);
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag,
                    "removeAll:: exception = " + e.toString());
            success = false;
        }
        return success;
    }

    private Object queryAllReservations(SQLiteOpenHelper dbService) {
        Cursor cursor = null;
        // Stays null when the query finds no rows or throws, so callers must handle null as well
        // as a list.
        ArrayList<LiveItem2> itemList = null;
        String userId = CommonUtil.getAccountOrUserId();
        try {
            String where = String.format("%s = ?", this.userId);
            String[] whereClause = new String[]{userId};
            cursor = dbService.getReadableDatabase().query("liveReservation_new",
                    null, where, whereClause, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                ArrayList<LiveItem2> readItems = new ArrayList<>();
                do {
                    LiveItem2 liveProgram = new LiveItem2();
                    liveProgram.channelNo = cursor.getInt(cursor.getColumnIndex(isHd));
                    liveProgram.title = cursor.getString(cursor.getColumnIndex(ITEM_SID));
                    liveProgram.subtitle = cursor.getString(cursor.getColumnIndex(contentType));
                    liveProgram.host = cursor.getString(cursor.getColumnIndex(title));
                    liveProgram.cover2 = cursor.getString(cursor.getColumnIndex(channelCode));
                    liveProgram.streamUrl = cursor.getString(cursor.getColumnIndex(score));
                    liveProgram.backupUrl = cursor.getString(cursor.getColumnIndex(imageUrl));
                    liveProgram.schedule = cursor.getString(cursor.getColumnIndex(duration));
                    liveProgram.description = cursor.getString(cursor.getColumnIndex(status));
                    liveProgram.startTime2 = cursor.getLong(cursor.getColumnIndex(startTimestamp));
                    liveProgram.endTime2 =
                            cursor.getLong(cursor.getColumnIndex(endTimestamp));
                    // A start or end time of 0 or less is shown as an empty string instead of
                    // being formatted; for example startTime2 = 0 gives category2 = "".
                    if (0 < liveProgram.startTime2) {
                        liveProgram.category2 =
                                MatchDataUtil.formatTime(liveProgram.startTime2);
                    } else {
                        liveProgram.category2 = "";
                    }
                    if (0 < liveProgram.endTime2) {
                        liveProgram.region2 =
                                MatchDataUtil.formatTime(liveProgram.endTime2);
                    } else {
                        liveProgram.region2 = "";
                    }
                    liveProgram.language3 = cursor.getString(cursor.getColumnIndex(playDate));
                    liveProgram.rating3 = cursor.getString(cursor.getColumnIndex(lookBackTime));
                    liveProgram.tags = cursor.getString(cursor.getColumnIndex(tagName));
                    liveProgram.viewers = cursor.getInt(cursor.getColumnIndex(liveType));
                    liveProgram.badge = cursor.getString(cursor.getColumnIndex(liveCode));


                    // Rows whose sid column is empty are skipped, so a user whose rows all lack a
                    // sid gets an empty list rather than null.
                    if (!TextUtils.isEmpty(liveProgram.title)) {
                        readItems.add(liveProgram);
                    }
                } while (cursor.moveToNext());
                itemList = readItems;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag,
                    "getAllItems:: exception: " + e.toString());
        } finally {
            if (null != cursor) cursor.close();
        }
        return itemList;
    }

    private Object queryFromMap(SQLiteOpenHelper dbService, Object target) {

        // The map's "sid" entry is cast to String; a missing or empty value makes queryBySid
        // return null, as does a non-map target.
        if (target instanceof Map) {
            Map<String, Object> queryMap = (Map<String, Object>) target;
            String queryKey = (String) queryMap.get(ITEM_SID);
            return queryBySid(dbService, queryKey);
        } else {
            return null;
        }
    }

    /**
     * Reports whether any row exists for the id from CommonUtil.getAccountOrUserId. Errors are
     * logged and read as false.
     */
    private boolean hasReservations(SQLiteOpenHelper dbService) {

        boolean hasValue = false;
        Cursor cursor = null;
        try {
            String userId = CommonUtil.getAccountOrUserId();
            cursor = dbService.getReadableDatabase().query("liveReservation_new",
                    null, this.userId + " = ? ", new String[]{userId}, null, null, null);
            // Only the row count matters; if the query returns no cursor, the resulting exception
            // is caught and the result stays false.
            if (cursor.getCount() > 0) {
                hasValue = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag,
                    "getQueryMacData" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasValue;
    }
}
