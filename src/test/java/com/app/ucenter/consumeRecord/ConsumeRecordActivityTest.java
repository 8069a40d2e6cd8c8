package com.app.ucenter.consumeRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.app.ucenter.UCenterPages;
import com.app.ucenter.consumeRecord.manager.ConsumeRecordPageManager;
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
 * The consume records (link 100034) need a signed-in user: signed out, the page starts the login
 * page and shows nothing; once the account is signed in (the phone's scan of the login page), the page lists that account's orders
 * from the member server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ConsumeRecordActivityTest {

    @Test
    public void signedOutStartsLoginThenListsTheOrdersOfTheSignedInAccount() throws Exception {
        StubServer server = StubServer.get();
        try {
            server.pointProgram();
            SingleActivity host = UCenterPages.open(new BasicRouterInfo.Builder().setLinkType(100034).build());
            assertTrue(host.getPageActivity() instanceof ConsumeRecordActivity);
            assertFalse(AccountManager.getInstance().isLoggedIn());
            assertTrue(shadowOf(host).getNextStartedActivity().getComponent().getClassName().endsWith("MoreTvLoginActivity"));
            ConsumeRecordPageManager pages = (ConsumeRecordPageManager) ((ConsumeRecordActivity) host.getPageActivity()).pageManager;
            assertEquals(View.INVISIBLE, pages.titleView.getVisibility());

            UCenterPages.signIn("u1001");
            // the orders come from the member server in real time
            UCenterPages.idleUntil(() -> pages.listViewManager.messages != null
                    && UCenterPages.shown(host).containsAll(Arrays.asList("VIP会员 连续包月", "少儿会员 季卡")), 10);
            UCenterPages.idle(1);

            assertEquals(2, pages.listViewManager.messages.size());
            List<String> shown = UCenterPages.shown(host);
            assertTrue(shown.toString(), shown.contains("VIP会员 连续包月"));
            assertTrue(shown.toString(), shown.contains("少儿会员 季卡"));
            assertFalse(shown.toString(), shown.contains("VIP会员 年卡"));
        } finally {
            AccountManager.getInstance().saveAccountInfo(null);
            server.restoreProgram();
        }
    }
}
