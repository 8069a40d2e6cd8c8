package ad.http.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zalmefen.ad.http.async.IResponseHandler;
import com.zalmefen.ad.pojo.AdValue;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.StubServer;

/**
 * Exposure tracking of the ad SDK's HTTP client: the exposure monitor of the pause ad that the
 * stub server hands out is sent by AsyncHttpClient.sendExpose and reaches the server; a plain GET
 * hands the server's answer to its response handler on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsyncHttpClientTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.get();
    }

    private static String exposeMonitorOfThePauseAd() throws Exception {
        HttpGetRequest request = new HttpGetRequest("http://" + server.host() + "/lelemore/playpause/metadata");
        try {
            JSONObject ad = new JSONObject(request.readBody()).getJSONObject("data").getJSONArray("adSeq").getJSONObject(0);
            return ad.getJSONArray("monitorList").getJSONObject(0).getString("monitorCode");
        } finally {
            request.close();
        }
    }

    private static boolean waitForRequest(String line) throws InterruptedException {
        // 30 s: the client's thread gets little time on a slow machine
        for (int i = 0; i < 600; i++) {
            if (server.requests().contains(line)) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void sendsTheExposureMonitorToTheServer() throws Exception {
        String url = exposeMonitorOfThePauseAd();

        new AsyncHttpClient().sendExpose(url, "1", "0", "uuid-1", new AdValue());

        assertTrue(waitForRequest("GET /lelemore/monitor/expose?adPuttingId=9201"));
    }

    @Test
    public void getHandsTheAnswerToItsHandler() throws Exception {
        final AtomicInteger status = new AtomicInteger();
        final AtomicReference<String> body = new AtomicReference<>();
        new AsyncHttpClient().sendGet("http://" + server.host() + "/lelemore/monitor/click?adPuttingId=7",
                null, true, new IResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String data) {
                        status.set(statusCode);
                        body.set(data);
                    }

                    @Override
                    public void onFailure(int statusCode, String message) {
                        status.set(statusCode);
                    }
                });

        assertTrue(waitForRequest("GET /lelemore/monitor/click?adPuttingId=7"));
        for (int i = 0; i < 600 && body.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(200, status.get());
        assertEquals("7", new JSONObject(body.get()).getString("adPuttingId"));
    }

    @Test
    public void getHandsAnErrorStatusAndBodyToItsHandler() throws Exception {
        final AtomicInteger status = new AtomicInteger();
        final AtomicReference<String> body = new AtomicReference<>();
        new AsyncHttpClient().sendGet("http://" + server.host() + "/lelemore/monitor/none", null, true,
                new IResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String data) {
                    }

                    @Override
                    public void onFailure(int statusCode, String message) {
                        body.set(message);
                        status.set(statusCode);
                    }
                });

        for (int i = 0; i < 600 && status.get() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(404, status.get());
        assertEquals("no data file for /lelemore/monitor/none\n", body.get());
    }
}
