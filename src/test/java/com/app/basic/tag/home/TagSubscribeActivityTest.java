package com.app.basic.tag.home;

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
 * A tag's page as a tag card opens it (link type 100007 with the tag as title): it fetches the
 * tag's programmes and subscriber count and shows the tag, the count and the programmes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class TagSubscribeActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void showsTheTagsProgrammesFromTheServer() throws Exception {
        BasicRouterInfo info = new BasicRouterInfo.Builder().setLinkType(100007).setLinkValue("t1").setTitle("Drama").build();
        SingleActivity host = OpenPage.open(info);

        assertTrue(host.getPageActivity() instanceof TagSubscribeActivity);
        assertTrue(StubServer.get().requests().toString(), StubServer.get().requests().stream()
                .anyMatch(r -> r.startsWith("GET /v/tagprog/list?tag=Drama&sort=time&pageIndex=1&pageSize=50&")));
        String shown = OpenPage.text(host);
        assertTrue(shown, shown.contains("Drama\n1520 subscribed\n"));
        assertTrue(shown, shown.contains("Mountain Road\n"));
        assertTrue(shown, shown.contains("River Town\n"));
    }
}
