package com.app.basic.sport.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.basic.play.PlayPage;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.router.BasicRouterInfo;
import com.quadarix.android.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.server.StubServer;

/**
 * A match's live page as a live card opens it (link type 33 with the match's sid): it fetches the
 * match's live info from the sports server and plays the match's live stream full screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SportLiveActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void playsTheLiveMatchFromTheServer() throws Exception {
        BasicRouterInfo info = new BasicRouterInfo.Builder().setLinkType(33).setLinkValue("m5001").build();
        PlayPage page = PlayPage.open(info, 600000);

        assertTrue(page.activity.getPageActivity() instanceof SportLiveActivity);
        assertTrue(StubServer.get().requests().toString(), StubServer.get().requests().stream()
                .anyMatch(r -> r.startsWith("GET /sports/live?sid=m5001&")));
        PlayData playing = PlayInfoCenter.getPlayData();
        assertEquals("m5001", playing.getSid());
        assertEquals("sportlive", playing.getContentType());
        assertEquals(6, playing.getPlayMode());
        // the match's live streams from the sports server, its live status, and its stream played
        assertTrue(StubServer.get().requests().toString(), StubServer.get().requests().stream()
                .anyMatch(r -> r.startsWith("GET /Service/liveSports?sid=m5001&")));
        assertTrue("sources: " + page.sources, page.sources.contains(page.stream("m5001")));
        assertEquals(ShadowMediaPlayer.State.STARTED, page.player().getState());
    }
}
