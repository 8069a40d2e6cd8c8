package com.quadarix.android.config.modle;

import app.config.model.PluginConfig;
import app.config.model.UpgradeResponse;
import app.plugin.info.PluginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the plugin upgrade tasks hand on to each other: the outcome (type) with its text
 * (pluginVersion), the server's plugin list (taskInfo), the plugin configuration in use
 * (pluginInfo) and the new one (serverInfo, message holding its json), the plugins whose
 * download failed (appList), and whether an upgrade is needed.
 */
public class PluginParams {

    public enum Type {
        SUCCESS,
        SUCCESS_APP_RESTART,
        SUCCESS_FINISH_TASK,
        ERROR_UPGRADE_API,
        ERROR_UPGRADE_PARASE,
        ERROR_APP_CONFIG_DOWN,
        ERROR_NO_APP_CONFIG_DOWN,
        ERROR_JSON_PARSER,
        ERROR_PLUGIN_VERSION,
        ERROR_SAVE_CONFIG,
        ERROR_NO_SPACE,
        ERROR_DOWN_APK,
        ERROR_APK_VALIDATE,
        ERROR_UNZIP_APK,
        ERROR_TRY_CACHE
    }

    public Type type;

    public String pluginVersion;

    public String message;

    public UpgradeResponse taskInfo;

    public PluginConfig pluginInfo;

    public PluginConfig serverInfo;

    public List<PluginInfo> appList = new ArrayList<PluginInfo>();

    public boolean needUpgrade;
}
