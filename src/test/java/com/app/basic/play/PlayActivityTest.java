package com.app.basic.play;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.hm.playsdk.define.PlayData;
import com.lib.control.activity.SingleActivity;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.quadarix.android.App;
import com.quadarix.android.SplashActivity;
import com.quadarix.android.useragreementprivacy.UserAgreementPrivacyHelper;

import app.common2.PreferenceStore;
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
 * The play page (link type 100033) as the router opens it: its play address comes from the stub
 * server and is handed to Android's MediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class PlayActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void playsTheAddressTheServerGives() throws Exception {
        // frames wait for the clock, so the player's endless loading animation does not hold idle()
        ShadowChoreographer.setPaused(true);
        StubServer server = StubServer.get();
        server.pointProgram();
        // the program's start, by a user who agreed to the terms before: the launcher activity
        // registers the resource providers; StartActivity starts the play SDK (syncHistory)
        UserAgreementPrivacyHelper.getInstance().clickListener.onClick(null,
                UserAgreementPrivacyHelper.USER_AGREEMENT_PRIVACY_AGREE);
        Robolectric.buildActivity(SplashActivity.class).create();
        // the remote setting "play with the program's own player" (Android's MediaPlayer), as
        // SettingInfoParser stores it
        PreferenceStore.savePreference("key_self_player_enable", 1);
        InitHelper.syncHistory();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<DataSource> sources = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            return new ShadowMediaPlayer.MediaInfo(600000, 0);
        });

        PlayData data = new PlayData.PlayDataBuilder().setSid("s2001").setContentType("movie")
                .setTitle("Mountain Road").build();
        BasicRouterInfo info = new BasicRouterInfo.Builder().setLinkType(100033).setContentType("movie")
                .setPlayDataInfo(PlayData.PlayDataCodec.toQueryString(data)).build();
        Uri uri = AppRouterUtil.buildRouterUri(AppRouterUtil.buildRouterParams(info));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleActivity.class).putExtra("uri", uri);
        SingleActivity activity = Robolectric.buildActivity(SingleActivity.class, intent).setup().get();
        for (int i = 0; i < 20 && sources.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            createSurfaces(activity.getWindow().getDecorView());
            Thread.sleep(100);
        }

        assertTrue(activity.getPageActivity() instanceof PlayActivity);
        // the play address that the stub server's episode detail gives (stubs/data/records/episodes.json)
        DataSource address = DataSource.toDataSource(activity, Uri.parse("http://" + server.host() + "/media/v1001.m3u8"), null);
        assertTrue("requests: " + server.requests(), server.requests().stream()
                .anyMatch(request -> request.startsWith("GET /v/episode/detail?eid=s2001")));
        assertTrue(sources.contains(address));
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
