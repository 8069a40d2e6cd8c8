package com.app.newsetting.helper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The network speed test of the settings: downloads the test file on its own thread for at most
 * TEST_MILLIS and reports the speed in bytes a second each second and at its end, then that it is
 * finished. A missing file (HTTP 404) and a failed connection are reported as such.
 */
public class NetSpeedDownload {
    public static final long TEST_MILLIS = 10000;

    public interface NetSpeedCallBack {
        void speed(long speed);

        void speedFinish();

        void fileNotFound();

        void noNet();
    }

    public final NetSpeedCallBack callBack;
    public volatile Thread worker;

    public NetSpeedDownload(NetSpeedCallBack callBack) {
        this.callBack = callBack;
    }

    public void start(final String url) {
        stop();
        final Thread thread = new Thread("NetSpeedDownload") {
            @Override
            public void run() {
                test(this, url);
            }
        };
        worker = thread;
        thread.start();
    }

    public void stop() {
        Thread thread = worker;
        worker = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    void test(Thread self, String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                callBack.fileNotFound();
                return;
            }
            InputStream in = conn.getInputStream();
            byte[] buf = new byte[8192];
            long begin = System.currentTimeMillis();
            long mark = begin;
            long bytes = 0;
            int n;
            while (worker == self && (n = in.read(buf)) != -1) {
                bytes += n;
                long now = System.currentTimeMillis();
                if (now - mark >= 1000) {
                    callBack.speed(bytes * 1000 / (now - begin));
                    mark = now;
                }
                if (now - begin >= TEST_MILLIS) {
                    break;
                }
            }
            in.close();
            if (worker == self) {
                callBack.speed(bytes * 1000 / Math.max(1, System.currentTimeMillis() - begin));
                callBack.speedFinish();
            }
        } catch (Exception e) {
            if (worker == self) {
                callBack.noNet();
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
