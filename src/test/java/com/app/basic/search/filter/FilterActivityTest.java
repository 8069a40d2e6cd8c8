package com.app.basic.search.filter;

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
 * The filter page as a filter card opens it (link type 109 with the content type): it fetches the
 * filter choices of that type, shows them as rows, and lists the programmes of the first choices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class FilterActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void showsTheFilterChoicesAndProgrammesFromTheServer() throws Exception {
        BasicRouterInfo info = new BasicRouterInfo.Builder().setLinkType(109).setLinkValue("tv").setContentType("tv").build();
        SingleActivity host = OpenPage.open(info);

        assertTrue(host.getPageActivity() instanceof FilterActivity);
        assertTrue(StubServer.get().requests().toString(), StubServer.get().requests().stream()
                .anyMatch(r -> r.startsWith("GET /v/retrieval/site?contentType=tv&")));
        // the first choice of each row goes into the programme request
        assertTrue(StubServer.get().requests().toString(), StubServer.get().requests().stream()
                .anyMatch(r -> r.startsWith("GET /v/retrieval/list?contentType=tv&pageSize=50&pageIndex=1&")
                        && r.contains("&sort=hot") && r.contains("&area=all") && r.contains("&year=all")));
        String shown = OpenPage.text(host);
        assertTrue(shown, shown.contains("Hot series\nNew series\n"));
        assertTrue(shown, shown.contains("All areas\nChina\nOther\n"));
        assertTrue(shown, shown.contains("River Town\n"));
    }
}
