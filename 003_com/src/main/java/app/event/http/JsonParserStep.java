package app.event.http;

public class JsonParserStep extends PipelineStep {
    public HttpTaskResult mHttpTaskResult;
    public JsonResult mJsonResult;

    @Override
    public <Params> void inputs(Params input) {
        mHttpTaskResult = (HttpTaskResult) input;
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
