package dex.load;

import android.text.TextUtils;

import app.core.AppBootstrap;
import app.norbenex.CheckDexTask;
import app.norbenex.CopyAssetTask;
import app.norbenex.DexDownloadTask;
import app.norbenex.DexUnzipTask;
import app.event.http.PipelineStep;

import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;

import dex.load.model.NorbeNexData;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     desc  : dex文件加载
 * </pre>
 */
public class DexLoader {
    public static HashMap<String, NorbeNexData> loadDataMap = new HashMap<>();

    /**
     * 本地Dex文件加载
     */
    public static void install(String type, File dexFile, String assetFilePath, String version, String area, String versionKey,
            NorbeNexCallback callback) {
        NorbeNexData loadData = new NorbeNexData(type, dexFile, assetFilePath, version, area, versionKey, callback);
        load(loadData);
    }

    /**
     * 本地Zip文件加载
     */
    public static void installWithZip(String type, File dir, String assetFilePath, String version, String area, String versionKey, NorbeNexCallback callback) {
        NorbeNexData loadData = new NorbeNexData(type, true, assetFilePath, version, dir, area, versionKey, callback);
        load(loadData);
    }

    /**
     * 本地文件加载
     */
    public static void load(NorbeNexData norbeNexData) {
        if (loadDataMap.containsKey(norbeNexData.key)) {
            norbeNexData = loadDataMap.get(norbeNexData.key);
            norbeNexData.callback = norbeNexData.callback;
            if (norbeNexData.loadStatus == 2) {
                norbeNexData.callback.onLoadResult(true, norbeNexData);
            }
            if (norbeNexData.loadStatus == 1 || norbeNexData.loadStatus == 2) {
                return;
            }
        } else {
            loadDataMap.put(norbeNexData.key, norbeNexData);
        }
        norbeNexData.loadStatus = 1;
        ArrayList<PipelineStep> tasks = new ArrayList<>();
        if (!TextUtils.isEmpty(norbeNexData.assetPath)) {
            tasks.add(new CopyAssetTask());
        }
        if (!TextUtils.isEmpty(norbeNexData.libName)) {
            tasks.add(new DexDownloadTask());
        }
        if (norbeNexData.isZip) {
            tasks.add(new DexUnzipTask());
        }
        tasks.add(new CheckDexTask());
        EventParams params = new EventParams(tasks, norbeNexData, norbeNexData.callback, EventParams.EVENT_PRIORITY.NORMAL);
        AppBootstrap.getEventHelper().executeLinkedEvent(params);
    }

    /**
     * 执行shell命令并记录输出
     */
    public static void execShell(String area, String cmd) throws IOException {
        BufferedReader reader = null;
        Process p = null;
        try {
            ServiceManager.getLogService().develop("NorbeNex", "DexLoaderUtil exec libName:" + area + " cmd:" + cmd);
            p = Runtime.getRuntime().exec(cmd);
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                ServiceManager.getLogService().develop("NorbeNex", "DexLoaderUtil exec libName:" + area + " burrerfer:" + line);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (p != null) {
                    p.destroy();
                }
            } catch (Throwable e) {
            }
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable e) {
            }
        }
    }

    public static boolean isInstalled(String area) {
        for (Map.Entry<String, NorbeNexData> entry : loadDataMap.entrySet()) {
            NorbeNexData data = entry.getValue();
            if (area.equals(data.libName)) {
                ServiceManager.getLogService().develop("NorbeNex",
                        "DexLoaderUtil isInstall version:" + data.getSavedVersion() + " loadStatus:" + data.loadStatus);
                return data.loadStatus == 1 || data.loadStatus == 2;

            }
        }
        return false;
    }

    public static NorbeNexData getLoadData(String key) {
        return loadDataMap.get(key);
    }

    public static void prepareParentDir(String area, File targetFile) {
        File parentFile = targetFile.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdir();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            makeExecutable(area, parentFile.getAbsolutePath());
            prepareParentDir(area, parentFile);
        }
    }

    public static void moveFile(String area, File srcFile, File targetFile) {
        prepareParentDir(area, targetFile);
        srcFile.renameTo(targetFile);
        makeExecutable(area, targetFile.getAbsolutePath());
    }

    public static void makeExecutable(String libName, String path) {
        try {
            execShell(libName, "chmod 755 " + path);
            execShell(libName, "busybox chmod 755 " + path);
        } catch (Exception ex) {
        }

    }
}
