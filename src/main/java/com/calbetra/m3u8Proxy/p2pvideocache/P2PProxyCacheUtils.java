package com.calbetra.m3u8Proxy.p2pvideocache;

import android.os.Build;
import android.text.TextUtils;

import com.calbetra.ottsdkwrapper.CloudConfigWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Helpers and switches of the private-P2P segment cache. */
public class P2PProxyCacheUtils {
    /** Set while the app is in the background. */
    public static volatile boolean mOnAppBackground = false;
    private static volatile boolean sIsPlaying = false;
    /** Kind of device platform for the disk reserve: 0 any, 1 magic box, 2 alliance, 3 alifun. */
    public static volatile int PROXY_PP2P_PLATFORM_TYPE = 0;
    private static String sCloseModels;
    private static String sCloseUtdids;

    /** Clears the switches read from the cloud config, so the next check reads them again. */
    public static synchronized void resetConfig() {
        sCloseModels = null;
        sCloseUtdids = null;
    }

    /** Whether the cloud config closes the cache for this device model (a comma list). */
    public static synchronized boolean checkP2PCacheCloseByModel() {
        if (sCloseModels == null) {
            sCloseModels = CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.close.model", "");
        }
        return listContains(sCloseModels, Build.MODEL);
    }

    /** Whether the cloud config closes the cache for this device's id (a comma list). */
    public static synchronized boolean checkP2PCacheCloseByUtdid() {
        if (sCloseUtdids == null) {
            sCloseUtdids = CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.close.utdid", "");
        }
        return listContains(sCloseUtdids, Build.SERIAL);
    }

    private static boolean listContains(String list, String value) {
        if (TextUtils.isEmpty(list) || TextUtils.isEmpty(value)) {
            return false;
        }
        for (String item : list.split(",")) {
            if (value.equals(item.trim())) {
                return true;
            }
        }
        return false;
    }

    private static final String[][] NAME_FIELDS = {
            {"vid", "quality"},                            // 0: a video's folder, vid_quality
            {"vid", "quality", "md5", "index"},            // 1: a segment file, vid_quality_md5_index
            {"vid", "quality", "timer", "hot", "count"},   // 2: a playlist file, vid_quality_timer_hot_count.m3u8
    };

    /** One field (vid, quality, timer, hot ...) of a cache file name of the given kind, "" when absent. */
    public static String getTypeFromFileName(int type, String field, String fileName) {
        if (fileName == null || type < 0 || type >= NAME_FIELDS.length) {
            return "";
        }
        String name = fileName.endsWith(".m3u8") ? fileName.substring(0, fileName.length() - 5) : fileName;
        String[] parts = name.split("_");
        String[] fields = NAME_FIELDS[type];
        for (int i = 0; i < fields.length && i < parts.length; i++) {
            if (fields[i].equals(field)) {
                return parts[i];
            }
        }
        return "";
    }

    /** A segment's id: its address without the query, whose tokens change from request to request. */
    public static String getFileId(String url) {
        if (url == null) {
            return "";
        }
        int q = url.indexOf('?');
        return q >= 0 ? url.substring(0, q) : url;
    }

    /** Deletes the cached folders of the videos in a comma list of vids (folders are named vid_quality). */
    public static void clearPartCacheByVidList(String vidList) {
        File root = com.calbetra.m3u8Proxy.videocache.StorageUtils.getIndividualCacheDirectory(
                com.calbetra.m3u8Proxy.ProxyConfig.sContext);
        File[] dirs = root == null || TextUtils.isEmpty(vidList) ? null : root.listFiles();
        if (dirs == null) {
            return;
        }
        for (String vid : vidList.split(",")) {
            for (File dir : dirs) {
                if (!TextUtils.isEmpty(vid) && dir.getName().startsWith(vid.trim() + "_")) {
                    com.calbetra.m3u8Proxy.PUtils.FileUtils.delFolder(dir.getAbsolutePath());
                }
            }
        }
    }

    /** When the disk runs short: deletes the older half of the cached videos (folders least recently used first). */
    public static void clearPartCache() {
        File root = com.calbetra.m3u8Proxy.videocache.StorageUtils.getIndividualCacheDirectory(
                com.calbetra.m3u8Proxy.ProxyConfig.sContext);
        java.util.List<File> dirs = com.calbetra.m3u8Proxy.file.Files.getLruListFiles(root);
        for (int i = 0; i < dirs.size() / 2; i++) {
            com.calbetra.m3u8Proxy.PUtils.FileUtils.delFolder(dirs.get(i).getAbsolutePath());
        }
    }

