/*
 * Takes the raw HttpResult of the upgrade request, checks its status and body, and parses it into
 * an UpgradeResponse. The response is stored as taskInfo in a new PluginParams. Because inputs is
 * overridden to take the request, params is created here, and the inherited outputs passes it on.
 */
package app.config.task;

import android.text.TextUtils;
import android.util.Log;

import app.host.plugin.config.AppConfigManager;
import app.config.model.UpgradeResponse;
import app.config5.PluginUtils;
import app.event.http.HttpResult;
import com.lib.service.ServiceManager;
import com.quadarix.android.config.modle.PluginParams;

public class UpgradeTask extends PluginTask {
    public static final String TASK_TAG = "UpgradeTask";

    public HttpResult request;

    @Override
    public <Params> void inputs(Params r) {
        this.request = (HttpResult) r;
    }

    @Override
    public boolean doTask() {
        try {
            // Created before any check, so every failure path below has an object to record its
            // type in.
            params = new PluginParams();
            // HTTP-level failure; the body is logged as the reason.
            if (request.getStatusCode() != 200) {
                Log.e(TASK_TAG, request.getMessage());
                params.type = PluginParams.Type.ERROR_UPGRADE_API;
                params.pluginVersion = TASK_TAG + " request fail" + request.getMessage();
                return false;
            }
            String content = request.getMessage();

            if (TextUtils.isEmpty(content)) {
                ServiceManager.getLogService().develop(AppConfigManager.TAG_PLUGIN, "plugin interface request fail & result is null.....");
                params.type = PluginParams.Type.ERROR_UPGRADE_API;
                params.pluginVersion = "plugin interface request fail & result is null";
                return false;
            }

            UpgradeResponse upgradeResponse = PluginUtils.parsePluginList(content);

            // code is the status inside the JSON body, checked apart from the HTTP status.
            if (upgradeResponse.code != 200) {
                params.type = PluginParams.Type.ERROR_UPGRADE_PARASE;
                params.pluginVersion = TASK_TAG + " request content fail" + upgradeResponse.code;
                return false;
            }

            // An empty list ends the run as SUCCESS_FINISH_TASK; a null list passes this check and
            // CompareConfigTask's loop then throws into ERROR_TRY_CACHE.
            if (upgradeResponse.plugins != null && upgradeResponse.plugins.size() == 0) {
                params.type = PluginParams.Type.SUCCESS_FINISH_TASK;
                params.pluginVersion = TASK_TAG + " no plugin to upgrade";
                return false;
            }
            params.taskInfo = upgradeResponse;
        } catch (Exception e) {
            // Log.e gets an empty string rather than a null message.
            Log.e(TASK_TAG, TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage());

            params.type = PluginParams.Type.ERROR_TRY_CACHE;
            params.pluginVersion = e.getMessage();
            return false;
        }
        return true;
    }
}
