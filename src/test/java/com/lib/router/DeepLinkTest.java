package com.lib.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lib.control.PageRecord;
import com.lib.control.activity.SingleActivity;
import com.quadarix.android.App;
import com.quadarix.android.StartActivity;
import com.quadarix.android.StartUpDefine;
import com.quadarix.app.library.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import app.config5.DeviceLoginHelper;
import app.context2.DefaultRes;
import app.context2.ResManager;
import app.control.PageManager;
import stubs.server.StubServer;
import ui.layout.util.DimensionUtil;

/**
 * A launch uri (tvapp://open?page=...) as the program takes it: StartActivity reads it
 * (InitHelper) and AppRouterUtil routes the page it names, through the router config
 * (app_config.json), to that page in the page host, with the link's values in the page's uri.
 * A launch uri naming no known page opens home; an in-app link of a type that no page takes shows the router's "not supported" dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class DeepLinkTest {

    /** launch uri, the page it opens, then pairs of a parameter of the page's uri and its value */
    static final String[][] LINKS = {
            {"page=detail&sid=s2002", "com.app.basic.detail.DetailHomeActivity", "routerPageType", "1", "sid", "s2002"},
            {"page=actor&keyword=Ann", "com.app.basic.star.home.StarActivity", "routerPageType", "69", "title", "Ann"},
            {"page=subject&keyword=sub7", "com.module.subject.activity.SubjectTransferActivity", "routerPageType", "4", "linkValue", "sub7"},
            {"page=history&title=Watched", "com.app.ucenter.home.UserCenterActivity", "routerPageType", "76", "linkValue", "launRecentWatched"},
            {"page=search", "com.app.basic.search.search.SearchActivity", "routerPageType", "80"},
            {"page=home", "com.app.home.activity.HomeActivity", "routerPageType", "98"},
            {"page=setting", "com.app.newsetting.SettingMainActivity", "routerPageType", "78"},
            {"page=app", "com.app.reco.home.AppRecommendActivity", "routerPageType", "18"},
            {"page=ranking&keyword=hot", "com.app.basic.rank.activity.RankingActivity", "routerPageType", "103", "linkValue", "hot"},
            {"page=webPage&sid=http://localhost/h5/a.html", "com.app.web.home.WebActivity", "routerPageType", "12", "linkValue", "http://localhost/h5/a.html"},
            {"page=push&sid=v9", "com.app.projection.business.play.PushPlayActivity", "routerPageType", "100037", "linkValue", "v9"},
            {"page=AccountHomePage", "com.app.ucenter.memberCenter.MemberCenterActivity", "routerPageType", "60"},
            {"page=SettingUpdatePage", "com.app.newsetting.SettingMainActivity", "routerPageType", "78", "linkValue", "upgrade"},
            {"page=app_detail&sid=com.example.game", "com.app.reco.detail.AppDetailActivity", "routerPageType", "64", "sid", "com.example.game"},
            {"linkType=100007&page=&title=Drama", "com.app.basic.tag.home.TagSubscribeActivity", "routerPageType", "100007", "title", "Drama"},
            // a link from outside that names no page goes to the home page (goToLauncher)
            {"page=nosuchpage", "com.app.home.activity.HomeActivity", "routerPageType", "98"},
    };

    static void idle() throws InterruptedException {
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
    }

    static void setUpAsSplashDoes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DimensionUtil.init(app, 1920.0, 1080.0);
        ResManager.getInstance().setDensityScale(DimensionUtil.scale);
        ResManager.getInstance().registerProvider(127, new DefaultRes(app, app.getResources()));
        ResManager.getInstance().registerProvider(1, new DefaultRes(app, app.getResources()));
        StubServer.get().pointProgram();
    }

    @After
    public void restore() throws Exception {
        DeviceLoginHelper.getInstance().resetLogin();
        StubServer.get().restoreProgram();
    }

    @Test
    public void launchUriOpensThePageItNames() throws Exception {
        setUpAsSplashDoes();
        Context app = RuntimeEnvironment.getApplication();
        // the device has signed in already (a launch link waits for its sign-in)
        DeviceLoginHelper.getInstance().loginStatus = StartUpDefine.DEVICE_LGOIN_STATUS.STATUS_LOGINED;
        for (String[] link : LINKS) {
            Intent launch = new Intent(app, StartActivity.class).setData(Uri.parse("tvapp://open?" + link[0]));
            // the host's create routes the link: the page it opens is the top of the page stack
            // (its contents are built when the main looper runs next; the pages' own tests show them)
            Robolectric.buildActivity(StartActivity.class, launch).create();
            PageRecord top = PageManager.getInstance().getCurrentRecord();
            assertEquals(link[0], link[1], top.pageClass.getName());
            for (int i = 2; i < link.length; i += 2) {
                assertEquals(link[0] + " " + link[i], link[i + 1], top.getUri().getQueryParameter(link[i]));
            }
        }
    }

    @Test
    public void linkOfAnUnknownTypeShowsNotSupported() throws Exception {
        setUpAsSplashDoes();
        SingleActivity host = Robolectric.buildActivity(SingleActivity.class).setup().get();
        int ret = AppRouterUtil.routerTo(host, new BasicRouterInfo.Builder().setLinkType(99999).build());
        idle();
        assertTrue(ret != 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(host.getString(R.string.current_version_not_supported_update),
                shadowOf(dialog).getTitle().toString());
        assertEquals(host.getString(R.string.title_router_open_fail), shadowOf(dialog).getMessage().toString());
    }
}
