/*
 * A background thread that takes tasks from a blocking queue and hands each one to an executor,
 * wrapped in a TaskRunnable with the result delivery. Paused tasks are finished without running.
 * Tasks taken after the executor shuts down are dropped without finish. quit sets the flag before
 * interrupting, so the interrupted take ends the loop.
 */
package app.event.queue;

import com.lib.trans.event.queue.ResultDelivery;
import com.lib.trans.event.queue.Task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;

public final class TaskDispatcher extends Thread {
    public volatile boolean quit = false;
    public final BlockingQueue<Task<?, ?>> queue;
    public final ExecutorService executor;
    public final ResultDelivery delivery;

    public TaskDispatcher(BlockingQueue<Task<?, ?>> queue, ExecutorService executor, ResultDelivery delivery) {
        this.queue = queue;
        this.executor = executor;
        this.delivery = delivery;
    }

    public void quit() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        // 10 is Android's background thread priority, below the default.
        android.os.Process.setThreadPriority(10);
        while (true) {
            try {
                while (true) {
                    Task task = queue.take();
                    if (task.isPaused()) {
                        task.finish();
                        continue;
                    }
                    // A task taken while the executor is shut down is neither run nor finished.
                    if (!executor.isShutdown()) {
                        executor.execute(new TaskRunnable(task, delivery));
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt without quit set is swallowed, and the thread goes back to waiting
                // on the queue.
                if (quit) {
                    return;
                }
            }
        }
    }
}
