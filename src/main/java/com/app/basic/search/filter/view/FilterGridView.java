/*
 * Hosts a grid under a FilterHeadWidget header and scrolls the header into or out of view as focus
 * crosses between the header and the grid items. requestChildFocus does this work: it detects
 * focus landing on the header or on a grid child, posts a smooth scroll for the next frame, flips
 * mHideHead and reports through OnHeadVisibleChangedListener. onKeyDown and onKeyUp track
 * long-press and key-up state, and onKeyUp calls showHead for BACK while mHideHead is false.
 * handleFocusGrid hands focus between the header's last row and grid children through the
 * enclosing FocusManagerLayout, which peekFocusManagerLayout finds once and caches.
 */
package com.app.basic.search.filter.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.telvino.lib.uisdk.widget.FocusGridView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;

import ui.layout.util.KeyEventUtil;

public class FilterGridView extends FocusGridView {
    /**
     * Header widget, captured when it takes focus or passed in through setHeadView;
     * handleFocusGrid does nothing while it is null.
     */
    public FilterHeadWidget mHeadView;
    /**
     * Milliseconds for every smoothScrollBy here; showHead waits DURATION plus 16 ms before
     * resetting the selection, so that the scroll has finished first.
     */
    public final static int DURATION = 400;
    /**
     * Set true when focus first enters the header; set false when focus returns to a grid child
     * far enough down, or by showHead, so each requestChildFocus branch runs once per crossing.
     */
    public boolean mHideHead = false;
    /**
     * When true, dispatchKeyEvent consumes every key without passing it on.
     */
    public boolean mDisableKeyEvent;
    public OnHeadVisibleChangedListener mHeadVisibleChangedListener;
    /**
     * Header height recorded when the header takes focus, added to the row offset in
     * computerScrollDistance.
     */
    public int mFilterHeadWidgetHeight = 0;
    /**
     * Set by onKeyDown once a non-left/right key repeats more than once, cleared on any key-up;
     * while set, header focus also calls refreshChildren.
     */
    public boolean mLongPressed;
    /**
     * False between a key-down and the next key-up; read through hasKeyUp.
     */
    public boolean mKeyUp = true;
    /**
     * Copy of the column count, used as the divisor in computerScrollDistance, so setNumColumns
     * must run before that method.
     */
    public int mNumColumns;

    /**
     * Grid child index that DPAD_DOWN returns focus to after leaving the header; stored when
     * DPAD_UP hands focus up, and 0 is replaced by 1.
     */
    public int focusGridPosition = 1;
    /**
     * DPAD_UP moves into the header only when the selected position is below this value;
     * setPostType(1) lowers it to 5.
     */
    public int mKeyUpSelectionPosition = 7;
    /**
     * Four-entry array returned as is by getHeadFocusIndex.
     */
    public int[] mFocusedPosition = new int[]{0, 0, 0, 0};
    /**
     * Set once DPAD_UP has handed focus to the header and cleared when DPAD_DOWN hands it back, so
     * a second upward hand-off is blocked until then.
     */
    public boolean hasExeUp = false;

    public FilterGridView(Context context) {
        super(context);
    }

