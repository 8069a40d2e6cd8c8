package com.yunos.tv.player.media.entity;

import com.yunos.tv.player.top.PlaybackInfo;

/**
 * Reads the "play_type" a data source header carries: the numeric video type of PlaybackInfo.
 */
public class VideoPlaybackInfo {

    /**
     * True when the play type is on-demand (PlaybackInfo.VIDEO_TYPE_VOD). Empty or non-numeric
     * text is not on-demand.
     */
    public static boolean isPlayVod(String videoType) {
        try {
            return videoType != null && Integer.parseInt(videoType.trim()) == PlaybackInfo.VIDEO_TYPE_VOD;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
