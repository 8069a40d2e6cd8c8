package com.yunos.tv.player.media.video;

/**
 * Called once per playback, before prepare runs; performer is whatever object carries out the
 * playback.
 */
public interface PrepareListener {
    /**
     * prepare准备，在prepare之前回调
     * @param performer 执行播放的
     */
    public void prepareStart(Object performer);
}
