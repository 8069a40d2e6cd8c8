/*
 * Process-wide registry of preloaded MediaData, keyed by a normalized URL. addCacheData puts each
 * entry into both mediaDatas and singleFileMediaDatas. removeSingleFileCacheData drops an entry
 * from the second map only, while removeCacheData clears both. Every lookup and removal passes the
 * URL through generateKeyByUrl, so URLs differing only in trailing query parameters share one
 * entry unless isKeepOriginal says to keep them whole. Map writes, and the reads and removals of
 * values, take the class lock.
 */
package com.belravex.agent.preload.cache;

import com.belravex.log.PreprogressLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理文件缓存的pool
 */
public class VideoCacheDataPool {
    public static volatile VideoCacheDataPool INSTANCE = null;

    /**
     * 多个预缓存的文件的数据，主要是存放文件的信息
     */
    public static volatile Map<String, MediaData> mediaDatas = new HashMap<String, MediaData>(10);
    /**
     * Filled alongside mediaDatas; SingleFileRequestHandler reads from and removes from this map
     * only.
     */
    public static volatile Map<String, MediaData> singleFileMediaDatas = new HashMap<String, MediaData>(10);

    /**
     * Host whose URLs are always used whole as keys.
     */
    public static final String DOUYIN = "aweme.snssdk.com";  //抖音域名

    /**
     * 管理缓存的管理类
     */
    public static VideoCacheDataPool getInstance() {
        // Same double-checked locking as in PreLoadCacheManager, relying on the volatile field.
        if (INSTANCE == null) {
            synchronized (VideoCacheDataPool.class) {
                if (INSTANCE == null)
                    INSTANCE = new VideoCacheDataPool();
            }
        }
        return INSTANCE;
    }

    /**
     * 新添加缓存
     *
     * @param url       链接
     * @param mediaData mediaData
     * @return 是否添加成功
     */
    public boolean addCacheData(String url, MediaData mediaData) {
        PreprogressLog.d(TAG, "addCacheData: url  " + url);
        String key;
        if (mediaDatas == null || singleFileMediaDatas == null)
            return false;

        if (url != null || mediaData != null) {
            key = generateKeyByUrl(url);
        } else {
            throw new NullPointerException("url == null || mediaData");
        }

        synchronized (VideoCacheDataPool.class) {
            // Both maps receive the entry under the same key within one lock, so they change
            // together.
            mediaDatas.put(key, mediaData);
            singleFileMediaDatas.put(key, mediaData);
            PreprogressLog.d("[ addCacheData ]", " key == " + key + "\n value == " + mediaData.toString());
        }
        return true;
    }

    /**
     * 根据url生成一个key
     *
     * @param url
     * @return
     */
    public String generateKeyByUrl(String url) {
        PreprogressLog.debug("[ generateKeyByUrl ]url " + url);

        // Strips query parameters unless isKeepOriginal says otherwise. When there is an '&',
        // everything from the first '&' is cut, keeping the first parameter: a.mp4?id=1&t=2
        // becomes a.mp4?id=1. When there is only a '?', the whole query goes: a.mp4?t=2 becomes
        // a.mp4. A URL without '?' is returned unchanged.
        String tempUrl = url;
        //  某一些点播链接会有带后缀名的问题，为了保证能够缓存最好不去掉后缀部分
        if (!isKeepOriginal(tempUrl) && (tempUrl.indexOf("?") != -1)) {
            if (tempUrl.indexOf("&") != -1) {
                tempUrl = tempUrl.substring(0, tempUrl.indexOf("&"));
            } else {
                tempUrl = tempUrl.substring(0, tempUrl.indexOf("?"));
            }
        }
        PreprogressLog.debug("[ generateKeyByUrl ] key == tempUrl " + tempUrl);

        return tempUrl;
    }
    public static final String TAG = "VideoCacheDataPool";

    /**
     * 根据key获取到value
     *
     * @param key 关键key
     * @return 如果pool中有返回MediaData，如果没有就是null
     */
    public MediaData getCacheData(String key) {

        // An empty map returns null before the key is examined, so a null key throws only when
        // entries exist.
        if (mediaDatas == null || mediaDatas.isEmpty())
            return null;

        if (key != null) {
            PreprogressLog.debug("[ getCacheData ] key == " + key);

        } else {
            throw new NullPointerException("url == null");
        }

        for(String s : mediaDatas.keySet()){
            String keyLine = "[getCacheData] key  " + s;
        }

        // The argument is a raw URL, normalized the same way as on insert so that it matches the
        // stored keys.
        String keyTmp = generateKeyByUrl(key);

        if (mediaDatas.containsKey(keyTmp)) {
            PreprogressLog.debug("[ getCacheData ] key == " + keyTmp);

            synchronized (VideoCacheDataPool.class) {
                return mediaDatas.get(keyTmp);
            }
        }

        return null;
    }

