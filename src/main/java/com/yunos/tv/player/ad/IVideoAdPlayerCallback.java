/*
 * Events cover loading, preparing, first frame, start, pause, end, buffering completion, errors
 * and both inserted-ad steps.
 */
package com.yunos.tv.player.ad;

import com.yunos.tv.player.error.IMediaError;

//广告播放器与广告View播放器回调给控制器的接口
public interface IVideoAdPlayerCallback {
    public abstract void onAdFirstFrame();

    /**
     * data contain the parameter information,example: is preload, time-out flag
     */
    public abstract void onAdLoaded(boolean isPreload, Object data, int action);

    /**
     * Unlike onAdLoaded, this passes only the data object, with no preload flag or action code.
     */
    public abstract void onAdPrepared(Object data);

    public abstract void onAdStart();

    public abstract void onAdPause();

    public abstract void onAdEnded();

    public abstract void onAdBufferedComplete();

    public abstract void onAdError(IMediaError error);

    public abstract void onInsertAdWillPlay();

    public abstract void onInsertAdPlay();
}
