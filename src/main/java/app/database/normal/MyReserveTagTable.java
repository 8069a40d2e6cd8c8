/*
 * Creates the myReserveTag table of user tags with an update time and an updateState that defaults
 * to 0; upgrades change nothing.
 */
package app.database.normal;

import android.database.sqlite.SQLiteDatabase;

import com.zalneren.interfaces.DBOperation;

/**
 * 保留所有系列的预约剧的最新值
 *
 */

public class MyReserveTagTable implements DBOperation {

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table IF NOT EXISTS myReserveTag(userId text, tag text, updateTime text, updateState int DEFAULT 0)");
    }

    @Override
    public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
