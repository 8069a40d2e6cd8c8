/*
 * Hooks that receive an SQLiteDatabase to create a table or to upgrade it between two versions.
 */
package com.lib.tc.storage.database;

import android.database.sqlite.SQLiteDatabase;

public interface ISQLiteOperation {
    void onTableCreate(SQLiteDatabase db);

    void onTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
