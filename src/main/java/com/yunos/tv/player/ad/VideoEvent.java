/*
 * Media events for IVideoListener.onVideoEvent, each holding a fixed integer code.
 */
package com.yunos.tv.player.ad;

public enum VideoEvent {

    DRM_PLAY(0),
    DRM_MAKE_URL(1);

    VideoEvent(int videoEvent) {
        mVideoEvent = videoEvent;
    }

    public int getVideoEvent() {
        return mVideoEvent;
    }

    public int mVideoEvent;
}
