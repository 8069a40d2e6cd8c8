package com.app.projection.business.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.app.projection.business.ProjectionBusService;
import com.app.projection.deamon.ProjectionDaemonService;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.control.activity.SingleActivity;
import com.lib.external.AppShareManager;
import com.quadarix.android.App;
import com.quadarix.android.StartActivity;

import java.util.List;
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
import org.robolectric.shadows.util.DataSource;

import app.common2.PreferenceStore;
import app.player.model.PlayController;
import app.remoteconfig.GeneralHttpDao;
import app.websocket.WebSocketManager;
import stubs.server.StubServer;

/** The projection daemon's WebSocket to the stub server carries a phone's play push to PushPlayActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ProjectionWebSocketTest {

    /** The surfaces of the page's video views, as PushPlayActivityTest runs the page. */
    private final PushPlayActivityTest page = new PushPlayActivityTest();

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    /**
     * A phone's play push of a programme (push type 0) comes over the projection daemon's WebSocket,
     * which dials the websocketHost of the remote settings (the stub server's): the daemon hands it
     * to the bus, the program asks the programme's play address (/v/projection/playMediaDetail) and
     * PushPlayActivity plays it; its source is one of play_support_source.json's (no CMS config yet).
     */
    @Test
    public void webSocketPlayPushPlays() throws Exception {
        ShadowChoreographer.setPaused(true);
        StubServer server = StubServer.get();
        server.pointProgram();
        // the settings without area (SettingInfoParser keeps the player settings, websocketHost among them),
        // asked with a page on top as StartActivity asks them (their app version check needs one);
        // the page then closes, leaving the program in the background, where the push finds it
        org.robolectric.android.controller.ActivityController<SingleActivity> page0 = Robolectric.buildActivity(SingleActivity.class).setup();
        GeneralHttpDao.requestSettingConfigNoArea(null, 0, page0.get());
        for (int i = 0; i < 600 && TextUtils.isEmpty(AppShareManager.getInstance().getPlayerSettings().websocketHost); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        page0.pause().stop().destroy();
        // play with Android's MediaPlayer (as SettingInfoParser stores it)
        PreferenceStore.savePreference("key_self_player_enable", 1);
        List<DataSource> sources = new CopyOnWriteArrayList<>();
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            PlayController params = PlayInfoCenter.getPlayParams();
            return new ShadowMediaPlayer.MediaInfo(params != null && params.isTrailer ? params.preAd.duration * 1000 : 600000, 0);
        });
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // the daemon binds the bus service, as Android connects a bound service
        Intent bus = new Intent(App.instance, ProjectionBusService.class);
        shadowOf(App.instance).setComponentNameAndServiceForBindServiceForIntent(bus, bus.getComponent(),
                Robolectric.buildService(ProjectionBusService.class).create().get().onBind(bus));
        // the daemon as DeviceLoginHelper starts it after the device login
        Intent daemon = new Intent(App.instance, ProjectionDaemonService.class).putExtra("deviceId", "device-1")
                .putExtra("userId", "user-1").putExtra("websocketHost", AppShareManager.getInstance().getPlayerSettings().websocketHost);
        Robolectric.buildService(ProjectionDaemonService.class, daemon).create().startCommand(0, 1);
        for (int i = 0; i < 600 && server.connections("projection") == 0; i++) {
            Thread.sleep(50);
        }
        String extra = new JSONObject().put("pushType", 0).put("id", "v1001").put("title", "Mountain Road").toString();
        server.push("projection", new JSONObject().put("msgId", "m2").put("msgType", "MSG_PLAY_CONTROL")
                .put("msgData", new JSONObject().put("event", "play").put("extra", extra).toString()).toString());
        Intent started = null;
        for (int i = 0; i < 600 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(App.instance).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());

        StartActivity host = Robolectric.buildActivity(StartActivity.class, started).setup().get();
        String address = "http://" + server.host() + "/media/v1001.m3u8";
        // the address and the stream come in real time: a slow machine gets longer between looper steps
        for (int i = 0; i < 100 && (players.isEmpty() || players.get(players.size() - 1).getState() != ShadowMediaPlayer.State.STARTED
                || PlayInfoCenter.getPlayParams().isTrailer); i++) {
            page.run(host);
            Thread.sleep(200);
        }
        assertTrue(host.getPageActivity() instanceof PushPlayActivity);
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /v/projection/playMediaDetail?videoId=v1001")));
        assertTrue("played: " + sources, sources.contains(DataSource.toDataSource(host, Uri.parse(address), null)));
    }

    /** A second connect before the first WebSocket is up stops the first: one WebSocket stays open. */
    @Test
    public void aSecondConnectKeepsOneWebSocket() throws Exception {
        StubServer server = StubServer.get();
        WebSocketManager ws = WebSocketManager.getInstance();
        ws.release();
        for (int i = 0; i < 600 && server.connections("projection") > 0; i++) {
            Thread.sleep(50);
        }
        Intent intent = new Intent().putExtra("deviceId", "device-1").putExtra("userId", "user-1")
                .putExtra("websocketHost", "ws://" + server.host());
        ws.connect(intent, null);
        ws.connect(intent, null);
        for (int i = 0; i < 600 && server.connections("projection") == 0; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(3000);
        assertEquals(1, server.connections("projection"));
        ws.release();
    }
}
