package com.app.basic.sport.match;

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
 * The match schedule as a sports card opens it (link type 82, content type sports): it fetches the
 * match days (http, the program's domain setting) and the matches of the days (always https,
 * DomainUtil.buildHttpsUrl) and lists them by day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SportMatchActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void showsTheScheduleFromTheServer() throws Exception {
        SingleActivity host = OpenPage.open(new BasicRouterInfo.Builder().setLinkType(82).setLinkValue("sports").setContentType("sports").build());

        assertTrue(host.getPageActivity() instanceof SportMatchActivity);
        assertTrue(StubServer.get().requests().toString(), OpenPage.requested("GET /v/match/dates?contentType=sports&"));
        assertTrue(StubServer.get().requests().toString(), OpenPage.requested("GET /v/match/programs?contentType=sports&pageIndex=1&"));
        String shown = OpenPage.text(host);
        assertTrue(shown, shown.contains("Dragons\n"));
        assertTrue(shown, shown.contains("Tigers\n"));
    }
}
