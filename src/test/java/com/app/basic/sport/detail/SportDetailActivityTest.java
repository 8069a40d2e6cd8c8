package com.app.basic.sport.detail;

import static org.junit.Assert.assertTrue;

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
 * A match's detail page as a match card opens it (link type 30 with the match's sid): it fetches
 * the match from the sports server and shows its league, teams, score and replays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SportDetailActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void showsTheMatchFromTheServer() throws Exception {
        BasicRouterInfo info = new BasicRouterInfo.Builder().setLinkType(30).setLinkValue("m5001").build();
        SingleActivity host = OpenPage.open(info);

        assertTrue(host.getPageActivity() instanceof SportDetailActivity);
        assertTrue(StubServer.get().requests().toString(), StubServer.get().requests().stream()
                .anyMatch(r -> r.startsWith("GET /sports/match/detail?sid=m5001&")));
        String shown = OpenPage.text(host);
        assertTrue(shown, shown.contains("City League Round 12\n"));
        assertTrue(shown, shown.contains("Dragons\n2 : 1\n"));
        assertTrue(shown, shown.contains("Tigers\n"));
    }
}
