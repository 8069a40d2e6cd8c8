package com.calbetra.m3u8Proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import com.calbetra.m3u8Proxy.playlist.HlsPlaylistParser;
import com.quadarix.android.App;

import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * The local m3u8 proxy: the manifest's PlayerProxyService starts it; a player's address
 * (PlayerProxyClient.getLocalURL, as DnaPlayer asks for it) points at loopback, where the proxy
 * serves the playlist and its segments that it fetches from the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class PlayerProxyServiceTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void servesThePlaylistAndSegmentsOnLoopback() throws Exception {
        StubServer server = StubServer.get();
        server.pointProgram();
        Robolectric.buildService(PlayerProxyService.class).create().startCommand(0, 1);
        // the server binds on a pool thread; until then getLocalURL hands out the origin itself
        for (int i = 0; i < 300 && LocalServer.SERVER == null; i++) {
            Thread.sleep(100);
        }
        String origin = "http://" + server.host() + "/media/agent/demo.m3u8";
        String local = PlayerProxyClient.getPlayerProxyClient().getLocalURL(origin, true, new ConcurrentHashMap<>(), false);
        assertTrue(local, local.startsWith("http://127.0.0.1:" + ProxyConfig.PROXY_LOCAL_PORT + "/"));

        String playlist = null;
        for (int i = 0; i < 300 && playlist == null; i++) {
            try {
                playlist = new String(get(local));
            } catch (java.net.ConnectException notListeningYet) { // the server starts on a pool thread
                Thread.sleep(100);
            }
        }
        List<String> segments = new ArrayList<>();
        for (String line : playlist.split("\n")) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                segments.add(line);
            }
        }
        assertEquals(2, segments.size());
        File data = new File(server.dataDir(), "media/agent");
        for (int i = 0; i < 2; i++) {
            assertTrue(segments.get(i), segments.get(i).startsWith("http://127.0.0.1:" + ProxyConfig.PROXY_LOCAL_PORT + "/"));
            assertArrayEquals(Files.readAllBytes(new File(data, "seg" + i + ".ts").toPath()), get(segments.get(i)));
        }
        assertTrue(server.requests().toString(), server.requests().contains("GET /media/agent/seg1.ts"));
        // the proxy keeps the parsed playlist under the key of the address it gave out
        HlsMediaPlaylist cached = M3u8Data.getHlsMediaPlaylist(M3u8Data.findKey(origin));
        assertEquals(2, cached.getSegments().size());
    }

    @Test
    public void aLivePlaylistAskedForAgainKeepsItsSegments() throws Exception {
        String origin = "http://127.0.0.1/live/channel.m3u8";
        String live = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:100\n"
                + "#EXTINF:10,\nseg100.ts\n#EXTINF:10,\nseg101.ts\n";
        int key = 900001;
        M3u8Data.addM3u8(key, false, null, origin, 0, 0, null);
        HlsMediaPlaylist playlist = (HlsMediaPlaylist) new HlsPlaylistParser().parse(Uri.parse(origin),
                new ByteArrayInputStream(live.getBytes()), null, key, -1);
        M3u8Data.updatePlaylist(key, playlist, null);
        assertEquals(2, M3u8Data.getPlaylistSize(key));
        // the same live address again: its entry is made anew and keeps the playlist it had
        M3u8Data.addM3u8(key, false, null, origin, 0, 0, null);
        assertEquals(2, M3u8Data.getPlaylistSize(key));
        assertEquals(100, M3u8Data.getStartMediaSequence(key));
    }

    static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
