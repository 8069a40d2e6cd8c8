package com.lib.ad.open;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.app.home.activity.HomeActivity;
import com.lib.ad.open.define.AdDefine;
import com.quadarix.android.App;
import com.quadarix.android.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.context2.DefaultRes;
import app.context2.ResManager;
import stubs.server.StubServer;
import ui.layout.util.DimensionUtil;

/**
 * The open-screen ad at start: StartActivity hands OpenScreenAdManager its view; the manager asks
 * its sources in turn (the ad SDK has none, then the ad server's kp place, stubs/data/lelemore/kp),
 * downloads the picture, shows it for its time and sends its exposure, then the home page opens;
 * with no ad to be had the home page opens at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class OpenScreenAdTest {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    StartActivity start() {
        DimensionUtil.init(App.context, 1920.0, 1080.0);
        ResManager.getInstance().registerProvider(127, new DefaultRes(App.context, App.context.getResources()));
        // each test is a start of its own: the manager with its queue of sources is made anew
        OpenScreenAdManager.mOpenScreenAdManager = null;
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    @Test
    public void theServersPictureIsShownForItsTimeAndExposed() throws Exception {
        StubServer server = StubServer.get();
        server.pointProgram();
        StartActivity start = start();
        OpenScreenView view = (OpenScreenView) ((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> view.mPictureAdView.getDrawable() != null);
        assertTrue(server.requests().contains("GET /ad/kp/open_screen.png"));
        assertNull(start.getPageActivity());

        // shown for its time (5 s); the exposure goes to its monitor after its monitor time (1 s)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(view.mAdPlayDuration));
        waitFor(() -> server.requests().contains("GET /lelemore/monitor/expose?adPuttingId=9001"));
        waitFor(() -> start.getPageActivity() instanceof HomeActivity);
    }

    @Test
    public void withNoAdServerTheHomePageOpens() throws Exception {
        StartActivity start = start();
        // the sources' time limits run out on the main looper's clock
        for (int i = 0; i < 300 && start.getPageActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        assertTrue(start.getPageActivity() instanceof HomeActivity);
    }

    @Test
    public void theMaterialFolderIsNotWritableByOthers() throws Exception {
        AdDefine.OpenScreenAdInfo info = new AdDefine.OpenScreenAdInfo();
        info.adType = AdDefine.PICTURE;
        info.format = "png";
        File dir = new File(OpenScreenAdFileDownLoad.getInstance().getAdFilePath(info)).getParentFile();
        // the chmod runs in a task of its own: give it time to land
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            assertFalse(Files.getPosixFilePermissions(dir.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
        }
    }
}
