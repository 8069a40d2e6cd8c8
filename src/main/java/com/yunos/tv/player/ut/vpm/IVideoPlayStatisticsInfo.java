/*
 * Play statistics for one video: keyed values plus typed getters for durations, impairment
 * duration, degree and frequency, seek count and time, frame and bit rates, cache size, prepare
 * times, first-frame time and request times. Every getter returns a double, including counts such
 * as seek count. The KEY_ constants are the map keys for updateValue and hasValue inherited from
 * IStatisticsInfo. No constant is bound to a getter by code here, and units are not stated, so
 * check the implementation before comparing values.
 */
package com.yunos.tv.player.ut.vpm;

/**
 * VPM日志数据统计接口
 */
public interface IVideoPlayStatisticsInfo extends IStatisticsInfo {
    public static final String KEY_DURATION = "duration";
    /**
     * Snake_case "video_play_duration" differs from IOneChangeMonitor's "videoPlayDuration"; keep
     * each key with its own record type.
     */
    public static final String KEY_V_PD = "video_play_duration";
    public static final String KEY_DEGREE = "degree";
    public static final String KEY_IM_DURATION = "im_duration";
    public static final String KEY_IM_FREQUENCY = "im_frequency";
    public static final String KEY_CACHE_SIZE = "cache_size";
    public static final String KEY_BIT_RATE = "bit_rate";
    public static final String KEY_FRAME_RATE = "frame_rate";
    public static final String KEY_S_COUNT = "seek_count";
    public static final String KEY_S_DURATION = "seek_duration";
    public static final String KEY_B_LATENCY = "b_latency";
    /**
     * Ad and main-player prepare times use separate keys, matching the separate getAdPlayerPrepare
     * and getVideoPlayerPrepare getters.
     */
    public static final String KEY_AD_PREPARE = "ad_prepare";
    public static final String KEY_PLAYER_PREPARE = "player_prepare";
    public static final String KEY_FF_DURATION = "ff_duration";
    public static final String KEY_AK_FRAME_SIZE = "ak_frame_size";
    public static final String KEY_AD_URT = "ad_urt";
    /**
     * The key is spelled out as "url_req_time", while the ad variant is the short "ad_urt".
     */
    public static final String KEY_URT = "url_req_time";
    public static final String KEY_AD_PD = "ad_play_duration";
    //CDN获取URL的耗时
    public static final String KEY_CDN_URD = "cdn_url_reqd";
    /**
     *获取视频总时长
     */
    public double getDuration();
    /**
     * 获取视频播放的时间
     */
    public double getVideoPlayDuration();
    /**
     * iframerate
     */
    public double getVideoFrameRate();
    /**
     * averagebitrate
     */
    public double getAvgVideoBitrate();
    /**
     * seek的次数
     */
    public double getSeekCount();
    /**
     * 卡顿时长
     */
    public double getImpairmentDuration();
    /**
     * 卡顿程度
     */
    public double getImpairmentDegree();
    /**
     * 卡顿次数
     */
    public double getImpairmentFrequency();
    /**
     * 获取seek的时间
     */
    public double getSeekDuration();
    /**
     * 获取起缓时间
     */
    public double getBufferLatency();
    /**
     * 本地缓存Size
     */
    public double getVideoLocalCacheSize();

    /**
     * 获取视频的urlreqtime
     */
    public double getVideoUrlReqTime();

    /**
     * 获取视频的CDNurlreqtime
     */
    public double getCdnUrlReqDuration();

    /**
     * 获取广告的urlreqtime
     */
    public double getAdUrlReqTime();

    /**
     * 获取广告播放的时间
     */
    public double getAdPlayDuration();

    /**获取播放器的prepare时间**/
    public double getVideoPlayerPrepare();

    /**获取广告播放器的prepare时间**/
    public double getAdPlayerPrepare();

    /**
     * Average key frame size as a double; no unit is stated here.
     */
    public double getAvgKeyFrameSize();

    //获取视频的第一帧时长
    public double getVideoFirstFrameDuration();



}
