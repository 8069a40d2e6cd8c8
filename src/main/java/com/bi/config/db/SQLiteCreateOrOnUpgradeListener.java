package com.bi.config.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Creates or upgrades the tables of a database opened through bi.db.DbManager.
 */
public interface SQLiteCreateOrOnUpgradeListener {
    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
