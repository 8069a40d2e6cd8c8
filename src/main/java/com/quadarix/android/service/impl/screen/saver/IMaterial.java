package com.quadarix.android.service.impl.screen.saver;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * One picture that the screen saver shows: where it comes from, how long it stays, and what a
 * click on it does.
 */
public interface IMaterial {
    String getUrl();

    String getFileName();

    String getMd5();

    /** How long the material stays on screen, in milliseconds. */
    long getDuration();

    void expose();

    Drawable loadAsDrawable(File dir);

    boolean canJump();

    void click();

    String getJumpTip();

    void setReady();

    boolean isReady();

    void clearExposeFlag();
}
