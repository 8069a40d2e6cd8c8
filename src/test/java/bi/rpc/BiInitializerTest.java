package bi.rpc;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.bi.BiManager;
import app.bi.queue.task.ScheduleManager;
import bi.db.DbManager;
import bi.db.PreferenceStore;
import com.bi.client.BIConfig;
import com.bi.server.strategy.AppenderStrategy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stat.StatSender;
import stubs.server.StubServer;

/**
 * The program's BI client as BIInit starts it: an event sent through StatSender reaches the log
 * server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BiInitializerTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        BiManager.instance = null;
        DbManager.instance = null;
        PreferenceStore.instance = null;
    }

    @After
    public void tearDown() {
        ScheduleManager.getInstance().stop();
        server.stop();
    }

    @Test
    public void immediateStatEventReachesTheLogServer() throws Exception {
        BIConfig config = new BIConfig.Builder().setMode(AppenderStrategy.HTTP.type)
                .setReportEnabled(false)
                .setLogServerUrl("http://" + server.host() + "/log/bi")
                .setConfigName("biconfig")
                .setLogName("opinfo")
                .setProductName("utvmore")
                .setConfigEnabled(false)
                .build();
        BiInitializer.start(RuntimeEnvironment.getApplication(), config);

        StatSender.sendMessage("{\"logType\":\"click\",\"page\":\"home\"}");

        boolean uploaded = false;
        long end = System.currentTimeMillis() + 30000;
        while (!uploaded && System.currentTimeMillis() < end) {
            for (String request : server.requests()) {
                uploaded |= request.startsWith("POST /log/bi");
            }
            Thread.sleep(50);
        }
        assertTrue(uploaded);
    }
}
