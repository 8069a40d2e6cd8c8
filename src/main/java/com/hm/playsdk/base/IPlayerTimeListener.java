package com.hm.playsdk.base;

import androidx.annotation.Keep;

/**
 * 播放器时间回调
 */
@Keep
public interface IPlayerTimeListener {
    /**
     * 播放时间的回调
     *
     * @param playPositionMs    播放时的位置
     * @param durationMs        片源总时长
     * @param bufferedPositionMs 已经缓存的位置
     */
    void onPlayTimeChanged(long playPositionMs, long durationMs, long bufferedPositionMs);

}
