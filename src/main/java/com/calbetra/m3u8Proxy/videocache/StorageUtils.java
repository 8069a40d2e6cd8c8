/*
 * Chooses and prepares the folder for the proxy's video cache. It prefers a "pche" folder under
 * the app's external cache and, when the backup switch is on, falls back to "pche" under the
 * internal cache. getIndividualCacheDirectory drives this: it gets the external base from
 * getCacheDirectory, which calls getExternalCacheDir, renames an older folder, and on its first
 * pass deletes a leftover internal cache. Static fields carry shared state: INTERNAL_STORAGE
 * records that the internal fallback was chosen and is read by isInternalStorage and freeUsedSize,
 * and the backup switch is resolved once and kept.
 */
package com.calbetra.m3u8Proxy.videocache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.FileUtils;
import com.calbetra.m3u8Proxy.PUtils.HardwardInfoUtil;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.ProxyConfig;
import com.calbetra.m3u8Proxy.ProxyInnerConfig;
import com.calbetra.m3u8Proxy.SysProp;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.File;

public final class StorageUtils {

    /**
     * Set to true only when getIndividualCacheDirectory settles on the internal cache folder.
     * Nothing shown resets it.
     */
    public static boolean INTERNAL_STORAGE;

    public static final String INDIVIDUAL_DIR_NAME = "pche";

    public static String TAG = "pche_StorageUtils";

    /**
     * Cleared at the end of the first clean-up pass, so the leftover internal cache is deleted
     * only while this is true.
     */
    public static boolean NEED_CHECK_STORAGE = true;

    /**
     * Cached backup switch, where empty means not yet resolved. Only the exact text "true" turns
     * the backup on.
     */
    public static String P2P_USING_BACKUP_CACHE = "";

