package com.yunos.tv.player.media;

/**
 * Stand-in for the OTT player SDK's play-list interface, which is not served: no registry holds
 * the SDK. Only the members the program uses.
 */
public interface IListPlayer {

    interface PlaylistListener {
        void onPlayItemChanged(int index);
    }

    int getCurrentItemIndex();

    void playItemIndex(int index, int position);

    void playItemIndex(int index);

    void setPlaylistListener(PlaylistListener listener);
}
