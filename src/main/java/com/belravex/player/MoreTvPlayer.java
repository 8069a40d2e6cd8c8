/*
 * Declares the control surface a player front end offers its callers: display mode and boundary,
 * starting playback either from a bare URL or from play info plus resolved address info, transport
 * and seek, definition and language switching, speed and timing queries, timeouts and ad key
 * handling. Display modes are the SURFACE_* integers. Instances are handed out by
 * MoreTvPlayerStore.getPlayer, and events flow back through the MediaEventCallback given there.
 */
package com.belravex.player;

import android.app.Activity;
import android.view.KeyEvent;

import com.belravex.player.info.LanguageItem;
import com.belravex.player.info.MsdPlayUrlInfo;
import com.belravex.player.info.PlayInfo;

import java.util.List;
import java.util.Map;

/**
 * 播放器主要接口
 */
public interface MoreTvPlayer {

    /**
     * Display modes for setDisplayMode and getDisplayMode; the values run contiguously from 0 to
     * 5.
     */
    static final int SURFACE_BEST_FIT = 0;
    static final int SURFACE_FILL = 1;
    static final int SURFACE_16_9 = 2;
    static final int SURFACE_4_3 = 3;
    static final int SURFACE_ORIGINAL = 4;
    static final int SURFACE_235_100 = 5;

    /**
     * Bounds of that range, 0 through 5, so any value outside them is not one of the SURFACE_*
     * modes.
     */
    static final int SURFACE_ASPECT_MAX = SURFACE_235_100;
    static final int SURFACE_ASPECT_MIN = SURFACE_BEST_FIT;
    
    int getVideoWidth();
    
    int getVideoHeight();

    /**
     * 设置播放区域尺寸比例
     *
     * @param orientation SURFACE_ORIGINAL 原始，
     *                    SURFACE_FILL 填充满，
     *                    SURFACE_16_9,
     *                    SURFACE_4_3,
     * @param hideBars    是否隐藏底部手势和状态栏 false: 不隐藏虚拟导航栏 true: 隐藏虚拟导航栏
     */
    void setDisplayMode(int orientation, boolean hideBars);

    /**
     * 获取当前播放区域尺寸比例
     */
    int getDisplayMode();

    /**
     * 设置播放区域边界
     */
    void setBoundary(int left, int top, int right, int bottom);

    /**
     * 播放URL
     */
    void playVideoSource(String url, long timeMs, boolean start, boolean skipTS);

    void pause();

    void pauseWithoutAD();
    void resume();

    /**
     * 播放一个URL
     * @param url       播放地址
     * @param startTime 起始播放时间，毫秒
     */
    void startPlayByUrl(String url, long startTime);

    /**
     * 开始播放
     *
     * @param playInfo       播放信息
     * @param msdPlayUrlInfo 播放地址信息
     */
    void startPlay(PlayInfo playInfo, MsdPlayUrlInfo msdPlayUrlInfo);

     /**
      * The position is in milliseconds, the same unit as the start times taken by startPlayByUrl
      * and playVideoSource.
      */
     void seekTo(long timeMs);

    void stop();

    void destroy();

    /**
     * Same initSdk and unInitSdk pair that DynamicMoudle declares for each loaded module.
     */
    void initSdk();

    void unInitSdk();

    void switchDefinition(int defId);

    void changeLanguage(LanguageItem selectedLanguage);

    LanguageItem getCurrentLanguage();

    List<LanguageItem> getLanguages();

    void setPreferLangCode(String langCode);

    /**
     * Gives no return value; the matching PlayInfo arrives through the listener's onChannelInfo.
     */
    void notifyChannelInfo(String sid, String pid, ChannelInfoListener listener);

    /**
     * 切换播放类型 比如超清、高清
     */
    boolean switchType(String type);

    String getType();

    void setPlayBufferLimit(int limitSizeMb);

    long getSpeed();

    long getAverageSpeed();

    long getCurrentTime();

    long getTotalTime();

    long getCurrentTimeSync();

    boolean isPlaying();

    /**
     * 判断是否支持倍速 true 当前播放器支持倍速 false 不支持倍速;
     */
    boolean isSupportPlaySpeed();

    void setPlaySpeedRatio(float ratio);

    //skip title or tail
    void enableSkipTitleTail(boolean enable);

    /**
     * Takes separate limits for the prepare phase and for buffering; MediaEventCallback likewise
     * defines separate prepare and buffering timeout error codes.
     */
    void setPlayTimeout(long prepareTimeoutThreshold, long bufferingTimeoutThreshold);

    double getSpeedJitter();

    /**
     * 广告按键事件
     */
    boolean onAdKeyEvent(int keyCode, KeyEvent event);

     void setCurrentActivity(Activity activity);

    boolean isSupportFeature(int feature);

    /**
     * 设置自有源是否通过直连IP播放
     * @param isOwnSdkPlagByDirectIP 是否通过直连IP播放
     * @param sourceToPlayHost 域名对应的IP列表
     */
    void setOwnSourcePlayByDirectIp(boolean isOwnSdkPlagByDirectIP, Map<String, List<String>> sourceToPlayHost);
}
