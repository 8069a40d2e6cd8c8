/*
 * Keeps each user's short-video watch history in the SQLite table "shortVideoHistory", one row per
 * vid and userId, holding the type, an updateTimeStamp and the whole INFO_HISTORY as JSON text.
 * The public SqliteCallback methods onAdd, onDelete and onQuery look at the argument's runtime
 * type and, for a GlobalDBDefine.ResultHolder, at its flags, then hand off to private helpers that
 * run the SQL. The user id comes from CommonUtil.getAccountOrUserId on every call, except where
 * queryAll lets the holder's message replace it. Adding enforces a cap of 200 rows per group by
 * evicting the oldest row before an insert. Failures are logged through the log service and become
 * false, null or an empty list instead of being thrown.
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
import com.lib.util.CollectionUtil;
import com.lib.util.classToJson.JsonAnnotationParser;
import com.zalneren.define.DBDefine.INFO_HISTORY;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.common2.CommonUtil;
import app.openapi.InfoHistoryTypeProvider;

/**
 * 功能：短视频历史数据存储实现
 */
public class ShortVideoHistoryStore implements SqliteCallback {

    /**
     * Tag used for every log line written by this store.
     */
    public String logTag = "ShortVideoHistoryOperation";

    @Override
    public boolean onUpdate(SQLiteOpenHelper helper, String tableName,
                            Object changeValues) {
        // Updates through this callback are not supported and always report false.
        return false;
    }

    /**
     * 功能：判断视频历史是否有
     */
    private boolean hasHistory(SQLiteOpenHelper helper) {
        // Starts false, so any failure below reads as "no history". The count covers every row of
        // the current user, whatever its type.
        boolean hasHistory = false;
        Cursor cursor = null;
        try {
            String sql = "shortVideoHistory";

            String where = "userId = ? ";
            String id = CommonUtil.getAccountOrUserId();
            String[] whereArgs = new String[]{id};
            SQLiteDatabase db = helper.getReadableDatabase();
            // All columns are selected, but only the row count is used.
            cursor = db.query(sql, null, where, whereArgs, null, null, null);
            if (cursor.getCount() > 0) {
                hasHistory = true;
            }

        } catch (Exception e) {
            // The log text names a different operation, so search logs by logTag rather than by
            // this message.
            ServiceManager.getLogService().develop(logTag, "getQueryMacData->error: " + e);
        } finally {
            // Closing in finally releases the cursor even when getCount throws after the query
            // succeeded.
            if (cursor != null) {
                cursor.close();
            }

        }
        return hasHistory;
    }

    private boolean deleteItem(SQLiteOpenHelper helper, Object obj) {
        // data must be a vid String; any other value deletes nothing and returns false. Returning
        // true does not mean a row matched.
        if (obj instanceof String) {
            // The current account is read on each call, so the delete applies to whoever is logged
            // in at that moment.
            String userId = CommonUtil.getAccountOrUserId();
            String vid = (String) obj;
            try {
                String sql = "shortVideoHistory";

                String where = "vid = ? and userId = ?";

                String[] whereArgs = new String[]{vid, userId};
                SQLiteDatabase db = helper.getWritableDatabase();
                // The number of deleted rows is ignored, which is why the true result below says
                // nothing about a match.
                db.delete(sql, where, whereArgs);
                return true;
            } catch (Exception e) {
                ServiceManager.getLogService().develop(logTag, "onDeleteItem->parse error: " + e);
                return false;
            }
        }
        return false;
    }

