package com.telvino.lib.uisdk.focus;

import android.graphics.Rect;

import app.focus.FocusItem;
import app.focus.FocusParams;
import app.focus.drawer.FocusDrawer;

/**
 * A view whose focus frame the FocusManagerLayout draws: its params, the rect of the item and the
 * padding of the frame around it.
 */
public interface FocusListener {

    FocusParams getFocusParams();

    Rect getPaddingRect();

    Rect getItemRect();

    boolean isScrolling();

    /**
     * Whether the frame may be drawn inside this view's parent rather than above it.
     */
    boolean canInside();

    void postDrawerAndItem(FocusDrawer focusDrawer, FocusItem focusItem);
}
