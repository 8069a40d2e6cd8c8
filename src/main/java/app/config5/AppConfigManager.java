/*
 * Locates, reads and deletes the app configuration JSON, which exists both as a bundled asset and
 * as a copy in the private "config" directory, and starts the remote upgrade check.
 * requestAppConfig hands the URL and caller feedback to Requests.getRequest together with a fixed
 * six-step pipeline, so the upgrade, config comparison, plugin comparison, download, validation
 * and finish steps run over the response in that order.
 */
package app.config5;

import android.content.Context;

import app.base.Requests;
import app.config.task.CompareConfigTask;
import app.config.task.ComparePluginTask;
import app.config.task.DownPluginTask;
import app.config.task.FinishUpgradeTask;
import app.config.task.UpgradeTask;
import app.config.task.ValidatePluginTask;
import app.event.http.PipelineStep;
import app.files.FileUtils2;

import com.lib.trans.event.EventParams;

import java.io.File;

public class AppConfigManager {
    public final static String APP_CONFIG = "app_config.json";
    public final static String APP_CONFIG_DOWN_PATH = "down";
    public final static String CURRENT_CONFIG_KEY = "KEY_CONFIG_CURRENT";
    public final static String LAST_CONFIG_KEY = "KEY_CONFIG_LAST";

    public static String getConfigFile(Context context) {
        return FileUtils2.readAsset(context, APP_CONFIG);
    }

    public static String getConfigPathInDir(Context context) {
        return FileUtils2.readDirFile(context, "config", APP_CONFIG);
    }

    public static void deleteConfigFile(Context context) {
        // Targets the same private-directory file that getConfigPathInDir reads and
        // PluginUtils.deleteAppConfig removes; a missing file is skipped and the delete result is
        // ignored.
        File configFile = new File(context.getDir("config", Context.MODE_PRIVATE), APP_CONFIG);
        if (configFile.exists()) configFile.delete();
    }

    public static void requestAppConfig(String url, final EventParams.IFeedback cb) {
        // Each call builds a new array of new step objects, so no step instance is shared between
        // two requests.
        PipelineStep[] composePipeline = getAppConfigPipeline();
        Requests.getRequest(url, cb, composePipeline);
    }

    // 升级流程的各个步骤，按执行顺序排列
    private static PipelineStep[] getAppConfigPipeline() {
        return new PipelineStep[]{
                new UpgradeTask(),
                new CompareConfigTask(),
                new ComparePluginTask(),
                new DownPluginTask(),
                new ValidatePluginTask(),
                new FinishUpgradeTask()};
    }
}
