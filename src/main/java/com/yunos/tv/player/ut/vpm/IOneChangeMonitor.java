/*
 * Key names for segment-change monitor records, built on IPlaySceneInfo's extraMap and toMap. The
 * constants are camelCase, unlike the snake_case keys in IMediaInfo, so the two key sets do not
 * match each other.
 */
package com.yunos.tv.player.ut.vpm;

/**
 * 分段Monitor
 */
public interface IOneChangeMonitor extends IPlaySceneInfo {
    public static final String VIDEO_PLAY_DURATION = "videoPlayDuration";
    public static final String MEDIA_TYPE = "mediaType";
    public static final String VID = "vid";
    public static final String CHANGE_TYPE = "changeType";
    public static final String VIDEO_FORMAT = "videoFormat";
    public static final String DOLBY_TIME = "DolbyTime";
    public static final String PLAYER_CORE = "playerCore";
    public static final String DECODING_TYPE = "decodingType";
    /**
     * The constant is named VIDEO_CODE, but its key value is "videoCodec".
     */
    public static final String VIDEO_CODE = "videoCodec";
    public static final String VIDEO_FRAME_RATE = "videoFrameRate";
    public static final String AVG_VIDEO_BITRATE = "avgVideoBitrate";
    //分段播放前的视频格式
    public static final String VIDEO_FORMAT_BEFORE = "videoFormatBefore";
    //分段播放时播放的方式
    public static final String PLAY_WAY = "playWay";
}
