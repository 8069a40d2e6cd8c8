package com.app.basic.sport.detail;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.server.StubServer;

/**
 * A match's detail page as a match card opens it (link type 30 with the match's sid): it fetches
 * the match from the sports server and shows its league, teams, score and replays, and plays its
 * full-court replay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SportDetailActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void showsTheMatchFromTheServerAndPlaysItsReview() throws Exception {
        BasicRouterInfo info = new BasicRouterInfo.Builder().setLinkType(30).setLinkValue("m5001").build();
        // after the program's start steps that play needs; the page plays the match's review
        PlayPage page = PlayPage.open(info, 600000);
        SingleActivity host = page.activity;

        assertTrue(host.getPageActivity() instanceof SportDetailActivity);
        assertTrue(StubServer.get().requests().toString(), StubServer.get().requests().stream()
                .anyMatch(r -> r.startsWith("GET /sports/match/detail?sid=m5001&")));
        String shown = OpenPage.text(host);
        assertTrue(shown, shown.contains("City League Round 12\n"));
        assertTrue(shown, shown.contains("Dragons\n2 : 1\n"));
        assertTrue(shown, shown.contains("Tigers\n"));
        // the full-court replay, as its episode detail gives it
        assertTrue(StubServer.get().requests().toString(), StubServer.get().requests().stream()
                .anyMatch(r -> r.startsWith("GET /v/episode/detail?eid=m5001_full&")));
        assertTrue("sources: " + page.sources, page.sources.contains(page.stream("m5001_full")));
        assertEquals(ShadowMediaPlayer.State.STARTED, page.player().getState());
    }
}
