/*
 * Creates the shortVideoCollect_new table of key and collect data text, with constants naming both
 * columns; upgrades from version 2 or earlier create it too.
 */
package app.database.normal;

import android.database.sqlite.SQLiteDatabase;

import com.zalneren.interfaces.DBOperation;

/**
 * 短视频收藏
 */

public class ShortVideoCollectTable implements DBOperation {

    public static final String COL_KEY = "key";
    public static final String COL_VALUE = "shortVideoCollectData";

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table IF NOT EXISTS shortVideoCollect_new(key text, shortVideoCollectData text)");
    }

    @Override
    public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF NOT EXISTS in createTable makes this call harmless when the table already exists.
        if (oldVersion <= 2){
            createTable(db);
        }
    }
}
