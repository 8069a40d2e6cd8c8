/*
 * A focus grid that shares its scrolling with a filter header widget placed as its first child. It
 * hands D-pad focus between the header's last row and the first grid cells, and scrolls the header
 * out of view or back in while telling a listener. requestChildFocus is the hub: it records the
 * header and its height, then scrolls and fires listeners depending on whether the header or a
 * deep grid cell took focus. showHead and hideHead scroll by computerScrollDistance, then after
 * DURATION plus 16 ms snap the selection to the top and fire the listener. mHideHead,
 * mFocusGridPosition and mHasExeUp carry state between these paths, and setNumColumns must run
 * before any scroll distance is computed.
 */
package com.app.basic.vod.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.telvino.lib.uisdk.widget.FocusGridView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.widget.FocusLongVideoView;
import com.lib.service.ServiceManager;
import ui.layout.util.KeyEventUtil;

public class VodFilterGridView extends FocusGridView {

    /**
     * Log tag used when requestChildFocus publishes the child count.
     */
    public static final String TAG = "VodFilterGridView";

    /**
     * Cached result of peekFocusManagerLayout; filled on the first successful walk up the parents
     * and not cleared here.
     */
    public FocusManagerLayout mManagerLayout = null;

    /**
     * Header height, taken in requestChildFocus when the header gains focus and added to the
     * distance in computerScrollDistance.
     */
    public int mFilterHeadWidgetHeight = 0;

    /**
     * True while a key has repeated more than once; makes requestChildFocus reset the header's
     * alpha through refreshChildren.
     */
    public boolean mLongPressed;

    /**
     * Length in ms of every smoothScrollBy here; the delayed runnables wait DURATION + 16 so the
     * scroll has finished.
     */
    public static final int DURATION = 400; // 移动的时间长度

    /**
     * Child index that DPAD_DOWN from the header's last row focuses; 1 skips child 0, which
     * getHeadView treats as the header. DPAD_UP saves the cell position here.
     */
    public int mFocusGridPosition = 1;// 本次聚焦的位置

    /**
     * DPAD_UP from a selection below this value returns focus to the header's last row;
     * setPostType(1) lowers it to 5.
     */
    public int mKeyUpSelectionPosition = 7;

    /**
     * Layout type: with 1 the reveal scroll in requestChildFocus needs more than 5 children, with
     * 2 it needs more than 7.
     */
    public int mPostType = 2;

    // 是否处于隐藏标题栏的状态
    public boolean mHideHead = false;

    /**
     * False from onKeyDown until the matching onKeyUp; read through hasKeyUp.
     */
    public boolean mKeyUp = true;

    /**
     * While true, requestChildFocus only calls super and skips all header scrolling and callbacks.
     */
    public boolean mIsFromKeyCodeBack = false;

    /**
     * Told the header state and the key that caused it; the key is 0 when a focus change caused
     * it.
     */
    public OnHeadVisibleChangedListener mHeadVisibleChangedListener;// 移动监听事件

    /**
     * Set by setHeadView or by requestChildFocus; handleFocusGrid does nothing while it is null.
     */
    public VodFilterHeadWidget mHeadView;

    /**
     * Lets DPAD_UP jump to the header only once; the next DPAD_DOWN hand-off clears it.
     */
    public boolean mHasExeUp = false;

    /**
     * Column count kept for computerScrollDistance, where it is the divisor, so setNumColumns must
     * have run before any scroll.
     */
    public int mNumColumns;

    /**
     * While true, dispatchKeyEvent consumes every key.
     */
    public boolean mDisableKeyEvent;

    /**
     * getHeadFocusIndex returns this same array, so callers share and can change it.
     */
    public int[] mFocusedPosition = new int[] { 0, 0, 0, 0 };

    /**
     * Told true when a grid cell's focus scrolls the grid in requestChildFocus.
     */
    public OnGridViewPositionChangeListener mPositionChangeListener;

    public VodFilterGridView(Context context) {
        super(context);
    }

