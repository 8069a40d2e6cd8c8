package com.app.basic.sport.match;

import static org.junit.Assert.assertEquals;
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

import java.util.List;
import java.util.Map;

import app.common2.PreferenceStore;
import app.event.http.HttpResult;
import app.sport.match.model.MatchModels.MatchProgram;
import app.sport.match.parser.MatchProgramParser;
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

    @Test
    public void aMatchFetchedAgainIsListedOnce() throws Exception {
        OpenPage.open(new BasicRouterInfo.Builder().setLinkType(82).setLinkValue("sports").setContentType("sports").build());

        // the page's first match fetched again, as a refresh does, then another page's match of that day
        MatchProgramParser parser = null;
        for (String sid : new String[]{"m5001", "m5009"}) {
            parser = new MatchProgramParser("sports");
            HttpResult page = new HttpResult();
            page.setStatusCode(200);
            page.setMessage("{\"data\":{\"matchs\":[{\"sid\":\"" + sid + "\",\"scheduleDate\":1797120000000}]}}");
            parser.inputs(page);
            assertTrue(parser.doTask());
        }
        Map<Long, List<MatchProgram>> days = PreferenceStore.getExtra(parser.hostInfo, MatchProgramParser.SPORT_MATCH_PROGRAMS, Map.class);
        assertEquals(2, days.get(1797120000000L).size());
    }
}
