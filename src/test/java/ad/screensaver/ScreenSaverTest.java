package ad.screensaver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.lib.control.activity.SingleActivity;
import com.lib.service.ServiceManager;
import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The screen saver that the program registers at start: shown over the activity in front once the
 * idle time that its config sets has passed with no key, not before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ScreenSaverTest {

    @Test
    public void theSaverRegisteredAtStartShowsAfterTheIdleTime() throws Exception {
        assertNotNull(ServiceManager.getTimeService());
        ScreenSaverImpl saver = (ScreenSaverImpl) ServiceManager.getScreenSaver();
        SingleActivity host = Robolectric.buildActivity(SingleActivity.class).setup().get();
        // the saver measures idle time on the wall clock: one second of it
        saver.onConfigChanged(1_000, 600_000);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(saver.showing);

        Thread.sleep(1_100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(saver.showing);
        assertSame(host, saver.screenSaverView.getContext());
        assertNotNull(saver.screenSaverView.getParent());
    }

    @Test
    public void theSaverShowsAgainAfterItsActivityWasHiddenWhileItShowed() throws Exception {
        ScreenSaverImpl saver = (ScreenSaverImpl) ServiceManager.getScreenSaver();
        ActivityController<SingleActivity> host = Robolectric.buildActivity(SingleActivity.class).setup();
        saver.onConfigChanged(1_000, 600_000);
        Thread.sleep(1_100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(saver.showing);

        host.pause();
        assertFalse(saver.showing);
        host.resume();
        Thread.sleep(1_100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(saver.showing);
        assertNotNull(saver.screenSaverView.getParent());
    }

    @Test
    public void theSaverShowsOverTheActivityInFrontNotTheFirstOne() throws Exception {
        ScreenSaverImpl saver = (ScreenSaverImpl) ServiceManager.getScreenSaver();
        Robolectric.buildActivity(SingleActivity.class).setup();
        saver.onConfigChanged(1_000, 600_000);
        Thread.sleep(1_100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(saver.showing);
        saver.onDispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertFalse(saver.showing);

        SingleActivity second = Robolectric.buildActivity(SingleActivity.class).setup().get();
        Thread.sleep(1_100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(saver.showing);
        assertSame(second, saver.screenSaverView.getContext());
        assertNotNull(saver.screenSaverView.getParent());
    }
}
