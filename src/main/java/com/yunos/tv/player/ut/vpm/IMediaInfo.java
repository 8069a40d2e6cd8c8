/*
 * Combines media identity (IMediaBase) and keyed statistics (IStatisticsInfo) with playback
 * details such as video size, screen size, protocol, CDN use, play type, source, ad type, play
 * way, trace time, preload info and codec. The string constants are key names, which fit the
 * String key of updateValue and hasValue. Nothing in this interface binds a key to its getter.
 */
package com.yunos.tv.player.ut.vpm;

/**
 * 播放相关的基本信息
 */
public interface IMediaInfo extends IMediaBase, IStatisticsInfo {
    /**
     * Keys here are snake_case, such as "media_type", while IOneChangeMonitor uses "mediaType";
     * maps built with one set will not match lookups made with the other.
     */
    public static final String MEDIA_TYPE = "media_type";
    public static final String S_IDENTITY = "source_identity";
    public static final String SCREEN_SIZE = "screen_size";
    public static final String V_PROTOCOL = "v_protocol";
    public static final String V_PSID = "psid";
    public static final String VVSOURCE_INFO = "vvSource";
    public static final String AD_TYPE = "ad_type";
    public static final String PLAY_TYPE = "play_type";
    public static final String TRACE_TIME = "traceTime";
    public static final String V_WIDTH = "v_width";
    public static final String V_HEIGHT = "v_height";
    /**
     * The key reads "isCDN", but getPlayCdn returns a String, not a boolean.
     */
    public static final String PLAY_CDN = "isCDN";
    public static final String V_FORMAT = "v_format";
    public static final String PLAY_WAY = "play_way";
    public static final String ALI_YS_TIME = "aliyingshiTime";
    public static final String PRELOAD_INFO = "preloadinfo";
    public static final String PLAY_CORE = "play_core";
    /**
     * Key for the codec value, which getVideoCode returns as an int.
     */
    public static final String V_CODE = "v_code";

    /**
     * 获取视频播放的宽
     */
    public int getVideoWidth();
    /**
     * 获取视频播放的高
     */
    public int getVideoHeight();

    /**
     * 获取屏幕尺寸
     */
    public double getScreenSize();

    /**
     * 视频播放使用的协议
     */
    public String getVideoProtocol();

    /**
     * 获取是否CDN播放
     */
    public String getPlayCdn();

    /**
     * 获取播放类型
     */
    public String getPlayType();

    /**
     * 获取播放来源信息
     */
    public String getVVSourceInfo();

    /**
     * 获取片头广告类型
     */
    public String getBeforeDurationAdType();

    /**
     * 获取播放方式
     */
    public String getPlayWay();

    /**
     * 获取traceTime
     */
    public String getTraceTime();

    /**
     * 获取预加载信息
     */
    public String getPreloadInfo();

    /**
     * 获取视频编码信息
     */
    public int getVideoCode();
}
