/*
 * Callback for an item at an index gaining or losing focus, with its rectangle.
 */
package com.lib.baseView.rowview.templete.poster.base;

import android.graphics.Rect;

public interface IItemFocusListener {
    public void onItemFocusChanged(boolean gainFocus, int index, Rect focusRect);
}
