package app.event.http;

import com.lib.trans.event.task.HttpTaskParams;

public class HttpRequestTask extends BaseTask<HttpTaskParams, HttpTaskResult> {
    @Override
    public HttpTaskResult doTask(HttpTaskParams params) {
        HttpTaskResult taskResult = new HttpTaskResult();
        // An unknown request type leaves the response null, and parse then fails.
        taskResult.parse(new HttpRequestRunner().doTask(params));
        return taskResult;
    }
}