    /**
     * Returns the parsed INFO_HISTORY for the vid of the current user, or null when the argument
     * is not a String, no row matches, or parsing fails.
     */
    private Object queryItem(SQLiteOpenHelper helper, Object obj) {
        Object resultData = null;
        if (obj instanceof String) {
            // Rows are scoped to the current account, so a vid saved under another user is not
            // found here.
            String userId = CommonUtil.getAccountOrUserId();
            String vid = (String) obj;
            Cursor cursor = null;
            try {
                String sql = "shortVideoHistory";

                String where = "vid = ? and userId = ?";

                String[] whereArgs = new String[]{vid, userId};
                SQLiteDatabase db = helper.getReadableDatabase();
                cursor = db.query(sql, null, where, whereArgs, null, null, null);
                // vid and userId together identify a row, so at most the first match is used.
                if (cursor.moveToFirst()) {
                    String shortVideoHistoryData = cursor.getString(cursor.getColumnIndex("shortVideoHistoryData"));
                    INFO_HISTORY model = null;

                    // The stored text is read with the same JsonAnnotationParser and anonymous
                    // InfoHistoryTypeProvider pairing that addOneVideo writes with. Any change to
                    // one side must be matched on the other, or every lookup falls into the catch.
                    model = new JsonAnnotationParser(new InfoHistoryTypeProvider() {
                    }).fromJsonObject(new JSONObject(shortVideoHistoryData), INFO_HISTORY.class);
                    resultData = model;
                }
            } catch (Exception e) {
                // A query error or a JSON error gives the same null as a missing row, so callers
                // cannot tell them apart.
                ServiceManager.getLogService().develop(logTag, "onQueryItem->Exception: " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return resultData;
    }

    @Override
    public boolean onDelete(SQLiteOpenHelper helper, String tableName,
                            Object delObj) {
        boolean deleteResult = false;
        // A null argument or any object that is not a ResultHolder skips both paths and returns
        // false.
        if (null != delObj && delObj instanceof GlobalDBDefine.ResultHolder) {
            GlobalDBDefine.ResultHolder rhDelete = (GlobalDBDefine.ResultHolder) delObj;
            // The cancelled flag selects the mode: true deletes by type (or all rows when data is
            // not a String), false deletes the single vid held in data.
            if (rhDelete.cancelled) {
                deleteResult = deleteByType(helper, rhDelete.data);
            } else {
                deleteResult = deleteItem(helper, rhDelete.data);
            }
        }
        return deleteResult;
    }

    @Override
    public boolean onAdd(SQLiteOpenHelper helper, String tableName, Object addObj) {
        boolean addResult = false;
        try {
            // Exceptions from either path are logged and turn into a false result.
            if (addObj instanceof INFO_HISTORY) {
                // A single INFO_HISTORY goes through the type filter and the timestamp rules in
                // addOneVideo.
                addResult = addOneVideo(helper, (INFO_HISTORY) addObj);
            } else if (addObj instanceof ArrayList<?>) {
                // The list's elements are cast to INFO_HISTORY unchecked. Any other argument type
                // leaves addResult false.
                addResult = addVideoList(helper, (ArrayList<INFO_HISTORY>) addObj);
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "onAddItem->Exception: " + e);
        }
        return addResult;
    }

    @Override
    public Object onQuery(SQLiteOpenHelper helper, String tableName, Object obj) {
        Object queryResult = null;
        // The result type depends on the argument. success true gives an ArrayList from queryAll,
        // success false gives an INFO_HISTORY or null from queryItem, and a non-holder gives a
        // Boolean from hasHistory. Callers must cast to match the holder they passed.
        if (obj instanceof GlobalDBDefine.ResultHolder) {
            GlobalDBDefine.ResultHolder rhDelete = (GlobalDBDefine.ResultHolder) obj;

            // 查询所有
            if (rhDelete.success) {
                queryResult = queryAll(helper, rhDelete);
            } else {
                queryResult = queryItem(helper, rhDelete.data);
            }
        } else {
            // Any object that is not a ResultHolder, including null, lands here and gets a boxed
            // Boolean back.
            queryResult = hasHistory(helper);
        }
        return queryResult;
    }

    /**
     * 功能：按type种类删除
     */
    private boolean deleteByType(SQLiteOpenHelper helper, Object obj) {
        // This id scopes every delete below. Unlike queryAll, it cannot be overridden.
        String userId = CommonUtil.getAccountOrUserId();

        if (obj instanceof String) {
            String type = (String) obj;
            // The type is logged before any database access, so a failed delete can still be
            // matched to its type.
            ServiceManager.getLogService().develop(logTag, "deleteAll by type::type = " + type);
            try {
                String sql = "shortVideoHistory";
                // "pgc" rows cannot be selected by the type column, so each row of the user is
                // parsed and those with sourceVideoType 25 are deleted one by one by vid.
                if ("pgc".equals(type)) {
                    String where = "userId = ?";
                    String[] whereArgs = new String[]{userId};
                    SQLiteDatabase db = helper.getReadableDatabase();
                    // This scan cursor is read only to gather vids. The deletes below each fetch
                    // the writable database separately.
                    Cursor cursor = db.query(sql, null, where, whereArgs, null, null, null);
                    if (cursor.moveToFirst()) {
                        ArrayList<INFO_HISTORY> pgcList = new ArrayList<INFO_HISTORY>();
                        // The loop runs getCount times and moves forward at the end of each pass,
                        // so the first pass reads the row chosen by moveToFirst.
                        for (int i = 0; i < cursor.getCount(); i++) {
                            String shortVideoHistoryData = cursor.getString(cursor.getColumnIndex("shortVideoHistoryData"));
                            INFO_HISTORY model = null;

                            model = new JsonAnnotationParser(new InfoHistoryTypeProvider() {
                            }).fromJsonObject(new JSONObject(shortVideoHistoryData), INFO_HISTORY.class);
                            // Matches the same sourceVideoType value 25 that addOneVideo accepts
                            // and that queryAll filters on.
                            if (model.sourceVideoType == 25) {
                                pgcList.add(model);
                            }

                            cursor.moveToNext();
                        }
                        // If no row of the user carries 25, nothing is deleted and the method
                        // still returns true.
                        if (!CollectionUtil.isEmpty(pgcList)) {
                            for (int i = 0; i < pgcList.size(); i++) {
                                String delWhere = "vid = ? and userId = ?";

                                // Each match is deleted by vid plus userId, so rows of other users
                                // with the same vid stay.
                                String[] delWhereArgs = new String[]{pgcList.get(i).vid, userId};
                                helper.getWritableDatabase().delete(sql, delWhere, delWhereArgs);
                            }
                        }
                    }
                } else {
                    // Any other type string is matched directly against the type column of the
                    // current user's rows.
                    String where = "type = ? and userId = ?";
                    String[] whereArgs = new String[]{type, userId};
                    SQLiteDatabase db = helper.getWritableDatabase();
                    db.delete(sql, where, whereArgs);
                }
                // Returned for both branches even when no row matched.
                return true;
            } catch (Exception e) {
                ServiceManager.getLogService().develop(logTag, "deleteAll::Exception: " + e);
                return false;
            }
        } else {
            // Data that is not a String, including null, falls here and removes every history row
            // of the current user, whatever its type.
            ServiceManager.getLogService().develop(logTag, "deleteAll type is null!");
            try {
                String sql = "shortVideoHistory";

                String where = "userId = ?";

                String[] whereArgs = new String[]{userId};
                SQLiteDatabase db = helper.getWritableDatabase();
                db.delete(sql, where, whereArgs);
                return true;
            } catch (Exception e) {
                ServiceManager.getLogService().develop(logTag, "deleteAll::Exception: " + e);
                return false;
            }
        }
    }

    /**
     * 功能：查询所有短视频历史
     */
    private Object queryAll(SQLiteOpenHelper helper, GlobalDBDefine.ResultHolder rhDelete) {
        // Defaults to the logged-in account before the holder is checked.
        String userId = CommonUtil.getAccountOrUserId();
        // A non-empty message on the holder overrides the current account, letting callers read
        // another user's history.
        if (rhDelete != null && !TextUtils.isEmpty(rhDelete.message)) {
            userId = rhDelete.message;
        }

        // Created before the try, so the caller gets an empty list, never null, when the query
        // fails.
        ArrayList<INFO_HISTORY> list = new ArrayList<INFO_HISTORY>();
        Cursor cursor = null;
        try {
            String sql = "shortVideoHistory";
            // Stays "" when data is not a String, so the pgc check in the row loop below never
            // filters.
            String type = "";
            if (rhDelete != null && rhDelete.data instanceof String) {
                type = (String) rhDelete.data;
                ServiceManager.getLogService().develop(logTag, "queryAll by type::type = " + type);
                // For "pgc" there is no type column filter; all rows of the user are read and then
                // kept only when sourceVideoType is 25.
                if ("pgc".equals(type)) {
                    //pgc按照userId查看，读取后再按sourceVideoType筛选
                    String where = "userId = ?";
                    String[] whereArgs = new String[]{userId};
                    SQLiteDatabase db = helper.getReadableDatabase();
                    // Sorting oldest first here is what makes the insert at index 0 below produce
                    // a newest-first list.
                    cursor = db.query(sql, null, where, whereArgs, null, null, "updateTimeStamp asc");
                } else {
                    //按照userId和type查看
                    String where = "userId = ? and type = ?";
                    String[] whereArgs = new String[]{userId, type};
                    SQLiteDatabase db = helper.getReadableDatabase();
                    // Non-pgc types filter in SQL, so every row returned is kept.
                    cursor = db.query(sql, null, where, whereArgs, null, null, "updateTimeStamp asc");
                }
            } else {
                //type为空，按照userId查看
                String where = "userId = ?";
                String[] whereArgs = new String[]{userId};
                SQLiteDatabase db = helper.getReadableDatabase();
                cursor = db.query(sql, null, where, whereArgs, null, null, "updateTimeStamp asc");
            }
            // Rows come back in ascending updateTimeStamp order and each is inserted at index 0,
            // so the returned list is newest first. For timestamps 10, 20, 30 the list is 30, 20,
            // 10.
            if (cursor.moveToFirst()) {
                // The loop walks getCount rows in order, moving to the next one after each parse.
                for (int i = 0; i < cursor.getCount(); i++) {
                    String shortVideoHistoryData = cursor.getString(cursor.getColumnIndex("shortVideoHistoryData"));
                    INFO_HISTORY model = null;

                    model = new JsonAnnotationParser(new InfoHistoryTypeProvider() {
                    }).fromJsonObject(new JSONObject(shortVideoHistoryData),
                            INFO_HISTORY.class);
                    // Only the pgc case filters after parsing. Rows of the user with other
                    // sourceVideoType values are read and dropped.
                    if ("pgc".equals(type)) {
                        if (25 == model.sourceVideoType) {
                            list.add(0, model);

                        }
                    } else {
                        list.add(0, model);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "queryAll->Exception: " + e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // If parsing fails partway, the rows added before the failure are still returned.
        return list;

    }

    /**
     * 功能：添加一条短视频历史
     */
    private boolean addOneVideo(SQLiteOpenHelper helper, INFO_HISTORY model) {
        // A null model writes nothing. Inside addVideoList this also marks the batch as not fully
        // added.
        if (null == model) {
            return false;
        }

        // Only items whose type is "airclassroom" or whose sourceVideoType is 25 are stored;
        // anything else is logged and rejected with false.
        if(!TextUtils.equals("airclassroom",model.type) && !(25 == model.sourceVideoType)){
            // The log records vid and title so a rejected item can be identified.
            ServiceManager.getLogService().develop(logTag, "addOneShortVideo not airclassroom and not pgc type = " + model.type + ", sourceVideoType = " + model.sourceVideoType + ", vid = " + model.vid  + ", title = " + model.title);
            return  false;
        }

        // The model's userId is overwritten with the local account before serializing, so the JSON
        // and the userId column agree.
        String userId = CommonUtil.getAccountOrUserId();
        String data = "";
        try {
            // 设置为本地登录的Id
            model.userId = userId;
            JsonAnnotationParser parser = new JsonAnnotationParser(new InfoHistoryTypeProvider() {
            });
            data = parser.toJsonString(model);

            ServiceManager.getLogService().develop(logTag, "addOneShortVideo data = " + data);

        } catch (IllegalArgumentException e) {
            // These catches only print the trace, leaving data as "" for the check below.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty string here means serialization failed in one of the caught exceptions above,
        // so nothing is written.
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        // dbW is used only for this null check. The later reads and writes fetch the database from
        // the helper again.
        SQLiteDatabase dbW = helper.getReadableDatabase();
        if (null == dbW) {
            return false;
        }
        Cursor cursor = null;
        try {
            // One ContentValues serves both the update and the insert, so both write the same five
            // columns.
            ContentValues values = new ContentValues();
            values.put("vid", model.vid);
            values.put("userId", userId);
            values.put("type", model.type);
            // addDateTime becomes updateTimeStamp, which controls both the newest-first order in
            // queryAll and which row is evicted first.
            values.put("updateTimeStamp", model.addDateTime);
            values.put("shortVideoHistoryData", data);

            // 判断是否存在，存在更新，不存在插入
            String sql = "shortVideoHistory";
            String where = "vid = ? and userId = ?";
            String[] whereArgs = new String[]{model.vid, userId};
            cursor = helper.getReadableDatabase().query(sql, null, where, whereArgs, null, null, null);
            if (cursor.moveToFirst()) {
                // Reads the stored timestamp of the existing row to decide whether the incoming
                // copy is newer.
                long localDateTime = cursor.getLong(cursor.getColumnIndex("updateTimeStamp"));
                // An existing row is overwritten only when the incoming addDateTime is strictly
                // newer than the stored updateTimeStamp; an equal or older timestamp leaves the
                // row untouched and still returns true.
                if (model.addDateTime > localDateTime) {
                    // 更新
                    helper.getReadableDatabase().update(sql, values, where, whereArgs);
                }
            } else {
                // The first cursor is closed here because the variable is reassigned below and
                // finally only closes the last one.
                cursor.close();
                // 超过200条时删除最早的一条
                String where_count = "userId = ? and type = ?";
                String[] whereArgs_count = new String[]{userId, "airclassroom"};
                // airclassroom rows and all other rows are capped separately, each at 200 per
                // user.
                if ("airclassroom".equals(model.type)) {
                    cursor = helper.getReadableDatabase().query(sql, null, where_count, whereArgs_count, null, null, "updateTimeStamp asc");
                    // Example: with 200 airclassroom rows stored, the oldest by updateTimeStamp is
                    // deleted and the insert brings the count back to 200. Only one row is removed
                    // per insert, so a count already above 200 does not shrink to 200.
                    if (cursor.getCount() >= 200) {
                        if (cursor.moveToFirst()) {
                            String vid = cursor.getString(cursor.getColumnIndex("vid"));
                            helper.getWritableDatabase().delete(sql, "vid = ? and userId = ? ",
                                    new String[]{vid, userId});
                        }
                    }
                } else {
                    // This reuses whereArgs_count, so "type != ?" is bound to "airclassroom" and
                    // counts every other type for the same user.
                    cursor = helper.getReadableDatabase().query(sql, null, "userId = ? and type != ?", whereArgs_count,
                            null, null, "updateTimeStamp asc");
                    // Same eviction rule for the non-airclassroom group, oldest row first.
                    if (cursor.getCount() >= 200) {
                        if (cursor.moveToFirst()) {
                            String vid = cursor.getString(cursor.getColumnIndex("vid"));
                            helper.getWritableDatabase().delete(sql, "vid = ? and userId = ? ",
                                    new String[]{vid, userId});
                        }
                    }
                }
                // The insert runs after any eviction, so the new row can never be the one removed.
                helper.getWritableDatabase().insert(sql, null, values);
                return true;
            }

            // Reached when a row already existed, whether or not the update ran.
            return true;
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "addOneShortVideo->Exception: " + e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * 功能：添加视频列表
     */
    private boolean addVideoList(SQLiteOpenHelper helper, ArrayList<INFO_HISTORY> list) {
        // Stays true only if every item was accepted and no exception escaped; an empty list
        // returns true.
        boolean addFlg = true;
        try {
            // The transaction is opened on this database, and every addOneVideo call in the loop
            // runs inside it.
            SQLiteDatabase mSQLiteDatabase = helper.getWritableDatabase();
            // 开始事务
            mSQLiteDatabase.beginTransaction();
            try {
                for (INFO_HISTORY model : list) {
                    // A rejected item does not stop the loop, so later items are still written.
                    if (!addOneVideo(helper, model)) {
                        addFlg = false;
                    }
                }
                // Marked successful even when some items returned false, so the items that were
                // accepted are kept.
                mSQLiteDatabase.setTransactionSuccessful();
            } finally {
                // endTransaction in finally closes the transaction even if the loop throws.
                // Without setTransactionSuccessful the changes are rolled back.
                mSQLiteDatabase.endTransaction();
            }
        } catch (Exception e) {
            // An exception here, including a cast failure on a list element, reports false.
            addFlg = false;
            ServiceManager.getLogService().develop(logTag, "addShortVideoList::Exception = " + e);
        }
        return addFlg;
    }
}
