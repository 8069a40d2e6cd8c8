package com.telvino.lib.uisdk.focus;

/**
 * An item that tells its list how much room to keep beside it when it is scrolled into view
 * with focus, so that part of its neighbours stays in sight.
 */
public interface IItemFocusPositionListener {

    int getPreviewTopLength();

    int getPreviewBottomLength();

    int getPreviewLeftLength();

    int getPreviewRightLength();
}
