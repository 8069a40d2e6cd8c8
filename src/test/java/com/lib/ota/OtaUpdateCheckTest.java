package com.lib.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lib.control.activity.SingleActivity;
import com.quadarix.android.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import device.info.DeviceInfo;
import stubs.server.StubServer;

/**
 * The OTA check as the program runs it: startAutoCheck asks the upgrade server
 * (/upgrade/upgrade, stubs/data/upgrade/upgrade.json) 20 s later with the installed versionCode;
 * the server offers its newer release (1.1.0, versionCode 2) to versionCode 1, the manifest's, and
 * nothing to an app already at 2. An offered release is downloaded and shown in the update dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class OtaUpdateCheckTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        // the two tests share one JVM: the manager and the installed version are read once a run
        OtaUpdateManager.instance = null;
        DeviceInfo.appVersionCode = null;
        server = StubServer.get();
        server.pointProgram();
    }

    @After
    public void restore() {
        server.restoreProgram();
    }

    /** Starts the automatic check in a page host and waits until the server's answer is parsed. */
    OtaUpdateManager check() throws Exception {
        Robolectric.buildActivity(SingleActivity.class).setup();
        OtaUpdateManager ota = OtaUpdateManager.getInstance();
        ota.startAutoCheck();
        for (int i = 0; i < 100 && ota.versionInfo == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        assertNotNull("no answer to the OTA check", ota.versionInfo);
        return ota;
    }

    @Test
    public void newerVersionOnTheServerIsOffered() throws Exception {
        OtaUpdateManager ota = check();
        assertTrue(server.requests().toString(), server.requests().stream()
                .anyMatch(r -> r.startsWith("GET /upgrade/upgrade?") && r.contains("&versionCode=1&")));
        assertTrue(ota.isUpdateAvailable());
        assertEquals("1.1.0", ota.versionInfo.versionName);
        assertEquals(2, ota.versionInfo.versionCode);
        // the offered package is downloaded from the server, then the update dialog shows it
        for (int i = 0; i < 30 && ota.updateDialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        assertTrue(server.requests().contains("GET /upgrade/tvapp-1.1.0.apk"));
        assertTrue(ota.updateDialog.isShown());
        assertEquals("1.1.0_2", ota.updateDialog.mTvNewVersion.getText().toString());
        assertEquals("Version 1.1.0: faster start and a clearer search page.",
                ota.updateDialog.mTvUpdateContent.getText().toString());
    }

    @Test
    public void noUpdateWhenTheInstalledVersionIsTheServersNewest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        OtaUpdateManager ota = check();
        assertTrue(server.requests().toString(), server.requests().stream()
                .anyMatch(r -> r.startsWith("GET /upgrade/upgrade?") && r.contains("&versionCode=2&")));
        assertFalse(ota.isUpdateAvailable());
    }
}
