package com.app.basic.rank.activity;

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
 * The ranking page as the deep link page=ranking opens it (link type 103, no ranking named): it
 * asks the server for the default ranking and shows its tabs, its first program and the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class RankingActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void showsTheDefaultRankingFromTheServer() throws Exception {
        BasicRouterInfo info = new BasicRouterInfo.Builder().setLinkType(103).build();
        SingleActivity host = OpenPage.open(info);

        assertTrue(host.getPageActivity() instanceof RankingActivity);
        assertTrue(StubServer.get().requests().toString(), StubServer.get().requests().stream()
                .anyMatch(r -> r.startsWith("GET /v/rank/list?sid=&rankingCode=")));
        String shown = OpenPage.text(host);
        // the tabs, the focused program's name and intro, the ranking's programs
        assertTrue(shown, shown.contains("Movies\n") && shown.contains("Hot movies\n"));
        assertTrue(shown, shown.contains("Mountain Road\n"));
        assertTrue(shown, shown.contains("Two brothers drive a truck across the mountains."));
        assertTrue(shown, shown.contains("River Town\n"));
    }
}
