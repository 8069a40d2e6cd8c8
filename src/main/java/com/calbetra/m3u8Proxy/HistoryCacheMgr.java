/*
 * Provides one shared instance that sends finished cache files to a disk-usage tracker created
 * with the preload cache size setting. The holder class creates the instance on the first
 * getInstance call.
 */
package com.calbetra.m3u8Proxy;

import com.yunos.tv.player.videoclip.DiskUsage;
import com.calbetra.m3u8Proxy.file.PreloadTotalSizeLruDiskUsage;

import java.io.File;
import java.io.IOException;

public class HistoryCacheMgr {

    public DiskUsage diskUsage;

    public static class ClassHolder {
        public static HistoryCacheMgr inStance = new HistoryCacheMgr();
    }

    public static HistoryCacheMgr getInstance() {
        return ClassHolder.inStance;
    }

    private void init(){
        diskUsage = new PreloadTotalSizeLruDiskUsage(ProxyConfig.PROXY_KEY_PRELOAD_CACHE_SIZE);
    }

    private HistoryCacheMgr(){
        init();
    }

    /**
     * A null file is ignored; an IOException from touch is printed and not passed on.
     */
    public void onComplete(File cachedFile) {
        if (null == cachedFile) {
            return;
        }
        try {
            diskUsage.touch(cachedFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
