/*
 * Listener for the main video and its ads; start and stop carry an ad flag with a duration or
 * current position.
 */
package com.yunos.tv.player.ad;

import com.yunos.tv.player.data.IMediaMTopInfo;

public interface IVideoListener {

    public abstract void onVideoStart(boolean isAd, int videoDuration);

    public abstract void onVideoStop(boolean isAd, int curPos);

    public abstract void onDefinitionChanging(DefinitionChangingInfo info);

    public abstract void onPauseAdShow();

    public abstract void onPauseAdHide();

    public abstract void onInsertAdWillPlay();

    public abstract void onInsertAdPlay();


    /**
     * Delivers a VideoEvent together with the media data it concerns.
     */
    void onVideoEvent(IMediaMTopInfo mediaData, VideoEvent videoEvent);

}
