package app.common2;

import app.event.http.PipelineStep;

public abstract class NoOpHttpTask extends PipelineStep {

    @Override
    public <TResult> TResult outputs() {
        return null;
    }

    @Override
    public <Params> void inputs(Params mParams) {
    }
}
