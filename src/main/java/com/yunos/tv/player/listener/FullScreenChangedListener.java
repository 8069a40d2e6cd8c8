/*
 * Callbacks fired before and after entering and leaving full screen.
 */
package com.yunos.tv.player.listener;

public interface FullScreenChangedListener {
    public void onBeforeFullScreen();

    public void onAfterFullScreen();

    public void onBeforeUnFullScreen();

    public void onAfterUnFullScreen();
}
