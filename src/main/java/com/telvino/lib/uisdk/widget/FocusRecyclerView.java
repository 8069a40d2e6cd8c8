package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;

import java.util.ArrayList;
import java.util.List;

import ui.layout.util.DimensionUtil;
import ui.layout.util.FocusUtils;

/**
 * A list for the remote: the adapter's items are laid out by the LayoutManager one after the
 * other, and a child that takes focus is scrolled into view with the preview lengths kept free
 * beside it, so part of its neighbours stays in sight. Every item of the adapter is bound into a
 * child view; holders of items that go away are kept in the RecycledViewPool by view type.
 */
public class FocusRecyclerView extends ViewGroup implements IItemFocusPositionListener {
    public static final String TAG = "FocusRecyclerView";

    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public Adapter mAdapter;
    public LayoutManager mLayout;
    public final List<ViewHolder> mHolders = new ArrayList<>();
    public final ArrayList<ItemDecoration> mItemDecorations = new ArrayList<>();
    public final List<OnScrollListener> mScrollListeners = new ArrayList<>();
    public OnScrollListener mScrollListener;
    public OnLayoutDueToDataSetHasChangedListener mOnLayoutDueToDataSetHasChangedListener;
    public RecycledViewPool mRecycledViewPool = new RecycledViewPool();
    public ItemAnimator mItemAnimator = new ItemAnimator();
    public final State mState = new State();
    public final AdapterDataObserver mObserver = new RecyclerViewDataObserver();
    public boolean mDataChanged;
    public int mScrollState = SCROLL_STATE_IDLE;

    public int mPreviewTopLength;
    public int mPreviewBottomLength;
    public int mPreviewLeftLength;
    public int mPreviewRightLength;
    public int mPreloadTopSpace;
    public int mPreloadBottomSpace;
    public int mIgnoreMoveLength;
    public boolean mHasFixedSize;
    public boolean mHasChildOverlappingRendering;

    public boolean mDisableParentFocusSearch;
    public boolean mDisableVerticalParentFocusSearch;
    public boolean mDisableVerticalBottomParentFocusSearch;
    public boolean mDisableHorizontalParentFocusSearch;

    public View mLastSelectedView;
    public boolean mFocusMemoryEnabled;
    public boolean mRetainFocus;
    public int mPendingScrollPosition = NO_POSITION;
    public int mPendingScrollOffset;
    public int mMaxScrollDuration;
    public boolean mPreviewEnabled = true;
    public View mFocusedView;
    public final Rect mTempRect = new Rect();

    public FocusRecyclerView(Context context) {
        this(context, null);
    }

