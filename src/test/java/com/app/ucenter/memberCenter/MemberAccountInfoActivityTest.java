package com.app.ucenter.memberCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import com.app.ucenter.UCenterPages;
import com.app.ucenter.memberCenter.manager.MemberAccountInfoPageManager;
import com.lib.control.activity.SingleActivity;
import com.lib.router.BasicRouterInfo;
import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import account.AccountManager;
import stubs.server.StubServer;

/**
 * The account info page (link 113) shows the signed-in account as the account server last
 * described it: nickname, the masked mobile number and the bound accounts. Signed out, it keeps
 * its empty fields.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MemberAccountInfoActivityTest {

    @Test
    public void showsTheAccountOfTheAccountServer() throws Exception {
        StubServer server = StubServer.get();
        try {
            server.pointProgram();
            SingleActivity host = UCenterPages.open(new BasicRouterInfo.Builder().setLinkType(113).build());
            assertTrue(host.getPageActivity() instanceof MemberAccountInfoActivity);
            MemberAccountInfoPageManager pages = (MemberAccountInfoPageManager) ((MemberAccountInfoActivity) host.getPageActivity()).pageManager;
            assertEquals("", pages.accountInfoView.mNickName.getText().toString());
            assertEquals(0, pages.accountInfoView.mBasicInfoItem.getChildCount());

            // signed in by the phone's scan; the account is kept as an object in the preferences
            // (storage.SharedPrefsStorage)
            UCenterPages.signIn("u1001");
            assertNotNull(AccountManager.getInstance().getLoginAccountInfo());
            host = UCenterPages.open(new BasicRouterInfo.Builder().setLinkType(113).build());

            List<String> shown = UCenterPages.shown(host);
            assertTrue(shown.toString(), shown.contains("测试用户"));
            assertTrue(shown.toString(), shown.contains("138****5678"));
            assertTrue(shown.toString(), shown.contains("未绑定"));
            assertTrue(shown.toString(), shown.contains("微信用户"));
        } finally {
            AccountManager.getInstance().saveAccountInfo(null);
            server.restoreProgram();
        }
    }
}
