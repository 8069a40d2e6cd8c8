/*
 * Process-wide holder of the app config text and entry point for the plugin upgrade and load
 * pipelines. On first use it resolves the config from the directory copy, drops that copy when its
 * version does not end with the installed version code, and otherwise falls back to the config
 * file. requestUpgrade builds the upgrade URL from device and location data and passes it to
 * app.config5.AppConfigManager.requestAppConfig, reporting failures from the returned
 * PluginParams. loadPlugins and deletePlugins each run a single step through Requests.executeWork.
 */
package app.host.plugin.config;

import android.content.Context;
import android.text.TextUtils;

import app.base.Requests;
import app.common2.CommonUtil;
import app.common2.UrlBuilder;
import app.config.task.DeletePluginTask;
import app.config.task.LoadPluginTask;
import app.config3.AppConfig;
import app.config3.ConfigParser;
import app.config5.PluginUtils;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;
import com.quadarix.android.config.modle.PluginParams;
import device.info.DeviceInfo;

public class AppConfigManager {
    public static final String TAG_PLUGIN = "AppConfigManager";
    public static final String TAG_CONFIG = "AppConfigManager";
    public static AppConfigManager instance;

    /**
     * Empty means not resolved yet; resolveConfig reloads whenever it is empty.
     */
    public String cachedConfig = "";
    public Context context;

    /**
     * Double-checked creation under the class lock, so concurrent first calls share one instance.
     */
    public static AppConfigManager getInstance(){
        if(instance == null){
            synchronized (AppConfigManager.class){
                if(instance == null)
                    instance = new AppConfigManager();
            }
        }
        return instance;
    }

    public void setContext(Context context){
        this.context = context;
    }

    /**
     * Always rereads the config file and replaces the cache, unlike resolveConfig.
     */
    public synchronized String loadConfig(){
        cachedConfig = app.config5.AppConfigManager.getConfigFile(context);
        return cachedConfig;
    }

    public Context getContext(){
        return context;
    }

    /**
     * Synchronized with loadConfig, so cache reads and refills do not interleave.
     */
    public synchronized String resolveConfig(){

        if(TextUtils.isEmpty(cachedConfig)){
            // Tries the copy in the config directory first.
            cachedConfig = app.config5.AppConfigManager.getConfigPathInDir(context);
            if(!TextUtils.isEmpty(cachedConfig)){
                AppConfig config = new AppConfig();
                // A copy that fails to parse is kept as is; only a parsed copy gets the version
                // check.
                if(ConfigParser.parseJson(config, cachedConfig)){
                    String versionCode = DeviceInfo.getAppVersionCode(CommonUtil.getAppContext())+"";
                    if(!config.version.endsWith(versionCode)){
                        cachedConfig = "";
                        PluginUtils.deleteAppConfig();
                    }
                }
            }

            // Falls back to the config file when no usable copy remains.
            if(TextUtils.isEmpty(cachedConfig)){
                cachedConfig = app.config5.AppConfigManager.getConfigFile(context);
            }
        }
        return cachedConfig;
    }

    public void clearConfigFile(){
        app.config5.AppConfigManager.deleteConfigFile(context);
    }

    /**
     * 请求服务器的组件升级接口
     */
    public void requestUpgrade(){
        // pluginType and isAll are fixed; the rest describe the host's version code, channel,
        // device and location.
        String destUrl = UrlBuilder.concatUrl(DomainUtil.buildDomainUrl("u") + "/upgrade/plugin",
                new UrlBuilder().appendParam("pluginType", "businessModule")
                        .appendParam("isAll", "true")
                        .appendIntParam("hostVersion", DeviceInfo.getAppVersionCode(CommonUtil.getAppContext()))
                        .appendParam("channel", CommonUtil.getChannelNo())
                        .appendParam("mac", CommonUtil.getLanMacAddress())
                        .appendParam("aop", CommonUtil.getProvinceCode(false))
                        .appendParam("aoc", CommonUtil.getAreaCode(false))
                        .appendParam("desc", AppShareManager.getInstance().getRiskCityCode())
                        .appendParam("ip", CommonUtil.getLongConnectionIp())
                        .appendParam("productModel", DeviceInfo.getModel())
                        .appendParam("ispCode", CommonUtil.getLocationCode(false)));

        app.config5.AppConfigManager.requestAppConfig(destUrl, new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int typeId, String typeName, boolean isSuccess, T result) {
                // A null result carries nothing to log or report.
                if (result == null) {
                    return;
                }
                PluginParams pluginParams = (PluginParams) result;
                if (isSuccess) {
                    ServiceManager.getLogService().develop(TAG_PLUGIN, "plugin upgrade successfully.......");
                } else {
                    // Failures without a type are dropped without logging.
                    if (pluginParams.type == null)
                        return;

                    if (!TextUtils.isEmpty(pluginParams.pluginVersion))
                        ServiceManager.getLogService().develop(TAG_PLUGIN, pluginParams.pluginVersion);

                    // Upgrade API failures and the config-only finish are not reported; every
                    // other type is reported with its detail string.
                    switch (pluginParams.type) {
                        case ERROR_UPGRADE_API:     //升级接口请求失败或者数据为空
                        case SUCCESS_FINISH_TASK:
                            return;
                    }
                    String errorTip = pluginParams.type.toString();
                    PluginUtils.reportUpgradeError(errorTip, pluginParams.pluginVersion);
                }
            }
        });
    }

    public void setCachedConfig(String cachedConfig) {
        this.cachedConfig = cachedConfig;
    }

    /**
     * 加载组件
     */
    public void loadPlugins(EventParams.IFeedback feedback) {
        LoadPluginTask task = new LoadPluginTask();
        Requests.executeWork(feedback, -1, task);
    }

    /**
     * Called by LoadPluginTask after a successful load; no feedback is passed.
     */
    public void deletePlugins(){
        DeletePluginTask task = new DeletePluginTask();
        Requests.executeWork(null, -1, task);
    }
}
