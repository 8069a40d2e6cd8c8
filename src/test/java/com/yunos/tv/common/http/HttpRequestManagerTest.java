package com.yunos.tv.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The async requests against a server on this machine that answers 404 with an error page.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestManagerTest {

    private HttpServer server;
    private String url;
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile String result;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "not found".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/page";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void fail(IOException e) {
        result = "failure " + ((HttpRequestManager.HttpRequestFailReason) e.getCause()).getCode();
        done.countDown();
    }

    @Test
    public void anErrorStatusReachesTheStringCallbackAsFailure() throws Exception {
        HttpRequestManager.enqueueString(new OkHttpClient(), url, null, new HttpRequestManager.HttpContentCallback() {
            public void onSuccess(String url, String responseContent) {
                result = "success " + responseContent;
                done.countDown();
            }

            public void onFailure(String url, IOException e) {
                fail(e);
            }
        });

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("failure 404", result);
    }

    @Test
    public void anErrorStatusReachesTheReaderCallbackAsFailure() throws Exception {
        HttpRequestManager.enqueueReader(new OkHttpClient(), url, null, new HttpRequestManager.HttpReaderCallback() {
            public void onSuccess(String url, Reader reader) throws IOException {
                reader.close();
                result = "success";
                done.countDown();
            }

            public void onFailure(String url, IOException e) {
                fail(e);
            }
        });

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("failure 404", result);
    }
}
