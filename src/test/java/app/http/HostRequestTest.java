package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.dradavex.client.DomainClient;
import com.dradavex.client.net.RequestInfo;
import com.dradavex.client.net.ResultInfo;
import com.lib.trans.event.task.HttpTaskParams;
import com.lib.data.model.GlobalModel;
import com.lib.util.DomainUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.json.Json;
import domain.link.DomainNetHandler2;
import draronex.json.JSONException;
import stubs.server.StubServer;

/**
 * A request to one of the program's hosts: the url as the request classes build it
 * (DomainUtil.buildDomainUrl(key) + path), resolved by the domain client through the program's
 * domain settings and sent by the domain layer's handler over UrlConnHttpSender, the way
 * domain.link.DomainHttpTask passes it on (scheme[key]resource), and the answer read into the
 * program's model by its JSON reader (app.json.Json).
 */
@RunWith(RobolectricTestRunner.class)
public class HostRequestTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.get();
    }

    @Before
    public void pointProgram() {
        server.pointProgram();
    }

    @After
    public void restoreProgram() {
        server.restoreProgram();
    }

    private static ResultInfo get(String url) {
        HttpTaskParams params = new HttpTaskParams();
        params.url = url;
        params.requestType = DomainUtil.isHttpEnabled() ? HttpTaskParams.RequestType.GET : HttpTaskParams.RequestType.HTTPS;
        RequestInfo info = new RequestInfo();
        info.setVisibleDomain(false);
        info.setScheme(url.substring(0, url.lastIndexOf("[")));
        info.setDomainKey(url.substring(url.indexOf("[") + 1, url.lastIndexOf("]")));
        info.setResource(url.substring(url.lastIndexOf("]") + 1));
        final ResultInfo[] out = new ResultInfo[1];
        new DomainClient(null, new DomainNetHandler2(params), r -> out[0] = r).request(info);
        return out[0];
    }

    @Test
    public void videoDetailComesFromTheVodHost() throws Exception {
        ResultInfo result = get(DomainUtil.buildDomainUrl("vod") + "/v/video/detail?vid=v1002&desc=&appVersion=1");

        assertEquals(200, result.getStateCode());
        assertEquals(200, result.httpCode);
        JSONObject data = new JSONObject((String) result.getData()).getJSONObject("data");
        assertEquals("River Town episode 1", data.getJSONObject("metadata").getString("title"));
        assertEquals("http://" + server.host() + "/media/v1002.m3u8", data.getJSONObject("mediaFile").getString("url"));
        assertTrue(server.requests().contains("GET /v/video/detail?vid=v1002&desc=&appVersion=1"));

        String metadata = com.google.gson.JsonParser.parseString((String) result.getData()).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonObject("metadata").toString();
        GlobalModel.RouterDetailInfo program = Json.parseObject(metadata, GlobalModel.RouterDetailInfo.class);
        assertEquals("v1002", program.vid);
        assertEquals("tv", program.contentType);
        assertEquals("River Town episode 1", program.title);
        assertEquals("7.4", program.score);
    }

    @Test(expected = JSONException.class)
    public void aCutOffAnswerIsNoModel() throws Exception {
        ResultInfo result = get(DomainUtil.buildDomainUrl("vod") + "/v/video/detail?vid=v1001");
        String body = (String) result.getData();

        Json.parseObject(body.substring(0, body.length() / 2), GlobalModel.RouterDetailInfo.class);
    }

    @Test
    public void aPathTheHostDoesNotServeFailsWithoutData() {
        ResultInfo result = get(DomainUtil.buildDomainUrl("vod") + "/v/nothing/here");

        assertEquals(0, result.getStateCode());
        assertEquals(404, result.httpCode);
        assertNull(result.getData());
    }

    @Test
    public void aKeyWithoutDomainIsNotRequested() {
        // the program's start (App) goes on sending its own requests (ad white list, BI config and
        // log) in the background while the test runs, so only requests of this resource count
        int before = detailRequests();
        ResultInfo result = get(DomainUtil.buildDomainUrl("no-such-key") + "/v/video/detail?vid=v1001");

        assertNotNull(result);
        assertEquals(-1, result.getStateCode());
        assertEquals(before, detailRequests());
    }

    private static int detailRequests() {
        return (int) server.requests().stream().filter(r -> r.startsWith("GET /v/video/detail")).count();
    }
}
