/*
 * Resolves the config, data, upgrade, image, power-on and loading directories from the adapter
 * that PathSelector returns. If any adapter call throws, it uses fixed paths instead. It then
 * derives four properties-file paths under the config directory. getInstance builds one shared
 * object on first use, and its paths stay fixed from then on.
 */
package unnamed;

import com.lanvezo.ott.config.adapter.IPathAdapter;
import com.lanvezo.ott.utils.LogUtils;

public class PathConfig {
    public static PathConfig instance = null;
    public String bestvAuthFile = "";
    public String configPath = "";
    public String dataPath = "";
    public String defaultConfigFile = "";
    public String imagePath = "";
    public String loadingPath = "";
    public IPathAdapter pathAdapter = null;
    public String powerOnPath = "";
    public static String separator = "/";
    public String updatedConfigFile = "";
    public String upgradePath = "";
    public String userFile = "";

    public static PathConfig getInstance() {
        if (instance == null) {
            instance = new PathConfig();
        }
        return instance;
    }

    public PathConfig() {
        try {
            this.pathAdapter = PathSelector.getAdapter();
            this.configPath = this.pathAdapter.getConfigPath();
            this.upgradePath = this.pathAdapter.getUpgradePath();
            this.imagePath = this.pathAdapter.getImagePath();
            this.dataPath = this.pathAdapter.getDataPath();
            this.powerOnPath = this.pathAdapter.getPowerOnPath();
            this.loadingPath = this.pathAdapter.getLoadingPath();
        } catch (Throwable e) {
            e.printStackTrace();
            this.configPath = "/cus_config";
            this.dataPath = "/rs_data/bestv";
            this.upgradePath = "/rs_data/bestv/upgrade";
            this.imagePath = "/rs_data/bestv/image";
            this.powerOnPath = "/";
            this.loadingPath = "/";
        }
        // With the fallback config directory these become, for example,
        // /cus_config/user.properties.
        this.updatedConfigFile = this.configPath + separator + "updatedConfig.properties";
        this.defaultConfigFile = this.configPath + separator + "defaultConfig.properties";
        this.bestvAuthFile = this.configPath + separator + "bestvauth.properties";
        this.userFile = this.configPath + separator + "user.properties";
        LogUtils.debug("ConfigPath", "ConfigPath:" + this.configPath + ", DataPath:" + this.dataPath + ", ImagePath:" + this.imagePath + ", UpgradePath:" + this.upgradePath + ", PowerOnPath:" + this.powerOnPath + ", LoadingPath:" + this.loadingPath, new Object[0]);
    }

    public String getConfigPath() {
        return this.configPath;
    }

    public String getDefaultConfigFile() {
        return this.defaultConfigFile;
    }

    /**
     * Built on each call from the stored config path rather than kept in a field.
     */
    public String getSysPropertiesFile() {
        return this.configPath + separator + "sys.properties";
    }

    public String getBestvAuthFile() {
        return this.bestvAuthFile;
    }
}
