/*
 * Contract for creating an SQLite table and migrating it between versions.
 */
package com.zalneren.interfaces;

import android.database.sqlite.SQLiteDatabase;

public interface DBOperation {
    void createTable(SQLiteDatabase db);
    void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion);
}
