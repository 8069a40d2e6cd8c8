package com.quadarix.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import app.analytics.BiLogHelper;

/**
 * The keep-alive receivers of the manifest: the boot broadcast and the push dex's message each
 * reach their receiver, which reports a "plug_service" keep-alive event (BI log) naming itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class KeepAliveReceiversTest {

    static boolean reported(String receiver) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(BiLogHelper.TAG)) {
            if (item.msg.startsWith("BI : ") && item.msg.contains("\"log_type\":\"plug_service\"")
                    && item.msg.contains("\"code\":\"" + receiver + "\"")) {
                return true;
            }
        }
        return false;
    }

    static void send(Intent intent, String receiver) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(1, shadowOf(app).getReceiversForIntent(intent).size());
        app.sendBroadcast(intent);
        for (int i = 0; i < 300 && !reported(receiver); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(receiver + " reported no keep-alive", reported(receiver));
    }

    @Test
    public void bootAndPushMessageReportKeepAlive() throws Exception {
        send(new Intent(Intent.ACTION_BOOT_COMPLETED), "BootBroadcastReceiver");
        send(new Intent("com.quadarix.push.dexmsg.receive"), "DexPushMsgReceiver");
    }
}
