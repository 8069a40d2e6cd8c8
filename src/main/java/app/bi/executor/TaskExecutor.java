/*
 * Holds one shared fixed pool of eight threads for config tasks. dispatch wraps EventParams in an
 * EventDispatchTask, and execute accepts any Runnable for the same pool. When all eight threads
 * are busy, further tasks wait in the pool's queue.
 */
package app.bi.executor;

import app.bi.dispatch.EventDispatchTask;

import com.bi.config.event.EventParams;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务执行器
 */
public class TaskExecutor {
    public static final int MAX_CONNECTIONNUM = 8;

    public static TaskExecutor instance;
    public ExecutorService executor;

    public TaskExecutor() {
        executor = Executors.newFixedThreadPool(MAX_CONNECTIONNUM);
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /**
     * Returns at once; the task runs later on a pool thread, so any feedback arrives on that
     * thread.
     */
    public void dispatch(EventParams params) {
        EventDispatchTask task = new EventDispatchTask(params);
        executor.execute(task);
    }
}
