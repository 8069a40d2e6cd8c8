/*
 * Resolves a storage root at construction and derives the config, data, upgrade, image, power-on
 * and loading directories from it, seeding the config directory with bundled asset files.
 * resolveBasePath picks an external directory when its cus_config subfolder exists, and otherwise
 * the app's internal files directory. The constructor, reached through the lazy getInstance,
 * checks whether the app version changed since the last run, records the new version, and uses
 * that result to decide which assets are refreshed. The getters expose the derived paths as the
 * IPathAdapter implementation.
 */
package app.config.path;

import android.text.TextUtils;

import com.lanvezo.ott.config.adapter.IPathAdapter;
import com.lanvezo.ott.utils.LogUtils;

import app.file.AppVersionHelper;
import app.file.StorageUtils2;
import app.file.UiUtils;
import app.session.OttContext;

import java.io.File;

public class SysEnvPathAdapter implements IPathAdapter {
    public static final String TAG = "SysEnvAdapter";
    /**
     * Cached singleton set by the first getInstance call.
     */
    public static SysEnvPathAdapter instance;

    public static final String KEY_DEF_ROOT_PATH = "BESTV_DEF_ROOT_PATH";

    public static final String BESTVAUTH_PROPERTIES = "bestvauth.properties";
    public static final String USER_PROPERTIES = "user.properties";
    public static final String SYS_PROPERTIES = "sys.properties";
    public static final String OEM_PROPERTIES = "oem.properties";
    public static final String DEFAULT_CONFIG_PROPERTIES = "defaultConfig.properties";
    public static final String BESTV_CONFIG_PROPERTIES = "bestvConfig.properties";
    public static final String APP_FORWARD_CONFIG_JSON = "AppForwardConfig.json";

    public static final String DEFAULT_TERMINAL_DATA_JSON =  "DefaultTerminalData.json";
    public static final String DEF_CITY = "DefaultCity.txt";

    public static final String DEF_ERROR_CODE_MAPPING_JSON = "DefErrorCodeMapping.json";

    /**
     * Public mutable fields filled once by the constructor; every path field starts empty, so the
     * constructor's empty checks replace each with a default.
     */
    public String basePath = "";
    public String configPath = "";
    public String upgradePath = "";
    public String imagePath = "";
    public String dataPath = "";
    public String powerOnPath = "";
    public String loadingPath = "";

    public static final String DEF_CONFIG_PATH = "/cus_config";
    public static final String DEF_UPGRADE_PATH = "/upgrade";
    public static final String DEF_IMAGE_PATH = "/image";
    public static final String DEF_DATA_PATH = "/rs_data/bestv";

    public static final String DEF_POWERON_PATH = "/rs_data/bootanimation";
    public static final String DEF_LOADING_PATH = "/rs_data/poweron";

    public static final String BESTV_CONF_PATH = "BESTV_CONF_PATH";
    public static final String BESTV_UPGRADE_PATH = "BESTV_UPGRADE_PATH";
    public static final String BESTV_IMAGE_PATH = "BESTV_IMAGE_PATH";
    public static final String BESTV_DATA_PATH = "BESTV_DATA_PATH";
    public static final String BESTV_POWE_ON_PATH = "BESTV_POWE_ON_PATH";
    public static final String BESTV_LOADING_PATH = "BESTV_LOADING_PATH";

