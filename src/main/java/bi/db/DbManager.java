package bi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bi.config.db.SQLiteCreateOrOnUpgradeListener;
import com.bi.config.db.SqLiteCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the BI databases by name and routes add, delete, update and query on a table to the
 * callback registered for that table. An unknown database or table does nothing (false or null).
 */
public class DbManager {

    public static DbManager instance;
    public final Map<String, SQLiteOpenHelper> helpers = new HashMap<>();
    public final Map<String, SqLiteCallback> callbacks = new HashMap<>();

    public static DbManager getInstance() {
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    instance = new DbManager();
                }
            }
        }
        return instance;
    }

    public synchronized void open(Context context, String dbName, int version, final SQLiteCreateOrOnUpgradeListener listener) {
        if (helpers.containsKey(dbName)) {
            return;
        }
        helpers.put(dbName, new SQLiteOpenHelper(context, dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                listener.onCreate(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                listener.onUpgrade(db, oldVersion, newVersion);
            }
        });
    }

    public synchronized void register(String dbName, String table, SqLiteCallback callback) {
        callbacks.put(dbName + "/" + table, callback);
    }

    private synchronized SQLiteOpenHelper helper(String dbName) {
        return helpers.get(dbName);
    }

    private synchronized SqLiteCallback callback(String dbName, String table) {
        return callbacks.get(dbName + "/" + table);
    }

    public boolean add(String dbName, String table, Object value) {
        SQLiteOpenHelper helper = helper(dbName);
        SqLiteCallback callback = callback(dbName, table);
        return helper != null && callback != null && callback.onAdd(helper, table, value);
    }

    public boolean delete(String dbName, String table, Object value) {
        SQLiteOpenHelper helper = helper(dbName);
        SqLiteCallback callback = callback(dbName, table);
        return helper != null && callback != null && callback.onDelete(helper, table, value);
    }

    public boolean update(String dbName, String table, Object value) {
        SQLiteOpenHelper helper = helper(dbName);
        SqLiteCallback callback = callback(dbName, table);
        return helper != null && callback != null && callback.onUpdate(helper, table, value);
    }

    public Object query(String dbName, String table, Object value) {
        SQLiteOpenHelper helper = helper(dbName);
        SqLiteCallback callback = callback(dbName, table);
        if (helper == null || callback == null) {
            return null;
        }
        return callback.onQuery(helper, table, value);
    }
}
