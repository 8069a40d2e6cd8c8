/*
 * A Runnable that logs the pool's size, core size, active, completed and total task counts and its
 * shutdown state every intervalSeconds seconds until stop is called. It loops on the thread that
 * runs it.
 */
package app.event.queue;

import com.lib.service.ServiceManager;

import java.util.concurrent.ThreadPoolExecutor;

public class TaskMonitor implements Runnable {
    public boolean running = true;
    public ThreadPoolExecutor executor;
    public int intervalSeconds;

    public TaskMonitor(ThreadPoolExecutor executor, int intervalSeconds) {
        this.executor = executor;
        this.intervalSeconds = intervalSeconds;
    }

    public void stop() {
        running = false;
    }

    @Override
    public void run() {
        // stop is noticed only after the current sleep ends, so it can take up to one interval.
        while (running) {
            ServiceManager.getLogService()
                    .develop("TaskMonitor",
                    String.format("[monitor] [%d/%d] Active: %d, Completed: %d, Task: %d, isShutdown: %s, isTerminated: %s",
                    Integer.valueOf(executor.getPoolSize()), Integer.valueOf(executor.getCorePoolSize()),
                    Integer.valueOf(executor.getActiveCount()), Long.valueOf(executor.getCompletedTaskCount()),
                    Long.valueOf(executor.getTaskCount()), Boolean.valueOf(executor.isShutdown()),
                    Boolean.valueOf(executor.isTerminated())));
            try {
                // The interval is in seconds, for example 5 sleeps 5000 ms. An interrupt is
                // printed and the loop keeps going, so only stop ends it.
                Thread.sleep(intervalSeconds * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
