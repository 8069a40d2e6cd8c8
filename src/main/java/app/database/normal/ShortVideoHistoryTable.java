/*
 * Creates the shortVideoHistory table holding vid, userId, type, history data and timestamp rows,
 * logging the SQL through the log service before running it. Upgrades from versions below 3 call
 * the same creation path.
 */
package app.database.normal;

import android.database.sqlite.SQLiteDatabase;

import com.lib.service.ServiceManager;
import com.zalneren.interfaces.DBOperation;

/**
 * 短视频历史记录
 *
 */

public class ShortVideoHistoryTable implements DBOperation{

    public static final String COL_VALUE = "shortVideoHistoryData";
    public static final String LOG_TAG = "ShortVideoHistoryDB";


    @Override
    public void createTable(SQLiteDatabase db) {
        // userId and the data column both default to an empty string, so inserts that omit them
        // store '' rather than null.
        String createTableSql = "create table IF NOT EXISTS shortVideoHistory(vid text, userId text DEFAULT '', type text, shortVideoHistoryData text DEFAULT '', updateTimeStamp long)";
        ServiceManager.getLogService().develop(LOG_TAG,"createTable=" + createTableSql);
        db.execSQL(createTableSql);
    }

    @Override
    public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        ServiceManager.getLogService().develop("TAG", "oldVersion=" + oldVersion + " ,newVersion=" + newVersion);
        // Strictly below 3, matching the <= 2 checks in the sibling tables for integer versions.
        if (oldVersion < 3){
            createTable(db);
        }
    }
}
