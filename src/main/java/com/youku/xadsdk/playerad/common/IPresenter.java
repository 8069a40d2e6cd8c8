/*
 * Lists the events a player ad presenter receives: playback start, pause, position, change and
 * completion, screen mode, and activity lifecycle. It also takes flags for arrival, display
 * permission and enablement, a listener, key events, and cleanup calls.
 */
package com.youku.xadsdk.playerad.common;

import android.view.KeyEvent;

import com.zalmefen.ad.event.IAdListener;
import com.zalmefen.ad.model.VideoInfo;

public interface IPresenter {

    /**
     * The second argument is an untyped Object, so implementations must cast it to whatever they
     * expect.
     */
    void init(VideoInfo videoInfo, Object object);

    /**
     * 视频播放的开始节点
     */
    void onVideoStart();

    /**
     * 视频播放的暂停节点
     */
    void onVideoPause();

    /**
     * 播放的位置改变时调用
     */
    void onVideoPositionChange(int currentPosition, int duration);

    /**
     * 视频时长改变或者切换下一个视频的时候
     */
    void onVideoChanged();

    /**
     * 视频播放完成
     */
    void onVideoComplete();

    void onScreenModeChange(boolean isFullScreen);

    void onActivityPause();

    void onActivityResume();

    void onActivityDestory();

    void closeAndClearData();

    void release();

    /**
     * 设置是否到达节点并显示
     */
    void setIsArriveShow(boolean isArriveAndShow);

    /**
     * 设置广告是否可显示
     */
    void setDisplayAllow(boolean displayAllow);

    /**
     * 是否正在显示
     */
    boolean isShowing();

    void setAdListener(IAdListener adListener);

    /**
     * Returns a boolean so the caller can tell whether the presenter handled the key.
     */
    boolean dispatchKeyEvent(KeyEvent event);

    void setEnable(boolean enable);
}
