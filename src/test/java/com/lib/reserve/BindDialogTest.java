package com.lib.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.app.basic.play.PlayPage;
import com.app.ucenter.UCenterPages;
import com.lib.am.activity.PhoneScan;
import com.lib.router.BasicRouterInfo;
import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.util.Scanner;

import account.AccountManager;
import stubs.server.StubServer;

/**
 * Reserve on an upcoming webcast's live detail page, signed out: the bind dialog shows the login
 * QR code, the phone's scan signs the account in, the dialog then shows the bind QR code, whose
 * scan the poll reports as bound; the reservation is kept on the server for the account, and the
 * button reads Reserved. OK again cancels it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class BindDialogTest {

    @Test
    public void reserveSignsInBindsAndKeepsTheReservation() throws Exception {
        StubServer server = StubServer.get();
        try {
            PlayPage page = PlayPage.open(new BasicRouterInfo.Builder().setLinkType(118).setSid("w4005").setLinkValue("w4005").build(), 600000);
            page.run(2000);
            assertTrue(UCenterPages.shown(page.activity).toString(), UCenterPages.shown(page.activity).contains("Reserve"));
            page.key(KeyEvent.KEYCODE_ENTER, 0);
            // the login QR code comes from the server in real time
            page.runUntil(() -> PhoneScan.read(page.activity.getWindow().getDecorView()) != null);
            assertTrue(PhoneScan.scan(page.activity, "u1001").contains("/account/scan?"));
            page.runUntil(() -> String.valueOf(PhoneScan.read(page.activity.getWindow().getDecorView())).contains("/account/bindScan?"));
            assertTrue(String.valueOf(PhoneScan.scan(page.activity, "u1001")).contains("/account/bindScan?"));
            page.runUntil(() -> UCenterPages.shown(page.activity).contains("Reserved"));
            assertTrue(UCenterPages.shown(page.activity).toString(), UCenterPages.shown(page.activity).contains("Reserved"));
            assertTrue(list(server), list(server).contains("\"sid\":\"w4005\""));

            // OK on Reserved cancels: the server's list no longer holds it
            page.key(KeyEvent.KEYCODE_ENTER, 0);
            // the button reads Reserve again once the server has answered the cancel
            page.runUntil(() -> UCenterPages.shown(page.activity).contains("Reserve"));
            assertTrue(list(server), !list(server).contains("w4005"));
        } finally {
            AccountManager.getInstance().saveAccountInfo(null);
            server.restoreProgram();
        }
    }

    @Test
    public void closingTheDialogWhileAPollIsAnsweredStopsThePoll() throws Exception {
        StubServer server = StubServer.get();
        try {
            PlayPage page = PlayPage.open(new BasicRouterInfo.Builder().setLinkType(118).setSid("w4005").setLinkValue("w4005").build(), 600000);
            page.run(2000);
            page.key(KeyEvent.KEYCODE_ENTER, 0);
            page.run(4000);
            // the login QR code's poll is answered only after BACK has closed the dialog
            server.hold("/account/loginStatus");
            page.run(15000);
            page.key(KeyEvent.KEYCODE_BACK, 0);
            server.release("/account/loginStatus");
            page.run(2000);
            long polled = server.requests().stream().filter(r -> r.contains("/account/loginStatus")).count();
            assertTrue(polled > 0);
            page.run(15000);
            assertEquals(polled, server.requests().stream().filter(r -> r.contains("/account/loginStatus")).count());
        } finally {
            server.restoreProgram();
        }
    }

    private static String list(StubServer server) throws Exception {
        try (Scanner in = new Scanner(new URL("http://" + server.host() + "/account/reserve/list?accountId=u1001").openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}
