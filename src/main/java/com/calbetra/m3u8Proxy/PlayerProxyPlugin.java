package com.calbetra.m3u8Proxy;

import java.util.List;
import java.util.Map;

/**
 * Operations the player side calls on the m3u8 proxy. Keys are usually the player's local proxy
 * URIs, which the implementation maps back to internal playlist keys.
 */
public interface PlayerProxyPlugin {

    /**
     * get local url of the key
     */
    String getLocalURL(String key, boolean isLive, Map<String,String> properties, boolean is_ad);

    /**
     * 停止代理服务 stop m3u8 proxy
     */
    void stopServer(String key);

    /**
     * 获取代理url，可带备用url Get the local proxy url of the key, with an optional backup url
     */
    String getProxyUrl(String key, String currentKey);


    /**销毁当前DRM session
    * Destroy the current DRM session
     */
    void destroyCurrDrmSession();

    /**关闭DRM服务
     * Close DRM services
     */
    void shutDownDrm();

    /**销毁指定DRM session
     * Destroy a specified DRM session
     * @param currentKey
     */
    void destroyDrmSession(String currentKey);

    /**
     * 预加载 preload
     * @param properties
     * @param url
     * @return
     */
	String startPreload(String url, Map<String, String> properties, boolean percent);

    /**
     * 获取小视频url
     * @param description 视频描述数据
     * @return 本地http url
     */
    String getLocalVideoClip(Map<String, String> description);

    /**
     * 启动代理服务 start proxy server
     */
    void startProxyServer();

    /**
     * 释放当前缓存的M3u8信息 release M3u8Data
     */
    void releaseMemory();

    /**
     * 停止预加载 stop preload
     * @param removeFromMemery
     */
    void cancelPreload(List<String> removeFromMemery);

    /**
     * 获取设置的系统代理的值 get setted proxy's value
     */
    String getProxyValueFromKey(String key);

    /**
     * 前端网络监听
     */
    void registerCallback(NetWorkListener cb);

    /**
     * 前端网络监听
     */
    void unregisterCallback(NetWorkListener cb);

    /**
     * @param speedLimit 启动网速拦截 enable multi speed
     * @param multiplier 网速倍数 multiplier
     */
    void speedMultiplier(boolean speedLimit, float multiplier);

    /**
     * 设置PCDN配置 set pcdn config
     */
    void setPcdnConfig(String pcdnConfig);

    /**
     * 获取版本信息 get version
     */
    String getPcdnVersion();

    /**
     * onlysee
     */
    void onlySee(int[] clipSegmentEdit, int[] segmentEdit);

    
    /**
     * Supplied by the player so the proxy can read the current position and state while it
     * schedules downloads.
     */
    interface PlayerInfoCallback {
        /**
         * @return 当前播放位置 current position
         */
        int getPosition();

        /**
         * @return 当前状态 current state
         */
        int getState();
    }

    /**
     *  注册播放器状态回调以及播放位置 set player state and position call back
     * @param key m3u8 url
     * @param callback callback to set
     */
    void setInfoCallback(String key, PlayerInfoCallback callback);

    /**
     * @param key key
     * @return get real m3u8 url
     */
    String getRealUrl(String key);


    /**
     * 通知进入网络拖拽模式 notify loading started
     * @param m3u8Url   m3u8Url
     * @param ts2mp4    is ts2mp4
     */
    void notifyLoadingStarted(String m3u8Url, boolean ts2mp4);
    /**
     * 结束网络拖拽模式回原来的策略 notify loading finished
     * @param m3u8Url   m3u8Url
     * @param ts2mp4    is ts2mp4
     */
    void notifyLoadingFinished(String m3u8Url, boolean ts2mp4);

    /**获取当前记录的4k清晰度获取历史速度
     * @return get history 4k speed
     */
    int getHistorySpeed();

    /**
     * 历史速度是否达到4k支持条件
     * @return is support 4k
     */
    boolean netSpeedSupport4K();


    /**
     * 设置是否在全屏模式下 set fullscreen
     */
    void setFullScreenStatus(boolean isFullScreen);


    /**
     * 拖动位置 seekTo
     *
     * @param m3u8Url   m3u8Url
     * @param position 位置
     */
    void seekTo(String m3u8Url, int position);

    /**
     * Generic query channel. The implementation accepts a JSONObject of request fields and returns
     * an answer object, or null when nothing matches or an error occurs.
     */
    Object getProxyProperty(Object obj);
}
