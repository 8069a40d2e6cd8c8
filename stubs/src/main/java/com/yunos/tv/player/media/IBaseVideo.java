package com.yunos.tv.player.media;

/**
 * Stand-in for the OTT player SDK's base video interface, which is not served: no registry holds
 * the SDK. Only the members the program uses.
 */
public interface IBaseVideo extends IVideo {

    interface OnFirstFrameListener {
        void onFirstFrame();
    }

    interface OnAudioInfoListener {
        void onAudioInfo(int audioType);
    }

    interface OnAdRemainTimeListener {
        void onAdRemainTime(int time);
    }

    String getCurrentPlayUrl();
}
