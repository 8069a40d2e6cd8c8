/*
 * Creates cache_mainHttpData with the same key, content and integer time layout as the list cache;
 * repeat createTable calls are no-ops and upgrades do nothing.
 */
package app.database.normal;

import android.database.sqlite.SQLiteDatabase;

import com.zalneren.interfaces.DBOperation;

public class CacheMainTable implements DBOperation {

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table IF NOT EXISTS cache_mainHttpData("
                + "key text"
                + ", content text"
                + ", time integer" + ")");
    }

    @Override
    public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