    public VodFilterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VodFilterGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Full rows above the selection times the row pitch, plus the header height, plus the cell's
     * current top. Example: position 9, one header view and 4 columns give row 2; with 300 px
     * cells, 20 px spacing, a 400 px header and top 50 the result is 2*320+400+50 = 1090. Returns
     * 0 with no selection.
     */
    private int computerScrollDistance() {
        View view = getSelectedView();
        if (view == null) {
            return 0;
        }
        int realPosition = getSelectedItemPosition() - getHeaderViewsCount();
        int delta = realPosition / mNumColumns * (view.getHeight() + getVerticalSpacing()) + mFilterHeadWidgetHeight + view.getTop();
        return delta;
    }

    /**
     * Yields the first visible child only if it is the header, so it is null once the header has
     * scrolled off.
     */
    private VodFilterHeadWidget getHeadView() {
        View childView = getChildAt(0);
        if (childView instanceof VodFilterHeadWidget) {
            return (VodFilterHeadWidget) childView;
        }
        return null;
    }

    /**
     * Focus is cleared before scrolling back by the full distance; after DURATION plus one frame
     * the selection snaps to position 0 and the listener gets false with the key. mHideHead is
     * reset at once, before the runnable runs.
     */
    private void showHead(final int keyCode) {
        FocusManagerLayout manager = peekFocusManagerLayout();
        if (manager != null) {
            manager.clearFocus();
        }

        smoothScrollBy(-computerScrollDistance(), DURATION);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                final VodFilterHeadWidget head = mHeadView;
                setSelectionFromTop(0, 0);
                if (mHeadVisibleChangedListener != null) {
                    mHeadVisibleChangedListener.headVisibleChanged(false, keyCode);
                }
            }
        }, DURATION + 16);
        mHideHead = false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While disabled, every key is consumed here before children see it.
        if (mDisableKeyEvent) {
            return true;
        }
        // Back is reported unhandled without reaching super, so the parent chain decides what to
        // do with it.
        if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    public View getFocusView(View child) {
        return this.getSelectedViewFocusChild(child);
    }

    public int[] getHeadFocusIndex() {
        return mFocusedPosition;
    }

    /**
     * Moves focus between the header and the grid for DPAD_DOWN and DPAD_UP, returning true when
     * it took the key; other keys, or a missing header, give false.
     */
    public boolean handleFocusGrid(int keyCode) {
        if (mHeadView == null) {
            return false;
        }

        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_DOWN:
            // Hand-off happens only from the header's last row while it holds focus, and only when
            // the adapter has more than one item.
            if (mHeadView.isFocusLastRow() && mHeadView.hasFocus()) {
                if (getAdapter().getCount() > 1) {
                    mHasExeUp = false;
                    // A saved position of 0 would point at the header itself, so it is raised to
                    // 1.
                    if (mFocusGridPosition == 0 && mHeadView.isFocusLastRow()) {
                        mFocusGridPosition = 1;
                    }
                    View view = getChildAt(mFocusGridPosition);
                    // If the saved child is no longer among the visible children, fall back to
                    // child 1.
                    if (view == null && mFocusGridPosition > 1 && mHeadView.isFocusLastRow()) {
                        mFocusGridPosition = 1;
                        view = getChildAt(mFocusGridPosition);
                    }

                    // Long video items pass their inner focus view and short items take focus
                    // themselves; other types get no focus, yet the key is still consumed.
                    if (view != null && view instanceof FocusLongVideoView) {
                        peekFocusManagerLayout().setFocusedView(((FocusLongVideoView) view).mFocusView, 0);
                    } else if (view != null && view instanceof VodFilterShortVideoItemView) {
                        peekFocusManagerLayout().setFocusedView((VodFilterShortVideoItemView) view, 0);
                    }
                    return true;
                }
            }
            break;
        case KeyEvent.KEYCODE_DPAD_UP:
            int currentPosition = getSelectedItemPosition();
            // Only the first UP from a cell in the top rows (below position 7, or 5 for post type
            // 1) jumps; the position is saved so the next DOWN returns there.
            if (!mHasExeUp && mHeadView.isFocusLastRow() && currentPosition < mKeyUpSelectionPosition) {
                mFocusGridPosition = currentPosition;
                VodFilterHeadWidget head = getHeadView();
                if (head != null) {
                    mHasExeUp = true;
                    View lastRowFocusView = mHeadView.getLastRowFocusView();
                    peekFocusManagerLayout().setFocusedView(lastRowFocusView, 0);
                }
                // True is returned even when getHeadView is null, so the key is consumed without
                // moving focus.
                return true;
            }
            break;
        }
        return false;
    }

    public boolean hasKeyUp() {
        return mKeyUp;
    }

    /**
     * Mirror of showHead: scrolls forward by the distance, then snaps to position 0 and reports
     * true. mHideHead is set before the scroll ends.
     */
    public void hideHead(final int keyCode) {
        FocusManagerLayout manager = peekFocusManagerLayout();
        if (manager != null) {
            manager.clearFocus();
        }
        smoothScrollBy(computerScrollDistance(), DURATION);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setSelectionFromTop(0, 0);
                if (mHeadVisibleChangedListener != null) {
                    mHeadVisibleChangedListener.headVisibleChanged(true, keyCode);
                }
            }
        }, DURATION + 16);
        mHideHead = true;
    }

    public boolean isDisableKeyEvent() {
        return mDisableKeyEvent;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        mKeyUp = false;
        // Right presses still reach super but are always reported handled.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            super.onKeyDown(keyCode, event);
            return true;
        }
        // A repeat count above 1 marks the key as held.
        if (event.getRepeatCount() > 1) {
            mLongPressed = true;
        } else {
            mLongPressed = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mLongPressed) {
            mLongPressed = false;
        }
        mKeyUp = true;
        // Back released while mHideHead is false brings the header back through showHead and is
        // consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !this.mHideHead) {
            showHead(KeyEvent.KEYCODE_BACK);
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            super.onKeyUp(keyCode, event);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public FocusManagerLayout peekFocusManagerLayout() {
        if (this.mManagerLayout != null) {
            return this.mManagerLayout;
        }
        ViewParent parent = getParent();
        while ((!(parent instanceof FocusManagerLayout)) && (parent != null)) {
            parent = parent.getParent();
        }
        if ((parent instanceof FocusManagerLayout)) {
            this.mManagerLayout = ((FocusManagerLayout) parent);
            return this.mManagerLayout;
        }
        return null;
    }

    @Override
    public boolean preOnKeyDown(int keyCode, KeyEvent event) {
        // Right on the last child of the focused header row returns false instead of reaching
        // super.
        if (focusedInHeaderView()) {
            View focusedView = peekFocusedViewFromFocusManagerLayout();
            ViewGroup parentGroup = (ViewGroup) focusedView.getParent();
            if ((parentGroup != null) && (parentGroup.indexOfChild(focusedView) == parentGroup.getChildCount() - 1) && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                return false;
            }
        }
        return super.preOnKeyDown(keyCode, event);
    }

    @Override
    public boolean preOnKeyUp(int keyCode, KeyEvent event) {
        // Key-up pre-handling is always declined.
        return false;
    }

    /**
     * A zero-length alpha animation from 0 to 1 sets the header fully opaque at once.
     */
    public void refreshChildren() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(mHeadView, "alpha", 0, 1f);
        anim.setDuration(0).start();
    }

    @Override
    public void requestChildFocus(final View child, View focused) {
        super.requestChildFocus(child, focused);
        if (mIsFromKeyCodeBack) {
            return;
        }
        // Read after super, so it reflects the selection after the focus change.
        final int position = getSelectedItemPosition();

        // Any header focus records its height and reference, even when no scroll follows.
        if (child instanceof VodFilterHeadWidget) {
            mFilterHeadWidgetHeight = child.getHeight();
            mHeadView = (VodFilterHeadWidget) child;
        }

        // Header focus with a selection past 0 while mHideHead is false: sets mHideHead, posts a
        // scroll by the header's top so it lines up with the list top, and reports false.
        if (child != null && (child instanceof VodFilterHeadWidget) && !mHideHead && position > 0) {
            mHideHead = true;
            final VodFilterHeadWidget head = mHeadView;
            post(new Runnable() {
                @Override
                public void run() {
                    // Read inside the posted runnable, after the current focus pass; nothing
                    // scrolls when the header already sits at 0.
                    if (head.getTop() != 0) {
                        int delta = head.getTop();
                        smoothScrollBy(delta, DURATION);
                    }
                }
            });
            if (mHeadVisibleChangedListener != null) {
                mHeadVisibleChangedListener.headVisibleChanged(false, 0);
            }
            if (mLongPressed) {
                refreshChildren();
            }
        } else if (child != null && !(child instanceof VodFilterHeadWidget) && mHideHead && position > 6) {
            int childcount = getChildCount();
            ServiceManager.getLogService().publish(TAG, "requestChildFocus childCount = " + childcount + " mPostType = " + mPostType);
            if (1 == mPostType && childcount <= 5) {
                return;
            }
            if (2 == mPostType && childcount <= 7) {
                return;
            }

            // Positive only when the cell lies below getPreviewTopLength; e.g. top 900 with
            // preview 200 scrolls 700. Listeners fire and mHideHead clears only when a scroll
            // happens.
            final int distance = child.getTop() - getPreviewTopLength();
            if (distance > 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollBy(distance, DURATION);
                    }
                });
                if (mPositionChangeListener != null) {
                    mPositionChangeListener.onPositionChangeListener(true);
                }
                if (mHeadVisibleChangedListener != null) {
                    mHeadVisibleChangedListener.headVisibleChanged(true, 0);
                }
                mHideHead = false;
            }
        } else if (child != null && !mHideHead && !(child instanceof VodFilterHeadWidget) && mHeadVisibleChangedListener != null) {
            LinearLayout filterHead = mHeadView;
            if (filterHead != null && filterHead.getTop() < 0) {
                mHeadVisibleChangedListener.headVisibleChanged(true, 0);
            }
        }
    }

    /**
     * Snaps to position 0 and asks the header to reset its focus; false when nothing is selected
     * or the selection is already 0.
     */
    public boolean resetFocuState() {
        if (getSelectedView() == null) {
            return false;
        }
        if (getSelectedItemPosition() == 0) {
            return false;
        }
        setSelectionFromTop(0, 0);
        if (mHeadView != null) {
            mHeadView.setResetFocus(true);
        }
        return true;
    }

    public void resetFocusGridPosition() {
        mFocusGridPosition = 1;
    }

    /**
     * Same snap as resetFocuState without touching the header.
     */
    public void resetPosition() {
        if (getSelectedView() == null) {
            return;
        }
        if (getSelectedItemPosition() == 0) {
            return;
        }
        setSelectionFromTop(0, 0);
    }

    public void setDisableKeyEvent(boolean disableKeyEvent) {
        this.mDisableKeyEvent = disableKeyEvent;
    }

    public void setHeadView(VodFilterHeadWidget headView) {
        mHeadView = headView;
    }

    public void setIsFromKeyCodeBack(boolean isFilterBack) {
        mIsFromKeyCodeBack = isFilterBack;
    }

    @Override
    public void setNumColumns(int numColumns) {
        // A copy is kept because computerScrollDistance divides by it.
        super.setNumColumns(numColumns);
        mNumColumns = numColumns;
    }

    public void setOnGridViewPositionChangeListener(OnGridViewPositionChangeListener listener) {
        this.mPositionChangeListener = listener;
    }

    public void setOnHeadVisibleChangedListener(OnHeadVisibleChangedListener listener) {
        this.mHeadVisibleChangedListener = listener;
    }

    public void setPostType(int postType) {
        this.mPostType = postType;
        // Type 1 lowers the UP threshold to 5; other types leave it unchanged, so switching back
        // from 1 keeps 5.
        if (1 == mPostType) {
            mKeyUpSelectionPosition = 5;
        }
    }

    public static abstract interface OnGridViewPositionChangeListener {
        public abstract void onPositionChangeListener(boolean visible);
    }

    public static abstract interface OnHeadVisibleChangedListener {
        public abstract void headVisibleChanged(boolean visible, int keyCode);
    }
}