    /**
     * Returns the cache folder, or null when neither the external nor the internal folder can be
     * had. It resolves the backup switch, finds the external base, renames the old folder, runs
     * the one-time clean-up, then picks the external folder, an existing internal one, or a new
     * internal one.
     */
    public static File getIndividualCacheDirectory(Context context) {
        File result = null;
        File internalStorageCache = null;
        File individualDir = null;
        try {
            final boolean usingBackup = isUseBackupCache();
            File cacheDir = getCacheDirectory(context, true);
            individualDir = new File(cacheDir, INDIVIDUAL_DIR_NAME);
            // the cache directory used to be called "pp2pcache": move it to the new name
            boolean has_rename = false;
            File oldDir = new File(cacheDir, "pp2pcache");
            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "getIndividualCacheDirectory  oldDir " + oldDir.getAbsolutePath() + " ,old Exist : " + oldDir.exists());
            }
            // A successful rename means the new folder now holds the old data. If the rename
            // fails, the old folder goes to deleteNoUsedDir instead.
            if (oldDir.exists()) {
                boolean renamed = oldDir.renameTo(individualDir);
                if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "getIndividualCacheDirectory renamed : " + renamed + " ,oldDir : " + oldDir.getAbsolutePath() + " ,cacheDirSub : " + individualDir.getAbsolutePath());
                }
                if (renamed) {
                    has_rename = true;
                }else{
                    deleteNoUsedDir(oldDir);
                }
            }
            if (NEED_CHECK_STORAGE) {
                // reason is a bit sum used only in the log: 1 means the folder was already there,
                // 2 means it was just created, and 4 means backup is off. For example, an existing
                // folder with backup off logs 5.
                int reason = 0;
                boolean tryDeleteLastInternalCache = false;
                if (individualDir.exists()) {
                    reason += 1;
                    tryDeleteLastInternalCache = true;
                } else {
                    if (individualDir.mkdirs()) {
                        reason += 2;
                        tryDeleteLastInternalCache = true;
                    }
                }

                if (!usingBackup) {
                    reason += 4;
                    tryDeleteLastInternalCache = true;
                }

                boolean hasDeleted = false;
                // The internal copy is removed whenever the external folder is usable or backup is
                // off, so data does not sit in both places. Its contents are emptied first, then
                // the folder itself is removed.
                if (tryDeleteLastInternalCache) {
                    File lastInternalCache = new File(ProxyConfig.sContext.getCacheDir(), INDIVIDUAL_DIR_NAME);
                    if (lastInternalCache.exists()) {
                        FileUtils.delAllFile(lastInternalCache.getAbsolutePath());
                        FileUtils.delFile(lastInternalCache.getAbsolutePath());
                        hasDeleted = true;
                    }
                }
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "getIndividualCacheDirectory useBackupCache:" + usingBackup + ", tryDeleteLastInternalCache: " + tryDeleteLastInternalCache + ", reason:" + reason + ", has deleted:" + hasDeleted);
                }

                NEED_CHECK_STORAGE = false;
            }
            if (!individualDir.exists()) {
                // With backup on, an internal folder left from an earlier run is reused as it is,
                // before any attempt to create the external one.
                if(usingBackup){
                    File lastInternalCache = new File(ProxyConfig.sContext.getCacheDir(), INDIVIDUAL_DIR_NAME);
                    if (lastInternalCache.exists()) {
                        INTERNAL_STORAGE = true;
                        internalStorageCache = lastInternalCache;
                        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintI()) {
                            PLg.i(TAG, "getIndividualCacheDirectory  used exist internal cache: " + lastInternalCache.getAbsolutePath());
                        }
                        return lastInternalCache;
                    }
                }
                // a directory renamed from the old name counts as present
                if (!individualDir.exists() && !has_rename) {
                    if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "getIndividualCacheDirectory  cacheDirSub no exist : ");
                    }
                    if (individualDir.mkdirs()) {
                        result = individualDir;
                    } else {
                        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "getIndividualCacheDirectory  cacheDirSub.mkdirs false : ");
                        }
                        // A failed external mkdirs falls through to creating the internal folder
                        // only when backup is on. Otherwise result stays null.
                        if (usingBackup) {
                            internalStorageCache = new File(ProxyConfig.sContext.getCacheDir(), INDIVIDUAL_DIR_NAME);
                            if (internalStorageCache != null) {
                                if (internalStorageCache.mkdirs()) {
                                    INTERNAL_STORAGE = true;
                                    result = internalStorageCache;
                                    if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                                        PLg.i(TAG, "getIndividualCacheDirectory  used internal cache: " + internalStorageCache.getAbsolutePath());
                                    }
                                } else {
                                    if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                                        PLg.i(TAG, "getIndividualCacheDirectory  internal cache mkdir failed.");
                                    }
                                    internalStorageCache = null;
                                }
                            }
                        }
                    }
                } else {
                    result = individualDir;
                }
            } else {
                result = individualDir;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // If the exception struck before a choice was made, the external path is returned
            // anyway. It is null when the failure came before that path was built.
            if (result == null && internalStorageCache == null) {
                // fall back to the external directory once it has been resolved
                result = individualDir;
            }
        }
        // internalStorageCache covers the case where an exception left only the internal folder
        // chosen.
        return result != null ? result : internalStorageCache;
    }


    /**
     * Returns the external app cache folder only when preferExternal is true and the storage state
     * is MEDIA_MOUNTED; every other case gives null. A NullPointerException while reading the
     * state leaves it empty, which counts as not mounted.
     */
    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File appCacheDir = null;
        String externalStorageState = "";
        try {
            externalStorageState = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
        }
        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
            PLg.i(TAG, "getCacheDirectory  externalStorageState : " + externalStorageState);
        }
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            appCacheDir = getExternalCacheDir(context);
        }
        if (ProxyInnerConfig.isP2pDebug()) {
            if (appCacheDir != null) {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "getCacheDirectory  external appCacheDir path:" + appCacheDir.getAbsolutePath());
                }
            } else if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "getCacheDirectory  external appCacheDir is null.");
            }
        }
        return appCacheDir;
    }

    /**
     * Returns the application cache directory in external storage
     * (Android/data/&lt;package&gt;/cache), creating it if needed.
     *
     * @param context  Application context
     * @return Cache {@link File directory}, or null if it could not be created.
     */
    public static File getExternalCacheDir(Context context) {
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");

        if (!appCacheDir.exists()) {
            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintI()) {
                PLg.i(TAG, "appCacheDir.no exist");
            }
            if (!appCacheDir.mkdirs()) {
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "appCacheDir.mkdirs false");
                }
                return null;
            }
        }
        return appCacheDir;
    }

    public static void deleteNoUsedDir(File file) {
        try {
            // Errors are caught and printed, so a failed deletion does not reach the caller.
            if (file != null && file.exists()) {
                if (ProxyInnerConfig.isP2pDebug()) {
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "deleteNoUsedDir : " + file.getAbsolutePath());
                    }
                    FileUtils.delFile(file.getAbsolutePath());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public static boolean isInternalStorage() {
        return INTERNAL_STORAGE;
    }

    public static float freeUsedSize() {
        // Measures free space on the storage the cache landed on: internal memory when
        // INTERNAL_STORAGE is set, external storage otherwise.
        return INTERNAL_STORAGE ? HardwardInfoUtil.getAvailableInternalMemorySize() : HardwardInfoUtil.getAvailaleExternalStorageSize();
    }

    public static boolean isUseBackupCache() {
        // The debug system property wins over the cloud setting, whose default is "false". A
        // non-empty result is kept, but an empty one makes the next call look both up again.
        if (TextUtils.isEmpty(P2P_USING_BACKUP_CACHE)) {
            String value_sysprop = SysProp.get("debug.pp2p.cache.backup", "");
            //rely on debug key, Once P2P_USING_BACKUP_CACHE is instantiated, it remains unchanged until the application process is restarted!
            P2P_USING_BACKUP_CACHE = TextUtils.isEmpty(value_sysprop) ? CloudConfigWrapper.getConfigValue("sysplayer.proxy.pp2p.cache.backup.dir", "false") : value_sysprop;
        }
        return "true".equals(P2P_USING_BACKUP_CACHE);
    }

}
