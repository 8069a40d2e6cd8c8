/*
 * Per-table hooks that SqliteHelper dispatches to, each given the helper itself and the table
 * name. Add, delete and update report success as a boolean.
 */
package com.lib.tc.storage.database;

import android.database.sqlite.SQLiteOpenHelper;

public interface SqliteCallback {
    boolean onAdd(SQLiteOpenHelper helper, String tableName, Object obj);

    boolean onDelete(SQLiteOpenHelper helper, String tableName, Object obj);

    Object onQuery(SQLiteOpenHelper helper, String tableName, Object obj);

    boolean onUpdate(SQLiteOpenHelper helper, String tableName, Object obj);
}
