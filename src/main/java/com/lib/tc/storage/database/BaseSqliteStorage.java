/*
 * Declares storage operations addressed by a database name and a table name. A database is
 * registered with a version, and a SqliteCallback is bound per table. Saving, updating, reading,
 * clearing a value and cleaning a table all name that same database and table pair.
 */
package com.lib.tc.storage.database;

import com.lib.tc.storage.BaseStorage;

public interface BaseSqliteStorage extends BaseStorage {
    boolean bindSqliteStorage(String dbName, String tableName, SqliteCallback sqliteCallback);

    boolean clean(String dbName, String tableName);

    boolean clearValue(String dbName, String tableName, Object value);

    void generateSqliteHelper(String dbName, int version);

    Object getValue(String dbName, String tableName, Object obj);

    boolean isTableExists(String dbName, String tableName);

    boolean registerDatabase(String dbName, int version);

    boolean saveData(String dbName, String tableName, Object value);

    void setSQLiteCreateOrOnUpgradeListener(String dbName, SqliteHelper.SQLiteCreateOrOnUpgradeListener listener);

    void unRegisterTableOperation(String dbName, String tableName);

    boolean updateData(String dbName, String tableName, Object value);
}
