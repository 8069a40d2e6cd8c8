package com.hm.playsdk.mid.base;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.hm.playsdk.base.IPlayBase;
import com.lib.ad.play.PreAdItemStruct;

/**
 * Contract for a player: setup, playback control, timing queries, scale, ads and key routing.
 */
public interface IHMPlayer extends IPlayBase {

    /**
     * 初始化播放器
     * @param context context
     * @param parent  界面root view
     * @param rect    播放区域
     */
    void initPlayer(Context context,FrameLayout parent,Rect rect);

    /**
     * 开始播放 参数同initPlayer
     * @param context  context
     * @param parent   界面root view
     * @param rect     播放区域
     * @param force    force
     */
    void startPlay(Context context, FrameLayout parent, Rect rect, boolean force);

    /**
     *
     * @param rect 设置播放区域
     */
    void setPlayRect(Rect rect);
    /**
     * 销毁播放器
     */
    void destroy();

    /**
     * 获取当前播放器类型
     * @return 获取类型
     */
    int getPlayerType();

    /**
     * 播放业务逻辑控制接口对象
     */
    IMidDefine getMidDefine();

    /**
     * The listener set here is how the player reports back; calling it again replaces the old one.
     */
    void setPlayerCallBack(IPlayerCallBack listener);

    /**
     * @return 播放器总时长
     */
    int getTotlePlayTime();

    /**
     * @return 当前播放时长
     */
    int getCurrentPlayTime();

    /**
     * 获取当前进度
     */
    int getCurrentRintPlayTime();

    /**
     * 当前播放Scale
     * @return ScaleCode
     */
    int getCurrentScale();

    /**
     *
     * @return 当前倍速
     */
    long getSpeed();


    /**
     * 播放
     */
    void doStartPlay(boolean ready);
    /**
     *  设置暂停状态
     * @param pause  为true为暂停播放
     */
    void setPauseStatus(boolean pause,boolean notify);
    /**
     * Declared next to isPlaying(); both stay because implementations may answer them differently.
     */
    boolean getIsPlaying();

    /**
     * 停止播放
     */
    void stopPlay();

    /**
     * 切换视频清晰度
     * @param code   新清晰度
     */
    void switchDefinition(String code);

    /**
     * Takes no arguments, so it recomputes the bounds from the implementation's own state, unlike
     * setPlayRect.
     */
    void updateBoundary();

    /**
     * 继续播放
     */
    void startPlay();

    boolean isPlaying();

    /**
     * 预加载一个index的播放内容
     * @param index index
     */
    void preLoad(int index);

    /**
     * The meaning of type and the keys in data are set by the implementation.
     */
    void onPlayEvent(int type, Bundle data);

    /**
     * 跳转播放位置
     * @param position position
     */
    void seek(int position);

    /**
     * 设置播放ScaleCode
     * @param scale ScaleCode
     */
    void setChangeScale(int scale, boolean init);

    /**
     *
     * @param event 按键事件
     * @return  当前是否处理该事件
     */
    boolean dispatchToPlayer(KeyEvent event);

    /**
     * 是否支持缩放
     */
    boolean isScaleAble();


    /**
     * Takes the same ad struct as playTvbPreAd; which method is called picks the pre-roll path.
     */
    void playPreAd(PreAdItemStruct adItemStruct);

    void playTvbPreAd(PreAdItemStruct adItemStruct);


    /**
     * Goes with skipTitleTail() and setSkipTitleTail(); the unit is the one the implementation
     * uses for play times.
     */
    int getSkipTailTime();

    boolean skipTitleTail();
    /**
     *  设置 片头片尾跳过标记
     * @param skip skip
     */
    void setSkipTitleTail(boolean skip);

    void changeToFullScreen(boolean isFullScreen);

    void hideMoretvAd();


    /**
     * 传递keyEvent 到广告
     * @param keycode keyCode
     * @param event   keyEvent
     * @return        true 为广告拦截
     */
    boolean onAdKeyEvent(int keycode, KeyEvent event);

    /**
     * 播放器是否已初始化
     * @return  false 为未初始化
     */
    boolean isInitial();


    /**
     * Both values are longs; their unit is fixed by the implementation.
     */
    void setPlayerTimeOut(long delay,long interval);
}
