package com.app.home.membertry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.app.home.activity.HomeActivity;
import com.quadarix.android.App;
import com.quadarix.android.SplashActivity;
import com.quadarix.android.StartActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;

import app.member.vip.VipActivityHelper;
import stubs.server.StubServer;

/**
 * The member-try pop-up of the start: once the device has signed in, VipActivityHelper asks the
 * distribute server for the app's shade (POST /activity-external-api/shade,
 * stubs/data/activity-external-api/shade.json), downloads its background image and shows the
 * pop-up over the home page with the shade's buttons; BACK closes it, and the shade is not valid
 * again within its interval of days.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MemberTryDialogTest {

    public static void press(Activity host, int code) {
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleOneSecond() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(100);
    }

    /**
     * The start, the launcher shade ad's answer held: the user agreement's Agree (ENTER), then
     * StartActivity signs the device in.
     */
    public static StartActivity startWithShadeAdHeld(StubServer server) {
        // the test classes run in their own JVMs (pom.xml), so the settings need no restoring
        server.pointProgram();
        server.hold("/lelemore/launchershade/");
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(StartActivity.class, next).setup().get();
    }

    @Test
    public void shadeFromServerShowsOnHomeAndBackClosesIt() throws Exception {
        StubServer server = StubServer.get();
        // the launcher shade ad, asked after the long connection's timeout, comes after this pop-up
        StartActivity start = startWithShadeAdHeld(server);
        VipActivityHelper vip = VipActivityHelper.getInstance();
        // the dialog may show on its timer before the background's download has been asked: wait for both
        for (int i = 0; i < 300 && (vip.dialog == null || !server.requests().contains("GET /member/center/poster.png")); i++) {
            idleOneSecond();
        }

        assertTrue(start.getPageActivity() instanceof HomeActivity);
        assertTrue(server.requests().toString(), server.requests().stream().anyMatch(r -> r.startsWith("POST /activity-external-api/shade?")));
        assertTrue(server.requests().contains("GET /member/center/poster.png"));
        MemberTryDialog dialog = vip.dialog;
        assertNotNull(dialog);
        assertTrue(dialog.isShown());
        assertEquals("Try membership", dialog.mCommit.mTextView.getText().toString());
        assertEquals("Not now", dialog.mCancel.mTextView.getText().toString());

        press(start, KeyEvent.KEYCODE_BACK);
        assertNull(dialog.getParent());
        assertNull(vip.dialog);
        assertTrue(start.getPageActivity() instanceof HomeActivity);
        // shown today, the shade (interval one day) does not pass again
        assertFalse(vip.isShadeValid(new JSONObject().put("shadeId", "shade_member_try_7d").put("intervalDay", 1)));
    }
}
