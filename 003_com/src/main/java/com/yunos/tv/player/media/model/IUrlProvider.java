package com.yunos.tv.player.media.model;

import com.yunos.tv.player.callback.LoadUrlCallback;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.top.PlaybackInfo;

/**
 * Finds the play addresses of a video (UPS, Taotv and live providers): the result arrives through
 * the callback; the ad request parameters follow the video info found.
 */
public interface IUrlProvider {
    void loadVideoUrl(PlaybackInfo playbackInfo, LoadUrlCallback callback);

    void updateAdRequestParams(PlaybackInfo playbackInfo, OttVideoInfo videoInfo);
}
