package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import ui.layout.util.DimensionUtil;

/**
 * An AdapterView over a ListAdapter that scrolls its items and tells an OnScrollListener about
 * it.
 */
public abstract class AbsListView extends AdapterView<ListAdapter> {

    public ListAdapter mAdapter;
    public OnScrollListener mOnScrollListener;
    public int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    public boolean mDataChanged;
    public final DataSetObserver mDataSetObserver = new AdapterDataSetObserver();

    public AbsListView(Context context) {
        super(context);
    }

    public AbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(AbsListView view, int scrollState);

        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    /**
     * An OnScrollListener that also wants to hear when the adapter's data changes.
     */
    public interface IDataSetChangeListener {
        void onDataSetChange();
    }

    public class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            if (mOnScrollListener instanceof IDataSetChangeListener) {
                ((IDataSetChangeListener) mOnScrollListener).onDataSetChange();
            }
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            requestLayout();
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
        }
        mSelectedPosition = INVALID_POSITION;
        mDataChanged = true;
        requestLayout();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
        invokeOnItemScrollListener();
    }

    public void invokeOnItemScrollListener() {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(this, mFirstPosition, getChildCount(), getCount());
        }
    }

    public void reportScrollStateChange(int newState) {
        if (newState != mScrollState) {
            mScrollState = newState;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(this, newState);
            }
        }
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new AbsListLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return DimensionUtil.toScreenLayoutParams(new AbsListLayoutParams(getContext(), attrs));
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new AbsListLayoutParams(p);
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof AbsListLayoutParams;
    }

    public static class AbsListLayoutParams extends ViewGroup.LayoutParams implements Cloneable {
        /**
         * The view type the adapter gave for this item.
         */
        public int viewType;

        public AbsListLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public AbsListLayoutParams(int w, int h) {
            super(w, h);
        }

        public AbsListLayoutParams(int w, int h, int viewType) {
            super(w, h);
            this.viewType = viewType;
        }

        public AbsListLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        @Override
        public AbsListLayoutParams clone() {
            AbsListLayoutParams p = new AbsListLayoutParams(this);
            p.viewType = viewType;
            return p;
        }
    }

    /**
     * The child for position, or null when it is not among the children.
     */
    public View getViewForPosition(int position) {
        int index = position - mFirstPosition;
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    @Override
    public View getSelectedView() {
        return mSelectedPosition < 0 ? null : getViewForPosition(mSelectedPosition);
    }
}
