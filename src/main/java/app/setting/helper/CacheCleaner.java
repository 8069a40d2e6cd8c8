/*
 * Wipes locally stored cache data: clearAll clears the image loader's disk cache and the gif cache
 * folder, then WebView storage folders and database files. Folder and database deletes catch and
 * log exceptions through the log service instead of throwing, so a failing step does not stop the
 * later ones.
 */
package app.setting.helper;

import android.content.Context;
import android.text.TextUtils;

import com.lib.service.ServiceManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class CacheCleaner {
    public static final String LOG_TAG = "FileCacheUtils";
    /**
     * These names start with a slash because they are appended straight to the cache dir path;
     * WEBVIEW_DIR has none since getDir takes a bare name.
     */
    public static final String GIF_DIR = "/gifDir";
    public static final String WEBVIEW_DIR = "webview";
    public static final String WEBVIEW_CACHE_DIR = "/webviewCacheChromium";
    public static final String WEBVIEW_CACHE_STAGING_DIR = "/webviewCacheChromiumStaging";

    public static void clearAll(Context context) {
        clearImageCaches(context);
        clearWebViewData(context);
    }

    public static void clearWebViewData(Context context) {
        // Passing true removes each folder itself once it is emptied, not only its contents.
        deleteFolderFile(context.getDir(WEBVIEW_DIR, 0).toString(), true);
        deleteFolderFile(context.getCacheDir().toString() + WEBVIEW_CACHE_DIR, true);
        deleteFolderFile(context.getCacheDir().toString() + WEBVIEW_CACHE_STAGING_DIR, true);
        // Each file is removed by name, including the shm and wal side files of webview.db.
        deleteDatabaseByName(context, "webview.db");
        deleteDatabaseByName(context, "webview.db-shm");
        deleteDatabaseByName(context, "webview.db-wal");
        deleteDatabaseByName(context, "webviewCookiesChromium.db");
        deleteDatabaseByName(context, "webviewCookiesChromiumPrivate.db");
    }

    public static void clearImageCaches(Context context) {
        ImageLoader.getInstance().clearDiscCache();
        deleteChildFiles(new File(context.getCacheDir().toString() + GIF_DIR));
    }

    /**
     * Only direct children are deleted; a child folder that is not empty stays, since File.delete
     * removes only empty folders. A null, missing or non-folder argument does nothing.
     */
    public static void deleteChildFiles(File f) {
        if (f != null && f.exists() && f.isDirectory()) {
            if (f.listFiles() != null) {
                for (File file : f.listFiles()) {
                    if (file != null) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Works depth first: each child goes through a recursive call with true before this path is
     * checked, so a folder is empty by then unless some delete failed, in which case it is kept.
     * With false only the contents are removed. An empty path does nothing.
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        ServiceManager.getLogService().develop(LOG_TAG, "deleteFolderFile filePath---" + filePath);
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.exists()) {
                    if (file.isDirectory()) {// 如果是目录，递归判断，如果是文件，删除
                        File[] files = file.listFiles();
                        if (files != null) {
                            for (int i = 0; i < files.length; i++) {// 遍历目录下所有的文件
                                // 先删除下面子目录的文件
                                deleteFolderFile(files[i].getAbsolutePath(), true);
                            }
                        }
                    }
                    if (deleteThisPath) {
                        if (!file.isDirectory()) {// 如果是文件，删除
                            file.delete();
                        } else {
                            if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
                                file.delete();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                ServiceManager.getLogService().develop(LOG_TAG, "deleteFolderFile -- " + e);
            }
        }
    }

    public static void deleteDatabaseByName(Context context, String dbName) {
        try {
            context.deleteDatabase(dbName);
        } catch (Exception e) {
            ServiceManager.getLogService().develop(LOG_TAG, "cleanDatabaseByName -- " + e);
        }
    }
}
