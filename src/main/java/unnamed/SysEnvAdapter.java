/*
 * Decides the base storage directory and derives the config, data, upgrade, image, power-on and
 * loading paths from it, serving them through IPathAdapter. The single shared instance does this
 * work in its constructor. It finds the base path, checks whether the app version changed, copies
 * bundled asset files into the config directory, and fills each path still empty with a fixed
 * subfolder of the base. The version check supplies the flag passed to most of the copies.
 */
package unnamed;

import android.text.TextUtils;

import com.lanvezo.ott.config.adapter.IPathAdapter;
import com.lanvezo.ott.utils.FeatureVersionCheck;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StorageUtils;
import com.lanvezo.ott.utils.uiutils;

import java.io.File;

/**
 * 提供各个路径的存储信息，兼容了多种载体下的存储路径；
 * 在不同的配置环境下进行初始化
 *
 */

public class SysEnvAdapter implements IPathAdapter {

    public String basePath = "";
    public String configPath = "";
    public String upgradePath = "";
    public String imagePath = "";//图片资源路径
    public String dataPath = "";
    public String powerOnPath = "";
    public String loadingPath = "";

    public static SysEnvAdapter instance;

    public SysEnvAdapter(){
        
        try {
            basePath = findBasePath();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            boolean isVersionUpdated = FeatureVersionCheck.getInstance().versionUpdated(OttContext.getInstance().getContext(), "LastVersion");
            // isVersionUpdated was read before this call, so the copies below still use the update
            // result.
            if (isVersionUpdated) {
                FeatureVersionCheck.getInstance().updateVersion(OttContext.getInstance().getContext(), "LastVersion");
            }

            // configPath starts empty, so this block runs at construction; the directory is
            // created before files are copied into it.
            if (null == configPath || configPath.isEmpty()) {
                configPath = basePath + "/cus_config";
                try {
                    File file = new File(configPath);
                    if(!file.exists()) {
                        file.mkdirs();
                    }

                    // A forced copy of the auth properties needs both an app version change and
                    // the marker asset force_update_auth.tmp; for example, after an update without
                    // the marker, forceFlag is false and user.properties is not copied.
                    boolean forceFlag = true;
                    if (!isVersionUpdated || !uiutils.isAssetsFileExist(OttContext.getInstance().getContext(), "force_update_auth.tmp")) {
                        forceFlag = false;
                    }
                    uiutils.CopyAssetsToFiles(
                            OttContext.getInstance().getContext(), configPath, "bestvauth.properties", forceFlag);
                    if (forceFlag) {
                        uiutils.CopyAssetsToFiles(
                                OttContext.getInstance().getContext(), configPath, "user.properties", true);
                    }
                    // The remaining files pass isVersionUpdated as their flag, unlike the auth
                    // file above.
                    uiutils.CopyAssetsToFiles(
                            OttContext.getInstance().getContext(), configPath, "sys.properties", isVersionUpdated);
                    uiutils.CopyAssetsToFiles(
                            OttContext.getInstance().getContext(), configPath, "oem.properties", isVersionUpdated);
                    uiutils.CopyAssetsToFiles(
                            OttContext.getInstance().getContext(), configPath, "bestvConfig.properties", isVersionUpdated);
                    uiutils.CopyAssetsToFiles(
                            OttContext.getInstance().getContext(), configPath, "AppForwardConfig.json", isVersionUpdated);
                    uiutils.CopyAssetsToFiles(
                            OttContext.getInstance().getContext(), configPath, "DefErrorCodeMapping.json", isVersionUpdated);
                    uiutils.CopyAssetsToFiles(
                            OttContext.getInstance().getContext(), configPath, "DefaultTerminalData.json", isVersionUpdated);
                    uiutils.CopyAssetsToFiles(
                            OttContext.getInstance().getContext(), configPath, "DefaultCity.txt", isVersionUpdated);
                } catch (Throwable e) {
                    // An error in any copy stops the copies after it but not the path setup below.
                    e.printStackTrace();
                }
            }
            // This call is outside the try above, so an exception here leaves the constructor and
            // no instance is stored.
            uiutils.CopyAssetsToFiles(
                    OttContext.getInstance().getContext(), configPath, "defaultConfig.properties", isVersionUpdated);

            // Each path keeps any value already set and otherwise takes a subfolder of basePath;
            // for example, a base of /x gives an upgrade path of /x/upgrade.
            if (null == dataPath || dataPath.isEmpty()) {
                dataPath = basePath + "/rs_data/bestv";
            }

            if (null == upgradePath || upgradePath.isEmpty()) {
                upgradePath = basePath + "/upgrade";
            }

            if (null == imagePath || imagePath.isEmpty()) {
                imagePath = basePath + "/image";
            }

            if (null == powerOnPath || powerOnPath.isEmpty()) {
                powerOnPath = basePath + "/rs_data/bootanimation";
            }

            if (null == loadingPath || loadingPath.isEmpty()) {
                loadingPath = basePath + "/rs_data/poweron";
            }
        }
        LogUtils.debug("SysEnvAdapter", "config path : " + configPath
                + "data path : " + dataPath);
    }

    public static SysEnvAdapter getInstance() {
        if (null == instance) {
            instance = new SysEnvAdapter();
        }
        return instance;
    }

    @Override
    public String getConfigPath() {
        return configPath;
    }

    @Override
    public String getUpgradePath() {
        return upgradePath;
    }

    @Override
    public String getImagePath() {
        return imagePath;
    }

    @Override
    public String getPowerOnPath() {
        return powerOnPath;
    }

    @Override
    public String getLoadingPath() {
        return loadingPath;
    }

    @Override
    public String getDataPath() {
        return dataPath;
    }

    /**
     * Uses the SD card folder only when it has a cus_config subdirectory, otherwise the app's
     * private files directory; any error is printed and the result may stay empty.
     */
    public static String findBasePath() {
        String ret = "";
        try {
            if (TextUtils.isEmpty(ret = "")) {
                String sdcardPath = StorageUtils.getSDCardDirectory();
                if (!TextUtils.isEmpty(sdcardPath)) {
                    ret = sdcardPath + "/bestv";
                    File file = new File(ret + "/cus_config");
                    if (!file.exists() || !file.isDirectory()) {
                        ret = "";
                    }
                }
                if (TextUtils.isEmpty(ret)) {
                    // If the context lookup throws, the catch returns the empty string.
                    ret = OttContext.getInstance().getContext().getFilesDir().getAbsolutePath();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }
}
