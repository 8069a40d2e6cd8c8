package com.calbetra.m3u8Proxy.p2pvideocache;

import android.os.Build;
import android.text.TextUtils;

import com.calbetra.ottsdkwrapper.CloudConfigWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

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

    public static String getArrayListContent(ArrayList<String> list) {
        return list == null ? "null" : TextUtils.join(",", list);
    }
}