    /**
     * All path defaulting happens in the finally block, so it runs even when base-path resolution
     * throws, leaving basePath empty.
     */
    public SysEnvPathAdapter() {
        try {
            basePath = resolveBasePath();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // The version is saved before any copying, so a copy that fails now will not be seen
            // as a version change on the next start.
            boolean isVersionChanged = AppVersionHelper.getInstance().isVersionChanged(
                    OttContext.getInstance().getContext(),
                    "LastVersion");
            if (isVersionChanged) {
                AppVersionHelper.getInstance().saveVersion(OttContext.getInstance().getContext(),
                        "LastVersion");
            }
            // configPath is always empty on entry here, so this branch always runs; if basePath is
            // empty, configPath becomes "/cus_config".
            if ((configPath == null) || configPath.isEmpty()) {
                configPath = basePath + DEF_CONFIG_PATH;
                try {
                    File cfg = new File(configPath);
                    if (!cfg.exists()) {
                        cfg.mkdirs();
                    }
                    // Forcing the auth properties needs both a version change and the marker asset
                    // force_update_auth.tmp; user.properties is copied only in that forced case.
                    boolean isForce = false;
                    if (isVersionChanged && UiUtils.isAssetFileExists(OttContext.getInstance().getContext(), "force_update_auth.tmp")) {
                        isForce = true;
                    }
                    UiUtils.copyAssetsToFiles(OttContext.getInstance().getContext(),
                            configPath,
                            BESTVAUTH_PROPERTIES, isForce);
                    if (isForce) {
                        UiUtils.copyAssetsToFiles(OttContext.getInstance().getContext(),
                                configPath,
                                USER_PROPERTIES, isForce);
                    }
                    // The remaining files receive isVersionChanged as their flag, so their refresh
                    // follows any version change without needing the marker.
                    UiUtils.copyAssetsToFiles(OttContext.getInstance().getContext(),
                            configPath,
                            SYS_PROPERTIES, isVersionChanged);
                    UiUtils.copyAssetsToFiles(OttContext.getInstance().getContext(),
                            configPath,
                            OEM_PROPERTIES, isVersionChanged);
                    UiUtils.copyAssetsToFiles(OttContext.getInstance().getContext(),
                            configPath,
                            BESTV_CONFIG_PROPERTIES, isVersionChanged);
                    UiUtils.copyAssetsToFiles(OttContext.getInstance().getContext(),
                            configPath,
                            APP_FORWARD_CONFIG_JSON, isVersionChanged);
                    UiUtils.copyAssetsToFiles(OttContext.getInstance().getContext(),
                            configPath,
                            DEF_ERROR_CODE_MAPPING_JSON, isVersionChanged);
                    UiUtils.copyAssetsToFiles(OttContext.getInstance().getContext(),
                            configPath,
                            DEFAULT_TERMINAL_DATA_JSON, isVersionChanged);
                    UiUtils.copyAssetsToFiles(OttContext.getInstance().getContext(),
                            configPath,
                            DEF_CITY, isVersionChanged);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            // Copied outside the try and outside the empty-path check, so an exception here
            // propagates out of the constructor and out of getInstance.
            UiUtils.copyAssetsToFiles(OttContext.getInstance().getContext(),
                    configPath,
                    DEFAULT_CONFIG_PROPERTIES, isVersionChanged);

            // Each remaining path is basePath plus a fixed suffix; for an example basePath
            // "/data/app/files", dataPath becomes "/data/app/files/rs_data/bestv" and upgradePath
            // "/data/app/files/upgrade".
            if ((dataPath == null) || dataPath.isEmpty()) {
                dataPath = basePath + DEF_DATA_PATH;
            }
            if ((upgradePath == null) || upgradePath.isEmpty()) {
                upgradePath = basePath + DEF_UPGRADE_PATH;
            }
            if ((imagePath == null) || imagePath.isEmpty()) {
                imagePath = basePath + DEF_IMAGE_PATH;
            }
            if ((powerOnPath == null) || powerOnPath.isEmpty()) {
                powerOnPath = basePath + DEF_POWERON_PATH;
            }
            if ((loadingPath == null) || loadingPath.isEmpty()) {
                loadingPath = basePath + DEF_LOADING_PATH;
            }
        }
        LogUtils.debug(TAG, "config path : " + configPath + "data path : " + dataPath);
    }

    /**
     * Lazily constructs the adapter on the first call, which runs the version check and asset
     * copying; later calls return the cached object.
     */
    public static SysEnvPathAdapter getInstance() {
        if (instance == null) {
            instance = new SysEnvPathAdapter();
        }
        return instance;
    }

    /**
     * Tries the external storage root first: with an example root "/mnt/ext", it returns
     * "/mnt/ext/bestv" only if "/mnt/ext/bestv/cus_config" is an existing directory, and otherwise
     * the app's internal files directory; an exception from the storage lookup or the
     * files-directory call leaves the result empty.
     */
    public static String resolveBasePath() {
        String path = "";
        try {
            String mdeBasePath = "";
            if (!TextUtils.isEmpty(mdeBasePath)) {
                return mdeBasePath;
            }

            String externalRoot = StorageUtils2.getExternalStoragePath();
            if (!TextUtils.isEmpty(externalRoot)) {
                String externalBestv = externalRoot + "/bestv";
                try {
                    File externalConfig = new File(externalBestv + "/cus_config");
                    if (externalConfig.exists() && externalConfig.isDirectory()) {
                        path = externalBestv;

                    }
                } catch (Throwable ignore) {
                    // a failed check still selects the external directory
                    ignore.printStackTrace();
                    return externalBestv;
                }
            }

            // Reached when no external root exists or its config folder is missing.
            if (TextUtils.isEmpty(path)) {
                path = OttContext.getInstance().getContext().getFilesDir().getAbsolutePath();
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }

        return path;
    }

    /**
     * The getters return the public fields as they stand, so any later assignment to those fields
     * is visible through the adapter.
     */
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
    public String getDataPath() {
        return dataPath;
    }

    @Override
    public String getPowerOnPath() {
        return powerOnPath;
    }

    @Override
    public String getLoadingPath() {
        return loadingPath;
    }
}
