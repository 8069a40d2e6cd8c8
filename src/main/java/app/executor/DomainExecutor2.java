/*
 * Supplies one shared ExecutorService, built lazily with a logging rejection handler, or replaced
 * wholesale through setExecutor.
 */
package app.executor;

import app.util2.BiLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DomainExecutor2 {
    
    public static final String TAG = "DomainExecutor";

    public static ExecutorService executor;

    /**
     * The unsynchronized null test is only a fast path; initExecutor tests again under the class
     * lock.
     */
    public static ExecutorService getExecutor() {
        if (executor == null) {
            initExecutor();
        }
        return executor;
    }

    public static synchronized void initExecutor() {
        if (executor == null) {
            RejectedExecutionHandler rejectHandler = new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    BiLog.error(TAG, "rejectedExecution :: " + r);
                }
            };
            // Core 2, maximum 8, 1-second keep-alive. With an unbounded LinkedBlockingQueue,
            // ThreadPoolExecutor adds threads past the core only when the queue is full, so it
            // stays at 2 threads. Rejection then occurs only after shutdown, and the rejected task
            // is just logged.
            executor = new ThreadPoolExecutor(2, 8, 1, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), rejectHandler);
        }
    }

    /**
     * 外部供特别处理线程的执行
     */
    public static void setExecutor(ExecutorService exec) {
        // Passing null makes the next getExecutor build the default pool again.
        executor = exec;
    }

}
