package com.app.ucenter.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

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
import app.playback.PlayCrashHelper;
import app.startup.InitHelper;
import com.zalneren.define.DBDefine;
import com.app.ucenter.UCenterPages;
import com.app.ucenter.home.manager.UCenterPageManager;
import stubs.server.StubServer;

/**
 * The user centre opened by the history link (link type 76, "launRecentWatched"): at the first
 * visit while signed out it starts the login page; once that closes unsigned, the page shows its
 * tabs with the history tab selected, listing the play record that play saved locally.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class UserCenterActivityTest {

    @Test
    public void historyLinkShowsTabsAndHistory() throws Exception {
        StubServer server = StubServer.get();
        try {
            // the start's setup comes before the play record is saved (it reads the resources)
            UCenterPages.setUp();
            server.pointProgram();
            // a play record, saved as the play page saves it on leaving
            DBDefine.INFO_HISTORY record = new DBDefine.INFO_HISTORY();
            record.sid = "s2002";
            record.episodeSid = "ev1002_1";
            record.title = "River Town";
            record.type = "tv";
            record.viewDuration = 12000;
            record.duration = 2700000;
            PlayCrashHelper.recordHistory(record);

            SingleActivity host = UCenterPages.open(new BasicRouterInfo.Builder().setLinkType(76).setLinkValue("launRecentWatched").build());
            assertTrue(host.getPageActivity() instanceof UserCenterActivity);
            assertTrue(shadowOf(host).getNextStartedActivity().getComponent().getClassName().endsWith("MoreTvLoginActivity"));
            // the login page closes without a sign-in
            AccountManager.getInstance().notifyAccountStatus(1);
            UCenterPages.idle(2);
            // the history tab waits for the refresh of the history pictures (DataUpdateTask), which
            // StartActivity's history sync starts
            InitHelper.syncHistory();
            UCenterPages.idle(6);

            List<String> shown = UCenterPages.shown(host);
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList("观看历史", "节目收藏", "专题收藏")));
            // the history tab (cate 2) is selected and lists the play record
            UCenterPageManager pages = (UCenterPageManager) ((UserCenterActivity) host.getPageActivity()).pageManager;
            assertEquals(2, pages.tabInfo.type);
            assertEquals(View.INVISIBLE, pages.loadingView.getVisibility());
            assertEquals(View.INVISIBLE, pages.emptyView.getVisibility());
            assertTrue(shown.toString(), shown.contains("River Town"));
            assertFalse(AccountManager.getInstance().isLoggedIn());
        } finally {
            server.restoreProgram();
        }
    }
}
