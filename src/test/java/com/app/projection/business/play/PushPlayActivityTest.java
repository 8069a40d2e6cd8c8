package com.app.projection.business.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.app.basic.play.PlayPage;
import com.app.projection.business.ProjectionBusService;
import com.hm.playsdk.viewModule.baseview.StartPlayFlashView;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.router.BasicRouterInfo;
import com.lib.service.IProjectionInterface;
import com.quadarix.android.App;
import com.quadarix.android.SplashActivity;
import com.quadarix.android.StartActivity;
import com.quadarix.android.useragreementprivacy.UserAgreementPrivacyHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import app.common2.PreferenceStore;
import app.player.settings.TitbitsMemoryCache;
import app.player.model.PlayController;
import stubs.server.StubServer;

/**
 * A play request pushed from a phone (a third-party address, push type -1) while no page is open:
 * the projection bus starts the program on the push page, and PushPlayActivity plays the pushed address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class PushPlayActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void pushedAddressPlays() throws Exception {
        // frames wait for the clock (as PlayPage does), so the loading animation does not hold idle()
        ShadowChoreographer.setPaused(true);
        StubServer.get().pointProgram();
        UserAgreementPrivacyHelper.getInstance().clickListener.onClick(null,
                UserAgreementPrivacyHelper.USER_AGREEMENT_PRIVACY_AGREE);
        Robolectric.buildActivity(SplashActivity.class).create();
        // the remote settings: play with Android's MediaPlayer (as SettingInfoParser stores it);
        // pushed third-party addresses (source moguv) are playable (as CmsConfigTask stores it)
        PreferenceStore.savePreference("key_self_player_enable", 1);
        PreferenceStore.savePreference("key_support_source_data", "{\"vod\":[\"moguv\"]}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<DataSource> sources = new CopyOnWriteArrayList<>();
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            // a pre-roll ad lasts what the ad server gives it (stubs/data/lelemore/playpre)
            PlayController params = PlayInfoCenter.getPlayParams();
            return new ShadowMediaPlayer.MediaInfo(params != null && params.isTrailer ? params.preAd.duration * 1000 : 600000, 0);
        });
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        String address = "http://" + StubServer.get().host() + "/media/agent/demo.m3u8";
        String extra = new JSONObject().put("pushType", -1).put("id", address).put("title", "Phone clip").toString();
        String msgData = new JSONObject().put("event", "play").put("extra", extra).toString();
        ProjectionBusService service = Robolectric.buildService(ProjectionBusService.class).create().get();
        IProjectionInterface.Stub.asInterface(service.onBind(new Intent())).sendWsMsg(new JSONObject()
                .put("msgId", "m1").put("msgType", "MSG_PLAY_CONTROL").put("msgData", msgData).toString());
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(App.instance).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());

        StartActivity host = Robolectric.buildActivity(StartActivity.class, started).setup().get();
        for (int i = 0; i < 300 && (players.isEmpty() || players.get(players.size() - 1).getState() != ShadowMediaPlayer.State.STARTED
                || PlayInfoCenter.getPlayParams().isTrailer); i++) {
            run(host);
        }
        assertTrue(host.getPageActivity() instanceof PushPlayActivity);
        assertTrue("played: " + sources, sources.contains(DataSource.toDataSource(host, Uri.parse(address), null)));
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        // once playing, the loading view and its light animation are gone
        run(host);
        assertFalse(views(host.getWindow().getDecorView(), new ArrayList<>()).stream()
                .anyMatch(view -> view instanceof StartPlayFlashView && view.isShown()));
    }

    @Test
    public void pushedProgrammePlaysItsEpisode() throws Exception {
        // a programme pushed by its sid (push type 2): its detail, then its first episode's address
        String extra = new JSONObject().put("pushType", 2).put("id", "s2002").put("title", "River Town").toString();
        PlayPage page = PlayPage.open(new BasicRouterInfo.Builder().setLinkType(100037).setLinkValue(extra).build(), 600000);

        assertTrue(page.activity.getPageActivity() instanceof PushPlayActivity);
        assertTrue(StubServer.get().requests().toString(), StubServer.get().requests().stream()
                .anyMatch(r -> r.startsWith("GET /v/program/detail?sid=s2002&")));
        assertTrue("sources: " + page.sources, page.sources.contains(page.stream("v1002")));
        assertEquals(ShadowMediaPlayer.State.STARTED, page.player().getState());
    }

    @Test
    public void releasingThePushedProgrammeDropsItsTrailers() throws Exception {
        // a pushed programme's trailers are cached under its sid until the push play ends
        String extra = new JSONObject().put("pushType", 2).put("id", "s2002").put("title", "River Town").toString();
        PlayPage page = PlayPage.open(new BasicRouterInfo.Builder().setLinkType(100037).setLinkValue(extra).build(), 600000);
        // the trailers' answer can come after play starts; the page takes them on the main thread
        // after the request's thread has cached them
        page.runUntil(() -> TitbitsMemoryCache.getCache("s2002", null) != null);
        page.run(500);
        assertNotNull(TitbitsMemoryCache.getCache("s2002", null));

        app.projection.play.PlayController.getInstance().release();
        assertNull(TitbitsMemoryCache.getCache("s2002", null));
    }

    @Test
    public void pushedLiveAddressPlaysBeforeTheCmsConfigComes() throws Exception {
        // a live address pushed from a phone (push type 1), with no support-source list stored yet
        String address = "http://" + StubServer.get().host() + "/media/agent/demo.m3u8";
        String extra = new JSONObject().put("pushType", 1).put("id", address).put("title", "Phone live").toString();
        PlayPage page = PlayPage.open(new BasicRouterInfo.Builder().setLinkType(100037).setLinkValue(extra).build(), 600000);

        assertTrue("sources: " + page.sources, page.sources.contains(DataSource.toDataSource(page.activity, Uri.parse(address), null)));
        assertEquals(ShadowMediaPlayer.State.STARTED, page.player().getState());
    }

    private final Set<View> created = new HashSet<>();

    /** Half a second of the program; the system creates the surfaces of the video views (Robolectric does not). */
    void run(StartActivity host) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (View view : views(host.getWindow().getDecorView(), new ArrayList<>())) {
            if (view instanceof SurfaceView && created.add(view)) {
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                    callback.surfaceCreated(holder);
                }
            }
        }
        Thread.sleep(100);
    }

    private static List<View> views(View view, List<View> all) {
        all.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), all);
        }
        return all;
    }
}
