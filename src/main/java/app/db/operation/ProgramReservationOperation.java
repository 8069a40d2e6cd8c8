/*
 * Stores and reads per-user program reservations in the "programReservation" SQLite table, as a
 * callback to which a generic storage layer sends add, query, update and delete requests. Each
 * public callback checks the runtime type or flags of its Object argument and routes it to a
 * private helper; the tableName argument is ignored and every helper names the table itself. Rows
 * are matched by sid together with the user id from CommonUtil.getAccountOrUserId(), except that
 * addProgram prefers the userId carried on the item. Helpers catch and log their exceptions, so
 * callers mostly see false or null rather than a thrown error.
 */
package app.db.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.common2.CommonUtil;
import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.database.SqliteCallback;
import com.zalneren.define.DBDefine;

import java.util.ArrayList;

/**
 * Holds no state besides the log tag, and each helper reads the current user id afresh on every
 * call, so a change of account takes effect on the next request.
 */
public class ProgramReservationOperation implements SqliteCallback {

    /**
     * Used as the log tag for every develop() message written by this class.
     */
    public final String tag = "ProgramReservationOperation";

    /**
     * A single ReservationInfo goes to addProgram, and an ArrayList is treated as a list of
     * ReservationInfo and added inside one transaction. Any other argument, null included, returns
     * false without touching the table.
     */
    @Override
    public boolean onAdd(SQLiteOpenHelper helper, String tableName, Object object) {
        ServiceManager.getLogService().develop(tag,
                "onAddItem start");
        boolean result = false;
        try {
            if (object instanceof DBDefine.ReservationInfo) {
                result = addProgram(helper, (DBDefine.ReservationInfo) object);
            } else if (object instanceof ArrayList) {
                // The generic cast is unchecked, so an element of another type fails only when
                // addPrograms reads it, and that ClassCastException is caught there.
                result = addPrograms(helper, (ArrayList<DBDefine.ReservationInfo>) object);
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag,
                    "onAddItem->Exception: " + e.toString());
        }
        ServiceManager.getLogService().develop(tag,
                "onAddItem end");
        return result;
    }

    /**
     * The return type depends on the option: a ResultHolder with success set gives an
     * INFO_RESERVATION_STORE of all rows, a ResultHolder without it gives one ReservationInfo or
     * null, and any other option, null included, gives a Boolean saying whether the user has any
     * rows. Callers must know which shape they asked for.
     */
    @Override
    public Object onQuery(SQLiteOpenHelper helper, String tableName, Object option) {
        Object data = null;
        if (option instanceof GlobalDBDefine.ResultHolder) {
            GlobalDBDefine.ResultHolder resultHolder = (GlobalDBDefine.ResultHolder) option;
            if (resultHolder.success) {
                data = queryAll(helper);
            } else {
                // resultHolder.data is taken as the sid; queryItem returns null without querying
                // when it is not a String.
                data = queryItem(helper, resultHolder.data);
            }
        } else {
            data = hasReservations(helper);
        }
        return data;
    }

    /**
     * The two paths write different columns. A single item updates only uploadSuccessFlag, while
     * each item of a list updates only markCode. Neither path inserts a missing row.
     */
    @Override
    public boolean onUpdate(SQLiteOpenHelper helper, String tableName, Object item) {
        boolean result = false;
        if (item != null) {
            if (item instanceof DBDefine.ReservationInfo) {
                result = updateProgram(helper, (DBDefine.ReservationInfo) item, false);
            } else if (item instanceof ArrayList) {
                result = updateItems(helper, (ArrayList<DBDefine.ReservationInfo>) item);
            }
        }
        return result;
    }


