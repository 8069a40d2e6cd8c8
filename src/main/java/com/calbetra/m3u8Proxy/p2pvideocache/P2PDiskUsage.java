/*
 * Decides whether a P2P video cache may start or keep downloading, and how many bytes it may use,
 * from the disk size, the free space and a reserved margin. diskUsage reads bucket ratios, reserve
 * and maximum settings from debug system properties or cloud config. It stores the total size, the
 * reserve in DISK_KEEP_SIZE and the cache budget in P2PConstant.P2P_CACHE_SIZE.
 * checkAvailableStorage and checkContinueDownload call diskUsage first, then compare the save
 * directory's size with free space minus that reserve; checkAvailableStorageByPlayingDestroy runs
 * a similar check with its own smaller settings. Results collect in the shared extra map, which
 * checkAndSendCacheDiskUsageEvent sends only while CAN_SEND_DISKUSAGE_EVENT is true; it then
 * clears that flag, and nothing here sets it back.
 */
package com.calbetra.m3u8Proxy.p2pvideocache;

import android.text.TextUtils;

import com.calbetra.m3u8Proxy.ErrorCode;
import com.calbetra.m3u8Proxy.PUtils.HardwardInfoUtil;
import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.ProxyInnerConfig;
import com.calbetra.m3u8Proxy.ProxyP2pUtil;
import com.calbetra.m3u8Proxy.SysProp;
import com.calbetra.m3u8Proxy.file.Files;
import com.calbetra.m3u8Proxy.videocache.StorageUtils;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 磁盘使用率
 */
public class P2PDiskUsage {
    /**
     * Total size of the storage in use, written by diskUsage. The code multiplies it by
     * P2PConstant.P2P_DISK_BYTE to get bytes, so it is kept in the same unit as
     * StorageUtils.freeUsedSize(). It stays 0 until diskUsage runs, and an event sent before that
     * reports 0.
     */
    public static float DISK_TOTAL_SIZE;//单位G
    public static final String TAG = "pp2pcache_P2PDiskUsage";
    /**
     * Shared report payload. diskUsage clears it and puts the external flag, the total size and
     * the can-start result; checkAndSendCacheDiskUsageEvent then adds its own keys on top and
     * sends the whole map, so the can-start entry from the last diskUsage call goes out with it.
     * When diskUsage was skipped, as on a null save dir, the map holds whatever an earlier run
     * left.
     */
    public static HashMap<String, String> extra = new HashMap<>();
    // 磁盘需要保留的空间
    public static long DISK_KEEP_SIZE = (long) (P2PConstant.P2P_DISK_BYTE * 0.5f);
    //当前目录已使用的大小
    public static long currentUsedSize = 0;

    // 控制磁盘使用事件只上报一次
    public static boolean CAN_SEND_DISKUSAGE_EVENT = true;

