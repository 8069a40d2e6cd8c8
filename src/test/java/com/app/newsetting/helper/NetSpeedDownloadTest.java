package com.app.newsetting.helper;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.server.StubServer;

/**
 * The settings' speed test: a file the server has is read to its end and the test finishes;
 * a file it lacks (404) is reported as missing, so the page tries its next address.
 */
public class NetSpeedDownloadTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.get();
    }

    private static String run(String path) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final String[] outcome = {"none"};
        NetSpeedDownload download = new NetSpeedDownload(new NetSpeedDownload.NetSpeedCallBack() {
            public void speed(long speed) {
            }

            public void speedFinish() {
                outcome[0] = "finish";
                done.countDown();
            }

            public void fileNotFound() {
                outcome[0] = "notFound";
                done.countDown();
            }

            public void noNet() {
                outcome[0] = "noNet";
                done.countDown();
            }
        });
        download.start("http://" + server.host() + path);
        done.await(30, TimeUnit.SECONDS);
        return outcome[0];
    }

    @Test
    public void aFileTheServerHasIsReadToTheEnd() throws Exception {
        assertEquals("finish", run("/files/theme_pack.zip"));
    }

    @Test
    public void aMissingFileIsReportedSoTheNextAddressIsTried() throws Exception {
        assertEquals("notFound", run("/files/no_such_speed_file.bin"));
    }
}
