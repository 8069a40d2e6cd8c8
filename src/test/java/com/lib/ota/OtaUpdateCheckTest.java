package com.lib.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lib.control.PageRecord;
import com.lib.control.activity.SingleActivity;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.quadarix.android.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import app.control.PageManager;
import app.manager.AppManager;
import device.info.DeviceInfo;
import stubs.server.StubServer;

/**
 * The OTA check as the program runs it: startAutoCheck asks the upgrade server
 * (/upgrade/upgrade, stubs/data/upgrade/upgrade.json) 20 s later with the installed versionCode;
 * the server offers its newer release (1.1.0, versionCode 2) to versionCode 1, the manifest's, and
 * nothing to an app already at 2. An offered release is downloaded and shown in the update dialog;
 * a release with a background image (the one for versionCode 3), in the full-screen update dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class OtaUpdateCheckTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        // the tests share one JVM: the managers are made (the download manager with the test's files
        // directory), and the installed version read, once a run
        OtaUpdateManager.instance = null;
        AppManager.instance = null;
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
        // the answer comes in real time (30 s of it at most), after the check's 20 s on the looper's clock
        for (int i = 0; i < 600 && ota.versionInfo == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        assertNotNull("no answer to the OTA check", ota.versionInfo);
        return ota;
    }

    @Test
    public void autoCheckTurnedOffAndOnAgainChecks() throws Exception {
        Robolectric.buildActivity(SingleActivity.class).setup();
        OtaUpdateManager.getInstance().setAutoCheckEnabled(true);
        OtaUpdateManager.getInstance().setAutoCheckEnabled(false);
        // check() turns it on again and waits for the server's answer
        check();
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
        for (int i = 0; i < 300 && ota.updateDialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        assertTrue(server.requests().contains("GET /upgrade/tvapp-1.1.0.apk"));
        assertTrue(ota.updateDialog.isShown());
        assertEquals("1.1.0_2", ota.updateDialog.mTvNewVersion.getText().toString());
        assertEquals("Version 1.1.0: faster start and a clearer search page.",
                ota.updateDialog.mTvUpdateContent.getText().toString());

        // with an update offered, the router's "not supported" dialog offers it too: its update
        // button opens the settings' upgrade page (link type 78, "upgrade")
        AppRouterUtil.routerTo(PageManager.getInstance().getTopActivity(), new BasicRouterInfo.Builder().setLinkType(99999).build());
        AlertDialog notSupported = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        notSupported.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        for (int i = 0; i < 20 && PageManager.getInstance().getCurrentRecord() == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        PageRecord top = PageManager.getInstance().getCurrentRecord();
        assertEquals("com.app.newsetting.SettingMainActivity", top.pageClass.getName());
        assertEquals("upgrade", top.getUri().getQueryParameter("linkValue"));
    }

    @Test
    public void releaseWithABackgroundImageShowsTheFullScreenUpdateDialog() throws Exception {
        // the server's release for versionCode 3 carries a background image (stubs/data/upgrade/background.png)
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 3;
        forgetVersionCode();
        OtaUpdateManager ota = check();
        View dialog = null;
        for (int i = 0; i < 300 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
            dialog = find(PageManager.getInstance().getTopActivity().getWindow().getDecorView());
        }
        assertTrue(server.requests().toString(), server.requests().contains("GET /upgrade/background.png"));
        assertNotNull("no full-screen update dialog", dialog);
        // the downloaded image fills it, its button offers to install
        assertNotNull(((OtaUpdateDialog) dialog).mBackgroundImageView.getDrawable());
        assertEquals("Install now", ((OtaUpdateDialog) dialog).mUpdateView.mTextView.getText().toString());
        assertTrue(((OtaUpdateDialog) dialog).mUpdateView.getDrawFocus());
    }

    /**
     * Clears the cached version once a start-up thread that may be reading the old one is done
     * (DeviceInfo's reads hold its class lock), so that the next read is the one just set.
     */
    static void forgetVersionCode() {
        synchronized (DeviceInfo.class) {
            DeviceInfo.appVersionCode = null;
        }
    }

    static View find(View view) {
        if (view instanceof OtaUpdateDialog) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void noUpdateWhenTheInstalledVersionIsTheServersNewest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        forgetVersionCode();
        OtaUpdateManager ota = check();
        assertTrue(server.requests().toString(), server.requests().stream()
                .anyMatch(r -> r.startsWith("GET /upgrade/upgrade?") && r.contains("&versionCode=2&")));
        assertFalse(ota.isUpdateAvailable());
    }
}
