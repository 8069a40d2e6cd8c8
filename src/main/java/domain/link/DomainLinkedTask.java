/*
 * Pipeline step that runs a DomainHttpTask with the params given at construction and, when a next
 * runner is present, feeds the resulting HttpResult into that runner. Without a next runner the
 * raw HttpResult is the output. With one, a first result whose status code is not 200 is copied
 * into the outcome and stops the chain.
 */
package domain.link;

import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.HttpTaskParams;

import app.event.http.HttpResult;
import app.event.http.NullRunner;
import app.event.http.JsonResult;
import app.event.http.PipelineStep;

public class DomainLinkedTask extends PipelineStep {
    private static final String TAG="DomainLinkedTask";
    private HttpTaskParams params;
    private NullRunner nextTask;
    private EventParams.IFeedback feedback;
    private HttpResult firstResult;
    private JsonResult<?> outcome;

    public DomainLinkedTask(HttpTaskParams params) {
        this.params = params;
    }

    public DomainLinkedTask(HttpTaskParams params, NullRunner nextTask, EventParams.IFeedback feedback) {
        this.params = params;
        this.nextTask = nextTask;
        this.feedback = feedback;
    }

    /**
     * Ignored, because the params come from the constructor.
     */
    @Override public <Params> void inputs(Params params) {
    	
    }

    @Override public boolean doTask() {
    	ServiceManager.getLogService().publish(TAG,"DomainLinkedTask  doTasks");
        DomainHttpTask dataTask = new DomainHttpTask();
        firstResult = dataTask.doTask(params);
        if(nextTask == null) {
            return true;
        }
        outcome = new JsonResult<Object>();
        if(firstResult.getStatusCode() != 200) {
            outcome.statusCode = firstResult.getStatusCode();
            outcome.message = firstResult.getMessage();
            return false;
        }
        outcome = nextTask.doTask(firstResult);
        return true;
    }

    @Override public <TResult> TResult outputs() {
        // outcome is null whenever no next runner was given, so this log also fires on the plain
        // path.
        if (null == outcome) {
        	ServiceManager.getLogService().publish(TAG,"result is null" + ", mFreedBacK:" + this.feedback);
        }
        if(nextTask == null) {
            return (TResult)firstResult;
        }
        // Returns null both for a failed first request and for a next-runner result whose status
        // is not 200.
        if(outcome.statusCode == 200) {
            return (TResult)outcome.data;
        } else {
            return null;
        }
    }
}