    public static boolean getIsPlaying() {
        return sIsPlaying;
    }

    /** The lines of a text file, empty when it cannot be read. */
    public static ArrayList<String> getFileContentByPath(String path) {
        ArrayList<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
        } catch (Exception e) {
            // an absent file gives no lines
        }
        return lines;
    }

    public static String getArrayListContent(ArrayList<?> list) {
        return list == null ? "null" : TextUtils.join(",", list);
    }
    /** The cloud switch that stops the whole segment cache. */
    public static boolean isForceStop() {
        return "true".equals(CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.force.stop", "false"));
    }

    /** Sets the hot list's request time to today (yyyyMMdd); lists and saved playlists are dated with it. */
    public static void makeTime() {
        P2PConstant.HOT_LIST_REQUEST_TIME = getNextDayStr(new Date());
    }

    /** The day that lies the given number of days (negative: back) from date. */
    public static Date getNextDay(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    public static String getNextDayStr(Date date) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }

    /** Whether saved segments carry their MD5 key (PROXY_P2P_MD5_LENGTH bytes at the end). */
    public static boolean isUsedMD5Encrypt() {
        return "true".equals(CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.md5.encrypt", "true"));
    }

    /** Whether the segment's host serves static segments (stable ETags), as the runtime config lists them. */
    public static boolean isStaticTsDomain(String url) {
        String host = TextUtils.isEmpty(url) ? null : android.net.Uri.parse(url).getHost();
        return !TextUtils.isEmpty(host)
                && !TextUtils.isEmpty(com.calbetra.m3u8Proxy.RuntimeConfig.getNextStaticTsDomain(host));
    }

    private static final String YINGSHI_PACKAGE = "com.yunos.tv.yingshi.boutique";

    /** Whether another app than the yingshi app runs while the yingshi app, which keeps this cache itself, is installed. */
    public static boolean checkYingshiIsExist() {
        android.content.Context context = com.calbetra.m3u8Proxy.ProxyConfig.sContext;
        if (context == null || YINGSHI_PACKAGE.equals(context.getPackageName())) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(YINGSHI_PACKAGE, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean checkVidIsContainArray(String vid, ArrayList<String> list) {
        return list != null && list.contains(vid);
    }

    public static boolean checkVidIsContain(String vid, java.util.Map<String, String> vidMap) {
        return vidMap != null && vidMap.containsKey(vid);
    }

    /** Whether a segment the player has written to disk is moved into the cache instead of copied from memory. */
    public static boolean getTsFileFromDisk() {
        return "true".equals(CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.ts.from.disk", "true"));
    }

    /** Hours between two fetches of the hot list. */
    public static int getPollingInterval() {
        return CloudConfigWrapper.getConfigIntValue("proxy.pp2p.cache.polling.interval", 2);
    }

    /** Fetches per day inside the start region. */
    public static int getPollingCountWithDay() {
        return CloudConfigWrapper.getConfigIntValue("proxy.pp2p.cache.polling.count", 3);
    }

    /** Whether now is one of the hours (P2P_CACHE_NO_START, or the cloud's list) in which no caching starts. */
    public static boolean getIsNoStartRegion() {
        String hours = CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.no.start", P2PConstant.P2P_CACHE_NO_START);
        return listContains(hours, String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
    }

    /** Whether the peer engine reports that it is busy copying for other devices. */
    public static boolean getP2PRemoteCopy() {
        return "1".equals(com.calbetra.m3u8Proxy.P2pManager.getInstance().getValue("remote_copy"));
    }

    /** How many of the most complete cached videos are reported to the hot-list server. */
    public static int getHotUploadFileCount() {
        return CloudConfigWrapper.getConfigIntValue("proxy.pp2p.cache.hot.upload.count", 20);
    }

    /** Logs a long text in parts that logcat keeps whole. */
    public static void dl(String tag, String msg) {
        if (msg == null) {
            return;
        }
        for (int i = 0; i < msg.length(); i += 3000) {
            com.calbetra.ottsdkwrapper.PLg.i(tag, msg.substring(i, Math.min(msg.length(), i + 3000)));
        }
    }

    /** Deletes every cached video and the push records when forced, or when the cache is switched off. */
    public static void clearAllCache(boolean force) {
        if (force || isForceStop() || checkP2PCacheCloseByModel() || checkP2PCacheCloseByUtdid()) {
            File root = com.calbetra.m3u8Proxy.videocache.StorageUtils.getIndividualCacheDirectory(
                    com.calbetra.m3u8Proxy.ProxyConfig.sContext);
            File[] dirs = root == null ? null : root.listFiles();
            for (int i = 0; dirs != null && i < dirs.length; i++) {
                com.calbetra.m3u8Proxy.PUtils.FileUtils.delFolder(dirs[i].getAbsolutePath());
            }
            com.calbetra.m3u8Proxy.p2pdb.P2PPushDao.deleteAll();
        }
    }

    /** The cached videos (vid to quality) with the segment indexes held of each, as index ranges. */
    public static ArrayList<TsRegionBean> convertTsListToRegion(java.util.Map<String, String> videos) {
        ArrayList<TsRegionBean> regions = new ArrayList<>();
        File root = com.calbetra.m3u8Proxy.videocache.StorageUtils.getIndividualCacheDirectory(
                com.calbetra.m3u8Proxy.ProxyConfig.sContext);
        if (root == null || videos == null) {
            return regions;
        }
        for (java.util.Map.Entry<String, String> video : videos.entrySet()) {
            String[] names = new File(root, video.getKey() + "_" + video.getValue()).list();
            java.util.TreeSet<Integer> indexes = new java.util.TreeSet<>();
            for (int i = 0; names != null && i < names.length; i++) {
                String index = getTypeFromFileName(1, "index", names[i]);
                if (!names[i].endsWith(".m3u8") && index.matches("\\d+")) {
                    indexes.add(Integer.valueOf(index));
                }
            }
            ArrayList<Integer> list = new ArrayList<>(indexes);
            StringBuilder ranges = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                int start = list.get(i);
                while (i + 1 < list.size() && list.get(i + 1) == list.get(i) + 1) {
                    i++;
                }
                ranges.append(ranges.length() > 0 ? "," : "").append(start == list.get(i) ? "" + start : start + "-" + list.get(i));
            }
            TsRegionBean bean = new TsRegionBean();
            bean.videoId = video.getKey();
            bean.definition = video.getValue();
            bean.tsRegion = ranges.toString();
            regions.add(bean);
        }
        return regions;
    }

    private static final String PREFS = "pp2p_cache";
    private static final String WRITE_DATE = "PROXY_WRITE_DISK_DATE";

    /** Bytes saved into the cache today (kept over restarts). */
    public static synchronized long getHasWriteDiskSize() {
        android.content.Context context = com.calbetra.m3u8Proxy.ProxyConfig.sContext;
        if (context == null) {
            return 0;
        }
        android.content.SharedPreferences sp = context.getSharedPreferences(PREFS, 0);
        return getNextDayStr(new Date()).equals(sp.getString(WRITE_DATE, ""))
                ? sp.getLong(P2PConstant.PROXY_WRITE_DISK_SIZE, 0) : 0;
    }

    /** Adds bytes just saved to today's total. */
    public static synchronized void updateSaveCacheDataSize(long size) {
        android.content.Context context = com.calbetra.m3u8Proxy.ProxyConfig.sContext;
        if (context != null) {
            context.getSharedPreferences(PREFS, 0).edit()
                    .putString(WRITE_DATE, getNextDayStr(new Date()))
                    .putLong(P2PConstant.PROXY_WRITE_DISK_SIZE, getHasWriteDiskSize() + size).apply();
        }
    }

    /** Bytes the cache may save per day (the cloud's value, 1 GB by default). */
    public static long getMaxWriteDiskSize() {
        return CloudConfigWrapper.getConfigLongValue("proxy.pp2p.cache.max.write.size", 1024L * 1024 * 1024);
    }

    /** Whether today's saved bytes have reached the daily limit. */
    public static boolean checkSaveCacheIsFull() {
        return getHasWriteDiskSize() >= getMaxWriteDiskSize();
    }

    /** Whether the cloud config closes saving at playback end (low-disk devices) for this model (a comma list). */
    public static boolean checkP2PCacheLowDiskCloseByModel() {
        return listContains(CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.low.disk.close.model", ""), Build.MODEL);
    }

    /** Whether the cloud config closes saving at playback end (low-disk devices) for this device's id (a comma list). */
    public static boolean checkP2PCacheLowDiskCloseByUtdid() {
        return listContains(CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.low.disk.close.utdid", ""), Build.SERIAL);
    }
}
