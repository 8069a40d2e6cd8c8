package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;

import ui.layout.util.DimensionUtil;
import ui.layout.util.FocusUtils;
import ui.layout.util.KeyEventUtil;

/**
 * A list for the remote, in one column (VERTICAL) or one row (HORIZONTAL). Each item of the
 * adapter is a child; the item that takes focus becomes the selected one, is scrolled into view
 * with the preview lengths kept free beside it, and OK on it clicks the item.
 */
public class FocusListView extends AbsListView {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public int mOrientation = VERTICAL;
    public int mDividerWidth;
    public int mDividerHeight;
    public Drawable mDivider;
    public int mScrollMode;
    public int mOffsetPreViewLength;
    public boolean mIgnoreEdge;
    public boolean mFollowKeyEventToFastScrolling;
    public boolean mDisableParentFocusSearch;
    public int mPreviewTopLength;
    public int mPreviewBottomLength;
    public int mPreviewLeftLength;
    public int mPreviewRightLength;
    public int mScrollOffset;
    public int mContentLength;
    public int mPendingPosition = INVALID_POSITION;
    public int mPendingOffset;
    public final SparseArray<ArrayList<View>> mScrap = new SparseArray<>();
    public final ArrayList<View> mHeaderViews = new ArrayList<>();

    public FocusListView(Context context) {
        this(context, null);
    }

