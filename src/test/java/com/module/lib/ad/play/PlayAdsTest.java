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
import android.view.View;

import com.belravex.agent.HttpAgent;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.exit.AbstractExitView;
import com.lib.ad.play.PreAdItemStruct;
import com.app.basic.play.PlayPage;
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
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.common2.PreferenceStore;
import app.play.util.PlayUtil;
import app.startup.InitHelper;
import stubs.server.StubServer;

/**
 * The ads of the play page (link type 100033): the pre-roll (stubs/data/lelemore/playpre) plays
 * before the programme, through the player's local agent; once play has run for their delay the
 * pause, exit and tag ads are asked of the ad server (playpause, playexit, playtag) and their
 * pictures fetched; the programme's tag shows in its time, pausing (OK) shows the pause ad, BACK
 * the exit dialog with the exit ad; each sends its exposure.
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
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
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

    /** The address that the player was given. */
    static String address(DataSource source) throws ReflectiveOperationException {
        Field field = DataSource.class.getDeclaredField("dataSource");
        field.setAccessible(true);
        return (String) field.get(source);
    }

    @Test
    public void preRollPauseExitAndTagAdsComeFromTheServerAndReportTheirExposure() throws Exception {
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
            // a video lasts 10 minutes, a pre-roll what the ad server gives it (5 s)
            List<DataSource> played = new CopyOnWriteArrayList<>();
            List<PreAdItemStruct> ads = new CopyOnWriteArrayList<>();
            ShadowMediaPlayer.setMediaInfoProvider(source -> {
                played.add(source);
                PreAdItemStruct ad = PlayInfoCenter.getPlayParams().isTrailer ? PlayInfoCenter.getPlayParams().preAd : null;
                if (ad != null) {
                    ads.add(ad);
                }
                return new ShadowMediaPlayer.MediaInfo(ad != null ? ad.duration * 1000 : 600000, 0);
            });
            PlayData data = new PlayData.PlayDataBuilder().setSid("s2001").setContentType("movie")
                    .setTitle("Mountain Road").build();
            BasicRouterInfo info = new BasicRouterInfo.Builder().setLinkType(100033).setContentType("movie")
                    .setPlayDataInfo(PlayData.PlayDataCodec.toQueryString(data)).build();
            Uri uri = AppRouterUtil.buildRouterUri(AppRouterUtil.buildRouterParams(info));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleActivity.class).putExtra("uri", uri);
            SingleActivity activity = Robolectric.buildActivity(SingleActivity.class, intent).setup().get();
            // the player reports its progress on a timer of its own: the clock goes at its pace (on
            // while the ad server and the agent have not yet had the programme follow the pre-roll)
            for (int i = 0; i < 40 || (i < 160 && (played.size() < 2 || PlayInfoCenter.getPlayParams().isTrailer)); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                Thread.sleep(250);
                PlayPage.createSurfaces(activity.getWindow().getDecorView(), created);
            }
            // the pre-roll (ad 9401) is handed to the player first and reports its view; the
            // programme follows once it has played
            assertTrue(server.requests().toString(), server.requests().contains("POST /lelemore/playpre/metadata"));
            waitFor(() -> server.requests().contains("GET /lelemore/monitor/expose?adPuttingId=9401"));
            assertEquals(9401, ads.get(0).adPuttingId);
            assertEquals("http://" + server.host() + "/media/ad_pre.m3u8", ads.get(0).creativeUrl);
            assertEquals(2, played.size());
            // the pre-roll's playlist plays through the player's local agent, which fetches it
            String preRoll = address(played.get(0));
            assertTrue(preRoll, preRoll.startsWith("http://127.0.0.1:" + HttpAgent.getInstance().mBindPort + "/?Action=agent&"));
            try (InputStream in = new URL(preRoll).openStream()) {
                assertTrue(new String(in.readAllBytes(), "UTF-8").startsWith("#EXTM3U"));
            }
            assertTrue(server.requests().contains("GET /media/ad_pre.m3u8"));
            assertEquals(DataSource.toDataSource(activity, Uri.parse("http://" + server.host() + "/media/v1001.m3u8"), null),
                    played.get(1));
            assertFalse(PlayInfoCenter.getPlayParams().isTrailer);

            // the pause, exit and tag ads are asked after 30 s of play; the programme's tag
            // (stubs/data/lelemore/playtag) shows in its time and reports its view
            idle(30);
            List<String> asked = List.of("POST /lelemore/playpause/metadata", "GET /ad/play/pause.png",
                    "POST /lelemore/playexit/metadata", "GET /ad/play/exit.png", "POST /lelemore/playtag/metadata");
            waitFor(() -> server.requests().containsAll(asked));
            assertTrue(server.requests().toString(), server.requests().containsAll(asked));
            TagAdView tag = (TagAdView) PlayInfoCenter.getPlayParams().getTagView();
            // the tag's answer can come after its request; its time counts once it is applied
            for (int i = 0; i < 60 && tag.mStateData != TagAdView.STATE_DATA_APPLIED; i++) {
                idle(1);
            }
            idle(10);
            waitFor(() -> server.requests().contains("GET /lelemore/monitor/expose?adPuttingId=9501"));
            assertEquals(View.VISIBLE, tag.mBottomRightView.getVisibility());

            // OK pauses play: the pause ad shows and its exposure goes to its monitor; OK resumes
            key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
            idle(1);
            PauseAdView pause = (PauseAdView) PlayInfoCenter.getPlayParams().getPauseView();
            // the ad shows once its picture is loaded, on the image loader's threads
            waitFor(() -> pause.mViewImg.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, pause.mViewImg.getVisibility());
            waitFor(() -> server.requests().contains("GET /lelemore/monitor/expose?adPuttingId=9201"));
            key(activity, KeyEvent.KEYCODE_DPAD_CENTER);

            // BACK opens the exit dialog with the exit ad; BACK closes it, its exit button leaves
            key(activity, KeyEvent.KEYCODE_BACK);
            ExitAdView exit = (ExitAdView) PlayInfoCenter.getPlayParams().getExitView();
            assertTrue(exit.getParent() instanceof AbstractExitView);
            waitFor(() -> exit.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, exit.getVisibility());
            waitFor(() -> server.requests().contains("GET /lelemore/monitor/expose?adPuttingId=9301"));
            key(activity, KeyEvent.KEYCODE_BACK);
            assertFalse(PlayUtil.isPlaySourceEnabled("exit"));
            assertFalse(activity.isFinishing());
            key(activity, KeyEvent.KEYCODE_BACK);
            assertTrue(PlayUtil.isPlaySourceEnabled("exit"));
            key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
            assertTrue(activity.isFinishing());
        } finally {
            server.restoreProgram();
        }
    }
}
