/*
 * Callbacks for fade-in and fade-out animations at an index, for receiving a FocusDrawer with its
 * FocusItem, and for a loaded CardInfo.
 */
package com.lib.baseView.rowview.templete.poster.base;

import com.lib.data.table.CardInfo;

import app.focus.FocusItem;
import app.focus.drawer.FocusDrawer;

public interface IOnDrawListener {
    public void onDrawFadeInAnimation(int index, int position);

    public void onDrawFadeOutAnimation(int index, int direction);

    public void postDrawerAndItem(final FocusDrawer drawer, final FocusItem item);

    public void onPosterCardLoad(CardInfo info);
}
