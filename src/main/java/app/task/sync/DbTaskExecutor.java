/*
 * Wraps a single DBTasks in a one-element PipelineStep array and passes it to the inherited
 * Requests.execute. The overloads differ only in whether a feedback and a request type are
 * forwarded.
 */
package app.task.sync;

import com.lib.trans.event.EventParams;
import com.zalneren.task.DBTasks;

import app.base.Requests;
import app.event.http.PipelineStep;

public class DbTaskExecutor extends Requests {
    public static void executeTasks(EventParams.IFeedback feedback, DBTasks dbTasks) {
        execute(feedback, new PipelineStep[]{dbTasks});
    }
    public static void executeTasks(DBTasks dbTasks) {
        execute(null, new PipelineStep[]{dbTasks});
    }

    public static void executeTasksForType(EventParams.IFeedback feedback, int requestType, DBTasks dbTasks) {
        // The request type is forwarded to the execute overload that accepts one, together with
        // the feedback.
        execute(feedback, requestType, new PipelineStep[]{dbTasks});
    }
}
