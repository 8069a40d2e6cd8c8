/*
 * Works out where the configuration, data, upgrade, image, boot-image and loading-image files live
 * on the device. The constructor asks an adapter from PathAdapterProvider for six root
 * directories; if any step throws, it replaces all six with built-in defaults. It then joins the
 * config root with fixed file names to build four stored file paths. Getters either return those
 * stored strings or join a root with the static subdirectory names on each call. The other config
 * classes call getInstance and take their file locations from it, so this object must exist before
 * any of them loads.
 */
package app.config;

import com.lanvezo.ott.config.adapter.IPathAdapter;
import com.lanvezo.ott.utils.LogUtils;

import app.config.path.PathAdapterProvider;

/**
 * 表示配置文件路径的配置文件
 * 记录设备路径信息，路径从路径适配器获取，获取失败时使用默认路径
 * 配置文件：（1） 默认配置文件     defaultConfig.properties
 * （2） 更新配置文件     updatedConfig.properties
 * （3） 鉴权配置文件     bestvauth.properties
 * (4) 用户配置文件      user.properties
 * (5)默认城市配置文件    DefaultCity.txt
 * (6)默认用户策略配置文件: DefaultAppProfile.json
 * (7)默认设备信息配置文件：DefaultTerminalData.json
 */
public class ConfigPath {
    public static final String TAG = "ConfigPath";

    public static final String DEF_CONFIG_PATH = "/cus_config";
    public static final String DEF_DATA_PATH = "/rs_data/bestv";
    public static final String DEF_UPGRADE_PATH = DEF_DATA_PATH + "/upgrade";
    public static final String DEF_IMAGE_PATH = DEF_DATA_PATH + "/image";
    public static final String DEF_POWERON_PATH = "/";
    public static final String DEF_LOADING_PATH = "/";
    public static final String DEFAULT_CONFIG_FILE_NAME = "defaultConfig.properties";
    public static final String UPDATED_CONFIG_FILE_NAME = "updatedConfig.properties";
    public static final String BESTV_AUTH_FILE_NAME = "bestvauth.properties";
    public static final String USER_FILE_NAME = "user.properties";
    public static final String DEFAULT_SYS_FILE_NAME = "sys.properties";
    public static final String DEFAULT_CITY_FILE_NAME = "DefaultCity.txt";
    public static final String DEFAULT_APP_PROFILE_FILE_NAME = "DefaultAppProfile.json";
    public static final String DEFAULT_TERMINAL_DATA_FILE_NAME = "DefaultTerminalData.json";

    //离线数据子目录
    public static String offlineDir = "/offline";
    public static String positionDir = "/position";
    public static  String categoryDir = "/category";
    public static String itemDir = "/item";
    public static String weatherDir = "/weather";
    public static String videoDir = "/video";
    /**
     * These subdirectory names and the separator are public and not final. Getters that join them
     * run at call time and so follow any change. The four file paths stored by the constructor
     * keep the separator that was in force at construction.
     */
    public static String separator = "/";

    public static ConfigPath instance;
    /**
     * Holds the adapter only when PathAdapterProvider.getAdapter returned without throwing; it
     * stays null if that call failed.
     */
    public IPathAdapter pathAdapter = null;

    public String configPath;
    public String upgradePath;
    public String imagePath;
    public String dataPath;
    public String powerOnPath;
    public String loadingPath;
    public String updatedConfigPath;
    public String defaultConfigPath;
    public String bestvAuthPath;
    public String userConfigPath;

    /**
     * 单例
     */
    public static ConfigPath getInstance() {
        if(instance == null) {
            instance = new ConfigPath();
        }
        return instance;
    }

