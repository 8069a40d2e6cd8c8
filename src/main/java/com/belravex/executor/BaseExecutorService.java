/*
 * Lazily creates and hands out three shared executors: a cached pool, a bounded
 * BaseThreadPoolExecutor built from the default configuration, and a single-thread executor. Each
 * getter tests its field, then tests it again while holding the class lock. Concurrent first
 * callers therefore create one instance per getter. Later calls return the stored instance without
 * taking the lock.
 */
package com.belravex.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseExecutorService {
    /**
     * Stays null until getCachedThreadPool first runs, and the getter hands this instance to every
     * later caller.
     */
    public static ExecutorService cachedExecutorService = null;
    public static ExecutorService baseThreadPoolExecutorService = null;
    public static ExecutorService singleThreadExecutorService = null;

    public static ExecutorService getCachedThreadPool() {
        if (cachedExecutorService == null) {
            // All three getters lock on the class object, so first-time creation of any one pool
            // blocks the others' first-time creation.
            synchronized (BaseExecutorService.class) {
                if (cachedExecutorService == null)
                    cachedExecutorService = Executors.newCachedThreadPool();
            }
        }
        return cachedExecutorService;
    }

    public static ExecutorService getMiniThreadPoolExecutor() {
        if (baseThreadPoolExecutorService == null) {
            synchronized (BaseExecutorService.class) {
                if (baseThreadPoolExecutorService == null) {
                    // The Builder's defaults give 8 core threads, 16 maximum, a 60000 ms
                    // keep-alive, a 64-slot queue and caller-runs rejection, so this pool is
                    // bounded unlike the cached one.
                    BaseThreadPoolExecutorConfiguration configuration = new BaseThreadPoolExecutorConfiguration.Builder().build();
                    baseThreadPoolExecutorService = new BaseThreadPoolExecutor(configuration.corePoolSize, configuration.maximumPoolSize, configuration.keepAliveTime, configuration.unit, configuration.workQueue, configuration.handler);
                }
            }
        }
        return baseThreadPoolExecutorService;
    }

    public static ExecutorService getSingleThreadExecutor() {
        if(singleThreadExecutorService == null){
            synchronized (BaseExecutorService.class) {
                if(singleThreadExecutorService == null){
                    singleThreadExecutorService = Executors.newSingleThreadExecutor();
                }
            }
        }
        return singleThreadExecutorService;
    }
}
