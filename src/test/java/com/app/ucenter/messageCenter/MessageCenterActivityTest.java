package com.app.ucenter.messageCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.app.ucenter.UCenterPages;
import com.app.ucenter.messageCenter.manager.MessageCenterPageManager;
import com.lib.control.activity.SingleActivity;
import com.lib.router.BasicRouterInfo;
import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * The message centre (link 85) lists the messages kept in the local database; signed out nothing
 * fetched them from the message server, so it shows its "no new messages" view.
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
            assertEquals(View.INVISIBLE, pages.loadingBar.getVisibility());
            assertEquals(View.VISIBLE, pages.errorView.getVisibility());
            assertEquals(View.INVISIBLE, pages.deleteAllTip.getVisibility());
            assertTrue(UCenterPages.shown(host).toString(), UCenterPages.shown(host).contains("没有新消息"));
        } finally {
            server.restoreProgram();
        }
    }
}
