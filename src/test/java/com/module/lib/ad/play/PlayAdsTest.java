package com.module.lib.ad.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.lib.ad.play.PreAdItemStruct;
import com.lib.ad.util.AdAccess;
import com.lib.ad.util.RequestCallback;
import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.context2.DefaultRes;
import app.context2.ResManager;
import stubs.server.StubServer;
import ui.layout.util.DimensionUtil;

/**
 * The ads of the play page, through AdAccess as PlayController and PlayEventHandler call it: the
 * pre-roll list (stubs/data/lelemore/playpre), the pause ad shown when play pauses and the exit ad
 * shown when leaving play (playpause, playexit), each shown ad sending its exposure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class PlayAdsTest {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void preRollPauseAndExitAdsComeFromTheServerAndReportTheirExposure() throws Exception {
        StubServer server = StubServer.get();
        try {
            DimensionUtil.init(App.context, 1920.0, 1080.0);
            ResManager.getInstance().registerProvider(127, new DefaultRes(App.context, App.context.getResources()));
            server.pointProgram();
            Map<String, Object> params = new HashMap<>();
            params.put("psid", "s2001");
            params.put("contentType", "movie");

            // pre-roll: the list the player plays before the programme; its countdown exposes it
            View pre = AdAccess.ins().actionPlayPreObtainView(App.context);
            AtomicReference<List<PreAdItemStruct>> preAds = new AtomicReference<>();
            AdAccess.ins().actionPlayPreRequest(pre, params, new RequestCallback<List<PreAdItemStruct>>() {
                @Override
                public void onFinish(boolean success, List<PreAdItemStruct> ads) {
                    preAds.set(ads);
                }
            });
            waitFor(() -> preAds.get() != null);
            assertEquals(9401, preAds.get().get(0).adPuttingId);
            AdAccess.ins().actionPlayPreProgress(pre, 5, 0, 5);
            assertEquals(View.VISIBLE, pre.getVisibility());
            waitFor(() -> server.requests().contains("GET /lelemore/monitor/expose?adPuttingId=9401"));

            // pause: asked once play has run for its delay, shown when play pauses
            PauseAdView pause = (PauseAdView) AdAccess.ins().actionPlayPauseObtainView(App.context);
            AdAccess.ins().actionPlayPauseStartPlay(pause, params);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            waitFor(() -> pause.mStateImg == PauseAdView.STATE_IMG_LOADED);
            AdAccess.ins().actionPlayPauseShow(pause);
            assertEquals(View.VISIBLE, pause.mViewImg.getVisibility());
            waitFor(() -> server.requests().contains("GET /lelemore/monitor/expose?adPuttingId=9201"));

            // exit: shown with the exit dialog
            ExitAdView exit = (ExitAdView) AdAccess.ins().actionPlayExitObtainView(App.context);
            AdAccess.ins().actionPlayExitStartPlay(exit, params);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            waitFor(() -> exit.mStateImg == ExitAdView.STATE_IMG_LOADED);
            AdAccess.ins().actionPlayExitShow(exit);
            assertEquals(View.VISIBLE, exit.getVisibility());
            waitFor(() -> server.requests().contains("GET /lelemore/monitor/expose?adPuttingId=9301"));
        } finally {
            server.restoreProgram();
        }
    }
}
