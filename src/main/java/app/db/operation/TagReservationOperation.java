/*
 * Keeps each user's reserved tags in the myReserveTag table, along with a checked flag and a
 * formatted insert time, capped at 200 rows per user. The SqliteCallback entry points pick a
 * helper from the argument's type and from a ResultHolder's success or cancelled flag. The helpers
 * read and write rows filtered by CommonUtil.getAccountOrUserId; only addTag lets a record supply
 * its own user id through extra. TitleFlagRecord.sid is stored in the tag column and isChecked as
 * updateState 1 or 0, and on read, name carries back the updateTime text. Failures are logged or
 * printed and reported as false or null.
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
import com.zalneren.define.DBDefine.TitleFlagRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class TagReservationOperation implements SqliteCallback {

    /**
     * Tag for develop-level log messages; hasData passes the same text as a literal.
     */
    public final String logTag = "TagReservationOperation";

    /**
     *
     * @param creator 操作数据库
     * @param table 表名
     * @param data can be TitleFlagRecord or ArrayList<TitleFlagRecord>;
     */
    @Override
    public boolean onAdd(SQLiteOpenHelper creator, String table, Object data) {
        // Any other type, including null, is not stored and returns false. The ArrayList cast is
        // unchecked, so element types are only checked when addTagList iterates.
        if(data instanceof TitleFlagRecord){
            return addTag(creator, (TitleFlagRecord) data);
        }else if(data instanceof ArrayList){
            return addTagList(creator, (ArrayList<TitleFlagRecord>) data);
        }
        return false;
    }

    /**
     *
     * @param creator 数据库
     * @param table 表名
     * @param query 内容
     * @return 是否成功删除
     */
    @Override
    public boolean onDelete(SQLiteOpenHelper creator, String table, Object query) {
        // When cancelled is set, every tag of the current user is cleared. Otherwise holder.data
        // names the single tag to delete.
        if(null != query && query instanceof ResultHolder){
            ResultHolder temp = (ResultHolder) query;
            if(temp.cancelled){
                return deleteAllTags(creator);
            }else {
                return deleteTag(creator, temp.data);
            }
        }
        return false;
    }

    /**
     *
     * @param creator 数据库
     * @param table 表名
     * @param query 查询条件
     * @return 查询返回结果
     */
    @Override
    public Object onQuery(SQLiteOpenHelper creator, String table, Object query) {
      // success selects the full list for the current user. Without it, holder.data is the one tag
      // to look up. A non-ResultHolder argument gets a Boolean that says whether the user has any
      // rows.
      if (query instanceof ResultHolder){
          ResultHolder holder = (ResultHolder) query;
          if(holder.success){
              return queryAllTags(creator);
          }else {
              return queryTag(creator, holder.data);
          }
        }else {
            return hasData(creator);
        }
    }

    /**
     *
     * @param creator 数据库
     * @param table 表名
     * @param data 内容
     * @return 更新结果
     */
    @Override
    public boolean onUpdate(SQLiteOpenHelper creator, String table, Object data) {
        // Rewrites tag and updateState of an existing row for the current user and never inserts.
        // The method returns false on every path, including a successful update. A database error
        // is swallowed without logging, so the return value tells callers nothing about the
        // outcome.
        if(null != data && data instanceof TitleFlagRecord){
            String userId = CommonUtil.getAccountOrUserId();
            TitleFlagRecord record = (TitleFlagRecord) data;

            ContentValues values = new ContentValues();
            values.put("tag", record.sid);
            values.put("updateState", record.isChecked?1:0);

            Cursor cursor = null;
            try {
                SQLiteDatabase database = creator.getReadableDatabase();
                cursor = database.query("myReserveTag", null, " tag = ? and userId = ?",
                        new String[]{record.sid, userId}, null, null, null);
                if(cursor.moveToFirst()){
                    creator.getWritableDatabase().update("myReserveTag", values, " tag = ? and userId = ?",
                            new String[]{record.sid, userId});
                }
            }catch (Exception e){
            }finally {
                if(null != cursor)
                    cursor.close();
            }

        }
        return false;
    }

    /**
     *
     * 1) 存在 -- 更新.
     * 2) 不存在 -- 判断大小.超过则删除一条,再新增.
     */
    private boolean addTag(SQLiteOpenHelper creator, TitleFlagRecord record){
        boolean result = false;
        // extra can carry the owning user id, and an empty one falls back to the current
        // account-or-user id. Rows written under a different extra id are not returned by this
        // class's queries, which always filter by the current id.
        String userId = record.extra;
        if(TextUtils.isEmpty(userId)){
            userId = CommonUtil.getAccountOrUserId();
        }

        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("tag", record.sid);
        values.put("updateState", record.isChecked?1:0);

        Cursor temp = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = creator.getReadableDatabase();
            temp = database.query("myReserveTag", null, " tag = ? and userId = ?",
                    new String[]{record.sid, userId}, null, null, null);
            // Example: tag "a" is stored as unchecked. Adding it as checked sets updateState to 1
            // and keeps its original updateTime, because that column is only set on insert.
            if(temp.moveToFirst()){
                int updateRows = creator.getWritableDatabase().update("myReserveTag", values, " tag = ? and userId = ?",
                        new String[]{record.sid,userId});
                if(updateRows > 0){
                    result = true;
                }
            }else {
                // There is no ORDER BY, so the row that moveToFirst reaches is whichever SQLite
                // returns first. Once the user has 200 or more tags, that row is evicted before
                // the insert, so the count stays at 200.
                cursor = database.query("myReserveTag", null, "userId = ?", new String[]{userId}, null, null, null);
                if(cursor.getCount() >= 200){
                    if(null != cursor && cursor.moveToFirst()){
                        creator.getWritableDatabase().delete("myReserveTag", "tag = ? and userId = ? ",
                                new String[]{cursor.getString(cursor.getColumnIndex("tag")), userId});
                    }
                }

                // updateTime is stored as local-time text in yyyy-MM-dd HH:mm:ss form, and queries
                // return it in the record's name field.
                values.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(System.currentTimeMillis()));
                long id = creator.getWritableDatabase().insert("myReserveTag", null, values);
                // insert returns -1 when SQLite rejects the row, so only a positive row id counts
                // as success.
                if(id > 0){
                    result = true;
                }
            }
        }catch (Exception e){
            ServiceManager.getLogService().develop(logTag, "onAddItem" + e.toString());
        }finally {
            if(null != cursor){
                cursor.close();
            }
            if(null != temp){
                temp.close();
            }
        }
        return result;
    }

    /**
     * All addTag calls share one transaction. Failed items make the result false without undoing
     * the rest, and an exception ends the transaction without committing it.
     */
    private boolean addTagList(SQLiteOpenHelper creator, ArrayList<TitleFlagRecord> data){
        boolean result = false;
        SQLiteDatabase database = null;
        try{
            database = creator.getWritableDatabase();
            database.beginTransaction();
            boolean allAdded = true;
            try {
                for (TitleFlagRecord temp : data){
                    if(!addTag(creator, temp)){
                        allAdded = false;
                    }
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            // Reached only when neither the loop nor endTransaction threw. An exception skips this
            // line and leaves result false.
            result = allAdded;
        }catch (Exception e){
            ServiceManager.getLogService().develop(logTag, "addTagList::Exception = " + e.toString());
        }
        return result;
    }

    /**
     * Returns the current user's row for the given tag. Returns null for a non-String key, no
     * match, or an error; errors are only printed to the stack trace, not logged.
     */
    private Object queryTag(SQLiteOpenHelper creator, Object data){
        if(!(data instanceof String)){
            return null;
        }
        String userId = CommonUtil.getAccountOrUserId();
        String tag = (String)data;

        Cursor cursor = null;
        TitleFlagRecord record = null;
        try {
            SQLiteDatabase database = creator.getReadableDatabase();
            cursor = database.query("myReserveTag", null, " tag = ? and userId = ?",
                    new String[]{tag, userId}, null, null, null);
            // On a fresh cursor, moveToNext moves to the first row, so at most one row is read.
            if (cursor.moveToNext()){
                record = new TitleFlagRecord();
                record.sid = cursor.getString(cursor.getColumnIndex("tag"));
                record.name = cursor.getString(cursor.getColumnIndex("updateTime"));
                record.isChecked = cursor.getInt(cursor.getColumnIndex("updateState")) == 1;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(null != cursor){
                cursor.close();
            }
        }
        return record;
    }

    /**
     * Builds the current user's tag list. Each row is inserted at index 0, so the list ends up in
     * the reverse of the order the unsorted query returned. An empty list means no tags. null
     * means opening or querying failed before the list was created, and an error while reading
     * rows returns the rows read so far.
     */
    private Object queryAllTags(SQLiteOpenHelper creator){
        String userId = CommonUtil.getAccountOrUserId();

        Cursor cursor = null;
        ArrayList<TitleFlagRecord> list = null;
        try {
            SQLiteDatabase database = creator.getReadableDatabase();
            cursor = database.query("myReserveTag", null, "userId = ?", new String[]{userId}, null, null, null);
            list = new ArrayList<>();
            while (cursor.moveToNext()){
                TitleFlagRecord temp = new TitleFlagRecord();
                temp.sid = cursor.getString(cursor.getColumnIndex("tag"));
                temp.name = cursor.getString(cursor.getColumnIndex("updateTime"));
                temp.isChecked = cursor.getInt(cursor.getColumnIndex("updateState")) == 1;

                list.add(0, temp);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(null != cursor)
                cursor.close();
        }
        return list;
    }

    /**
     * Deletes the named tag of the current user. Non-String input and tags that are not stored
     * both return true; the result is false only when the database throws.
     */
    private boolean deleteTag(SQLiteOpenHelper creator, Object data){
        if(data instanceof String){
            String userId = CommonUtil.getAccountOrUserId();
            String tag = (String) data;

            SQLiteDatabase database = null;
            try{
                 database = creator.getWritableDatabase();
                 database.delete("myReserveTag", " tag = ? and userId = ?", new String[]{tag, userId});
            }catch (Exception e){
                return false;
            }
        }
        return true;
    }

    /**
     * Clears every tag of the current user and leaves other user ids in place. The result is false
     * on every path, so onDelete reports false for a clear-all even when rows were deleted.
     */
    private boolean deleteAllTags(SQLiteOpenHelper creator){
        String userId = CommonUtil.getAccountOrUserId();
        SQLiteDatabase database = null;
        try{
            database = creator.getWritableDatabase();
            database.delete("myReserveTag", "userId = ?", new String[]{userId});
        }catch (Exception e){}
        return false;
    }

    /**
     * Checks rows under the same account-or-user id used when rows are written.
     */
    private boolean hasData(SQLiteOpenHelper creator) {
        boolean result = false;
        Cursor cursor = null;
        try {
            String userId = CommonUtil.getAccountOrUserId();
            cursor = creator.getReadableDatabase().query("myReserveTag", null, "userId = ? "
                    , new String[]{userId}, null, null, null);
            // Only the row count is used; no column is read.
            if(cursor.getCount() > 0){
                result = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop("TagReservationOperation", "getQueryMacData->Exception: " + e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }
}
