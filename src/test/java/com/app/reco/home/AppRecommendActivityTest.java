package com.app.reco.home;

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

/** The app recommendation page as the router opens it (page=app, link type 18): its tiles come
 * from the (stub) server's recommend list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class AppRecommendActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void showsTheRecommendedAppsFromTheServer() throws Exception {
        SingleActivity host = OpenPage.open(new BasicRouterInfo.Builder().setLinkType(18).build());

        assertTrue(host.getPageActivity() instanceof AppRecommendActivity);
        assertTrue(StubServer.get().requests().toString(), OpenPage.requested("GET /v/app/recommend?"));
        String shown = OpenPage.text(host);
        assertTrue(shown, shown.contains("Recommended\nAll apps\n"));
        assertTrue(shown, shown.contains("Music Box\n"));
    }
}
