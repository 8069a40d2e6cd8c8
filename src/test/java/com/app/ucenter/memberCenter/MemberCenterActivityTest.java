package com.app.ucenter.memberCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.ucenter.UCenterPages;
import com.app.ucenter.memberCenter.manager.MemberCenterPageManager;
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
 * The member centre (link 60) asks the member server for its recommend groups and shows, below
 * the login row, one row per group: the member cards (not yet opened: nobody is signed in), the
 * recommend list and the benefits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MemberCenterActivityTest {

    @Test
    public void showsTheRowsOfTheMemberServer() throws Exception {
        StubServer server = StubServer.get();
        try {
            server.pointProgram();
            SingleActivity host = UCenterPages.open(new BasicRouterInfo.Builder().setLinkType(60).build());
            assertTrue(host.getPageActivity() instanceof MemberCenterActivity);
            MemberCenterPageManager pages = (MemberCenterPageManager) ((MemberCenterActivity) host.getPageActivity()).pageManager;
            assertEquals(4, pages.centerViewManager.mAdapter.getItemCount());

            List<String> shown = UCenterPages.shown(host);
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList(
                    "会员卡", "VIP会员", "少儿会员", "尚未开通", "会员推荐", "会员片库", "会员权益", "免广告", "蓝光画质随心看")));
            assertFalse(AccountManager.getInstance().isLoggedIn());
        } finally {
            server.restoreProgram();
        }
    }

    @Test
    public void signedInShowsTheAccountAndLogOutSignsOut() throws Exception {
        StubServer server = StubServer.get();
        try {
            server.pointProgram();
            UCenterPages.signIn("u1001");
            SingleActivity host = UCenterPages.open(new BasicRouterInfo.Builder().setLinkType(60).build());
            UCenterPages.idleUntil(() -> UCenterPages.shown(host).contains("测试用户"), 10);
            assertTrue(UCenterPages.shown(host).toString(), UCenterPages.shown(host).containsAll(Arrays.asList("测试用户", "退出登录")));

            // log out, confirmed in its dialog: the member centre asks for a sign-in again
            assertTrue(UCenterPages.click(host.getWindow().getDecorView(), "退出登录"));
            UCenterPages.idle(1);
            assertTrue(UCenterPages.shown(host).toString(), UCenterPages.click(host.getWindow().getDecorView(), "确定退出"));
            UCenterPages.idle(2);
            assertFalse(AccountManager.getInstance().isLoggedIn());
            assertTrue(UCenterPages.shown(host).toString(), UCenterPages.shown(host).contains("Sign in"));
        } finally {
            AccountManager.getInstance().saveAccountInfo(null);
            server.restoreProgram();
        }
    }
}
