package com.app.kids.rhymes;

import static org.junit.Assert.assertTrue;

import com.lib.control.activity.SingleActivity;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.module.subject.OpenPage;
import com.quadarix.android.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.control.PageManager;
import stubs.server.StubServer;

/** The kids nursery-rhyme page started over the kids home with its site tree in the link value: its
 * sites and the first site's programmes from the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class KidsRhymesActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void showsTheSitesAndTheirSongs() throws Exception {
        SingleActivity host = OpenPage.open(new BasicRouterInfo.Builder().setLinkType(100001).build(), 2);
        BasicRouterInfo link = new BasicRouterInfo.Builder().setLinkValue("contentType:kids&treeSite:show_kidsSongSite").build();
        PageManager.getInstance().startPage(host, AppRouterUtil.buildRouterUri(AppRouterUtil.buildRouterParams(link)), KidsRhymesActivity.class);
        OpenPage.settle(20);

        assertTrue(host.getPageActivity() instanceof KidsRhymesActivity);
        assertTrue(OpenPage.requested("GET /v/site/tree?contentType=kids"));
        String shown = OpenPage.text(host);
        assertTrue(shown, shown.contains("经典儿歌\n") && shown.contains("英文儿歌\n"));
        assertTrue(shown, shown.contains("两只老虎\n") && shown.contains("拔萝卜\n"));
    }

    @Test
    public void opensOnATreeSiteWithoutAnUnderscore() throws Exception {
        SingleActivity host = OpenPage.open(new BasicRouterInfo.Builder().setLinkType(100001).build(), 2);
        BasicRouterInfo link = new BasicRouterInfo.Builder().setLinkValue("kidsSongSite").build();
        PageManager.getInstance().startPage(host, AppRouterUtil.buildRouterUri(AppRouterUtil.buildRouterParams(link)), KidsRhymesActivity.class);
        OpenPage.settle(4);

        assertTrue(host.getPageActivity() instanceof KidsRhymesActivity);
        assertTrue(OpenPage.requested("GET /v/site/tree?contentType=kids"));
    }
}
