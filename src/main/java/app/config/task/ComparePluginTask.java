/*
 * Decides whether an upgrade needs new plugin packages or only a new config, by comparing the
 * batch of the decrypted server config in params.message with the batch of the local config. A
 * different batch means plugins change. It then checks each enabled plugin's version against the
 * upgrade reply, copies size, md5 and apkPath into the config JSON, saves it, and returns true
 * with the old and new configs in params. The same batch means only the config may change. It
 * saves the config if the version differs and returns false with SUCCESS_FINISH_TASK.
 */
package app.config.task;

import android.content.Context;

import app.config.model.PluginConfig;
import app.config.model.UpgradeResponse;
import app.host.plugin.config.AppConfigManager;
import app.config5.PluginUtils;
import com.lib.service.ServiceManager;
import com.quadarix.android.App;
import com.quadarix.android.config.modle.PluginParams;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 对比组件和服务器组件数据，判断是否需要升级包
 */
public class ComparePluginTask extends PluginTask {

    public static final String TASK_TAG = "ComparePluginTask";

    @Override
    public boolean doTask() {

        try {
            UpgradeResponse taskInfo = params.taskInfo;

            String appConfigPath = App.instance.getFilesDir().getAbsolutePath() + File.separator + "plugins" + File.separator + "app_config.json";
            String currentConfig = AppConfigManager.getInstance().resolveConfig();

            String serverConfig = params.message;

            // A null config or null batch from either parse makes the batch comparison throw,
            // which the catch turns into ERROR_TRY_CACHE.
            PluginConfig serverPluginConfig = PluginUtils.parseAppConfig(serverConfig);
            PluginConfig usingPlginConfig = PluginUtils.parseAppConfig(currentConfig);

            ServiceManager.getLogService().develop(AppConfigManager.TAG_PLUGIN, "plugin server batch: " + serverPluginConfig.batch + " using batch: " + usingPlginConfig.batch);

            //升级config文件,需要组件升级
            if(!serverPluginConfig.batch.equals(usingPlginConfig.batch)){
                // A batch mismatch, e.g. server "b2" against local "b1", means the plugin set
                // changed, so the server config is augmented and saved and the upgrade continues.
                params.needUpgrade = true;
                JSONObject json = new JSONObject(serverConfig);
                // Edits are made on this JSON tree, so the fields put below end up in the saved
                // text.
                JSONArray array = json.getJSONObject("pluginInfo").getJSONArray("plugins");

                for(int i = 0;i < array.length();i++){
                    JSONObject pluginJson = array.getJSONObject(i);
                    // Disabled plugins are skipped entirely: they are neither version-checked nor
                    // given download data.
                    boolean isEnabled = pluginJson.optBoolean("isEnabled", false);
                    if(!isEnabled)
                        continue;

                    String pluginName = pluginJson.optString("pluginName");
                    String pluginVersion = pluginJson.optString("pluginVersion");

                    // Matches by name; an enabled plugin absent from the reply keeps its JSON
                    // unchanged and raises no error.
                    for(UpgradeResponse.PluginInfo serverInfo : taskInfo.plugins){
                        if(!pluginName.equals(serverInfo.name))
                            continue;

                        // Config and reply must agree exactly; e.g. config 1.2.0 against reply
                        // 1.2.1 aborts with ERROR_PLUGIN_VERSION before anything is saved.
                        if(!pluginVersion.equals(serverInfo.version)){
                            String oldVersion = "plugin version not match, config name: " + pluginName + " version: " + pluginVersion;
                            oldVersion += " server plugin name: " + serverInfo.name + " version: " + serverInfo.version;
                            ServiceManager.getLogService().develop(AppConfigManager.TAG_PLUGIN, oldVersion);

                            params.type = PluginParams.Type.ERROR_PLUGIN_VERSION;
                            params.pluginVersion = ComparePluginTask.TASK_TAG + " " + oldVersion;
                            return false;
                        }

                        // Download details come from the reply's first file; an empty files list
                        // throws into ERROR_TRY_CACHE.
                        pluginJson.put("size", serverInfo.files.get(0).size);
                        pluginJson.put("md5", serverInfo.files.get(0).md5);
                        pluginJson.put("apkPath", serverInfo.files.get(0).apkPath);
                        break;
                    }
                }
                String config = json.toString();

                //把新的config数据保存
                PluginUtils.writeStringToFile(appConfigPath, config);

                // Reparsed from the augmented text so serverInfo carries the download fields;
                // params.message is replaced because DownPluginTask edits this same text.
                PluginConfig newConfig = PluginUtils.parseAppConfig(config);
                params.message = config;

                ServiceManager.getLogService().develop(AppConfigManager.TAG_PLUGIN, "plugin need upgrade.....");
                // pluginInfo holds the config in use and serverInfo the new one; DownPluginTask
                // compares the two lists to skip packages already installed.
                params.pluginInfo = usingPlginConfig;
                params.serverInfo = newConfig;
                return true;
            }

            ServiceManager.getLogService().develop(AppConfigManager.TAG_PLUGIN, "config need upgrade.....");

            // Same batch: only the version strings decide whether the config text itself is
            // replaced.
            String serverVersion = PluginUtils.parseVersion(serverConfig);
            String localVersion = PluginUtils.parseVersion(currentConfig);
            //只是修改了config文件,不需要组件升级
            if(!serverVersion.equals(localVersion)) {
                //把新的config数据保存
                PluginUtils.writeStringToFile(appConfigPath, serverConfig);

                //持久化配置文件
                File target = new File(App.instance.getDir("config", Context.MODE_PRIVATE), "app_config.json");
                // Copies it into the private "config" directory, the same destination
                // ValidatePluginTask uses after a full upgrade.
                PluginUtils.copyFile(new File(appConfigPath), target);
            }
            // Returns false on purpose: with no packages to fetch the run ends here, and
            // requestUpgrade's feedback does not report SUCCESS_FINISH_TASK.
            params.type = PluginParams.Type.SUCCESS_FINISH_TASK;
            params.pluginVersion = TASK_TAG + " just modify the config file";
            return false;
        }catch (Exception e){
            params.type = PluginParams.Type.ERROR_TRY_CACHE;
            params.pluginVersion = TASK_TAG + e.getMessage();
            return false;
        }
    }
}
