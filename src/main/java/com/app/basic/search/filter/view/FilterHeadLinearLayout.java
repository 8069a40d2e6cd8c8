/*
 * Lays out one horizontal row of header choices that scrolls with focus. initView sets clipping,
 * orientation, scroll mode and preview lengths; dispatchKeyEvent consumes left on the first child
 * and right on the last so focus cannot leave the row sideways. onLayout switches to scroll mode 1
 * when the children do not fill the width.
 */
package com.app.basic.search.filter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusScrollLinearLayout;

public class FilterHeadLinearLayout extends FocusScrollLinearLayout {
    public FilterHeadLinearLayout(Context context) {
        super(context);
        initView();
    }

    public FilterHeadLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FilterHeadLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    /**
     * Clipping is turned off so that children can draw outside the row's bounds; the mode and
     * lengths are passed to the scrolling base class as given.
     */
    private void initView() {
        setClipChildren(false);
        setClipToPadding(false);
        setScrollMode(2);
        setPreviewLeftLength(768);
        setPreviewRightLength(768);
        setOrientation(HORIZONTAL);

    }

    /**
     * Returns true, meaning consume, for left on the first child or right on the last; this check
     * runs for both down and up events.
     */
    private boolean canHandleEvent(KeyEvent event) {
        View childview = getFocusedChild();
        if (childview == null) {
            return false;
        }
        int pos = indexOfChild(childview);
        if (pos == 0 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            return true;
        } else if (pos == getChildCount() - 1 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (canHandleEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * After the base layout, a last child that ends short of the width switches the scroll mode to
     * 1; nothing here switches it back.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int childCount = getChildCount();
        if (childCount > 0) {
            View lastChild = getChildAt(childCount - 1);
            if (lastChild.getRight() < getWidth()) {
                setScrollMode(1);
            }
        }
    }
}
