package com.yunos.tv.player.media.model;

import com.yunos.tv.player.media.IBaseVideo;

/**
 * Stand-in for the OTT player SDK's video view interface, which is not served: no registry holds
 * the SDK. Only the members the program uses.
 */
public interface IVideoView extends IBaseVideo {
}
