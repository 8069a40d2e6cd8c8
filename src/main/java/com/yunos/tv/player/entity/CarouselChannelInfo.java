package com.yunos.tv.player.entity;

import java.util.List;

/**
 * Plain data holder with nullable boxed fields; a missing value stays null rather than zero.
 */
public class CarouselChannelInfo {

    /**
     * Every numeric field is a Long, so unboxing one that was never filled throws a
     * NullPointerException.
     */
    public static class CarouselChannelVideo{
        // 视频 ID
        public Long mId;
        // 视频 ExtType
        public Long mVideoExtType;
        // 播放列表 ID
        public Long mPlayListId;
        // 播放次序
        public Long mSort;
        // 视频时长
        public Long mDuration;
        // 视频编号
        public Long mProgramId;
        // 视频 videoId
        public String mVideoId;
        // 片名
        public String mName;
        // 图片
        public String mPic;
    }

    /**
     * Pairs a play position with the video it applies to; either may be null.
     */
    public static class CarouselCurrentPlayVideo{
        // 当前播放位置
        public Long mPoint;
        // 当前将要播放的视频信息
        public CarouselChannelVideo mVideo;
    }

    // 当前将要播放的视频
    public CarouselCurrentPlayVideo mCurrentVideo;
    // 将要播放的视频列表
    public List<CarouselChannelVideo> mVideoList;
    // 频道 ID
    public Long mId;
    // 频道编号
    public Long mSerialNumber;
    // 频道名称
    public String mName;
    // 频道描述
    public String mDescription;
    // 频道图片
    public String mPic;
    // BCP
    public Long mBcp;

}