    /**
     * Builds and sends the disk usage event. After one send the flag is false, so later calls
     * return at once whatever their arguments, until something sets it true again. Sizes that
     * arrive as bytes (keep size, planned cache size, save-dir size) are divided by
     * P2PConstant.P2P_DISK_BYTE, while total and free sizes are reported in the unit the storage
     * helpers return.
     */
    public static void checkAndSendCacheDiskUsageEvent(boolean realStart,boolean dirIsEmpty,boolean isFailed,float saveDirCurrentSize) {
        if(!CAN_SEND_DISKUSAGE_EVENT) {
            return;
        }
        extra.put("pp2p_cache_disk_real_start", String.valueOf(realStart));
        extra.put("pp2p_cache_hot_dir_info", String.valueOf(dirIsEmpty));
        extra.put("pp2p_cache_disk_failed", String.valueOf(isFailed));
        extra.put("pp2p_cache_disk_total", String.valueOf(P2PDiskUsage.DISK_TOTAL_SIZE));

        //上报外置存储的相关信息
        boolean isExternal = !StorageUtils.isInternalStorage();
        extra.put("pp2p_cache_disk_external", String.valueOf(isExternal));

        float diskFreeSize = 0;
        // Free space is read only when a save directory exists; with dirIsEmpty true every free
        // figure below stays 0.
        if(!dirIsEmpty) {
            diskFreeSize = StorageUtils.freeUsedSize();
        }

        float diskTotalExternal = 0;//sd卡的总空间，如果只有内存存储，sd卡的总空间为0
        float diskTotalInternal = 0;//内存总空间，
        float diskFreeExternal = 0;//sd卡的剩余空间，如果只有内存存储，sd卡的剩余空间为0
        float diskFreeInternal = 0;//内存的剩余空间，

        // Splits total and free sizes into internal and external slots. On internal storage only
        // the internal pair is filled and the external pair stays 0. On external storage the
        // external pair comes from the storage in use, and the internal pair is read separately
        // from the device's internal memory.
        if(StorageUtils.isInternalStorage()) {
            diskTotalInternal = P2PDiskUsage.DISK_TOTAL_SIZE;
            diskFreeInternal = diskFreeSize;
        }else{
            diskTotalExternal = P2PDiskUsage.DISK_TOTAL_SIZE;
            diskFreeInternal = HardwardInfoUtil.getAvailableInternalMemorySize();
            diskTotalInternal = HardwardInfoUtil.getTotalInternalMemorySize();
            diskFreeExternal = diskFreeSize;
        }

        extra.put("pp2p_cache_disk_external_all", String.valueOf(diskTotalExternal));// sd卡的总空间，如果只有内存存储，sd卡的总空间为0
        extra.put("pp2p_cache_disk_internal_all", String.valueOf(diskTotalInternal));// 内存总空间，
        extra.put("pp2p_cache_disk_external_free", String.valueOf(diskFreeExternal));// sd卡的剩余空间，如果只有内存存储，sd卡的剩余空间为0
        extra.put("pp2p_cache_disk_internal_free", String.valueOf(diskFreeInternal));// 内存的剩余空间，

        extra.put("pp2p_cache_disk_free", String.valueOf(diskFreeSize));
        //该字段使用G表示
        extra.put("p2p_cache_disk_keep_size", String.valueOf(P2PDiskUsage.DISK_KEEP_SIZE / P2PConstant.P2P_DISK_BYTE));
        //本次打算使用的最大空间
        extra.put("pp2p_cache_disk_will_used", String.valueOf(P2PConstant.P2P_CACHE_SIZE / P2PConstant.P2P_DISK_BYTE));
        //保存目录当前已使用的大小，单位G
        float hasUsed = saveDirCurrentSize / P2PConstant.P2P_DISK_BYTE;
        // For example, a saveDirCurrentSize of 1.5 × P2P_DISK_BYTE is reported as 1.5.
        extra.put("pp2p_cache_has_used", String.valueOf(hasUsed));

        ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99854", extra);
        // The flag is cleared only after sendP2PCacheEvent returns; if that call throws, the flag
        // stays true and the next caller sends again.
        P2PDiskUsage.CAN_SEND_DISKUSAGE_EVENT = false;

        if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
            PLg.i(TAG,"checkAndSendCacheDiskUsageEvent, isExternal: " + isExternal
                    + ", realStart:" + realStart
                    + ", dirIsEmpty:" + dirIsEmpty
                    + ", diskFreeSize:" + diskFreeSize
                    + ", saveDirCurrentSize:" + saveDirCurrentSize
                    + ", diskKeepSize:" + DISK_KEEP_SIZE
                    + ", p2pCacheSize:" + P2PConstant.P2P_CACHE_SIZE);
        }
    }

    /**
     * 初始化启动下载的时候调用
     *
     * @param saveDir 中途可能会更改存储目录，所以实时获取下最新的目录
     * @return 是否可以启动下载
     */
    public static boolean checkAvailableStorage(File saveDir) {
        // Start-of-download check that returns true when the cache may start. As side effects it
        // narrows P2PConstant.P2P_CACHE_SIZE to what the disk can really hold and records the save
        // directory's size in currentUsedSize. diskUsage must run first because it sets
        // DISK_KEEP_SIZE and the initial P2P_CACHE_SIZE that the steps below read and shrink.
        boolean realStart = true;
        boolean dirIsEmpty = false;
        long currentSize = 0;

        try {
            // With no directory, the event is sent here with realStart false and dirIsEmpty true.
            // If this call sends, the flag it clears stops the finally block's later call from
            // sending a second event.
            if (saveDir == null) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "checkAvailableStorage saveDir is null, false.");
                }
                dirIsEmpty = true;
                checkAndSendCacheDiskUsageEvent(false, true, false, 0);
                return false;
            }
            //先检查桶的配置值，下面计算的时候用
            if (!diskUsage()) {
                // A false result also sends the event marked as failed, and the finally block's
                // call is then held off by the flag in the same way.
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "checkAvailableStorage diskUsage, false.");
                }
                checkAndSendCacheDiskUsageEvent(false, false, true, 0);
                return false;
            }

            long diskKeepSize = P2PDiskUsage.DISK_KEEP_SIZE;
            // listFiles() returns null when saveDir is not a readable directory; Arrays.asList
            // then throws, and the catch below turns that into a refused start.
            List<File> initSaveDirs = Arrays.asList(saveDir.listFiles());
            currentSize = Files.countTotalSizeDir(initSaveDirs);
            P2PDiskUsage.currentUsedSize = currentSize;

            // freeUsedSize() is scaled by P2P_DISK_BYTE to bytes, so it can be compared with the
            // byte-valued keep size and directory size.
            float diskFreeSize = StorageUtils.freeUsedSize() * P2PConstant.P2P_DISK_BYTE;
            float canUsed = diskFreeSize - diskKeepSize;

            //1.已缓存的大小加上可用空间小于配置的缓存大小时，调小缓存大小
            if (canUsed > 0) {
                // The budget only shrinks here. With 3G free, a 0.5G reserve and 1G already
                // cached, canUsed is 2.5G and temp is 3.5G; a configured 4G budget is cut to 3.5G,
                // while a 2G budget is left as is.
                final float temp = currentSize + canUsed;
                if (temp < P2PConstant.P2P_CACHE_SIZE) {
                    P2PConstant.P2P_CACHE_SIZE = temp;
                }
            }

            //2.可用空间不足
            if (canUsed <= 0) {
                // Inside the reserve, the cache may still start only if files exist, the cached
                // size still exceeds the shortfall, and more than half of P2P_DISK_BYTE is free.
                // For example, 0.8G free, a 1G reserve and 1.5G cached give canUsed -0.2G and a
                // budget of 1.3G. Otherwise part of the cache is cleared and the start is refused.
                if (currentSize > 0 && (currentSize + canUsed) > 0 && diskFreeSize > (long) (P2PConstant.P2P_DISK_BYTE * 0.5f)) {
                    final float temp = currentSize + canUsed;
                    //已下载的大小加上可用空间作为P2P需要存储空间的大小
                    P2PConstant.P2P_CACHE_SIZE = temp;
                } else {
                    realStart = false;
                    P2PProxyCacheUtils.clearPartCache();
                }
            }

            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "checkAvailableStorage P2PConstant.P2P_CACHE_SIZE(2) : " + (P2PConstant.P2P_CACHE_SIZE / P2PConstant.P2P_DISK_BYTE)
                        + " (G) ,adJustDisk : " + (diskKeepSize / P2PConstant.P2P_DISK_BYTE)
                        + " (G), saveDirCurrentSize : " + (currentSize / P2PConstant.P2P_DISK_BYTE)
                        + " (G) ,diskFreeSize : " + (diskFreeSize / P2PConstant.P2P_DISK_BYTE)
                        + " (G) ,canUsed : " + (canUsed / P2PConstant.P2P_DISK_BYTE)
                        + " (G) ,realStart : " + realStart);
            }
            if (ProxyInnerConfig.isDebug() && (ShuttleLog.isPrintD())) {
                PLg.i(TAG, "checkAvailableStorage saveDirCurrentSize(G) : " + (currentSize / P2PConstant.P2P_DISK_BYTE)
                        + " saveDir : " + (saveDir != null ? saveDir.getAbsolutePath() : "empty dri"));
            }


        } catch (Exception e) {
            // Any exception, including the one from a null listFiles(), refuses the start; the
            // finally block still reports realStart and the size gathered so far.
            e.printStackTrace();
            realStart = false;
        }finally {
            checkAndSendCacheDiskUsageEvent(realStart, dirIsEmpty, false, currentSize);
        }
        return realStart;
    }

    //播放页面停止的时候
    public static boolean checkAvailableStorageByPlayingDestroy(File saveDir) {
        // Check made when the playing page is destroyed. It does not call diskUsage, so it leaves
        // P2P_CACHE_SIZE, DISK_KEEP_SIZE and currentUsedSize alone. Instead it sizes
        // P2PConstant.P2P_PLAY_DESTROY_CACHE_SIZE against its own smaller reserve.
        boolean realStart = true;
        boolean dirIsEmpty = false;
        long currentSize = 0;

        try {
            if (saveDir == null) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "checkAvailableStorage saveDir is null, false.");
                }
                // With no directory it returns false without sending here; the finally block then
                // reports with dirIsEmpty true and the other values still at their starting
                // values.
                dirIsEmpty = true;
                return false;
            }

            String disk = SysProp.get("debug.proxy.pp2p.cache.ldisk", "");
            // Any non-empty debug property sets the budget to 0 instead of being parsed. Only when
            // the property is empty is the cloud value used, with a default of 0.28 ×
            // P2P_DISK_BYTE.
            P2PConstant.P2P_PLAY_DESTROY_CACHE_SIZE = TextUtils.isEmpty(disk) ? CloudConfigWrapper.getConfigLongValue("sysplayer.proxy.pp2p.cache.low.disk", (long) (P2PConstant.P2P_DISK_BYTE * 0.28f)) : 0;

            disk = SysProp.get("debug.proxy.pp2p.ldisk.rem", "");
            // Same pattern for the reserve: a non-empty debug property means no reserve, otherwise
            // the cloud value is used with a default of 0.1 × P2P_DISK_BYTE.
            long adJustDisk = TextUtils.isEmpty(disk) ? CloudConfigWrapper.getConfigLongValue("sysplayer.proxy.pp2p.cache.low.remain", (long) (P2PConstant.P2P_DISK_BYTE * 0.1f)) : 0;


            List<File> initSaveDirs = Arrays.asList(saveDir.listFiles());
            currentSize = Files.countTotalSizeDir(initSaveDirs);
            float diskFreeSize = StorageUtils.freeUsedSize() * P2PConstant.P2P_DISK_BYTE;
            float canUsed = diskFreeSize - adJustDisk;
            if (canUsed > 0) {
                // As in the start check, the budget only shrinks. For example, 0.3G free, a 0.1G
                // reserve and 0.05G cached give 0.25G, which is below the 0.28G default and
                // replaces it.
                final float temp = currentSize + canUsed;
                if (temp < P2PConstant.P2P_PLAY_DESTROY_CACHE_SIZE) {
                    //P2P需要存储空间的大小
                    P2PConstant.P2P_PLAY_DESTROY_CACHE_SIZE = temp;
                }
            }

            // A negative budget refuses the download even when space above the reserve is free.
            if(P2PConstant.P2P_PLAY_DESTROY_CACHE_SIZE < 0){
                realStart = false;
            }

            // No space beyond the reserve also refuses; unlike checkAvailableStorage, no cache is
            // cleared here.
            if (canUsed <= 0) {
                realStart = false;

            }
            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "checkAvailableStorage P2PConstant.P2P_CACHE_SIZE(2) : " + (P2PConstant.P2P_PLAY_DESTROY_CACHE_SIZE / P2PConstant.P2P_DISK_BYTE)
                        + " (G) ,adJustDisk : " + (adJustDisk / P2PConstant.P2P_DISK_BYTE)
                        + " (G), saveDirCurrentSize : " + (currentSize / P2PConstant.P2P_DISK_BYTE)
                        + " (G) ,diskFreeSize : " + (diskFreeSize / P2PConstant.P2P_DISK_BYTE)
                        + " (G) ,canUsed : " + (canUsed / P2PConstant.P2P_DISK_BYTE)
                        + " (G) ,realStart : " + realStart);
            }
            if (ProxyInnerConfig.isDebug() && (ShuttleLog.isPrintD())) {
                PLg.i(TAG, "checkAvailableStorage saveDirCurrentSize(G) : " + (currentSize / P2PConstant.P2P_DISK_BYTE) + " saveDir : " + (saveDir != null ? saveDir.getAbsolutePath() : "empty dri"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            realStart = false;
        } finally {
            checkAndSendCacheDiskUsageEvent(realStart, dirIsEmpty, false, currentSize);
        }
        return realStart;
    }

    // 直接去磁盘检查当前可用空间，判断是否继续下载
    public static boolean checkContinueDownload(File saveDir) {
        // Mid-download check that reads the disk again. It starts from false, so every early
        // return or exception means stop. It reruns diskUsage, which resets P2P_CACHE_SIZE,
        // DISK_KEEP_SIZE and the extra map as a side effect.
        boolean realStart = false;

        try {
            if (saveDir == null) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "checkContinueDownload saveDir is null, false.");
                }
                realStart = false;
                // Only the null-directory and diskUsage failures send the event; the later
                // refusals and the normal result return without one.
                checkAndSendCacheDiskUsageEvent(realStart, true, false, 0);
                return realStart;
            }

            if (!diskUsage()) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "checkContinueDownload diskUsage, false.");
                }
                realStart = false;
                checkAndSendCacheDiskUsageEvent(realStart, false, true, 0);
                return realStart;
            }

            String slogan = SysProp.get("debug.proxy.pp2p.cache.dc", "");

            // Continuing needs an explicit "true". The debug property wins when non-empty,
            // otherwise the cloud value is used, and anything else, including an empty value,
            // stops the download.
            boolean continueDownload = "true".equals((TextUtils.isEmpty(slogan) ? CloudConfigWrapper.getConfigValue("sysplayer.proxy.pp2p.cache.dcontinue", "") : slogan));
            if (!continueDownload) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "checkContinueDownload continueDownload, false.");
                }
                realStart = false;
                return realStart;
            }

            boolean serverCtl = P2PHotVidMTop.getHotDownloadCtlByServer();
            // When the server-side control reported by P2PHotVidMTop is on, downloading stops
            // regardless of free space.
            if (serverCtl) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "checkContinueDownload isServerCtl, true.");
                }
                return false;
            }

            long diskKeepSize = P2PDiskUsage.DISK_KEEP_SIZE;
            List<File> initSaveDirs = Arrays.asList(saveDir.listFiles());
            float saveDirCurrentSize = Files.countTotalSizeDir(initSaveDirs);
            float diskFreeSize = StorageUtils.freeUsedSize() * P2PConstant.P2P_DISK_BYTE;
            float canUsed = diskFreeSize - diskKeepSize;

            // Continues only while the directory holds less than half of the space above the
            // reserve. For example, 5G free with a 1G reserve gives canUsed 4G, so 1.5G cached
            // continues and 2.5G cached stops.
            if (canUsed > 0 && saveDirCurrentSize < (float) canUsed / 2) {
                realStart = true;
            } else {
                realStart = false;
            }

            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "checkContinueDownload P2PConstant.P2P_CACHE_SIZE(2) : " + (P2PConstant.P2P_CACHE_SIZE / P2PConstant.P2P_DISK_BYTE)
                        + " (G) ,adJustDisk : " + (diskKeepSize / P2PConstant.P2P_DISK_BYTE)
                        + " (G), saveDirCurrentSize : " + (saveDirCurrentSize / P2PConstant.P2P_DISK_BYTE)
                        + " (G) ,diskFreeSize : " + (diskFreeSize / P2PConstant.P2P_DISK_BYTE)
                        + " (G) ,canUsed : " + (canUsed / P2PConstant.P2P_DISK_BYTE)
                        + " (G) ,realStart : " + realStart
                        + " ,dcontinue : " + continueDownload);
            }
            if (ProxyInnerConfig.isP2pDebug() && (ShuttleLog.isPrintD())) {
                PLg.i(TAG, "checkContinueDownload saveDirCurrentSize(G) : " + (saveDirCurrentSize / P2PConstant.P2P_DISK_BYTE) + " saveDir : " + (saveDir != null ? saveDir.getAbsolutePath() : "empty dri"));
            }
            return realStart;
        } catch (Exception e) {
            // The exception is only printed; realStart keeps the value it held when the throw
            // happened, which is false for every step before the final comparison.
            e.printStackTrace();
        }
        return realStart;
    }

    /**
     * 按照代理包中和自定义控制策略
     *
     * @return 是否可以启动缓存
     */
    public static boolean diskUsage() {
        // Computes the reserve and the cache budget, and reports whether the storage is large
        // enough to cache at all. The try block derives DISK_TOTAL_SIZE, DISK_KEEP_SIZE and a
        // bucket-based P2P_CACHE_SIZE. The finally block runs even after an exception, so the
        // budget is always clamped to the platform maximum and, on internal storage, replaced by
        // the internal limit.
        boolean canStart = false;
        boolean isExternalStorage = false;
        // Overwritten at once by the debug property; an empty property falls back to the cloud
        // value with this same default.
        String diskConfig = P2PConstant.DISK_USAGE_BUCKET;
        float diskStorageGetWay = 0;
        int checkPlatformType = 0;
        try {
            diskConfig = SysProp.get("debug.proxy.pp2p.cache.bucket", "");
            if (TextUtils.isEmpty(diskConfig)) {
                diskConfig = CloudConfigWrapper.getConfigValue("sysplayer.proxy.pp2p.cache.bucket", P2PConstant.DISK_USAGE_BUCKET);
            }

            //当前是否为外置存储
            isExternalStorage = !StorageUtils.isInternalStorage();

            if(isExternalStorage) {
                diskStorageGetWay = HardwardInfoUtil.getAllExternalStorageSize();
            }
            // The negated test also catches NaN, so an external size that is zero, negative or NaN
            // becomes 1. On internal storage the next assignment replaces the value anyway.
            if (!(diskStorageGetWay > 0)) {
                diskStorageGetWay = 1;
            }

            //内置存储时使用内存总空间
            diskStorageGetWay = (isExternalStorage ? diskStorageGetWay : HardwardInfoUtil.getTotalInternalMemorySize());
            // The platform type picks the reserve and maximum keys below. It stays 0 if an
            // exception is thrown before this line, and the finally block then uses the max_other
            // key.
            checkPlatformType = P2PProxyCacheUtils.PROXY_PP2P_PLATFORM_TYPE;
            if (ProxyInnerConfig.isP2pDebug() && (ShuttleLog.isPrintD())) {
                PLg.i(TAG, "diskUsage checkPlatformType : " + checkPlatformType);
            }

            DISK_TOTAL_SIZE = diskStorageGetWay;

            // A non-empty debug value is parsed with strToLong, defaulting to 0.5 × P2P_DISK_BYTE,
            // and skips every platform rule.
            String dremain = SysProp.get("debug.proxy.pp2p.cache.dremain", "");
            //默认值写0.5
            if (TextUtils.isEmpty(dremain)) {
                P2PDiskUsage.DISK_KEEP_SIZE = CloudConfigWrapper.getConfigLongValue("sysplayer.proxy.pp2p.cache.remain", (long) (P2PConstant.P2P_DISK_BYTE * 0.5f));

                // Each listed platform type replaces the generic reserve with its own value, then
                // raises it to a percentage of the total disk when that is larger. Type 1 defaults
                // to 1 × P2P_DISK_BYTE and 20 percent, so a total of 8 gives 1.6 × P2P_DISK_BYTE,
                // which wins. Types 2 and 3 default to 0.8 and 10 percent but read the percentage
                // from the same remain_magic_per key.
                if (checkPlatformType == 1) {
                    try {
                        P2PDiskUsage.DISK_KEEP_SIZE = CloudConfigWrapper.getConfigLongValue("sysplayer.proxy.pp2p.cache.remain_magic", (long) (P2PConstant.P2P_DISK_BYTE * 1));
                        int tempPercent = CloudConfigWrapper.getConfigIntValue("sysplayer.proxy.pp2p.cache.remain_magic_per", 20);
                        if (P2PDiskUsage.DISK_KEEP_SIZE < DISK_TOTAL_SIZE * P2PConstant.P2P_DISK_BYTE * ((float) tempPercent / 100)) {
                            P2PDiskUsage.DISK_KEEP_SIZE = (long) (DISK_TOTAL_SIZE * P2PConstant.P2P_DISK_BYTE * ((float) tempPercent / 100));
                        }
                        if (ProxyInnerConfig.isP2pDebug() && (ShuttleLog.isPrintD())) {
                            PLg.i(TAG, "diskUsage magic DISK_KEEP_SIZE(G) : " + (P2PDiskUsage.DISK_KEEP_SIZE / P2PConstant.P2P_DISK_BYTE));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (checkPlatformType == 2) {
                    try {
                        P2PDiskUsage.DISK_KEEP_SIZE = CloudConfigWrapper.getConfigLongValue("sysplayer.proxy.pp2p.cache.remain_alliance", (long) (P2PConstant.P2P_DISK_BYTE * 0.8f));
                        int tempPercent = CloudConfigWrapper.getConfigIntValue("sysplayer.proxy.pp2p.cache.remain_magic_per", 10);
                        if (P2PDiskUsage.DISK_KEEP_SIZE < DISK_TOTAL_SIZE * P2PConstant.P2P_DISK_BYTE * ((float) tempPercent / 100)) {
                            P2PDiskUsage.DISK_KEEP_SIZE = (long) (DISK_TOTAL_SIZE * P2PConstant.P2P_DISK_BYTE * ((float) tempPercent / 100));
                        }
                        if (ProxyInnerConfig.isP2pDebug() && (ShuttleLog.isPrintD())) {
                            PLg.i(TAG, "diskUsage alliance DISK_KEEP_SIZE(G) : " + (P2PDiskUsage.DISK_KEEP_SIZE / P2PConstant.P2P_DISK_BYTE));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (checkPlatformType == 3) {
                    try {
                        P2PDiskUsage.DISK_KEEP_SIZE = CloudConfigWrapper.getConfigLongValue("sysplayer.proxy.pp2p.cache.remain_alifun", (long) (P2PConstant.P2P_DISK_BYTE * 0.8f));
                        int tempPercent = CloudConfigWrapper.getConfigIntValue("sysplayer.proxy.pp2p.cache.remain_magic_per", 10);
                        if (P2PDiskUsage.DISK_KEEP_SIZE < DISK_TOTAL_SIZE * P2PConstant.P2P_DISK_BYTE * ((float) tempPercent / 100)) {
                            P2PDiskUsage.DISK_KEEP_SIZE = (long) (DISK_TOTAL_SIZE * P2PConstant.P2P_DISK_BYTE * ((float) tempPercent / 100));
                        }
                        if (ProxyInnerConfig.isP2pDebug() && (ShuttleLog.isPrintD())) {
                            PLg.i(TAG, "diskUsage alifun DISK_KEEP_SIZE(G) : " + (P2PDiskUsage.DISK_KEEP_SIZE / P2PConstant.P2P_DISK_BYTE));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Other platform types keep the generic remain value and apply only the
                        // percentage floor from remain_per, default 10; with a total of 4 that
                        // floor is 0.4 × P2P_DISK_BYTE.
                        int tempPercent = CloudConfigWrapper.getConfigIntValue("sysplayer.proxy.pp2p.cache.remain_per", 10);
                        if (P2PDiskUsage.DISK_KEEP_SIZE < DISK_TOTAL_SIZE * P2PConstant.P2P_DISK_BYTE * ((float) tempPercent / 100)) {
                            P2PDiskUsage.DISK_KEEP_SIZE = (long) (DISK_TOTAL_SIZE * P2PConstant.P2P_DISK_BYTE * ((float) tempPercent / 100));
                        }
                        if (ProxyInnerConfig.isP2pDebug() && (ShuttleLog.isPrintD())) {
                            PLg.i(TAG, "diskUsage android DISK_KEEP_SIZE(G) : " + (P2PDiskUsage.DISK_KEEP_SIZE / P2PConstant.P2P_DISK_BYTE));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                P2PDiskUsage.DISK_KEEP_SIZE = ProxyUtils.strToLong(dremain, (long) (0.5f * P2PConstant.P2P_DISK_BYTE));
                if (ProxyInnerConfig.isP2pDebug() && (ShuttleLog.isPrintD())) {
                    PLg.i(TAG, "diskUsage debug remain : " + dremain);
                }
            }

            // This 0.2 floor applies after both the debug path and the configured path, so no
            // setting can make the reserve smaller.
            if (DISK_KEEP_SIZE < P2PConstant.P2P_DISK_BYTE * 0.2f) {
                //保留空间至少0.2G
                P2PDiskUsage.DISK_KEEP_SIZE = (long) (P2PConstant.P2P_DISK_BYTE * 0.2f);
            }


            // The bucket must hold exactly six comma-separated ratios, one per disk size tier. Any
            // other count leaves canStart false and P2P_CACHE_SIZE as it was before this call. An
            // entry is parsed with strToInt, with 0 as its default.
            String[] ratioArrays = diskConfig.split(",");
            int[] ratios = new int[6];
            if (ratioArrays != null && ratioArrays.length == 6) {
                for (int i = 0; i < ratioArrays.length; i++) {
                    ratios[i] = ProxyUtils.strToInt(ratioArrays[i], 0);
                }
                // Tiers are checked in order. Below DISK_SIZE_05G the start is refused. Up to
                // DISK_SIZE_1G, 2G, 5G, 10G and 20G, each tier uses the next ratio, and anything
                // above 20G uses the sixth. For example, a total of 8 falls in the 5G to 10G tier,
                // so a ratio of 10 gives 0.8 × P2P_DISK_BYTE.
                if (diskStorageGetWay < P2PConstant.DISK_SIZE_05G) {
                    // 磁盘过小，不进行p2p缓存
                    canStart = false;
                } else {
                    if (diskStorageGetWay >= P2PConstant.DISK_SIZE_05G && diskStorageGetWay <= P2PConstant.DISK_SIZE_1G) {
                        P2PConstant.P2P_CACHE_SIZE = (diskStorageGetWay * ratios[0] / 100) * P2PConstant.P2P_DISK_BYTE;
                    } else if (diskStorageGetWay > P2PConstant.DISK_SIZE_1G && diskStorageGetWay <= P2PConstant.DISK_SIZE_2G) {
                        P2PConstant.P2P_CACHE_SIZE = (diskStorageGetWay * ratios[1] / 100) * P2PConstant.P2P_DISK_BYTE;
                    } else if (diskStorageGetWay > P2PConstant.DISK_SIZE_2G && diskStorageGetWay <= P2PConstant.DISK_SIZE_5G) {
                        P2PConstant.P2P_CACHE_SIZE = (diskStorageGetWay * ratios[2] / 100) * P2PConstant.P2P_DISK_BYTE;
                    } else if (diskStorageGetWay > P2PConstant.DISK_SIZE_5G && diskStorageGetWay <= P2PConstant.DISK_SIZE_10G) {
                        P2PConstant.P2P_CACHE_SIZE = (diskStorageGetWay * ratios[3] / 100) * P2PConstant.P2P_DISK_BYTE;
                    } else if (diskStorageGetWay > P2PConstant.DISK_SIZE_10G && diskStorageGetWay <= P2PConstant.DISK_SIZE_20G) {
                        P2PConstant.P2P_CACHE_SIZE = (diskStorageGetWay * ratios[4] / 100) * P2PConstant.P2P_DISK_BYTE;
                    } else {
                        P2PConstant.P2P_CACHE_SIZE = (diskStorageGetWay * ratios[5] / 100) * P2PConstant.P2P_DISK_BYTE;
                    }
                    canStart = true;
                }
            }

        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "diskUsage exception", e);
            }
            canStart = false;
        } finally {
            // Platform maximum, defaulting to 2 × P2P_DISK_BYTE for every type; a non-empty debug
            // value is parsed instead.
            String dmax = SysProp.get("debug.proxy.pp2p.cache.dmax", "");
            long maxSize = 0;
            if (TextUtils.isEmpty(dmax)) {
                if (checkPlatformType == 1) {
                    maxSize = CloudConfigWrapper.getConfigLongValue("sysplayer.proxy.pp2p.cache.max_magic", (long) (P2PConstant.P2P_DISK_BYTE * 2f));
                } else if (checkPlatformType == 2) {
                    maxSize = CloudConfigWrapper.getConfigLongValue("sysplayer.proxy.pp2p.cache.max_alliance", (long) (P2PConstant.P2P_DISK_BYTE * 2f));
                } else if (checkPlatformType == 3) {
                    maxSize = CloudConfigWrapper.getConfigLongValue("sysplayer.proxy.pp2p.cache.max_alifun", (long) (P2PConstant.P2P_DISK_BYTE * 2f));
                } else {
                    maxSize = CloudConfigWrapper.getConfigLongValue("sysplayer.proxy.pp2p.cache.max_other", (long) (P2PConstant.P2P_DISK_BYTE * 2f));
                }
            } else {
                maxSize = ProxyUtils.strToLong(dmax, (long) (P2PConstant.P2P_DISK_BYTE * 2f));
                if (ProxyInnerConfig.isP2pDebug() && (ShuttleLog.isPrintD())) {
                    PLg.i(TAG, "diskUsage debug maxSize : " + (maxSize / P2PConstant.P2P_DISK_BYTE));
                }
            }
            if (ProxyInnerConfig.isP2pDebug() && (ShuttleLog.isPrintD())) {
                PLg.i(TAG, "maxSize(G) : " + maxSize / P2PConstant.P2P_DISK_BYTE);
            }

            //缓存大小未设置时取默认值，且不超过最大值
            P2PConstant.P2P_CACHE_SIZE = (P2PConstant.P2P_CACHE_SIZE <= 0) ? 1.0f : P2PConstant.P2P_CACHE_SIZE;
            // A budget of zero or less was set to 1.0 just above. Anything at or above the maximum
            // is then cut to it, so a bucket result of 3 × P2P_DISK_BYTE with the default maximum
            // becomes 2 × P2P_DISK_BYTE.
            P2PConstant.P2P_CACHE_SIZE = (P2PConstant.P2P_CACHE_SIZE >= maxSize) ? maxSize : P2PConstant.P2P_CACHE_SIZE;

            //内存容量对上层业务影响太大，这里如果是内存的话，默认大小改小
            if (!isExternalStorage) {
                // On internal storage the budget computed above is replaced by the configured
                // internal maximum, default 0.1 × P2P_DISK_BYTE, capped at 0.4 × P2P_DISK_BYTE; a
                // configured 0.6 therefore becomes 0.4.
                long codeMaxSize = (long) (P2PConstant.P2P_DISK_BYTE * 0.4);
                long internalCacheSize = (long) (P2PConstant.P2P_DISK_BYTE * 0.1);

                String inmax = SysProp.get("debug.proxy.pp2p.cache.inmax", "");
                if (TextUtils.isEmpty(inmax)) {
                    internalCacheSize = CloudConfigWrapper.getConfigLongValue("sysplayer.proxy.pp2p.cache.internal.max", internalCacheSize);
                } else {
                    internalCacheSize = ProxyUtils.strToLong(inmax, internalCacheSize);
                }
                if (ProxyInnerConfig.isP2pDebug() && (ShuttleLog.isPrintD())) {
                    PLg.i(TAG, "diskUsage internalCacheSize : " + internalCacheSize + ", code max size:" + codeMaxSize);
                }
                internalCacheSize = internalCacheSize <= codeMaxSize ? internalCacheSize : codeMaxSize;

                P2PConstant.P2P_CACHE_SIZE = internalCacheSize;
            }

            if (ProxyInnerConfig.isP2pDebug() && (ShuttleLog.isPrintD())) {
                PLg.i(TAG, "diskUsage P2PConstant.P2P_CACHE_SIZE(1) : " + (P2PConstant.P2P_CACHE_SIZE / P2PConstant.P2P_DISK_BYTE)
                        + " (G) ,P2PConstant.DISK_USAGE_BUCKET : " + diskConfig
                        + " diskTotalSize : " + diskStorageGetWay
                        + " (G) ,canStart : " + canStart
                        + " ,isExternal : " + isExternalStorage
                );
            }

            // Clearing here makes every report start from this call's storage facts.
            // checkAndSendCacheDiskUsageEvent later overwrites the external and total entries and
            // adds the rest.
            extra.clear();
            extra.put("pp2p_cache_disk_external", String.valueOf(isExternalStorage));
            extra.put("pp2p_cache_disk_total", String.valueOf(diskStorageGetWay));
            extra.put("pp2p_cache_disk_can_start", String.valueOf(canStart));
        }

        return canStart;
    }
}
