package com.app.newsetting;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.lib.am.activity.PhoneScan;
import com.lib.control.activity.SingleActivity;
import com.lib.router.BasicRouterInfo;
import com.module.subject.OpenPage;
import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * Settings, Video play, "Phone remote" (link type 78, ENTER, DOWN, ENTER): the page shows the
 * device bind QR code that the account server gives; the phone's scan binds the device, and the
 * page's poll, which then reports the bind, stops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class PhoneRemoteTest {

    @Test
    public void phoneRemoteQrCodeIsScannedAndBound() throws Exception {
        StubServer server = StubServer.get();
        try {
            SingleActivity host = OpenPage.open(new BasicRouterInfo.Builder().setLinkType(78).build(), 4);
            SettingMainActivityTest.press(host, KeyEvent.KEYCODE_ENTER);
            SettingMainActivityTest.press(host, KeyEvent.KEYCODE_DPAD_DOWN);
            SettingMainActivityTest.press(host, KeyEvent.KEYCODE_ENTER);
            String code = null;
            for (int i = 0; i < 20 && code == null; i++) {
                OpenPage.settle(2);
                code = PhoneScan.read(host.getWindow().getDecorView());
            }
            assertTrue(server.requests().toString(), String.valueOf(PhoneScan.scan(host, "u1001")).contains("/account/deviceScan?"));
            OpenPage.settle(4);
            int polls = polls(server);
            OpenPage.settle(4);
            assertTrue(server.requests().toString(), polls > 0 && polls(server) == polls);
        } finally {
            server.restoreProgram();
        }
    }

    private static int polls(StubServer server) {
        return (int) server.requests().stream().filter(r -> r.startsWith("GET /account/loginStatus?")).count();
    }
}
