package account.profile;

import static org.junit.Assert.assertTrue;

import com.app.basic.detail.DetailCollectTest;
import com.app.ucenter.UCenterPages;
import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Scanner;

import account.AccountManager;
import app.common2.PreferenceStore;
import stubs.server.StubServer;

/**
 * A programme collected signed out, then a sign-in: the device's collects are merged into the
 * account's on the server, which then lists it among the account's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ProfileManagerTest {

    @Test
    public void signInMergesTheDevicesCollects() throws Exception {
        StubServer server = StubServer.get();
        try {
            // the device's user id, as the start's device login keeps it
            PreferenceStore.savePreference("userId", "user-7");
            DetailCollectTest.collect("s2002", "tv");
            AccountManager.getInstance().init();
            UCenterPages.signIn("u1001");
            // the merge request shows in the server's log before the server has merged: wait for the list
            UCenterPages.idleUntil(() -> listed(server, "u1001").contains("\"sid\":\"s2002\""), 10);
            String listed = listed(server, "u1001");
            assertTrue(listed, listed.contains("\"sid\":\"s2002\"") && listed.contains("\"sid\":\"s2001\""));
        } finally {
            AccountManager.getInstance().saveAccountInfo(null);
            server.restoreProgram();
        }
    }

    /** The account's collects, as the server lists them. */
    public static String listed(StubServer server, String accountId) {
        try (Scanner in = new Scanner(new URL("http://" + server.host() + "/uc/collect/list?accountId=" + accountId).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
