package com.calbetra.m3u8Proxy.p2pvideocache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Threads of the proxy kept apart from ThreadPool, so that its tasks do not wait behind others.
 */
public class P2PThreadPool {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
