package com.lib.am.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.app.ucenter.UCenterPages;
import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import account.AccountManager;
import app.context2.DefaultRes;
import app.context2.ResManager;
import stubs.server.StubServer;
import ui.layout.util.DimensionUtil;

/**
 * The login page (link type 61) asks the stub server for a login QR code, draws it (zxing) and
 * polls the login status; the stub server answers that nobody has scanned, so the page keeps
 * polling and nobody is signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MoreTvLoginActivityTest {

    @Test
    public void drawsQrCodeAndPollsWithoutSigningIn() throws Exception {
        StubServer server = StubServer.get();
        try {
            DimensionUtil.init(App.context, 1920.0, 1080.0);
            ResManager.getInstance().setDensityScale(DimensionUtil.scale);
            ResManager.getInstance().registerProvider(127, new DefaultRes(App.context, App.context.getResources()));
            ResManager.getInstance().registerProvider(1, new DefaultRes(App.context, App.context.getResources()));
            server.pointProgram();

            // other tests in this run may have polled already: only this page's polls count
            int before = polls(server);
            MoreTvLoginActivity page = Robolectric.buildActivity(MoreTvLoginActivity.class).setup().get();
            // the status is polled on the looper's clock, each answer in real time
            for (int i = 0; i < 100 && polls(server) < before + 2; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(300);
            }

            assertEquals(View.VISIBLE, page.presenter.qrcodeImageView.getVisibility());
            BitmapDrawable qr = (BitmapDrawable) page.presenter.qrcodeImageView.getDrawable();
            assertTrue(qr.getBitmap().getWidth() > 100);
            assertFalse(page.presenter.isQrcodeRetryViewVisibility());
            assertTrue(server.requests().toString(), polls(server) >= before + 2);
            assertFalse(AccountManager.getInstance().isLoggedIn());
            assertFalse(page.isFinishing());
        } finally {
            server.restoreProgram();
        }
    }

    @Test
    public void phoneScanSignsTheAccountIn() throws Exception {
        StubServer server = StubServer.get();
        try {
            server.pointProgram();
            // the phone requests the QR code's address naming the account; the page's own poll
            // gets the account and its token
            UCenterPages.signIn("u1001");
            assertEquals("t1001", AccountManager.getInstance().getLoginAccessToken());
            assertEquals("测试用户", AccountManager.getInstance().getLoginAccountInfo().userName);
        } finally {
            AccountManager.getInstance().saveAccountInfo(null);
            server.restoreProgram();
        }
    }

    static int polls(StubServer server) {
        int polls = 0;
        for (String request : server.requests()) {
            if (request.startsWith("GET /account/loginStatus?connectid=")) {
                polls++;
            }
        }
        return polls;
    }
}
