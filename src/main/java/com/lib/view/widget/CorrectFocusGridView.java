/*
 * Focus grid subclass that adjusts D-pad and focus behaviour. Right-key presses on the last item
 * are consumed in both onKeyDown and preOnKeyDown, so the base class never handles them.
 * onChildFocused can force selection and focus back to position 0 through the nearest
 * FocusManagerLayout ancestor, which peekFocusManagerLayout finds by walking up the parents.
 */
package com.lib.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.telvino.lib.uisdk.widget.FocusGridView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;

/**
 * 修正焦点的GridView
 */
public class CorrectFocusGridView extends FocusGridView {

    public CorrectFocusGridView(Context context) {
        super(context);
    }

    public CorrectFocusGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CorrectFocusGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: with 10 items in 4 columns and item 9 selected, Right is swallowed. With 3
        // items in 4 columns this check fails, but preOnKeyDown still swallows it.
        if (getCount() >= getNumColumns() && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && (getCount() - 1) ==
                getSelectedItemPosition()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean preOnKeyDown(int keyCode, KeyEvent event) {
        // Unlike onKeyDown, there is no item-count condition here, so Right on the last item is
        // always consumed at this stage.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && (getCount() - 1) == getSelectedItemPosition()) {
            return true;
        }
        return super.preOnKeyDown(keyCode,event);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onChildFocused(boolean on, int visibleIndex) {
        super.onChildFocused(on, visibleIndex);
        // Only runs after the base handling, while the grid shows its first row, when a child
        // gains focus and the visible index is 22.
        if (getFirstVisiblePosition() == 0 && on && visibleIndex == 22) {
            View view = getChildAt(0);
            if (view == null) {
                return;
            }
            // Requires the first child to sit exactly at the top padding, meaning the grid is not
            // scrolled at all.
            if (view.getTop() != getPaddingTop()) {
                // 首个子View未位于顶部时不处理
                return;
            }
            // Both the current and the pending selection are set to 0, so a later layout does not
            // restore the old position.
            setSelectedPositionInt(0);
            setNextSelectedPositionInt(0);
            FocusManagerLayout layout = peekFocusManagerLayout();
            if (layout != null) {
                // Hands focus to the focusable part of the first child, with FOCUS_DOWN as the
                // direction.
                layout.setFocusedView(getSelectedViewFocusChild(view), View.FOCUS_DOWN);
            }
        }
    }

    @Override
    public FocusManagerLayout peekFocusManagerLayout() {
        ViewParent vp = getParent();
        // Climbs the parent chain until a FocusManagerLayout is found. It returns null when the
        // top is reached without one.
        while ((!(vp instanceof FocusManagerLayout)) && vp != null) {
            vp = vp.getParent();
        }
        if (vp != null && vp instanceof FocusManagerLayout) {
            return (FocusManagerLayout) vp;
        } else {
            return null;
        }
    }
}
