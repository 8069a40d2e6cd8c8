/*
 * Creates a key/value text table named share_preference with no uniqueness on key; upgrades change
 * nothing.
 */
package app.database.normal;

import android.database.sqlite.SQLiteDatabase;

import com.zalneren.interfaces.DBOperation;

public class SharePreferenceTable implements DBOperation {
    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table IF NOT EXISTS share_preference(key text, value text)");
    }

    @Override
    public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
