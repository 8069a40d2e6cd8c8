/*
 * Holds one MoreTvPlayer behind a lazily created singleton so that ad video playback goes through
 * a single player. initPlayer must run first: the other methods do nothing, or return 0, while no
 * player exists. release destroys the player and clears it, so a later initPlayer starts fresh.
 */
package com.lib.ad.util;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

import com.lib.service.ServiceManager;
import com.belravex.player.MoreTvPlayer;
import com.belravex.player.MoreTvPlayerStore;
import com.belravex.player.core.MediaEventCallback;

import ui.layout.util.DimensionUtil;

public class AdPlayHelper {

    public static final String TAG = "AdPlayHelper";

    public static AdPlayHelper mInstance;

    /**
     * Created on first call, with the null check repeated under the class lock so concurrent first
     * calls build a single instance.
     */
    public static AdPlayHelper getInstance() {
        if (mInstance == null) {
            synchronized (AdPlayHelper.class) {
                if (mInstance == null) {
                    mInstance = new AdPlayHelper();
                }
            }
        }

        return mInstance;
    }

    public MoreTvPlayer mPlayer;

    /**
     * 初始化Player
     */
    public void initPlayer(Context context, FrameLayout playerLayout, MediaEventCallback callback, Rect rect) {
        // Any existing player is destroyed before a new one is obtained, so re-initialising does
        // not leave two players alive.
        if (null != mPlayer) {
            mPlayer.destroy();
            mPlayer = null;
        }
        mPlayer = MoreTvPlayerStore.getPlayer(context, playerLayout, callback, rect);
    }

    /**
     * 定位(呈现)视频播放区域
     */
    public void setBoundary(Rect rect) {
        if (null != mPlayer) {
            if (rect == null) {
                // A null rect means full screen: 1920 by 1080 design units converted to screen
                // size.
                mPlayer.setBoundary(0, 0, DimensionUtil.designToScreen(1920), DimensionUtil.designToScreen(1080));
            } else {
                // setBoundary takes left, top, width and height, so width and height come from the
                // Rect rather than its right and bottom.
                mPlayer.setBoundary(rect.left, rect.top, rect.width(), rect.height());
            }
        }
    }

    /**
     * 设置播放超时
     */
    public void setPlayTimeout(long timeout, long timeoutDuration) {
        if (null != mPlayer) {
            mPlayer.setPlayTimeout(timeout, timeoutDuration);
        }
    }

    /**
     * 获取视频时长
     */
    public long getTotalTime() {
        // Returns 0 whenever nothing is playing, even when a player exists.
        if (null != mPlayer && mPlayer.isPlaying()) {
            return mPlayer.getTotalTime();
        }
        return 0;
    }

    /**
     * 设置播放Buffer上限
     */
    public void setPlayButtferLimit(int limit) {
        if (mPlayer != null) {
            mPlayer.setPlayBufferLimit(limit);
        }
    }

    /**
     * 播放视频
     */
    public void playVideo(String url) {
        if (mPlayer != null) {
            // Playback starts at position 0.
            mPlayer.playVideoSource(url, 0, false, true);
        }
    }

    /**
     * 暂停播放
     */
    public void pauseVideo() {
        ServiceManager.getLogService().publish(TAG, "pauseVideo!");
        if (mPlayer != null) {
            ServiceManager.getLogService().publish(TAG, "pause!");
            mPlayer.pause();
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        ServiceManager.getLogService().publish(TAG, "release!");
        if (mPlayer != null) {
            ServiceManager.getLogService().publish(TAG, "destroy!");
            mPlayer.destroy();
            mPlayer = null;
        }
    }

}