    public ConfigPath() {
        this.configPath = "";
        this.upgradePath = "";
        this.imagePath = "";
        this.dataPath = "";
        this.powerOnPath = "";
        this.loadingPath = "";
        this.updatedConfigPath = "";
        this.defaultConfigPath = "";
        this.bestvAuthPath = "";
        this.userConfigPath = "";
        // The six roots are fetched one after another inside one try. If, say, getDataPath throws
        // after getConfigPath succeeded, the catch overwrites all six with the defaults, so roots
        // from the adapter and from the defaults are never mixed.
        try {
            pathAdapter = PathAdapterProvider.getAdapter();
            configPath = pathAdapter.getConfigPath();
            upgradePath = pathAdapter.getUpgradePath();
            imagePath = pathAdapter.getImagePath();
            dataPath = pathAdapter.getDataPath();
            powerOnPath = pathAdapter.getPowerOnPath();
            loadingPath = pathAdapter.getLoadingPath();
        } catch(Throwable tr) {
            tr.printStackTrace();
            configPath = DEF_CONFIG_PATH;
            dataPath = DEF_DATA_PATH;
            upgradePath = DEF_UPGRADE_PATH;
            imagePath = DEF_IMAGE_PATH;
            powerOnPath = DEF_POWERON_PATH;
            loadingPath = DEF_LOADING_PATH;
        }
        // These are built after the try, so they use whichever config root won. With the fallback
        // root this gives "/cus_config/user.properties". A null root from the adapter is not
        // replaced here and would appear as the text "null" at the start of each joined path.
        updatedConfigPath = configPath + separator + UPDATED_CONFIG_FILE_NAME;
        defaultConfigPath = configPath + separator + DEFAULT_CONFIG_FILE_NAME;
        bestvAuthPath = configPath + separator + BESTV_AUTH_FILE_NAME;
        userConfigPath = configPath + separator + USER_FILE_NAME;

        LogUtils.debug(TAG, "ConfigPath:" + configPath + ", DataPath:" + dataPath + ", ImagePath:" + imagePath + ", UpgradePath:" + upgradePath + ", PowerOnPath:" + powerOnPath + ", LoadingPath:" + loadingPath );
    }
    /**
     * 获取用户配置文件路径
     */
    public String getUserConfigPath() {
        return this.userConfigPath;
    }

    /**
     * 获取更新配置文件路径
     */
    public String getUpdatedConfigPath() {
        return this.updatedConfigPath;
    }

    /**
     * 获取默认配置文件路径
     */
    public String getDefaultConfigPath() {
        return this.defaultConfigPath;
    }

    /**
     * 获取鉴权配置文件路径
     */
    public String getBestvAuthPath() {
        return this.bestvAuthPath;
    }

    /**
     * 获取主数据目录
     */
    public String getDataPath() {
        return this.dataPath;
    }
    /**
     * offline目录：离线数据根目录
     */
    public String getOfflinePath() {
        // Computed on each call from dataPath, so the weather directory is
        // "<dataPath>/offline/weather".
        return this.dataPath + offlineDir;
    }
    /**
     * offline/position目录
     */
    public String getPositionPath() {
        return  getOfflinePath() + positionDir;
    }
    /**
     * offline/category目录：频道分类数据
     */
    public String getCategoryPath() {
        return  getOfflinePath() + categoryDir;
    }
    /**
     * offline/item目录
     */
    public String getItemPath() {
        return  getOfflinePath() + itemDir;
    }
    /**
     * offline/weather目录：天气数据
     */
    public String getWeatherPath() {
        return  getOfflinePath() + weatherDir;
    }
    /**
     * offline/video目录
     */
    public String getVideoPath() {
        return  getOfflinePath() + videoDir;
    }


    /**
     * 获取配置路径
     */
    public String getConfigPath() {
        return configPath;
    }

    /**
     * 获取开机图路径
     */
    public String getPowerOnPath() {
        // This falls back to the filesystem root "/" when the adapter fails, and so does the
        // loading path.
        return powerOnPath;
    }

    /**
     * 获取加载图路径
     */
    public String getLoadingPath() {
        return loadingPath;
    }

    /**
     * 获取默认城市配置文件路径
     */
    public String getDefaultCityPath() {
        // Unlike the four stored paths, this file path is joined on every call, so it follows
        // later changes to the public configPath field or to separator.
        return configPath + separator + DEFAULT_CITY_FILE_NAME;
    }

    /**
     * 获取默认Sys配置文件路径
     */
    public String getSysPropertiesPath() {
        return configPath + separator + DEFAULT_SYS_FILE_NAME;
    }

    /**
     * 获取默认用户策略配置文件路径
     */
    public String getDefaultAppProfilePath() {
        return configPath + separator + DEFAULT_APP_PROFILE_FILE_NAME;
    }

    /**
     * 获取默认设备配置文件路径
     */
    public String getDefaultTerminalDataPath() {
        return configPath + separator + DEFAULT_TERMINAL_DATA_FILE_NAME;
    }

      /**
     * 获取升级路径
     */
    public String getUpgradePath() {
        return this.upgradePath;
    }
    
    /**
     * 海报图片根目录路径
     */
    public String getImagePath() {
        return this.imagePath;
    }
}
