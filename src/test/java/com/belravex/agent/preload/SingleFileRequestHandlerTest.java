package com.belravex.agent.preload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belravex.agent.core.HttpStreamProxy;
import com.belravex.agent.core.RequestInformation;
import com.belravex.agent.http.HTTPHeader;
import com.belravex.agent.http.HTTPRequest;
import com.belravex.agent.preload.cache.MediaData;
import com.belravex.agent.preload.cache.VideoCacheDataPool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.log2.LogcatLogService;
import com.lib.service.ServiceManager;
import stubs.server.StubServer;

/** The preload agent's single-file requests: a range served from the cached file and the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SingleFileRequestHandlerTest {

    @Test
    public void aRangePartlyCachedIsSentWithTheWholeRangesLengthAndRange() throws Exception {
        // the log service that the App registers at start
        ServiceManager.registerService(ServiceManager.SERVICE_LOG, new LogcatLogService());
        StubServer server = StubServer.start(0);
        String url = "http://" + server.host() + "/media/agent/seg0.ts";
        byte[] all = Files.readAllBytes(new File(server.dataDir(), "media/agent/seg0.ts").toPath());
        // the file's first 100 bytes are cached
        File cached = File.createTempFile("single", ".ts");
        Files.write(cached.toPath(), Arrays.copyOf(all, 100));
        MediaData media = new MediaData();
        media.setMediaPath(cached.getPath());
        VideoCacheDataPool.getInstance().addCacheData(url, media);
        try {
            final ByteArrayOutputStream sent = new ByteArrayOutputStream();
            Socket player = new Socket() {
                @Override
                public OutputStream getOutputStream() {
                    return sent;
                }
            };
            RequestInformation request = new RequestInformation(null, null);
            request.realUrl = url;
            request.mHTTPRequest = new HTTPRequest(player, "GET", "/", new ArrayList<HTTPHeader>());
            request.getHttpHeader().put("firstbyte", "50");
            request.getHttpHeader().put("lastbyte", "199");

            new SingleFileRequestHandler(request, new HttpStreamProxy("")).handleSingleFileRequest();

            byte[] response = sent.toByteArray();
            String text = new String(response, StandardCharsets.ISO_8859_1);
            int end = text.indexOf("\r\n\r\n");
            String head = text.substring(0, end).toLowerCase();
            assertArrayEquals(Arrays.copyOfRange(all, 50, 200), Arrays.copyOfRange(response, end + 4, response.length));
            assertTrue(head, head.contains("\r\ncontent-length: 150\r\n"));
            assertTrue(head, head.contains("\r\ncontent-range: bytes 50-199/" + all.length + "\r\n"));
        } finally {
            VideoCacheDataPool.getInstance().removeSingleFileCacheData(url);
            VideoCacheDataPool.getInstance().removeCacheData(url);
            cached.delete();
            server.stop();
        }
    }
}
