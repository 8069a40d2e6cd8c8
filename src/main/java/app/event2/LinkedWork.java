/*
 * A TaskPool task that runs the event's pipeline steps in order, feeding each step's output into
 * the next, and reports the last output to the event's feedback. run and onResult share the
 * success flag, so the feedback gets the result of the last step that ran.
 */
package app.event2;

import com.lib.trans.event.EventParams;
import com.lib.trans.event.queue.Result;
import com.lib.trans.event.queue.Task;

import app.event.http.PipelineStep;

import java.util.List;

public class LinkedWork extends Task<EventParams, Object> {
    public EventParams params;
    public boolean success = false;

    public LinkedWork(Result.ErrorListener errorListener) {
        super(errorListener);
    }

    @Override
    public void setInputs(EventParams params) {
        this.params = params;
    }

    @Override
    public String getKey() {
        return params.getEventId();
    }

    @Override
    public boolean isPaused() {
        // As in HttpMultiWork, each check sets the event status to 2 before deferring to the base
        // class.
        if (params != null)
            params.setEventStatus(2);
        return super.isPaused();
    }

    @Override
    public Object run() throws Exception {
        if (params != null) {
            params.setEventStatus(1);
        }

        // An empty step list returns null and leaves success false.
        List<PipelineStep> list = params.getTasks();
        Object output = null;
        //输入参数
        Object input = params.getInputs();
        // The first step gets the event inputs and later steps get the previous output. A step
        // that returns false stops the chain, and its own output is returned. With three steps
        // where the second fails, the third never runs and the result is step two's output.
        for (int i = 0; i < list.size(); i++) {
            PipelineStep task = list.get(i);
            if (i > 0) {
                task.inputs(output);
            } else {
                task.inputs(input);
            }
            success = task.doTask();
            //一直传递结果，第一个不变
            output = task.outputs();
            if (!success)
                break;
        }

        return output;
    }

    @Override
    public void onResult(Object result) {
        if (isPaused()) {
            if (params != null)
                params.setEventStatus(2);
            return;
        }
        if (params.getFeedback() == null) {
            return;
        }
        // The message is empty, and the success value comes from the last step that ran.
        params.getFeedback().processFeedback(params.getType(), "", success, result);
        params.setEventStatus(2);
    }

    @Override
    public EventParams getInputs() {
        return params;
    }
}
