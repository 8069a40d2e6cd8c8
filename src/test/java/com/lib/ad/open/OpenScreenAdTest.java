package com.lib.ad.open;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.lib.control.activity.SingleActivity;
import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.context2.DefaultRes;
import app.context2.ResManager;
import stubs.server.StubServer;
import ui.layout.util.DimensionUtil;

/**
 * The open-screen ad at start: OpenScreenAdManager asks its sources in turn (the ad SDK has none,
 * then the ad server's kp place, stubs/data/lelemore/kp), downloads the picture, shows it in the
 * OpenScreenView for its time and sends its exposure; with no ad to be had the view is skipped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class OpenScreenAdTest {

    final List<String> events = new CopyOnWriteArrayList<>();

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    OpenScreenView start() {
        DimensionUtil.init(App.context, 1920.0, 1080.0);
        ResManager.getInstance().registerProvider(127, new DefaultRes(App.context, App.context.getResources()));
        SingleActivity host = Robolectric.buildActivity(SingleActivity.class).setup().get();
        OpenScreenView view = new OpenScreenView(host);
        ((ViewGroup) host.findViewById(android.R.id.content)).addView(view);
        // each test is a start of its own: the manager with its queue of sources is made anew
        OpenScreenAdManager.mOpenScreenAdManager = null;
        final OpenScreenAdManager manager = OpenScreenAdManager.getInstance();
        ApiOpenScreenManager.ShowOpenScreenAdCallback show = new ApiOpenScreenManager.ShowOpenScreenAdCallback() {
            public void hasAdData() {
                events.add("hasAdData");
                manager.showAd();
            }

            public void hasNoAd() {
                events.add("hasNoAd");
            }

            public void requestOutTime() {
                events.add("requestOutTime");
            }
        };
        ApiOpenScreenManager.PlayAdCallback play = new ApiOpenScreenManager.PlayAdCallback() {
            public void onStart() {
                events.add("onStart");
                manager.uploadExposeInfo();
            }

            public void onFinish(boolean isFinished) {
                events.add("onFinish");
            }

            public void onError(String code) {
                events.add("onError");
            }

            public void onSkip() {
                events.add("onSkip");
            }

            public void onReadySkip() {
            }
        };
        // as the page that shows the ad hands them on: the manager's callbacks, and the view's
        // for its countdown
        manager.initView(view, show, play);
        view.setPlayCallback(play);
        manager.requestOpenScreenAd(OpenScreenAdManager.DEFAULT_REQUEST_TIME_OUT, OpenScreenAdManager.DEFAULT_NETWORK_TIME_OUT);
        return view;
    }

    @Test
    public void theServersPictureIsShownForItsTimeAndExposed() throws Exception {
        StubServer server = StubServer.get();
        try {
            server.pointProgram();
            OpenScreenView view = start();
            waitFor(() -> events.contains("onStart"));
            assertNotNull(view.mPictureAdView.getDrawable());
            assertTrue(server.requests().contains("GET /ad/kp/open_screen.png"));

            // shown for its time (5 s); the exposure goes to its monitor after its monitor time (1 s)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(view.mAdPlayDuration));
            assertTrue(events.toString(), events.contains("onFinish"));
            waitFor(() -> server.requests().contains("GET /lelemore/monitor/expose?adPuttingId=9001"));
        } finally {
            server.restoreProgram();
        }
    }

    @Test
    public void withNoAdServerTheAdIsSkipped() throws Exception {
        OpenScreenView view = start();
        // the sources' time limits run out on the main looper's clock
        for (int i = 0; i < 20 && !(events.contains("hasNoAd") || events.contains("requestOutTime")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        assertTrue(events.toString(), events.contains("hasNoAd") || events.contains("requestOutTime"));
        assertTrue(events.toString(), !events.contains("onStart"));
    }
}
