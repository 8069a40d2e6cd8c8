package com.yunos.tv.player.plugin;

import com.yunos.tv.player.top.PlaybackInfo;

import java.util.List;

/**
 * 插播播放的播放信息设置 接口
 */
public interface PluginPlayInfoSetter {
    /**
     * 这里自己判断 是否第一
     * @param pbi
     * @param video
     * @param licence
     * @param playbackDomain OTTPlaybackInfo.HTTP_MODE ..
     */
    void setupVideoPlaybackInfo(PlaybackInfo pbi, Object video, Object licence, int playbackDomain);

    /**
     * Each setup method fills the given PlaybackInfo in place and returns nothing.
     */
    void setupPreviewPlaybackInfo(PlaybackInfo pbi, Object previewRes);
    void setupPlaybackInfoAfterLogin(PlaybackInfo pbi, Object lastPlaybackInfo, List<Object> rights);
    /**
     * This is declared to throw any Exception, so callers must handle a failed creation.
     */
    PlaybackInfo createPlaybackInfo() throws Exception;
}