    public FocusRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DimensionUtil.scalePadding(this);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setChildrenDrawingOrderEnabled(true);
        setWillNotDraw(false);
    }

    // ------------------------------------------------------------------ adapter and layout

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
            mAdapter.onDetachedFromRecyclerView(this);
        }
        removeAllHolders();
        mRecycledViewPool.clear();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
            adapter.onAttachedToRecyclerView(this);
        }
        mLastSelectedView = null;
        markDataChanged();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        mLayout = layout;
        if (layout != null) {
            layout.mRecyclerView = this;
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        mHasFixedSize = hasFixedSize;
    }

    public void setItemAnimator(ItemAnimator animator) {
        mItemAnimator = animator;
    }

    public ItemAnimator getItemAnimator() {
        return mItemAnimator;
    }

    public RecycledViewPool getRecycledViewPool() {
        return mRecycledViewPool;
    }

    public void setRecycledViewPool(RecycledViewPool pool) {
        mRecycledViewPool = pool == null ? new RecycledViewPool() : pool;
    }

    public void addItemDecoration(ItemDecoration decor) {
        mItemDecorations.add(decor);
        requestLayout();
        invalidate();
    }

    public void removeItemDecoration(ItemDecoration decor) {
        mItemDecorations.remove(decor);
        requestLayout();
        invalidate();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        mScrollListeners.remove(listener);
    }

    public void setOnLayoutDueToDataSetHasChangedListener(OnLayoutDueToDataSetHasChangedListener listener) {
        mOnLayoutDueToDataSetHasChangedListener = listener;
    }

    // ------------------------------------------------------------------ holders

    public void markDataChanged() {
        mDataChanged = true;
        requestLayout();
        invalidate();
    }

    /**
     * Brings the children in line with the adapter: one bound holder per position, in order. A
     * holder whose position and view type stay is bound again in place, so it keeps focus.
     */
    public void syncHolders() {
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        mState.mItemCount = count;
        for (int i = mHolders.size() - 1; i >= count; i--) {
            recycleHolder(mHolders.remove(i));
        }
        for (int i = 0; i < count; i++) {
            int type = mAdapter.getItemViewType(i);
            ViewHolder holder = i < mHolders.size() ? mHolders.get(i) : null;
            if (holder != null && holder.mItemViewType != type) {
                recycleHolder(holder);
                mHolders.remove(i);
                holder = null;
            }
            if (holder == null) {
                holder = mRecycledViewPool.getRecycledView(type);
                if (holder == null) {
                    holder = mAdapter.createViewHolder(this, type);
                }
                holder.mItemViewType = type;
                mHolders.add(i, holder);
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                if (!(lp instanceof RecyclerLayoutParams)) {
                    lp = lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp);
                }
                ((RecyclerLayoutParams) lp).mViewHolder = holder;
                addViewInLayout(holder.itemView, i, lp, true);
                mAdapter.onViewAttachedToWindow(holder);
            } else if (indexOfChild(holder.itemView) != i) {
                removeViewInLayout(holder.itemView);
                addViewInLayout(holder.itemView, i, holder.itemView.getLayoutParams(), true);
            }
            holder.mPosition = i;
            holder.mItemId = mAdapter.getItemId(i);
            mAdapter.bindViewHolder(holder, i);
            // Binding may give the item view its own layout params (as RecyclerView allows); they
            // are taken over into this list's params, which keep the holder.
            ViewGroup.LayoutParams bound = holder.itemView.getLayoutParams();
            if (!(bound instanceof RecyclerLayoutParams)) {
                RecyclerLayoutParams lp = (RecyclerLayoutParams) generateLayoutParams(bound);
                lp.mViewHolder = holder;
                holder.itemView.setLayoutParams(lp);
            }
        }
    }

    public void recycleHolder(ViewHolder holder) {
        if (holder.itemView == mLastSelectedView) {
            mLastSelectedView = null;
        }
        if (holder.itemView.hasFocus()) {
            holder.itemView.clearFocus();
        }
        removeViewInLayout(holder.itemView);
        if (mAdapter != null) {
            mAdapter.onViewDetachedFromWindow(holder);
            mAdapter.onViewRecycled(holder);
        }
        holder.mPosition = NO_POSITION;
        if (holder.mIsRecyclable) {
            mRecycledViewPool.putRecycledView(holder);
        }
    }

    public void removeAllHolders() {
        for (int i = mHolders.size() - 1; i >= 0; i--) {
            recycleHolder(mHolders.remove(i));
        }
    }

    public ViewHolder getChildViewHolder(View child) {
        if (child == null) {
            return null;
        }
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp instanceof RecyclerLayoutParams) {
            return ((RecyclerLayoutParams) lp).mViewHolder;
        }
        return null;
    }

    public int getChildPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder == null ? NO_POSITION : holder.mPosition;
    }

    public int getChildAdapterPosition(View child) {
        return getChildPosition(child);
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        if (position < 0 || position >= mHolders.size()) {
            return null;
        }
        return mHolders.get(position);
    }

    public View findContainingItemView(View view) {
        ViewParent parent = view.getParent();
        while (parent != null && parent != this && parent instanceof View) {
            view = (View) parent;
            parent = view.getParent();
        }
        return parent == this ? view : null;
    }

    // ------------------------------------------------------------------ measure and layout

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        if (mDataChanged) {
            syncHolders();
        }
        if (mLayout == null) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        int[] size = mLayout.onMeasure(widthSpec, heightSpec);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean dataChanged = mDataChanged;
        int focusedPosition = NO_POSITION;
        if (dataChanged) {
            View focusedChild = getFocusedChild();
            focusedPosition = focusedChild == null ? NO_POSITION : getChildPosition(focusedChild);
            syncHolders();
            if (mOnLayoutDueToDataSetHasChangedListener != null) {
                mOnLayoutDueToDataSetHasChangedListener.beforeLayout(getFirstPosition());
            }
        }
        mDataChanged = false;
        if (mLayout != null) {
            mLayout.layoutChildren();
            if (mPendingScrollPosition != NO_POSITION) {
                int position = mPendingScrollPosition;
                mPendingScrollPosition = NO_POSITION;
                mLayout.scrollToPositionWithOffset(position, mPendingScrollOffset);
            }
            mLayout.clampScroll();
        }
        if (dataChanged && mRetainFocus && focusedPosition != NO_POSITION && !hasFocus() && !mHolders.isEmpty()) {
            mHolders.get(Math.min(focusedPosition, mHolders.size() - 1)).itemView.requestFocus();
        }
        if (dataChanged && mOnLayoutDueToDataSetHasChangedListener != null) {
            mOnLayoutDueToDataSetHasChangedListener.afterLayout(getFirstPosition());
        }
    }

    public int getFirstPosition() {
        return mLayout instanceof LinearLayoutManager
                ? ((LinearLayoutManager) mLayout).findFirstVisibleItemPosition() : 0;
    }

    public Rect getItemDecorInsetsForChild(View child) {
        Rect insets = new Rect();
        for (ItemDecoration decor : mItemDecorations) {
            mTempRect.set(0, 0, 0, 0);
            decor.getItemOffsets(mTempRect, child, this, mState);
            insets.left += mTempRect.left;
            insets.top += mTempRect.top;
            insets.right += mTempRect.right;
            insets.bottom += mTempRect.bottom;
        }
        return insets;
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decor : mItemDecorations) {
            decor.onDraw(c, this, mState);
        }
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration decor : mItemDecorations) {
            decor.onDrawOver(c, this, mState);
        }
    }

    /**
     * The focused child is drawn last so that its enlarged focus state covers its neighbours.
     */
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

    public void setHasChildOverlappingRendering(boolean hasChildOverlappingRendering) {
        mHasChildOverlappingRendering = hasChildOverlappingRendering;
    }

    // ------------------------------------------------------------------ scrolling

    @Override
    public void scrollBy(int dx, int dy) {
        if (mLayout == null) {
            return;
        }
        int[] consumed = mLayout.scrollBy(dx, dy);
        if (consumed[0] != 0 || consumed[1] != 0) {
            dispatchOnScrolled(consumed[0], consumed[1]);
            invalidate();
        }
    }

    public void smoothScrollBy(int dx, int dy) {
        setScrollState(SCROLL_STATE_SETTLING);
        scrollBy(dx, dy);
        setScrollState(SCROLL_STATE_IDLE);
    }

    /** As smoothScrollBy(dx, dy); the scroll is not animated, so the duration is not used. */
    public void smoothScrollBy(int dx, int dy, int duration) {
        smoothScrollBy(dx, dy);
    }

    /**
     * Scrolls so that position's item starts offset from the start of the list, through the
     * settling state.
     */
    public void smoothScrollToPositionWithOffset(int position, int offset, int duration) {
        setScrollState(SCROLL_STATE_SETTLING);
        scrollToPositionWithOffset(position, offset);
        setScrollState(SCROLL_STATE_IDLE);
    }

    /**
     * Scrolls so that the list's content starts x (horizontal list) or y (vertical list) from its
     * start.
     */
    public void smoothScrollTo(int x, int y) {
        smoothScrollTo(x, y, mMaxScrollDuration);
    }

    public void smoothScrollTo(int x, int y, int duration) {
        if (!(mLayout instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layout = (LinearLayoutManager) mLayout;
        int offset = layout.getScrollOffset();
        smoothScrollBy(layout.isVertical() ? 0 : x - offset, layout.isVertical() ? y - offset : 0);
    }

    public void setMaxScrollDuration(int duration) {
        mMaxScrollDuration = duration;
    }

    public void scrollToPosition(int position) {
        scrollToPositionWithOffset(position, 0);
    }

    public void smoothScrollToPosition(int position) {
        scrollToPosition(position);
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        if (mLayout == null) {
            return;
        }
        if (mDataChanged || isLayoutRequested()) {
            mPendingScrollPosition = position;
            mPendingScrollOffset = offset;
            requestLayout();
        } else {
            mLayout.scrollToPositionWithOffset(position, offset);
        }
    }

    public void setScrollState(int state) {
        if (state == mScrollState) {
            return;
        }
        mScrollState = state;
        onScrollStateChanged(state);
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(this, state);
        }
        for (int i = mScrollListeners.size() - 1; i >= 0; i--) {
            mScrollListeners.get(i).onScrollStateChanged(this, state);
        }
    }

    public int getScrollState() {
        return mScrollState;
    }

    public boolean isScrolling() {
        return mScrollState != SCROLL_STATE_IDLE;
    }

    public void onScrollStateChanged(int state) {
    }

    public void onScrolled(int dx, int dy) {
    }

    public void dispatchOnScrolled(int dx, int dy) {
        onScrolled(dx, dy);
        if (mScrollListener != null) {
            mScrollListener.onScrolled(this, dx, dy);
        }
        for (int i = mScrollListeners.size() - 1; i >= 0; i--) {
            mScrollListeners.get(i).onScrolled(this, dx, dy);
        }
    }

    // ------------------------------------------------------------------ focus

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        mLastSelectedView = child;
        mFocusedView = child;
        if (mLayout != null && !mDataChanged && !isLayoutRequested()) {
            int[] move = mLayout.getScrollToShow(child, focused);
            if (Math.abs(move[0]) > mIgnoreMoveLength || Math.abs(move[1]) > mIgnoreMoveLength) {
                smoothScrollBy(move[0], move[1]);
            }
        }
    }

    /**
     * With focus memory on, focus that comes into the list from outside goes back to the item
     * that had it last.
     */
    @Override
    public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View last = mFocusMemoryEnabled ? mLastSelectedView : null;
        if (last != null && last.getParent() == this && last.getVisibility() == VISIBLE
                && last.requestFocus(direction, null)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        View last = mFocusMemoryEnabled ? mLastSelectedView : null;
        if (!hasFocus() && last != null && last.getParent() == this && last.getVisibility() == VISIBLE
                && last.isFocusable()) {
            views.add(last);
            return;
        }
        super.addFocusables(views, direction, focusableMode);
    }

    /**
     * With the parent focus search turned off for a direction, a move that would leave the list
     * that way keeps focus where it is.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View result = super.focusSearch(focused, direction);
        if (result != null && (result == this || findContainingItemView(result) != null)) {
            return result;
        }
        if (isParentFocusSearchDisabled(direction)) {
            return focused;
        }
        return result;
    }

    /**
     * A direction key moves focus to the next item of the list that way by the list's own search
     * (through the FocusManagerLayout, whose frame follows), also where a page above uses up the
     * key. A key that would take focus out of the list in a direction whose parent focus search
     * is off is used up here, so that the FocusManagerLayout does not move focus either.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int direction = FocusUtils.keyCodeToDirection(event.getKeyCode());
            View focused = findFocus();
            View next = direction == -1 || focused == null ? null
                    : android.view.FocusFinder.getInstance().findNextFocus(this, focused, direction);
            if (next != null) {
                FocusManagerLayout layout = getFocusManagerLayout();
                if (layout != null) {
                    layout.setFocusedView(next, direction);
                } else {
                    next.requestFocus(direction);
                }
                return true;
            }
            return focused != null && direction != -1 && isParentFocusSearchDisabled(direction);
        }
        return false;
    }

    public boolean isParentFocusSearchDisabled(int direction) {
        if (mDisableParentFocusSearch) {
            return true;
        }
        switch (direction) {
            case FOCUS_UP:
                return mDisableVerticalParentFocusSearch;
            case FOCUS_DOWN:
                return mDisableVerticalParentFocusSearch || mDisableVerticalBottomParentFocusSearch;
            case FOCUS_LEFT:
            case FOCUS_RIGHT:
                return mDisableHorizontalParentFocusSearch;
            default:
                return false;
        }
    }

    public void setDisableParentFocusSearch(boolean disable) {
        mDisableParentFocusSearch = disable;
    }

    public void setDisableVerticalParentFocusSearch(boolean disable) {
        mDisableVerticalParentFocusSearch = disable;
    }

    public void setDisableVerticalBottomParentFocusSearch(boolean disable) {
        mDisableVerticalBottomParentFocusSearch = disable;
    }

    public void setDisableHorizontalParentFocusSearch(boolean disable) {
        mDisableHorizontalParentFocusSearch = disable;
    }

    /**
     * The child that the list counts as focused, also before Android focus reaches it.
     */
    public void setFocusedView(View view) {
        mFocusedView = view;
    }

    /**
     * With the preview off, a focused child is scrolled just into sight, with no preview lengths
     * beside it.
     */
    public void setPreviewEnabled(boolean enabled) {
        mPreviewEnabled = enabled;
    }

    public void setFocusMemoryEnabled(boolean enabled) {
        mFocusMemoryEnabled = enabled;
    }

    /**
     * With retain focus on, the item at the focused position takes focus again after the data
     * changed and its view was replaced.
     */
    public void setRetainFocus(boolean retainFocus) {
        mRetainFocus = retainFocus;
    }

    public View getLastSelectedView() {
        return mLastSelectedView;
    }

    public void setLastSelectedView(View lastSelectedView) {
        mLastSelectedView = lastSelectedView;
    }

    public FocusManagerLayout getFocusManagerLayout() {
        return FocusUtils.findFocusManagerLayout(this);
    }

    public void setIgnoreMoveLength(int length) {
        mIgnoreMoveLength = length;
    }

    /** Ends a scroll in progress: this list scrolls in one step, so only the state is left. */
    public void stopScroll() {
        setScrollState(SCROLL_STATE_IDLE);
    }

    /*
     * Settings of the maker's list that pages pass on; this list scrolls in one step and moves
     * focus by its own search, so it only keeps them.
     */
    public boolean mSmoothScrollEnabled = true;
    public boolean mEdgeFocusEnabled = true;
    public float mCheckDetection;

    public void setSmoothScrollEnabled(boolean enabled) {
        mSmoothScrollEnabled = enabled;
    }

    public void setEdgeFocusEnabled(boolean enabled) {
        mEdgeFocusEnabled = enabled;
    }

    public void setCheckDetection(float detection) {
        mCheckDetection = detection;
    }

    public void setPreloadTopSpace(int space) {
        mPreloadTopSpace = space;
    }

    public void setPreloadBottomSpace(int space) {
        mPreloadBottomSpace = space;
    }

    /** Whether rows near the focus are laid out ahead (RecViewManager turns it on). */
    public boolean mFocusPreloadEnabled;

    public void setFocusPreloadEnabled(boolean enabled) {
        mFocusPreloadEnabled = enabled;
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

    @Override
    public int getPreviewTopLength() {
        return mPreviewEnabled ? mPreviewTopLength : 0;
    }

    @Override
    public int getPreviewBottomLength() {
        return mPreviewEnabled ? mPreviewBottomLength : 0;
    }

    @Override
    public int getPreviewLeftLength() {
        return mPreviewEnabled ? mPreviewLeftLength : 0;
    }

    @Override
    public int getPreviewRightLength() {
        return mPreviewEnabled ? mPreviewRightLength : 0;
    }

    // ------------------------------------------------------------------ layout params

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        if (mLayout instanceof LinearLayoutManager && ((LinearLayoutManager) mLayout).getOrientation() == HORIZONTAL) {
            return new RecyclerLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return new RecyclerLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return DimensionUtil.toScreenLayoutParams(new RecyclerLayoutParams(getContext(), attrs));
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new RecyclerLayoutParams((MarginLayoutParams) p);
        }
        return new RecyclerLayoutParams(p);
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof RecyclerLayoutParams;
    }

    public static class RecyclerLayoutParams extends RelativeLayout.LayoutParams implements Cloneable {
        public ViewHolder mViewHolder;

        public RecyclerLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public RecyclerLayoutParams(int width, int height) {
            super(width, height);
        }

        public RecyclerLayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public RecyclerLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public RecyclerLayoutParams(RecyclerLayoutParams source) {
            super((RelativeLayout.LayoutParams) source);
        }

        public int getViewLayoutPosition() {
            return mViewHolder == null ? NO_POSITION : mViewHolder.mPosition;
        }

        public int getViewAdapterPosition() {
            return getViewLayoutPosition();
        }

        @Override
        public RecyclerLayoutParams clone() {
            return new RecyclerLayoutParams(this);
        }
    }

    // ------------------------------------------------------------------ nested types

    public static abstract class Adapter<VH extends ViewHolder> {
        public final List<AdapterDataObserver> mObservers = new ArrayList<>();
        public boolean mHasStableIds;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            holder.mItemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.mPosition = position;
            onBindViewHolder(holder, position);
        }

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public void setHasStableIds(boolean hasStableIds) {
            mHasStableIds = hasStableIds;
        }

        public boolean hasStableIds() {
            return mHasStableIds;
        }

        public void onViewRecycled(VH holder) {
        }

        public void onViewAttachedToWindow(VH holder) {
        }

        public void onViewDetachedFromWindow(VH holder) {
        }

        public void onAttachedToRecyclerView(FocusRecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(FocusRecyclerView recyclerView) {
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemChanged(int position, Object payload) {
            notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeChanged(positionStart, itemCount);
            }
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        public final void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeInserted(positionStart, itemCount);
            }
        }

        public final void notifyItemRemoved(int position) {
            notifyItemRangeRemoved(position, 1);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeRemoved(positionStart, itemCount);
            }
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeMoved(fromPosition, toPosition, 1);
            }
        }
    }

    public static abstract class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    }

    public class RecyclerViewDataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            markDataChanged();
        }

        /**
         * Items whose view type stays are bound again in place.
         */
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (mDataChanged || mAdapter == null) {
                markDataChanged();
                return;
            }
            int end = Math.min(positionStart + itemCount, mHolders.size());
            for (int i = Math.max(positionStart, 0); i < end; i++) {
                ViewHolder holder = mHolders.get(i);
                if (holder.mItemViewType != mAdapter.getItemViewType(i)) {
                    markDataChanged();
                    return;
                }
                mAdapter.bindViewHolder(holder, i);
            }
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;
        public int mPosition = NO_POSITION;
        public int mItemViewType = 0;
        public long mItemId = NO_ID;
        public boolean mIsRecyclable = true;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return mPosition;
        }

        public final int getLayoutPosition() {
            return mPosition;
        }

        public final int getPosition() {
            return mPosition;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }

        public final long getItemId() {
            return mItemId;
        }

        public final void setIsRecyclable(boolean recyclable) {
            mIsRecyclable = recyclable;
        }

        public final boolean isRecyclable() {
            return mIsRecyclable;
        }
    }

    public static abstract class ItemDecoration {
        public void onDraw(Canvas c, FocusRecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, FocusRecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public static abstract class OnScrollListener {
        public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
        }

        public void onScrolled(FocusRecyclerView recyclerView, int dx, int dy) {
        }
    }

    /**
     * Told around a layout that follows a change of the adapter's data, with the first visible
     * position.
     */
    public interface OnLayoutDueToDataSetHasChangedListener {
        void beforeLayout(int pos);

        void afterLayout(int pos);
    }

    public static class State {
        public int mItemCount;

        public int getItemCount() {
            return mItemCount;
        }

        public boolean isPreLayout() {
            return false;
        }
    }

    /**
     * Item animations are not run; the flag is kept for the callers that turn change animations
     * off.
     */
    public static class ItemAnimator {
        public boolean mSupportsChangeAnimations = true;

        public void setSupportsChangeAnimations(boolean supportsChangeAnimations) {
            mSupportsChangeAnimations = supportsChangeAnimations;
        }

        public boolean getSupportsChangeAnimations() {
            return mSupportsChangeAnimations;
        }
    }

    public static class RecycledViewPool {
        public static final int DEFAULT_MAX_SCRAP = 5;
        public final SparseArray<ArrayList<ViewHolder>> mScrap = new SparseArray<>();
        public final SparseArray<Integer> mMaxScrap = new SparseArray<>();

        public ViewHolder getRecycledView(int viewType) {
            ArrayList<ViewHolder> scrap = mScrap.get(viewType);
            if (scrap != null && !scrap.isEmpty()) {
                return scrap.remove(scrap.size() - 1);
            }
            return null;
        }

        public void putRecycledView(ViewHolder holder) {
            int viewType = holder.getItemViewType();
            ArrayList<ViewHolder> scrap = mScrap.get(viewType);
            if (scrap == null) {
                scrap = new ArrayList<>();
                mScrap.put(viewType, scrap);
            }
            if (scrap.size() >= mMaxScrap.get(viewType, DEFAULT_MAX_SCRAP) || scrap.contains(holder)) {
                return;
            }
            scrap.add(holder);
        }

        public void setMaxRecycledViews(int viewType, int max) {
            mMaxScrap.put(viewType, max);
            ArrayList<ViewHolder> scrap = mScrap.get(viewType);
            while (scrap != null && scrap.size() > max) {
                scrap.remove(scrap.size() - 1);
            }
        }

        public void clear() {
            mScrap.clear();
        }
    }

    /**
     * Measures and places the children of its FocusRecyclerView and scrolls them.
     */
    public static abstract class LayoutManager {
        public FocusRecyclerView mRecyclerView;

        /**
         * Measures the children and gives back the list's own width and height.
         */
        public abstract int[] onMeasure(int widthSpec, int heightSpec);

        public abstract void layoutChildren();

        /**
         * Scrolls the children by up to dx/dy and gives back how far they moved.
         */
        public abstract int[] scrollBy(int dx, int dy);

        public abstract void clampScroll();

        public abstract void scrollToPositionWithOffset(int position, int offset);

        /**
         * How far to scroll so that child, with the preview lengths around it, is in sight.
         */
        public abstract int[] getScrollToShow(View child, View focused);

        public int getChildCount() {
            return mRecyclerView == null ? 0 : mRecyclerView.getChildCount();
        }

        public View getChildAt(int index) {
            return mRecyclerView == null ? null : mRecyclerView.getChildAt(index);
        }

        public int getItemCount() {
            return mRecyclerView == null || mRecyclerView.mAdapter == null ? 0 : mRecyclerView.mAdapter.getItemCount();
        }

        public View findViewByPosition(int position) {
            if (mRecyclerView == null) {
                return null;
            }
            ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        }

        public int getPosition(View view) {
            return mRecyclerView == null ? NO_POSITION : mRecyclerView.getChildPosition(view);
        }

        public void scrollToPosition(int position) {
            scrollToPositionWithOffset(position, 0);
        }

        public int getPreviewTopLength(View focused) {
            return mRecyclerView == null ? 0 : mRecyclerView.getPreviewTopLength();
        }

        public int getPreviewBottomLength(View focused) {
            return mRecyclerView == null ? 0 : mRecyclerView.getPreviewBottomLength();
        }

        public int getPreviewLeftLength(View focused) {
            return mRecyclerView == null ? 0 : mRecyclerView.getPreviewLeftLength();
        }

        public int getPreviewRightLength(View focused) {
            return mRecyclerView == null ? 0 : mRecyclerView.getPreviewRightLength();
        }

        /**
         * The first child, in layout order, that shows at least partly inside the list.
         */
        public View findFirstVisibleView() {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                FocusRecyclerView rv = mRecyclerView;
                if (child.getVisibility() != View.GONE
                        && child.getBottom() > rv.getPaddingTop() && child.getTop() < rv.getHeight() - rv.getPaddingBottom()
                        && child.getRight() > rv.getPaddingLeft() && child.getLeft() < rv.getWidth() - rv.getPaddingRight()) {
                    return child;
                }
            }
            return null;
        }
    }

    public void smoothScrollToPositionWithOffset(int position, int offset) {
        smoothScrollToPositionWithOffset(position, offset, mMaxScrollDuration);
    }
}
