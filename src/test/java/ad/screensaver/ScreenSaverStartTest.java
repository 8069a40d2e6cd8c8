package ad.screensaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.app.home.activity.HomeActivity;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.quadarix.android.App;
import com.quadarix.android.SplashActivity;
import com.quadarix.android.StartActivity;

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
 * The start asks the settings server for the settings without area (stubs/data/config/setting/
 * withoutArea.json); they enable the screen saver, which the home page then sets going with its
 * idle time: once that time has passed since the last key it shows, and a key closes it. The saver's package is
 * instrumented so that its System.currentTimeMillis reads the test's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi", instrumentedPackages = "ad.screensaver")
public class ScreenSaverStartTest {

    @Test
    public void settingsAskedAtStartLetTheSaverShowAfterItsIdleTime() throws Exception {
        // this class runs in its own JVM (pom.xml), so the settings need no restoring
        StubServer server = StubServer.get();
        server.pointProgram();
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        Intent next = shadowOf(splash).getNextStartedActivity();
        StartActivity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();

        ScreenSaverImpl saver = (ScreenSaverImpl) ServiceManager.getScreenSaver();
        // the home page sets the saver going ten seconds after it opens
        for (int i = 0; i < 40 && saver.idleTimeout == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        assertTrue(start.getPageActivity() instanceof HomeActivity);
        assertTrue(server.requests().toString(), server.requests().stream().anyMatch(r -> r.startsWith("GET /config/setting/withoutArea?")));
        assertTrue(AppShareManager.getInstance().getPlayerSettings().flagV);
        // key_screen_protect_time: five minutes unless the user chose another
        assertEquals(300_000, saver.idleTimeout);

        // a key starts the idle time again: the saver shows once it has passed since the key
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(290));
        assertFalse(saver.showing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertTrue(saver.showing);
        start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertFalse(saver.showing);
    }
}
