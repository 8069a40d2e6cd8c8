/*
 * Provides one shared thread pool for background work, built lazily under the class lock on the
 * first getExecutor call. shutdownExecutor tears it down, after which the next getExecutor call
 * builds a fresh pool.
 */
package app.common3;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PlayerExecutor {

    public static ThreadPoolExecutor executor;

    public static ThreadPoolExecutor getExecutor() {

        if (executor == null) {
            synchronized (PlayerExecutor.class) {
                if (executor == null) {
                    // The queue is unbounded, so tasks beyond three running ones wait in it and
                    // the pool never grows toward six; threads above the core count would end
                    // after 10 idle seconds.
                    executor = new ThreadPoolExecutor(
                            3,
                            6,
                            10L, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(),
                            new ThreadFactory() {
                                @Override
                                public Thread newThread(Runnable runnable) {
                                    // Thread names carry the runnable's hash code.
                                    return new Thread(runnable, "aliplayer_" + runnable.hashCode());
                                }
                            });
                }
            }
        }
        return executor;
    }

    public static void shutdownExecutor() {
        if (executor != null) {
            // shutdown lets queued and running tasks finish but rejects new ones; clearing the
            // field makes the next getExecutor create a new pool.
            executor.shutdown();
            executor = null;
        }
    }

}
