package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import java.util.ArrayList;

import ui.layout.util.DimensionUtil;
import ui.layout.util.FocusUtils;

/**
 * An AdapterView over a ListAdapter that scrolls its items and tells an OnScrollListener about
 * it. For lists that lay out their own rows (FocusGridView) it keeps the state of the list
 * family: item count, selection and the next selection, the padding of the list, the header and
 * footer views, the recycler of item views (RecycleBin), scrolling of the children with the gap
 * left behind filled by fillGap, and the focus inside header and footer views.
 */
public abstract class AbsListView extends AdapterView<ListAdapter> {

    public ListAdapter mAdapter;
    public OnScrollListener mOnScrollListener;
    public int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    public boolean mDataChanged;
    public DataSetObserver mDataSetObserver = new AdapterDataSetObserver();

    /**
     * Layout modes of layoutChildren: 0 normal, 1 force top, 2 set selection, 3 force bottom,
     * 4 specific, 5 sync, 6 move selection.
     */
    public int mLayoutMode;
    public int mItemCount;
    public int mOldItemCount;
    public int mNextSelectedPosition = INVALID_POSITION;
    public long mNextSelectedRowId = INVALID_ROW_ID;
    public long mSelectedRowId = INVALID_ROW_ID;
    public int mOldSelectedPosition = INVALID_POSITION;
    public long mOldSelectedRowId = INVALID_ROW_ID;
    public int mSelectedTop;
    public int mSpecificTop;
    public boolean mNeedSync;
    public int mSyncPosition;
    public long mSyncRowId = INVALID_ROW_ID;
    public final Rect mListPadding = new Rect();
    public final Rect mSelectorRect = new Rect();
    public boolean mStackFromBottom;
    public final RecycleBin mRecycler = new RecycleBin();
    public final boolean[] mIsScrap = new boolean[1];
    public final ArrayList<FixedViewInfo> mHeaderViewInfos = new ArrayList<>();
    public final ArrayList<FixedViewInfo> mFooterViewInfos = new ArrayList<>();
    public View mHeaderOrFooterFocused;
    public boolean mAreAllItemsSelectable = true;
    public boolean mBlockLayoutRequests;
    public boolean mIgnoreChildLayoutRequest;
    public boolean mCachingStarted;
    public int mWidthMeasureSpec;
    /**
     * -1 rest, 1 and 2 a pressed item (mMotionPosition); a remote never presses, so it rests.
     */
    public int mTouchMode = -1;
    public int mMotionPosition = INVALID_POSITION;
    public int mChoiceMode;
    public SparseBooleanArray mCheckStates;
    public PopupWindow mPopup;
    /**
     * Set while a direction key is held; the list then scrolls on by itself (startSmoothScroll).
     */
    public boolean mLongPressedNavKey;
    public boolean mFollowKeyEventToFastScrolling;
    public int mScrollDuration = 200;
    public boolean mSmoothScrolling;
    public boolean mSmoothScrollUp;
    public int mFirstLayoutOffsetLength;
    public boolean mIgnoreEdge;
    public boolean mIgnoreEdgeNoChecked;
    public boolean mDisableParentFocusSearch;
    public boolean mOffsetPreViewLength;
    public boolean mOffsettedPreViewLength;
    public boolean mResetFocus;
    public View mLastSelectedView;
    public boolean mHasChildOverlappingRendering;
    /**
     * How far the list moves in one frame while it scrolls on by itself; 0 means a row.
     */
    public int mSmoothScrollOneFrameDelta;
    public int mIgnoreEdgeTopLength = -10000;
    public int mIgnoreEdgeBottomLength = -10000;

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
            mOldItemCount = mItemCount;
            mItemCount = getAdapter() == null ? 0 : getAdapter().getCount();
            requestLayout();
            if (mOnScrollListener instanceof IDataSetChangeListener) {
                ((IDataSetChangeListener) mOnScrollListener).onDataSetChange();
            }
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            mOldItemCount = mItemCount;
            mItemCount = 0;
            requestLayout();
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * The list that takes the adapter (a subclass) keeps it in mAdapter; here only the checked
     * states of the old one go.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mCheckStates != null) {
            mCheckStates.clear();
        }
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
        /**
         * Set for the view measured in onMeasure, so that it is added, not attached, when laid
         * out.
         */
        public boolean forceAdd;
        /**
         * Set once a header or footer view has been added, so later layouts attach it again.
         */
        public boolean recycledHeaderFooter;
        /**
         * The position that the view showed when it went to the recycler.
         */
        public int scrappedFromPosition;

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
            p.forceAdd = forceAdd;
            p.recycledHeaderFooter = recycledHeaderFooter;
            p.scrappedFromPosition = scrappedFromPosition;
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

    // ------------------------------------------------------------------ header and footer views

    /**
     * A view shown above (header) or below (footer) the adapter's items, at a position of its
     * own.
     */
    public static class FixedViewInfo {
        public View view;
        public Object data;
        public boolean isSelectable;
    }

    public void addHeaderView(View v) {
        addHeaderView(v, null, true);
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        mHeaderViewInfos.add(newFixedViewInfo(v, data, isSelectable));
        headerOrFooterAdded();
    }

    public void removeHeaderView(View v) {
        for (int i = 0; i < mHeaderViewInfos.size(); i++) {
            if (mHeaderViewInfos.get(i).view == v) {
                mHeaderViewInfos.remove(i);
                headerOrFooterAdded();
                return;
            }
        }
    }

    public void addFooterView(View v) {
        addFooterView(v, null, true);
    }

    public void addFooterView(View v, Object data, boolean isSelectable) {
        mFooterViewInfos.add(newFixedViewInfo(v, data, isSelectable));
        headerOrFooterAdded();
    }

    public FixedViewInfo newFixedViewInfo(View v, Object data, boolean isSelectable) {
        FixedViewInfo info = new FixedViewInfo();
        info.view = v;
        info.data = data;
        info.isSelectable = isSelectable;
        return info;
    }

    /**
     * An adapter already set is wrapped so that it shows the header and footer views.
     */
    public void headerOrFooterAdded() {
        if (mAdapter != null && !(mAdapter instanceof HeaderViewListAdapter)) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
            mAdapter = new HeaderViewListAdapter(mHeaderViewInfos, mFooterViewInfos, mAdapter);
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        if (mAdapter != null) {
            mDataSetObserver.onChanged();
        }
    }

    public int getHeaderViewsCount() {
        return mHeaderViewInfos.size();
    }

    public int getFooterViewsCount() {
        return mFooterViewInfos.size();
    }

    public boolean isInside(ArrayList<FixedViewInfo> infos, View view) {
        for (FixedViewInfo info : infos) {
            for (View v = view; v != null && v != this; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v == info.view) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The view that has focus: Android's, or else the one the FocusManagerLayout draws.
     */
    public View peekFocusedView() {
        View focused = findFocus();
        return focused != null ? focused : peekFocusedViewFromFocusManagerLayout();
    }

    public boolean focusedInHeaderView() {
        View focused = peekFocusedView();
        return focused != null && isInside(mHeaderViewInfos, focused);
    }

    public boolean focusedInFooterView() {
        View focused = peekFocusedView();
        return focused != null && isInside(mFooterViewInfos, focused);
    }

    /**
     * The view that focus goes to from the focused one in direction, inside this list.
     */
    public View findNextFocusInHeaderOrFooterFromThis(int direction) {
        View focused = peekFocusedView();
        if (focused == null) {
            return null;
        }
        return android.view.FocusFinder.getInstance().findNextFocus(this, focused, direction);
    }

    /**
     * When the selection has just moved onto a header or footer position, focus goes to the
     * first view in it that takes focus, and the header or footer view is returned; otherwise
     * null.
     */
    public View handleNextFocusInHeaderOrFooterIfNeeded(int direction) {
        int position = mSelectedPosition;
        int footerStart = mItemCount - getFooterViewsCount();
        View container = null;
        if (position >= 0 && position < getHeaderViewsCount()) {
            container = mHeaderViewInfos.get(position).view;
        } else if (position >= footerStart && position < mItemCount && getFooterViewsCount() > 0) {
            container = mFooterViewInfos.get(position - footerStart).view;
        }
        if (container == null || container.getParent() != this) {
            mHeaderOrFooterFocused = null;
            return null;
        }
        ArrayList<View> focusables = new ArrayList<>();
        container.addFocusables(focusables, direction);
        if (focusables.isEmpty()) {
            mHeaderOrFooterFocused = null;
            return null;
        }
        View target = focusables.get(direction == View.FOCUS_UP ? focusables.size() - 1 : 0);
        target.requestFocus(direction);
        mHeaderOrFooterFocused = target;
        return container;
    }

    /**
     * True when focus is in a header or footer view and the key moves it to another view of
     * this list, which the list then does in handleFocusedInHeaderOrFooter.
     */
    public boolean preOnKeyDownInHeaderOrFooter(int keyCode, boolean isDown) {
        if (!focusedInHeaderView() && !focusedInFooterView()) {
            return false;
        }
        int direction = FocusUtils.keyCodeToDirection(keyCode);
        return direction != -1 && findNextFocusInHeaderOrFooterFromThis(direction) != null;
    }

    /**
     * Moves focus inside a header or footer view with the key; a move that leaves it for the
     * items is left to the list.
     */
    public boolean handleFocusedInHeaderOrFooter(int keyCode) {
        if (!focusedInHeaderView() && !focusedInFooterView()) {
            return false;
        }
        int direction = FocusUtils.keyCodeToDirection(keyCode);
        View next = direction == -1 ? null : findNextFocusInHeaderOrFooterFromThis(direction);
        if (next == null || (!isInside(mHeaderViewInfos, next) && !isInside(mFooterViewInfos, next))) {
            return false;
        }
        next.requestFocus(direction);
        mHeaderOrFooterFocused = next;
        return true;
    }

    // ------------------------------------------------------------------ selection

    public void setSelectedPositionInt(int position) {
        mSelectedPosition = position;
        mSelectedRowId = getItemIdAtPosition(position);
    }

    public void setNextSelectedPositionInt(int position) {
        mNextSelectedPosition = position;
        mNextSelectedRowId = getItemIdAtPosition(position);
        if (mNeedSync && position >= 0) {
            mSyncPosition = position;
            mSyncRowId = mNextSelectedRowId;
        }
    }

    /**
     * Selects position at the next layout.
     */
    public void setSelectionInt(int position) {
        setNextSelectedPositionInt(position);
        mLayoutMode = 2;
        requestLayout();
    }

    @Override
    public void setSelection(int position) {
        setSelectionInt(position);
    }

    /**
     * Tells the selection listener when the selection changed since it was last told.
     */
    public void checkSelectionChanged() {
        if (mSelectedPosition != mOldSelectedPosition || mSelectedRowId != mOldSelectedRowId) {
            fireOnSelected();
            mOldSelectedPosition = mSelectedPosition;
            mOldSelectedRowId = mSelectedRowId;
        }
    }

    /**
     * The list keeps the focusability that it was given, with or without items.
     */
    public void checkFocus() {
    }

    public int lookForSelectablePosition(int position, boolean lookDown) {
        return mAdapter == null || position < 0 || position >= mAdapter.getCount() ? INVALID_POSITION : position;
    }

    /**
     * The selection, within the items; 0 when there is none.
     */
    public int reconcileSelectedPosition() {
        int position = Math.max(0, mSelectedPosition);
        return Math.min(position, mItemCount - 1);
    }

    /**
     * With no selection, the first item in sight that can be selected becomes it; true when
     * that happened.
     */
    public boolean resurrectSelectionIfNeeded() {
        if (mSelectedPosition >= 0 || getChildCount() == 0 || mItemCount == 0) {
            return false;
        }
        int position = lookForSelectablePosition(mFirstPosition, true);
        if (position < 0) {
            return false;
        }
        setSelectedPositionInt(position);
        setNextSelectedPositionInt(position);
        checkSelectionChanged();
        return true;
    }

    /**
     * After the adapter's data changed, the selection stays at its position or the nearest one
     * that can be selected; with none, the list lays out from its start again.
     */
    public void handleDataChanged() {
        if (mItemCount > 0) {
            int position = reconcileSelectedPosition();
            int selectable = lookForSelectablePosition(position, true);
            if (selectable < 0) {
                selectable = lookForSelectablePosition(position, false);
            }
            if (selectable >= 0) {
                setNextSelectedPositionInt(selectable);
                return;
            }
        }
        mLayoutMode = mStackFromBottom ? 3 : 1;
        mSelectedPosition = INVALID_POSITION;
        mSelectedRowId = INVALID_ROW_ID;
        mNextSelectedPosition = INVALID_POSITION;
        mNextSelectedRowId = INVALID_ROW_ID;
        mNeedSync = false;
        checkSelectionChanged();
    }

    /**
     * OK on the selected item clicks it.
     */
    public void keyPressed() {
        if (!isEnabled() || mSelectedPosition < 0 || mAdapter == null) {
            return;
        }
        View selected = getChildAt(mSelectedPosition - mFirstPosition);
        if (selected != null) {
            performItemClick(selected, mSelectedPosition, mAdapter.getItemId(mSelectedPosition));
        }
    }

    /**
     * The list has no text filter, so no key goes to one.
     */
    public boolean sendToTextFilter(int keyCode, int count, KeyEvent event) {
        return false;
    }

    public boolean touchModeDrawsInPressedState() {
        return mTouchMode == 1 || mTouchMode == 2;
    }

    public boolean shouldShowSelector() {
        return (hasFocus() && !isInTouchMode()) || (touchModeDrawsInPressedState() && isPressed());
    }

    public void positionSelector(int position, View sel) {
        mSelectorRect.set(sel.getLeft(), sel.getTop(), sel.getRight(), sel.getBottom());
    }

    /**
     * The list shows no scroll indicator views; scroll bars wake by themselves.
     */
    public void updateScrollIndicators() {
    }

    // ------------------------------------------------------------------ focus

    public FocusManagerLayout peekFocusManagerLayout() {
        return FocusUtils.findFocusManagerLayout(this);
    }

    public View peekFocusedViewFromFocusManagerLayout() {
        FocusManagerLayout layout = peekFocusManagerLayout();
        return layout == null ? null : layout.getFocusedView();
    }

    /**
     * Moves the focus frame of the FocusManagerLayout onto the selected item, coming in with the
     * given key.
     */
    public void updateFocus(int keyCode) {
        FocusManagerLayout layout = peekFocusManagerLayout();
        View selected = getFocusedView();
        if (layout != null && selected != null) {
            layout.setFocusedView(selected, FocusUtils.keyCodeToDirection(keyCode));
        }
    }

    /**
     * The focus frame goes onto the focused item again after the next layout.
     */
    public void requestResetFocus() {
        mResetFocus = true;
    }

    public int getFocusDirection(int keyCode) {
        return FocusUtils.keyCodeToDirection(keyCode);
    }

    /**
     * The lengths kept free beside the focused item when it is scrolled into sight.
     */
    public int getPreviewTopLength() {
        return 0;
    }

    public int getPreviewBottomLength() {
        return 0;
    }

    public int getPreviewLeftLength() {
        return 0;
    }

    public int getPreviewRightLength() {
        return 0;
    }

    /**
     * With mIgnoreEdge on, the lengths used instead of the preview at the first and last rows;
     * -10000 means not set.
     */
    public int getIgnoreEdgeTopLength() {
        return mIgnoreEdgeTopLength;
    }

    public int getIgnoreEdgeBottomLength() {
        return mIgnoreEdgeBottomLength;
    }

    public int getIgnoreEdgeLeftLength() {
        return -10000;
    }

    public int getIgnoreEdgeRightLength() {
        return -10000;
    }

    public void setLastSelectedView(View v) {
        mLastSelectedView = v;
    }

    public View getLastSelectedView() {
        return mLastSelectedView;
    }

    public void setHasChildOverlappingRendering(boolean hasChildOverlappingRendering) {
        mHasChildOverlappingRendering = hasChildOverlappingRendering;
    }

    public void setSmoothScrollOneFrameDelta(int delta) {
        mSmoothScrollOneFrameDelta = delta;
    }

    public void setIgnoreEdgeTopLength(int ignoreEdgeTopLength) {
        mIgnoreEdgeTopLength = ignoreEdgeTopLength;
    }

    public void setIgnoreEdgeBottomLength(int ignoreEdgeBottomLength) {
        mIgnoreEdgeBottomLength = ignoreEdgeBottomLength;
    }

    /**
     * The view in item that takes the focus frame: the item itself when it takes focus, else the
     * first view in it that does.
     */
    public View getSelectedViewFocusChild(View item) {
        if (item == null || item.isFocusable()) {
            return item;
        }
        ArrayList<View> focusables = new ArrayList<>();
        item.addFocusables(focusables, FOCUS_DOWN);
        return focusables.isEmpty() ? item : focusables.get(0);
    }

    public void setOffsetPreViewLength(boolean offset) {
        mOffsetPreViewLength = offset;
        mOffsettedPreViewLength = offset;
    }

    /**
     * The squared distance between the facing edges' centres of two rects, for a move in
     * direction from source to dest.
     */
    public static int getDistance(Rect source, Rect dest, int direction) {
        int sX, sY, dX, dY;
        switch (direction) {
            case View.FOCUS_RIGHT:
                sX = source.right;
                sY = source.top + source.height() / 2;
                dX = dest.left;
                dY = dest.top + dest.height() / 2;
                break;
            case View.FOCUS_DOWN:
                sX = source.left + source.width() / 2;
                sY = source.bottom;
                dX = dest.left + dest.width() / 2;
                dY = dest.top;
                break;
            case View.FOCUS_LEFT:
                sX = source.left;
                sY = source.top + source.height() / 2;
                dX = dest.right;
                dY = dest.top + dest.height() / 2;
                break;
            case View.FOCUS_UP:
                sX = source.left + source.width() / 2;
                sY = source.top;
                dX = dest.left + dest.width() / 2;
                dY = dest.bottom;
                break;
            default:
                sX = source.left + source.width() / 2;
                sY = source.top + source.height() / 2;
                dX = dest.left + dest.width() / 2;
                dY = dest.top + dest.height() / 2;
                break;
        }
        int deltaX = dX - sX;
        int deltaY = dY - sY;
        return deltaY * deltaY + deltaX * deltaX;
    }

    // ------------------------------------------------------------------ layout

    @Override
    public void requestLayout() {
        if (!mBlockLayoutRequests) {
            super.requestLayout();
        }
    }

    /**
     * A change of the list's settings lays out its children again from the start.
     */
    public void requestLayoutIfNecessary() {
        if (getChildCount() > 0) {
            resetList();
            requestLayout();
            invalidate();
        }
    }

    /**
     * The list padding is the view's padding; a subclass measures itself after this.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mListPadding.set(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).forceLayout();
            }
        }
        layoutChildren();
    }

    /**
     * Places the children; the list that lays out rows does it.
     */
    public void layoutChildren() {
    }

    /**
     * Fills the room that scrolling left at the bottom (down) or at the top with rows.
     */
    public void fillGap(boolean down) {
    }

    /**
     * The position of the row at y, or INVALID_POSITION.
     */
    public int findMotionRow(int y) {
        return INVALID_POSITION;
    }

    /**
     * Puts the selection on a row in sight after a scroll that moved it out of sight.
     */
    public void correctSelectedPosition(boolean down) {
    }

    /**
     * Drops all children and the selection.
     */
    public void resetList() {
        removeAllViewsInLayout();
        mFirstPosition = 0;
        mDataChanged = false;
        mNeedSync = false;
        mOldSelectedPosition = INVALID_POSITION;
        mOldSelectedRowId = INVALID_ROW_ID;
        setSelectedPositionInt(INVALID_POSITION);
        setNextSelectedPositionInt(INVALID_POSITION);
        mSelectedTop = 0;
        mSelectorRect.setEmpty();
        invalidate();
    }

    /**
     * The view for position: the adapter's, made from a recycled view of its type where there
     * is one; isScrap[0] tells whether that recycled view came back.
     */
    public View obtainView(int position, boolean[] isScrap) {
        isScrap[0] = false;
        View scrapView = mRecycler.getScrapView(position, mAdapter.getItemViewType(position));
        View child = mAdapter.getView(position, scrapView, this);
        if (scrapView != null) {
            if (child != scrapView) {
                mRecycler.addScrapView(scrapView, position);
            } else {
                isScrap[0] = true;
            }
        }
        ViewGroup.LayoutParams vlp = child.getLayoutParams();
        AbsListLayoutParams lp;
        if (vlp == null) {
            lp = (AbsListLayoutParams) generateDefaultLayoutParams();
        } else if (!checkLayoutParams(vlp)) {
            lp = (AbsListLayoutParams) generateLayoutParams(vlp);
        } else {
            lp = (AbsListLayoutParams) vlp;
        }
        lp.viewType = mAdapter.getItemViewType(position);
        if (lp != vlp) {
            child.setLayoutParams(lp);
        }
        return child;
    }

    // ------------------------------------------------------------------ scrolling

    /**
     * Moves the children by incrementalDeltaY (down when positive): rows that leave the list go
     * to the recycler and fillGap fills the room left. True when the list could not move.
     */
    public boolean trackMotionScroll(int deltaY, int incrementalDeltaY) {
        int childCount = getChildCount();
        if (childCount == 0) {
            return true;
        }
        int firstTop = getChildAt(0).getTop();
        int lastBottom = getChildAt(childCount - 1).getBottom();
        int end = getHeight() - mListPadding.bottom;
        int spaceAbove = mListPadding.top - firstTop;
        int spaceBelow = lastBottom - end;
        int height = getHeight() - getPaddingBottom() - getPaddingTop();
        incrementalDeltaY = Math.max(-(height - 1), Math.min(height - 1, incrementalDeltaY));
        int firstPosition = mFirstPosition;
        boolean cannotScrollDown = firstPosition == 0 && firstTop >= mListPadding.top && incrementalDeltaY >= 0;
        boolean cannotScrollUp = firstPosition + childCount == mItemCount && lastBottom <= end && incrementalDeltaY <= 0;
        if (cannotScrollDown || cannotScrollUp) {
            return incrementalDeltaY != 0;
        }
        boolean down = incrementalDeltaY < 0;
        int headerViewsCount = getHeaderViewsCount();
        int footerViewsStart = mItemCount - getFooterViewsCount();
        int start = 0;
        int count = 0;
        if (down) {
            int top = -incrementalDeltaY + mListPadding.top;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child.getBottom() >= top) {
                    break;
                }
                count++;
                int position = firstPosition + i;
                if (position >= headerViewsCount && position < footerViewsStart) {
                    mRecycler.addScrapView(child, position);
                }
            }
        } else {
            int bottom = getHeight() - incrementalDeltaY - mListPadding.bottom;
            for (int i = childCount - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (child.getTop() <= bottom) {
                    break;
                }
                start = i;
                count++;
                int position = firstPosition + i;
                if (position >= headerViewsCount && position < footerViewsStart) {
                    mRecycler.addScrapView(child, position);
                }
            }
        }
        boolean blockLayoutRequests = mBlockLayoutRequests;
        mBlockLayoutRequests = true;
        if (count > 0) {
            detachViewsFromParent(start, count);
        }
        offsetChildrenTopAndBottom(incrementalDeltaY);
        if (down) {
            mFirstPosition += count;
        }
        int absIncrementalDeltaY = Math.abs(incrementalDeltaY);
        if (spaceAbove < absIncrementalDeltaY || spaceBelow < absIncrementalDeltaY) {
            fillGap(down);
        }
        mBlockLayoutRequests = blockLayoutRequests;
        invokeOnItemScrollListener();
        invalidate();
        return false;
    }

    /**
     * Scrolls the content by distance (up when positive), through the fling state.
     */
    public void smoothScrollBy(int distance, int duration) {
        reportScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
        trackMotionScroll(-distance, -distance);
        reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Scrolls the content by distance, up when positive; type is the kind of scroll that the
     * caller asks for, which here is always the one of smoothScrollBy.
     */
    public void smoothScrollByOffset(int distance, int duration, int type) {
        smoothScrollBy(distance, duration);
    }

    /**
     * Scrolls by offset items, forward when positive.
     */
    public void smoothScrollByOffset(int offset) {
        int index = (offset < 0 ? getFirstVisiblePosition() : getLastVisiblePosition()) + offset;
        smoothScrollToPosition(Math.max(0, Math.min(index, mItemCount - 1)));
    }

    /**
     * Scrolls position's item into sight; one that is not among the children is selected.
     */
    public void smoothScrollToPosition(int position) {
        View view = getViewForPosition(position);
        if (view == null) {
            setSelectionInt(position);
            return;
        }
        int top = mListPadding.top;
        int bottom = getHeight() - mListPadding.bottom;
        if (view.getTop() < top) {
            smoothScrollBy(view.getTop() - top, mScrollDuration);
        } else if (view.getBottom() > bottom) {
            smoothScrollBy(view.getBottom() - bottom, mScrollDuration);
        }
    }

    public final Runnable mSmoothScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mSmoothScrolling) {
                return;
            }
            View first = getChildAt(0);
            int step = mSmoothScrollOneFrameDelta > 0 ? mSmoothScrollOneFrameDelta : first == null ? 0 : first.getHeight();
            if (step == 0 || trackMotionScroll(mSmoothScrollUp ? step : -step, mSmoothScrollUp ? step : -step)) {
                stopSmoothScroll();
                return;
            }
            postOnAnimation(this);
        }
    };

    /**
     * Scrolls on row by row, towards the start when up, until stopSmoothScroll or the end.
     */
    public void startSmoothScroll(boolean up) {
        mSmoothScrollUp = up;
        if (!mSmoothScrolling) {
            mSmoothScrolling = true;
            reportScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
            postOnAnimation(mSmoothScrollRunnable);
        }
    }

    public void stopSmoothScroll() {
        if (mSmoothScrolling) {
            mSmoothScrolling = false;
            removeCallbacks(mSmoothScrollRunnable);
            reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    public boolean isSmoothScrolled() {
        return mSmoothScrolling;
    }

    // ------------------------------------------------------------------ recycler

    /**
     * Keeps the views of the list for reuse: the active views of the children before a layout,
     * by position, and the scrap views that went out of use, by view type. Header and footer
     * views (type -2) are not kept.
     */
    public class RecycleBin {
        public View[] mActiveViews = new View[0];
        public int mFirstActivePosition;
        public ArrayList<View>[] mScrapViews = newScrap(1);
        public int mViewTypeCount = 1;

        @SuppressWarnings("unchecked")
        public ArrayList<View>[] newScrap(int count) {
            ArrayList<View>[] scrap = new ArrayList[count];
            for (int i = 0; i < count; i++) {
                scrap[i] = new ArrayList<>();
            }
            return scrap;
        }

        public void setViewTypeCount(int viewTypeCount) {
            if (viewTypeCount < 1) {
                throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
            }
            mScrapViews = newScrap(viewTypeCount);
            mViewTypeCount = viewTypeCount;
        }

        public boolean shouldRecycleViewType(int viewType) {
            return viewType >= 0;
        }

        public void clear() {
            for (ArrayList<View> scrap : mScrapViews) {
                for (View view : scrap) {
                    removeDetachedView(view, false);
                }
                scrap.clear();
            }
            mActiveViews = new View[0];
        }

        public void fillActiveViews(int childCount, int firstActivePosition) {
            if (mActiveViews.length < childCount) {
                mActiveViews = new View[childCount];
            }
            mFirstActivePosition = firstActivePosition;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                AbsListLayoutParams lp = (AbsListLayoutParams) child.getLayoutParams();
                mActiveViews[i] = lp != null && lp.viewType != -2 ? child : null;
            }
        }

        public View getActiveView(int position) {
            int index = position - mFirstActivePosition;
            if (index >= 0 && index < mActiveViews.length) {
                View match = mActiveViews[index];
                mActiveViews[index] = null;
                return match;
            }
            return null;
        }

        /**
         * A view of viewType for position: the one that showed position, or else the last kept.
         */
        public View getScrapView(int position, int viewType) {
            if (viewType < 0 || viewType >= mViewTypeCount) {
                return null;
            }
            ArrayList<View> scrap = mScrapViews[viewType];
            for (int i = scrap.size() - 1; i >= 0; i--) {
                AbsListLayoutParams lp = (AbsListLayoutParams) scrap.get(i).getLayoutParams();
                if (lp != null && lp.scrappedFromPosition == position) {
                    return scrap.remove(i);
                }
            }
            return scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1);
        }

        public void addScrapView(View scrap, int position) {
            AbsListLayoutParams lp = (AbsListLayoutParams) scrap.getLayoutParams();
            if (lp == null) {
                return;
            }
            lp.scrappedFromPosition = position;
            int viewType = lp.viewType;
            if (!shouldRecycleViewType(viewType) || viewType >= mViewTypeCount) {
                return;
            }
            mScrapViews[viewType].add(scrap);
        }

        /**
         * The active views that the layout did not use again go to the scrap views.
         */
        public void scrapActiveViews() {
            for (int i = mActiveViews.length - 1; i >= 0; i--) {
                View victim = mActiveViews[i];
                if (victim != null) {
                    mActiveViews[i] = null;
                    addScrapView(victim, mFirstActivePosition + i);
                }
            }
        }

        /**
         * The views kept for positions first and second trade places, so that each shows the
         * other's position in the next layout (an item that moved keeps its view).
         */
        public void exchangeActiveViews(int first, int second, int viewType) {
            int a = first - mFirstActivePosition;
            int b = second - mFirstActivePosition;
            if (a >= 0 && b >= 0 && a < mActiveViews.length && b < mActiveViews.length) {
                View view = mActiveViews[a];
                mActiveViews[a] = mActiveViews[b];
                mActiveViews[b] = view;
            }
            if (viewType < 0 || viewType >= mViewTypeCount) {
                return;
            }
            for (View view : mScrapViews[viewType]) {
                AbsListLayoutParams lp = (AbsListLayoutParams) view.getLayoutParams();
                if (lp.scrappedFromPosition == first) {
                    lp.scrappedFromPosition = second;
                } else if (lp.scrappedFromPosition == second) {
                    lp.scrappedFromPosition = first;
                }
            }
        }
    }

    public void setIgnoreEdge(boolean ignoreEdge) {
        mIgnoreEdge = ignoreEdge;
    }

    public void setDisableParentFocusSearch(boolean disable) {
        mDisableParentFocusSearch = disable;
    }

    /** Insets of the drawing clip from the view's edges (negative ones reach outside); null: no clip. */
    public Rect mClipPaddingRect;

    public void setClipPaddingRect(Rect clipPaddingRect) {
        mClipPaddingRect = clipPaddingRect;
    }

    @Override
    protected void dispatchDraw(android.graphics.Canvas canvas) {
        if (mClipPaddingRect == null) {
            super.dispatchDraw(canvas);
            return;
        }
        int savedCount = canvas.save();
        int sx = getScrollX();
        int sy = getScrollY();
        canvas.clipRect(sx + mClipPaddingRect.left, sy + mClipPaddingRect.top,
                sx + getRight() - getLeft() - mClipPaddingRect.right,
                sy + getBottom() - getTop() - mClipPaddingRect.bottom);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(savedCount);
    }
}
