package com.youku.player.manager;

/**
 * 播放类型
 */
public enum VideoPlayType {
    VIDEO_NORMAL, //正常播放
    VIDEO_TRY,//试看
    VIDEO_CANNOT_TRY; //试看后，免费观看时需要付费
}
