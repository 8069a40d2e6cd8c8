/*
 * Stores, updates, deletes and reads play records in the playRecord SQLite table for a
 * SqliteCallback caller. Every statement is scoped to the id from CommonUtil.getAccountOrUserId(),
 * and single-record paths also match on the sid. Writes copy ProgramStatus fields into fixed
 * columns and stamp the row with the current time, and reads rebuild ProgramStatus models from the
 * same columns with the reverse mapping. onDelete and onQuery take a ResultHolder whose flag
 * chooses between the whole-user path and the single-sid path, with the sid carried in its data
 * field. Failures are printed and become a false return or a null result instead of being thrown.
 */
package app.db.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import app.common2.CommonUtil;
import com.lib.data.model.GlobalDBDefine.ResultHolder;
import com.lib.tc.storage.database.SqliteCallback;
import com.zalneren.define.DBDefine.ProgramStatus;

import java.util.ArrayList;

/**
 * 播放记录的回调
 */
public class PlayRecordCallback implements SqliteCallback {


    /**
     * Upserts one record: a row with the same sid and user is updated, otherwise a new row is
     * inserted after the per-user cap is enforced. Returns false only when a database call throws;
     * a null or non-ProgramStatus param does nothing and still returns true.
     */
    @Override
    public boolean onAdd(SQLiteOpenHelper helper, String table, Object param) {

        if (param != null && param instanceof ProgramStatus) {
            ProgramStatus model = (ProgramStatus) param;

            // The user id is read once so that the existence check, the cap count and the stored
            // row all use the same value.
            String userId = CommonUtil.getAccountOrUserId();
            // Wall-clock milliseconds, written to updateTimeStamp on both the update and the
            // insert path.
            long updateTimeStamp = System.currentTimeMillis();

            // Column names differ from the model's field names; queryAllForUser and queryBySid
            // read the same columns back into the same fields, so any change to this mapping must
            // be mirrored there.
            ContentValues values = new ContentValues();
            values.put("sid", model.sid);
            values.put("contentType", model.name);
            values.put("title", model.imgUrl);
            values.put("playTime", model.status);
            values.put("totalTime", model.timeStamp);
            // This and the other boolean fields are read back as true only when the stored integer
            // equals 1.
            values.put("playOver", model.isDeleted);
            values.put("source", model.url);
            values.put("definition", model.code);
            values.put("videoScale", model.count);
            values.put("hasPraise", model.isFlag);
            values.put("episodeCount", model.level);
            values.put("currentEpisode", model.tag);
            values.put("currentEpisodeSid", model.source);
            values.put("currentEpisodeTitle", model.extra);
            values.put("userId", userId);
            values.put("updateTimeStamp", updateTimeStamp);
            values.put("uploadSuccessFlag", model.isHidden);


            Cursor cursor = null;
            try {
                // Only the sid column is fetched because this cursor serves only to test whether
                // the sid and user pair already exists.
                cursor = helper.getReadableDatabase().query("playRecord", new String[]{"sid"}, "sid = ? and userId = ?", new String[]{model.sid, userId}, null, null, null);
                if (cursor.moveToFirst()) {
                    //已经存在记录，进行更新
                    helper.getWritableDatabase().update("playRecord", values, "sid = ? and userId = ?", new String[]{model.sid, userId});
                } else {
                    //同一用户最多记录200条播放记录
                    Cursor cursorNumber = helper.getReadableDatabase().query("playRecord", null, "userId = ?", new String[]{userId}, null, null, null);
                    // Caps each user at 200 rows: at exactly 200, one row is removed before the
                    // insert below, so the count stays at 200. The query has no ORDER BY, so the
                    // removed row is whichever one SQLite returns first.
                    if (cursorNumber.getCount() >= 200) {
                        //删除查询结果中的第一条数据
                        if (cursorNumber.moveToFirst()) {
                            // The delete matches on sid and userId, so every row this user has
                            // with that sid is removed, not just the cursor's current row.
                            helper.getWritableDatabase().delete("playRecord", "sid = ? and userId = ? ", new String[]{cursorNumber.getString(cursorNumber.getColumnIndex("sid")), userId});
                        }
                    }
                    cursorNumber.close();

                    //插入新记录
                    helper.getWritableDatabase().insert("playRecord", null, values);
                }
            } catch (Exception e) {
                // Any failure in the lookup, the trimming or the write ends here with false, and
                // the finally block still closes the lookup cursor.
                e.printStackTrace();
                return false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }


        }
        // Reached on success and also when param is null or not a ProgramStatus.
        return true;
    }

