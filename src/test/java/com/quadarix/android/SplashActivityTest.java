package com.quadarix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.app.home.activity.HomeActivity;
import com.quadarix.android.useragreementprivacy.UserAgreementPrivacyHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;
import java.util.Arrays;

import stubs.server.StubServer;

/**
 * The program's start on a first run: SplashActivity shows the user agreement, the remote's ENTER
 * on its focused Agree button leads on to the permission request, and once it is answered
 * StartActivity opens the home page through the router.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SplashActivityTest {

    @Test
    public void agreementThenPermissionsThenTheHomePage() throws Exception {
        // this class runs in its own JVM (pom.xml), so the settings need no restoring
        StubServer.get().pointProgram();
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UserAgreementPrivacyHelper.getInstance().isShowing());
        assertNull(shadowOf(splash).getLastRequestedPermission());

        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertNotNull(request);

        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        StartActivity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        // the open-screen ad of the stub server shows for its time first (the sign-in and the ad
        // server answer in real time)
        for (int i = 0; i < 100 && !(start.getPageActivity() instanceof HomeActivity); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(300);
        }
        assertTrue(start.getPageActivity() instanceof HomeActivity);
    }
}
