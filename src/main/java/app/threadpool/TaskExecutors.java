package app.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The two priority pools that PriorityRunnableFuture hands its tasks to: the primary one for
 * priorities 0 to 6, the secondary one for the rest.
 */
public class TaskExecutors {
    public static ExecutorService primaryExecutor;
    public static ExecutorService secondaryExecutor;

    public static synchronized ExecutorService getPrimaryExecutor() {
        if (primaryExecutor == null) {
            primaryExecutor = new PriorityThreadPool(4, Executors.defaultThreadFactory());
        }
        return primaryExecutor;
    }

    public static synchronized ExecutorService getSecondaryExecutor() {
        if (secondaryExecutor == null) {
            secondaryExecutor = new PriorityThreadPool(2, Executors.defaultThreadFactory());
        }
        return secondaryExecutor;
    }
}
