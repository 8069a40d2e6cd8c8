/*
 * Loads plugins from the resolved config. If that fails, it retries with the config file read
 * afresh and then deletes that file. After a successful load it runs a DeletePluginTask through
 * AppConfigManager, and the listener logs and reports every load state.
 */
package app.config.task;

import app.host.plugin.config.AppConfigManager;
import app.config5.PluginUtils;
import app.event.http.PipelineStep;
import com.jigsaw.loader.PluginApi;
import com.jigsaw.loader.core.LoadListener;
import com.lib.service.ServiceManager;

public class LoadPluginTask extends PipelineStep {
    public static final String TASK_TAG = "LoadPluginTask";

    @Override
    public <Params> void inputs(Params params) {

    }

    @Override
    public <TResult> TResult outputs() {
        return null;
    }

    @Override
    public boolean doTask() {
        long startTime = System.currentTimeMillis();
        // resolveConfig may return the cached text; loadConfig rereads the file, and
        // clearConfigFile deletes it whether or not the retry worked.
        boolean result = PluginApi.loadPlugins(AppConfigManager.getInstance().resolveConfig(), loadListener);
        if(!result){
            result = PluginApi.loadPlugins(AppConfigManager.getInstance().loadConfig(), loadListener);
            AppConfigManager.getInstance().clearConfigFile();
        }
        long usingTime = System.currentTimeMillis() - startTime;
        String message = "load total time: " + usingTime;

        // The delete step runs only after one of the two loads succeeded.
        if(result)
            AppConfigManager.getInstance().deletePlugins();
        return result;
    }

    public LoadListener loadListener = new LoadListener() {
        @Override
        public void beforeLoad() {

        }

        @Override
        public void afterLoad() {

        }

        // Publishes the error name and forwards ext, error and message to the load report.
        @Override
        public void loadState(String ext, LoadError loadError, String message) {
            ServiceManager.getLogService().publish(TASK_TAG, loadError.name());
            PluginUtils.reportPluginLoadResult(ext, loadError, message);
        }
    };
}
