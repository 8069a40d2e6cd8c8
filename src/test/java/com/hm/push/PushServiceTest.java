package com.hm.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.hm.push.defineout.PushDefine;
import com.hm.push.main.Push;
import com.hm.push.msginout.IMsgHandler;
import com.hm.push.service.PushService;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * Push.start starts PushService, which loads the push SDK's dex (its stand-in, stubs/) and connects;
 * Push's check after start finds the SDK working and tells the caller's message handler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushServiceTest {

    private final BlockingQueue<Object[]> messages = new ArrayBlockingQueue<Object[]>(10);

    @After
    public void tearDown() {
        Push.setMsgHandler(null);
        PushDefine.isCallStartFlag = false;
    }

    private Intent startPush(Application app) {
        Push.initId(Arrays.asList("uid-1", "guid-1", "device-1", "sn-1", "service-1", "group-1"));
        Push.setMsgHandler(new IMsgHandler() {
            @Override
            public void onMsg(int msgType, int errorCode, String msg, String deviceLoginResponse) {
                messages.add(new Object[]{msgType, msg});
            }
        });
        Push.init(app);
        Push.start(app, null);
        return Shadows.shadowOf(app).getNextStartedService();
    }

    @Test
    public void serviceReportsTheDexLoadToTheHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = startPush(app);
        assertNotNull(start);
        assertEquals("com.quadarix.push.dex.service", start.getAction());
        assertEquals("uid-1", start.getStringExtra("uid"));

        Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
        File working = new File(app.getCacheDir(), PushDefine.DEX_ENABLE_FLAG);
        for (int i = 0; i < 300 && !working.exists(); i++) {
            Thread.sleep(100);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);

        Object[] msg = messages.poll(10, TimeUnit.SECONDS);
        assertNotNull(msg);
        assertEquals(PushDefine.onNorbeNex, msg[0]);
        // no load error: the SDK has started work
        assertNull(msg[1]);
        assertTrue(PushDefine.isCallStartFlag);
        assertEquals("uid-1", app.getSharedPreferences(PushService.FILE_NAME, 0).getString("uid", null));
    }

    @Test
    public void pushStopsTheServiceWhenTheDexNeverComesUp() {
        Application app = RuntimeEnvironment.getApplication();
        startPush(app);
        assertTrue(PushDefine.isCallStartFlag);

        Shadows.shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);

        Intent stopped = Shadows.shadowOf(app).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals("com.quadarix.push.dex.service", stopped.getAction());
        assertFalse(PushDefine.isCallStartFlag);
    }
}
