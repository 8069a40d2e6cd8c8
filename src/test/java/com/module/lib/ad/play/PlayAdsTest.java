package com.module.lib.ad.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.exit.AbstractExitView;
import com.lib.ad.play.PreAdItemStruct;
import com.lib.ad.util.AdAccess;
import com.lib.ad.util.RequestCallback;
import com.lib.control.activity.SingleActivity;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.quadarix.android.App;
import com.quadarix.android.SplashActivity;
import com.quadarix.android.useragreementprivacy.UserAgreementPrivacyHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.common2.PreferenceStore;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;
import app.startup.InitHelper;
import stubs.server.StubServer;

/**
 * The ads of the play page (link type 100033): once play has run for their delay the pause and
 * exit ads are asked of the ad server (stubs/data/lelemore/playpause, playexit) and their pictures
 * fetched; pausing (OK) shows the pause ad and sends its exposure. The pre-roll list (playpre) is
 * asked through AdAccess and the exit dialog opened with PlayTips.showExit: nothing in play calls
 * either yet (the first commit has no caller of actionPlayPreRequest nor of showExit(true)).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class PlayAdsTest {

    final Set<SurfaceHolder> created = new HashSet<>();

    static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static void key(SingleActivity activity, int code) throws InterruptedException {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(1);
    }

    /** The system creates the surfaces of the video views (Robolectric does not on its own). */
    void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            if (created.add(holder)) {
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                    callback.surfaceCreated(holder);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void pauseExitAndPreRollAdsComeFromTheServerAndReportTheirExposure() throws Exception {
        ShadowChoreographer.setPaused(true);
        StubServer server = StubServer.get();
        try {
            server.pointProgram();
            // the start, as PlayActivityTest makes it
            UserAgreementPrivacyHelper.getInstance().clickListener.onClick(null,
                    UserAgreementPrivacyHelper.USER_AGREEMENT_PRIVACY_AGREE);
            Robolectric.buildActivity(SplashActivity.class).create();
            PreferenceStore.savePreference("key_self_player_enable", 1);
            InitHelper.syncHistory();
            idle(1);
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
            PlayData data = new PlayData.PlayDataBuilder().setSid("s2001").setContentType("movie")
                    .setTitle("Mountain Road").build();
            BasicRouterInfo info = new BasicRouterInfo.Builder().setLinkType(100033).setContentType("movie")
                    .setPlayDataInfo(PlayData.PlayDataCodec.toQueryString(data)).build();
            Uri uri = AppRouterUtil.buildRouterUri(AppRouterUtil.buildRouterParams(info));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleActivity.class).putExtra("uri", uri);
            SingleActivity activity = Robolectric.buildActivity(SingleActivity.class, intent).setup().get();
            for (int i = 0; i < 10; i++) {
                idle(1);
                createSurfaces(activity.getWindow().getDecorView());
            }
            // the pause and exit ads are asked after 30 s of play
            idle(30);
            assertTrue(server.requests().toString(), server.requests().containsAll(List.of(
                    "POST /lelemore/playpause/metadata", "GET /ad/play/pause.png",
                    "POST /lelemore/playexit/metadata", "GET /ad/play/exit.png")));

            // OK pauses play: the pause ad shows and its exposure goes to its monitor
            key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
            idle(1);
            PauseAdView pause = (PauseAdView) PlayInfoCenter.getPlayParams().getPauseView();
            assertEquals(View.VISIBLE, pause.mViewImg.getVisibility());
            waitFor(() -> server.requests().contains("GET /lelemore/monitor/expose?adPuttingId=9201"));

            // the pre-roll list for the programme; its countdown exposes each ad
            Map<String, Object> params = new HashMap<>();
            params.put("psid", "s2001");
            View pre = PlayInfoCenter.getPlayParams().getPreView();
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

            // the exit dialog (nothing in play opens it yet: PlayTips.showExit(true) has no caller)
            // shows the exit ad; BACK closes the dialog, its exit button leaves the page
            PlayTips.showExit(true);
            idle(1);
            ExitAdView exit = (ExitAdView) PlayInfoCenter.getPlayParams().getExitView();
            assertTrue(exit.getParent() instanceof AbstractExitView);
            assertEquals(View.VISIBLE, exit.getVisibility());
            waitFor(() -> server.requests().contains("GET /lelemore/monitor/expose?adPuttingId=9301"));
            key(activity, KeyEvent.KEYCODE_BACK);
            assertFalse(PlayUtil.isPlaySourceEnabled("exit"));
            PlayTips.showExit(true);
            idle(1);
            key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
            assertTrue(activity.isFinishing());
        } finally {
            server.restoreProgram();
        }
    }
}
