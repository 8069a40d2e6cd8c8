/*
 * Process-wide singleton that writes a downloaded stream into a file cache. videoCache keys the
 * cache by the MD5 of the URL. It builds a VideoFileCache from the stream, its length, the URL,
 * the m3u8 flag and the connection. It keeps that cache in videoFileCache and the handler's
 * Context in mContext, then returns what cache() reports.
 */
package com.belravex.agent.preload.cache;

import android.content.Context;

import com.belravex.agent.preload.handler.DownloadTaskHandler;
import com.belravex.log.PreprogressLog;
import com.belravex.player.utils.MD5Util;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 文件缓存的管理类
 * <p>
 * 采用的是单例模式，会管理两种类型的缓存
 * <p>
 * 1.内存缓存 2.文件缓存
 */
public class PreLoadCacheManager {
    public static volatile PreLoadCacheManager INSTANCE = null;

    /**
     * 获取PreLoadCacheManager的实例
     *
     * @return 单例的管理类实例
     */
    public static PreLoadCacheManager getInstance() {
        // Double-checked locking: the volatile field and the second null check inside the lock
        // ensure racing threads create only one instance.
        if (INSTANCE == null) {
            synchronized (PreLoadCacheManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PreLoadCacheManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 内存缓存
     */
    public VideoCache videoMemeryCache;
    /**
     * 文件缓存
     */
    public VideoCache videoFileCache;

    /**
     * Taken from the handler passed to the latest videoCache call.
     */
    public Context mContext;

    /**
     * 将数据存储到文件缓存中
     *
     * @param url    所要缓存文件的url
     * @param input  需要缓存的InputStream
     * @param length InputStream的长度
     * @return 是否缓存成功
     */
    public boolean videoCache(String url, boolean requestByM3U8, InputStream input, long length,
                              DownloadTaskHandler downloadTaskHandler, HttpURLConnection urlConnection) {
        PreprogressLog.debug("[ videoCache ]视频缓存" + length);

        boolean res = false;
        PreprogressLog.debug("[ videoCache ] videoCache begin");
        try {
            mContext = downloadTaskHandler.mContext;
            String md5 = MD5Util.getMD5String(url);
            VideoCache fileCache = new VideoFileCache(downloadTaskHandler.mContext, input, length, url, requestByM3U8, md5, urlConnection);
            // Replaced on every call, so it refers to the latest file cache even when that cache's
            // cache() fails.
            videoFileCache = fileCache;
            PreprogressLog.debug("[ videoCache ] videoCache end");
            res = fileCache.cache();
        } catch (Exception e) {
            res = false;
            e.printStackTrace();
            PreprogressLog.debug("[ videoCache ] videoCache end");
        }
        return res;
    }
}
