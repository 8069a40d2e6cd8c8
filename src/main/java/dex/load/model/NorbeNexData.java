package dex.load.model;

import android.text.TextUtils;

import app.common2.PreferenceStore;

import com.lib.service.ServiceManager;

import dex.load.NorbeNexCallback;

import java.io.File;

/**
 * <pre>
 *     desc  : dex数据
 * </pre>
 */
public class NorbeNexData {
    public String zipFileName;
    public int progress;
    public boolean status;
    public String msg;
    public String key;
    public File file;
    public boolean isZip = false;
    public String assetPath;
    public String targetVersion;
    public int loadStatus;
    public String currentVersion;
    public String libName;
    public File zipDir;
    public NorbeNexCallback callback;
    public String hostPlugin;//宿主插件

    public NorbeNexData(String key, String assetPath, String targetVersion, File file, NorbeNexCallback callback) {
        super();
        this.key = key;
        this.assetPath = assetPath;
        this.targetVersion = targetVersion;
        this.file = file;
        this.callback = callback;
        this.isZip = false;
    }

    public NorbeNexData(String key, boolean isZip, File zipDir, String libName, String hostPlugin, NorbeNexCallback callback) {
        super();
        this.key = key;
        this.zipDir = zipDir;
        this.libName = libName;
        this.hostPlugin = hostPlugin;
        this.isZip = isZip;
        this.callback = callback;
    }

    public NorbeNexData(String key, boolean isZip, String assetPath, String targetVersion, File zipDir, NorbeNexCallback callback) {
        super();
        this.key = key;
        this.assetPath = assetPath;
        this.targetVersion = targetVersion;
        this.zipDir = zipDir;
        this.isZip = isZip;
        this.callback = callback;
    }

    public NorbeNexData(String key, File file, String assetPath, String targetVersion, String libName, String hostPlugin, NorbeNexCallback callback) {
        super();
        this.key = key;
        this.file = file;
        this.libName = libName;
        this.hostPlugin = hostPlugin;
        this.assetPath = assetPath;
        this.targetVersion = targetVersion;
        this.callback = callback;
        this.isZip = false;
    }

    public NorbeNexData(String key, File file, String libName, String hostPlugin, NorbeNexCallback callback) {
        super();
        this.key = key;
        this.file = file;
        this.libName = libName;
        this.hostPlugin = hostPlugin;
        this.callback = callback;
        this.isZip = false;
    }

    public NorbeNexData(String key, boolean isZip, String assetPath, String targetVersion, File zipDir, String libName, String hostPlugin, NorbeNexCallback callback) {
        super();
        this.key = key;
        this.assetPath = assetPath;
        this.targetVersion = targetVersion;
        this.zipDir = zipDir;
        this.libName = libName;
        this.hostPlugin = hostPlugin;
        this.isZip = isZip;
        this.callback = callback;
    }

    public String getCurrentVersion() {
        if (TextUtils.isEmpty(currentVersion)) {
            currentVersion = PreferenceStore.getPreference(libName + "_version", "");
        }
        ServiceManager.getLogService().publish("NorbeNex", "NorbeNexData getCurrentDexVersion libName:" + libName + ", current is:" + currentVersion);
        return currentVersion;
    }


    public String getFileName() {
        if (zipDir == null) {
            return file.getName();
        } else {
            return zipDir.getName() + "_classes.jar";
        }
    }

    public String getSavedVersion() {
        return PreferenceStore.getPreference(libName + "_version", "");
    }

    public void saveCurrentVersion() {
        ServiceManager.getLogService().develop("NorbeNex", "NorbeNexData saveCurrentVersion:" + currentVersion);
        PreferenceStore.savePreference(libName + "_version", currentVersion);
    }

    @Override
    public String toString() {
        return "{\"zipFileName\":\"" + zipFileName + "\",\"progress\":" + progress + ",\"status\":" + status + ",\"msg\":\"" + msg + "\"}";
    }

    public boolean needUpdate(String version) {
        if (TextUtils.isEmpty(currentVersion)) {
            currentVersion = PreferenceStore.getPreference(libName + "_version", "");
        }
        ServiceManager.getLogService().publish("NorbeNex", "NorbeNexData needUpdate libName:" + libName + " version is:" + version + ", current is:" + currentVersion);
        return currentVersion.compareTo(version) < 0;
    }
}
