/*
 * Tracks caching for video clips: a string key (an address) maps to clip parameters, and each
 * parameter object maps to its own ProxyClipCache, created on first lookup. Callers store params
 * with putClipParams and fetch them by string, then use the param-keyed methods. Those methods all
 * go through getClipCache to create, add, count, merge or clear segment files. Finished files go
 * to onComplete, which touches them in one LRU disk usage sized at construction. The two
 * concurrent maps and the disk usage are shared by all callers of an instance.
 */
package com.calbetra.m3u8Proxy.videoclip;

import android.text.TextUtils;

import com.calbetra.m3u8Proxy.ProxyConfig;
import com.calbetra.m3u8Proxy.file.ClipTotalSizeLruDiskUsage;
import com.yunos.tv.player.videoclip.DiskUsage;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.VideoClipParamWrapper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 提供 裁剪的管理功能
 */
public class ProxyClipManager {

    public static final String TAG = "ClipManager";

    /**
     * Keyed by the params object, so lookups rely on the wrapper's equals and hashCode. Entries
     * are added only by getClipCache and removed only by the removeCache overloads.
     */
    public ConcurrentHashMap<VideoClipParamWrapper, ProxyClipCache> clipCacheParams = new ConcurrentHashMap<>();
    /**
     * removeCache(String) removes an entry here and its clip cache in one call.
     */
    public ConcurrentHashMap<String, VideoClipParamWrapper> videoClipParams = new ConcurrentHashMap<>();
    /**
     * Set once in init; onComplete skips the touch while it is null.
     */
    public DiskUsage diskUsage;

    /**
     * 唯一实例模式
     */
    public static ProxyClipManager ourInstance;

    /**
     * Double-checked lazy init; ourInstance is not volatile.
     */
    public static ProxyClipManager getInstance() {
        if (ourInstance == null) {
            synchronized (ProxyClipManager.class) {
                if (ourInstance == null) {
                    ourInstance = new ProxyClipManager();
                }
            }
        }
        return ourInstance;
    }

    /**
     * The constructor is public, so instances besides ourInstance can be made, each with its own
     * maps and disk usage.
     */
    public ProxyClipManager() {
        init();
    }

    private void init() {
        // The config value is taken as megabytes. Zero, or any value whose bytes are below the
        // built-in default, falls back to ProxyConfig.PROXY_KEY_CLIP_CACHE_SIZE unchanged. For
        // example, 50 becomes 52428800 bytes, as that is not below the default.
        long clipCacheSize = CloudConfigWrapper.getConfigIntValue("video_clip_cache_size", 0);
        if (clipCacheSize == 0 || clipCacheSize * 1024 * 1024 < ProxyConfig.PROXY_KEY_CLIP_CACHE_SIZE) {
            clipCacheSize = ProxyConfig.PROXY_KEY_CLIP_CACHE_SIZE;
        } else {
            // The arithmetic is done in long, so large values don't overflow int: 4096 becomes
            // 4294967296 bytes.
            clipCacheSize = clipCacheSize * 1024 * 1024;
        }
        diskUsage = new ClipTotalSizeLruDiskUsage(clipCacheSize);
    }

    public void putClipParams(String key, VideoClipParamWrapper clipParams) {
        if (videoClipParams != null) {
            // ConcurrentHashMap rejects null keys and values, so a null argument throws
            // NullPointerException here.
            videoClipParams.put(key, clipParams);
        }
    }

    public boolean isContains(String key) {
        if (videoClipParams != null) {
            return videoClipParams.containsKey(key);
        }
        return false;
    }

    public VideoClipParamWrapper getParams(String key) {
        if (videoClipParams != null) {
            return videoClipParams.get(key);
        }
        return null;
    }

    /**
     * 获取视频裁剪的 缓存操作类
     */
    public ProxyClipCache getClipCache(VideoClipParamWrapper videoClipParamWrapper) {
        // A null params object returns null before any cache is made, so the wrappers below yield
        // 0, an empty string or a null file.
        if (null == clipCacheParams || null == videoClipParamWrapper) {
            return null;
        }
        ProxyClipCache proxyClipCache = clipCacheParams.get(videoClipParamWrapper);
        if (proxyClipCache != null) {
            return proxyClipCache;
        } else {
            // On a miss, the new cache is stored so later calls with equal params reuse it.
            ProxyClipCache clipCache = new ProxyClipCache(videoClipParamWrapper);
            clipCacheParams.put(videoClipParamWrapper, clipCache);
            return clipCache;
        }
    }

    public String getVideoClipCache(VideoClipParamWrapper key) {
        ProxyClipCache cache = getClipCache(key);
        if (null != cache) {
            return cache.getVideoClipCache();
        }
        return "";
    }

    public void removeCache(VideoClipParamWrapper key) {
        if (null == clipCacheParams) {
            return;
        }
        // Only the map entry is dropped; clearCacheFile is not called, so any files the cache made
        // are left alone.
        clipCacheParams.remove(key);
    }

    /**
     * 根据地址删除对应的key
     */
    public void removeCache(String key) {
        if (videoClipParams == null || TextUtils.isEmpty(key)) {
            return;
        }
        VideoClipParamWrapper clipParams = videoClipParams.get(key);
        if (clipParams != null) {
            // Removes the entry only if it still maps to this same params object, then drops that
            // object's clip cache.
            videoClipParams.remove(key, clipParams);
            removeCache(clipParams);
        }
    }

    public int cacheSize(VideoClipParamWrapper key) {
        int cacheSize = 0;
        // Asking the size of unknown params still creates and stores an empty cache, through
        // getClipCache.
        ProxyClipCache proxyClipCache = getClipCache(key);
        if (null != proxyClipCache) {
            cacheSize = proxyClipCache.cacheSize();
        }
        return cacheSize;
    }

    public void addCacheFile(VideoClipParamWrapper key, int index, File item) {
        ProxyClipCache proxyClipCache = getClipCache(key);
        if (null != proxyClipCache) {
            proxyClipCache.addCacheFile(index, item);
        }
    }

    public void clearCacheFile(VideoClipParamWrapper key) {
        ProxyClipCache clipCache = getClipCache(key);
        if (null != clipCache) {
            clipCache.clearCacheFile();
        }
    }

    public File mergeCacheFile(VideoClipParamWrapper key, int size) {
        File file = null;
        ProxyClipCache proxyClipCache = getClipCache(key);
        if (null != proxyClipCache) {
            file = proxyClipCache.mergeFile(size);
        }
        return file;
    }

    /**
     * Marks the finished file in the LRU disk usage, so the size limit is enforced against it.
     */
    public void onComplete(File path) {
        if (path == null) {
            return;
        }

        try {
            if (diskUsage != null) {
                diskUsage.touch(path);
            }
        } catch (IOException e) {
            // A failed touch is only printed, so callers of onComplete never see the IOException.
            e.printStackTrace();
        }

    }

    public File createFile(VideoClipParamWrapper key, int index) {
        File cacheFile = null;
        ProxyClipCache proxyClipCache = getClipCache(key);
        if (null != proxyClipCache) {
            // The result is null when key is null, as getClipCache then returns no cache.
            cacheFile = proxyClipCache.createFile(index);
        }
        return cacheFile;
    }


    /**
     * Clears only the url-to-params map; clip caches in clipCacheParams stay.
     */
    public void clearData() {
        // A cache whose string key is cleared here stays in clipCacheParams until removeCache is
        // called with its params object.
        if (this.videoClipParams != null)
            this.videoClipParams.clear();
    }


}
