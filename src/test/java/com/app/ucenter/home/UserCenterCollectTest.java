package com.app.ucenter.home;

import static com.app.basic.detail.DetailCollectTest.collect;
import static com.app.basic.detail.DetailCollectTest.collected;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.app.ucenter.UCenterPages;
import com.lib.control.activity.SingleActivity;
import com.lib.router.BasicRouterInfo;
import com.quadarix.android.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import account.AccountManager;
import app.startup.InitHelper;
import stubs.server.StubServer;

/**
 * Signed out, the programmes collected on their detail pages are listed in the user centre's
 * collect tab once the start's refresh of the collect records has run (StartActivity's local data
 * sync), and the tab's delete takes one out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class UserCenterCollectTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void collectTabListsTheDeviceCollectsAndDeletes() throws Exception {
        InitHelper.syncHistory();
        collect("s2002", "tv");
        collect("s2001", "movie");

        SingleActivity host = UCenterPages.open(new BasicRouterInfo.Builder().setLinkType(76).setLinkValue("collect").build());
        // the login page closes without a sign-in
        AccountManager.getInstance().notifyAccountStatus(1);
        UCenterPages.idleUntil(() -> UCenterPages.shown(host).containsAll(List.of("River Town", "Mountain Road")), 15);
        UCenterPages.idle(1);
        List<String> shown = UCenterPages.shown(host);
        assertTrue(shown.toString(), shown.contains("River Town") && shown.contains("Mountain Road"));

        // MENU on the newest, Mountain Road, then the menu's delete button
        UserCenterActivityTest.key(host, KeyEvent.KEYCODE_MENU);
        UCenterPages.idle(1);
        UserCenterActivityTest.key(host, KeyEvent.KEYCODE_ENTER);
        UCenterPages.idle(2);
        // the record is deleted on a worker thread
        UCenterPages.idleUntil(() -> collected().size() == 1 && !UCenterPages.shown(host).contains("Mountain Road")
                && UCenterPages.shown(host).contains("River Town"), 10);
        shown = UCenterPages.shown(host);
        assertFalse(shown.toString(), shown.contains("Mountain Road"));
        assertTrue(shown.toString(), shown.contains("River Town"));
        assertEquals("[s2002]", collected().toString());
    }
}
