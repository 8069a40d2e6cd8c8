/*
 * Lazily creates one shared thread pool for background work, such as DnsUtil's DNS reading.
 */
package com.dradavex.thread;

import com.dradavex.util.DomainLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DomainExecutor {

    public static final String TAG = "DomainExecutor";
    public static ExecutorService mThreadPool;

    /**
     * This check takes no lock; init checks again under the class lock so that racing callers
     * still create one pool.
     */
    public static ExecutorService getExecutor(){
        if(mThreadPool == null){
            init();
        }
        return mThreadPool;
    }

    public static synchronized void init(){
        if(mThreadPool == null){
            RejectedExecutionHandler rejectedExecutionHandler = new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    DomainLog.e(TAG, "rejectedExecution :: " + r);
                }
            };
            // With an unbounded queue, the pool never grows past its 2 core threads, and further
            // tasks wait in the queue. A task that is rejected, for example after shutdown, is
            // only logged and never runs.
            mThreadPool = new ThreadPoolExecutor(
                    2,
                    8,
                    1,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    rejectedExecutionHandler);
        }
    }
}
