package com.yunos.tv.player.media;

/**
 * Stand-in for the OTT player SDK's video interface, which is not served: no registry holds the
 * SDK. Only the members the program uses.
 */
public interface IVideo {

    interface VideoStateChangeListener {
        void onStateChange(int state);
    }

    int getCurrentPosition();

    int getDuration();

    boolean isAdPlaying();

    MediaPlayer.Type getMediaPlayerType();

    String getCodecInfo();

    int getSourceBitrate();

    String getHttpHeader();

    String getNetSourceURL();

    String getErrorMsg();

    String getErrorReason();
}
