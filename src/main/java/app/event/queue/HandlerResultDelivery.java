/*
 * Hands task outcomes to an Executor, by default one that posts to an Android Handler. Each post
 * wraps the task and its Result in a DeliveryRunnable. On the executor's thread, that runnable
 * skips paused tasks, sends success to onResult and failure to notifyError, then calls finish and
 * an optional callback.
 */
package app.event.queue;

import android.os.Handler;

import com.lib.trans.event.queue.Result;
import com.lib.trans.event.queue.ResultDelivery;
import com.lib.trans.event.queue.Task;

import java.util.concurrent.Executor;

public class HandlerResultDelivery implements ResultDelivery {
    public final Executor poster;

    public HandlerResultDelivery(final Handler handler) {
        this.poster = new Executor() {
            @Override
            public void execute(Runnable runnable) {
                handler.post(runnable);
            }
        };
    }

    @Override
    public void postError(Task<?, ?> task, Throwable e) {
        // The error is wrapped in a failed Result so it goes through the same runnable as a
        // success.
        Result result = Result.ofError(e);
        poster.execute(new DeliveryRunnable(task, result, null));
    }

    @Override
    public void postResult(Task<?, ?> task, Result<?> result) {
        postResult(task, result, null);
    }

    @Override
    public void postResult(Task<?, ?> task, Result<?> result, Runnable runnable) {
        poster.execute(new DeliveryRunnable(task, result, runnable));
    }

    public HandlerResultDelivery(Executor executor) {
        poster = executor;
    }

    public class DeliveryRunnable implements Runnable {
        public final Task task;
        public final Result result;
        public final Runnable callback;

        public DeliveryRunnable(Task task, Result result, Runnable callback) {
            this.task = task;
            this.result = result;
            this.callback = callback;
        }

        @Override
        public void run() {
            // A task paused before delivery is finished without onResult or notifyError, and the
            // callback is not run.
            if (task.isPaused()) {
                task.finish();
                return;
            }
            if (result.isSuccess()) {
                // The task is marked delivered before onResult runs.
                task.markDelivered();
                task.onResult(result.value);
            } else {
                task.notifyError(result.error);
            }
            // finish runs for both success and error, and before the callback.
            task.finish();
            Runnable callback = this.callback;
            if (callback != null) {
                callback.run();
            }
        }
    }
}
