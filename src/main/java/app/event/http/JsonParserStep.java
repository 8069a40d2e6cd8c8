package app.event.http;

public class JsonParserStep extends PipelineStep {
    public HttpTaskResult mHttpTaskResult;
    public JsonResult mJsonResult;

    @Override
    public <Params> void inputs(Params input) {
        // the request step before it (DomainLinkedTask) gives the HttpResult of the call
        mHttpTaskResult = new HttpTaskResult();
        mHttpTaskResult.parse((HttpResult) input);
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) mJsonResult;
    }

    @Override
    public boolean doTask() {
        // Always returns false, so a pipeline stops at this step and its output is null.
        return false;
    }
}