    /**
     * holder.cancelled selects clearing every record of the current user; otherwise holder.data is
     * treated as the sid of one record. Returns false when param is not a ResultHolder or when the
     * chosen delete throws.
     */
    @Override
    public boolean onDelete(SQLiteOpenHelper helper, String table, Object param) {
        boolean ret = false;
        if (param != null && param instanceof ResultHolder) {
            ResultHolder holder = (ResultHolder) param;
            if (holder.cancelled) {
                //删除所有
                ret = deleteAllForUser(helper);
            } else {
                //删除单个
                ret = deleteBySid(helper, holder.data);
            }

        }
        return ret;
    }

    /**
     * Changes only an existing row for this sid and user, with no insert and no 200-row cap as in
     * onAdd. When no row matches, nothing changes and the method still returns true.
     */
    @Override
    public boolean onUpdate(SQLiteOpenHelper helper, String table, Object param) {
        if (param != null && param instanceof ProgramStatus) {
            ProgramStatus model = (ProgramStatus) param;

            String userId = CommonUtil.getAccountOrUserId();

            // The sid is left out of these values, so the matched row keeps its key while every
            // other column is overwritten.
            ContentValues values = new ContentValues();
            long updateTimeStamp = System.currentTimeMillis();

            values.put("contentType", model.name);
            values.put("title", model.imgUrl);
            values.put("playTime", model.status);
            values.put("totalTime", model.timeStamp);
            values.put("playOver", model.isDeleted);
            values.put("source", model.url);
            values.put("definition", model.code);
            values.put("videoScale", model.count);
            values.put("hasPraise", model.isFlag);
            values.put("episodeCount", model.level);
            values.put("currentEpisode", model.tag);
            values.put("currentEpisodeSid", model.source);
            values.put("currentEpisodeTitle", model.extra);
            values.put("userId", userId);
            values.put("updateTimeStamp", updateTimeStamp);
            values.put("uploadSuccessFlag", model.isHidden);


            try {
                helper.getWritableDatabase().update("playRecord", values, "sid = ? and userId = ?", new String[]{model.sid, userId});
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * holder.success selects a list of all the current user's records; otherwise holder.data is
     * the sid of one record. Unlike onDelete, the choice reads success rather than cancelled, and
     * a non-ResultHolder param yields null.
     */
    @Override
    public Object onQuery(SQLiteOpenHelper helper, String table, Object param) {
        Object ret = null;
        if (param instanceof ResultHolder) {
            ResultHolder holder = (ResultHolder) param;
            if (holder.success) {
                //获取所有
                ret = queryAllForUser(helper);
            } else {
                //获取单个
                ret = queryBySid(helper, holder.data);
            }

        }
        return ret;
    }


    /**
     * 删除某一条播放记录
     */
    private boolean deleteBySid(SQLiteOpenHelper helper, Object param) {

        // A null or non-String sid deletes nothing and still reports true; only a thrown exception
        // gives false.
        if (param != null && param instanceof String) {

            String sid = (String) param;
            String userId = CommonUtil.getAccountOrUserId();

            try {
                helper.getWritableDatabase().delete("playRecord", "sid = ? and userId = ?", new String[]{sid, userId});
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * 删除该用户的所有播放记录
     */
    private boolean deleteAllForUser(SQLiteOpenHelper helper) {
        // Removes every row whose userId matches the current user and leaves other users' records
        // in place.
        String userId = CommonUtil.getAccountOrUserId();
        try {
            helper.getWritableDatabase().delete("playRecord", "userId = ?", new String[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * 查询该用户的所有播放记录
     */
    private Object queryAllForUser(SQLiteOpenHelper helper) {
        // Returns an ArrayList of ProgramStatus that is empty when the user has no rows. It is
        // null if the query throws before the list is created, and if reading a row throws, the
        // partly filled list is returned.
        String userId = CommonUtil.getAccountOrUserId();
        Cursor cursor = null;
        ArrayList<ProgramStatus> dataList = null;
        try {
            cursor = helper.getReadableDatabase().query("playRecord", null, "userId = ?", new String[]{userId}, null, null, null);
            dataList = new ArrayList<>();
            // moveToNext starts before the first row, so the loop visits every returned row in
            // cursor order.
            while (cursor.moveToNext()) {
                ProgramStatus model = new ProgramStatus();
                model.sid = cursor.getString(cursor.getColumnIndex("sid"));
                model.name = cursor.getString(cursor.getColumnIndex("contentType"));
                model.imgUrl = cursor.getString(cursor.getColumnIndex("title"));
                model.status = cursor.getInt(cursor.getColumnIndex("playTime"));
                model.timeStamp = cursor.getInt(cursor.getColumnIndex("totalTime"));
                // Boolean columns come back true only for the stored integer 1; any other value,
                // including 0, gives false.
                model.isDeleted = cursor.getInt(cursor.getColumnIndex("playOver")) == 1;
                model.url = cursor.getString(cursor.getColumnIndex("source"));
                model.code = cursor.getString(cursor.getColumnIndex("definition"));
                model.count = cursor.getInt(cursor.getColumnIndex("videoScale"));
                model.isFlag = cursor.getInt(cursor.getColumnIndex("hasPraise")) == 1;
                model.level = cursor.getInt(cursor.getColumnIndex("episodeCount"));
                model.tag = cursor.getString(cursor.getColumnIndex("currentEpisode"));
                model.source = cursor.getString(cursor.getColumnIndex("currentEpisodeSid"));
                model.extra = cursor.getString(cursor.getColumnIndex("currentEpisodeTitle"));
                model.isHidden = cursor.getInt(cursor.getColumnIndex("uploadSuccessFlag")) == 1;

                dataList.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataList;
    }

    /**
     * 根据sid进行查询
     */
    private Object queryBySid(SQLiteOpenHelper helper, Object param) {
        // Returns null when the sid is null or not a String, when no row matches, or when the
        // query throws; otherwise returns a model built from the first matching row.
        Cursor cursor = null;
        ProgramStatus model = null;

        if (param != null && param instanceof String) {

            String sid = (String) param;
            String userId = CommonUtil.getAccountOrUserId();

            try {
                cursor = helper.getReadableDatabase().query("playRecord", null, "sid = ? and userId = ?", new String[]{sid, userId}, null, null, null);
                // Only the first matching row is read; onAdd updates instead of inserting when the
                // sid and user pair exists, so on that path there is one row per pair.
                if (cursor.moveToFirst()) {
                    model = new ProgramStatus();
                    model.sid = cursor.getString(cursor.getColumnIndex("sid"));
                    model.name = cursor.getString(cursor.getColumnIndex("contentType"));
                    model.imgUrl = cursor.getString(cursor.getColumnIndex("title"));
                    model.status = cursor.getInt(cursor.getColumnIndex("playTime"));
                    model.timeStamp = cursor.getInt(cursor.getColumnIndex("totalTime"));
                    model.isDeleted = cursor.getInt(cursor.getColumnIndex("playOver")) == 1;
                    model.url = cursor.getString(cursor.getColumnIndex("source"));
                    model.code = cursor.getString(cursor.getColumnIndex("definition"));
                    model.count = cursor.getInt(cursor.getColumnIndex("videoScale"));
                    model.isFlag = cursor.getInt(cursor.getColumnIndex("hasPraise")) == 1;
                    model.level = cursor.getInt(cursor.getColumnIndex("episodeCount"));
                    model.tag = cursor.getString(cursor.getColumnIndex("currentEpisode"));
                    model.source = cursor.getString(cursor.getColumnIndex("currentEpisodeSid"));
                    model.extra = cursor.getString(cursor.getColumnIndex("currentEpisodeTitle"));
                    model.isHidden = cursor.getInt(cursor.getColumnIndex("uploadSuccessFlag")) == 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }

        // The cursor has been closed in the finally block, so the returned model holds copied
        // values only.
        return model;
    }


}
