/*
 * Keeps a per-user list of favourited short videos in SQLite by implementing the SqliteCallback
 * add, delete, query and update hooks. Each row key joins a video id and the id from
 * CommonUtil.getAccountOrUserId(), so each operation is scoped to the current user unless a query
 * names another. The ResultHolder flags choose the branch: cancelled picks delete-all over
 * delete-one, and success picks list over single lookup. Adds serialise the item to JSON, replace
 * any row with the same key and trim the user's rows at 200 before inserting. A list add runs each
 * item through the single-item path inside one transaction.
 */
package app.db.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.common2.CommonUtil;
import app.openapi.InfoHistoryTypeProvider;
import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.database.SqliteCallback;
import com.lib.util.classToJson.JsonAnnotationParser;
import com.zalneren.define.DBDefine.INFO_HISTORY;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores favourited short videos per user in "shortVideoCollect_new", keyed as "<vid>-<userId>"
 * with the item serialised to JSON.
 */
public class ShortVideoCollectDbCallback implements SqliteCallback {

    /**
     * Prefix for every develop() log line written by this class.
     */
    public String tag = "ShortVideoCollectOperation";

    /**
     * A single INFO_HISTORY goes to addOneItem and an ArrayList goes to addList; null or any other
     * payload type returns false without touching the database.
     */
    @Override
    public boolean onAdd(SQLiteOpenHelper database, String target, Object data) {
        boolean result = false;
        try {
            if (data instanceof INFO_HISTORY) {
                INFO_HISTORY saveInfo = (INFO_HISTORY) data;
                result = addOneItem(database, saveInfo);
            } else if (data instanceof ArrayList) {
                // The cast is unchecked, so a list holding a non-INFO_HISTORY element fails only
                // inside addList's loop, where the ClassCastException rolls back the transaction
                // and yields false.
                @SuppressWarnings("unchecked")
                ArrayList<INFO_HISTORY> resultList = (ArrayList<INFO_HISTORY>) data;

                result = addList(database, resultList);
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "onAddItem->Exception: " + e);
        }
        return result;
    }

    /**
     * With cancelled set, every row of the current user is removed; otherwise ResultHolder.data is
     * taken as a video id. A null or non-ResultHolder payload deletes nothing and returns false.
     */
    @Override
    public boolean onDelete(SQLiteOpenHelper database, String target, Object data) {

        if (data != null && (data instanceof GlobalDBDefine.ResultHolder)) {
            GlobalDBDefine.ResultHolder resultHolder = (GlobalDBDefine.ResultHolder) data;
            if (resultHolder.cancelled) {
                return deleteAll(database);
            } else {
                return deleteByKey(database, resultHolder.data);
            }
        }

        return false;
    }

    /**
     * The return type depends on the branch: an ArrayList of INFO_HISTORY, a single INFO_HISTORY
     * or null, or a Boolean from hasMacData.
     */
    @Override
    public Object onQuery(SQLiteOpenHelper database, String target, Object data) {

        if (data instanceof GlobalDBDefine.ResultHolder) {
            GlobalDBDefine.ResultHolder resultHolder = (GlobalDBDefine.ResultHolder) data;
            if (resultHolder.success) {
                return queryList(database, resultHolder);
            } else {
                return queryByKey(database, resultHolder.data);
            }
        } else {
            // Any payload that is not a ResultHolder turns the query into a yes/no check for rows
            // belonging to the current user id.
            return hasMacData(database);
        }

    }

    /**
     * Updates are not supported here; the call never opens the database and always reports false.
     */
    @Override
    public boolean onUpdate(SQLiteOpenHelper database, String target, Object data) {
        return false;
    }

    /**
     * Returns true even when no row matched; only an exception from the delete turns it false.
     */
    private boolean deleteAll(SQLiteOpenHelper database) {
        String userId = CommonUtil.getAccountOrUserId();
        boolean result = true;
        try {
            // Matches keys ending with "-" and the user id, e.g. "%-42" for user 42.
            String condition = String.format("%s like ?", "key");
            String userIdValue = String.format("%%-%s", userId);
            database.getWritableDatabase().delete("shortVideoCollect_new", condition, new String[]{ userIdValue });
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "deleteAll->error: " + e);
            result = false;
        }

