package app.network.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.youku.ups.common.ErrorCodeType;

import java.net.ServerSocket;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;
import ups.play.ErrorHelper;
import ups.play.RequestBase;
import ups.play.UpsResponse;

/**
 * The UPS request clients over HTTP: a reply of 200 is a success with its body, another status an
 * HTTP error, and a server that can't be reached a local network error (ErrorHelper's code).
 */
@RunWith(RobolectricTestRunner.class)
public class UpsRequestClientTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.get();
    }

    private static RequestBase get(String url) {
        RequestBase request = new RequestBase();
        request.requestId = url;
        request.headers = new HashMap<>();
        request.headers.put("User-Agent", "ups-test");
        return request;
    }

    @Test
    public void httpUrlClientReadsTheReply() {
        UpsResponse response = HttpUrlClient.create(null, 3000, 3000)
                .execute(get("http://" + server.host() + "/media/agent/demo.m3u8"));

        assertTrue(response.success);
        assertEquals(200, response.errorCode);
        assertTrue(response.serverMessage.startsWith("#EXTM3U"));
    }

    @Test
    public void okHttpClientTellsHttpFromNetworkErrors() throws Exception {
        UpsResponse missing = OkHttpRequestClient.create(null, 3000, 3000)
                .execute(get("http://" + server.host() + "/no/such/file"));
        assertFalse(missing.success);
        assertEquals(404, missing.errorCode);
        assertEquals(ErrorCodeType.HTTP_ERROR, missing.errorType);

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        UpsResponse unreachable = OkHttpRequestClient.create(null, 3000, 3000)
                .execute(get("http://localhost:" + closedPort + "/"));
        assertFalse(unreachable.success);
        assertEquals(ErrorHelper.NETWORK_ERROR, unreachable.errorCode);
        assertEquals(ErrorCodeType.LOCAL_ERROR, unreachable.errorType);
    }
}
