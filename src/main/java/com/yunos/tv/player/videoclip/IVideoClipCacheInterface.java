/*
 * Contract that returns a cached string for a given clip key.
 */
package com.yunos.tv.player.videoclip;

import app.clip.ClipKey;

public interface IVideoClipCacheInterface {
    public String getVideoClipCache(ClipKey key);
}
