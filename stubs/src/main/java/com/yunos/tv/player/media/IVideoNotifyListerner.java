package com.yunos.tv.player.media;

/**
 * Stand-in for the OTT player SDK's video notification listener (the SDK spells it so), which is
 * not served: no registry holds the SDK. Only the members the program implements.
 */
public interface IVideoNotifyListerner {

    void onDefinitionChange(boolean changeSuccess, int targetDefinition);

    void onInfoReady(int trailTime);

    void onSeekComplete();

    void onTrailerChange(boolean skipTrailer);

    void onVideoStateChange(int state);

    void onVideoStop();
}
