package com.yunos.tv.player.media.model;

import com.yunos.tv.player.callback.LoadUrlCallback;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.top.PlaybackInfo;

/**
 * A source of play addresses (UPS, live, Taotv): loads the URLs of one playback and fills its ad
 * request parameters.
 */
public interface IUrlProvider {
    void loadVideoUrl(PlaybackInfo playbackInfo, LoadUrlCallback callback);

    void updateAdRequestParams(PlaybackInfo playbackInfo, OttVideoInfo videoInfo);
}
