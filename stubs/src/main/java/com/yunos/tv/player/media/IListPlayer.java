package com.yunos.tv.player.media;

import com.yunos.tv.player.top.PlaybackInfo;

import java.util.List;

/**
 * Stand-in for the OTT player SDK's play-list interface, which is not served: no registry holds
 * the SDK. Only the members the program uses.
 */
public interface IListPlayer {

    interface PlaylistListener {
        void onPlayItemChanged(int index);
    }

    void appendPlayList(List<PlaybackInfo> list);

    void setPlayList(List<PlaybackInfo> list, String listName);

    int getCurrentItemIndex();

    void playItemIndex(int index, int position);

    void playItemIndex(int index);

    void setPlaylistListener(PlaylistListener listener);
}
