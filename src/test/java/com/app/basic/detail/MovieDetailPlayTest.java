package com.app.basic.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.basic.play.PlayPage;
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
 * A movie's detail page as the router opens it (link type 1 with the movie's sid): its small
 * player asks the address of the movie's one episode (its eid from the programme's detail) and plays it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MovieDetailPlayTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void smallPlayerPlaysTheMoviesEpisode() throws Exception {
        BasicRouterInfo info = new BasicRouterInfo.Builder().setLinkType(1).setLinkValue("s2001")
                .setContentType("movie").build();
        PlayPage page = PlayPage.open(info, 5400000);

        assertTrue(page.activity.getPageActivity() instanceof DetailHomeActivity);
        assertTrue(StubServer.get().requests().toString(), StubServer.get().requests().stream()
                .anyMatch(r -> r.startsWith("GET /v/episode/detail?eid=s2001&")));
        assertTrue("sources: " + page.sources, page.sources.contains(page.stream("v1001")));
        assertEquals(ShadowMediaPlayer.State.STARTED, page.player().getState());
    }
}
