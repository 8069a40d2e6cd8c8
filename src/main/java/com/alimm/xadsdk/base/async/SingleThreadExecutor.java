/*
 * Runs ad SDK work on a shared pool that normally uses one thread named Ad-SingleThread, so tasks
 * run in submission order; callers go through submit.
 */
package com.alimm.xadsdk.base.async;

import com.alimm.xadsdk.AdSdkManager;

import androidx.annotation.NonNull;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * a simple single thread pool for ads sdk
 * Normally, task can be executed in the same order, for different module.
 */
public class SingleThreadExecutor {
    public static final int QUEUE_CAPACITY = 100;   //waiting  thread queue size
    public static final int KEEP_ALIVE_SECONDS = 60;   //idle thread alive time
    /**
     * Up to 100 tasks wait behind the core thread; a second thread starts only when that queue is
     * full, and then order is no longer kept.
     */
    public static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(1, 2, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(QUEUE_CAPACITY), new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            return new Thread(runnable, "Ad-SingleThread");
        }
    });

    static {
        // Lets the core thread exit after 60 idle seconds too, so an idle pool holds no thread.
        threadPool.allowCoreThreadTimeOut(true);
        // Reached when both threads are busy and 100 tasks wait; the task is dropped and only a
        // tracking event is sent.
        threadPool.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                AdSdkManager.getInstance().getUserTracker().trackEventSimple(19999,
                        "xad_exception", "SingleThreadExecutor", "rejectTask");
            }
        });
    }

    public static void submit(@NonNull Runnable runnable) {
        // Errors from execute, such as a null runnable, are printed rather than thrown to the
        // caller.
        try {
            threadPool.execute(runnable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
