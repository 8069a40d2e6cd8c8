/*
 * Process-wide proxy settings held as static fields: timeouts, buffer and cache sizes, feature
 * switches, the playback defaults, and the loopback host and port of the local proxy. Apart from
 * the fields marked final, they are plain mutable statics with no synchronization, so any code in
 * the process may overwrite them at runtime and readers see whatever value was stored last.
 */
package com.calbetra.m3u8Proxy;

import android.content.Context;

/**
 * Units differ between fields. The HTTP and M3U8 timeouts are milliseconds (1000 * 6 = 6000, or 6
 * s). PROXY_SOCKET_TIMEOUT is 50 * 1000 = 50000 ms. PROXY_M3U8_VALID_TIME and
 * PROXY_M3U8_VALID_TIME_CHECK are seconds (5 * 60 * 60 = 18000 and 21600). The cache and buffer
 * sizes are bytes (20 * 1024 * 1024 = 20971520; 50 * 1024 = 51200).
 */
public class ProxyConfig {

    /**
     * 当前扩展的进程
     */
    public static Context sContext;
    /**
     * 是否是测试版本
     */
    public static boolean IS_TEST = false;
    /**
     * 是否打开debug
     */
    public static boolean IS_DEBUG = true;
    /**
     * IO流开辟的空间
     */
    public static int IO_BUFFER_SIZE = 50 * 1024;
    /**
     * 代理外网http post 超时
     */
    public static int PROXY_CONN_TIMEOUT = 1000 * 6;
    /**
     * 代理外网http get 超时
     */
    public static int PROXY_READ_TIMEOUT = 1000 * 10;
    /**
     * 代理主机
     */
    public static final String PROXY_LOCAL_HOST = "127.0.0.1";
    /**
     * 代理服务端口
     */
    public static int PROXY_LOCAL_PORT = 8191;
    /**
     * 代理服务M3U8缓存文件的大小 20M
     */
    public static int PROXY_KEY_CLIP_CACHE_SIZE = 20 * 1024 * 1024;
    /**
     * 代理提前缓存M3U8缓存文件的大小 20M
     */
    public static int PROXY_KEY_PRELOAD_CACHE_SIZE = 20 * 1024 * 1024;
    /**
     * 是否使用M3U8预播写历史
     */
    public static boolean PROXY_USED_PRELOAD = false;
    /**
     * m3u8历史记录请求连接超时
     */
    public static int PROXY_M3U8_CONN_TIMEOUT = 1000 * 6;
    /**
     * m3u8历史记录请求Read超时
     */
    public static int PROXY_M3U8_READ_TIMEOUT = 1000 * 10;
    /**
     * 预播功能是否可用
     */
    public static boolean PROXY_PRELOAD_FUNCTION_IS_VALID = false;
    /**
     * 缓存M3U8文件有效时间 5小时
     */
    public static long PROXY_M3U8_VALID_TIME = 5 * 60 * 60;
    /**
     * 二级清理时间
     */
    public static final long PROXY_M3U8_VALID_TIME_CHECK = 6 * 60 * 60;
    /**
     * 清理文件的线程池的最大数量
     */
    public static int PROXY_TS_CACHE_COUNT = 20;
    /**
     * 当前截取到的一片缓存文件大小
     */
    public static int PROXY_TS_CACHE_SIZE = 50 * 1024 * 1024;
    /**
     * 开关是否打开
     */
    public static boolean PROXY_TS_CACHE_SWITCH_OPEN = false;
    /**
     * 预下载ts文件个数的上限
     */
    public static int PROXY_TS_DOWNLOAD_TS_INTERVAL_COUNT = 10;
    /**
     * 根据下载速度和ts的大小，评估单次下载的ts个数
     */
    public static int PROXY_TS_DOWNLOAD_AVERAGE_SPEED = 1000;
    /**
     * 每次预下载ts文件的个数
     */
    public static int PROXY_TS_DOWNLOAD_TS_COUNT = 3;
    /**
     * 加密的ts文件固定的大小 for HD
     */
    public static final int TS_ALI_DRM_PACKAGE_SIZE = 288768;
    /**
     * 加密的ts文件固定的大小 for 4K
     */
    public static final int TS_ALI_DRM_PACKAGE_SIZE_4K = 577536;
    /**
     * ts文件默认大小
     */
    public static final int TS_PACKAGE_SIZE = 40960;
    /**
     * 封装成M3U8预请求的URL是否携带backup_urls?
     */
    public static boolean PROXY_IS_USED_BACKUP_URL = true;

    public static boolean PROXY_M3U8_TRANSFER_ENCODING_CHUNKED = false;
    /**
     * 用移动播放器会话超时
     */
    public static final int PROXY_SOCKET_TIMEOUT = 50 * 1000;
    /**
     * 播放安全检查ts前后跳变设备是否需要检查
     */
    public static boolean PROXY_IGNORE_DISCONTINUITY_TAG = false;
    /**
     * 移动播放器默认的清晰度
     */
    public static int PROXY_TS_PLAYER_DEFAULT_DEFINITION = 2;
    /**
     * TTID
     */
    public  static  String TTID = "";

    public static String appKey = "YOUR_APP_KEY";

}
