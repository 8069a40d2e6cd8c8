package com.hm.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.hm.push.service.PushService;
import com.quadarix.android.App;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common2.LongConnectionManager;
import app.common2.PreferenceStore;
import app.common2.PushManager;
import stubs.server.StubServer;

/**
 * The program's push: PushManager starts PushService, which loads the push SDK (its stand-in keeps
 * the long connection to the stub server); the server's messages reach PushReceiver: the device
 * login connects the program's long connection, a whitelist message has the ad whitelist asked
 * again, and a malformed message is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class PushConnectionTest {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    static String whitelistMessage(String businessData) throws Exception {
        String msgData = "{\"business_type\":\"lelemore_ad_putting_whitelist\",\"business_data\":" + businessData + "}";
        return new JSONObject().put("msgType", 4).put("ErrorCode", 0)
                .put("msg", new JSONObject().put("msg_data", msgData).toString()).toString();
    }

    static boolean asked(String request) {
        try {
            return StubServer.get().requests().contains(request);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void pushServerMessagesReachTheProgram() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushManager.getInstance().start(app);
        Intent start = shadowOf(app).getNextStartedService();
        Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);

        waitFor(() -> LongConnectionManager.getInstance().connected);
        assertEquals("127.0.0.1", PreferenceStore.getPreference("lastLongConnectionIP", ""));

        StubServer.get().push("push", whitelistMessage("{\"timestamp\":5"));
        StubServer.get().push("push", whitelistMessage("{\"timestamp\":7}"));
        waitFor(() -> asked("GET /lelemore/whitelist/metadata?timestamp=7"));
        assertFalse(asked("GET /lelemore/whitelist/metadata?timestamp=5"));
    }
}
