/*
 * Creates appStoreRecTable with image URL, package name, sid and title text columns; IF NOT EXISTS
 * makes repeat calls no-ops, and upgrades change nothing.
 */
package app.database.normal;

import android.database.sqlite.SQLiteDatabase;

import com.zalneren.interfaces.DBOperation;

public class AppStoreRecTable implements DBOperation {

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table IF NOT EXISTS appStoreRecTable("
                + "imageUrl text"
                + ",packageName text"
                + ",sid text"
                + ", title text" + ")");
    }

    @Override
    public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
