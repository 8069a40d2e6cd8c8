package app.db.operation;

import static org.junit.Assert.assertEquals;

import com.lib.tc.storage.StorageManager;
import com.quadarix.android.App;
import com.zalneren.define.DBDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.history.cache.StorageHelper;

/**
 * The play history table (newHistoryRecord) as the program's start sets it up: one programme keeps
 * one record, which a newer play of it replaces.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class HistoryRecordTest {

    private static void save(String sid, String episodeSid, long time) {
        DBDefine.INFO_HISTORY record = new DBDefine.INFO_HISTORY();
        record.sid = sid;
        record.episodeSid = episodeSid;
        record.title = sid;
        record.addDateTime = time;
        StorageManager.getInstance().saveDbData("utv_data_release", "newHistoryRecord", record,
                StorageManager.PROCESS_SQLITE);
    }

    @Test
    public void aNewerPlayOfTheSameProgrammeReplacesItsRecord() {
        save("s2002", "ev1002_1", 1000L);
        save("s2001", "ev1001_1", 2000L);
        save("s2002", "ev1002_3", 3000L);

        DBDefine.INFO_HISTORY_STORE store = StorageHelper.getInstance().queryValue("newHistoryRecord", null, null);
        assertEquals(2, store.history.size());
        // newest first; programme s2002 holds its last episode once
        assertEquals("s2002", store.history.get(0).sid);
        assertEquals("ev1002_3", store.history.get(0).episodeSid);
        assertEquals("s2001", store.history.get(1).sid);
    }
}
