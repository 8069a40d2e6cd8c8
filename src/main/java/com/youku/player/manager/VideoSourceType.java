package com.youku.player.manager;

/**
 * 视频来源类型
 */
public enum VideoSourceType {
    VIDEO_TYPE_NET, //网络播放
    VIDEO_TYPE_LOCAL;//本地播放
}
