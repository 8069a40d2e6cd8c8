package com.app.basic.star.home;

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
 * A star's page as the deep link page=actor&sid=p3001 opens it (link type 69 with the person's sid):
 * it fetches the star's details and works from the server and shows the name, intro and works.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class StarActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void showsTheStarAndWorksFromTheServer() throws Exception {
        BasicRouterInfo info = new BasicRouterInfo.Builder().setLinkType(69).setSid("p3001").setTitle("Li Wei").build();
        SingleActivity host = OpenPage.open(info);

        assertTrue(host.getPageActivity() instanceof StarActivity);
        assertTrue(StubServer.get().requests().toString(), StubServer.get().requests().stream()
                .anyMatch(r -> r.startsWith("GET /v/actor/relevance?sid=p3001&")));
        String shown = OpenPage.text(host);
        assertTrue(shown, shown.contains("Li Wei\n"));
        assertTrue(shown, shown.contains("An actor best known for road films."));
        assertTrue(shown, shown.contains("Mountain Road\n"));
    }
}
