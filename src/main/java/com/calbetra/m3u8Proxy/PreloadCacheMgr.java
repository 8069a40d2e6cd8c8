/*
 * A lazily built singleton that reports each finished preload file to an LRU disk-usage tracker
 * capped at ProxyConfig.PROXY_KEY_PRELOAD_CACHE_SIZE bytes.
 */
package com.calbetra.m3u8Proxy;

import com.yunos.tv.player.videoclip.DiskUsage;
import com.calbetra.m3u8Proxy.file.PreloadTotalSizeLruDiskUsage;

import java.io.File;
import java.io.IOException;

public class PreloadCacheMgr {

    public DiskUsage diskUsage;

    /**
     * Holder idiom: class initialization runs once, so the instance is built on the first
     * getInstance call and not before.
     */
    public static class ClassHolder {
        public static PreloadCacheMgr inStance = new PreloadCacheMgr();
    }

    private PreloadCacheMgr() {
        init();
    }

    public static PreloadCacheMgr getInstance() {
        return ClassHolder.inStance;
    }

    private void init() {
        // The cap is read once, when the singleton is built; later writes to the config field do
        // not resize the tracker.
        diskUsage = new PreloadTotalSizeLruDiskUsage(ProxyConfig.PROXY_KEY_PRELOAD_CACHE_SIZE);
    }

    /**
     * A null file is ignored, and an IOException from touch is only printed, never passed to the
     * caller.
     */
    public void onComplete(File file) {
        if(file == null) {
            return;
        }
        try {
            diskUsage.touch(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
