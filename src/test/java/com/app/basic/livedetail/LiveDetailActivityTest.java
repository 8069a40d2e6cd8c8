package com.app.basic.livedetail;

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

import app.event.http.HttpTaskResult;
import app.event.http.JsonResult;
import app.livedetail.request.parse.LiveDetailParser;
import app.playback.webcast.WebCastPlayInfo;
import stubs.server.StubServer;

/**
 * The live detail page (link type 118 with the webcast's sid) as the router opens it: the webcast's
 * detail comes from the stub server, its title and guests are shown, and its stream is handed to the
 * player in the page's small window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class LiveDetailActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void showsTheWebcastAndPlaysItsStream() throws Exception {
        StubServer server = StubServer.get();
        PlayPage page = PlayPage.open(new BasicRouterInfo.Builder().setLinkType(118).setSid("w4001").setLinkValue("w4001").build(), 600000);
        SingleActivity activity = page.activity;
        assertTrue(activity.getPageActivity() instanceof LiveDetailActivity);
        assertTrue("requests: " + server.requests(), server.requests().stream()
                .anyMatch(r -> r.startsWith("GET /v/liveProgram/detail?sid=w4001&")));
        String text = OpenPage.text(activity);
        assertTrue(text, text.contains("Harbour Concert\n"));
        assertTrue(text, text.contains("Guests: The Harbour Orchestra\n"));
        // the stream of stubs/data/records/webcasts.json
        assertTrue("sources: " + page.sources, page.sources.contains(page.stream("w4001")));
    }

    @Test
    public void keepsEachStreamsOwnVid() {
        // a webcast with two streams: each play item carries its own stream's vid
        HttpTaskResult response = new HttpTaskResult();
        response.setCode(200);
        response.setContent("{\"status\":200,\"data\":{\"sid\":\"w4009\",\"title\":\"Two Stages\",\"streams\":["
                + "{\"vid\":\"w4009_1\",\"chname\":\"Main stage\"},{\"vid\":\"w4009_2\",\"chname\":\"Side stage\"}]}}");
        LiveDetailParser parser = new LiveDetailParser();
        parser.mHttpTaskResult = response;
        parser.doTask();
        WebCastPlayInfo info = (WebCastPlayInfo) ((JsonResult) parser.outputs()).data;
        assertEquals("w4009_1", info.getPlayItems().get(0).playInfo.vid);
        assertEquals("w4009_2", info.getPlayItems().get(1).playInfo.vid);
    }
}
