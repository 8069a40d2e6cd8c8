package com.app.reco.detail;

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

/** An app's detail page as a recommendation tile opens it (link type 64 with the app's sid): the
 * app's detail comes from the (stub) server, and it offers an install. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class AppDetailActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void showsTheAppsDetailFromTheServer() throws Exception {
        SingleActivity host = OpenPage.open(new BasicRouterInfo.Builder().setLinkType(64).setLinkValue("a3002").build());

        assertTrue(host.getPageActivity() instanceof AppDetailActivity);
        assertTrue(StubServer.get().requests().toString(), OpenPage.requested("GET /v/app/detail?sid=a3002"));
        String shown = OpenPage.text(host);
        assertTrue(shown, shown.contains("Music Box\nSongs and radio\n"));
        assertTrue(shown, shown.contains("Music Box: songs and radio."));
    }
}
