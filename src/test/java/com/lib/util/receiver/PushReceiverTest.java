package com.lib.util.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.hm.push.defineout.PushDefine;
import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common2.LongConnectionManager;
import app.common2.PreferenceStore;
import com.lib.util.LinkMessageManager;
import stubs.server.StubServer;

/**
 * The push connection's messages reach the program through PushReceiver: a device login hands
 * the long connection its address and makes link messages available; a disconnect makes them
 * unavailable again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class PushReceiverTest {

    static void push(int msgType, int errorCode, String msg, String response) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, PushReceiver.class).putExtra("msgType", msgType)
                .putExtra("ErrorCode", errorCode).putExtra("msg", msg).putExtra("deviceLoginResponse", response));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deviceLoginAndDisconnectReachTheLongConnection() throws Exception {
        StubServer.get().pointProgram();
        push(PushDefine.onDeviceLogin, 0, "ok", "{\"real_ip\":\"192.0.2.7\"}");
        assertTrue(LongConnectionManager.getInstance().connected);
        assertEquals("192.0.2.7", PreferenceStore.getPreference("lastLongConnectionIP", ""));
        assertTrue(LinkMessageManager.getInstance().isAvailable());

        push(PushDefine.disConnect, 3, "closed", null);
        assertFalse(LinkMessageManager.getInstance().isAvailable());
        StubServer.get().restoreProgram();
    }
}
