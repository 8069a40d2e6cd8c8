package com.app.basic.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.app.basic.play.liveChannel.LiveChannelPageManager;
import com.app.basic.play.liveChannel.LiveChannelViewManager;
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

/**
 * The live channel page started over a host page with a webcast's sid and live type: the webcast
 * sites come from the stub server's site tree (the page's channel list), the entry site's
 * programmes from its webcast list; the entry webcast is handed to the player with its title shown,
 * and DOWN plays the next webcast of the list. (OK goes to the webcast player, which takes it.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class LiveChannelActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void playsTheEntryWebcastAndTheNextOfItsSitesList() throws Exception {
        StubServer server = StubServer.get();
        PlayPage page = PlayPage.start(600000);
        page.activity = OpenPage.open(new BasicRouterInfo.Builder().setLinkType(12).build(), 2);
        BasicRouterInfo link = new BasicRouterInfo.Builder().setSid("w4001").setTitle("Harbour Concert").setLiveType("music").build();
        PageManager.getInstance().startPage(page.activity, AppRouterUtil.buildRouterUri(AppRouterUtil.buildRouterParams(link)), LiveChannelActivity.class);
        page.runUntilPlaying();
        SingleActivity host = page.activity;

        assertTrue(host.getPageActivity() instanceof LiveChannelActivity);
        LiveChannelViewManager channels = ((LiveChannelPageManager) ((LiveChannelActivity) host.getPageActivity()).pageManager).viewManager;
        assertTrue(server.requests().toString(), OpenPage.requested("GET /v/site/tree?contentType=webcast&"));
        // the entry live type's site (stubs/data/records/sites.json) and its webcasts (records/webcasts.json)
        assertTrue(server.requests().toString(), OpenPage.requested("GET /v/liveProgram/list?types=music&"));
        // the channel list of the page's menu: the sites for the play page, on the entry's live type
        assertEquals("Sports", channels.categoryAdapter.getCategory(0).title);
        assertEquals("Music", channels.categoryAdapter.getCategory(1).title);
        assertEquals(1, channels.playingCategoryIndex);
        assertTrue("sources: " + page.sources, page.sources.contains(page.stream("w4001")));

        // DOWN switches to the next webcast of the list, its host and category shown
        page.key(KeyEvent.KEYCODE_DPAD_DOWN, 0);
        page.run(500);
        String shown = OpenPage.text(host);
        for (int i = 0; i < 30 && !page.sources.contains(page.stream("w4002")); i++) {
            page.run(500);
        }
        assertTrue(shown, shown.contains("Jazz Night\nMia Chen\nConcerts\n"));
        assertTrue("sources: " + page.sources, page.sources.contains(page.stream("w4002")));
    }
}
