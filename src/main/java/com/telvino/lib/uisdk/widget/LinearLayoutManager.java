package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;

/**
 * Lays the items of a FocusRecyclerView out in one row (HORIZONTAL) or one column (VERTICAL),
 * each with its margins and the insets of the item decorations, and scrolls along that line.
 */
public class LinearLayoutManager extends FocusRecyclerView.LayoutManager {
    public static final int HORIZONTAL = FocusRecyclerView.HORIZONTAL;
    public static final int VERTICAL = FocusRecyclerView.VERTICAL;

    public Context mContext;
    public int mOrientation = VERTICAL;
    public boolean mReverseLayout;
    public boolean mRecycleChildrenOnDetach;
    public boolean mAutoMeasure = true;
    /**
     * How far the content is scrolled along the line, from its start.
     */
    public int mScrollOffset;
    public int mContentLength;
    public final Rect mTmpRect = new Rect();

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        mContext = context;
        mOrientation = orientation;
        mReverseLayout = reverseLayout;
    }

    public void setOrientation(int orientation) {
        if (orientation != mOrientation) {
            mOrientation = orientation;
            mScrollOffset = 0;
            if (mRecyclerView != null) {
                mRecyclerView.requestLayout();
            }
        }
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setRecycleChildrenOnDetach(boolean recycleChildrenOnDetach) {
        mRecycleChildrenOnDetach = recycleChildrenOnDetach;
    }

    public void setAutoMeasureEnabled(boolean enabled) {
        mAutoMeasure = enabled;
    }

    public boolean isVertical() {
        return mOrientation == VERTICAL;
    }

    public int getViewportLength() {
        FocusRecyclerView rv = mRecyclerView;
        return isVertical() ? rv.getHeight() - rv.getPaddingTop() - rv.getPaddingBottom()
                : rv.getWidth() - rv.getPaddingLeft() - rv.getPaddingRight();
    }

    @Override
    public int[] onMeasure(int widthSpec, int heightSpec) {
        FocusRecyclerView rv = mRecyclerView;
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int padH = rv.getPaddingLeft() + rv.getPaddingRight();
        int padV = rv.getPaddingTop() + rv.getPaddingBottom();
        int length = 0;
        int cross = 0;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            Rect insets = rv.getItemDecorInsetsForChild(child);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int usedH = padH + lp.leftMargin + lp.rightMargin + insets.left + insets.right;
            int usedV = padV + lp.topMargin + lp.bottomMargin + insets.top + insets.bottom;
            int childWidthSpec;
            int childHeightSpec;
            if (isVertical()) {
                childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, usedH, lp.width);
                childHeightSpec = lp.height >= 0
                        ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            } else {
                childWidthSpec = lp.width >= 0
                        ? View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, usedV, lp.height);
            }
            child.measure(childWidthSpec, childHeightSpec);
            if (isVertical()) {
                length += child.getMeasuredHeight() + usedV - padV;
                cross = Math.max(cross, child.getMeasuredWidth() + usedH - padH);
            } else {
                length += child.getMeasuredWidth() + usedH - padH;
                cross = Math.max(cross, child.getMeasuredHeight() + usedV - padV);
            }
        }
        mContentLength = length;
        int width = isVertical() ? cross + padH : length + padH;
        int height = isVertical() ? length + padV : cross + padV;
        return new int[]{resolve(width, widthMode, widthSize), resolve(height, heightMode, heightSize)};
    }

    public static int resolve(int size, int mode, int specSize) {
        if (mode == View.MeasureSpec.EXACTLY) {
            return specSize;
        }
        if (mode == View.MeasureSpec.AT_MOST) {
            return Math.min(size, specSize);
        }
        return size;
    }

    /**
     * Places the children one after the other from the start of the line, moved back by the
     * scroll offset. With reverseLayout the first item sits at the end of the line.
     */
    @Override
    public void layoutChildren() {
        FocusRecyclerView rv = mRecyclerView;
        int pos = -mScrollOffset;
        int count = rv.getChildCount();
        for (int n = 0; n < count; n++) {
            View child = rv.getChildAt(n);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            Rect insets = rv.getItemDecorInsetsForChild(child);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int left;
            int top;
            if (isVertical()) {
                left = rv.getPaddingLeft() + lp.leftMargin + insets.left;
                int start = pos + lp.topMargin + insets.top;
                top = mReverseLayout ? rv.getHeight() - rv.getPaddingBottom() - start - h
                        : rv.getPaddingTop() + start;
                pos += h + lp.topMargin + lp.bottomMargin + insets.top + insets.bottom;
            } else {
                top = rv.getPaddingTop() + lp.topMargin + insets.top;
                int start = pos + lp.leftMargin + insets.left;
                left = mReverseLayout ? rv.getWidth() - rv.getPaddingRight() - start - w
                        : rv.getPaddingLeft() + start;
                pos += w + lp.leftMargin + lp.rightMargin + insets.left + insets.right;
            }
            child.layout(left, top, left + w, top + h);
        }
        mContentLength = pos + mScrollOffset;
    }

    public int getMaxScroll() {
        return Math.max(0, mContentLength - getViewportLength());
    }

    @Override
    public void clampScroll() {
        int target = Math.max(0, Math.min(mScrollOffset, getMaxScroll()));
        if (target != mScrollOffset) {
            scrollBy(isVertical() ? 0 : target - mScrollOffset, isVertical() ? target - mScrollOffset : 0);
        }
    }

    @Override
    public int[] scrollBy(int dx, int dy) {
        int delta = isVertical() ? dy : dx;
        int target = Math.max(0, Math.min(mScrollOffset + delta, getMaxScroll()));
        int moved = target - mScrollOffset;
        if (moved != 0) {
            mScrollOffset = target;
            int shift = mReverseLayout ? moved : -moved;
            FocusRecyclerView rv = mRecyclerView;
            for (int i = 0; i < rv.getChildCount(); i++) {
                View child = rv.getChildAt(i);
                if (isVertical()) {
                    child.offsetTopAndBottom(shift);
                } else {
                    child.offsetLeftAndRight(shift);
                }
            }
        }
        return isVertical() ? new int[]{0, moved} : new int[]{moved, 0};
    }

    /**
     * Offset is the distance of the item's start from the start of the list's padded area.
     */
    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        View view = findViewByPosition(position);
        if (view == null || mRecyclerView == null) {
            return;
        }
        int start = isVertical() ? view.getTop() - mRecyclerView.getPaddingTop()
                : view.getLeft() - mRecyclerView.getPaddingLeft();
        if (mReverseLayout) {
            start = isVertical() ? mRecyclerView.getHeight() - mRecyclerView.getPaddingBottom() - view.getBottom()
                    : mRecyclerView.getWidth() - mRecyclerView.getPaddingRight() - view.getRight();
        }
        int delta = start - offset;
        mRecyclerView.scrollBy(isVertical() ? 0 : delta, isVertical() ? delta : 0);
    }

    /**
     * A focused item keeps its preview lengths free on both sides: the list's own, or those that
     * the item gives when it is an IItemFocusPositionListener.
     */
    @Override
    public int[] getScrollToShow(View child, View focused) {
        FocusRecyclerView rv = mRecyclerView;
        int before;
        int after;
        if (child instanceof IItemFocusPositionListener) {
            IItemFocusPositionListener item = (IItemFocusPositionListener) child;
            before = isVertical() ? item.getPreviewTopLength() : item.getPreviewLeftLength();
            after = isVertical() ? item.getPreviewBottomLength() : item.getPreviewRightLength();
        } else {
            before = isVertical() ? getPreviewTopLength(focused) : getPreviewLeftLength(focused);
            after = isVertical() ? getPreviewBottomLength(focused) : getPreviewRightLength(focused);
        }
        int start = isVertical() ? child.getTop() : child.getLeft();
        int end = isVertical() ? child.getBottom() : child.getRight();
        int viewStart = (isVertical() ? rv.getPaddingTop() : rv.getPaddingLeft()) + before;
        int viewEnd = (isVertical() ? rv.getHeight() - rv.getPaddingBottom() : rv.getWidth() - rv.getPaddingRight()) - after;
        int delta = 0;
        if (start < viewStart) {
            delta = start - viewStart;
        } else if (end > viewEnd) {
            delta = Math.min(end - viewEnd, start - viewStart);
        }
        if (mReverseLayout) {
            delta = -delta;
        }
        return isVertical() ? new int[]{0, delta} : new int[]{delta, 0};
    }

    public boolean isInSight(View child, boolean completely) {
        FocusRecyclerView rv = mRecyclerView;
        int start = isVertical() ? child.getTop() : child.getLeft();
        int end = isVertical() ? child.getBottom() : child.getRight();
        int viewStart = isVertical() ? rv.getPaddingTop() : rv.getPaddingLeft();
        int viewEnd = isVertical() ? rv.getHeight() - rv.getPaddingBottom() : rv.getWidth() - rv.getPaddingRight();
        if (child.getVisibility() == View.GONE) {
            return false;
        }
        return completely ? start >= viewStart && end <= viewEnd : end > viewStart && start < viewEnd;
    }

    public int findVisible(boolean first, boolean completely) {
        if (mRecyclerView == null) {
            return FocusRecyclerView.NO_POSITION;
        }
        int count = getChildCount();
        for (int n = 0; n < count; n++) {
            int i = first ? n : count - 1 - n;
            View child = getChildAt(i);
            if (isInSight(child, completely)) {
                return mRecyclerView.getChildPosition(child);
            }
        }
        return FocusRecyclerView.NO_POSITION;
    }

    public int findFirstVisibleItemPosition() {
        return findVisible(true, false);
    }

    public int findLastVisibleItemPosition() {
        return findVisible(false, false);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return findVisible(true, true);
    }

    public int findLastCompletelyVisibleItemPosition() {
        return findVisible(false, true);
    }

    public int getScrollOffset() {
        return mScrollOffset;
    }
}