    /**
     * A ResultHolder with cancelled set wipes every row of the current user. Otherwise its data is
     * used as the sid of one row, and any argument that is not a ResultHolder returns false.
     */
    @Override
    public boolean onDelete(SQLiteOpenHelper helper, String tableName, Object key) {
        boolean result = false;
        if (key != null && key instanceof GlobalDBDefine.ResultHolder) {
            GlobalDBDefine.ResultHolder resultHolder = (GlobalDBDefine.ResultHolder) key;
            if (resultHolder.cancelled) {
                result = deleteAll(helper);
            } else {
                result = deleteItem(helper, resultHolder.data);
            }
        }
        return result;
    }

    /**
     * Builds every row of the current user, newest first, plus a bracketed comma-joined sid
     * string. For example, sids "a" then "b" give "[a,b]", and an empty table gives an empty list
     * and "[]". On an exception the list becomes null, but the string keeps the sids read before
     * the failure, so a failure on the third row still yields "[a,b]".
     */
    private Object queryAll(SQLiteOpenHelper helper) {
        Object data = null;
        Cursor cursor = null;
        String userId = CommonUtil.getAccountOrUserId();
        DBDefine.INFO_RESERVATION_STORE extraData = new DBDefine.INFO_RESERVATION_STORE();
        ArrayList<DBDefine.ReservationInfo> reservation = new ArrayList<>();

        StringBuilder keys = new StringBuilder("[");
        try {
            cursor = helper.getReadableDatabase()
                    .query("programReservation", null,
                            "userId = ?",
                            new String[]{userId},
                            null,
                            null,
                            "updateTimeStamp desc");
            // The return value of moveToFirst is not needed, because an empty cursor has a count
            // of 0 and the loop then runs zero times. The moveToNext at the end of each pass keeps
            // the cursor in step with i.
            cursor.moveToFirst();

            DBDefine.ReservationInfo tmpHistory;
            for (int i = 0; i < cursor.getCount(); i++) {
                tmpHistory = new DBDefine.ReservationInfo();
                tmpHistory.sid = cursor.getString(cursor
                        .getColumnIndex("sid"));
                tmpHistory.updateTime = cursor.getString(cursor
                        .getColumnIndex("updateTime"));
                tmpHistory.contentType = cursor.getString(cursor
                        .getColumnIndex("contentType"));
                tmpHistory.iconCode = cursor.getString(cursor
                        .getColumnIndex("iconCode"));
                tmpHistory.iconUrl = cursor.getString(cursor
                        .getColumnIndex("iconUrl"));
                tmpHistory.imgUrl = cursor.getString(cursor
                        .getColumnIndex("imgUrl"));
                tmpHistory.linkType = cursor.getInt(cursor
                        .getColumnIndex("linkType"));
                tmpHistory.linkValue = cursor.getString(cursor
                        .getColumnIndex("linkValue"));
                tmpHistory.location = cursor.getString(cursor
                        .getColumnIndex("location"));
                tmpHistory.programInfo = cursor.getString(cursor
                        .getColumnIndex("programInfo"));
                tmpHistory.recInfo = cursor.getString(cursor
                        .getColumnIndex("recInfo"));
                tmpHistory.score = cursor.getString(cursor
                        .getColumnIndex("score"));
                tmpHistory.title = cursor.getString(cursor
                        .getColumnIndex("title"));
                tmpHistory.markCode = cursor.getString(cursor
                        .getColumnIndex("markCode"));
                // addProgram stores the boolean, which SQLite keeps as an integer, so only a
                // stored 1 reads back as true.
                tmpHistory.uploadSuccessFlag = cursor.getInt(cursor
                        .getColumnIndex("uploadSuccessFlag")) == 1;
                tmpHistory.updateTimeStamp = cursor.getLong(cursor
                        .getColumnIndex("updateTimeStamp"));


                // A comma goes before every sid except the first, so the string never starts or
                // ends with one.
                if (i > 0) {
                    keys.append(",");
                }
                keys.append(tmpHistory.sid);
                reservation.add(tmpHistory);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            reservation = null;
            ServiceManager.getLogService().develop(tag,
                    "onQueryAll->Exception: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        keys.append("]");

        extraData.reservation = reservation;
        extraData.updateReservationSids = keys.toString();
        data = extraData;
        return data;
    }

    /**
     * Returns the first row that matches the sid and the current user, or null when there is no
     * match or when the argument is not a String.
     */
    private Object queryItem(SQLiteOpenHelper helper, Object object) {
        ServiceManager.getLogService().develop(tag,
                "onQueryItem start");

        Object data = null;
        Cursor cursor = null;
        DBDefine.ReservationInfo reservationInfo = null;
        if (object instanceof String) {

            String sid = (String) object;
            ServiceManager.getLogService().develop(tag,
                    "onQueryItem sid: " + sid);
            String userId = CommonUtil.getAccountOrUserId();

            try {
                cursor = helper.getReadableDatabase()
                        .query("programReservation", null,
                                " sid = ? and userId = ?",
                                new String[]{sid, userId},
                                null,
                                null,
                                null);
                // A fresh cursor sits before the first row, so moveToNext lands on the first
                // match. Any further matching rows are ignored.
                if (cursor.moveToNext()) {
                    reservationInfo = new DBDefine.ReservationInfo();
                    reservationInfo.sid = cursor.getString(cursor
                            .getColumnIndex("sid"));
                    reservationInfo.updateTime = cursor.getString(cursor
                            .getColumnIndex("updateTime"));
                    reservationInfo.contentType = cursor.getString(cursor
                            .getColumnIndex("contentType"));
                    reservationInfo.iconCode = cursor.getString(cursor
                            .getColumnIndex("iconCode"));
                    reservationInfo.iconUrl = cursor.getString(cursor
                            .getColumnIndex("iconUrl"));
                    reservationInfo.imgUrl = cursor.getString(cursor
                            .getColumnIndex("imgUrl"));
                    reservationInfo.linkType = cursor.getInt(cursor
                            .getColumnIndex("linkType"));
                    reservationInfo.linkValue = cursor.getString(cursor
                            .getColumnIndex("linkValue"));
                    reservationInfo.location = cursor.getString(cursor
                            .getColumnIndex("location"));
                    reservationInfo.programInfo = cursor.getString(cursor
                            .getColumnIndex("programInfo"));
                    reservationInfo.recInfo = cursor.getString(cursor
                            .getColumnIndex("recInfo"));
                    reservationInfo.score = cursor.getString(cursor
                            .getColumnIndex("score"));
                    reservationInfo.title = cursor.getString(cursor
                            .getColumnIndex("title"));
                    reservationInfo.markCode = cursor.getString(cursor
                            .getColumnIndex("markCode"));
                    reservationInfo.updateTimeStamp = cursor.getLong(cursor
                            .getColumnIndex("updateTimeStamp"));
                    reservationInfo.uploadSuccessFlag = cursor.getInt(cursor
                            .getColumnIndex("uploadSuccessFlag")) == 1;
                    ServiceManager.getLogService().develop(tag,
                            "onQueryItem has data");
                    data = reservationInfo;
                }
            } catch (Exception e) {
                // Whatever was read before the failure is still returned
                data = reservationInfo;
                ServiceManager.getLogService().develop(tag,
                        "onQueryItem Exception: " + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        ServiceManager.getLogService().develop(tag,
                "onQueryItem end");
        return data;
    }

    /**
     * Returns false both when the user has no rows and when the query throws, so callers cannot
     * tell an empty table from a failure.
     */
    private boolean hasReservations(SQLiteOpenHelper helper) {
        Cursor cursor = null;
        boolean result = false;
        try {
            cursor = helper.getReadableDatabase()
                    .query("programReservation", null,
                            "userId = ? ",
                            new String[]{CommonUtil.getAccountOrUserId()},
                            null,
                            null,
                            null);
            // A row counts only if it matches CommonUtil.getAccountOrUserId(), as the other
            // queries use.
            if (cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag,
                    "getQueryMacData->Exception: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns true whenever delete does not throw, even if the user had no rows to remove.
     */
    private boolean deleteAll(SQLiteOpenHelper helper) {
        boolean result = false;
        String userId = CommonUtil.getAccountOrUserId();
        try {
            helper.getWritableDatabase().delete("programReservation", "userId = ?", new String[]{userId});
            result = true;
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag,
                    "onDeleteAll->Exception: " + e.toString());
        }
        return result;
    }

    /**
     * result starts true, so a non-String key returns true without deleting anything, and so does
     * a sid that matches no row.
     */
    private boolean deleteItem(SQLiteOpenHelper helper, Object o) {
        boolean result = true;
        if (o instanceof String) {
            String sid = (String) o;
            String userId = CommonUtil.getAccountOrUserId();
            try {
                helper.getWritableDatabase().delete("programReservation", " sid = ? and userId = ?",
                        new String[]{sid, userId});
            } catch (Exception e) {
                ServiceManager.getLogService().develop(tag,
                        "onDeleteItem->Exception: " + e.toString());
                result = false;
            }
        }
        return result;
    }


    /**
     * isUploadFlag picks the single data column that is written: true writes markCode and false
     * writes uploadSuccessFlag. sid and userId are written too, but they equal the WHERE values,
     * so the row keeps its key. The user is always the current account, not
     * reservationInfo.userId.
     */
    private boolean updateProgram(SQLiteOpenHelper helper, DBDefine.ReservationInfo reservationInfo, boolean isUploadFlag) {
        boolean result = false;
        String userId = CommonUtil.getAccountOrUserId();
        ContentValues uVal = new ContentValues();
        if (isUploadFlag) {
            uVal.put("markCode", reservationInfo.markCode);
        } else {
            uVal.put("uploadSuccessFlag", reservationInfo.uploadSuccessFlag);
        }
        uVal.put("sid", reservationInfo.sid);
        uVal.put("userId", userId);

        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase()
                    .query("programReservation", null,
                            "sid = ? and userId = ?",
                            new String[]{reservationInfo.sid, userId},
                            null,
                            null,
                            null);
            // The existence check makes the method return false for a missing row instead of
            // reporting a successful update of zero rows.
            if (cursor != null && cursor.moveToFirst()) {
                helper.getWritableDatabase()
                        .update("programReservation", uVal,
                                "sid = ? and userId = ?",
                                new String[]{reservationInfo.sid, userId});
                result = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag,
                    "onUpdateItem->Exception: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Runs every update in one transaction on the helper's writable database, which the nested
     * getWritableDatabase calls in updateProgram also obtain. A false from one item does not stop
     * the loop or roll anything back; it only makes the overall result false.
     */
    private boolean updateItems(SQLiteOpenHelper helper, ArrayList<DBDefine.ReservationInfo> reservationList) {
        boolean result = false;
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            try {
                boolean nowResult = true;
                for (DBDefine.ReservationInfo info : reservationList) {
                    if (!updateProgram(helper, info, true)) {
                        nowResult = false;
                    }
                }
                // The transaction is marked successful even when some items returned false, so the
                // updates that did apply are committed. The outer catch only sees failures from
                // opening, beginning or ending the transaction, because updateProgram catches its
                // own.
                db.setTransactionSuccessful();
                result = nowResult;
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag,
                    "updateItemList Exception: " + e.toString());
            result = false;
        }
        return result;
    }

    /**
     * Works as an upsert keyed by sid and user. An existing row is overwritten in every column,
     * while a new row is inserted subject to the 200-row cap per user. The item's own userId wins
     * when it is non-empty, so rows can be written for a user other than the current account.
     */
    private boolean addProgram(SQLiteOpenHelper helper, DBDefine.ReservationInfo reservationInfo) {
        String userId = reservationInfo.userId;
        if (TextUtils.isEmpty(userId)) {
            userId = CommonUtil.getAccountOrUserId();
        }
        boolean result = false;
        ContentValues uVal = new ContentValues();
        uVal.put("linkType", reservationInfo.linkType);
        uVal.put("sid", reservationInfo.sid);
        uVal.put("imgUrl", reservationInfo.imgUrl);
        uVal.put("title", reservationInfo.title);
        uVal.put("score", reservationInfo.score);
        uVal.put("contentType", reservationInfo.contentType);
        uVal.put("linkValue", reservationInfo.linkValue);
        uVal.put("iconCode", reservationInfo.iconCode);
        uVal.put("iconUrl", reservationInfo.iconUrl);
        uVal.put("location", reservationInfo.location);
        uVal.put("recInfo", reservationInfo.recInfo);
        uVal.put("uploadSuccessFlag", reservationInfo.uploadSuccessFlag);
        uVal.put("programInfo", reservationInfo.programInfo);
        uVal.put("markCode", reservationInfo.markCode);
        uVal.put("updateTime", reservationInfo.updateTime);
        uVal.put("updateTimeStamp", reservationInfo.updateTimeStamp);
        uVal.put("userId", userId);

        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase()
                    .query("programReservation", null,
                            " sid = ? and userId = ?",
                            new String[]{reservationInfo.sid, userId},
                            null,
                            null,
                            null);
            if (cursor.moveToFirst()) {
                helper.getWritableDatabase()
                        .update("programReservation", uVal,
                                " sid = ? and userId = ?",
                                new String[]{reservationInfo.sid, userId});
                result = true;
            } else {
                boolean insert = true;
                // The first cursor is closed here before the variable is reused, because the
                // finally block closes only the cursor the variable holds last.
                cursor.close();
                cursor = helper.getReadableDatabase()
                        .query("programReservation", null,
                                "userId = ?",
                                new String[]{userId},
                                null,
                                null,
                                "updateTimeStamp asc");

                // At 200 entries the oldest one is evicted, unless the new entry is older still
                if (cursor.getCount() >= 200 && cursor.moveToFirst()) {
                    // Example: with 200 rows whose oldest stamp is 1000, a new entry stamped 900
                    // is dropped and the method returns false. A new entry stamped 1000 or later
                    // first deletes that oldest row and is then inserted, so the count stays at
                    // 200.
                    if (reservationInfo.updateTimeStamp < cursor.getLong(cursor.getColumnIndex("updateTimeStamp"))) {
                        insert = false;
                    } else {
                        helper.getReadableDatabase()
                                .delete("programReservation",
                                        "sid = ? and userId = ? ",
                                        new String[]{cursor.getString(cursor
                                                .getColumnIndex("sid")), userId});
                    }
                }
                if (insert) {
                    helper.getWritableDatabase().insert("programReservation", null, uVal);
                    result = true;
                }
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag,
                    "addOneProgram Exception: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Adds the items in order inside one transaction, so later items in the batch see rows
     * inserted by earlier ones, both for the sid match and for the 200-row cap. A failed item
     * neither stops the others nor rolls them back; it only turns the result false.
     */
    private boolean addPrograms(SQLiteOpenHelper helper, ArrayList<DBDefine.ReservationInfo> reservationList) {
        boolean result = false;

        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            try {
                boolean nowResult = true;
                for (DBDefine.ReservationInfo reservationInfo : reservationList) {
                    if (!addProgram(helper, reservationInfo)) {
                        nowResult = false;
                    }
                }
                // The batch is committed even when some items returned false. The outer catch is
                // reached only by failures outside addProgram's own handling, such as a list
                // element that is not a ReservationInfo.
                db.setTransactionSuccessful();
                result = nowResult;
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag,
                    "addProgramList Exception: " + e.toString());
            result = false;
        }
        return result;
    }
}
