package com.app.ucenter.home;

import static org.junit.Assert.assertTrue;

import com.app.ucenter.UCenterPages;
import com.lib.control.activity.SingleActivity;
import com.lib.router.BasicRouterInfo;
import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import account.AccountManager;
import stubs.server.StubServer;

/**
 * The user centre of an account signed in by the phone's scan of the login page: each tab lists
 * the account's items that the stub server keeps (the sign-in brings them, ProfileManager).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class UserCenterSignedInTest {

    @Test
    public void signedInTabsListTheAccountsItems() throws Exception {
        StubServer server = StubServer.get();
        try {
            server.pointProgram();
            // as after the device's sign-in
            AccountManager.getInstance().init();
            UCenterPages.signIn("u1001");
            UCenterPages.idle(4);
            // each tab (its code as the link value) lists the account's items of the stub server
            String[][] tabs = {{"history", "River Town", "Mountain Road"}, {"collect", "Little Star Songs", "Mountain Road"},
                    {"subject", "Family weekend", "Weekend picks"}, {"shortVideo", "Little Star Songs", "Mountain Road"},
                    {"star", "Zhang Min", "Li Wei"}};
            for (String[] tab : tabs) {
                SingleActivity host = UCenterPages.open(new BasicRouterInfo.Builder().setLinkType(76).setLinkValue(tab[0]).build());
                List<String> items = Arrays.asList(tab[1], tab[2]);
                UCenterPages.idleUntil(() -> UCenterPages.shown(host).containsAll(items), 15);
                assertTrue(tab[0] + ": " + UCenterPages.shown(host), UCenterPages.shown(host).containsAll(items));
            }
        } finally {
            AccountManager.getInstance().saveAccountInfo(null);
            server.restoreProgram();
        }
    }
}
