/*
 * Shared int codes for player, ad, auth and live events raised inside the playback layer, plus
 * player core names and a translate hook for implementers. Interface fields are implicitly public,
 * static and final compile-time constants, so callers compile the values in, and a changed value
 * takes effect only after they are rebuilt. Event codes run from 0 to 46 and are all distinct.
 */
package com.hm.playsdk.mid.base;

/**
 * mid平台 内部事件
 */
public interface IMidDefine {
    /**
     * 数据播放事件
     */
    int EVENT_UNDEFINE = 0;
    /**
     * Playback flow codes 1 to 10 cover prepare, start, buffering, player and parser errors,
     * completion, preloading and skipping.
     */
    int EVENT_ONPLAY_PREPARE = 1;
    int EVENT_ONPLAY_START = 2;
    int EVENT_ONBUFFER_START = 3;
    int EVENT_ONBUFFER_END = 4;
    int EVENT_ONERROR_PLAYER = 5;
    int EVENT_ONERROR_PARSER = 6;
    int EVENT_ONPLAY_COMPLETE = 7;
    int EVENT_ONPLAY_PRELOADING = 8;
    int EVENT_ONSKIP_TITLE = 9;
    int EVENT_ONSKIP_TAIL = 10;

    /**
     * Authorization start, success and failure take 11 to 13.
     */
    int EVENT_ONAUTH_START = 11;
    int EVENT_ONAUTH_SUCCESS = 12;
    int EVENT_ONAUTH_FAILURE = 13;

    int EVENT_ONGET_DEFINITIONLIST = 14;
    /**
     * 缩略图信息
     */
    int EVENT_THUMBNAIL_INFO = 15;
    /**
     * 后贴片 condition准备好了
     */
    int EVENT_POSTROLLAD_PREPARED = 16;
    /**
     * 腾讯广告
     */
    int EVENT_ONSTATUS_TENCENTAD = 17;
    /**
     * Follows 17 directly; no constant here uses 18.
     */
    int EVENT_ONSTATUS_SOHUAD = 19;
    /**
     * 试看
     */
    int EVENT_TRAILER_STATUS = 20;
    /**
     * 捕获异常EVENT
     */
    int KEY_SYS_ERROR_EXTRA = 21;
    /**
     * Together with KEY_SYS_ERROR_EXTRA, this takes 21 and 22 from the same numbering as the
     * events, so no event code equals either key.
     */
    int KEY_SYS_ERROR_WHAT = 22;
    /**
     * 前贴片广告开始计时
     */
    int EVENT_MEDIA_PREAD_STARTPLAY = 23;
    /**
     * 不落地中插广告开始计时
     */
    int EVENT_MEDIA_MIDAD_START_COUNTDOWN = 24;

    /**
     * 不落地中插广告结束计时
     */
    int EVENT_MEDIA_MIDAD_END_COUNTDOWN = 25;
    /**
     * 不落地中插广告播放完毕
     */
    int EVENT_MEDIA_MIDAD_PLAY_COMPLETED = 26;

    /**
     * 后贴片广告开始播放
     */
    int EVENT_MEDIA_POSTROLLAD_STARTPLAY = 27;

    /**
     * 是否显示水印的位置变化
     */
    int EVENT_MEDIA_WATERMASK_POSITION = 28;

    /**
     * 数据异常，自定义
     */
    int EVENT_MEDIA_CUSTOM_INVALID_PLAY_URL = 29;

    /**
     * 中插广告开始播放
     */
    int EVENT_MEDIA_MIDAD_PLAY_START = 30;

    /**
     * 是否显示水印
     */
    int EVENT_MEDIA_WATERMASK_SHOW = 31;

    /**
     * 播放位置发生变化
     */
    int EVENT_ONPOSITION_CHANGE = 32;

    /**
     * 请求前贴监测地址
     */
    int EVENT_ONPREAD_REQUEST = 33;

    /**
     * 请求前贴播放动作
     */
    int EVENT_ONPREAD_PLAYACTION = 34;
    /**
     * 请求前贴节点监测
     */
    int EVENT_ONPREAD_MONITOR = 35;
    /**
     * 前贴片广告结束
     */
    int EVENT_MEDIA_PREAD_COMPLETE = 36;

    /**
     * 前中后广告倒计时事件
     */
    int EVENT_MEDIA_AD_COUNTDOWN = 37;

    /**
     * 暂停广告开始
     */
    int EVENT_MEDIA_PAUSEAD_START = 38;

    /**
     * 暂停广告结束
     */
    int EVENT_MEDIA_PAUSEAD_END = 39;

    /**
     * 优酷直播未开始状态
     */
    int EVENT_MEDIA_YOUKU_LIVE_STATUS_NOTSTART = 40;

    /**
     * 优酷直播进行中状态
     */
    int EVENT_MEDIA_YOUKU_LIVE_STATUS_LIVING = 41;

    /**
     * 优酷直播结束状态
     */
    int EVENT_MEDIA_YOUKU_LIVE_STATUS_OVER = 42;
    int EVENT_MEDIA_YOUKU_HEADTAIL = 43;

    /**
     * carousel 轮播器当前切换的index
     */
    int EVENT_MEDIA_CAROUSEL_INDEX = 44;

    /**
     * 获取到的语言列表
     */
    int EVENT_ONGET_LANGUAGELIST = 45;


    /**
     * 播放信息准备ok
     */
    int EVENT_MEDIA_PLAY_INFO_READY = 46;

    /**
     * 播放器内核
     */
    String PLAYER_UNDEFINE = "";
    /**
     * Player core names are strings, so compare them with equals rather than ==.
     */
    String PLAYER_SYSTEM = "sys";
    String PLAYER_YOUKU = "youku";
    String PLAYER_SOHU = "sohu";
    String PLAYER_BESTTV = "bestTV";
    String PLAYER_FUNSHION = "funshion";

    /**
     * 进行数据的转换
     */
    int translate(int code);
}
