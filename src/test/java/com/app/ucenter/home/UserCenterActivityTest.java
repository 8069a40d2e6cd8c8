package com.app.ucenter.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.app.basic.play.PlayPage;
import com.hm.playsdk.resource.PlayResColor;
import com.lib.control.activity.SingleActivity;
import com.lib.data.model.GlobalDBDefine;
import com.lib.router.BasicRouterInfo;
import com.lib.view.widget.navi.NaviTabLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.tc.storage.StorageManager;
import com.quadarix.android.App;
import com.quadarix.app.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import account.AccountManager;
import account.profile.ProfileManagerTest;
import app.history.cache.StorageHelper;
import app.playback.PlayCrashHelper;
import app.startup.InitHelper;
import com.zalneren.define.DBDefine;
import com.app.ucenter.UCenterPages;
import com.app.ucenter.home.manager.UCenterPageManager;
import stubs.server.StubServer;

/**
 * The user centre opened by the history link (link type 76, "launRecentWatched"): at the first
 * visit while signed out it starts the login page; once that closes unsigned, the page shows its
 * tabs with the history tab selected, listing the play record that play saved locally. Signed
 * in, the collect tab lists what the account collected as the server gives it back. The focused
 * texts read on their tab's bar and on the focus drawable of buttons, menu items and episodes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class UserCenterActivityTest {

    @Test
    public void historyLinkShowsTabsAndHistory() throws Exception {
        StubServer server = StubServer.get();
        try {
            SingleActivity host = openHistory(server);
            assertTrue(host.getPageActivity() instanceof UserCenterActivity);
            assertTrue(shadowOf(host).getNextStartedActivity().getComponent().getClassName().endsWith("MoreTvLoginActivity"));
            // the login page closes without a sign-in
            UCenterPageManager pages = loginClosed(host);

            List<String> shown = UCenterPages.shown(host);
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList("History", "Programmes", "Subjects")));
            // the history tab (cate 2) is selected and lists the play record
            assertEquals(2, pages.tabInfo.type);
            assertEquals(View.INVISIBLE, pages.loadingView.getVisibility());
            assertEquals(View.INVISIBLE, pages.emptyView.getVisibility());
            assertTrue(shown.toString(), shown.contains("River Town"));
            assertFalse(AccountManager.getInstance().isLoggedIn());
            // LEFT focuses the tab; its text reads on its bar (at least 3:1, as for large text)
            key(host, KeyEvent.KEYCODE_DPAD_LEFT);
            UCenterPages.idle(1);
            NaviTabLayout tab = (NaviTabLayout) host.getWindow().getDecorView().findFocus();
            assertEquals(tab.colorTextFocus, ((FocusTextView) tab.getTabView()).getCurrentTextColor());
            assertTrue(contrast(tab.colorTextFocus, tab.colorEnd) >= 3);
        } finally {
            server.restoreProgram();
        }
    }

    /** The history link's page, signed out, over a play record saved as the play page saves it on leaving. */
    static SingleActivity openHistory(StubServer server) throws Exception {
        // the start's setup comes before the play record is saved (it reads the resources)
        UCenterPages.setUp();
        server.pointProgram();
        DBDefine.INFO_HISTORY record = new DBDefine.INFO_HISTORY();
        record.sid = "s2002";
        record.episodeSid = "ev1002_1";
        record.title = "River Town";
        record.type = "tv";
        record.viewDuration = 12000;
        record.duration = 2700000;
        PlayCrashHelper.recordHistory(record);
        return UCenterPages.open(new BasicRouterInfo.Builder().setLinkType(76).setLinkValue("launRecentWatched").build());
    }

    /** The page's manager once the login page it started closed without a sign-in and the history shows. */
    static UCenterPageManager loginClosed(SingleActivity host) throws Exception {
        AccountManager.getInstance().notifyAccountStatus(1);
        UCenterPages.idle(2);
        // the history tab waits for the refresh of the history pictures (DataUpdateTask), which
        // StartActivity's history sync starts
        InitHelper.syncHistory();
        UCenterPageManager pages = (UCenterPageManager) ((UserCenterActivity) host.getPageActivity()).pageManager;
        UCenterPages.idleUntil(() -> pages.loadingView.getVisibility() != View.VISIBLE, 15);
        UCenterPages.idle(1);
        return pages;
    }

    @Test
    public void secondShortEnterOnARecordOpensNoMenu() throws Exception {
        StubServer server = StubServer.get();
        try {
            SingleActivity host = openHistory(server);
            UCenterPageManager pages = loginClosed(host);
            assertTrue(pages.rightViewManager.isFocus());

            // OK pressed and released on the record twice, more than 1.5 s apart on the clock that
            // the page reads (System.currentTimeMillis), as the page activity hands keys to its
            // page first: neither press is a long press that opens the menu
            for (int i = 0; i < 2; i++) {
                pages.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                pages.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                UCenterPages.idle(1);
                Thread.sleep(1600);
            }
            assertFalse(pages.menuShown);
        } finally {
            server.restoreProgram();
        }
    }

    @Test
    public void collectOnDetailIsListedFromTheServerAndDeletedThere() throws Exception {
        StubServer server = StubServer.get();
        try {
            // signed in by the test's own call (vipTitle holds the access token)
            GlobalDBDefine.AccountInfo account = new GlobalDBDefine.AccountInfo();
            account.userId = "u3001";
            account.vipTitle = "t3001";
            AccountManager.getInstance().saveAccountInfo(account);
            // the collect button of programme s2002's detail page
            PlayPage detail = PlayPage.open(new BasicRouterInfo.Builder().setLinkType(1).setLinkValue("s2002")
                    .setContentType("tv").build(), 2700000);
            detail.activity.getWindow().getDecorView().findViewWithTag(3).performClick();
            detail.run(1000);
            // the collect reaches the server in real time; the sync below lists what the server has
            // (the request shows in the server's log before the server has stored it: wait for the list)
            UCenterPages.idleUntil(() -> ProfileManagerTest.listed(server, "u3001").contains("\"sid\":\"s2002\""), 10);
            // only the app's requests after the test's own look at the list count
            int before = server.requests().size();
            // on a device that holds no record of it, the start's sync of the account's data
            // (StartActivity, seven seconds on) fetches it
            StorageManager.getInstance().cleanDb("utv_data_release", "collectRecord", StorageManager.PROCESS_SQLITE);
            InitHelper.syncUserData();
            UCenterPages.idle(7);

            SingleActivity host = UCenterPages.open(new BasicRouterInfo.Builder().setLinkType(76).setLinkValue("collect").build());
            UCenterPageManager pages = (UCenterPageManager) ((UserCenterActivity) host.getPageActivity()).pageManager;
            assertEquals(3, pages.tabInfo.type);
            UCenterPages.idleUntil(() -> UCenterPages.shown(host).contains("River Town"), 15);
            assertTrue(UCenterPages.shown(host).toString(), UCenterPages.shown(host).contains("River Town"));
            assertTrue(server.requests().toString(), server.requests().stream().skip(before)
                    .anyMatch(r -> r.startsWith("GET /uc/collect/list?") && r.contains("accountId=u3001")));

            // MENU on the programme, then the menu's delete button
            UCenterPages.idle(1);
            key(host, KeyEvent.KEYCODE_MENU);
            UCenterPages.idle(1);
            key(host, KeyEvent.KEYCODE_ENTER);
            UCenterPages.idleUntil(() -> collected().isEmpty()
                    && server.requests().stream().anyMatch(r -> r.startsWith("POST /uc/collect/delete")), 30);
            assertFalse(UCenterPages.shown(host).toString(), UCenterPages.shown(host).contains("River Town"));
            // the delete goes to the server
            assertTrue(server.requests().toString(), server.requests().stream().anyMatch(r -> r.startsWith("POST /uc/collect/delete")));
        } finally {
            AccountManager.getInstance().saveAccountInfo(null);
            server.restoreProgram();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void focusedTextsReadOnTheFocusPlaceholder() {
        // the focus drawable of buttons, menu items and episodes, and the focused texts that the
        // views draw on it (the translucent ones over it): 3:1 at least
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int focus = ((BitmapDrawable) res.getDrawable(R.drawable.def_btn_focused_bg)).getBitmap().getPixel(0, 0);
        int[] texts = {res.getColor(R.color.white), PlayResColor.playing_btn_bg, res.getColor(R.color.black_80),
                res.getColor(R.color.black_90), res.getColor(R.color.notif_color), res.getColor(R.color.setting_item_focused_color),
                res.getColor(R.color.live_detail_btn_focus), Color.parseColor("#1e2931")};
        for (int text : texts) {
            assertTrue(Integer.toHexString(text), contrast(ColorUtils.compositeColors(text, focus), focus) >= 3);
        }
    }

    /** The contrast ratio of two colours, as WCAG measures it (1 to 21). */
    static double contrast(int a, int b) {
        double la = luminance(a), lb = luminance(b);
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }

    static double luminance(int color) {
        double[] c = {Color.red(color) / 255.0, Color.green(color) / 255.0, Color.blue(color) / 255.0};
        for (int i = 0; i < 3; i++) {
            c[i] = c[i] <= 0.03928 ? c[i] / 12.92 : Math.pow((c[i] + 0.055) / 1.055, 2.4);
        }
        return 0.2126 * c[0] + 0.7152 * c[1] + 0.0722 * c[2];
    }

    /** The collect records that the device holds. */
    private static List<DBDefine.INFO_HISTORY> collected() {
        return StorageHelper.getInstance().<DBDefine.INFO_COLLECT_STORE>queryValue("collectRecord", null, null).mCollectList;
    }

    static void key(SingleActivity host, int code) {
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }
}
