package com.app.basic.play.carousel;

import static org.junit.Assert.assertEquals;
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
import android.widget.TextView;

import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.control.activity.SingleActivity;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.quadarix.android.App;
import com.quadarix.android.SplashActivity;
import com.quadarix.android.useragreementprivacy.UserAgreementPrivacyHelper;

import app.common2.PreferenceStore;
import app.player.model.PlayController;
import app.startup.InitHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import stubs.server.StubServer;

/**
 * The carousel page (link type 84) as the router opens it: its channel groups and the playing
 * channel's programmes come from the stub server, the programme on air is handed to the player, OK
 * shows the channel list, DOWN moves its focus to the next channel, and switching channel plays the
 * next channel's programme.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class CarouselActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void playsTheChannelOnAirFromTheServersChannelList() throws Exception {
        ShadowChoreographer.setPaused(true);
        StubServer server = StubServer.get();
        server.pointProgram();
        // the program's start by a user who agreed to the terms before (see PlayActivityTest)
        UserAgreementPrivacyHelper.getInstance().clickListener.onClick(null,
                UserAgreementPrivacyHelper.USER_AGREEMENT_PRIVACY_AGREE);
        Robolectric.buildActivity(SplashActivity.class).create();
        PreferenceStore.savePreference("key_self_player_enable", 1);
        InitHelper.syncHistory();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<DataSource> sources = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            // a pre-roll ad lasts what the ad server gives it (stubs/data/lelemore/playpre)
            PlayController params = PlayInfoCenter.getPlayParams();
            return new ShadowMediaPlayer.MediaInfo(params.isTrailer ? params.preAd.duration * 1000 : 600000, 0);
        });

        BasicRouterInfo info = new BasicRouterInfo.Builder().setLinkType(84).build();
        Uri uri = AppRouterUtil.buildRouterUri(AppRouterUtil.buildRouterParams(info));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleActivity.class).putExtra("uri", uri);
        SingleActivity activity = Robolectric.buildActivity(SingleActivity.class, intent).setup().get();
        for (int i = 0; i < 30 && !sources.contains(source(activity, server, "v3001")); i++) {
            idle(activity);
        }
        assertTrue(activity.getPageActivity() instanceof CarouselActivity);
        List<String> requests = server.requests();
        assertTrue("requests: " + requests, requests.stream().anyMatch(r -> r.startsWith("GET /v/channelGroup/detail?")));
        // the first channel of the list (stubs/data/records/carousel_channels.json) and its programme on air
        assertTrue("requests: " + requests, requests.stream().anyMatch(r -> r.startsWith("GET /v/channelItem/detail?sid=c101&")));
        assertTrue("sources: " + sources, sources.contains(source(activity, server, "v3001")));

        // OK closes the first-use guide, OK again opens the channel list
        press(activity, KeyEvent.KEYCODE_ENTER);
        press(activity, KeyEvent.KEYCODE_ENTER);
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        assertTrue(text.toString(), text.toString().contains("All channels\n001\nFilm Channel\n002\nDrama Channel\n"));
        // DOWN in the list moves its focus to the next channel
        assertEquals("c101", activity.getWindow().getDecorView().findFocus().getTag());
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("c102", activity.getWindow().getDecorView().findFocus().getTag());

        // BACK closes the list; DOWN switches to the next channel, which plays its programme on air
        press(activity, KeyEvent.KEYCODE_BACK);
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        for (int i = 0; i < 30 && !sources.contains(source(activity, server, "v3002")); i++) {
            idle(activity);
        }
        assertTrue("requests: " + server.requests(), server.requests().stream()
                .anyMatch(r -> r.startsWith("GET /v/channelItem/detail?sid=c102&")));
        assertTrue("sources: " + sources, sources.contains(source(activity, server, "v3002")));
    }

    static DataSource source(SingleActivity activity, StubServer server, String vid) {
        return DataSource.toDataSource(activity, Uri.parse("http://" + server.host() + "/media/" + vid + ".m3u8"), null);
    }

    void press(SingleActivity activity, int code) throws InterruptedException {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        for (int i = 0; i < 4; i++) {
            idle(activity);
        }
    }

    void idle(SingleActivity activity) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        createSurfaces(activity.getWindow().getDecorView());
        Thread.sleep(100);
    }

    static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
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

    final Set<SurfaceHolder> created = new HashSet<>();
}
