package com.yunos.tv.player.media.model;

/**
 * Stand-in for the OTT player SDK's ad player interface, which is not served: no registry holds
 * the SDK. Only the members the program uses.
 */
public interface IMediaAdPlayer {

    interface OnAdChangeListener {
        void onAdChange(int adIndex);
    }
}
