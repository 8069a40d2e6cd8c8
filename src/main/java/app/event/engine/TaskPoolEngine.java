/*
 * Runs events on a TaskPool whose results are posted to the Android main thread through
 * HandlerResultDelivery. addWork queues one HttpMultiWork, and addLinkWork queues a LinkedWork
 * that chains the event's pipeline steps. Both work types return the event id from getKey, and
 * that id is what removeWork passes to cancelByKey. The pool is started in the constructor, so
 * each instance owns a running pool until stop is called.
 */
package app.event.engine;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lib.trans.event.EventParams;
import com.lib.trans.event.adapter.WorkEngine;
import com.lib.trans.event.queue.Result;
import com.lib.trans.event.queue.Task;
import com.lib.trans.event.queue.TaskPool;

import app.event.queue.HandlerResultDelivery;
import app.event.queue.HttpMultiWork;
import app.event2.LinkedWork;

public class TaskPoolEngine implements WorkEngine {
    public TaskPool taskPool;

    public TaskPoolEngine() {
        // Results handed to this delivery are run through a Handler on the main looper.
        this.taskPool = new TaskPool(new HandlerResultDelivery(new Handler(Looper.getMainLooper())));
        this.taskPool.start2();
        // The listener ignores both add and remove events.
        this.taskPool.addListener(new TaskPool.TaskPoolListener<Object, Object>() {
            @Override
            public void onAdd(Task<Object, Object> task, int taskCount) {

            }

            @Override
            public void onRemove(Task<Object, Object> task, int taskCount) {

            }
        });
    }

    @Override
    public void addLinkWork(final EventParams params) {
        // On failure the message is logged, falling back to a fixed text when it is empty. If the
        // event has a feedback, that feedback is told of the failure and the event status is set
        // to 2, the same value the works set once they report.
        final LinkedWork linkedWork = new LinkedWork(new Result.ErrorListener() {
            @Override
            public void onError(Throwable throwable) {
                String msg = "LinkedWork error...";
                if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                    msg = throwable.getMessage();
                }
                Log.e("TaskPoolEngine", msg);
                if (params != null && params.getFeedback() != null) {
                    params.getFeedback().processFeedback(params.getType(), "Task error........", false, null);
                    params.setEventStatus(2);
                }
            }
        });
        linkedWork.setInputs(params);
        this.taskPool.addTask(linkedWork);
    }

    @Override
    public void addWork(EventParams params) {
        // Errors from this work are dropped; its feedback is only given through onResult.
        HttpMultiWork multiWork = new HttpMultiWork(new Result.ErrorListener() {
            @Override
            public void onError(Throwable throwable) {
            }
        });
        multiWork.setInputs(params);
        this.taskPool.addTask(multiWork);
    }

    @Override
    public void removeWork(EventParams params) {
        // params must be non-null, since its event id is read here.
        this.taskPool.cancelByKey(params.getEventId());
    }

    @Override
    public void stop() {
        this.taskPool.stop();
    }
}
