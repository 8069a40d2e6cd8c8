/*
 * Stores and reads a user's saved live channels in the myChannel table through the SqliteCallback
 * hooks. onAdd upserts one LiveGroupItem, or a list of them inside one transaction. onDelete
 * removes one channel by sid, or all of the current user's channels, depending on a ResultHolder.
 * onQuery returns either the user's sids, newest first, or whether the user has any channel at
 * all. Rows are keyed by sid plus userId, and failures are logged and reported as false or null
 * rather than thrown.
 */
package app.db.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.common2.CommonUtil;
import app.content.model.LiveContent.LiveGroup.LiveGroupItem;
import com.lib.data.model.GlobalDBDefine.ResultHolder;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.database.SqliteCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChannelDbOperation implements SqliteCallback {

    public final String tag = "MyChannelOperation";

    @Override
    public boolean onAdd(SQLiteOpenHelper sqLiteOpenHelper,
                         String tableName, Object insert) {
        boolean ok = false;
        try {
            // An insert of any other type, null included, leaves ok false. The list cast is
            // unchecked, so an element that is not a LiveGroupItem only fails inside
            // addChannelList's loop, where the exception rolls the transaction back.
            if (insert instanceof LiveGroupItem) {
                ok = addChannel(sqLiteOpenHelper, (LiveGroupItem) insert);
            } else if (insert instanceof ArrayList<?>) {
                ok = addChannelList(sqLiteOpenHelper, (ArrayList<LiveGroupItem>) insert);
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "onAddItem->Exception: " + e);
        }
        return ok;
    }

    @Override
    public boolean onDelete(SQLiteOpenHelper sqLiteOpenHelper,
                            String tableName, Object delete) {
        boolean success = false;
        // Anything other than a ResultHolder, null included, deletes nothing and returns false.
        if (null == delete || !(delete instanceof ResultHolder)) {
            return success;
        }

        ResultHolder result = (ResultHolder) delete;
        if (result.cancelled) {    // delete all channels of the current user
            success = deleteAll(sqLiteOpenHelper);
        } else {
            // result.data must be a non-empty String sid; any other value returns false without
            // touching the table.
            success = deleteBySid(sqLiteOpenHelper, result.data);
        }
        return success;
    }

    @Override
    public boolean onUpdate(SQLiteOpenHelper sqLiteOpenHelper,
                            String tableName, Object update) {
        // Updates are not handled here; addChannel already updates a row when its sid and userId
        // exist.
        return false;
    }

    @Override
    public Object onQuery(SQLiteOpenHelper sqLiteOpenHelper,
                          String tableName, Object query) {
        // The return type depends on the argument. A ResultHolder yields the ArrayList of sids, or
        // null on error. Any other value, null included, yields a Boolean saying whether the
        // current user has channels.
        if (query instanceof ResultHolder) {
            return queryAll(sqLiteOpenHelper);
        } else {
            return hasUserChannels(sqLiteOpenHelper);
        }
    }

    private Object queryAll(SQLiteOpenHelper sqLiteOpenHelper) {
        ArrayList<String> idList = new ArrayList<String>();
        Map<String, LiveGroupItem> map = new HashMap<String, LiveGroupItem>();

        String userId = CommonUtil.getAccountOrUserId();
        Cursor cursor = null;
        try {
            String selection = String.format("%s = ?",
                    "userId");
            String sort = String.format("%s desc",
                    "dateTime");

            // Sorting by dateTime descending puts the most recently inserted channels first in the
            // returned sid list.
            cursor = sqLiteOpenHelper.getReadableDatabase().query(
                    "myChannel", null, selection,
                    new String[]{userId}, null, null, sort);
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    LiveGroupItem item = new LiveGroupItem();
                    item.sid = cursor.getString(cursor.getColumnIndex("sid"));
                    item.href = cursor.getString(cursor.getColumnIndex("channelName"));
                    item.tooltip = cursor.getString(cursor.getColumnIndex("channelCode"));
                    // channelNo is stored as text by addChannel, so a sortIndex of 5 becomes "5".
                    // An empty value leaves sortIndex at its default, while a non-numeric one
                    // throws NumberFormatException and makes the whole query return null.
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("channelNo")))) {
                        item.sortIndex = Integer.parseInt(cursor.getString(cursor.getColumnIndex("channelNo")));
                    }

                    ServiceManager.getLogService().develop(tag, "onQueryAll::sid = " + item.sid);
                    idList.add(item.sid);
                    map.put(item.sid, item);
                } while (cursor.moveToNext());
            }
            // only the sid list is handed back; the item map is not returned
            return idList;
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "onQueryAll::Exception: " + e);
            return null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Matches on CommonUtil.getAccountOrUserId(), as every other method here does.
     */
    private boolean hasUserChannels(SQLiteOpenHelper sqLiteOpenHelper) {
        boolean success = false;
        Cursor cursor = null;

        try {
            cursor = sqLiteOpenHelper.getReadableDatabase().query(
                    "myChannel", null, "userId = ? ",
                    new String[]{CommonUtil.getAccountOrUserId()}, null, null, null
            );
            // A query failure falls through to false, the same answer as a user with no rows.
            if (cursor.getCount() > 0) {
                success = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "getQueryMacData->Exception: " + e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return success;
    }

    private boolean deleteAll(SQLiteOpenHelper sqLiteOpenHelper) {
        String userId = CommonUtil.getAccountOrUserId();

        try {
            String selection = String.format("%s = ?", "userId");
            // The count of deleted rows is ignored, so true also covers a user who had no rows.
            sqLiteOpenHelper.getWritableDatabase().delete("myChannel", selection, new String[]{userId});
            return true;
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "onDeleteAll::exception = " + e);
            return false;
        }
    }

    private boolean deleteBySid(SQLiteOpenHelper sqLiteOpenHelper, Object data) {
        if (!(data instanceof String)) {
            return false;
        }

        String sid = (String) data;
        String userId = CommonUtil.getAccountOrUserId();

        if (!TextUtils.isEmpty(sid)) {
            try {
                String selection = String.format("%s = ? and %s = ?", "sid", "userId");
                // The count of deleted rows is only logged. A count of 0 still returns true, so
                // true means the statement ran, not that a row matched.
                int result = sqLiteOpenHelper.getWritableDatabase().delete("myChannel", selection, new String[]{sid, userId});
                ServiceManager.getLogService().develop(tag, "onDeleteItem::delete result = " + result);
                return true;
            } catch (Exception e) {
                ServiceManager.getLogService().develop(tag, "onDeleteItem::Exception: " + e);
            }
        }

        return false;
    }

    private boolean addChannel(SQLiteOpenHelper sqLiteOpenHelper, LiveGroupItem item) {
        // A non-empty remark names the owning user in place of the current account. The row is
        // then stored under that id.
        String userId = item.remark;
        if (TextUtils.isEmpty(userId)) {
            userId = CommonUtil.getAccountOrUserId();
        }

        Cursor cursor = null;
        try {
            String condition = String.format("%s = ? and %s = ?", "sid", "userId");
            // The lookup decides between insert and update. The same sid stored for two users
            // gives two separate rows.
            cursor = sqLiteOpenHelper.getReadableDatabase().query("myChannel", null, condition,
                    new String[]{item.sid, userId}, null, null, null);

            ContentValues contentValues = new ContentValues();
            contentValues.put("sid", item.sid);
            contentValues.put("channelName", item.href);
            contentValues.put("channelCode", item.tooltip);
            contentValues.put("channelNo", String.valueOf(item.sortIndex));
            contentValues.put("userId", userId);

            if (!cursor.moveToFirst()) {
                // dateTime is only set on insert, so re-adding an existing channel keeps its
                // original place in queryAll's newest-first order.
                contentValues.put("dateTime", Long.valueOf(item.updatedAt));
                // insert returns the new row id, or -1 on failure
                return -1L != sqLiteOpenHelper.getWritableDatabase().insert("myChannel", null, contentValues);
            } else {
                // The count of updated rows is ignored; reaching this line returns true.
                sqLiteOpenHelper.getWritableDatabase().update("myChannel", contentValues, condition, new String[]{item.sid, userId});
                return true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "addOneChannel::Exception: " + e);
            return false;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    private boolean addChannelList(SQLiteOpenHelper sqLiteOpenHelper, ArrayList<LiveGroupItem> list) {
        boolean success = false;
        try {
            SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
            // All per-item writes share this transaction, so they are committed together when
            // endTransaction runs.
            db.beginTransaction();
            try {
                boolean allAdded = true;
                for (LiveGroupItem item : list) {
                    if (!addChannel(sqLiteOpenHelper, item)) {
                        allAdded = false;
                    }
                }

                // The transaction is marked successful even if some items returned false, so the
                // rows that did save are committed and the failure shows only in success. An empty
                // list commits nothing and returns true. Only an exception before this line, such
                // as a wrong element type, makes endTransaction roll everything back.
                db.setTransactionSuccessful();
                success = allAdded;
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "addChannelList::Exception = " + e);
        }

        return success;
    }
}
