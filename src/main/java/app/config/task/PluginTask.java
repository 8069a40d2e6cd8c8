/*
 * Base step for the upgrade pipeline: inputs stores the shared PluginParams, each subclass's
 * doTask fills it, and outputs hands the same object on.
 */
package app.config.task;

import app.event.http.PipelineStep;
import com.quadarix.android.config.modle.PluginParams;

public class PluginTask extends PipelineStep {

    public PluginParams params;

    @Override
    public <Params> void inputs(Params p) {
        this.params = (PluginParams) p;
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) params;
    }

    @Override
    public boolean doTask() {
        return false;
    }
}
