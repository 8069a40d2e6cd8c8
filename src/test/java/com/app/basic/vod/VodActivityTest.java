package com.app.basic.vod;

import static org.junit.Assert.assertTrue;

import com.app.basic.play.PlayPage;
import com.lib.control.activity.SingleActivity;
import com.lib.router.BasicRouterInfo;
import com.module.subject.OpenPage;
import com.quadarix.android.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * The list page as the deep link page=list&tag=movie opens it (AppRouterUtil: link type 17, its
 * tree site and content type): the site tree's tabs and the first tab's programmes from the server;
 * a channel site (template_cantonese_play) plays its channel in the right player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class VodActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void showsTheSiteTabsAndProgrammesFromTheServer() throws Exception {
        BasicRouterInfo info = new BasicRouterInfo.Builder().setLinkType(17)
                .setLinkValue("treeSite:site_movie&contentType:movie&siteCode:").build();
        SingleActivity host = OpenPage.open(info);

        assertTrue(host.getPageActivity() instanceof VodActivity);
        assertTrue(StubServer.get().requests().toString(), OpenPage.requested("GET /v/site/tree?contentType=movie"));
        String shown = OpenPage.text(host);
        assertTrue(shown, shown.contains("Hot movies\n") && shown.contains("New releases\n"));
        assertTrue(shown, shown.contains("Mountain Road\n") && shown.contains("River Town\n"));
    }

    @Test
    public void theFilmChannelPlaysInTheRightPlayer() throws Exception {
        BasicRouterInfo info = new BasicRouterInfo.Builder().setLinkType(17)
                .setLinkValue("treeSite:site_movie&contentType:movie&siteCode:c101").build();
        PlayPage.start(3600000);
        SingleActivity host = OpenPage.open(info, 40);

        assertTrue(StubServer.get().requests().toString(), OpenPage.requested("GET /v/channelItem/detail?sid=c101"));
        String shown = OpenPage.text(host);
        assertTrue(shown, shown.contains("正在播放：Harbour Lights\n"));
    }
}
