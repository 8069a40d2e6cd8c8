package com.telvino.lib.uisdk.focus;

import android.graphics.Canvas;

/**
 * A focus view that draws with the focus frame: before and after it, and along its fade.
 */
public interface FocusDrawListener {

    void drawBeforeFocus(Canvas canvas);

    void drawAfterFocus(Canvas canvas);

    void onDrawFadeInAnimation(int value, int max);

    void onDrawFadeOutAnimation(int value, int max);

    boolean hasChildOverlappingRendering();
}
