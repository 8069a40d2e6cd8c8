package com.app.basic.play;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.control.activity.SingleActivity;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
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
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import stubs.server.StubServer;

/**
 * The play page (link type 100033) as the router opens it, after the program's start steps that
 * it needs; the MediaPlayers that it plays over are recorded (Robolectric's ShadowMediaPlayer).
 */
public final class PlayPage {

    public final List<DataSource> sources = new CopyOnWriteArrayList<>();

    final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();

    final Set<SurfaceHolder> created = new HashSet<>();

    public SingleActivity activity;

    private PlayController unanswered;

    static PlayPage open(PlayData data, int durationMs) throws Exception {
        return open(new BasicRouterInfo.Builder().setLinkType(100033).setContentType(data.getContentType())
                .setPlayDataInfo(PlayData.PlayDataCodec.toQueryString(data)).build(), durationMs);
    }

    /** Opens the page that the router info names, and waits until a player plays (if one does). */
    public static PlayPage open(BasicRouterInfo info, int durationMs) throws Exception {
        PlayPage page = start(durationMs);
        Uri uri = AppRouterUtil.buildRouterUri(AppRouterUtil.buildRouterParams(info));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleActivity.class).putExtra("uri", uri);
        page.activity = Robolectric.buildActivity(SingleActivity.class, intent).setup().get();
        page.runUntilPlaying();
        return page;
    }

    /** The program's start steps that play needs; the MediaPlayers play media of durationMs. */
    public static PlayPage start(int durationMs) throws Exception {
        PlayPage page = new PlayPage();
        // frames wait for the clock, so the player's endless loading animation does not hold idle()
        ShadowChoreographer.setPaused(true);
        StubServer.get().pointProgram();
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
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            page.sources.add(source);
            // a pre-roll ad lasts what the ad server gives it (stubs/data/lelemore/playpre)
            PlayController params = PlayInfoCenter.getPlayParams();
            return new ShadowMediaPlayer.MediaInfo(params != null && params.isTrailer ? params.preAd.duration * 1000 : durationMs, 0);
        });
        ShadowMediaPlayer.setCreateListener((player, shadow) -> page.players.add(shadow));
        return page;
    }

    public void runUntilPlaying() throws InterruptedException {
        for (int i = 0; i < 300 && (players.isEmpty() || player().getState() != ShadowMediaPlayer.State.STARTED
                || PlayInfoCenter.getPlayParams().isTrailer); i++) {
            run(500);
        }
    }

    /** Runs the program until done holds, or 30 s of real time have passed: the server answers in real time. */
    public void runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            run(1000);
        }
    }

    /** The play address that the stub server gives for vid, as the player is handed it. */
    public DataSource stream(String vid) throws Exception {
        return DataSource.toDataSource(activity, Uri.parse("http://" + StubServer.get().host() + "/media/" + vid + ".m3u8"), null);
    }

    public ShadowMediaPlayer player() {
        return players.get(players.size() - 1);
    }

    /** Lets the program run for a while (main looper and clock, and the player's threads). */
    public void run(long millis) throws InterruptedException {
        for (long done = 0; done < millis; done += 500) {
            awaitPreAd();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            createSurfaces(activity.getWindow().getDecorView(), created);
            Thread.sleep(100);
        }
    }

    /**
     * The pre-roll's request gives up after two seconds of the main looper's clock, which run() moves
     * five times as fast as real time: while it is out, the clock runs slower than real time, so the
     * stub server has at least the two seconds that a device gives the ad server.
     */
    private void awaitPreAd() throws InterruptedException {
        PlayController params = PlayInfoCenter.getPlayParams();
        for (long end = System.currentTimeMillis() + 10000; params != null && params != unanswered && params.adPlaying; ) {
            if (System.currentTimeMillis() > end) {
                // a request whose answer no longer counts (its player was let go)
                unanswered = params;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        if (params != null && !params.adPlaying) {
            unanswered = null;
        }
    }

    /** A remote-control key: pressed, held for its repeats, released. */
    public void key(int code, int repeats) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        for (int repeat = 0; repeat <= repeats; repeat++) {
            activity.dispatchKeyEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, code, repeat));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        activity.dispatchKeyEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system creates the surfaces of the video views (Robolectric does not on its own). */
    public static void createSurfaces(View view, Set<SurfaceHolder> created) {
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
                createSurfaces(((ViewGroup) view).getChildAt(i), created);
            }
        }
    }
}
