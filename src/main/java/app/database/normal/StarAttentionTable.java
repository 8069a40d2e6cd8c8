/*
 * Creates the starAttention_new table of star name, sid, image and sync columns. Upgrades from
 * version 10 or earlier create the table and then save a key_star preference through the storage
 * manager.
 */
package app.database.normal;

import android.database.sqlite.SQLiteDatabase;

import app.core.AppBootstrap;

import com.zalneren.interfaces.DBOperation;

public class StarAttentionTable implements DBOperation {
    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table IF NOT EXISTS starAttention_new(starName text, starSid text, imgUrl text, " +
                "userId text DEFAULT '',updateTimeStamp long, uploadSuccessFlag boolean, " +
                "reserved1 text, reserved2 text)");
    }

    @Override
    public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 10)
        {
            createTable(db);
            // Runs after createTable on each upgrade from version 10 or below, recording true
            // under key_star.
            AppBootstrap.getStorageManager().saveSharedPreferenceData("key_star", true, 2);
        }
    }
}
