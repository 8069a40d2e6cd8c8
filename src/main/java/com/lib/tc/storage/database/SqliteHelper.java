/*
 * Wraps an SQLiteOpenHelper and routes row operations to SqliteCallback objects kept in a map
 * under the key dbName + "_" + tableName. A caller registers a callback, then calls addData,
 * deleteData, updateData or queryData with the same two names. Each call looks the callback up and
 * passes this helper, so the callback opens the database itself. The dbName argument only forms
 * the map key; the file that is opened is the one named in the constructor. Schema creation and
 * upgrades go to one optional listener.
 */
package com.lib.tc.storage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SqliteHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "media_database";
    public static final String TAG = "SqliteHelper";
    public static final int VERSION = 1;
    public static SqliteHelper instance = null;
    /**
     * Key example: ("media", "video") becomes "media_video". A different pair that joins to the
     * same string replaces the earlier callback.
     */
    public Map<String, SqliteCallback> callbacks;
    /**
     * One listener serves every table; setting a new one replaces the old one.
     */
    public SQLiteCreateOrOnUpgradeListener upgradeListener;

    public interface SQLiteCreateOrOnUpgradeListener {
        void onCreate(SQLiteDatabase db);

        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    public SqliteHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public SqliteHelper(Context context) {
        this(context, DB_NAME, null, 1);
    }

    public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.callbacks = new HashMap();
    }

    /**
     * Returns null when either name is null or empty, or when nothing is registered under the
     * joined key.
     */
    private SqliteCallback getCallback(String dbName, String tableName){
        if (TextUtils.isEmpty(dbName) || TextUtils.isEmpty(tableName)) {
            return null;
        }
        return this.callbacks.get(dbName + "_" + tableName);
    }

    public boolean addData(String dbName, String tableName, Object value) {
        SqliteCallback callback = getCallback(dbName, tableName);
        // With no callback this returns false without calling onAdd; otherwise the callback's own
        // result is returned.
        return callback != null && callback.onAdd(this, tableName, value);
    }

    public synchronized void closeDatabase(){
        // getDatabase opens the database writable first, so this call may create or upgrade the
        // file before closing it.
        getDatabase().close();
    }

    public boolean deleteData(String dbName, String tableName, Object value) {
        SqliteCallback callback = getCallback(dbName, tableName);
        return callback != null && callback.onDelete(this, tableName, value);
    }

    public synchronized SQLiteDatabase getDatabase(){
        return getWritableDatabase();
    }

    public boolean hasCallback(String dbName, String tableName){
        if (TextUtils.isEmpty(dbName) || TextUtils.isEmpty(tableName)) {
            return false;
        }
        return this.callbacks.containsKey(dbName + "_" + tableName);
    }

    public void onCreate(SQLiteDatabase db) {
        // The listener must be set before the first open for creation to reach it. It is cleared
        // afterwards, so a later onUpgrade on this helper reaches nothing until setUpgradeListener
        // is called again.
        if (this.upgradeListener != null) {
            this.upgradeListener.onCreate(db);
            this.upgradeListener = null;
        }
    }

    public void onOpen(SQLiteDatabase db){
        super.onOpen(db);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Unlike onCreate, the listener is kept after an upgrade.
        if (this.upgradeListener != null) {
            this.upgradeListener.onUpgrade(db, oldVersion, newVersion);
        }
    }

    public void unregisterCallback(String dbName, String tableName){
        if (!(TextUtils.isEmpty(dbName) || TextUtils.isEmpty(tableName))) {
            this.callbacks.remove(dbName + "_" + tableName);
        }
    }

    public boolean registerCallback(String dbName, String tableName, SqliteCallback callback) {
        boolean ret = false;
        // Returns false and stores nothing if either name is empty or the callback is null; an
        // existing entry under the same key is replaced.
        if (!(TextUtils.isEmpty(dbName) || TextUtils.isEmpty(tableName) || callback == null)) {
            this.callbacks.put(dbName + "_" + tableName, callback);
            ret = true;
        }
        return ret;
    }

    public void setUpgradeListener(SQLiteCreateOrOnUpgradeListener listener) {
        this.upgradeListener = listener;
    }

    public boolean updateData(String dbName, String tableName, Object value) {
        SqliteCallback callback = getCallback(dbName, tableName);
        return callback != null && callback.onUpdate(this, tableName, value);
    }

    public Object queryData(String dbName, String tableName, Object value) {
        SqliteCallback callback = getCallback(dbName, tableName);
        // Gives null both when no callback is registered and when the callback's query returns
        // null.
        return callback != null ? callback.onQuery(this, tableName, value) : null;
    }
}
