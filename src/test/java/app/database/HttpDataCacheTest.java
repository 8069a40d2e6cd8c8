package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lib.data.model.GlobalDBDefine;
import com.lib.tc.storage.StorageManager;
import com.lib.tc.storage.database.SqliteHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.normal.CacheMainTable;
import app.db.operation.MainHttpDataCache;

/**
 * The cache of server answers in the app database "utv_data_release", table cache_mainHttpData,
 * set up the way NormalDatabaseManager does it (database registered with StorageManager for
 * SQLite storage, the table's operation bound, the table created when the database is created).
 */
@RunWith(RobolectricTestRunner.class)
public class HttpDataCacheTest {

    private static final String DB = "utv_data_release";
    private static final String TABLE = "cache_mainHttpData";
    private StorageManager storage;

    @Before
    public void openDatabase() {
        DatabaseStorage.instance = null;
        storage = new StorageManager();
        storage.init(RuntimeEnvironment.getApplication());
        // set in place once set up, as the last test's app threads still ask for it
        StorageManager.instance = storage;
        storage.registerDatabase(DB, 3, StorageManager.PROCESS_SQLITE);
        storage.bindSqliteStorage(DB, TABLE, new MainHttpDataCache());
        storage.setSQLiteCreateOrOnUpgradeListener(DB, new SqliteHelper.SQLiteCreateOrOnUpgradeListener() {
            @Override
            public void onCreate(SQLiteDatabase db) {
                new CacheMainTable().createTable(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        });
    }

    private static GlobalDBDefine.KeyValuePair pair(String key, String value) {
        GlobalDBDefine.KeyValuePair p = new GlobalDBDefine.KeyValuePair();
        p.key = key;
        p.value = value;
        return p;
    }

    @Test
    public void anAnswerIsStoredReadBackAndCleared() {
        assertTrue(storage.saveDbData(DB, TABLE, pair("home_navi", "{\"status\":200}"), StorageManager.PROCESS_SQLITE));

        assertEquals("{\"status\":200}", storage.queryDbValue(DB, TABLE, "home_navi", StorageManager.PROCESS_SQLITE));

        assertTrue(storage.cleanDb(DB, TABLE, StorageManager.PROCESS_SQLITE));
        assertEquals("", storage.queryDbValue(DB, TABLE, "home_navi", StorageManager.PROCESS_SQLITE));
        assertTrue(storage.isTableExists(DB, TABLE));
    }

    @Test
    public void aNewAnswerReplacesTheOldOneUnderItsKey() {
        storage.saveDbData(DB, TABLE, pair("page_1", "old"), StorageManager.PROCESS_SQLITE);
        storage.saveDbData(DB, TABLE, pair("page_1", "new"), StorageManager.PROCESS_SQLITE);
        storage.saveDbData(DB, TABLE, pair("page_2", "other"), StorageManager.PROCESS_SQLITE);

        assertEquals("new", storage.queryDbValue(DB, TABLE, "page_1", StorageManager.PROCESS_SQLITE));
        SQLiteDatabase db = DatabaseStorage.getInstance(null).helpers.get(DB).getReadableDatabase();
        Cursor c = db.rawQuery("select count(*) from cache_mainHttpData where key = ?", new String[]{"page_1"});
        c.moveToFirst();
        assertEquals(1, c.getInt(0));
        c.close();
    }

    @Test
    public void aTableWithoutOperationIsNotWritten() {
        assertFalse(storage.saveDbData(DB, "collectRecord", pair("k", "v"), StorageManager.PROCESS_SQLITE));
        assertFalse(storage.isBindSqliteStorage(DB, "collectRecord"));
        assertTrue(storage.isBindSqliteStorage(DB, TABLE));
    }
}
