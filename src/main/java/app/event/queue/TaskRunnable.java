/*
 * Runs one queued task on a worker thread and hands its result, or anything it throws, to the
 * ResultDelivery.
 */
package app.event.queue;

import com.lib.trans.event.queue.Result;
import com.lib.trans.event.queue.ResultDelivery;
import com.lib.trans.event.queue.Task;

public final class TaskRunnable implements Runnable {
    public final Task<?, ?> task;
    public final ResultDelivery delivery;

    public TaskRunnable(Task task, ResultDelivery delivery) {
        this.task = task;
        this.delivery = delivery;
    }

    @Override
    public void run() {
        // Priority 10 is Android's background level, so task work yields to the UI thread.
        android.os.Process.setThreadPriority(10);
        try {
            // Skips running tasks that were paused, cancelled or done after dispatch, finishing
            // them without any delivery.
            if (task.isPaused() || task.isCancelled() || task.isFinished()) {
                task.finish();
                return;
            }
            Result<?> result = task.execute();
            delivery.postResult(task, result);
        } catch (Throwable e) {
            delivery.postError(task, e);
        }
    }
}
