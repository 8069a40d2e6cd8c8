/*
 * Callback that delivers the media player once its preload has finished preparing.
 */
package com.yunos.tv.player.listener;

import com.yunos.tv.player.media.IMediaPlayer;

public interface IPreloadListener {
    /**
     * 预顺利完成回调
     *
     * @param player 预加载的播放器
     */
    void onPreloadPrepared(IMediaPlayer player);
}
