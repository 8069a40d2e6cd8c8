package com.lib.trans.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lib.trans.event.task.HttpTaskParams;
import com.lib.util.DomainUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.home.parser.ItemListParser;
import domain.link.DomainLinkedTask;
import stubs.server.StubServer;

/**
 * A request as the program's request helpers chain it: the event engine (EventHelper) runs the
 * domain step (DomainLinkedTask, the host resolved from the program's domain settings) and then
 * the parser step, and answers the event's feedback on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkedRequestTest {

    private StubServer server;

    @Before
    public void pointProgram() throws Exception {
        server = StubServer.get();
        server.pointProgram();
    }

    @After
    public void restoreProgram() {
        server.restoreProgram();
    }

    private Boolean run(String path) throws InterruptedException {
        HttpTaskParams params = new HttpTaskParams();
        params.url = DomainUtil.buildDomainUrl("vod") + path;
        params.requestType = DomainUtil.isHttpEnabled() ? HttpTaskParams.RequestType.GET : HttpTaskParams.RequestType.HTTPS;
        final Boolean[] success = new Boolean[1];
        EventParams event = new EventParams("", new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int type, String message, boolean ok, T data) {
                success[0] = ok;
            }
        }, EventParams.EVENT_PRIORITY.NORMAL, new DomainLinkedTask(params), new ItemListParser());
        EventHelper.getInstance().executeLinkedWork(event);
        for (int i = 0; i < 600 && success[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return success[0];
    }

    @Test
    public void anAnswerOfTheHostIsParsed() throws Exception {
        assertEquals(Boolean.TRUE, run("/home/navigation"));
        assertTrue(server.requests().contains("GET /home/navigation"));
    }

    @Test
    public void aPathTheHostDoesNotServeFailsTheEvent() throws Exception {
        assertEquals(Boolean.FALSE, run("/v/nothing/here"));
    }
}