        return result;
    }

    /**
     * A non-String payload returns false with no query. A String returns true once the delete
     * runs, whether or not a row had that key.
     */
    private boolean deleteByKey(SQLiteOpenHelper database, Object data) {
        String userId = CommonUtil.getAccountOrUserId();
        boolean result = false;

        if (data instanceof String) {
            String vid = (String) data;
            try {
                String condition = String.format("%s = ?", "key");
                // The exact key "vid-userId", e.g. "abc-42".
                String keyValue = String.format("%s-%s", vid, userId);
                database.getWritableDatabase().delete("shortVideoCollect_new", condition, new String[] { keyValue });
                result = true;
            } catch (Exception e) {
                ServiceManager.getLogService().develop(tag, "onDeleteItem->parse error: " + e);
            }
        }

        return result;
    }

    /**
     * Counts the current user's rows through the same LIKE pattern as deleteAll; any error is
     * logged and reported as false.
     */
    private boolean hasMacData(SQLiteOpenHelper database) {
        boolean exist = false;
        Cursor cursor = null;
        try {
            String userId = CommonUtil.getAccountOrUserId();
            String value = String.format("%%-%s", userId);
            String condition = String.format("%s like ?", "key");
            cursor = database.getReadableDatabase().query("shortVideoCollect_new", null, condition, new String[]{value}, null, null, null);
            if (cursor.getCount() > 0) {
                exist = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "getQueryMacData->error: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return exist;
    }

    /**
     * Returns an empty list when nothing matches or the query fails. If one row's JSON fails to
     * parse, the exception ends the loop and the rows already parsed are still returned.
     */
    private Object queryList(SQLiteOpenHelper database, GlobalDBDefine.ResultHolder resultHolder) {
        String userId = CommonUtil.getAccountOrUserId();
        // A non-empty message overrides the current user id, letting callers list another user's
        // collection.
        if (resultHolder != null && !TextUtils.isEmpty(resultHolder.message)) {
            userId = resultHolder.message;
        }
        ArrayList<INFO_HISTORY> resultList = new ArrayList<INFO_HISTORY>();

        Cursor cursor = null;
        try {
            String condition = String.format("%s like ?", "key");
            String userIdValue = String.format("%%-%s", userId);
            cursor = database.getReadableDatabase().query("shortVideoCollect_new", null, condition, new String[]{ userIdValue }, null, null, null);

            if (cursor.moveToFirst()) {
                // The loop is bounded by getCount, and moveToNext at the end of each pass keeps
                // the cursor on the row being read.
                for (int i = 0; i < cursor.getCount(); ++i) {
                    String jsonData = cursor.getString(cursor.getColumnIndex("shortVideoCollectData"));
                    // Inserting at index 0 reverses cursor order, so the last row read comes first
                    // in the list.
                    resultList.add(0, new JsonAnnotationParser(new InfoHistoryTypeProvider() {
                    }).fromJsonObject(new JSONObject(jsonData), INFO_HISTORY.class));

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "queryAll->Exception: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return resultList;
    }

    /**
     * Returns null when the payload is not a String, no row has the key "vid-currentUser", or the
     * stored JSON cannot be parsed.
     */
    private Object queryByKey(SQLiteOpenHelper database, Object data) {
        INFO_HISTORY saveInfo = null;
        if (data instanceof String) {
            String userId = CommonUtil.getAccountOrUserId();
            String value = String.format("%s-%s", (String) data, userId);
            Cursor cursor = null;
            try {
                String condition = String.format("%s = ?", "key");
                cursor = database.getReadableDatabase().query("shortVideoCollect_new", null, condition, new String[]{ value }, null, null, null);
                if (cursor.moveToFirst()) {
                    String jsonData = cursor.getString(cursor.getColumnIndex("shortVideoCollectData"));
                    saveInfo = new JsonAnnotationParser(new InfoHistoryTypeProvider() {
                    }).fromJsonObject(new JSONObject(jsonData), INFO_HISTORY.class);
                }
            } catch (Exception e) {
                ServiceManager.getLogService().develop(tag, "onQueryItem->Exception: " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return saveInfo;
    }

    /**
     * Returns false when serialisation fails or no database is available, and true once the
     * lookup, any delete and the insert run without throwing.
     */
    private boolean addOneItem(SQLiteOpenHelper database, INFO_HISTORY saveInfo) {
        String userId = CommonUtil.getAccountOrUserId();
        String jsonData = "";

        try {
            // The user id is written into the caller's object before serialising, so the stored
            // JSON and the passed item both carry it.
            saveInfo.userId = userId;
            jsonData = new JsonAnnotationParser(new InfoHistoryTypeProvider() {
            }).toJsonString(saveInfo);

            ServiceManager.getLogService().develop(tag, "AddItem data = " + jsonData);
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Any serialisation failure leaves jsonData empty and the item is skipped with false.
        if (TextUtils.isEmpty(jsonData)) {
            return false;
        }

        SQLiteDatabase db = database.getReadableDatabase();
        if (db == null) {
            return false;
        }

        // Built in the same "%s-%s" form that deleteByKey and queryByKey rebuild from a video id,
        // so those calls can find this row.
        String key = String.format("%s-%s", saveInfo.vid, userId);
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("shortVideoCollectData", jsonData);

        Cursor cursor = null;
        try {
            // An existing entry for the same video and user is deleted and reinserted so it moves
            // to the end of insertion order.
            cursor = db.query("shortVideoCollect_new", null, "key = ?", new String[]{key}, null, null, null);
            // A matching key means the item is already stored, so the cap check is skipped because
            // the row count does not grow.
            if (cursor.moveToFirst()) {
                db.delete("shortVideoCollect_new", "key = ?", new String[]{key});
                db.insert("shortVideoCollect_new", null, values);
            } else {
                // The first cursor is closed here because the variable is reassigned next and the
                // finally block only closes the last cursor.
                cursor.close();
                // The pattern "%-userId" matches keys ending with "-" and the user id, e.g. "abc-42".
                String userIdValue = String.format("%%-%s", userId);
                String condition = String.format("%s like ?", "key");
                cursor = db.query("shortVideoCollect_new", null, condition, new String[] { userIdValue }, null, null, null);
                // At 200 stored entries for this user, the first one is removed before inserting
                int count = cursor.getCount();
                // At 200 or more entries the first row the cursor returns is removed, keeping the
                // count near the cap before the insert.
                if (count >= 200) {
                    if (cursor.moveToFirst()) {
                        // Reusing key for the evicted row does not change what is inserted, since
                        // values already holds the new key.
                        key = cursor.getString(cursor.getColumnIndex("key"));
                        db.delete("shortVideoCollect_new", "key = ?", new String[] { key });
                    }
                }

                db.insert("shortVideoCollect_new", null, values);
            }
            // The insert's return value is not checked, so true means no exception was thrown.
            return true;
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "addOneShortVideo->Exception: " + e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * An empty list commits an empty transaction and returns true; the result is true only if
     * every addOneItem call returned true.
     */
    private boolean addList(SQLiteOpenHelper database, ArrayList<INFO_HISTORY> resultList) {
        boolean result = false;
        try {
            SQLiteDatabase db = database.getWritableDatabase();
            // All inserts share one transaction; addOneItem's own failures are caught inside it,
            // so the transaction is still committed and only the return value reports them.
            db.beginTransaction();
            try {
                boolean allSucess = true;
                for (INFO_HISTORY saveInfo : resultList) {
                    if (!addOneItem(database, saveInfo)) {
                        allSucess = false;
                    }
                }

                // Reached only when the loop finishes without throwing; an exception skips it, so
                // endTransaction rolls back every insert made in the loop.
                db.setTransactionSuccessful();
                result = allSucess;
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            // Errors from opening the database or from the loop are logged here and leave the
            // result false.
            ServiceManager.getLogService().develop(tag, "addShortVideoList::Exception = " + e);
        }

        return result;
    }
}
