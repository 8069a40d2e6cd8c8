/*
 * Callback told of an ad playback error, returning a boolean result.
 */
package com.yunos.tv.player.ad;

import com.yunos.tv.player.error.IMediaError;

public interface IAdErrorListener {
    public boolean onAdError(IMediaError error);
}
