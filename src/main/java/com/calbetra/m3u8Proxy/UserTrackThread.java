package com.calbetra.m3u8Proxy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One background thread that runs the proxy's statistics reports in order, off the serving threads. */
public class UserTrackThread {
    private static final UserTrackThread INSTANCE = new UserTrackThread();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ProxyUserTrack");
        t.setDaemon(true);
        return t;
    });

    public static UserTrackThread getIntance() {
        return INSTANCE;
    }

    public void commit(Runnable task) {
        executor.execute(task);
    }
}
