package app.threadpool;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs a task once after a delay (PriorityRunnableFuture's retry of a rejected task).
 */
public class TaskScheduler {
    public static ScheduledExecutorService scheduler;

    public static synchronized ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit unit) {
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        return scheduler.schedule(task, delay, unit);
    }
}
