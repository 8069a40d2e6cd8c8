/*
 * A grid that adds its own scrolling and edge handling after the base class has handled a key.
 * When down is handled from the first row, it smoothly scrolls the whole grid so the newly
 * selected row sits at the preview offset. Edge-ignoring is switched off only when an up press
 * leaves focus in the header.
 */
package com.app.basic.star.home.view.starGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.telvino.lib.uisdk.widget.FocusGridView;

public class StarGridView extends FocusGridView {


    public StarGridView(Context context) {
        super(context);
    }

    public StarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = super.onKeyDown(keyCode, event);
        if (handled && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {//对于下键处理开始
            // Treats positions from the header count up to numColumns as the first row; with 1
            // header and 4 columns, positions 1 to 4 qualify.
            if (getSelectedItemPosition() >= getHeaderViewsCount() && getSelectedItemPosition() <= getNumColumns()) {//选中的为第一行时，需要滚动整个gridview，实现滚动到到下一组的预览模式
                // The distance is measured now, from the selected view's current top, before the
                // scroll is posted.
                final int scrollLength = getSelectedView().getTop() - getPreviewTopLength();
                // Posting runs the 300 ms smooth scroll after the current key handling has
                // finished.
                post(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollBy(scrollLength, 300);
                    }
                });
            }
        }

        // Every other case, including unhandled keys, sets ignore-edge back to true.
        if (handled && keyCode == KeyEvent.KEYCODE_DPAD_UP) {//对于上键处理开始
            if (focusedInHeaderView()) {
                setIgnoreEdge(false);
            } else {
                setIgnoreEdge(true);
            }
        } else {
            setIgnoreEdge(true);
        }
        return handled;
    }
}
