// Stand-in for the ad SDK's player event listener (com.zalmefen.ad.event), which is not served:
// the player events as the program's implementers (AdMediaPlayer, the ad plugins, SdkAdControl)
// define them.
package com.zalmefen.ad.event;

import android.view.KeyEvent;

import com.zalmefen.ad.model.VideoInfo;

import app.ad.model.AdRequestBuilder;

import java.util.List;

public interface IAdPlayerListener {
    boolean dispatchKeyEvent(KeyEvent event);

    void onAdBegin(int type, int duration);

    void onAdCountUpdate(int count);

    void onAdEnd(int type, int index);

    void onComplete();

    void onControllerBarVisibleChanged(boolean visible);

    void onCurrentPositionChanged(int position);

    void onError(int what, String desc);

    void onLoaded();

    void onLoading();

    void onOrientationChanged(boolean fullScreen);

    void onPlayerSizeChange(boolean fullScreen, int width, int height);

    void onPrepared();

    void onRealVideoStart();

    void onRequestVideo(String url);

    void onSeekComplete();

    void onVideoInfoGetted(VideoInfo videoInfo, List<AdRequestBuilder> pointOffsets, String url, int startPosition);

    void onVideoPause();

    void onVideoQualityChanged();

    void onVideoStart();
}
