package com.bi.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import app.bi.BiManager;
import app.bi.queue.task.ScheduleManager;
import app.queue.BIQueueManager;
import bi.db.DbManager;
import bi.db.PreferenceStore;
import bi.storage.BiStore;
import bi.storage.DbRequest;
import com.bi.server.strategy.AppenderStrategy;
import com.bi.server.strategy.UploadStrategy;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * A client binds BIService, configures the log server and posts logs: an immediate log is sent to
 * the log server at once; a counted log is queued in the BI database until enough are there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BIServiceTest {

    private static final String LOG =
            "{\"logs\":{\"logType\":\"page_view\",\"page\":\"home\"},\"base_info\":{\"product\":\"tv\"}}";

    private StubServer server;
    private IBIService bi;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // a new program: no manager, database or stored values left from an earlier test
        BiManager.instance = null;
        DbManager.instance = null;
        PreferenceStore.instance = null;
        IBIService.Stub binder = (IBIService.Stub) Robolectric.buildService(BIService.class)
                .create().get().onBind(new Intent());
        bi = IBIService.Stub.asInterface(binder);
        bi.config(false, false, "http://" + server.host() + "/log/bi", "");
    }

    @After
    public void tearDown() {
        ScheduleManager.getInstance().stop();
        server.stop();
    }

    private boolean waitForUpload(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            for (String request : server.requests()) {
                if (request.startsWith("POST /log/bi")) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    private int stored() {
        return BiStore.countBi(new DbRequest(false, false, true, ""));
    }

    @Test
    public void immediateLogIsUploadedToTheLogServer() throws Exception {
        bi.postBI("page_view", UploadStrategy.getStrategy(UploadStrategy.IMMEDIATELY),
                AppenderStrategy.HTTP.type, 2, LOG);

        assertTrue(waitForUpload(30000));
        Thread.sleep(300);
        assertEquals(0, stored());
    }

    @Test
    public void broadcastLogIsUploadedToTheLogServer() throws Exception {
        Intent upload = new Intent(BIBroadcastService.ACTION_UPLOADLOG)
                .putExtra(BIBroadcastService.KEY_LOG_URL, "page_view")
                .putExtra(BIBroadcastService.KEY_STRATEGY, UploadStrategy.getStrategy(UploadStrategy.IMMEDIATELY))
                .putExtra(BIBroadcastService.KEY_LOG_STRING, LOG);
        RuntimeEnvironment.getApplication().sendBroadcast(upload);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(waitForUpload(30000));
    }

    @Test
    public void countedLogWaitsInTheQueue() throws Exception {
        ScheduleManager.getInstance().stop();
        // config's schedule ticks at once: let the flush that tick queued pass before the log is
        // stored, or it would rightly send the log
        Thread.sleep(500);
        BIQueueManager.getInstance().executor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
        bi.postBI("page_view", UploadStrategy.getStrategy(UploadStrategy.COUNT),
                AppenderStrategy.HTTP.type, 2, LOG);

        long end = System.currentTimeMillis() + 30000;
        while (stored() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(1, stored());
        assertTrue(!waitForUpload(1000));
    }

    @Test
    public void withoutNetworkAQueuedLogIsKept() throws Exception {
        ScheduleManager.getInstance().stop();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        bi.postBI("page_view", UploadStrategy.getStrategy(UploadStrategy.SCHEDULE),
                AppenderStrategy.HTTP.type, 2, LOG);
        long end = System.currentTimeMillis() + 30000;
        while (stored() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }

        ScheduleManager.getInstance().start();
        Thread.sleep(1500);
        assertEquals(1, stored());
        assertTrue(server.requests().isEmpty());
    }
}