    public FocusListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DimensionUtil.scalePadding(this);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
        }
        // as Android's list: a new adapter's first item is the selected one
        mSelectedPosition = lookForSelectablePosition(0, true);
        mOldSelectedPosition = INVALID_POSITION;
        mDataChanged = true;
        requestLayout();
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        requestLayout();
    }

    public boolean isVertical() {
        return mOrientation == VERTICAL;
    }

    public void setDividerWidth(int width) {
        mDividerWidth = width;
        requestLayout();
    }

    public void setDividerHeight(int height) {
        mDividerHeight = height;
        requestLayout();
    }

    public void setDivider(Drawable divider) {
        mDivider = divider;
    }

    public void setScrollMode(int scrollMode) {
        mScrollMode = scrollMode;
    }

    public void setOffsetPreViewLength(int length) {
        mOffsetPreViewLength = length;
    }

    public void setIgnoreEdge(boolean ignoreEdge) {
        mIgnoreEdge = ignoreEdge;
    }

    public void setFollowKeyEventToFastScrolling(boolean follow) {
        mFollowKeyEventToFastScrolling = follow;
    }

    public void setDisableParentFocusSearch(boolean disable) {
        mDisableParentFocusSearch = disable;
    }

    public void setPreviewTopLength(int length) {
        mPreviewTopLength = length;
    }

    public void setPreviewBottomLength(int length) {
        mPreviewBottomLength = length;
    }

    public void setPreviewLeftLength(int length) {
        mPreviewLeftLength = length;
    }

    public void setPreviewRightLength(int length) {
        mPreviewRightLength = length;
    }

    public FocusManagerLayout peekFocusManagerLayout() {
        return FocusUtils.findFocusManagerLayout(this);
    }

    @Override
    public View getFocusedView() {
        View focused = getFocusedChild();
        return focused != null ? focused : getSelectedView();
    }

    // ------------------------------------------------------------------ children

    /**
     * One child per item of the adapter, made by its getView; views of items that went away are
     * handed back to getView as convert views of their type.
     */
    public void syncChildren() {
        mDataChanged = false;
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        ArrayList<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        View focusedChild = getFocusedChild();
        int focusedIndex = focusedChild == null ? -1 : indexOfChild(focusedChild);
        removeAllViewsInLayout();
        mScrap.clear();
        for (int i = 0; i < old.size(); i++) {
            View v = old.get(i);
            if (mHeaderViews.contains(v)) {
                continue;
            }
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            int type = lp instanceof AbsListLayoutParams ? ((AbsListLayoutParams) lp).viewType : 0;
            ArrayList<View> list = mScrap.get(type);
            if (list == null) {
                list = new ArrayList<>();
                mScrap.put(type, list);
            }
            list.add(v);
        }
        mFirstPosition = 0;
        for (int h = 0; h < mHeaderViews.size(); h++) {
            View header = mHeaderViews.get(h);
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            addViewInLayout(header, h, lp instanceof AbsListLayoutParams ? lp
                    : lp == null ? generateDefaultLayoutParams() : new AbsListLayoutParams(lp), true);
        }
        int headers = mHeaderViews.size();
        for (int i = 0; i < count; i++) {
            int type = mAdapter.getItemViewType(i);
            ArrayList<View> list = mScrap.get(type);
            View convert = list != null && !list.isEmpty() ? list.remove(0) : null;
            View child = mAdapter.getView(i, convert, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            AbsListLayoutParams p = lp instanceof AbsListLayoutParams ? (AbsListLayoutParams) lp
                    : lp == null ? (AbsListLayoutParams) generateDefaultLayoutParams() : new AbsListLayoutParams(lp);
            if (lp == null && !isVertical()) {
                p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                p.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            p.viewType = type;
            addViewInLayout(child, headers + i, p, true);
        }
        mScrap.clear();
        if (mSelectedPosition >= headers + count) {
            mSelectedPosition = headers + count - 1;
        }
        if (focusedIndex >= 0 && hasFocus() == false && mSelectedPosition >= 0) {
            View selected = getSelectedView();
            if (selected != null) {
                selected.requestFocus();
            }
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        if (mDataChanged) {
            syncChildren();
        }
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        int length = 0;
        int cross = 0;
        int divider = isVertical() ? mDividerHeight : mDividerWidth;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int cw;
            int ch;
            if (isVertical()) {
                cw = getChildMeasureSpec(widthSpec, padH, lp.width);
                ch = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else {
                cw = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                ch = getChildMeasureSpec(heightSpec, padV, lp.height);
            }
            child.measure(cw, ch);
            length += (isVertical() ? child.getMeasuredHeight() : child.getMeasuredWidth()) + (i > 0 ? divider : 0);
            cross = Math.max(cross, isVertical() ? child.getMeasuredWidth() : child.getMeasuredHeight());
        }
        mContentLength = length;
        int w = isVertical() ? cross + padH : length + padH;
        int h = isVertical() ? length + padV : cross + padV;
        setMeasuredDimension(LinearLayoutManager.resolve(w, MeasureSpec.getMode(widthSpec), MeasureSpec.getSize(widthSpec)),
                LinearLayoutManager.resolve(h, MeasureSpec.getMode(heightSpec), MeasureSpec.getSize(heightSpec)));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mDataChanged) {
            syncChildren();
            measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
        }
        int pos = -mScrollOffset;
        int divider = isVertical() ? mDividerHeight : mDividerWidth;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (isVertical()) {
                int top = getPaddingTop() + pos;
                child.layout(getPaddingLeft(), top, getPaddingLeft() + w, top + h);
                pos += h + divider;
            } else {
                int left = getPaddingLeft() + pos;
                child.layout(left, getPaddingTop(), left + w, getPaddingTop() + h);
                pos += w + divider;
            }
        }
        if (mPendingPosition != INVALID_POSITION) {
            int position = mPendingPosition;
            mPendingPosition = INVALID_POSITION;
            scrollToPosition(position, mPendingOffset);
        }
        clampScroll();
        invokeOnItemScrollListener();
        checkSelectionChanged();
    }

    // ------------------------------------------------------------------ scrolling

    public int getViewportLength() {
        return isVertical() ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public void clampScroll() {
        int max = Math.max(0, mContentLength - getViewportLength());
        int target = Math.max(0, Math.min(mScrollOffset, max));
        if (target != mScrollOffset) {
            moveBy(target - mScrollOffset);
        }
    }

    /**
     * Moves the content by distance along the list (clamped to its ends) and gives back how far
     * it moved.
     */
    public int moveBy(int distance) {
        int max = Math.max(0, mContentLength - getViewportLength());
        int target = Math.max(0, Math.min(mScrollOffset + distance, max));
        int moved = target - mScrollOffset;
        if (moved != 0) {
            mScrollOffset = target;
            for (int i = 0; i < getChildCount(); i++) {
                if (isVertical()) {
                    getChildAt(i).offsetTopAndBottom(-moved);
                } else {
                    getChildAt(i).offsetLeftAndRight(-moved);
                }
            }
            invalidate();
            invokeOnItemScrollListener();
        }
        return moved;
    }

    public void smoothScrollBy(int distance, int duration) {
        reportScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
        moveBy(distance);
        reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
    }

    public void scrollToPosition(int position, int offset) {
        View child = getViewForPosition(position);
        if (child == null) {
            return;
        }
        int start = isVertical() ? child.getTop() - getPaddingTop() : child.getLeft() - getPaddingLeft();
        moveBy(start - offset);
    }

    @Override
    public void setSelection(int position) {
        setSelectionFromTop(position, 0);
    }

    /**
     * Selects position and puts its item offset from the start of the list; the item takes focus
     * when the list has it.
     */
    public void setSelectionFromTop(int position, int offset) {
        if (position < 0 || position >= getCount()) {
            return;
        }
        mSelectedPosition = position;
        if (mDataChanged || isLayoutRequested()) {
            mPendingPosition = position;
            mPendingOffset = offset;
            requestLayout();
        } else {
            scrollToPosition(position, offset);
        }
        View child = getViewForPosition(position);
        if (child != null && hasFocus()) {
            child.requestFocus();
        }
    }

    public void setSelectionFromLeft(int position, int offset) {
        setSelectionFromTop(position, offset);
    }

    // ------------------------------------------------------------------ focus and keys

    /**
     * A view put above the adapter's items; headers take the first positions of the list.
     */
    public void addHeaderView(View v) {
        mHeaderViews.add(v);
        mDataChanged = true;
        requestLayout();
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    @Override
    public int getCount() {
        return mHeaderViews.size() + (mAdapter == null ? 0 : mAdapter.getCount());
    }

    @Override
    public Object getItemAtPosition(int position) {
        int index = position - mHeaderViews.size();
        return (mAdapter == null || index < 0 || index >= mAdapter.getCount()) ? null : mAdapter.getItem(index);
    }

    @Override
    public long getItemIdAtPosition(int position) {
        int index = position - mHeaderViews.size();
        return (mAdapter == null || index < 0 || index >= mAdapter.getCount()) ? INVALID_ROW_ID : mAdapter.getItemId(index);
    }

    /**
     * Moves the focus frame of the FocusManagerLayout onto the selected item, coming in with the
     * given key.
     */
    public void updateFocus(int keyCode) {
        FocusManagerLayout layout = peekFocusManagerLayout();
        View selected = getSelectedView();
        if (layout != null && selected != null) {
            layout.setFocusedView(selected, FocusUtils.keyCodeToDirection(keyCode));
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int position = getPositionForView(child);
        mLastSelectedView = child;
        if (position != INVALID_POSITION && position != mSelectedPosition) {
            mSelectedPosition = position;
        }
        checkSelectionChanged();
        if (!mDataChanged && !isLayoutRequested()) {
            int start = isVertical() ? child.getTop() : child.getLeft();
            int end = isVertical() ? child.getBottom() : child.getRight();
            int before = (isVertical() ? mPreviewTopLength : mPreviewLeftLength) + mOffsetPreViewLength;
            int after = (isVertical() ? mPreviewBottomLength : mPreviewRightLength) + mOffsetPreViewLength;
            int viewStart = (isVertical() ? getPaddingTop() : getPaddingLeft()) + before;
            int viewEnd = (isVertical() ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight()) - after;
            if (start < viewStart) {
                smoothScrollBy(start - viewStart, 0);
            } else if (end > viewEnd) {
                smoothScrollBy(Math.min(end - viewEnd, start - viewStart), 0);
            }
        }
    }

    /**
     * Focus coming from outside goes to the item that had it last, else to the selected one.
     */
    @Override
    public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View target = mLastSelectedView != null && mLastSelectedView.getParent() == this ? mLastSelectedView : getSelectedView();
        if (target != null && target.requestFocus(direction, null)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View result = super.focusSearch(focused, direction);
        if (mDisableParentFocusSearch && (result == null || getPositionForView(result) == INVALID_POSITION)) {
            return focused;
        }
        return result;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_UP && KeyEventUtil.normalizeKey(event) == KeyEventUtil.OK) {
            View focused = getFocusedChild();
            int position = focused == null ? INVALID_POSITION : getPositionForView(focused);
            if (position != INVALID_POSITION) {
                return performItemClick(focused, position, getItemIdAtPosition(position));
            }
        }
        return false;
    }

    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        View focused = getFocusedChild();
        int focusIndex = focused == null ? -1 : indexOfChild(focused);
        if (focusIndex < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return focusIndex;
        }
        return i < focusIndex ? i : i + 1;
    }

    /** Keeps length free before and after the focused item when offset is on, none when off. */
    public void setOffsetPreViewLength(boolean offset, int length) {
        setOffsetPreViewLength(offset ? length : 0);
    }

    /** With mIgnoreEdge on, the lengths used instead of the preview at the first and last items; -10000 means not set. */
    public int mIgnoreEdgeLeftLength = -10000;
    public int mIgnoreEdgeRightLength = -10000;

    public void setIgnoreEdgeLeftLength(int length) {
        mIgnoreEdgeLeftLength = length;
    }

    public void setIgnoreEdgeRightLength(int length) {
        mIgnoreEdgeRightLength = length;
    }

    @Override
    public int getIgnoreEdgeLeftLength() {
        return mIgnoreEdgeLeftLength;
    }

    @Override
    public int getIgnoreEdgeRightLength() {
        return mIgnoreEdgeRightLength;
    }

    /** As ListView's: items that cannot take focus keep it from their children. */
    public void setItemsCanFocus(boolean itemsCanFocus) {
        setDescendantFocusability(itemsCanFocus ? FOCUS_AFTER_DESCENDANTS : FOCUS_BLOCK_DESCENDANTS);
    }
}
