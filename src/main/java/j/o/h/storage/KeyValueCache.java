/*
 * Keeps a small SQLite cache of string values looked up by a string key, each stored with a long
 * date. Loading the class registers the database with StorageManager, installs the table-creation
 * listener and binds the single shared instance as the table's callback. The public getEntry,
 * saveValue and deleteValue calls go through StorageManager, while onAdd, onQuery, onUpdate and
 * onDelete run the SQL on the helper they are given. Both adding and updating upsert by key.
 */
package j.o.h.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lib.tc.storage.StorageManager;
import com.lib.tc.storage.database.SqliteCallback;
import com.lib.tc.storage.database.SqliteHelper;

public class KeyValueCache implements SqliteCallback {
    public final static String TAG = "KeyValueCacheDBCallback";
    
    public static final String TABLE_NAME = "key_value_cache";
    
    public final static int DB_VERSION = 1;
    public final static String DB_NAME = "moretv_key_value.db";
    public final static int STORAGE_TYPE = 4;
    
    /**
     * Must stay declared above the static block: static initializers run in textual order, so
     * moving this field below the block would bind a null callback.
     */
    public static KeyValueCache INSTANCE = new KeyValueCache();
    
    static {
        StorageManager.getInstance().registerDatabase(DB_NAME, DB_VERSION, STORAGE_TYPE);
        
        // The key column has no unique constraint, so several rows can share a key; saveEntry then
        // updates all of them, and onQuery returns only the first.
        StorageManager.getInstance().setSQLiteCreateOrOnUpgradeListener(DB_NAME,new SqliteHelper.SQLiteCreateOrOnUpgradeListener(){
            @Override
            public void onCreate(SQLiteDatabase db) {
                final String sql = 
                    "Create table if not exists " + TABLE_NAME 
                    + " ("
                    + DbKey.COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + DbKey.COL_KEY + " TEXT, "
                    + DbKey.COL_VALUE + " TEXT, "
                    + DbKey.COL_DATE + " LONG" + ")";
                db.execSQL(sql);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion,
                    int newVersion) {
            }
        });
        
        StorageManager.getInstance().bindSqliteStorage(DB_NAME, TABLE_NAME, INSTANCE);
    }
    
    public static KeyValueCache getInstance() {
        return INSTANCE;
    }
    
    /**
     * Casts whatever StorageManager.queryDbValue returns for the key to KeyValueEntry, so a null
     * result stays null.
     */
    public KeyValueEntry getEntry(String key) {
        return (KeyValueEntry)StorageManager.getInstance().queryDbValue(DB_NAME, 
                TABLE_NAME, key, STORAGE_TYPE);
    }
    
    @Override
    public boolean onAdd(SQLiteOpenHelper dbhelper, String tab, Object obj) {
        return saveEntry(dbhelper, tab, obj, true);
    }

    @Override
    public boolean onDelete(SQLiteOpenHelper dbhelper, String tab, Object obj) {
        if ((null == obj) || (!(obj instanceof String))) {
            return false;
        }
        String key = (String)obj;
        int result = dbhelper.getWritableDatabase().delete(tab,
                                    DbKey.COL_KEY+" = ?", new String[]{key});
        return (0 < result);
    }

    @Override
    public Object onQuery(SQLiteOpenHelper dbhelper, String tab, Object obj) {
        if ((null == obj) || (!(obj instanceof String))) {
            return null;
        }
        String key = (String)obj;
        
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbhelper.getReadableDatabase();
            
            cursor = db.query(tab, null, DbKey.COL_KEY + " = ?",
                                new String[]{key}, null, null, null);
            
            if ((cursor != null) && (cursor.moveToFirst())) {
                KeyValueEntry wrapper = new KeyValueEntry();
                wrapper.key = cursor.getString(cursor.getColumnIndex(DbKey.COL_KEY));
                wrapper.value = cursor.getString(cursor.getColumnIndex(DbKey.COL_VALUE));
                wrapper.date = cursor.getLong(cursor.getColumnIndex(DbKey.COL_DATE));
                return wrapper;
            }
        } catch (Exception e) {
            String str = "onQuery:" + e.toString();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return null;
    }

    @Override
    public boolean onUpdate(SQLiteOpenHelper dbhelper, String tab, Object obj) {
        return saveEntry(dbhelper, tab, obj, false);
    }
    
    public boolean deleteValue(String key) {
        return StorageManager.getInstance().deleteDbValue(DB_NAME, 
                TABLE_NAME, key, STORAGE_TYPE);
    }
    
    public boolean saveValue(KeyValueEntry data) {
        return StorageManager.getInstance().saveDbData(DB_NAME, 
                TABLE_NAME, data, STORAGE_TYPE);
    }
    
    /**
     * Upsert shared by onAdd and onUpdate. If any row has the key, all such rows get the new value
     * and date, and true means at least one changed. Otherwise one row is inserted, and true means
     * insert returned a row id other than -1. isAdd only picks the prefix of the error text. A
     * non-KeyValueEntry argument, a failed insert or an exception returns false.
     */
    private boolean saveEntry(SQLiteOpenHelper dbhelper, String tab, Object obj, boolean isAdd) {
        if ((null == obj) || (!(obj instanceof KeyValueEntry))) {
            return false;
        }
        KeyValueEntry data = (KeyValueEntry)obj;
        
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbhelper.getReadableDatabase();
            
            cursor = db.query(tab, null, DbKey.COL_KEY + " = ?",
                                new String[]{data.key}, null, null, null);
            
            ContentValues values = new ContentValues();
            values.put(DbKey.COL_KEY , data.key);
            values.put(DbKey.COL_VALUE , data.value);
            values.put(DbKey.COL_DATE , data.date);
            
            if (cursor != null && cursor.moveToFirst()) {
                int result = dbhelper.getWritableDatabase().update(tab, values,
                        DbKey.COL_KEY + " = ?", new String[]{data.key});
                
                return (0 < result);
            } else {
                long row = dbhelper.getWritableDatabase().insert(tab, null, values);
                if (-1 != row) { 
                    String str = "add key-value cache successful, row = " + row;
                    return true;
                }
            }
        } catch (Exception e) {
            String str = (isAdd ? "onAdd:" : "onUpdate:") + e.toString();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return false;
    }
    
    /**
     * Value passed to saveValue and read back by onQuery; date is stored unchanged in the LONG
     * column.
     */
    public static class KeyValueEntry {
        public String key;
        public String value;
        public long date;
        
        public KeyValueEntry() {
            
        }
    }
    
    /**  数据库字段 */
    public static class DbKey {
        /**
         * COL_ID appears only in the schema as the autoincrement primary key; all reads and writes
         * match rows by COL_KEY.
         */
        public static final String COL_KEY = "data_key";
        public static final String COL_VALUE = "data_value";
        public static final String COL_DATE = "data_date";
        public static final String COL_ID = "data_id";
    }
}
