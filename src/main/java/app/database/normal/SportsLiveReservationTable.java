/*
 * Creates the sportsLiveReservation_new table of key and match data text, with constants naming
 * both columns; upgrades from version 2 or earlier create it as well.
 */
package app.database.normal;

import android.database.sqlite.SQLiteDatabase;

import com.zalneren.interfaces.DBOperation;

/**
 * 存储体育预约赛程数据表
 */

public class SportsLiveReservationTable implements DBOperation{

    public static final String COL_KEY = "key";
    public static final String COL_VALUE = "sportsLiveMatchData";

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table IF NOT EXISTS sportsLiveReservation_new(key text, sportsLiveMatchData text)");
    }

    @Override
    public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Creation is guarded by IF NOT EXISTS, so running it on an existing table does nothing.
        if (oldVersion <= 2){
            createTable(db);
        }
    }
}
