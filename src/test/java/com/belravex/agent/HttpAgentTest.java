package com.belravex.agent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.log2.LogcatLogService;
import com.lib.service.ServiceManager;
import stubs.server.StubServer;

/**
 * The player's local HTTP agent: a playlist on the (stub) server is asked for through the agent's
 * loopback address; the agent answers it with its segments pointed back at itself, and serves a
 * segment's bytes from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpAgentTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // the log service that the App registers at start
        ServiceManager.registerService(ServiceManager.SERVICE_LOG, new LogcatLogService());
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void servesPlaylistAndSegmentsOnLoopback() throws Exception {
        HttpAgent agent = HttpAgent.getInstance();
        assertTrue(agent.start(0));
        String upstream = "http://" + server.host() + "/media/agent/demo.m3u8";

        String local = agent.getAgentUrl(upstream, null, new HashMap<String, String>());
        assertTrue(local, local.startsWith("http://127.0.0.1:" + agent.mBindPort + "/?Action=agent"));

        String playlist = new String(get(local), "UTF-8");
        assertTrue(playlist, playlist.startsWith("#EXTM3U"));
        List<String> segments = new ArrayList<>();
        for (String line : playlist.split("\n")) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                segments.add(line.trim());
            }
        }
        assertEquals(2, segments.size());
        assertTrue(segments.get(0), segments.get(0).startsWith(agent.urlPrefix) && segments.get(0).contains("curExt=ts"));

        byte[] expected = Files.readAllBytes(new File(server.dataDir(), "media/agent/seg1.ts").toPath());
        assertArrayEquals(expected, get(segments.get(1)));
    }

    @Test
    public void rangeOfALocalFileStartsAtItsFirstByte() throws Exception {
        HttpAgent agent = HttpAgent.getInstance();
        assertTrue(agent.start(0));
        File file = new File(server.dataDir(), "media/agent/seg1.ts");
        byte[] all = Files.readAllBytes(file.toPath());
        String local = agent.getAgentUrl(file.getAbsolutePath(), null, new HashMap<String, String>());

        HttpURLConnection c = (HttpURLConnection) new URL(local).openConnection();
        c.setRequestProperty("Range", "bytes=100-");
        assertEquals(206, c.getResponseCode());
        assertEquals("bytes 100-" + (all.length - 1) + "/" + all.length, c.getHeaderField("Content-Range"));
        try (InputStream in = c.getInputStream()) {
            assertArrayEquals(Arrays.copyOfRange(all, 100, all.length), in.readAllBytes());
        }
    }
}
