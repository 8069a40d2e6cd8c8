/*
 * Builds all storage paths under the first mounted volume reported by StorageUtils2 and serves
 * them through the path adapter getters. Offline mode is set only when both the config and data
 * directories already exist there. If no mount is found, every path stays empty and offline mode
 * stays false.
 */
package app.config.path;

import android.text.TextUtils;

import com.lanvezo.ott.config.adapter.IPathAdapter;
import com.lanvezo.ott.utils.LogUtils;

import app.file.FileUtils2;
import app.file.StorageUtils2;

public class UsbPathAdapter implements IPathAdapter {
    public static final String TAG = "UsbPathAdapter";

    /**
     * Suffixes appended to the mount root, e.g. root /mnt/usb gives /mnt/usb/cus_config for
     * config; the upgrade and image directories sit inside the data directory.
     */
    public static final String DEF_CONFIG_PATH = "/cus_config";
    public static final String DEF_DATA_PATH = "/rs_data/bestv";
    public static final String DEF_UPGRADE_PATH = DEF_DATA_PATH + "/upgrade";
    public static final String DEF_IMAGE_PATH = DEF_DATA_PATH + "/image";
    public static final String DEF_POWERON_PATH = "/rs_data/bootanimation";
    public static final String DEF_LOADING_PATH = "/rs_data/poweron";

    public static UsbPathAdapter instance;

    public String configPath = "";
    public String upgradePath = "";
    public String imagePath = "";
    public String dataPath = "";
    public String powerOnPath = "";
    public String loadingPath = "";

    public boolean offlineMode = false;

    public static UsbPathAdapter getInstance() {
        if (instance == null)
            instance = new UsbPathAdapter();

        return instance;
    }

    public UsbPathAdapter() {
        String rootPath = "";

        try {
            // A failure here is only printed; rootPath stays empty and none of the paths below are
            // set.
            rootPath = StorageUtils2.getFirstMountPath();
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        if (!TextUtils.isEmpty(rootPath)) {
            this.configPath = rootPath + DEF_CONFIG_PATH;
            this.dataPath = rootPath + DEF_DATA_PATH;
            this.upgradePath = rootPath + DEF_UPGRADE_PATH;
            this.imagePath = rootPath + DEF_IMAGE_PATH;
            this.powerOnPath = rootPath + DEF_POWERON_PATH;
            this.loadingPath = rootPath + DEF_LOADING_PATH;
            // Only the config and data directories are checked; the upgrade, image, power-on and
            // loading directories may not exist.
            offlineMode = FileUtils2.isExistingDir(configPath) && FileUtils2.isExistingDir(dataPath);
            if (offlineMode) {
                LogUtils.debug(TAG, "with offline mode.");
            }
        }
    }

    /**
     * Reflects the check made once at construction, so mounting or removing a volume later is not
     * seen.
     */
    public boolean isOfflineMode() {
        return offlineMode;
    }

    @Override
    public String getConfigPath() {
        return configPath;
    }

    @Override
    public String getDataPath() {
        return dataPath;
    }

    @Override
    public String getImagePath() {
        return imagePath;
    }

    @Override
    public String getLoadingPath() {
        return loadingPath;
    }

    @Override
    public String getPowerOnPath() {
        return powerOnPath;
    }

    @Override
    public String getUpgradePath() {
        return upgradePath;
    }
}
