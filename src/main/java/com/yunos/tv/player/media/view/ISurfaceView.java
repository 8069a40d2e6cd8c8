/*
 * Contract for switching and reading a view's ignore-destroy flag.
 */
package com.yunos.tv.player.media.view;

public interface ISurfaceView {
    public void setIgnoreDestroy(boolean ignore);
    public boolean getIgnoreDestroy();
}
