/*
 * A TaskPool task that sends the event's HTTP request, turns the response into a JsonResult and
 * reports it to the event's feedback. run does the request on a pool thread, and the delivery
 * calls onResult afterwards. The event status is set to 1 when run starts, and to 2 when the
 * result is reported or a pause check is made.
 */
package app.event.queue;

import com.lib.trans.event.EventParams;
import com.lib.trans.event.queue.Result;
import com.lib.trans.event.queue.Task;

import app.event.http.BaseTask;
import app.event.http.HttpRequestRunner;
import app.event.http.HttpResult;
import app.event.http.JsonResult;

public class HttpMultiWork extends Task<EventParams, JsonResult<?>> {
    public static final String TAG = "MultiWork";
    public static final int HTTP_OK = 200;
    public EventParams inputs;

    public HttpMultiWork(Result.ErrorListener errorListener) {
        super(errorListener);
    }

    @Override
    public String getKey() {
        // The event id is the key, so inputs must be set before the pool asks for it.
        return inputs.getEventId();
    }

    @Override
    public boolean isPaused() {
        // Each call sets the event status to 2 whatever the pause state. The dispatcher checks
        // this before running, and run then sets the status to 1.
        if (inputs != null) {
            inputs.setEventStatus(2);
        }
        return super.isPaused();
    }

    @Override
    public void setInputs(EventParams inputs) {
        this.inputs = inputs;
    }

    @Override
    public EventParams getInputs() {
        return inputs;
    }

    @Override
    public JsonResult<?> run() throws Exception {
        if (inputs != null) {
            inputs.setEventStatus(1);
        }
        HttpResult httpResult = new HttpRequestRunner().doTask(inputs.getHttpTaskParams());
        JsonResult result;
        // A status other than 200 skips parsing: the result carries only the code and message,
        // with null data.
        if (httpResult.getStatusCode() != HTTP_OK) {
            result = new JsonResult<>();
            result.statusCode = httpResult.getStatusCode();
            result.message = httpResult.getMessage();
        } else {
            // a successful response is handed to the event's parser task (a NullRunner, which reads
            // an HttpResult)
            result = (JsonResult) ((BaseTask) inputs.getParserTask()).doTask(httpResult);
        }
        return result;
    }

    @Override
    public void onResult(JsonResult<?> result) {
        // This pause check, and the one the delivery makes just before, both set the status to 2.
        if (isPaused()) {
            if (inputs != null) {
                inputs.setEventStatus(2);
            }
            return;
        }
        if (inputs.getFeedback() == null) {
            return;
        }
        // A 200 status reports success with the parsed data; any other status reports its message
        // as a failure.
        if (HTTP_OK == result.statusCode) {
            inputs.getFeedback().processFeedback(inputs.getType(), "success", true, result.data);
        } else {
            inputs.getFeedback().processFeedback(inputs.getType(), result.message, false, result.data);
        }
        inputs.setEventStatus(2);
    }
}
