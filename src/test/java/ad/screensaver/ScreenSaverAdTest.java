package ad.screensaver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.lib.ad.util.AdSdkInterface;
import com.lib.control.activity.SingleActivity;
import com.lib.service.ServiceManager;
import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.ad.parser.AdWhiteList;
import app.startup.InitHelper;
import stubs.server.StubServer;

/**
 * The screen-saver ad: when the saver shows, its ad is asked of the ad server
 * (stubs/data/lelemore/screensaver), its picture downloaded, and every third material is that ad,
 * whose exposure goes to its monitor; OK on it follows its link and sends its click.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ScreenSaverAdTest {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void everyThirdMaterialIsTheServersAdAndItsExposureIsSent() throws Exception {
        StubServer server = StubServer.get();
        try {
            server.pointProgram();
            // the start's white-list request, again now that the hosts point at the stub server
            AdSdkInterface.ins().requestAdWhiteListOnStartUp();
            // and its play SDK (StartActivity: syncHistory), with which the ad's link asks for play info
            InitHelper.syncHistory();
            waitFor(() -> AdWhiteList.isInWhiteList(AdWhiteList.AdPlaceCodes.pbPlaceCode, ""));

            ScreenSaverImpl saver = (ScreenSaverImpl) ServiceManager.getScreenSaver();
            Robolectric.buildActivity(SingleActivity.class).setup();
            saver.onConfigChanged(1_000, 600_000);
            Thread.sleep(1_100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(saver.showing);
            waitFor(saver.materialPool.gapController::isMaterialReady);
            assertTrue(server.requests().toString(), server.requests().contains("GET /ad/pb/screen_saver.png"));

            // the preset and CMS materials (stubs/data/cms/position), then the ad
            for (int i = 0; i < 30 && !(saver.currentMaterial instanceof AmsMaterial); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            assertTrue(saver.currentMaterial instanceof AmsMaterial);
            waitFor(() -> server.requests().contains("GET /lelemore/monitor/expose?adPuttingId=9101"));

            // OK on the ad follows its link and sends its click; the link opens a page whose
            // animation asks for frames without end, so frames wait for the clock and idle() ends
            ShadowChoreographer.setPaused(true);
            saver.onDispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            assertFalse(saver.showing);
            waitFor(() -> server.requests().contains("GET /lelemore/monitor/click?adPuttingId=9101"));
        } finally {
            server.restoreProgram();
        }
    }
}
