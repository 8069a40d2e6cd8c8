package com.app.ucenter.memberCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.app.ucenter.UCenterPages;
import com.app.ucenter.memberCenter.manager.MemberCenterPageManager;
import com.lib.am.activity.MoreTvLoginActivity;
import com.lib.am.activity.MoreTvPayActivity;
import com.lib.control.activity.SingleActivity;
import com.lib.router.BasicRouterInfo;
import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import account.AccountManager;
import account.MemberManager;
import app.member.util.MemberCenterDataLoader;
import plugin.config.member.MemberConfig.MemberTypeGroup;
import stubs.server.StubServer;

/**
 * The member centre (link 60) asks the member server for its recommend groups and shows, below
 * the login row, one row per group: the member cards (not yet opened: nobody is signed in), the
 * recommend list and the benefits. A member card opens its pay page; signed in, the account row's
 * buttons show the account and log out, after which the user centre asks for a sign-in.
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
            List<String> rows = Arrays.asList("会员卡", "VIP会员", "少儿会员", "尚未开通", "会员推荐", "会员片库", "会员权益", "免广告", "蓝光画质随心看");
            UCenterPages.idleUntil(() -> UCenterPages.shown(host).containsAll(rows), 10);
            assertTrue(host.getPageActivity() instanceof MemberCenterActivity);
            MemberCenterPageManager pages = (MemberCenterPageManager) ((MemberCenterActivity) host.getPageActivity()).pageManager;
            assertEquals(4, pages.centerViewManager.mAdapter.getItemCount());

            List<String> shown = UCenterPages.shown(host);
            assertTrue(shown.toString(), shown.containsAll(rows));
            assertFalse(AccountManager.getInstance().isLoggedIn());
        } finally {
            server.restoreProgram();
        }
    }

    @Test
    public void aGroupOfAnotherBannerTypeLeavesTheOtherRowsShown() throws Exception {
        StubServer server = StubServer.get();
        try {
            server.pointProgram();
            SingleActivity host = UCenterPages.open(new BasicRouterInfo.Builder().setLinkType(60).build());
            UCenterPages.idleUntil(() -> UCenterPages.shown(host).contains("会员权益"), 10);
            MemberCenterPageManager pages = (MemberCenterPageManager) ((MemberCenterActivity) host.getPageActivity()).pageManager;
            // the member server's groups, stored as the page shows them, with one of a banner type other than 1 to 3
            MemberTypeGroup other = new MemberTypeGroup();
            other.bannerType = 4;
            MemberCenterDataLoader.getMemberTypes().add(other);
            pages.centerViewManager.mAdapter.notifyDataSetChanged();
            UCenterPages.idle(1);

            assertEquals(5, pages.centerViewManager.mAdapter.getItemCount());
            assertTrue(UCenterPages.shown(host).toString(), UCenterPages.shown(host).containsAll(Arrays.asList("会员卡", "会员推荐", "会员权益")));
        } finally {
            server.restoreProgram();
        }
    }

    @Test
    public void vipCardOpensTheMemberPayPage() throws Exception {
        StubServer server = StubServer.get();
        try {
            server.pointProgram();
            // what the device login starts: the account manager (its pay link interrupter) and the supported members
            MemberManager.getInstance().ensureMemberInit();
            UCenterPages.idleUntil(() -> MemberManager.getInstance().findSupportItem("vip", false).isValid, 10);
            SingleActivity host = UCenterPages.open(new BasicRouterInfo.Builder().setLinkType(60).build());
            UCenterPages.idleUntil(() -> UCenterPages.shown(host).contains("VIP会员"), 10);

            // DOWN from the sign-in button reaches the VIP card; its link (type 58, records/member_center.json)
            // charges the member "vip"
            for (int code : new int[] {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER}) {
                host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                UCenterPages.idle(1);
            }
            assertEquals(MoreTvPayActivity.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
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
            // account info shows the account in the member centre's own account view
            assertTrue(UCenterPages.click(host.getWindow().getDecorView(), "账号信息"));
            UCenterPages.idle(1);
            assertTrue(UCenterPages.shown(host).toString(), UCenterPages.shown(host).containsAll(Arrays.asList("138****5678", "微信用户")));
            host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

            // log out, confirmed in its dialog: the member centre asks for a sign-in again
            assertTrue(UCenterPages.click(host.getWindow().getDecorView(), "退出登录"));
            UCenterPages.idle(1);
            assertTrue(UCenterPages.shown(host).toString(), UCenterPages.click(host.getWindow().getDecorView(), "确定退出"));
            UCenterPages.idleUntil(() -> UCenterPages.shown(host).contains("Sign in"), 10);
            assertFalse(AccountManager.getInstance().isLoggedIn());
            assertTrue(UCenterPages.shown(host).toString(), UCenterPages.shown(host).contains("Sign in"));

            // signed out, the user centre asks for a sign-in: it starts the login page
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                // the activities started before
            }
            UCenterPages.open(new BasicRouterInfo.Builder().setLinkType(76).build());
            assertEquals(MoreTvLoginActivity.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            AccountManager.getInstance().saveAccountInfo(null);
            server.restoreProgram();
        }
    }
}
