package com.app.ucenter.messageCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.app.ucenter.UCenterPages;
import com.app.ucenter.messageCenter.manager.MessageCenterPageManager;
import com.lib.control.activity.SingleActivity;
import com.lib.router.BasicRouterInfo;
import com.lib.tc.storage.StorageManager;
import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import account.AccountManager;
import app.common2.CommonUtil;
import app.history.cache.StorageHelper;
import app.message.MessageMonitor;
import stubs.server.StubServer;

/**
 * The message centre (link 85) lists the messages kept in the local database; signed out nothing
 * fetched them from the message server, so it shows its "no new messages" view. Signed in, MENU
 * opens its menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MessageCenterActivityTest {

    @Test
    public void signedOutShowsNoMessages() throws Exception {
        StubServer server = StubServer.get();
        try {
            server.pointProgram();
            SingleActivity host = UCenterPages.open(new BasicRouterInfo.Builder().setLinkType(85).build());
            assertTrue(host.getPageActivity() instanceof MessageCenterActivity);
            MessageCenterPageManager pages = (MessageCenterPageManager) ((MessageCenterActivity) host.getPageActivity()).pageManager;
            // the page reads the kept messages on a worker thread
            UCenterPages.idleUntil(() -> pages.loadingBar.getVisibility() == View.INVISIBLE, 10);
            assertEquals(View.INVISIBLE, pages.loadingBar.getVisibility());
            assertEquals(View.VISIBLE, pages.errorView.getVisibility());
            assertEquals(View.INVISIBLE, pages.deleteAllTip.getVisibility());
            assertTrue(UCenterPages.shown(host).toString(), UCenterPages.shown(host).contains("没有新消息"));
        } finally {
            server.restoreProgram();
        }
    }

    @Test
    public void signedInListsTheAccountsMessages() throws Exception {
        StubServer server = StubServer.get();
        try {
            server.pointProgram();
            UCenterPages.signIn("u1001");
            // the start's message poll (StartActivity), its first 20 s on
            MessageMonitor.getInstance().schedulePoll();
            UCenterPages.idleUntil(() -> server.requests().toString().contains("/uc/message/list"), 30);
            // the answer's two messages are kept on worker threads, where the page reads them
            UCenterPages.idleUntil(() -> Integer.valueOf(2).equals(StorageHelper.getInstance().queryUnreadCount(null)), 10);
            SingleActivity host = UCenterPages.open(new BasicRouterInfo.Builder().setLinkType(85).build());
            UCenterPages.idleUntil(() -> UCenterPages.shown(host).containsAll(Arrays.asList("会员活动进行中", "您追的剧更新了")), 15);
            List<String> shown = UCenterPages.shown(host);
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList("会员活动进行中", "您追的剧更新了")));
            assertFalse(shown.toString(), shown.contains("没有新消息"));
            // MENU opens the menu with its delete-all button
            host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
            UCenterPages.idle(2);
            assertTrue(UCenterPages.shown(host).toString(), UCenterPages.shown(host).contains("全部清除"));
        } finally {
            CommonUtil.getMainHandler().removeCallbacks(MessageMonitor.getInstance().pollTask);
            StorageManager.getInstance().cleanDb("utv_data_release", "messageRecord_new", StorageManager.PROCESS_SQLITE);
            AccountManager.getInstance().saveAccountInfo(null);
            server.restoreProgram();
        }
    }
}