    public FilterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Calls super first so the base focus bookkeeping runs, then decides whether to scroll the
     * header in or out based on which child took focus.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        boolean isHead = child instanceof FilterHeadWidget;
        if (isHead) {
            mFilterHeadWidgetHeight = child.getHeight();
            mHeadView = (FilterHeadWidget) child;
        }
        // First entry into the header: scrolling is posted so it runs after layout, when the
        // header's top is current. Example: header top -120 gives smoothScrollBy(-120), moving
        // content down until the header top reaches 0.
        if (child != null && isHead && !mHideHead) {
            mHideHead = true;
            final FilterHeadWidget headView = mHeadView;
            post(new Runnable() {
                @Override
                public void run() {
                    int headTop = headView.getTop();
                    if (headTop != 0) {
                        final int distance = headTop;
                        FilterGridView.this.smoothScrollBy(distance, DURATION);
                    }
                }
            });
            if (mHeadVisibleChangedListener != null) {
                mHeadVisibleChangedListener.headVisibleChanged(false, 0);
            }
            // A long press that lands on the header forces its alpha back to 1 through
            // refreshChildren.
            if (mLongPressed) {
                refreshChildren();
            }
        } else if (child != null && mHideHead && !isHead) {
            // Leaving the header: scrolls so the focused child sits at the base class's preview
            // top length. Example: child top 500, preview 200, so it scrolls up by 300; when the
            // distance is 0 or less, nothing scrolls and mHideHead stays true.
            final int distance = child.getTop() - getPreviewTopLength();
            if (distance > 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        FilterGridView.this.smoothScrollBy(distance, DURATION);
                    }
                });
                if (mHeadVisibleChangedListener != null) {
                    mHeadVisibleChangedListener.headVisibleChanged(true, 0);
                }
                mHideHead = false;
            }
        }
    }

    /**
     * Returns child 0 only when it is the header, so it is null once the header has scrolled off
     * and is no longer the first attached child.
     */
    private FilterHeadWidget getHeadView() {
        FilterHeadWidget headView = null;
        View view = getChildAt(0);
        if (view instanceof FilterHeadWidget) {
            headView = (FilterHeadWidget) view;
        }
        return headView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mDisableKeyEvent) {
            return true;
        }
        // BACK is reported unhandled without reaching the grid, so the views above it receive it
        // instead.
        if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Focus is cleared first, then the grid scrolls back by the selected item's full offset; after
     * the delay, position 0 is pinned to the top and the listener gets the caller's source code.
     */
    private void showHead(final int source) {
        FocusManagerLayout focusManagerLayout = peekFocusManagerLayout();
        if (focusManagerLayout != null) {
            focusManagerLayout.clearFocus();
        }
        smoothScrollBy(-computerScrollDistance(), DURATION);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                FilterHeadWidget headView = mHeadView;
                setSelectionFromTop(0, 0);
                if (mHeadVisibleChangedListener != null) {
                    mHeadVisibleChangedListener.headVisibleChanged(false, source);
                }
            }
        }, DURATION + 16);
        mHideHead = false;
    }

    /**
     * 计算Grid的滚动矩离
     *
     * @return int
     */
    private int computerScrollDistance() {
        View childView = getSelectedView();
        if (childView == null) {
            return 0;
        }
        // Converts the selected adapter position to a row index. Example: position 9, 1 header
        // view and 4 columns give row 2; with row height 300 and spacing 20 that is 640, plus a
        // header height of 400 gives 1040, plus a child top of 150 gives 1190.
        int selectedRow = (getSelectedItemPosition() - getHeaderViewsCount()) / mNumColumns;
        int rowHeight = childView.getHeight();
        int scrollTop = selectedRow * (rowHeight + getVerticalSpacing()) + mFilterHeadWidgetHeight;
        scrollTop += childView.getTop();
        return scrollTop;
    }

    /**
     * Keeps a local copy because computerScrollDistance needs the column count.
     */
    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        this.mNumColumns = numColumns;
    }

    public View getFocusView(View child) {
        return getSelectedViewFocusChild(child);
    }

    public void setHeadView(FilterHeadWidget headView) {
        this.mHeadView = headView;
    }

    public void setOnHeadVisibleChangedListener(OnHeadVisibleChangedListener listener) {
        this.mHeadVisibleChangedListener = listener;
    }

    /**
     * When focus is in the header, left on a row's first item or right on its last returns false
     * before the base handling runs.
     */
    @Override
    public boolean preOnKeyDown(int keyCode, KeyEvent event) {
        if (focusedInHeaderView()) {
            View focusView = peekFocusedViewFromFocusManagerLayout();
            final ViewParent parent = focusView.getParent();
            if (parent != null) {
                ViewGroup parentView = (ViewGroup) parent;
                int index = parentView.indexOfChild(focusView);
                if (index == 0 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    return false;
                }
                if (index == parentView.getChildCount() - 1 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return false;
                }
            }
        }
        return super.preOnKeyDown(keyCode, event);
    }

    /**
     * Always reports key-ups as not pre-handled.
     */
    @Override
    public boolean preOnKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * A zero-duration alpha animator from 0 to 1 jumps the header's alpha straight to 1.
     */
    public void refreshChildren() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mHeadView, "alpha", new float[]{0.0f, 1.0f});
        animator.setDuration(0);
        animator.start();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mLongPressed) {
            mLongPressed = false;
        }
        mKeyUp = true;
        // BACK while mHideHead is false scrolls back to the top with KEYCODE_BACK as the listener
        // source, and is consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !mHideHead) {
            showHead(KeyEvent.KEYCODE_BACK);
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Left and right still reach super but are always reported consumed, whatever super
            // returns.
            super.onKeyUp(keyCode, event);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        mKeyUp = false;
        // Left and right are always consumed and never mark a long press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            super.onKeyDown(keyCode, event);
            return true;
        } else {
            // Repeat count is 0 on the first down and 1 on the second, so a long press starts from
            // the third down event of a held key.
            if (event.getRepeatCount() > 1) {
                mLongPressed = true;
            } else {
                mLongPressed = false;
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Returns false when nothing is selected or position 0 is already selected; otherwise jumps to
     * position 0 and sets the header's reset flag, which mutes its focus listener until
     * setResetFocus(false) is called.
     */
    public boolean resetFocuState() {
        if (getSelectedView() == null) {
            return false;
        }
        if (getSelectedItemPosition() == 0) {
            return false;
        }
        ;
        setSelectionFromTop(0, 0);
        if (mHeadView != null) {
            mHeadView.setResetFocus(true);
        }
        return true;
    }

    public boolean hasKeyUp() {
        return mKeyUp;
    }

    public void setDisableKeyEvent(boolean disableKeyEvent) {
        this.mDisableKeyEvent = disableKeyEvent;
    }

    public boolean isDisableKeyEvent() {
        return mDisableKeyEvent;
    }

    public int[] getHeadFocusIndex() {
        return mFocusedPosition;
    }

    /**
     * Returns true when it moved focus itself or consumed the key; false lets the caller handle
     * the key.
     */
    public boolean handleFocusGrid(int keyCode) {

        if (mHeadView == null)
            return false;

        switch (keyCode) {

            case KeyEvent.KEYCODE_DPAD_UP:


                int selectionPosition = getSelectedItemPosition();

                // Example: with a threshold of 7 and selection 3 while the header's current row is
                // its last, focus moves to that row's remembered choice and 3 is kept for the way
                // back.
                if (!hasExeUp && mHeadView.isFocusLastRow() && selectionPosition < mKeyUpSelectionPosition) {

                    focusGridPosition = selectionPosition;
                    // When the header is not attached as child 0, the key is consumed without
                    // moving focus.
                    if (getHeadView() == null) {
                        return true;
                    }
                    hasExeUp = true;
                    View headView = mHeadView.getLastRowFocusView();
                    peekFocusManagerLayout().setFocusedView(headView, 0);

                    return true;

                }


                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Requires focus inside the header on its last row and an adapter with more than
                // one item.
                if (mHeadView.isFocusLastRow() && mHeadView.hasFocus()
                        && getAdapter().getCount() > 1) {

                    hasExeUp = false;

                    if (focusGridPosition == 0) {
                        if (mHeadView.isFocusLastRow()) {
                            focusGridPosition = 1;
                        }
                    }

                    // focusGridPosition is used as an index among attached children, not as an
                    // adapter position.
                    View view = getChildAt(focusGridPosition);
                    peekFocusManagerLayout().setFocusedView(view, 0);


                    return true;
                }
                break;
        }

        return false;

    }

    /**
     * Only type 1 changes anything; other values keep the current threshold.
     */
    public void setPostType(int type) {
        if (1 == type) {
            mKeyUpSelectionPosition = 5;
        }
    }

    /**
     * Cached nearest FocusManagerLayout ancestor.
     */
    public FocusManagerLayout managerLayout = null;

    /**
     * Walks up the parents to the first FocusManagerLayout and caches it; when none is found it
     * returns null, and the next call walks again.
     */
    @Override
    public FocusManagerLayout peekFocusManagerLayout() {
        if (managerLayout != null) {
            return managerLayout;
        }
        FocusManagerLayout targetManager = null;

        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof FocusManagerLayout) {
                targetManager = (FocusManagerLayout) parent;
                break;
            }
            parent = parent.getParent();
        }
        if (targetManager != null) {
            managerLayout = targetManager;
        }

        return managerLayout;
    }

    /**
     * Called with visible false and source 0 when focus enters the header, visible true and source
     * 0 when it leaves, and visible false with the showHead source after the reset.
     */
    public interface OnHeadVisibleChangedListener {
        void headVisibleChanged(boolean visible, int source);
    }

}
