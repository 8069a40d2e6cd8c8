/*
 * Derives six storage paths (config, data, upgrade, image, power-on and loading) from the USB
 * storage directory, computed once when the lazily created shared instance is built. If no USB
 * directory is found every path stays an empty string and offline mode stays off.
 */
package unnamed;

import android.text.TextUtils;

import com.lanvezo.ott.config.adapter.IPathAdapter;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StorageUtils;

public class UsbPathAdapter implements IPathAdapter{
    public static UsbPathAdapter instance;

    public static UsbPathAdapter getInstance() {
        if (instance == null) {
            instance = new UsbPathAdapter();
        }
        return instance;
    }
    
    
    public String configPath = "";
    public String upgradePath = "";
    public String imagePath = "";
    public String dataPath = "";
    public String powerOnPath = "";
    public String loadingPath = "";
    public boolean offlineMode = false;

    public UsbPathAdapter() {
        String usbDir = "";
        // Any Throwable from the storage lookup is printed and treated as no USB directory.
        try {
            usbDir = StorageUtils.getUsbDir();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(usbDir)) {
            configPath = usbDir + "/cus_config";
            dataPath = usbDir + "/rs_data/bestv";
            upgradePath = usbDir + "/rs_data/bestv/upgrade";
            imagePath = usbDir + "/rs_data/bestv/image";
            powerOnPath = usbDir + "/rs_data/bootanimation";
            loadingPath = usbDir + "/rs_data/poweron";

            // Example: with USB directory /mnt/usb, offline mode needs both /mnt/usb/cus_config
            // and /mnt/usb/rs_data/bestv to exist; the other four directories are not checked.
            offlineMode = FileUtils.dirExisted(configPath) && FileUtils.dirExisted(dataPath);
            if (offlineMode) {
                LogUtils.debug("UsbPathAdapter", "with offline mode.");
            }
        }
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

    public boolean isOfflineMode() {
        return offlineMode;
    }
}
