package app.database;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.lib.tc.storage.database.BaseSqliteStorage;
import com.lib.tc.storage.database.SqliteCallback;
import com.lib.tc.storage.database.SqliteHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's own SQLite databases: one SqliteHelper per registered database, and the table
 * operations bound to it (SqliteCallback per table), which do each add, update, delete and query.
 * It keeps no key/value data of its own.
 */
public class DatabaseStorage implements BaseSqliteStorage {
    public static DatabaseStorage instance;
    public Map<String, SqliteHelper> helpers = new HashMap<String, SqliteHelper>();
    public Context context;

    public DatabaseStorage(Context context) {
        this.context = context;
    }

    public static synchronized DatabaseStorage getInstance(Context c) {
        if (instance == null) {
            instance = new DatabaseStorage(c);
        }
        return instance;
    }

    @Override
    public synchronized void generateSqliteHelper(String dbName, int version) {
        if (!helpers.containsKey(dbName)) {
            helpers.put(dbName, new SqliteHelper(context, dbName, version));
        }
    }

    @Override
    public boolean registerDatabase(String dbName, int version) {
        if (TextUtils.isEmpty(dbName)) {
            return false;
        }
        generateSqliteHelper(dbName, version);
        return true;
    }

    @Override
    public boolean bindSqliteStorage(String dbName, String tableName, SqliteCallback sqliteCallback) {
        SqliteHelper helper = helpers.get(dbName);
        return helper != null && helper.registerCallback(dbName, tableName, sqliteCallback);
    }

    @Override
    public void unRegisterTableOperation(String dbName, String tableName) {
        SqliteHelper helper = helpers.get(dbName);
        if (helper != null) {
            helper.unregisterCallback(dbName, tableName);
        }
    }

    @Override
    public void setSQLiteCreateOrOnUpgradeListener(String dbName, SqliteHelper.SQLiteCreateOrOnUpgradeListener listener) {
        SqliteHelper helper = helpers.get(dbName);
        if (helper != null) {
            helper.setUpgradeListener(listener);
        }
    }

    @Override
    public boolean saveData(String dbName, String tableName, Object value) {
        SqliteHelper helper = helpers.get(dbName);
        return helper != null && helper.addData(dbName, tableName, value);
    }

    @Override
    public boolean updateData(String dbName, String tableName, Object value) {
        SqliteHelper helper = helpers.get(dbName);
        return helper != null && helper.updateData(dbName, tableName, value);
    }

    @Override
    public boolean clearValue(String dbName, String tableName, Object value) {
        SqliteHelper helper = helpers.get(dbName);
        return helper != null && helper.deleteData(dbName, tableName, value);
    }

    @Override
    public Object getValue(String dbName, String tableName, Object obj) {
        SqliteHelper helper = helpers.get(dbName);
        return helper == null ? null : helper.queryData(dbName, tableName, obj);
    }

    /**
     * Empties the table; the table itself stays.
     */
    @Override
    public boolean clean(String dbName, String tableName) {
        SqliteHelper helper = helpers.get(dbName);
        if (helper == null || !isTableExists(dbName, tableName)) {
            return false;
        }
        helper.getDatabase().delete(tableName, null, null);
        return true;
    }

    @Override
    public boolean isTableExists(String dbName, String tableName) {
        SqliteHelper helper = helpers.get(dbName);
        if (helper == null) {
            return false;
        }
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "select count(*) from sqlite_master where type = 'table' and name = ?", new String[]{tableName});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    @Override
    public boolean isBindOperation(String databaseName, String tableName) {
        SqliteHelper helper = helpers.get(databaseName);
        return helper != null && helper.hasCallback(databaseName, tableName);
    }

    @Override
    public boolean saveData(String key, Object object) {
        return false;
    }

    @Override
    public boolean clearValue(String key) {
        return false;
    }

    @Override
    public Object getValue(String key) {
        return null;
    }

    @Override
    public Object getValue(String key, Object defaultVal) {
        return defaultVal;
    }

    @Override
    public boolean clean() {
        return false;
    }
}
