/*
 * Pipeline step that asks the plugin loader to delete plugins and always returns true; it takes no
 * input and gives no output.
 */
package app.config.task;

import app.event.http.PipelineStep;
import com.jigsaw.loader.PluginApi;

public class DeletePluginTask extends PipelineStep {

    @Override
    public boolean doTask() {
        PluginApi.deletePlugin();
        return true;
    }

    @Override
    public <Params> void inputs(Params params) {

    }

    @Override
    public <TResult> TResult outputs() {
        return null;
    }
}
