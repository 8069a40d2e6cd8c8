package app.db.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.lib.data.model.GlobalDBDefine;
import com.lib.tc.storage.StorageManager;
import com.lib.tc.storage.database.SqliteHelper;
import com.zalneren.define.DBDefine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.database.DatabaseStorage;
import app.database.normal.CarouselRecordTable;

/**
 * The carousel watch history in the app database, set up as NormalDatabaseManager binds it
 * (carouselRecordTable with CarouselRecordStore) and used through StorageManager.
 */
@RunWith(RobolectricTestRunner.class)
public class CarouselHistoryTest {

    private static final String DB = "utv_data_release";
    private static final String TABLE = "carouselRecordTable";
    private static final int SQLITE = StorageManager.PROCESS_SQLITE;
    private StorageManager storage;

    @Before
    public void openDatabase() {
        DatabaseStorage.instance = null;
        storage = new StorageManager();
        storage.init(RuntimeEnvironment.getApplication());
        // set in place once set up, as the last test's app threads still ask for it
        StorageManager.instance = storage;
        storage.registerDatabase(DB, 3, SQLITE);
        storage.bindSqliteStorage(DB, TABLE, new CarouselRecordStore());
        storage.setSQLiteCreateOrOnUpgradeListener(DB, new SqliteHelper.SQLiteCreateOrOnUpgradeListener() {
            @Override
            public void onCreate(SQLiteDatabase db) {
                new CarouselRecordTable().createTable(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                new CarouselRecordTable().upgradeDBTable(db, oldVersion, newVersion);
            }
        });
        GlobalDBDefine.ResultHolder all = new GlobalDBDefine.ResultHolder();
        all.cancelled = true;
        storage.deleteDbValue(DB, TABLE, all, SQLITE);
    }

    private static DBDefine.CarouselRecordInfo record(String sid, String name, long time) {
        DBDefine.CarouselRecordInfo info = new DBDefine.CarouselRecordInfo();
        info.channelSid = sid;
        info.channelName = name;
        info.timeStamp = time;
        return info;
    }

    private Object query(boolean all, String sid) {
        GlobalDBDefine.ResultHolder q = new GlobalDBDefine.ResultHolder();
        q.success = all;
        q.data = sid;
        return storage.queryDbValue(DB, TABLE, q, SQLITE);
    }

    @Test
    public void watchedChannelsAreStoredReadBackAndCleared() {
        assertTrue(storage.saveDbData(DB, TABLE, record("c1", "News", 1000), SQLITE));
        assertTrue(storage.saveDbData(DB, TABLE, record("c2", "Movies", 2000), SQLITE));

        assertEquals("Movies", ((DBDefine.CarouselRecordInfo) query(false, null)).channelName);
        assertEquals("News", ((DBDefine.CarouselRecordInfo) query(false, "c1")).channelName);
        assertEquals(2, ((List<?>) query(true, null)).size());

        GlobalDBDefine.ResultHolder all = new GlobalDBDefine.ResultHolder();
        all.cancelled = true;
        assertTrue(storage.deleteDbValue(DB, TABLE, all, SQLITE));
        assertEquals(0, ((List<?>) query(true, null)).size());
        assertNull(query(false, null));
    }

    @Test
    public void anOlderVisitDoesNotReplaceANewerOne() {
        storage.saveDbData(DB, TABLE, record("c1", "News at nine", 5000), SQLITE);
        storage.saveDbData(DB, TABLE, record("c1", "News at six", 3000), SQLITE);

        assertEquals("News at nine", ((DBDefine.CarouselRecordInfo) query(false, "c1")).channelName);
        assertEquals(1, ((List<?>) query(true, null)).size());
    }

    @Test
    public void theOldestRecordGivesWayAtTheLimit() {
        for (int i = 0; i < CarouselRecordStore.MAX_RECORD_COUNT; i++) {
            storage.saveDbData(DB, TABLE, record("c" + i, "channel " + i, 1000 + i), SQLITE);
        }
        storage.saveDbData(DB, TABLE, record("new", "newest", 9999), SQLITE);

        List<?> all = (List<?>) query(true, null);
        assertEquals(CarouselRecordStore.MAX_RECORD_COUNT, all.size());
        assertNull(query(false, "c0"));
        assertEquals("newest", ((DBDefine.CarouselRecordInfo) all.get(0)).channelName);
    }
}
