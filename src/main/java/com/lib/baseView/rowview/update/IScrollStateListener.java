/*
 * Callback reporting ongoing scrolling and the position a scroll finishes at.
 */
package com.lib.baseView.rowview.update;

public interface IScrollStateListener {
    void finishScroll(int toPos);

    void scrolling();
}
