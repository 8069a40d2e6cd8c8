package ad.screensaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.app.home.activity.HomeActivity;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.quadarix.android.App;
import com.quadarix.android.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.remoteconfig.StartConfigTest;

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
        StartActivity start = StartConfigTest.start();
        StubServer server = StubServer.get();

        ScreenSaverImpl saver = (ScreenSaverImpl) ServiceManager.getScreenSaver();
        // the settings come from the server in real time, and the home page (below) reads them only once
        for (int i = 0; i < 300 && !AppShareManager.getInstance().getPlayerSettings().flagV; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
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
