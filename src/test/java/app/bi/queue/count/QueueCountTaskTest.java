package app.bi.queue.count;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.bi.BiManager;
import app.bi.queue.task.ScheduleManager;
import bi.db.DbManager;
import bi.db.PreferenceStore;
import bi.storage.BiStore;
import com.bi.server.db.BIConstants;
import com.bi.server.queue.Message;
import com.bi.server.strategy.AppenderStrategy;
import com.bi.server.strategy.UploadStrategy;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The batch that a scheduled flush builds from the records stored in the BI database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QueueCountTaskTest {

    @After
    public void tearDown() {
        ScheduleManager.getInstance().stop();
    }

    @Test
    public void aVersionOneFlushBatchesEveryStoredRecord() throws Exception {
        // a new program: no manager, database or stored values left from an earlier test
        BiManager.instance = null;
        DbManager.instance = null;
        PreferenceStore.instance = null;
        BiManager.getInstance().initialize(RuntimeEnvironment.getApplication(), null);
        ScheduleManager.getInstance().stop();
        for (String page : new String[] {"home", "detail"}) {
            BiStore.saveBi(new BIConstants.BIRecord("http://127.0.0.1:1/log", "{\"page\":\"" + page + "\"}",
                    UploadStrategy.getStrategy(UploadStrategy.SCHEDULE), AppenderStrategy.HTTP.type, null, false, 1));
        }
        Message message = new Message();
        message.messageType = Message.MessageType.SCHEDULE;
        QueueCountTask task = new QueueCountTask();
        task.prepare(message);
        assertTrue(task.load());
        BIConstants.BIRecord record = task.getConfig();
        assertEquals(2, record.appenderList.size());
        assertEquals(2, new JSONArray(record.appender).length());
    }
}
