package com.bi.config.db;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * Reads and writes the rows of one table; bi.db.DbManager hands each operation on that table to
 * the callback registered for it.
 */
public interface SqLiteCallback {
    boolean onAdd(SQLiteOpenHelper helper, String table, Object value);

    boolean onDelete(SQLiteOpenHelper helper, String table, Object value);

    boolean onUpdate(SQLiteOpenHelper helper, String table, Object value);

    Object onQuery(SQLiteOpenHelper helper, String table, Object value);
}
