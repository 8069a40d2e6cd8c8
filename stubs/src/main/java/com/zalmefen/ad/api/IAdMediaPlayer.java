// Stand-in for the ad SDK's view of the host player (com.zalmefen.ad.api), which is not served:
// the player state as the program's AdMediaPlayer answers it.
package com.zalmefen.ad.api;

import com.zalmefen.ad.event.IAdPlayerListener;
import com.zalmefen.ad.model.VideoInfo;

import java.util.Map;

public interface IAdMediaPlayer {
    boolean isRealVideoStarted();

    boolean isPrepared();

    boolean isPlaying();

    boolean isPreparing();

    boolean isLoading();

    boolean isReleased();

    boolean isVip();

    boolean isFullScreen();

    boolean isFloatScreen();

    boolean isControllerBarVisible();

    void setPlayerListener(IAdPlayerListener playerListener);

    String getUk();

    String getPlayerVersion();

    String getStoken();

    VideoInfo getVideoInfo();

    String getDE(int types);

    Map<String, String> getAdParamsMap(int types);

    int getCurrentPosition();

    int getVideoQuality();

    long getDuration();
}
