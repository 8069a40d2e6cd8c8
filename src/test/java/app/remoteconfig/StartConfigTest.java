package app.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.belravex.player.core.MainPlayerInit;
import com.belravex.player.core.SysMediaPlayer;
import com.belravex.player.utils.PlayerUtil;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.quadarix.android.App;
import com.quadarix.android.SplashActivity;
import com.quadarix.android.StartActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import ad.member.MemberConfigParser;
import app.common2.PreferenceStore;
import app.core.AppBootstrap;
import app.event.http.HttpResult;
import stubs.server.StubServer;

/**
 * The remote settings of the start: once the device has signed in and the push connection has
 * not come up in time, the program locates itself (the location server) and then asks its settings
 * for the area it was located in; the settings answer is parsed and kept. The settings without area
 * (asked at the start) choose the player to play with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class StartConfigTest {

    @Test
    public void settingsAreAskedForTheLocatedAreaAndKept() throws Exception {
        start();
        StubServer server = StubServer.get();

        for (int i = 0; i < 300 && !"tvportal".equals(AppShareManager.getInstance().getSettings().weiboId); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        String asked = server.requests().toString();
        assertTrue(asked, asked.contains("GET /location/info?app=moretv"));
        // the area of the location answer (stubs/data/records/locations.json) goes with the request
        assertTrue(asked, asked.matches("(?s).*GET /config/setting\\?[^,\\]]*&aop=31&aoc=3101.*"));
        SettingConfig settings = AppShareManager.getInstance().getSettings();
        assertEquals("tvportal", settings.weiboId);
        assertTrue(settings.havingLiving);
        assertEquals("tvportal", PreferenceStore.getPreference(SettingConfig.KEY_WEIBOID, ""));
        assertEquals(Boolean.TRUE, PreferenceStore.getPreference(SettingConfig.KEY_SHOW_TV_STATION_CHANNEL, false));
    }

    @Test
    public void settingsWithoutAreaChooseTheProgramsOwnPlayer() throws Exception {
        start();
        StubServer server = StubServer.get();
        for (int i = 0; i < 300 && !PlayerUtil.isUseSelfPlayer(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        assertTrue(server.requests().toString(), server.requests().stream()
                .anyMatch(request -> request.startsWith("GET /config/setting/withoutArea?")));
        // play goes through Android's MediaPlayer (SysMediaPlayer), not the partner SDK's player
        assertTrue(PlayerUtil.isUseSelfPlayer());
        assertEquals(SysMediaPlayer.class, MainPlayerInit.getMainPlayerMap().get("sys"));
    }

    @Test
    public void deviceLoginReportsTheDeviceAndKeepsTheMemberJumpsAndIcon() throws Exception {
        start();
        StubServer server = StubServer.get();
        // the member jumps, the device report and the icon come on separate requests: wait for all three
        for (int i = 0; i < 300 && (AppBootstrap.getStorageManager().getMemoryData(MemberConfigParser.AD_MEMBER_CONFIGURE_INFO) == null
                || !server.requests().toString().contains("POST /device/collect") || PreferenceStore.getPreference("key_alias_icon_info", null) == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        String asked = server.requests().toString();
        assertTrue(asked, asked.contains("POST /device/collect"));
        // the member jumps of stubs/data/records/member_jump.json, the icon for the area (desc) asked
        assertEquals(2, ((java.util.List<?>) AppBootstrap.getStorageManager().getMemoryData(MemberConfigParser.AD_MEMBER_CONFIGURE_INFO)).size());
        assertTrue(asked, asked.contains("GET /config/iconInfo?desc=10000"));
        assertEquals("default", ((GlobalModel.AliasIconInfo) PreferenceStore.getPreference("key_alias_icon_info", null)).iconId);
    }

    @Test
    public void settingsWithoutSpeedTestFilesKeepTheirOtherFields() throws Exception {
        // the stub's settings without area, less their measurementFiles
        StubServer server = StubServer.get();
        JSONObject answer = new JSONObject(new String(Files.readAllBytes(new File(server.dataDir(),
                "config/setting/withoutArea.json").toPath()), "UTF-8").replace("${host}", server.host())).getJSONObject("answer");
        answer.getJSONObject("data").remove("measurementFiles");
        SettingInfoParser parser = new SettingInfoParser();
        parser.inputParams = new HttpResult();
        parser.inputParams.setMessage(answer.toString());
        parser.doTask();
        assertEquals("ws://" + server.host(), PreferenceStore.getPreference("key_websocket_host", ""));
    }

    /** The program's start by a new user: the agreement (ENTER), the permissions, StartActivity. */
    public static StartActivity start() throws Exception {
        // this class runs in its own JVM (pom.xml), so the settings need no restoring
        StubServer server = StubServer.get();
        server.pointProgram();
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(StartActivity.class, next).setup().get();
    }
}
