package com.app.ucenter.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.control.activity.SingleActivity;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.quadarix.android.App;
import com.quadarix.app.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import account.AccountManager;
import account.http.UserDataRequests;
import com.lib.data.model.GlobalDefine;
import com.app.ucenter.home.manager.UCenterPageManager;
import app.context2.DefaultRes;
import app.context2.ResManager;
import stubs.server.StubServer;
import ui.layout.util.DimensionUtil;

/**
 * The user centre opened by the history link (link type 76, "launRecentWatched"): at the first
 * visit while signed out it starts the login page; once that closes unsigned, the page shows its
 * tabs with the history tab selected and the play history of the local database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class UserCenterActivityTest {

    static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
    }

    @Test
    public void historyLinkShowsTabsAndHistory() throws Exception {
        StubServer server = StubServer.get();
        try {
            DimensionUtil.init(App.context, 1920.0, 1080.0);
            ResManager.getInstance().setDensityScale(DimensionUtil.scale);
            ResManager.getInstance().registerProvider(127, new DefaultRes(App.context, App.context.getResources()));
            ResManager.getInstance().registerProvider(1, new DefaultRes(App.context, App.context.getResources()));
            server.pointProgram();

            SingleActivity host = Robolectric.buildActivity(SingleActivity.class).setup().get();
            AppRouterUtil.routerTo(host, new BasicRouterInfo.Builder().setLinkType(76).setLinkValue("launRecentWatched").build());
            idle(3);
            assertTrue(host.getPageActivity() instanceof UserCenterActivity);
            assertTrue(shadowOf(host).getNextStartedActivity().getComponent().getClassName().endsWith("MoreTvLoginActivity"));
            // the login page closes without a sign-in
            AccountManager.getInstance().notifyAccountStatus(1);
            idle(2);
            // the history tab waits for the refresh of the history pictures (DataUpdateTask),
            // stale at a first run
            UserDataRequests.refreshDataIfStale(GlobalDefine.PicUpdateKeys.KEY_HISTORY_PIC_UPDATE, null);
            idle(3);

            List<String> shown = new ArrayList<>();
            texts(host.getWindow().getDecorView(), shown);
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList("观看历史", "节目收藏", "专题收藏")));
            // the history tab (cate 2) is selected; the local history holds no record, so its
            // empty tip shows and the loading view is hidden
            UCenterPageManager pages = (UCenterPageManager) ((UserCenterActivity) host.getPageActivity()).pageManager;
            assertEquals(2, pages.tabInfo.type);
            assertEquals(View.INVISIBLE, pages.loadingView.getVisibility());
            assertEquals(View.VISIBLE, pages.emptyView.getVisibility());
            assertTrue(shown.toString(), shown.contains(ResManager.getInstance().getString(R.string.tip_no_program_history)));
            assertFalse(AccountManager.getInstance().isLoggedIn());
        } finally {
            server.restoreProgram();
        }
    }
}
