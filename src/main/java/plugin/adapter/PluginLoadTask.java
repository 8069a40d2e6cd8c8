/*
 * Pipeline step that loads one plugin through PluginApi. inputs takes the plugin name, doTask
 * starts the load with the listener, and loadState fills a LoadResult that outputs returns.
 * outputs gives null until loadState has run.
 */
package plugin.adapter;

import com.jigsaw.loader.PluginApi;
import com.jigsaw.loader.core.LoadListener;

import app.event.http.PipelineStep;

public class PluginLoadTask extends PipelineStep {
    public String pluginName;
    public LoadResult result;

    @Override
    public <Params> void inputs(Params params) {
        pluginName = (String) params;
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) result;
    }

    public LoadListener listener = new LoadListener() {
        @Override
        public void beforeLoad() {

            String msg = "load plugin: " + pluginName;
        }

        @Override
        public void afterLoad() {
            String msg = "load plugin end: " + pluginName;
        }

        @Override
        public void loadState(String pluginName, LoadListener.LoadError error, String message) {
            // A new result on each call; success is true only for SUCCESS, while error and message
            // are copied for every case.
            result = new LoadResult();
            switch (error) {
                case SUCCESS:
                    result.success = true;
                    break;
            }

            result.error = error;
            result.message = message;
        }
    };

    public class LoadResult {
        public LoadListener.LoadError error;
        public boolean success = false;
        public String message = "";
    }

    @Override
    public boolean doTask() {
        PluginApi.loadPlugin(pluginName, listener);

        // Returns true whatever the load outcome; the outcome travels only in result.
        return true;
    }
}
