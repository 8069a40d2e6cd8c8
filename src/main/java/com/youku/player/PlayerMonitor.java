package com.youku.player;

import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.manager.AdvertShow;
import com.youku.player.manager.AdvertType;
import com.youku.player.manager.VideoPlayType;
import com.yunos.tv.player.error.IMediaError;

/**
 * 播放事件监听器
 */
public interface PlayerMonitor {

    /**
     * Set through a static method rather than a literal, so TAG is not a compile-time constant
     * inlined into callers.
     */
    String TAG = initTag();

    /**
     * Interface static methods need Java 8 or later, and they are not inherited by implementing
     * classes.
     */
    static String initTag() {
        return "PlayerMonitor";
    }

    /**
     * 播放开始接口开始调用
     */
    void onPlay();

    /**
     * 开始加载播放数据
     */
    void onStartLoading();

    /**
     * 获取播放地址接口调用成功
     */
    void onLoadSuccess();

    /**
     * 开始准备播放
     */
    void onPreparing();

    /**
     * 准备完成
     */
    void onPrepared();

    /**
     * 首桢显示回调
     */
    void onFirstFrame();

    /**
     * 片头广告开始播放 (注:若没有片头广告/片头广告播放完毕不会调用;系统重启后第一次开机广告不会回调)
     * @param info  请求位置的信息(ADPosInfo)
     */
    void onAdvertPlay(AdvertType type, AdvertShow info);

    /**
     * 播放切换, index切换到数据列表的第index个视频
     * @param index
     */
    void onPlayItemIndex(int index);

    /**
     * 播放回调
     */
    void onPlayOver(PlayItemBuilder playItemBuilder);

    /**
     * 全部视频播放结束
     */
    void onComplete();

    /**
     * 定格画面广告将要播放
     */
    void onMidAdvertWillPlay();

    /**
     * 展示定格画面广告(注：如果用户点×或不匀速视频时,该回调不会调用)
     */
    void onShowPauseAdvert();

    /**
     * 消失定格画面广告(注：如果用户点×或不匀速视频时,该回调不会调用)
     */
    void onDismissPauseAdvert();

    /**
     * 切换视频语言后，播放已经准备完毕
     * @param position 视频语言
     */
    void onLanguageChanged(int position);

    /**
     * 切换清晰度
     * @param definition 切换后播放视频的清晰度
     */
    void onDefinitionChanged(int definition);

    /**
     * buffering 回调
     * @param percent    当前播放位置
     * @param bufferring 开始缓冲或者缓冲结束
     * @param extra
     */
    void onBuffering(int percent, boolean bufferring, int extra);

    /**
     * 更新视频进度事件
     * @param curPercent  当前进度
     * @param newPercent  新的播放进度
     * @param bufferPercent 缓冲进度
     */
    void onProgressUpdated(int curPercent, int newPercent, int bufferPercent);

    /**
     * 跳转操作完成
     */
    void onSeekComplete();

    /**
     * 暂停
     */
    void onPause();

    /**
     * 停止
     */
    void onStop();

    /**
     * 播放错误
     * @param error  错误信息
     */
    void onError(IMediaError error);

    /**
     * 跳完片头时间
     * @param defaultTime 片头时间
     */
    void onSkipHeader(int defaultTime);

    /**
     * 跳完片尾时间
     * @param defaultTime 默认片尾时间
     */
    void onSkipTail(int defaultTime);

    /**
     *
     * @param type 播放类型
     */
    void onVideoType(VideoPlayType type);

    /**
     * Buffering 接口
     * 接口定义
     * @param bufferSize 当前缓冲大小，单位kb
     */
    void onBufferingSize(int bufferSize);

    /**
     * 广告播放剩余时间
     * @param time
     */
    void onAdRemainTime(int time);
}