    /**
     * 根据key获取到value
     *
     * @param url 关键key
     * @return 如果pool中有返回MediaData，如果没有就是null
     */
    public MediaData getSingleFileCacheData(String url) {

        if (singleFileMediaDatas == null || singleFileMediaDatas.isEmpty())
            return null;

        if (url != null) {
            PreprogressLog.debug("[ getSingleFileCacheData ] key == " + url);

        } else {
            throw new NullPointerException("url == null");
        }
        // SingleFileRequestHandler passes the raw request URL, which is normalized as in
        // addCacheData.
        String key = generateKeyByUrl(url);
        if (singleFileMediaDatas.containsKey(key)) {
            synchronized (VideoCacheDataPool.class) {
                return singleFileMediaDatas.get(key);
            }
        }

        return null;
    }

    /**
     * 是否需要保持完整的链接，确定不含后缀名的特殊链接才返回true
     *
     * @param url 链接
     * @return
     */
    public boolean isKeepOriginal(String url) {
        // True for URLs containing DOUYIN, for those containing both '.flv.ts' and the second
        // literal, and for those whose last path segment before '?' has no dot. For example,
        // host/play?vid=1 is kept whole because 'play' has no extension, while host/v.mp4?t=1 is
        // not. Any exception, such as from a null url, also counts as keep.
        try {
            //1.针对抖音的链接，需要保持完成url
            if (url.contains(DOUYIN)) {
                return true;
            }
            //2.针对中国网络tv特殊的链接，需要保持完成url
            if (url.contains(".flv.ts") && url.contains("cibntv")) {
                return true;
            }
            //3.路径最后一段不含后缀名，需要保持完成url
            if (url.indexOf("?") != -1) {
                String tempUrl = url.substring(0, url.indexOf("?"));
                // Takes the text after the last '/' of the part before '?'; with no '/',
                // lastIndexOf gives -1, so it is the whole part.
                String regex = tempUrl.substring(tempUrl.lastIndexOf("/") + 1, tempUrl.length());
                if (!regex.contains(".")) {
                    return true;
                }
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    /**
     * 根据url移除对应的terminalMedia
     *
     * @param url 根据url索引
     * @return 被移除的mediatdata
     */
    public MediaData removeCacheData(String url) {
        // Clears the single-file map first, then the general map, and returns only the entry
        // removed from mediaDatas. When mediaDatas is empty it returns null before touching
        // singleFileMediaDatas.
        PreprogressLog.debug("[ removeCacheData ] url == " + url);

        if (mediaDatas == null || mediaDatas.isEmpty())
            return null;

        if (url == null) {
            throw new NullPointerException("url == null");
        }

        // Runs before the key check, so the single-file entry goes even when mediaDatas holds no
        // matching key.
        removeSingleFileCacheData(url);
        String key = generateKeyByUrl(url);
        if (mediaDatas.containsKey(key)) {
            PreprogressLog.debug("[ removeCacheData ] key == " + url);

            synchronized (VideoCacheDataPool.class) {
                return mediaDatas.remove(key);
            }
        }

        return null;
    }

    /**
     * 根据url移除对应的terminalMedia
     *
     * @param url 根据url索引
     * @return 被移除的mediatdata
     */
    public MediaData removeSingleFileCacheData(String url) {

        // Removes only from singleFileMediaDatas; the same entry stays reachable through
        // getCacheData.
        if (singleFileMediaDatas == null || singleFileMediaDatas.isEmpty())
            return null;

        if (url != null) {
            PreprogressLog.debug("[ removeSingleFileCacheData ] key == " + url);

        } else {
            throw new NullPointerException("url == null");
        }
        String key = generateKeyByUrl(url);
        if (singleFileMediaDatas.containsKey(key)) {
            PreprogressLog.debug("[ removeSingleFileCacheData ] key == " + key);
            synchronized (VideoCacheDataPool.class) {
                return singleFileMediaDatas.remove(key);
            }
        }

        return null;
    }

}
