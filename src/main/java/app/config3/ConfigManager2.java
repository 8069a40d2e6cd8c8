/*
 * Loads the app config through a lazily created singleton. The downloaded app_config.json in the
 * config directory comes first, and the bundled asset is the fallback, also used when the
 * downloaded text fails to parse. Each parse fills a new AppConfig, which replaces the current one
 * only on success, so a failed parse leaves the previous config, or the empty default, in place.
 * configPath keeps the last text read, not a file location.
 */
package app.config3;

import android.content.Context;
import android.text.TextUtils;

import com.lib.service.ServiceManager;

import app.files.FileUtils2;

/**
 * @description:
 *  加载一个config文件
 *  首先查看download
 *     没有继续asset
 *     有
 *       检查是否格式正确
 *         不正确，继续asset
 * 能用的config文件
 *    放入config中
 **/
public class ConfigManager2 {

    public static final String TAG = "ConfigManager";
    public static final String APP_CONFIG = "app_config.json";
    public static final String APP_CONFIG_PATH = "config";
    public static ConfigManager2 instance;
    public Context context;
    public AppConfig config = new AppConfig();

    public String configPath = "";

    public static ConfigManager2 getInstance() {
        if (instance == null) {
            instance = new ConfigManager2();
        }
        return instance;
    }

    public void load(Context context) {
        //step1 检查download是否存在
        ServiceManager.getLogService().develop(TAG, "load config file begin");
        this.context = context;
        boolean isAssets = false;
        configPath = FileUtils2.readDirFile(context, APP_CONFIG_PATH, APP_CONFIG);
        if (TextUtils.isEmpty(configPath)) {
            isAssets = true;
            configPath = FileUtils2.readAsset(context, APP_CONFIG);
        }
        boolean success = parseConfig(configPath);
        // The asset is read again only when the failed text came from the download; a broken asset
        // is not retried, and the config keeps its prior value.
        if (!isAssets && !success) {
            ServiceManager.getLogService().develop(TAG, "the download app_config.json file's content is not correct");
            configPath = FileUtils2.readAsset(context, APP_CONFIG);
            parseConfig(configPath);
        }
        ServiceManager.getLogService().develop(TAG, "load config file end");
    }


    public void reload(Context context) {
        configPath = FileUtils2.readDirFile(context, APP_CONFIG_PATH, APP_CONFIG);
        if (!TextUtils.isEmpty(configPath)) {
            // The previous module map is cleared only after the new config parses, so if the
            // parse fails, the old config is kept with its modules.
            AppConfig oldConfig = this.config;
            if (parseConfig(configPath)) {
                oldConfig.module.modules.clear();
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public String getConfigPath() {
        return configPath;
    }

    private boolean parseConfig(String content) {
        AppConfig config = new AppConfig();
        boolean finish = ConfigParser.parseJson(config, content);
        if (finish) {
            setConfig(context, config);
        }
        return finish;
    }

    /**
     * configString is parsed as JSON text, not read from disk; a parse failure leaves the current
     * config unchanged.
     */
    public void loadFromString(Context context, String configString) {
        this.context = context;
        parseConfig(configString);
    }

    public void setConfig(Context context, AppConfig config) {
        // The first context stored is kept; later calls only replace the config.
        if (this.context == null) {
            this.context = context;
        }
        this.config = config;
    }

    public AppConfig getConfig() {
        return config;
    }
}
