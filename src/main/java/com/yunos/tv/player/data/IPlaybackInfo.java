package com.yunos.tv.player.data;

import java.io.Serializable;

/**
 * Marker interface that adds no methods and makes playback info types Serializable.
 */
public interface IPlaybackInfo extends Serializable {

}
