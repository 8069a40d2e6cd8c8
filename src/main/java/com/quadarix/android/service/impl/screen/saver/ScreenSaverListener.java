package com.quadarix.android.service.impl.screen.saver;

/**
 * Told when the screen saver goes away.
 */
public interface ScreenSaverListener {
    void onHide();
}
