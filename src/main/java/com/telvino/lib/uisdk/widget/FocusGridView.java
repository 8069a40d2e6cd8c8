/*
 * A vertically scrolling grid for D-pad navigation. It lays adapter items out in rows of
 * mNumColumns cells, and each header and footer view takes a full row of its own. A direction key
 * goes through onKeyDown, then preOnKeyDown, where canHandleEvent decides whether the grid keeps
 * the key and addViewIfNeeded builds the row focus is about to enter; it then goes through
 * commonKey to arrowScroll, where amountToScroll moves the selection and measures the smooth
 * scroll that keeps the selected row inside the preview margins. layoutChildren picks a fill
 * strategy by mLayoutMode, and every strategy places views through makeRow or
 * makeHeaderOrFooterView, then makeAndAddView and setupChild, with mReferenceView carrying the
 * last placed view from one step to the next. While focus is inside the grid, the shared
 * FocusFinder runs with the DISTANCE rule, and its previous rule is restored when focus leaves.
 */
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.GridLayoutAnimationController;
import android.widget.Checkable;
import android.widget.ListAdapter;

import com.telvino.lib.uisdk.focus.FocusFinder;

import ui.layout.util.DrawableDefaults;
import ui.layout.util.FocusUtils;

import java.util.ArrayList;

public class FocusGridView extends AbsListView {

    /**
     * When mRequestedNumColumns holds this value, determineColumns fits as many columns of
     * mRequestedColumnWidth into the available width as it can, or uses 2 columns if no column
     * width was requested.
     */
    public static final int AUTO_FIT = -1;
    public static final int MIN_SCROLL_PREVIEW_PIXELS = 0;
    /**
     * Values for mStretchMode, read by determineColumns: NO_STRETCH keeps the requested width and
     * spacing; the other modes hand the leftover width to the columns, to the gaps between
     * columns, or to the gaps including both outer edges.
     */
    public static final int NO_STRETCH = 0;
    public static final int STRETCH_SPACING = 1;
    public static final int STRETCH_COLUMN_WIDTH = 2;
    public static final int STRETCH_SPACING_UNIFORM = 3;

    /**
     * Last child placed by makeRow or makeHeaderOrFooterView. fillDown, fillUp and the fill
     * helpers read its top or bottom to decide where the next row goes, so it must be refreshed by
     * each row build before it is read.
     */
    public View mReferenceView = null;
    /**
     * A view from the most recently built row that held the selection. moveSelection places the
     * new selected row against this view's top or bottom; when it is null, that row is placed at y
     * 0.
     */
    public View mReferenceViewInSelectedRow = null;

    /**
     * Column count actually in use. It is -1 until determineColumns first runs in onMeasure, and
     * at least 1 afterwards.
     */
    public int mNumColumns = AUTO_FIT;

    /**
     * Effective horizontal gap after stretching, written by determineColumns and read by makeRow
     * and makeHeaderOrFooterView.
     */
    public int mHorizontalSpacing = 0;

    /**
     * Spacing asked for through setHorizontalSpacing; determineColumns turns it into
     * mHorizontalSpacing.
     */
    public int mRequestedHorizontalSpacing;
    /**
     * Gap between consecutive rows. The fill, scroll and correction code adds or subtracts it
     * between every two rows.
     */
    public int mVerticalSpacing = 0;

    /**
     * When zero or more, this gap replaces mVerticalSpacing between the last header and the first
     * grid row (see makeRow and makeHeaderOrFooterView); -1 leaves the normal spacing in place.
     */
    public int mHeaderViewVerticalSpacing = -1;
    public int mStretchMode = STRETCH_COLUMN_WIDTH;
    public int mColumnWidth;
    public int mRequestedColumnWidth;
    public int mRequestedNumColumns;
    /**
     * Horizontal alignment of each child inside its column cell, applied in setupChild.
     */
    public int mGravity = Gravity.START;
    /**
     * Scratch rect reused by onFocusChanged so no rect is allocated on each focus change.
     */
    public final Rect mTempRect = new Rect();

    /**
     * Key repeat count above which a held direction key counts as a long press. onLayout sets it
     * to the number of visible rows.
     */
    public int mLongPressDelta = 0;
    /**
     * FocusFinder rule saved while focus is inside the grid; null means nothing is saved. It is
     * restored by onChildFocused on focus loss, by preOnKeyDown when the grid gives up a key, and
     * by recoverFocusFinderRule.
     */
    public FocusFinder.FocusRule mFocusRule;
    /**
     * Pre-focus-first flag of FocusFinder, saved and restored together with mFocusRule.
     */
    public boolean mPrefocusRule;
    /**
     * Asks the next layoutChildren to swap the recycler's active views at mFocusPosition and
     * mTargetPosition. layoutChildren clears it after the swap, so each request applies once.
     */
    public boolean mIsExchange = false;
    public int mFocusPosition;
    public int mTargetPosition;
    /**
     * Selection before the most recent change, recorded in checkSelectionChanged.
     * getChildDrawingOrder uses it to draw the old and the new selected child last; -1 means there
     * is none.
     */
    public int mLastSelectedPosition = -1;
    /**
     * Margins in pixels kept between the selected row and the top or bottom of the list when
     * scrolling; the getters treat negative values as 0.
     */
    public int mPreviewTopLength = 0;
    public int mPreviewBottomLength = 0;
    /**
     * -10000 marks these as unset. Their getters return -10000 for anything at or below that
     * value, and every caller compares against -10000 before using them.
     */
    public int mIgnoreEdgeTopLength = -10000;
    public int mIgnoreEdgeBottomLength = -10000;
    /**
     * When positive, these replace the normal preview lengths while a header or footer is the
     * scroll target.
     */
    public int mHeaderOrFooterPreviewTopLength = 0;
    public int mHeaderOrFooterPreviewBottomLength = 0;

    /**
     * Gates the header spacing correction that makeRow applies to the first grid row below the
     * headers.
     */
    public boolean mNeedCorrectHeadSpacing = true;

    /**
     * When set, canHandleEvent keeps UP or DOWN keys inside the grid even at its first or last
     * row, so the key is not handed to a parent focus search.
     */
    public boolean mDisableParentFocusSearchUp = false;
    public boolean mDisableParentFocusSearchDown = false;

    public FocusGridView(Context context) {
        this(context, null);
    }

    public FocusGridView(Context context, AttributeSet attrs) {
        // Passing -1 as defStyle sends both shorter constructors into the three-argument one.
        this(context, attrs, -1);
    }

    public FocusGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**在move_focus时需要根据是否view存在来决定是否添加view，首先调用的是该方法，然后将调用makerow来设置view填充数据*/
    private void addViewIfNeeded(int direction) {
        // Inner edges of the list in its own coordinates; rows are added until the last child
        // reaches bottom (down) or the first child reaches top (up).
        int bottom = getHeight() - mListPadding.bottom;
        int top = mListPadding.top;
        int childCount = getChildCount();
        View topChild = getChildAt(childCount - 1);

        int topChildIndex;
        // Down: rows are appended below the last child while it ends above the bottom edge, or
        // while the selection sits on the last attached child, until the last adapter item is
        // attached. The row focus moves into therefore exists before the key is handled.
        if (direction == FOCUS_DOWN) {
            topChildIndex = mFirstPosition + childCount - 1;
            topChild = getChildAt(childCount - 1);
            while (topChild != null && (topChild.getBottom() < bottom || mSelectedPosition == topChildIndex)
                    && topChildIndex < mItemCount - 1) {
                topChildIndex++;
                // The new row starts at the position after the last attached one, and its top is
                // the last child's bottom plus the row gap.
                makeRow(topChildIndex, topChild.getBottom() + mVerticalSpacing, true);

                // The count and last child are read again after each row, because makeRow changes
                // both; with no children left, nothing can anchor the next row.
                childCount = getChildCount();
                if (childCount == 0) return;
                topChild = getChildAt(childCount - 1);
                topChildIndex = mFirstPosition + childCount - 1;
            }
        } else if (direction == FOCUS_UP) {
            // Up: when position 0 is already attached there is nothing to prepend.
            if (mFirstPosition == 0) return;

            topChild = getChildAt(0);
            while (topChild != null && (topChild.getTop() > top || mFirstPosition == mItemCount - 1)) {
                // The row above normally starts numColumns earlier. When the first child is the
                // first grid item after the headers, the item before it is the last header, one
                // position back. Example: 2 headers, 3 columns, mFirstPosition 2 gives
                // startPosition 1.
                int startPosition = mFirstPosition - getNumColumns();
                if (mFirstPosition == getHeaderViewsCount()) {
                    startPosition = mFirstPosition - 1;
                }
                if (startPosition < 0) return;
                // Header positions are single full-width views, so mFirstPosition moves back by
                // one instead of a whole row.
                if (startPosition < getHeaderViewsCount()) {
                    int top2 = topChild.getTop() - mVerticalSpacing;
                    makeHeaderOrFooterView(startPosition, top2, false);

                    topChild = getChildAt(0);
                    // The row builders do not move mFirstPosition themselves here, so it is
                    // adjusted by hand to match the children just prepended.
                    mFirstPosition--;
                } else {
                    makeRow(startPosition, topChild.getTop() - mVerticalSpacing, false);

                    topChild = getChildAt(0);
                    mFirstPosition -= getNumColumns();
                }

            }
        }
    }

    /**
     * Builds rows toward selectedPosition until it has an attached child, so amountToScroll can
     * read its bounds. It does nothing when the position is out of range or already attached.
     */
    private void addViewsToSelectedPositionIfNeeded(int direction, int selectedPosition) {
        if (selectedPosition < 0 || selectedPosition > mItemCount - 1
                || getChildAt(selectedPosition - mFirstPosition) != null) return;
        int childCount = getChildCount();
        View topChild = getChildAt(childCount - 1);

        int topChildIndex;
        if (direction == FOCUS_DOWN) {
            topChildIndex = mFirstPosition + childCount - 1;
            // Rows are appended until the last attached position reaches the target. Example: 3
            // columns, children 0..8 attached, target 10: one pass adds 9..11 and the loop ends.
            while (selectedPosition > topChildIndex) {
                topChildIndex++;
                // Stops at the last adapter item, so a target past the end never loops.
                if (topChildIndex > mItemCount - 1) return;
                makeRow(topChildIndex, topChild.getBottom() + mVerticalSpacing, true);
                childCount = getChildCount();
                if (childCount == 0) return;
                topChild = getChildAt(childCount - 1);
                topChildIndex = mFirstPosition + childCount - 1;
            }
        } else if (direction == FOCUS_UP) {
            // Rows (or single headers) are prepended until mFirstPosition is at or before the
            // target, using the same header-aware step as addViewIfNeeded.
            while (selectedPosition < mFirstPosition) {
                topChild = getChildAt(0);
                int startPosition = mFirstPosition - getNumColumns();
                if (mFirstPosition == getHeaderViewsCount()) {
                    startPosition = mFirstPosition - 1;
                }
                if (startPosition < 0) return;
                if (startPosition < getHeaderViewsCount()) {
                    int top2 = topChild.getTop() - mVerticalSpacing;
                    makeHeaderOrFooterView(startPosition, top2, false);
                    mFirstPosition--;
                } else {
                    makeRow(startPosition, topChild.getTop() - mVerticalSpacing, false);
                    mFirstPosition -= getNumColumns();
                }
            }
        }
    }

    /**
     * Pulls the children up when the given row's bottom passes the bottom limit. The shift is the
     * smaller of the overshoot and the room above the top limit, so the row is never pushed past
     * the top. Example: row 500..700, limits 100 and 650: spaceAbove 400, spaceBelow 50, so
     * everything moves up 50.
     */
    private void adjustForBottomFadingEdge(View childInSelectedRow, int topSelectionPixel, int bottomSelectionPixel) {
        if(childInSelectedRow.getBottom() > bottomSelectionPixel) {
            int spaceAbove = childInSelectedRow.getTop() - topSelectionPixel;
            int spaceBelow = childInSelectedRow.getBottom() - bottomSelectionPixel;
            int offset = Math.min(spaceAbove, spaceBelow);
            offsetChildrenTopAndBottom(-offset);
        }
    }

    /**
     * Mirror of the bottom case: when the row's top is above the top limit, children move down by
     * the smaller of the overshoot and the room left below the bottom limit.
     */
    private void adjustForTopFadingEdge(View childInSelectedRow, int topSelectionPixel, int bottomSelectionPixel) {
        if(childInSelectedRow.getTop() < topSelectionPixel) {
            int spaceAbove = topSelectionPixel - childInSelectedRow.getTop();
            int spaceBelow = bottomSelectionPixel - childInSelectedRow.getBottom();
            int offset = Math.min(spaceAbove, spaceBelow);
            offsetChildrenTopAndBottom(offset);
        }
    }

    /**
     * Closes a gap at the leading edge after a fill. Top-down, the first child's top is pulled up
     * to the top padding, leaving one row gap when position 0 is not attached; bottom-up, the last
     * child is moved down to the bottom padding. delta is clamped so only that one direction is
     * applied. Example: padding 10, first top 40 at position 0: delta 30, shift up 30.
     */
    private void adjustViewsUpOrDown() {
        int delta = 0;

        if(getChildCount() > 0) {
            if(mStackFromBottom) {
                int childCount = getChildCount();
                delta = getChildAt(childCount - 1).getBottom() - (getHeight() - mListPadding.bottom);
                if(mFirstPosition + childCount < mItemCount) {
                    delta += mVerticalSpacing;
                }

                if(delta > 0) {
                    delta = 0;
                }
            } else {
                delta = getChildAt(0).getTop() - mListPadding.top;
                if(mFirstPosition != 0) {
                    delta -= mVerticalSpacing;
                }

                if(delta < 0) {
                    delta = 0;
                }
            }

            if(delta != 0) {
                offsetChildrenTopAndBottom(-delta);
            }
        }
    }

    /**
     * Moves the selection one step up or down and returns how far to scroll in pixels so the new
     * row meets the preview margin. The result is negative for up, positive for down, and 0 when
     * no scroll is needed, when there is no selected view, or for any other direction.
     */
    private int amountToScroll(int direction) {
        int selectedPosition = mSelectedPosition;
        int numColumns = mNumColumns;
        int listTop = mListPadding.top;
        // Bottom edge in local coordinates: the view height less bottom padding.
        int listBottom = getBottom() - getTop() - mListPadding.bottom;
        int indexToCheckForScroll = 0;
        int heightToCheckForScroll = 0;
        int amountToScroll = 0;
        View selectedView = getSelectedView();
        if (selectedView == null) return 0;
        switch (direction) {
            case FOCUS_UP:
                // The selection changes before the distance is known, so callers must not call
                // this just to query a distance.
                int numberNextSelectedPosition = getNextSelectedPosition(selectedPosition, numColumns, direction);
                View nextView = getChildAt(numberNextSelectedPosition - mFirstPosition);
                setSelectedPositionInt(numberNextSelectedPosition);
                setNextSelectedPositionInt(numberNextSelectedPosition);

                if (nextView == null) {
                    addViewsToSelectedPositionIfNeeded(direction, numberNextSelectedPosition);
                    nextView = getChildAt(numberNextSelectedPosition - mFirstPosition);
                }

                // The top limit grows by the ignore-edge top length when that mode is on, there
                // are no headers and the target is in the first row; otherwise by the preview top
                // length. Example: padding 10 and preview 50 give listTop 60.
                listTop += mIgnoreEdge && getIgnoreEdgeTopLength() != -10000 && getHeaderViewsCount() == 0
                        && numberNextSelectedPosition / mNumColumns == 0
                        ? getIgnoreEdgeTopLength() : getPreviewTopLength();

                // keep a single unselectable header above the first row visible
                if (!mAreAllItemsSelectable && getHeaderViewsCount() == 1
                        && (mSelectedPosition - getHeaderViewsCount()) / mNumColumns == 0
                        && !mHeaderViewInfos.get(0).isSelectable) {
                    // Adds the header's height to the limit so that scrolling to the first row
                    // also keeps the header in view.
                    listTop += mHeaderViewInfos.get(0).view.getHeight();
                }

                // When focus moves into a header or footer, the distance is taken from that view's
                // rect in grid coordinates instead, and the method returns at once.
                View nextContainerViewInHeaderOrFooter = handleNextFocusInHeaderOrFooterIfNeeded(direction);
                if (nextContainerViewInHeaderOrFooter != null) {
                    Rect rect = new Rect();
                    nextContainerViewInHeaderOrFooter.getDrawingRect(rect);
                    try {
                        offsetDescendantRectToMyCoords(nextContainerViewInHeaderOrFooter, rect);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A positive header/footer preview length replaces the normal one. Example:
                    // listTop 60 with preview 50 and header preview 80 becomes 90.
                    if (getHeaderOrFooterPreviewTopLength() > 0)
                        listTop = listTop - getPreviewTopLength() + getHeaderOrFooterPreviewTopLength();
                    if (rect.top < listTop) {
                        amountToScroll = rect.top - listTop;
                    }
                    return amountToScroll;
                }

                if (nextView != null) {
                    // The new row lies partly above the limit: the difference is negative.
                    if (nextView.getTop() < listTop) {
                        amountToScroll = nextView.getTop() - listTop;
                    }
                } else {
                    // The target is still not attached: the result adds one row height (or the
                    // target header's height) plus the row gap to the amount the selected view
                    // already sits above the limit, and is then negated so the scroll goes up.
                    if (selectedView.getTop() < listTop) {
                        amountToScroll = listTop - selectedView.getTop();
                    }
                    indexToCheckForScroll = getChildCount() - 1;
                    if (numberNextSelectedPosition < getHeaderViewsCount()) {
                        heightToCheckForScroll = mHeaderViewInfos.get(numberNextSelectedPosition).view.getHeight();
                    } else {
                        heightToCheckForScroll = getChildAt(indexToCheckForScroll).getHeight();
                    }
                    heightToCheckForScroll += mVerticalSpacing;
                    amountToScroll = -(heightToCheckForScroll + amountToScroll);
                }

                break;
            case FOCUS_DOWN:
                final int numberNextSelectedPosition2 = getNextSelectedPosition(selectedPosition, numColumns, direction);
                View nextView2 = getChildAt(numberNextSelectedPosition2 - mFirstPosition);
                setSelectedPositionInt(numberNextSelectedPosition2);
                setNextSelectedPositionInt(numberNextSelectedPosition2);

                // In the last row (fewer than numColumns items from the end), with no footers and
                // ignore-edge on, the ignore-edge bottom length is kept clear; otherwise the
                // preview bottom length. Example: height 1000, padding 0, preview 80 gives
                // listBottom 920.
                if (mIgnoreEdge && getIgnoreEdgeBottomLength() != -10000 && getFooterViewsCount() == 0 && (mItemCount - 1 - numberNextSelectedPosition2) < mNumColumns) {
                    listBottom -= getIgnoreEdgeBottomLength();
                } else {
                    listBottom -= getPreviewBottomLength();
                }

                if (nextView2 == null) {
                    addViewsToSelectedPositionIfNeeded(direction, numberNextSelectedPosition2);
                    nextView2 = getChildAt(numberNextSelectedPosition2 - mFirstPosition);
                }
                View nextContainerViewInHeaderOrFooter2 = handleNextFocusInHeaderOrFooterIfNeeded(direction);
                if (nextContainerViewInHeaderOrFooter2 != null) {

                    Rect rect = new Rect();
                    nextContainerViewInHeaderOrFooter2.getDrawingRect(rect);
                    try {
                        offsetDescendantRectToMyCoords(nextContainerViewInHeaderOrFooter2, rect);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A positive footer preview length replaces the normal bottom margin for
                    // header or footer targets.
                    if (getHeaderOrFooterPreviewBottomLength() > 0)
                        listBottom = listBottom + getPreviewBottomLength() - getHeaderOrFooterPreviewBottomLength();
                    // Only a positive overshoot returns here.
                    if (rect.bottom > listBottom) {
                        amountToScroll = rect.bottom - listBottom;
                        return amountToScroll;
                    }
                    // otherwise check the next grid item against the adjusted edge
                }
                if (nextView2 != null) {
                    // The new row ends below the limit: the difference is positive.
                    if (nextView2.getBottom() > listBottom) {
                        amountToScroll = nextView2.getBottom() - listBottom;
                    }
                } else {
                    // The target is not attached: one row height (from the first child) plus the
                    // gap is added to the selected view's overshoot.
                    if (selectedView.getBottom() > listBottom) {
                        amountToScroll = selectedView.getBottom() - listBottom;
                    }
                    indexToCheckForScroll = 0;
                    amountToScroll += (getChildAt(indexToCheckForScroll).getHeight() + mVerticalSpacing);
                }
                break;
        }
        return amountToScroll;
    }

    /**
     * Decides whether the grid consumes a key (true) or lets focus search leave it (false). Keys
     * other than the four D-pad directions always return true. For directions, header/footer
     * handling and the disable flags are checked first, then the selected row's bounds. LEFT and
     * RIGHT stay inside while not at the row's first or last cell; UP stays inside unless at the
     * first row; DOWN stays inside unless the row holds the last item.
     */
    private boolean canHandleEvent(KeyEvent event, boolean isDown) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (preOnKeyDownInHeaderOrFooter(event.getKeyCode(), isDown)) return true;
                if (mDisableParentFocusSearch) return true;
                if (mDisableParentFocusSearchUp) return true;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (preOnKeyDownInHeaderOrFooter(event.getKeyCode(), isDown)) return true;
                if (mDisableParentFocusSearch) return true;
                if (mDisableParentFocusSearchDown) return true;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                //add header or footer check
                if (preOnKeyDownInHeaderOrFooter(event.getKeyCode(), isDown)) return true;
                break;
            default:
                return true;
        }
        int selectedPosition = mSelectedPosition;
        int numColumns = mNumColumns;
        int edgeRow = 0;
        int postRow = 0;
        int headerViewsCount = getHeaderViewsCount();
        // edgeRow and postRow are the first and last positions of the selected row, and a header
        // is a row of one. Example: 1 header, 3 columns, selection 5: edgeRow (4/3)*3+1 = 4,
        // postRow 6.
        if (!mStackFromBottom) {
            if (selectedPosition < headerViewsCount) {
                edgeRow = postRow = selectedPosition;
            } else {
                edgeRow = (selectedPosition - headerViewsCount) / numColumns * numColumns + headerViewsCount;
                postRow = edgeRow + numColumns - 1;
                postRow = Math.min(postRow, mItemCount - 1);
            }
        } else {
            // Bottom-up rows are aligned from the last item. Example: 10 items, 3 columns,
            // selection 2: inverted 7, postRow 9-6 = 3, edgeRow 1.
            int invertedSelection = mItemCount - 1 - selectedPosition;
            postRow = mItemCount - 1 - (invertedSelection / numColumns) * numColumns;
            edgeRow = Math.max(0, postRow - numColumns + 1);
        }

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (selectedPosition > edgeRow) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (selectedPosition < postRow) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // On the first grid row below the headers, UP stays inside only if the last header
                // has something focusable; otherwise false is returned, even when the disable
                // flags are set.
                if (headerViewsCount > 0 && edgeRow == headerViewsCount) {
                    View headerView = mHeaderViewInfos.get(headerViewsCount - 1).view;
                    ArrayList<View> children = new ArrayList<View>();
                    if (headerView != null) {
                        headerView.addFocusables(children, View.FOCUS_UP);
                        if (children.size() > 0) {
                            return true;
                        }
                    }
                    break;
                }
                if (edgeRow > 0 || mDisableParentFocusSearch || mDisableParentFocusSearchUp) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (postRow < (mItemCount - 1) || mDisableParentFocusSearch || mDisableParentFocusSearchDown) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Clears the recycled marker on each header or footer so that setupChild adds these views
     * again with addViewInLayout instead of reattaching them. resetList calls it for both lists.
     */
    private void clearRecycledState(ArrayList<AbsListView.FixedViewInfo> infos) {
        if (infos != null) {
            final int count = infos.size();

            for (int i = 0; i < count; i++) {
                final View child = infos.get(i).view;
                final AbsListView.AbsListLayoutParams params = (AbsListView.AbsListLayoutParams) child.getLayoutParams();

                if (params != null) {
                    params.recycledHeaderFooter = false;
                }
            }
        }
    }

    /**
     * Maps a key event to a grid movement for down and repeat actions. Unhandled keys go to the
     * text filter, and after that to the base class handler for the action. When the adapter data
     * changed, children are laid out first so positions match the adapter. In every case
     * resurrectSelectionIfNeeded is tried first, and if it restores a selection the movement is
     * skipped for this key. Returns false with no adapter.
     */
    private boolean commonKey(int keyCode, int count, KeyEvent event) {
        if (mAdapter == null) return false;
        if (mDataChanged) {
            layoutChildren();
        }
        boolean handled = false;
        int action = event.getAction();

        boolean canDo = false;
        if (action != KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (event.hasNoModifiers()) {
                        canDo = resurrectSelectionIfNeeded() || arrowScroll(FOCUS_LEFT, false);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (event.hasNoModifiers()) {
                        canDo = resurrectSelectionIfNeeded() || arrowScroll(FOCUS_RIGHT, false);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (event.hasNoModifiers()) {
                        canDo = resurrectSelectionIfNeeded() || arrowScroll(FOCUS_UP, false);
                    } else if (event.hasModifiers(KeyEvent.META_ALT_ON)) {
                        canDo = resurrectSelectionIfNeeded() || fullScroll(FOCUS_UP);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (event.hasNoModifiers()) {
                        canDo = resurrectSelectionIfNeeded() || arrowScroll(FOCUS_DOWN, false);
                    } else if (event.hasModifiers(KeyEvent.META_ALT_ON)) {
                        canDo = resurrectSelectionIfNeeded() || fullScroll(FOCUS_DOWN);
                    }
                    break;
                case KeyEvent.KEYCODE_PAGE_UP:
                    if (event.hasNoModifiers()) {
                        canDo = resurrectSelectionIfNeeded() || pageScroll(FOCUS_UP);
                    } else if (event.hasModifiers(KeyEvent.META_ALT_ON)) {
                        canDo = resurrectSelectionIfNeeded() || fullScroll(FOCUS_UP);
                    }
                    break;
                case KeyEvent.KEYCODE_PAGE_DOWN:
                    if (event.hasNoModifiers()) {
                        canDo = resurrectSelectionIfNeeded() || pageScroll(FOCUS_DOWN);
                    } else if (event.hasModifiers(KeyEvent.META_ALT_ON)) {
                        canDo = resurrectSelectionIfNeeded() || fullScroll(FOCUS_DOWN);
                    }
                    break;
                case KeyEvent.KEYCODE_MOVE_HOME:
                    if (event.hasNoModifiers()) {
                        canDo = resurrectSelectionIfNeeded() || fullScroll(FOCUS_UP);
                    }
                    break;
                case KeyEvent.KEYCODE_MOVE_END:
                    if (event.hasNoModifiers()) {
                        canDo = resurrectSelectionIfNeeded() || fullScroll(FOCUS_DOWN);
                    }
                    break;
                case KeyEvent.KEYCODE_SPACE:
                    // SPACE pages down, or up with SHIFT, only while no popup is showing.
                    if (mPopup == null || !mPopup.isShowing()) {
                        if (event.hasNoModifiers()) {
                            canDo = resurrectSelectionIfNeeded() || pageScroll(FOCUS_DOWN);
                        } else if (event.hasModifiers(KeyEvent.META_SHIFT_ON)) {
                            canDo = resurrectSelectionIfNeeded() || pageScroll(FOCUS_UP);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (event.hasNoModifiers()) {
                        canDo = resurrectSelectionIfNeeded();
                        // Click fires only on the first press (repeat count 0) and only when there
                        // are children, so holding the key does not click over and over.
                        if (!canDo && event.getRepeatCount() == 0 && getChildCount() > 0) {
                            keyPressed();
                            canDo = true;
                        }
                    }
                    break;
            }
        }

        if (canDo) {
            handled = true;
        } else if (sendToTextFilter(keyCode, count, event)) {
            handled = true;
        } else {
            // Key-up events never set canDo, so they always reach this fallback.
            switch (action) {
                case KeyEvent.ACTION_UP:
                    handled = super.onKeyUp(keyCode, event);
                    break;
                case KeyEvent.ACTION_DOWN:
                    handled = super.onKeyDown(keyCode, event);
                    break;
                case KeyEvent.ACTION_MULTIPLE:
                    handled = super.onKeyMultiple(keyCode, count, event);
                    break;
            }
        }
        return handled;
    }

    /**
     * Used after filling upward: when position 0 is attached and its top leaves more room than the
     * allowed top margin, children move up to close the gap, and new rows are then filled below.
     * The allowed margin is the ignore-edge top length if set, else the preview top length, but
     * only when mIgnoreEdge is on; otherwise it is 0.
     */
    private void correctTooLow(int numColumns, int flowDown, int childCount) {
        if (mIgnoreEdgeNoChecked) return;
        if (mFirstPosition == 0 && childCount > 0) {
            final int firstTop = getChildAt(0).getTop();
            final int listTop = mListPadding.top + 0;
            final int listBottom = getBottom() - getTop() - mListPadding.bottom;
            int bottomPreviewLength = mIgnoreEdge
                    ? getIgnoreEdgeTopLength() != -10000 ? getIgnoreEdgeTopLength() : getPreviewTopLength() : 0;
            int overScrollTop = firstTop - listTop - bottomPreviewLength;
            final View lastChild = getChildAt(childCount - 1);
            final int lastBottom = lastChild.getBottom();
            final int lastVisPosition = mFirstPosition + childCount - 1;

            if (overScrollTop > 0) {
                // The shift happens only if content exists below: either items are not yet
                // attached, or the last child extends past the bottom.
                if (lastVisPosition < mItemCount - 1 || lastBottom > listBottom) {

                    // With the last item attached, the shift is capped at its overshoot so the
                    // last row does not rise off the bottom. Example: gap 50, last bottom 1030,
                    // list bottom 1000: shift up 30.
                    if (lastVisPosition == mItemCount - 1) {
                        int bottomOverScroll = lastBottom - listBottom;
                        overScrollTop = Math.min(overScrollTop, bottomOverScroll);
                    }
                    offsetChildrenTopAndBottom(-overScrollTop);

                    if (lastVisPosition < mItemCount - 1) {
                        int gap = lastChild.getBottom() + flowDown;
                        // Top-down rows start at the next position; bottom-up rows are addressed
                        // by their last position, so the start is numColumns ahead.
                        int fillDownStartPosition = lastVisPosition + (!mStackFromBottom ? 1 : numColumns);
                        fillDown(fillDownStartPosition, gap);
                        adjustViewsUpOrDown();
                    }
                }

            }
        }
    }

    /**
     * Computes mNumColumns, mColumnWidth and mHorizontalSpacing from the width inside the padding.
     * It returns true when the requested columns and gaps do not fit, and onMeasure then sets
     * MEASURED_STATE_TOO_SMALL. In NO_STRETCH mode the leftover is not computed, so it returns
     * false.
     */
    private boolean determineColumns(int availableSpace) {
        int requestedHorizontalSpacing = mRequestedHorizontalSpacing;
        int stretchMode = mStretchMode;
        int requestedColumnWidth = mRequestedColumnWidth;
        int numColumns;
        boolean didNotInitiallyFit = false;

        if (mRequestedNumColumns == AUTO_FIT) {
            if (requestedColumnWidth > 0) {
                // Example: available 1000, column width 200, spacing 20: (1000+20)/(200+20) = 4
                // columns.
                numColumns =
                        (availableSpace + requestedHorizontalSpacing)
                                / (requestedColumnWidth + requestedHorizontalSpacing);
            } else {
                numColumns = 2;
            }
        } else {
            numColumns = mRequestedNumColumns;
        }
        if (numColumns <= 0) {
            numColumns = 1;
        }
        mNumColumns = numColumns;
        if (stretchMode == NO_STRETCH) {
            mColumnWidth = requestedColumnWidth;
            mHorizontalSpacing = requestedHorizontalSpacing;
        } else {
            // Continuing the example, leftover = 1000 - 4*200 - 3*20 = 140; it is negative when
            // the columns overflow.
            int spaceLeftOver = availableSpace - (numColumns * requestedColumnWidth)
                    - ((numColumns - 1) * requestedHorizontalSpacing);
            if (spaceLeftOver < 0) {
                didNotInitiallyFit = true;
            }
            switch (stretchMode) {
                case STRETCH_COLUMN_WIDTH:
                    // Each column grows by an equal share, here 200 + 140/4 = 235; the integer
                    // remainder is left unused.
                    mColumnWidth = requestedColumnWidth + spaceLeftOver / numColumns;
                    mHorizontalSpacing = requestedHorizontalSpacing;
                    break;
                case STRETCH_SPACING:
                    mColumnWidth = requestedColumnWidth;
                    if (numColumns > 1) {
                        // The gaps between columns take the leftover: 20 + 140/3 = 66.
                        mHorizontalSpacing = requestedHorizontalSpacing + spaceLeftOver / (numColumns - 1);
                    } else {
                        mHorizontalSpacing = requestedHorizontalSpacing + spaceLeftOver;
                    }
                    break;
                case STRETCH_SPACING_UNIFORM:
                    mColumnWidth = requestedColumnWidth;
                    if (numColumns > 1) {
                        // The leftover is shared by the inner gaps and both outer edges: 20 +
                        // 140/5 = 48. makeRow also starts rows one spacing in from the left in
                        // this mode.
                        mHorizontalSpacing = requestedHorizontalSpacing + spaceLeftOver / (numColumns + 1);
                    } else {
                        mHorizontalSpacing = requestedHorizontalSpacing + spaceLeftOver;
                    }
                    break;
            }
        }
        return didNotInitiallyFit;
    }

    /**
     * Places rows from pos downward, starting at top y nextLeft, until the view's full height is
     * used or the items run out. A header or footer takes one position and a full row. Each next
     * top is read from mReferenceView after the row is built. Returns the selected view of the
     * last row that held the selection, or null.
     */
    private View fillDown(int pos, int nextLeft) {
        View selectedView = null;
        int incrementDeltaNextLeft = 0;
        int end = (getBottom() - getTop());
        int numColumns = mNumColumns;
        while (nextLeft < end && pos < mItemCount) {
            numColumns = mNumColumns;
            incrementDeltaNextLeft = 0;

            View temp;

            // A position is a header or footer when it is below the header count, or when
            // mItemCount - pos is less than the footer count; the same test picks the builder in
            // every fill method.
            if (pos < getHeaderViewsCount() || mItemCount - pos < getFooterViewsCount()) {
                temp = makeHeaderOrFooterView(pos, nextLeft, true);
                incrementDeltaNextLeft = mReferenceView.getBottom() + mVerticalSpacing;
                numColumns = 1;
            } else {
                temp = makeRow(pos, nextLeft, true);
                incrementDeltaNextLeft = mReferenceView.getBottom() + mVerticalSpacing;
            }

            if (temp != null) {
                selectedView = temp;
            }

            nextLeft = incrementDeltaNextLeft;
            pos += numColumns;

            // With footers, a row step that jumps past the end while the previous row began before
            // the last item pulls pos back to the last item so it still gets placed. Example: 11
            // items, 3 columns, pos 8 steps to 11 and is clamped to 10.
            if (getFooterViewsCount() > 0 && pos > (mItemCount - 1) && (pos - numColumns) < mItemCount - 1) {
                pos = mItemCount - 1;
            }
        }

        return selectedView;
    }

    /**
     * Bottom-up initial fill: rowStart is clamped between the selection and the last item, aligned
     * to a row end counted from the end, and then filled upward. Example: 10 items, 3 columns,
     * rowStart 5: inverted 4, aligned 3, so the row ends at 6.
     */
    private View fillFromBottom(int rowStart, int nextLeft) {
        rowStart = Math.max(rowStart, mSelectedPosition);
        rowStart = Math.min(rowStart, mItemCount - 1);

        int invertedPosition = mItemCount - 1 - rowStart;
        rowStart = mItemCount - 1 - (invertedPosition - (invertedPosition % mNumColumns));

        return fillUp(rowStart, nextLeft);
    }

    /**
     * Layout mode 2 when the newly selected child is already on screen: its row is rebuilt at the
     * same top and pulled within the fading-edge limits, then neighbors are filled. Top-down,
     * filling up and then calling adjustViewsUpOrDown before filling down closes any gap at the
     * top before the rows below are placed.
     */
    private View fillFromSelection(int selectedTop, int childrenTop, int childrenBottom) {
        int fadingEdgeLength = getVerticalFadingEdgeLength();
        final int selectedPosition = mSelectedPosition;
        int numColumns = mNumColumns;
        int verticalSpacing = mVerticalSpacing;
        int rowStart;
        int rowEnd = -1;

        if (!mStackFromBottom) {
            rowStart = selectedPosition - (selectedPosition % numColumns);
        } else {
            int invertedSelection = mItemCount - 1 - selectedPosition;
            rowEnd = mItemCount - 1 - (invertedSelection - (invertedSelection % numColumns));
            rowStart = Math.max(0, rowEnd - numColumns + 1);
        }

        final int topSelectionPixel = getTopSelectionPixel(childrenTop, fadingEdgeLength, rowStart);
        final int bottomSelectionPixel = getBottomSelectionPixel(childrenBottom, fadingEdgeLength, numColumns,
                rowStart);

        View sel = null;


        int pos = mStackFromBottom ? rowEnd : rowStart;
        if (pos < getHeaderViewsCount() || mItemCount - pos < getFooterViewsCount()) {
            sel = makeHeaderOrFooterView(pos, selectedTop, true);
        } else {
            sel = makeRow(pos, selectedTop, true);
        }

        // Set only after the row is built, because the row builders read and change the first
        // position during upward fills.
        mFirstPosition = rowStart;

        final View referenceView = mReferenceView;

        adjustForTopFadingEdge(referenceView, topSelectionPixel, bottomSelectionPixel);
        adjustForBottomFadingEdge(referenceView, topSelectionPixel, bottomSelectionPixel);

        if (!mStackFromBottom) {
            fillUp(rowStart - numColumns, referenceView.getTop() - verticalSpacing);
            adjustViewsUpOrDown();
            fillDown(rowStart + numColumns, referenceView.getBottom() + verticalSpacing);
        } else {
            fillDown(rowEnd + numColumns, referenceView.getBottom() + verticalSpacing);
            adjustViewsUpOrDown();
            fillUp(rowStart - 1, referenceView.getTop() - verticalSpacing);
        }

        return sel;
    }

    /**
     * Clamps mFirstPosition to at most the selection and the last item and at least 0, aligns it
     * to a row start, then fills down. Example: 3 columns, mFirstPosition 7 becomes 6.
     */
    private View fillFromTop(int nextLeft) {
        mFirstPosition = Math.min(mFirstPosition, mSelectedPosition);
        mFirstPosition = Math.min(mFirstPosition, mItemCount - 1);
        if (mFirstPosition < 0) {
            mFirstPosition = 0;
        }
        // Alignment uses a plain modulo, without the header offset used elsewhere.
        mFirstPosition = mFirstPosition - mFirstPosition % mNumColumns;
        return fillDown(mFirstPosition, nextLeft);
    }

    /**
     * Used when the new selection is not on screen: its row goes at the top selection pixel (top
     * padding plus the fading edge unless it is the first row) and neighbors are filled around it.
     * Top-down, fill below, pinToBottom when the last item ends above the bottom, then fill above.
     * Bottom-up, the row is first moved so it ends at the bottom selection pixel.
     */
    private View fillSelection(int childrenTop, int childrenBottom) {
        final int selectedPosition = reconcileSelectedPosition();
        final int numColumns = mNumColumns;
        final int verticalSpacing = mVerticalSpacing;

        int rowStart;
        int rowEnd = -1;

        if (!mStackFromBottom) {
            rowStart = selectedPosition - (selectedPosition % numColumns);
        } else {
            final int invertedSelection = mItemCount - 1 - selectedPosition;
            rowEnd = mItemCount - 1 - (invertedSelection - (invertedSelection % numColumns));
            rowStart = Math.max(0, rowEnd - numColumns + 1);
        }

        final int fadingEdgeLength = getVerticalFadingEdgeLength();
        final int selectedTop = getTopSelectionPixel(childrenTop, fadingEdgeLength, rowStart);
        View sel;
        // A header or footer occupies one position, so neighbors step by 1 instead of a full row.
        int numColumns2 = 1;
        int pos = mStackFromBottom ? rowEnd : rowStart;
        if (pos < getHeaderViewsCount() || mItemCount - pos < getFooterViewsCount()) {
            sel = makeHeaderOrFooterView(pos, selectedTop, true);
        } else {
            numColumns2 = numColumns;
            sel = makeRow(mStackFromBottom ? rowEnd : rowStart, selectedTop, true);
        }

        mFirstPosition = rowStart;

        final View referenceView = mReferenceView;
        if (!mStackFromBottom) {
            fillDown(rowStart + numColumns2, referenceView.getBottom() + verticalSpacing);
            pinToBottom(childrenBottom);
            fillUp(rowStart - numColumns2, referenceView.getTop() - verticalSpacing);
            adjustViewsUpOrDown();
        } else {
            final int bottomSelectionPixel = getBottomSelectionPixel(
                    childrenBottom, fadingEdgeLength, numColumns2, rowStart);
            final int offset = bottomSelectionPixel - referenceView.getBottom();
            offsetChildrenTopAndBottom(offset);
            fillUp(rowStart - 1, referenceView.getTop() - verticalSpacing);
            pinToTop(childrenTop);
            fillDown(rowEnd + numColumns2, referenceView.getBottom() + verticalSpacing);
            adjustViewsUpOrDown();
        }

        return sel;
    }

    /**
     * Builds the row containing position with its top at top, then fills above and below it.
     * Returns that row's selected view, else one found above, else one found below. Used for
     * explicit selections (mode 4), syncs (mode 5) and default relayouts.
     */
    private View fillSpecific(int position, int top) {
        View temp;
        int numColumns = mNumColumns;
        int motionRowEnd = -1;
        int motionRowStart;
        if (!mStackFromBottom) {
            int headerViewsCount = getHeaderViewsCount();
            if (position < headerViewsCount) {
                motionRowEnd = motionRowStart = position;
            } else {
                int start = headerViewsCount;
                // Rows start counting after the headers. Example: 2 headers, 3 columns, position
                // 7: (5/3)*3+2 = 5, and the row ends at min(7, last item).
                motionRowStart = (position - start) / numColumns * numColumns + start;
                motionRowEnd = Math.min(motionRowStart + numColumns - 1, mItemCount - 1);
            }
        } else {
            int invertedSelectedPosition = mItemCount - 1 - position;
            motionRowEnd = mItemCount - 1 - (invertedSelectedPosition - (invertedSelectedPosition % numColumns));
            motionRowStart = Math.max(0, motionRowEnd - numColumns + 1);
        }
        int spacerCount = 1;
        int position2 = mStackFromBottom ? motionRowEnd : motionRowStart;
        if (position2 < getHeaderViewsCount() || mItemCount - position2 < getFooterViewsCount()) {
            temp = makeHeaderOrFooterView(position2, top, true);
        } else {
            temp = makeRow(mStackFromBottom ? motionRowEnd : motionRowStart, top, true);
            spacerCount = mNumColumns;
        }

        mFirstPosition = motionRowStart;
        final View referenceView = mReferenceView;
        // Without a reference view there is nothing to place neighbors against.
        if (referenceView == null) {
            return null;
        }

        final int verticalSpacing = mVerticalSpacing;
        View above = null;
        View below = null;

        if (!mStackFromBottom) {
            // When the row start lies within the first row's span and headers exist, the position
            // above is a header, one step back. Example: 1 header, 3 columns, row at 1 gives
            // fill-up from 0 instead of -2.
            above = fillUp(motionRowStart < spacerCount && getHeaderViewsCount() > 0 ?
                            motionRowStart - 1 :
                            motionRowStart - spacerCount,
                    referenceView.getTop() - verticalSpacing);
            adjustViewsUpOrDown();
            below = fillDown(motionRowStart + spacerCount, referenceView.getBottom() + verticalSpacing);
            final int childCount = getChildCount();
            if (childCount > 0) {
                // After a top-down fill, a last row that ends short of the bottom is corrected by
                // pulling content down; bottom-up uses the top-gap correction instead.
                correctTooHigh(spacerCount, verticalSpacing, childCount);
            }
        } else {
            below = fillDown(motionRowEnd + spacerCount, referenceView.getBottom() + verticalSpacing);

            adjustViewsUpOrDown();
            above = fillUp(motionRowStart - 1, referenceView.getTop() - verticalSpacing);
            final int childCount = getChildCount();
            if (childCount > 0) {
                correctTooLow(spacerCount, verticalSpacing, childCount);
            }
        }

        if (temp != null) {
            return temp;
        } else if (above != null) {
            return above;
        } else {
            return below;
        }
    }

    /**
     * Places rows upward with each row's bottom at nextBottom, until y 0 is reached or positions
     * run out. mFirstPosition follows the last placed position. Top-down, makeRow(pos) builds
     * pos..pos+numColumns-1, so pos here is a row start.
     */
    private View fillUp(int pos, int nextBottom) {
        View selectedView = null;

        int incrementNextBottom = 0;
        int end = 0;

        while (nextBottom > end && pos >= 0) {
            View temp;
            int numColumns = mNumColumns;
            if (pos < getHeaderViewsCount() || mItemCount - pos < getFooterViewsCount()) {
                numColumns = 1;
                temp = makeHeaderOrFooterView(pos, nextBottom, false);
                incrementNextBottom = numColumns;
            } else {
                temp = makeRow(pos, nextBottom, false);
                incrementNextBottom = numColumns;
            }

            if (temp != null) {
                selectedView = temp;
            }

            mFirstPosition = pos;
            pos -= incrementNextBottom;

            nextBottom = mReferenceView.getTop() - mVerticalSpacing;

            // force header view to stay
            if (getHeaderViewsCount() > 0 && pos < 0 && mFirstPosition > 0) {
                // A full-row step skipped past the headers; jumping to the position just before
                // the first placed one makes the last header get built. Example: 1 header, 3
                // columns, row at 1: pos -2 becomes 0.
                pos = mFirstPosition - 1;
            }
        }

        if (mStackFromBottom) {
            // Bottom-up, makeRow shifts its start internally, so the first position is taken as
            // one past the final pos, clamped at 0.
            mFirstPosition = Math.max(0, pos + 1);
        }
        return selectedView;
    }

    /**
     * Bottom limit for the selected row: the children's bottom less the fading edge, unless the
     * row reaches the last item. Example: bottom 1000, edge 40, 12 items, 3 columns, row at 6 ends
     * at 8 < 11, giving 960.
     */
    private int getBottomSelectionPixel(int childrenBottom, int fadingEdgeLength,
                                        int numColumns, int rowStart) {
        int bottomSelectionPixel = childrenBottom;
        if (rowStart + numColumns - 1 < mItemCount - 1) {
            bottomSelectionPixel -= fadingEdgeLength;
        }
        return bottomSelectionPixel;
    }

    /**
     * Decides which children onFocusChanged treats as entry points when focus arrives from a
     * direction. Entering leftward picks the row end, rightward the row start, upward children in
     * the row holding the last child, downward the row holding the first; the two sequential
     * directions need the first or the last child. Any other direction throws.
     */
    private boolean isCandidateSelection(int childIndex, int direction) {
        final int count = getChildCount();
        final int invertedIndex = count - 1 - childIndex;

        int rowStart = 0;
        int rowEnd = -1;
        if (!mStackFromBottom) {
            rowStart = childIndex - childIndex % mNumColumns;
            rowEnd = Math.max(rowStart + mNumColumns - 1, count);
        } else {
            rowEnd = count - 1 - (invertedIndex - (invertedIndex % mNumColumns));
            rowStart = Math.max(0, rowEnd - mNumColumns + 1);
        }

        switch (direction) {
            case FOCUS_LEFT:
                return childIndex == rowEnd;
            case FOCUS_RIGHT:
                return childIndex == rowStart;
            case FOCUS_UP:
                return rowEnd == count - 1;
            case FOCUS_DOWN:
                return rowStart == 0;
            case FOCUS_FORWARD:
                return childIndex == rowStart && rowStart == 0;
            case FOCUS_BACKWARD:
                return childIndex == rowEnd && rowEnd == count - 1;
        }
        throw new IllegalArgumentException("direction must be one of "
                + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT, "
                + "FOCUS_FORWARD, FOCUS_BACKWARD}.");
    }

    /**
     * Returns a laid-out view for position. When data has not changed, the active view recycled
     * for that position is reused as is; otherwise obtainView supplies a new or converted view,
     * and mIsScrap[0] tells setupChild whether it is already attached. where is -1 to append, or a
     * child index to insert at.
     */
    private View makeAndAddView(int position, int y, boolean flow, int childrenLeft,
                                boolean selected, int where) {
        if (!mDataChanged) {
            // Try to use an existing view for this position
            View activeView = mRecycler.getActiveView(position);

            if (activeView != null) {

                setupChild(activeView, position, y, flow, childrenLeft, selected, true, where);
                return activeView;
            }
        }

        // Make a new view for this position, or convert an unused view if possible
        View child = obtainView(position, mIsScrap);

        // This needs to be positioned and measured
        setupChild(child, position, y, flow, childrenLeft, selected, mIsScrap[0], where);

        return child;
    }

    /**
     * Places a header or footer as a single full-width row at y, top-aligned when flow is true or
     * bottom-aligned when false, and makes it mReferenceView. Returns it only if it is the
     * selection and the selector is shown or pressed state is drawn.
     */
    private View makeHeaderOrFooterView(int pos, int y, boolean flow) {
        int childrenLeft = 0;
        final int horizontalSpacing = mHorizontalSpacing;

        if (pos < getHeaderViewsCount()) {
            // Built upward, a header keeps the header gap instead of the row gap from the row
            // below. Example: row gap 20, header gap 5, y = rowTop-20 becomes rowTop-5.
            if (mHeaderViewVerticalSpacing >= 0 && !flow)
                y = y + mVerticalSpacing - mHeaderViewVerticalSpacing;
        }

        childrenLeft += mListPadding.left + (mStretchMode == STRETCH_SPACING_UNIFORM ? horizontalSpacing
                : 0);
        View sel = null;
        View referenceView = null;

        boolean shouldDraw = shouldShowSelector();
        final boolean pressed = touchModeDrawsInPressedState();

        boolean isSelected = pos == mSelectedPosition;

        // Downward views are appended; upward ones go to index 0, so child order keeps matching
        // adapter order.
        View child = makeAndAddView(pos, y, flow, childrenLeft, isSelected, flow ? -1 : 0);


        if (isSelected && (shouldDraw || pressed)) {
            sel = child;
        }

        referenceView = child;

        if (sel != null) {
            mReferenceViewInSelectedRow = sel;
        }

        mReferenceView = referenceView;

        return sel;
    }

    /**
     * Lays out one grid row with its top at y (flow true) or its bottom at y (flow false) and sets
     * mReferenceView to its last child. Returns the selected child if the row holds it and the
     * selector is drawn. Top-down, startPos is the row's first position; bottom-up, it is the
     * row's last.
     */
    private View makeRow(int startPos, int y, boolean flow) {
        int last;
        int nextLeft = 0;
        int colWidth = mColumnWidth;
        final int horizontalSpacing = mHorizontalSpacing;

        // The first grid row below the headers, built downward, is moved up so the header gap
        // replaces the row gap. This is skipped when y equals a non-zero mSpecificTop, and also
        // when the selection's row is this row, so an explicitly placed row stays put. Example:
        // gaps 20 and 5 lift y by 15.
        if (mHeaderViewVerticalSpacing >= 0 && getHeaderViewsCount() > 0 && startPos == getHeaderViewsCount() && flow && mNeedCorrectHeadSpacing) {
            if (mSpecificTop == 0 || mSpecificTop != y) {
                int motionRowStart = 0;
                if (!mStackFromBottom) {
                    int headerViewsCount = getHeaderViewsCount();
                    int selectedPosition = mSelectedPosition;
                    if (selectedPosition < headerViewsCount) {
                        motionRowStart = selectedPosition;
                    } else {
                        int start = headerViewsCount;
                        motionRowStart = (selectedPosition - start) / mNumColumns * mNumColumns + start;
                    }
                } else {
                    int invertedSelectedPosition = mItemCount - 1 - mSelectedPosition;
                    int motionRowEnd = mItemCount - 1 - (invertedSelectedPosition - (invertedSelectedPosition % mNumColumns));
                    motionRowStart = Math.max(0, motionRowEnd - mNumColumns + 1);
                }

                if (motionRowStart != startPos) {
                    y = y - mVerticalSpacing + mHeaderViewVerticalSpacing;
                }
            }
        }
        // Uniform spacing also leaves one gap before the first column.
        nextLeft += mListPadding.left + (mStretchMode == STRETCH_SPACING_UNIFORM ? horizontalSpacing
                : 0);

        int last2;

        if (!mStackFromBottom) {
            last = Math.min(startPos + mNumColumns, mItemCount);
        } else {
            // Bottom-up, a short row is right-aligned: cells for missing columns are skipped.
            // Example: 3 columns, startPos 1: row 0..1, nextLeft grows by one column width plus
            // spacing.
            last2 = startPos + 1;
            startPos = Math.max(0, startPos - mNumColumns + 1);

            if (last2 - startPos < mNumColumns) {
                nextLeft += (mNumColumns - (last2 - startPos))
                        * (colWidth + horizontalSpacing);
            }
            last = last2;
        }

        View sel = null;
        View referenceView = null;

        boolean shouldDraw = shouldShowSelector();
        final boolean pressed = touchModeDrawsInPressedState();
        final int selectedPosition = mSelectedPosition;

        for (int pos = startPos; pos < last; pos++) {
            boolean selected = pos == selectedPosition;
            // Upward cells are inserted at indices 0..n-1 in order, so the row lands in front of
            // older children in adapter order.
            View child = makeAndAddView(pos, y, flow, nextLeft, selected, flow ? -1 : pos - startPos);
            nextLeft += colWidth;
            // Spacing goes only between cells, not after the last one.
            if (pos < last - 1) {
                nextLeft += horizontalSpacing;
            }
            if (selected && (shouldDraw || pressed)) {
                sel = child;
            }
            referenceView = child;
        }

        if (sel != null) {
            // The row's last child is stored, not necessarily the selected one; moveSelection only
            // needs a view from that row for its top and bottom.
            mReferenceViewInSelectedRow = referenceView;
        }

        mReferenceView = referenceView;

        return sel;
    }

    /**
     * Layout mode 6: rebuilds the selected row next to the previously selected row, then fills
     * around it. Whether the row goes below, above, or at the same top depends on the sign of
     * rowDelta. The old row start is found from the position before the move (selection - delta).
     * Example: 3 columns, selection 4 to 7 with delta 3: old row 3, new row 6, rowDelta 3, so the
     * row goes below.
     */
    private View moveSelection(int delta, int childrenTop, int childrenBottom) {
        int fadingEdgeLength = getVerticalFadingEdgeLength();
        final int selectedPosition = mSelectedPosition;
        final int numColumns = mNumColumns;
        final int verticalSpacing = mVerticalSpacing;

        int oldRowStart;
        int rowStart;
        int rowEnd = -1;

        if (!mStackFromBottom) {
            oldRowStart = (selectedPosition - delta)
                    - (selectedPosition - delta) % numColumns;

            rowStart = selectedPosition - selectedPosition % numColumns;
        } else {
            int invertedSelection = mItemCount - 1 - selectedPosition;
            rowEnd = mItemCount - 1 - (invertedSelection - (invertedSelection % numColumns));
            rowStart = Math.max(0, rowEnd - numColumns + 1);

            invertedSelection = mItemCount - 1 - (selectedPosition - delta);
            oldRowStart = mItemCount - 1 - (invertedSelection - (invertedSelection % numColumns));
            oldRowStart = Math.max(0, oldRowStart - numColumns + 1);
        }

        final int rowDelta = rowStart - oldRowStart;
        final int topSelectionPixel = getTopSelectionPixel(childrenTop, fadingEdgeLength, rowStart);
        final int bottomSelectionPixel = getBottomSelectionPixel(childrenBottom, fadingEdgeLength,
                numColumns, rowStart);

        View sel;
        View referenceView;

        // Set before building so the later fills start from the new row; row starts here use a
        // plain modulo without the header offset.
        mFirstPosition = rowStart;
        int pos = 0;
        if (rowDelta > 0) {
            //down arrow
            pos = mStackFromBottom ? rowEnd : rowStart;
            // The new row goes one gap below the old selected row's bottom, or at 0 plus the gap
            // when none is recorded, and is then kept above the bottom limit.
            int offsetTop = mReferenceViewInSelectedRow == null ? 0 : mReferenceViewInSelectedRow.getBottom();

            if (pos < getHeaderViewsCount() || mItemCount - pos < getFooterViewsCount()) {
                sel = makeHeaderOrFooterView(pos, offsetTop + verticalSpacing, true);
            } else {
                sel = makeRow(pos, offsetTop + verticalSpacing, true);
            }

            referenceView = mReferenceView;
            adjustForBottomFadingEdge(referenceView, topSelectionPixel, bottomSelectionPixel);
        } else if (rowDelta < 0) {
            //up arrow
            pos = mStackFromBottom ? rowEnd : rowStart;
            int offsetTop = mReferenceViewInSelectedRow == null ? 0 : mReferenceViewInSelectedRow.getTop();
            if (pos < getHeaderViewsCount() || mItemCount - pos < getFooterViewsCount()) {
                sel = makeHeaderOrFooterView(pos, offsetTop - verticalSpacing, false);
            } else {
                sel = makeRow(pos, offsetTop - verticalSpacing, false);
            }
            referenceView = mReferenceView;
            adjustForTopFadingEdge(referenceView, topSelectionPixel, bottomSelectionPixel);
        } else {
            // only left or right
            pos = mStackFromBottom ? rowEnd : rowStart;
            int t = mReferenceViewInSelectedRow == null ? 0 : mReferenceViewInSelectedRow.getTop();
            if (pos < getHeaderViewsCount() || mItemCount - pos < getFooterViewsCount()) {
                sel = makeHeaderOrFooterView(pos, t, true);
            } else {
                sel = makeRow(pos, t, true);
            }

            referenceView = mReferenceView;
        }


        if (!mStackFromBottom) {
            fillUp(rowStart - numColumns, referenceView.getTop() - verticalSpacing);
            adjustViewsUpOrDown();
            fillDown(rowStart + numColumns, referenceView.getBottom() + verticalSpacing);
        } else {
            fillDown(rowEnd + numColumns, referenceView.getBottom() + verticalSpacing);
            adjustViewsUpOrDown();
            fillUp(rowStart - 1, referenceView.getTop() - verticalSpacing);
        }

        return sel;
    }

    /**
     * When the last item is attached and ends above childrenBottom, all children move down to meet
     * it; otherwise nothing moves.
     */
    private void pinToBottom(int childrenBottom) {
        int count = getChildCount();
        int lastPosition = mFirstPosition + count;

        if (lastPosition == mItemCount) {
            View lastChild = getChildAt(count - 1);
            final int lastBottom = lastChild.getBottom();
            final int offset = childrenBottom - lastBottom;

            if (offset > 0) {
                offsetChildrenTopAndBottom(offset);
            }
        }
    }

    /**
     * When position 0 is attached and starts below childrenTop, all children move up to meet it;
     * only upward shifts happen.
     */
    private void pinToTop(int childrenTop) {
        if (mFirstPosition == 0) {
            final int top = getChildAt(0).getTop();
            final int offset = childrenTop - top;
            if (offset < 0) {
                offsetChildrenTopAndBottom(offset);
            }
        }
    }

    /**
     * Attaches, measures if needed and positions one child. nextLeft is the child's top when
     * flowDown is true and its bottom when false; childrenLeft is the left of its column cell.
     */
    private void setupChild(View child, int pos, int nextLeft, boolean flowDown, int childrenLeft,
                            boolean selected, boolean isAttachedToWindow, int where) {

        // True when the child's selected state must change; this also forces a re-measure.
        final boolean isSelected = selected != child.isSelected();
        final int mode = mTouchMode;
        // Touch modes 1 and 2 with the motion on this position show the child pressed.
        final boolean isPressed = mode > 0 && mode < 3 && mMotionPosition == pos;
        final boolean updateChildPressed = isPressed != child.isPressed();
        final boolean needToMeasure = !isAttachedToWindow || isSelected
                || (child.isLayoutRequested() && !mIgnoreChildLayoutRequest);

        AbsListView.AbsListLayoutParams p = (AbsListView.AbsListLayoutParams) child.getLayoutParams();
        if (p == null) {
            p = new AbsListView.AbsListLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    0);
        }

        p.viewType = mAdapter.getItemViewType(pos);

        // view type -2 marks header and footer views
        if ((isAttachedToWindow && !p.forceAdd) || (p.recycledHeaderFooter && p.viewType == -2)) {
            attachViewToParent(child, where, p);
        } else {
            p.forceAdd = false;
            if (p.viewType == -2) {
                p.recycledHeaderFooter = true;
            }

            addViewInLayout(child, where, p, true);
        }

        if (isSelected) {
            child.setSelected(selected);
            // Focus moves to the selected item only while the grid itself has focus, and never to
            // a header or footer.
            if (selected && hasFocus() && p.viewType != -2) {
                child.requestFocus();
            }
        }

        if (updateChildPressed) {
            child.setPressed(isPressed);
        }

        // With a choice mode, the check state reaches Checkable children through setChecked and
        // other children through the activated state on Honeycomb and later.
        if (mChoiceMode != 0 && mCheckStates != null) {
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(mCheckStates.get(pos));
            } else if (getContext().getApplicationInfo().targetSdkVersion
                    >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                child.setActivated(mCheckStates.get(pos));
            }
        }

        if (needToMeasure) {
            // Height is unconstrained by the grid; headers and footers are measured against the
            // grid's full width less padding, grid cells against exactly the column width.
            int childHeightSpec = ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    0, p.height);
            int childWidthSpec;
            if (p.viewType == -2) {
                childWidthSpec = ViewGroup.getChildMeasureSpec(mWidthMeasureSpec,
                        mListPadding.left + mListPadding.right, p.width);
            } else {
                childWidthSpec = ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(mColumnWidth,
                        MeasureSpec.EXACTLY), 0, p.width);
            }

            child.measure(childWidthSpec, childHeightSpec);
        } else {
            cleanupLayoutState(child);

        }

        final int w = child.getMeasuredWidth();
        final int h = child.getMeasuredHeight();
        final int childTop = flowDown ? nextLeft : nextLeft - h;

        int childLeft;
        // Gravity is resolved with direction 0 (left to right) and aligns the child inside its
        // cell. Example: column 300, child 260, centered: left = cell left + 20.
        final int absoluteGravity = Gravity.getAbsoluteGravity(mGravity, 0);
        switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                childLeft = childrenLeft + ((mColumnWidth - w) / 2);
                break;
            case Gravity.RIGHT:
                childLeft = childrenLeft + mColumnWidth - w;
                break;
            case Gravity.LEFT:
            default:
                childLeft = childrenLeft;
                break;
        }

        // Freshly measured children get a full layout; others are only offset to the new spot.
        if (needToMeasure) {
            child.layout(childLeft, childTop, childLeft + w, childTop + h);
        } else {
            child.offsetLeftAndRight(childLeft - child.getLeft());
            child.offsetTopAndBottom(childTop - child.getTop());
        }

        if (mCachingStarted) {
            child.setDrawingCacheEnabled(true);
        }

        // A view reused at a different position jumps its drawables to the current state instead
        // of animating from the old item's state.
        if (isAttachedToWindow && ((AbsListView.AbsListLayoutParams) child.getLayoutParams()).scrappedFromPosition != pos) {
            child.jumpDrawablesToCurrentState();
        }
    }

    /**
     * Handles one D-pad step. UP and DOWN: a normal press lets amountToScroll move the selection
     * and starts a smooth scroll; a long press snaps the selection into view and starts continuous
     * smooth scrolling. When tryToScroll is true and no scroll is needed, the step runs once more
     * with tryToScroll false and false is returned. LEFT and RIGHT move within the selected row
     * only. Returns whether anything moved.
     */
    public boolean arrowScroll(int direction, boolean tryToScroll) {
        int selectedPosition = mSelectedPosition;
        int numColumns = mNumColumns;
        int startOfRowSelectedPosition;
        int endOfRowSelectedPosition;

        boolean moved = false;
        boolean scrolled = true;
        int headerViewsCount = getHeaderViewsCount();
        if (!mStackFromBottom) {
            // A header is a row of one; grid rows count from the first position after the headers.
            if (selectedPosition < headerViewsCount) {
                startOfRowSelectedPosition = selectedPosition;
                endOfRowSelectedPosition = startOfRowSelectedPosition;
            } else {
                int notHeaders = (selectedPosition - headerViewsCount);
                startOfRowSelectedPosition = (notHeaders / numColumns) * numColumns;
                startOfRowSelectedPosition += headerViewsCount;
                endOfRowSelectedPosition =
                        Math.min(startOfRowSelectedPosition + numColumns - 1, mItemCount - 1);
            }
        } else {
            // Bottom-up rows are aligned from the last item, as in canHandleEvent.
            int numberOfItems = mItemCount;
            int invertedSelection = numberOfItems - 1 - selectedPosition;
            endOfRowSelectedPosition =
                    mItemCount - 1 - (invertedSelection / numColumns) * numColumns;
            startOfRowSelectedPosition = Math.max(0, endOfRowSelectedPosition - numColumns + 1);
        }

        switch (direction) {
            case FOCUS_UP:
                if (startOfRowSelectedPosition >= 0) {
                    if (!mLongPressedNavKey) {
                        //not long press
                        int amountToScroll = amountToScroll(direction);
                        if (amountToScroll == 0 && tryToScroll && !mLongPressedNavKey) {
                            arrowScroll(FOCUS_UP, false);
                            return false;
                        }

                        if (amountToScroll != 0) {
                            moved = true;
                        }

                        if (Math.abs(amountToScroll) > 0) {
                            smoothScrollBy(amountToScroll, mScrollDuration);
                        }
                    } else {
                        correctSelectedPosition(false);
                        startSmoothScroll(true);
                        moved = true;
                    }
                    // UP and DOWN always report a move; scrolled records whether a scroll started,
                    // and only then is the scroll listener told.
                    scrolled = moved;
                    moved = true;
                }
                break;
            case FOCUS_DOWN:
                if (endOfRowSelectedPosition <= mItemCount - 1) {
                    if (!mLongPressedNavKey) {
                        //not long press
                        int amountToScroll = amountToScroll(direction);
                        if (amountToScroll == 0 && tryToScroll && !mLongPressedNavKey) {
                            arrowScroll(FOCUS_DOWN, false);
                            return false;
                        }

                        if (amountToScroll != 0) {
                            moved = true;
                        }

                        if (Math.abs(amountToScroll) > 0) {
                            smoothScrollBy(amountToScroll, mScrollDuration);
                        }
                    } else {
                        //long press move down
                        correctSelectedPosition(true);
                        startSmoothScroll(false);
                        moved = true;
                    }
                    scrolled = moved;
                    moved = true;
                }
                break;
            case FOCUS_LEFT:
                if (selectedPosition > startOfRowSelectedPosition) {
                    int nextSelectedPosition = getNextSelectedPosition(selectedPosition, numColumns, direction);
                    setSelectedPositionInt(nextSelectedPosition);
                    setNextSelectedPositionInt(nextSelectedPosition);
                    moved = true;
                }

                // Runs even when the row edge blocked the move, so focus can pass to a header or
                // footer view.
                handleNextFocusInHeaderOrFooterIfNeeded(direction);
                break;
            case FOCUS_RIGHT:
                if (selectedPosition < endOfRowSelectedPosition) {
                    int nextSelectedPosition = getNextSelectedPosition(selectedPosition, numColumns, direction);
                    setSelectedPositionInt(nextSelectedPosition);
                    setNextSelectedPositionInt(nextSelectedPosition);
                    moved = true;
                }

                handleNextFocusInHeaderOrFooterIfNeeded(direction);
                break;
        }

        if (moved) {
            checkSelectionChanged();
            playSoundEffect(SoundEffectConstants.getContantForFocusDirection(direction));
            if (scrolled) {
                invokeOnItemScrollListener();
            }
            // FocusFinder is told which view now holds focus in the enclosing focus manager
            // layout.
            FocusFinder.getInstance().setFocusedView(peekFocusedViewFromFocusManagerLayout());
        }
        if (moved) {
            invalidate();
        }

        return moved;
    }

    /**
     * Feeds grid layout animations with each child's row and column. rowsCount uses integer
     * division, so a partial last row is not counted. Bottom-up, indices are counted from the last
     * child. Example: 7 children, 3 columns, index 6, top-down: column 0, row 2.
     */
    @Override
    public void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index,
                                                int count) {
        GridLayoutAnimationController.AnimationParameters animationParams =
                (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;

        if (animationParams == null) {
            animationParams = new GridLayoutAnimationController.AnimationParameters();
            params.layoutAnimationParameters = animationParams;
        }

        animationParams.count = count;
        animationParams.index = index;
        animationParams.columnsCount = mNumColumns;
        animationParams.rowsCount = count / mNumColumns;

        if (!mStackFromBottom) {
            animationParams.column = index % mNumColumns;
            animationParams.row = index / mNumColumns;
        } else {
            final int invertedIndex = count - 1 - index;
            animationParams.column = mNumColumns - 1 - (invertedIndex % mNumColumns);
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / mNumColumns;
        }
    }

    @Override
    public void checkSelectionChanged() {
        // The previous position is recorded before the base class runs, because the base class is
        // where the old selection values are updated.
        if ((mSelectedPosition != mOldSelectedPosition) || (mSelectedRowId != mOldSelectedRowId)) {
            mLastSelectedPosition = mOldSelectedPosition;
        }

        super.checkSelectionChanged();
    }

    /**
     * Scrollbar units are 100 per row: visible rows times 100, less the hidden share of the first
     * and last child. Example: 7 children, 3 columns give 300; first top -50 of height 200
     * subtracts 25; last bottom 1100 in a 1000-pixel view of height 200 subtracts 50, giving 225.
     */
    @Override
    public int computeVerticalScrollExtent() {
        final int count = getChildCount();
        if (count > 0) {
            final int numColumns = mNumColumns;
            final int rowCount = (count + numColumns - 1) / numColumns;
            int extent = rowCount * 100;

            View view = getChildAt(0);
            final int top = view.getTop();
            int height = view.getHeight();
            if (height > 0) {
                extent += (top * 100) / height;
            }

            view = getChildAt(count - 1);
            final int bottom = view.getBottom();
            height = view.getHeight();
            if (height > 0) {
                extent -= ((bottom - getHeight()) * 100) / height;
            }

            return extent;
        }
        return 0;
    }

    @Override
    public int computeVerticalScrollOffset() {
        if (mFirstPosition >= 0 && getChildCount() > 0) {
            final View view = getChildAt(0);
            final int top = view.getTop();
            int height = view.getHeight();
            if (height > 0) {
                final int numColumns = mNumColumns;
                // Rows above the first attached child times 100, plus the hidden part of the first
                // row, plus any scrollY offset in the same units; never negative.
                final int position = mFirstPosition / numColumns;
                final int rowCount = (mItemCount + numColumns - 1) / numColumns;
                return Math.max(position * 100 - (top * 100) / height + (int) ((float) getScrollY() / getHeight() * rowCount * 100), 0);
            }
        }
        return 0;
    }

    @Override
    public int computeVerticalScrollRange() {
        int numColumns = mNumColumns;
        // Total rows times 100, rounded up for a partial row, grown by the size of any scrollY
        // offset.
        int rowCount = (mItemCount + numColumns - 1) / numColumns;

        int result = Math.max(rowCount * 100, 0);

        if (getScrollY() != 0) {
            result += Math.abs((int) ((float) getScrollY() / getHeight() * rowCount * 100));
        }

        return result;
    }

    /**
     * Shifts content so the first row sits a preview length from the top, using
     * mFirstLayoutOffsetLength instead when it is not 0. With headers attached at the top, the
     * shift happens only when the first top is between 0 and the target, and moves it to the
     * target. Without headers, content moves by the full length unconditionally. When footer
     * positions are attached and the bottom gap is under the preview bottom length, content moves
     * up by that length.
     */
    public void correctPreviewHeight() {
        int childCount = getChildCount();
        final int firstPosition = mFirstPosition;
        final int childLastPosition = childCount + firstPosition;
        if (getHeaderViewsCount() > 0) {
            if (firstPosition < getHeaderViewsCount()) {
                int firstTop = getChildAt(0).getTop();

                if (mFirstLayoutOffsetLength == 0 && firstTop < getPreviewTopLength() && firstTop >= 0) {
                    offsetChildrenTopAndBottom(getPreviewTopLength() - firstTop);
                } else if (mFirstLayoutOffsetLength != 0 && firstTop < mFirstLayoutOffsetLength && firstTop >= 0) {
                    offsetChildrenTopAndBottom(mFirstLayoutOffsetLength - firstTop);
                }
            }
        } else {
            if (mFirstLayoutOffsetLength == 0)
                offsetChildrenTopAndBottom(getPreviewTopLength());
            else offsetChildrenTopAndBottom(mFirstLayoutOffsetLength);
        }

        if (mItemCount - childLastPosition < getFooterViewsCount()) {
            int lastBottom = getChildAt(getChildCount() - 1).getBottom();

            if (getHeight() - lastBottom < getPreviewBottomLength() && getHeight() >= lastBottom) {
                offsetChildrenTopAndBottom(-getPreviewBottomLength());
            }
        }
    }

    /**{@link #arrowScroll(int, boolean)} call this method*/
    @Override
    public void correctSelectedPosition(boolean isGoup) {
        // Used for long presses and by onKeyUp: when the selection is off screen, or a long press
        // is active, it is moved to the same column in the first visible row (isGoup false) or the
        // last visible row (isGoup true).
        int selectedPosition = mSelectedPosition;
        int numColumns = mNumColumns;
        int headerViewsCount = getHeaderViewsCount();
        int startOfRowSelectedPosition;
        if (selectedPosition < headerViewsCount) {
            startOfRowSelectedPosition = selectedPosition;
        } else {
            startOfRowSelectedPosition = ((selectedPosition - headerViewsCount) / numColumns) * numColumns
                    + headerViewsCount;
        }
        int firstVisibleChild = getFirstVisiblePosition();
        int lastVisibleChild = getLastVisiblePosition();
        int nextSelectedPosition = 0;
        if (selectedPosition > lastVisibleChild || selectedPosition < firstVisibleChild || mLongPressedNavKey) {
            nextSelectedPosition = getCorrectNextSelectedPosition(isGoup, selectedPosition, startOfRowSelectedPosition
                    , firstVisibleChild, lastVisibleChild, headerViewsCount);

            setSelectedPositionInt(nextSelectedPosition);
            setNextSelectedPositionInt(nextSelectedPosition);
        }
    }

    /**
     * Used after filling downward: when the last item is attached and ends above the bottom less
     * the allowed margin, children move down to close the gap, and new rows are then filled above.
     * The margin is the ignore-edge bottom length if set, else the preview bottom length, only
     * when mIgnoreEdge is on.
     */
    public void correctTooHigh(int numColumns, int flowDown, int childCount) {
        if (mIgnoreEdgeNoChecked) return;
        if (mFirstPosition + childCount - 1 == mItemCount - 1 && childCount > 0) {
            final int lastBottom = getChildAt(childCount - 1).getBottom();
            final int listBottom = getBottom() - getTop() - mListPadding.bottom;
            int bottomPreviewLength = mIgnoreEdge
                    ? getIgnoreEdgeBottomLength() != -10000 ? getIgnoreEdgeBottomLength() : getPreviewBottomLength() : 0;
            int overScrollBottom = (listBottom - bottomPreviewLength) - lastBottom;
            View firstChild = getChildAt(0);
            final int firstTop = firstChild.getTop();

            if (overScrollBottom > 0) {
                // The shift happens only if content exists above. With position 0 attached it is
                // capped so the first row does not move below the top padding. Example: gap 60 and
                // first top -20 with padding 0: shift 20.
                if (mFirstPosition > 0 || firstTop < mListPadding.top) {
                    int top = mListPadding.top;
                    if (mFirstPosition == 0) {
                        int topOverScroll = top - firstTop;
                        overScrollBottom = Math.min(overScrollBottom, topOverScroll);
                    }
                    offsetChildrenTopAndBottom(overScrollBottom);
                    if (mFirstPosition > 0) {
                        // Prepend views
                        fillUp((!mStackFromBottom) ? mFirstPosition - numColumns : mFirstPosition - 1,
                                firstChild.getTop() - flowDown);
                        adjustViewsUpOrDown();
                    }
                }
            }
        }
    }

    /**
     * Transfer the KeyEvent to the focused child.
     *
     * @param event The key event.
     * @return Return value of the event.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The focused child gets the event first, and the base dispatch runs only when there is no
        // focused child. The fallback below calls this view's own handlers only when a focused
        // child exists.
        boolean result = false;
        View focusedView = getFocusedChild();
        if (focusedView != null) {
            result = focusedView.dispatchKeyEvent(event);
        } else {
            result = super.dispatchKeyEvent(event);
        }

        // Fall back to this view's own key handling when the focused child did not handle the event.
        if (!result) {
            if (focusedView != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                result = onKeyDown(event.getKeyCode(), event);
            }

            if (focusedView != null && event.getAction() == KeyEvent.ACTION_UP) {
                result = onKeyUp(event.getKeyCode(), event);
            }
        }
        return result;
    }

    /**
     * Records two positions whose recycled views the next layoutChildren swaps; nothing is laid
     * out here. With useDataIndex the inputs are child indices, turned into adapter positions by
     * adding mFirstPosition.
     */
    public void exchangeDataViewNextLayout(int topPostion, int bottomPostion, boolean useDataIndex) {
        mIsExchange = true;
        if (useDataIndex) {
            mFocusPosition = translateViewIndexToDataIndex(topPostion);
            mTargetPosition = translateViewIndexToDataIndex(bottomPostion);
        } else {
            mFocusPosition = topPostion;
            mTargetPosition = bottomPostion;
        }
    }

    /**
     * flowDown true , fill the list from last to largest. false , fill the list from first to smallest
     */
    @Override
    public void fillGap(boolean flowDown) {
        // Called to fill space that a scroll opened. Downward, rows start at the position after
        // the last child, one gap below it; upward, they start one row before the first child, one
        // gap above it. The matching correction runs afterwards, or alone when no positions
        // remain.
        final int numColumns = mNumColumns;
        final int verticalSpacing = mVerticalSpacing;
        final int count = getChildCount();
        if (flowDown) {
            int startVerticalSpace = 0;
            if (count > 0) {
                startVerticalSpace = getChildAt(count - 1).getBottom() + verticalSpacing;
            }
            final int nextLeft = startVerticalSpace;
            // Bottom-up rows are addressed by their last position: normally numColumns-1 further,
            // but in the footer range only one.
            int nextPos = mFirstPosition + count;
            if (mStackFromBottom) {
                // Fill three items in the bottom row: ( 7 8 9 )
                // when the grid view is scrolled down by one item.
                // ( 0 1 2 )
                // ( 3 4 5 )
                // ( 6 7 8 )
                // ( 9 )
                if (nextPos >= mItemCount - getFooterViewsCount()) {
                    nextPos += 1;
                } else {
                    nextPos += numColumns - 1;
                }
            }
            if (nextPos >= mItemCount) {
                correctTooHigh(numColumns, verticalSpacing, getChildCount());
                return;
            }

            fillDown(nextPos, nextLeft);
            correctTooHigh(numColumns, verticalSpacing, getChildCount());
        } else {
            final int startLeftSpace = count > 0 ? getChildAt(0).getTop() - verticalSpacing : getHeight();
            int nextLeft = startLeftSpace;
            int nextPos = mFirstPosition;
            // Stepping back a full row applies only past the header range; at or before it (or
            // bottom-up) the step is one position. Example: 1 header, 3 columns: first 4 gives 1,
            // first 1 gives 0.
            if (!mStackFromBottom && nextPos > getHeaderViewsCount()) {
                nextPos -= numColumns;
            } else {
                nextPos--;
            }
            if (nextPos < 0) {
                correctTooLow(numColumns, verticalSpacing, getChildCount());
                return;
            }

            fillUp(nextPos, nextLeft);
            correctTooLow(numColumns, verticalSpacing, getChildCount());
        }
    }

    @Override
    public int findMotionRow(int y) {
        final int childCount = getChildCount();
        if (childCount > 0) {
            final int numColumns = mNumColumns;
            if (!mStackFromBottom) {
                for (int i = 0; i < childCount; i += numColumns) {
                    if (y <= getChildAt(i).getBottom()) {
                        return mFirstPosition + i;
                    }
                }
            } else {
                for (int i = childCount - 1; i >= 0; i -= numColumns) {
                    if (y >= getChildAt(i).getTop()) {
                        return mFirstPosition + i;
                    }
                }
            }

        }
        return -1;
    }

    public void forceCorrectSelectedPosition(boolean isGoUp) {
        // Unlike correctSelectedPosition, this always moves the selection into view. Headers and
        // footers count as rows of one. isGoUp true picks the last visible position less the
        // distance to the row end; false picks the first visible position plus the column offset.
        // Example: 3 columns, selection 7 in row 6..8, first visible 12, isGoUp false: 13.
        int selectedPosition = mSelectedPosition;
        int startOfRowSelectedPosition;
        int endOfRowSelectedPosition;
        final int headerViewsCount = getHeaderViewsCount();
        final int footerViewsCount = getFooterViewsCount();
        if (selectedPosition < headerViewsCount ||
                (selectedPosition > (mItemCount - footerViewsCount - 1) && selectedPosition <= mItemCount - 1)) {
            startOfRowSelectedPosition = endOfRowSelectedPosition = selectedPosition;
        } else {
            selectedPosition -= headerViewsCount;
            startOfRowSelectedPosition = ((selectedPosition / mNumColumns) * mNumColumns) + headerViewsCount;
            endOfRowSelectedPosition = Math.min(startOfRowSelectedPosition + mNumColumns - 1, mItemCount - 1);
        }

        int firstVisibleChild = getFirstVisiblePosition();
        int lastVisibleChild = getLastVisiblePosition();

        int nextSelectedPosition = isGoUp ? lastVisibleChild - (endOfRowSelectedPosition - mSelectedPosition) :
                firstVisibleChild + (mSelectedPosition - startOfRowSelectedPosition);

        setSelectedPositionInt(nextSelectedPosition);
        setNextSelectedPositionInt(nextSelectedPosition);
    }

    /**
     * Jumps the selection to the first or last position and lays out synchronously around it; UP
     * and DOWN always return true, and other directions return false.
     */
    public boolean fullScroll(int direction) {
        boolean moved = false;
        if (direction == FOCUS_UP) {
            // layout around the new selection
            mLayoutMode = 2;
            setSelectionInt(0);
            invokeOnItemScrollListener();
            moved = true;
        } else if (direction == FOCUS_DOWN) {
            mLayoutMode = 2;
            setSelectionInt(mItemCount - 1);
            invokeOnItemScrollListener();
            moved = true;
        }

        if (moved) {
            awakenScrollBars();
        }
        return moved;
    }

    @Override
    public int getChildDrawingOrder(int childCount, int index) {

        // Changes the order only when both the old and new selected children are attached. Drawing
        // order becomes: everything else in order, then the old selected child, then the new one,
        // so they are drawn last. Example: 6 children, old 1, new 3 give the order 0,2,4,5,1,3.
        if (mLastSelectedPosition != -1 && mLastSelectedPosition != mSelectedPosition) {
            int firstPos = mFirstPosition;
            int lastChild = mLastSelectedPosition - firstPos;
            int r = mSelectedPosition - firstPos;
            if (lastChild < childCount && lastChild >= 0 && r < childCount && r >= 0) {
                // Move the last selected child to the top
                int start = Math.min(lastChild, r);
                int end = Math.max(lastChild, r) - 1;
                if (index >= start) {
                    if (index < end) {
                        index++;
                    } else if (index < childCount - 2) {
                        index += 2;
                    } else if (index == childCount - 2) {
                        index = lastChild;
                    } else {
                        index = mSelectedPosition - firstPos;
                    }
                }
                return index;
            }
        }
        return super.getChildDrawingOrder(childCount, index);
    }

    /**{@link #correctSelectedPosition(boolean)} calls this method*/
    public int getCorrectNextSelectedPosition(boolean isGoUp, int selectedPosition, int startOfRowSelectedPosition
            , int firstVisibleChild, int lastVisibleChild, int headerViewsCount) {
        // For isGoUp, the target is the start of the last visible row (header-aware) plus the
        // current column offset, capped at the last item; a selection already on the last item
        // stays. Otherwise it is the first visible position plus the offset. Example: 3 columns, 1
        // header, last visible 9, selection 5 (row 4): (8/3)*3+1 = 7, plus 1 gives 8.
        int nextSelectedPosition;

        if (isGoUp) {
            int notHeaders = ((lastVisibleChild - headerViewsCount) / mNumColumns) * mNumColumns
                    + headerViewsCount;
            int offset = selectedPosition - startOfRowSelectedPosition;
            nextSelectedPosition = selectedPosition != mItemCount - 1 ? notHeaders + offset : selectedPosition;

            nextSelectedPosition = nextSelectedPosition > mItemCount - 1 ? mItemCount - 1
                    : nextSelectedPosition;
        } else {
            int offset = selectedPosition - startOfRowSelectedPosition;
            nextSelectedPosition = firstVisibleChild + offset;

            //header
            if (getHeaderViewsCount() > 0) {
                // With headers and position 0 disabled and on screen, the target moves one further
                // so the selection skips the header.
                if (firstVisibleChild == 0 && !mAdapter.isEnabled(0)) {
                    nextSelectedPosition = firstVisibleChild + offset + 1;//skip first row
                }
            }
        }

        return nextSelectedPosition;
    }

    @Override
    public View getFocusedView() {
        // A focused header or footer child is reported in place of the grid's selected view.
        View result = null;
        if (focusedInFooterView() || focusedInHeaderView()) {
            //header or footer
            result = mHeaderOrFooterFocused;
        } else {
            //listview
            result = getSelectedView();
        }
        return result;
    }

    public int getHeaderOrFooterPreviewBottomLength() {
        // Negative settings read as 0, so callers can test for a positive override.
        return Math.max(0, mHeaderOrFooterPreviewBottomLength);
    }

    public int getHeaderOrFooterPreviewTopLength() {
        return Math.max(0, mHeaderOrFooterPreviewTopLength);
    }

    @Override
    public int getIgnoreEdgeBottomLength() {
        // Anything at or below -10000 reads as -10000, the unset value every caller checks.
        return Math.max(-10000, mIgnoreEdgeBottomLength);
    }

    @Override
    public int getIgnoreEdgeLeftLength() {
        return 0;
    }

    @Override
    public int getIgnoreEdgeRightLength() {
        return 0;
    }

    @Override
    public int getIgnoreEdgeTopLength() {
        return Math.max(-10000, mIgnoreEdgeTopLength);
    }

    public boolean getNeedCorrectHeadSpacing(boolean need) {
        return mNeedCorrectHeadSpacing;
    }

    /**
     * arrow key and the currently selected position
     *
     * @param position  of current selection
     * @param direction FOCUS_DOWN, FOCUS_UP
     *                  FOCUS_LEFT, or FOCUS_RIGHT
     * @return The position to be selected
     */
    public int getNextSelectedPosition(int position, int numColumns, int direction) {
        // Up and down handle headers, footers and partial rows; left and right step one position
        // within 0..last item. Only the UP branch then looks for a selectable position. Example
        // for DOWN: 8 items, 3 columns, no headers, position 5: target 8 is past the end, the
        // row's last cell 5 is not the last item, so the result is 7.
        View view;
        switch (direction) {
            case FOCUS_LEFT:
                position -= 1;
                position = Math.max(0, position);
                break;
            case FOCUS_RIGHT:
                position += 1;
                position = Math.min(position, mItemCount - 1);
                break;
            case FOCUS_UP:
                // From a footer, the next focusable view is searched for and walked up to the
                // grid's direct child, whose index plus mFirstPosition becomes the target.
                if (focusedInFooterView()) {
                    view = findNextFocusInHeaderOrFooterFromThis(direction);
                    if (view != null) {
                        ViewParent parent = view.getParent();
                        while (parent != this) {
                            view = (View) parent;
                            parent = parent.getParent();
                        }
                        int offset = indexOfChild(view);
                        offset = Math.max(0, mFirstPosition + offset);
                        position = offset;
                    }
                } else if (position <= getHeaderViewsCount() && position > 0) {
                    position--;
                } else {
                    // A full row back; if that goes below 0 while headers exist, the target is the
                    // last header. Example: 1 header, 3 columns, position 2: -1 becomes 0.
                    int offset = position - numColumns;
                    if (getHeaderViewsCount() > 0 && offset < 0) {
                        offset = getHeaderViewsCount();
                        offset--;
                    }
                    if (offset >= 0) {
                        position = offset;
                    }
                }
                position = lookForSelectablePosition(position, direction);
                // No selectable position above falls back to position 0.
                if (position == -1) {
                    position = 0;
                }
                break;
            case FOCUS_DOWN:
                if (focusedInHeaderView()) {
                    view = findNextFocusInHeaderOrFooterFromThis(direction);
                    if (view != null) {
                        ViewParent parent = view.getParent();
                        while (parent != this) {
                            view = (View) parent;
                            parent = parent.getParent();
                        }
                        int offset = indexOfChild(view);
                        offset = Math.min(mItemCount - 1, mFirstPosition + offset);
                        position = offset;
                    }

                } else {
                    // Inside the footer range, steps move one position at a time.
                    if (position < mItemCount - 1 && mItemCount - 1 - position <= getFooterViewsCount()) {
                        ++position;
                    } else {
                        int target = position + numColumns;
                        // With footers, overshooting the last grid row lands on the first footer
                        // position.
                        if (getFooterViewsCount() > 0 && target > (mItemCount - 1)) {
                            position = mItemCount - getFooterViewsCount();
                        } else if (target <= (mItemCount - 1)) {
                            position = target;
                        } else {
                            int notHeaders = (position - getHeaderViewsCount());
                            int columnPosition = (notHeaders / mNumColumns) * mNumColumns;
                            columnPosition += getHeaderViewsCount() + mNumColumns;
                            columnPosition = Math.min(columnPosition - 1, mItemCount - 1);
                            if (columnPosition != (mItemCount - 1) && position > (mItemCount - 1) - numColumns) {
                                position = mItemCount - 1;
                            }
                        }
                    }
                }
                break;

            default:
        }

        return position;
    }

    @ViewDebug.ExportedProperty
    public int getNumColumns() {
        return mNumColumns;
    }

    @Override
    public int getPreviewBottomLength() {
        return Math.max(0, mPreviewBottomLength);
    }

    @Override
    public int getPreviewLeftLength() {
        return 0;
    }

    @Override
    public int getPreviewRightLength() {
        return 0;
    }

    @Override
    public int getPreviewTopLength() {
        return Math.max(0, mPreviewTopLength);
    }

    public int getStretchMode() {
        return mStretchMode;
    }

    public int getVerticalSpacing() {
        return mVerticalSpacing;
    }

    /**When a list item view has been selected or focused and it is at the edge of the
    * the visible area, it graduall move to the view  in  an animation */
    @Override
    public boolean handleFocusedInHeaderOrFooter(int keyCode) {
        // After the base class handles a key on a header or footer, any long-press scroll stops
        // and the focused view is scrolled to stay within the margins. The bottom margin is the
        // header/footer preview bottom length if positive, else the normal one, replaced by the
        // ignore-edge length when set; the top works the same way. Only when the view is not past
        // the bottom is the top checked. Example: list bottom 1000, margin 80, rect bottom 1010:
        // scroll 90.
        boolean handled = super.handleFocusedInHeaderOrFooter(keyCode);
        if (handled && mLongPressedNavKey) {
            //when header or footer is focused and it is isforcing smooth scroll
            mLongPressedNavKey = false;
            stopSmoothScroll();
        }
        if (handled && mHeaderOrFooterFocused != null) {
            Rect rect = new Rect();
            mHeaderOrFooterFocused.getDrawingRect(rect);
            try {
                offsetDescendantRectToMyCoords(mHeaderOrFooterFocused, rect);
            } catch (Exception e) {
                e.printStackTrace();
            }

            int listBottom = getBottom() - getTop() - mListPadding.bottom;
            int listTop = mListPadding.top;

            int headerOrFooterPreviewBottomLength = getHeaderOrFooterPreviewBottomLength() > 0
                    ? getHeaderOrFooterPreviewBottomLength() : getPreviewBottomLength();
            if (getIgnoreEdgeBottomLength() != -10000)
                headerOrFooterPreviewBottomLength = getIgnoreEdgeBottomLength();
            int headerOrFooterPreviewTopLength = getHeaderOrFooterPreviewTopLength() > 0
                    ? getHeaderOrFooterPreviewTopLength() : getPreviewTopLength();
            if (getIgnoreEdgeTopLength() != -10000)
                headerOrFooterPreviewTopLength = getIgnoreEdgeTopLength();

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    int offset;
                    int tempVal = listBottom - headerOrFooterPreviewBottomLength;
                    if (rect.bottom > tempVal) {
                        offset = rect.bottom - tempVal;
                        if (Math.abs(offset) > 0) {
                            smoothScrollBy(offset, mScrollDuration);
                        }
                    } else {
                        tempVal =  listTop + headerOrFooterPreviewTopLength;
                        if (rect.top < tempVal) {
                            offset = rect.top - tempVal;
                            if (Math.abs(offset) > 0) {
                                smoothScrollBy(offset, mScrollDuration);
                            }
                        }
                    }
                    break;
            }
        }
        return handled;
    }

    @Override
    public void layoutChildren() {
        // mBlockLayoutRequests is set for the whole pass and cleared in finally only if this call
        // set it, so a nested call leaves it to the outermost one.
        final boolean blockLayoutRequests = mBlockLayoutRequests;
        if (!blockLayoutRequests) {
            mBlockLayoutRequests = true;
        }

        try {
            super.layoutChildren();

            invalidate();

            if (mAdapter == null) {
                resetList();
                invokeOnItemScrollListener();
                return;
            }

            int childrenTop = mListPadding.top;
            int childrenBottom = getBottom() - getTop() - mListPadding.bottom;

            int childCount = getChildCount();
            int index = 0;
            int delta = 0;

            View sel;
            View oldSel = null;
            View oldFirst = null;
            View newSel = null;

            // layout modes: 0 normal, 1 force top, 2 set selection, 3 force bottom,
            // 4 specific, 5 sync, 6 move selection
            switch (mLayoutMode) {
                // Before views are detached: mode 2 keeps the attached child of the new selection
                // so its top can be reused; mode 6 records how far the selection moved; the
                // default keeps the old selected and first children for their tops.
                case 2:
                    index = mNextSelectedPosition - mFirstPosition;
                    if (index >= 0 && index < childCount) {
                        newSel = getChildAt(index);
                    }
                    break;
                case 1:
                case 3:
                case 4:
                case 5:
                    break;
                case 6:
                    if (mNextSelectedPosition >= 0) {
                        delta = mNextSelectedPosition - mSelectedPosition;
                    }
                    break;
                default:
                    index = mSelectedPosition - mFirstPosition;
                    if (index >= 0 && index < childCount) {
                        oldSel = getChildAt(index);
                    }
                    oldFirst = getChildAt(0);
            }

            boolean dataChanged = mDataChanged;
            if (dataChanged) {
                handleDataChanged();
                // When data changed while a child had focus and the selection is changing, the
                // recycled views of the old and new selection are swapped below.
                if (getFocusedChild() != null) {
                    if (mNextSelectedPosition != mSelectedPosition) {
                        mFocusPosition = mSelectedPosition;
                        mTargetPosition = mNextSelectedPosition;
                        mIsExchange = true;
                    }
                }
            }

            // Handle the empty set by removing all views that are visible
            // and calling it a day
            if (mItemCount == 0) {
                resetList();
                invokeOnItemScrollListener();
                return;
            }
            // The pending selection becomes the current one before any fill, because the row
            // builders read mSelectedPosition.
            setSelectedPositionInt(mNextSelectedPosition);

            final int firstPosition = mFirstPosition;
            final AbsListView.RecycleBin recycleBin = mRecycler;

            int recycleItemType = 0;

            if (dataChanged) {
                // Changed data sends every child to scrap for rebinding and notes the last child's
                // view type for the swap. Unchanged data keeps them as active views for reuse by
                // position.
                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    recycleBin.addScrapView(child, firstPosition + i);
                    AbsListView.AbsListLayoutParams layoutParams = (AbsListView.AbsListLayoutParams) child.getLayoutParams();
                    if (layoutParams != null) {
                        recycleItemType = layoutParams.viewType;
                    }
                }
            } else {
                recycleBin.fillActiveViews(childCount, firstPosition);
            }

            if (mIsExchange) {
                recycleBin.exchangeActiveViews(mFocusPosition, mTargetPosition, recycleItemType);
                mIsExchange = false;
            }

            // Clear out old views
            detachAllViewsFromParent();

            switch (mLayoutMode) {
                case 2:
                    if (newSel != null) {
                        sel = fillFromSelection(newSel.getTop(), childrenTop, childrenBottom);
                    } else {
                        sel = fillSelection(childrenTop, childrenBottom);
                    }
                    break;
                case 1:
                    mFirstPosition = 0;
                    sel = fillFromTop(childrenTop);
                    adjustViewsUpOrDown();
                    break;
                case 3:
                    sel = fillUp(mItemCount - 1, childrenBottom);
                    adjustViewsUpOrDown();
                    break;
                case 4:
                    sel = fillSpecific(mSelectedPosition, mSpecificTop);
                    break;
                case 5:
                    sel = fillSpecific(mSyncPosition, mSpecificTop);
                    break;
                case 6:
                    sel = moveSelection(delta, childrenTop, childrenBottom);
                    break;
                default:
                    // First layout: top-down starts at position 0 and bottom-up at the last item,
                    // and the selection is set to match.
                    if (childCount == 0) {
                        if (!mStackFromBottom) {
                            setSelectedPositionInt(mAdapter == null ? -1 : 0);
                            sel = fillFromTop(childrenTop);
                        } else {
                            final int position = mItemCount - 1;
                            setSelectedPositionInt(mAdapter == null ? -1 : position);
                            sel = fillFromBottom(position, childrenBottom);
                        }
                    } else {
                        // Otherwise the selected row is kept at its old top if the selection is
                        // valid; failing that, the first position at the old first child's top,
                        // else position 0 at the top.
                        if (mSelectedPosition >= 0 && mSelectedPosition < mItemCount) {
                            sel = fillSpecific(mSelectedPosition, oldSel == null ? childrenTop : oldSel.getTop());
                        } else if (mFirstPosition < mItemCount) {
                            sel = fillSpecific(mFirstPosition, oldFirst == null ? childrenTop : oldFirst.getTop());
                        } else {
                            sel = fillSpecific(0, childrenTop);
                        }
                    }
                    break;
            }

            // Active views not reused by the fill move to scrap.
            recycleBin.scrapActiveViews();

            if (sel != null) {
                positionSelector(-1, sel);
                mSelectedTop = sel.getTop();
            } else if (mTouchMode > 0 && mTouchMode < 3) {
                View child = getChildAt(mMotionPosition - mFirstPosition);
                if (child != null) positionSelector(mMotionPosition, child);
            } else {
                mSelectedTop = 0;
                mSelectorRect.setEmpty();
            }

            // The one-shot mode, data and sync flags are cleared, so the next layout falls back to
            // mode 0 unless something sets a mode again.
            mLayoutMode = 0;
            mDataChanged = false;
            mNeedSync = false;
            setNextSelectedPositionInt(mSelectedPosition);
            updateScrollIndicators();

            if (mItemCount > 0) {
                checkSelectionChanged();
            }

            // The preview correction is applied once, or on every layout while headers exist.
            if (mOffsetPreViewLength) {
                if (!mOffsettedPreViewLength || getHeaderViewsCount() > 0) {
                    correctPreviewHeight();
                    mOffsettedPreViewLength = true;
                }
            }
            invokeOnItemScrollListener();

            // A focus reset requested by setSelectionFromTop is carried out after the layout, once
            // the new children exist.
            if (mResetFocus) {
                FocusManagerLayout focusLayout = peekFocusManagerLayout();
                if (focusLayout != null) {
                    focusLayout.resetFocus();
                }
                mResetFocus = false;
            }
        } finally {
            if (!blockLayoutRequests) {
                mBlockLayoutRequests = false;
            }
        }
    }

    @Override
    public int lookForSelectablePosition(int position, boolean lookDown) {
        // Nearest enabled position at or after (lookDown) or at or before position, or -1 when
        // there is none or no adapter. When every item is selectable, only the range is checked.
        final ListAdapter adapter = mAdapter;
        if (adapter == null) {
            return -1;
        }
        final int itemCount = adapter.getCount();
        if (!mAreAllItemsSelectable) {
            if (lookDown) {
                position = Math.max(0, position);
                while (position < itemCount && !adapter.isEnabled(position)) {
                    position++;
                }
            } else {
                position = Math.min(position, itemCount - 1);
                while (position >= 0 && !adapter.isEnabled(position)) {
                    position--;
                }
            }
            if (position < 0 || position >= itemCount) {
                return -1;
            }
            return position;
        } else {
            if (position < 0 || position >= itemCount) {
                return -1;
            }
            return position;
        }
    }

    /**
     * Direction-aware search for an enabled position. Up and down step a full row at a time.
     * Position 0 with headers moves down by one, or gives up when going up; the last item with
     * footers gives up going down, or steps back one going up. Left and right step by one. Returns
     * -1 when none is found.
     */
    public int lookForSelectablePosition(int position, int direction) {
        final ListAdapter adapter = mAdapter;
        if (adapter == null) {
            return -1;
        }
        final int itemCount = adapter.getCount();
        if (!mAreAllItemsSelectable) {
            switch (direction) {
                case FOCUS_DOWN:
                    position = Math.max(0, position);
                    while (position < itemCount && !adapter.isEnabled(position)) {
                        if (position == 0 && getHeaderViewsCount() > 0) {
                            //jump first row
                            position++;
                        } else if (position == mItemCount - 1 && getFooterViewsCount() > 0) {
                            position = -1;
                            //jump last row
                        } else {
                            position += mNumColumns;
                        }
                    }
                    break;
                case FOCUS_UP:
                    position = Math.min(position, itemCount - 1);
                    while (position >= 0 && !adapter.isEnabled(position)) {
                        if (position == mItemCount - 1 && getFooterViewsCount() > 0) {
                            //jump last row
                            position--;
                        } else if (position == 0 && getHeaderViewsCount() > 0) {
                            //jump first row
                            position = -1;
                        } else {
                            position -= mNumColumns;
                        }
                    }
                    break;
                case FOCUS_LEFT:
                    position = Math.min(position, itemCount - 1);
                    while (position >= 0 && !adapter.isEnabled(position)) {
                        position--;
                    }
                    break;
                case FOCUS_RIGHT:
                    position = Math.max(0, position);
                    while (position < itemCount && !adapter.isEnabled(position)) {
                        position++;
                    }
                    break;
            }
            if (position < 0 || position >= itemCount) {
                return -1;
            }
            return position;
        } else {
            if (position < 0 || position >= itemCount) {
                return -1;
            }
            return position;
        }
    }

    @Override
    public void onChildFocused(boolean gainFocus, int direction) {
        // Returns early when no FocusFinder instance is available.
        FocusFinder focusFinder = FocusFinder.getInstance();
        if (focusFinder == null) return;
        if (gainFocus) {
            // use distance based focus search while focus is inside the grid
            if (mFocusRule == null) {
                mFocusRule = focusFinder.mFocusRule;
                mPrefocusRule = focusFinder.mPreFocusFirst;
                focusFinder.setFocusRule(FocusFinder.FocusRule.DISTANCE);
            }
        } else {
            // focus left the grid
            if (mFocusRule != null) {
                //recover focus rule
                focusFinder.setPreFocusFirst(mPrefocusRule);
                focusFinder.setFocusRule(mFocusRule);
                mFocusRule = null;
            }
        }

        if (!gainFocus) {
            return;
        }

        // Focus arriving by RIGHT while the last item is selected keeps the current selection.
        if (mSelectedPosition == mItemCount - 1 && direction == FOCUS_RIGHT) {
            return;
        }

        View newFocus = peekFocusedViewFromFocusManagerLayout();
        if (newFocus == null) return;

        ViewParent parent = newFocus.getParent();

        // Walks up from the focused descendant to the grid's direct child, whose index gives the
        // new selected position.
        while (parent != null && parent != this && parent instanceof View) {
            newFocus = (View) parent;
            parent = newFocus.getParent();
        }

        if (newFocus.getParent() == this) {
            int focusedIndex = indexOfChild(newFocus);
            mSelectedPosition = mFirstPosition + focusedIndex;
            setSelectedPositionInt(mSelectedPosition);
            setNextSelectedPositionInt(mSelectedPosition);
            invalidate();
        }
        if (gainFocus) {
            checkSelectionChanged();
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus && previouslyFocusedRect != null) {
            // The previous rect is shifted by the scroll offsets so it matches child rects mapped
            // with offsetDescendantRectToMyCoords.
            previouslyFocusedRect.offset(getScrollX(), getScrollY());

            Rect otherRect = mTempRect;
            int minDistance = Integer.MAX_VALUE;

            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                if (isCandidateSelection(i, direction)) {
                    final View other = getChildAt(i);
                    other.getDrawingRect(otherRect);
                    offsetDescendantRectToMyCoords(other, otherRect);
                    int distance = AbsListView.getDistance(previouslyFocusedRect, otherRect, direction);

                    if (distance < minDistance) {
                        minDistance = distance;
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A direction key that preOnKeyDown rejects returns false here, so focus search can move
        // outside the grid.
        if (FocusUtils.isDirectionKey(event)) {
            boolean verify = preOnKeyDown(keyCode, event);
            if (!verify) return verify;
        }
        //如果按下超过一次而且坚持长按键
        if (event.getRepeatCount() > mLongPressDelta && !mFollowKeyEventToFastScrolling) {
            mLongPressedNavKey = true;
        } else {
            mLongPressedNavKey = false;
        }
        // Header or footer handling takes the key first; the grid's own movement runs only when it
        // declines.
        if (handleFocusedInHeaderOrFooter(keyCode)) {
            updateFocus(keyCode);
            return true;
        }
        boolean handled = commonKey(keyCode, 1, event);
        if (FocusUtils.isDirectionKey(event)) updateFocus(keyCode);
        return handled;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        // The repeat count reaches commonKey so that text filtering can use it.
        return commonKey(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (FocusUtils.isDirectionKey(event)) {
            boolean verify = preOnKeyUp(keyCode, event);
            if (!verify) return verify;
        }
        // Releasing after a long press stops the continuous scroll, moves the selection into view,
        // and settles with one arrowScroll step with tryToScroll on. A plain release only stops
        // any smooth scroll still running.
        if (mLongPressedNavKey) {
            stopSmoothScroll();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    correctSelectedPosition(false);
                    mLongPressedNavKey = false;
                    arrowScroll(FOCUS_UP, true);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    correctSelectedPosition(true);
                    mLongPressedNavKey = false;
                    arrowScroll(FOCUS_DOWN, true);
                    break;
                default:
                    break;
            }
            if (FocusUtils.isDirectionKey(event)) updateFocus(keyCode);
        } else if (isSmoothScrolled()) {
            stopSmoothScroll();
        }
        return commonKey(keyCode, 1, event);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Visible row count becomes the long-press threshold. Example: 9 children, 4 columns give
        // 2.
        mLongPressDelta = getChildCount() / mNumColumns;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int childHeight = 0;

        if (widthMode == MeasureSpec.UNSPECIFIED) {
            // Unconstrained width is one column plus padding and scrollbar width, or just padding
            // before a column width is known.
            widthSize = mColumnWidth > 0 ? mColumnWidth + mListPadding.left + mListPadding.right : mListPadding.left + mListPadding.right;
            widthSize += getVerticalScrollbarWidth();
        }

        boolean didNotInitiallyFit = determineColumns(widthSize - mListPadding.left - mListPadding.right);

        mItemCount = mAdapter == null ? 0 : mAdapter.getCount();
        final int itemCount = mItemCount;

        if (itemCount > 0) {
            // Item 0 is measured at column width to get the row height, then stored in scrap with
            // forceAdd so setupChild later adds it fully instead of only reattaching it.
            final View child = obtainView(0, mIsScrap);

            AbsListView.AbsListLayoutParams lp = (AbsListView.AbsListLayoutParams) child.getLayoutParams();
            if (lp == null) {
                lp = new AbsListView.AbsListLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 0);
                child.setLayoutParams(lp);
            }
            lp.viewType = mAdapter.getItemViewType(0);
            lp.forceAdd = true;

            int childHeightSpec = ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    0, lp.height);
            int childWidthSpec = ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(mColumnWidth, MeasureSpec.EXACTLY),
                    0, lp.width);
            child.measure(childWidthSpec, childHeightSpec);

            childHeight = child.getMeasuredHeight();
            ViewGroup.combineMeasuredStates(0, child.getMeasuredState());

            if (mRecycler.shouldRecycleViewType(lp.viewType)) {
                mRecycler.addScrapView(child, -1);
            }
        }

        if (heightMode == MeasureSpec.UNSPECIFIED) {
            // Unconstrained height is one row plus padding and both fading edges.
            heightSize = mListPadding.top + mListPadding.bottom + childHeight + getVerticalFadingEdgeLength() * 2;
        }

        if (heightMode == MeasureSpec.AT_MOST) {
            // AT_MOST height sums rows and gaps up to the limit. Example: 10 items, 3 columns,
            // rows 100, gap 10, padding 20: 20 + 4*100 + 3*10 = 450, capped at heightSize.
            int ourSize = mListPadding.top + mListPadding.bottom;
            final int numColumns = mNumColumns;
            for (int i = 0; i < itemCount; i += numColumns) {
                ourSize += childHeight;
                if (i + numColumns < itemCount) {
                    ourSize += mVerticalSpacing;
                }
                if (ourSize >= heightSize) {
                    ourSize = heightSize;
                    break;
                }
            }
            heightSize = ourSize;
        }

        // With a fixed column count, a width that cannot hold the columns, or columns that did not
        // fit in determineColumns, sets the too-small flag on the measured width.
        if (widthMode == MeasureSpec.AT_MOST && mRequestedNumColumns != AUTO_FIT) {
            int ourSize = (mRequestedNumColumns * mColumnWidth) + ((mRequestedNumColumns - 1) * mHorizontalSpacing) + mListPadding.left + mListPadding.right;

            if (ourSize > widthSize || didNotInitiallyFit) {
                widthSize |= MEASURED_STATE_TOO_SMALL;
            }
        }

        setMeasuredDimension(widthSize, heightSize);
        // Saved so that setupChild can measure headers and footers against the grid's own width
        // spec.
        mWidthMeasureSpec = widthMeasureSpec;
    }

    /**
     * Moves the selection by the number of attached children, roughly one screen, clamped to the
     * item range, and lays out at once. Only directions other than up and down return false.
     */
    public boolean pageScroll(int direction) {

        int nextPage = -1;

        if (direction == FOCUS_UP) {
            nextPage = Math.max(0, mSelectedPosition - getChildCount());
        } else if (direction == FOCUS_DOWN) {
            nextPage = Math.min(mItemCount - 1, mSelectedPosition + getChildCount());
        }

        if (nextPage >= 0) {
            setSelectionInt(nextPage);
            invokeOnItemScrollListener();
            awakenScrollBars();
            return true;
        }

        return false;
    }

    @Override
    public boolean preOnKeyDown(int keyCode, KeyEvent event) {
        // When the grid gives up the key, FocusFinder gets its saved rule back so the outside
        // search uses its usual rule; mFocusRule stays set until focus actually leaves. When the
        // grid keeps the key, the next row is built in advance.
        boolean verify = canHandleEvent(event, true);
        if (verify == false && mFocusRule != null) {
            FocusFinder.getInstance().setPreFocusFirst(mPrefocusRule);
            FocusFinder.getInstance().setFocusRule(mFocusRule);
        }
        if (verify) {
            addViewIfNeeded(getFocusDirection(keyCode));
        }
        return verify;
    }

    @Override
    public boolean preOnKeyUp(int keyCode, KeyEvent event) {
        // During a long press, key-up uses the same keep-or-release test as key-down, so the grid
        // keeps the release it needs to end the scroll.
        if (mLongPressedNavKey) {
            return canHandleEvent(event, true);
        } else {
            return super.preOnKeyUp(keyCode, event);
        }
    }

    /**
     * Restores the saved FocusFinder rule and pre-focus flag and forgets them; nothing happens
     * when none is saved.
     */
    public void recoverFocusFinderRule() {
        FocusFinder focusFinder = FocusFinder.getInstance();
        if (focusFinder == null) return;
        if (mFocusRule != null) {
            //recover focus rule
            focusFinder.setPreFocusFirst(mPrefocusRule);
            focusFinder.setFocusRule(mFocusRule);
            mFocusRule = null;
        }
    }

    @Override
    public void resetList() {
        // Header and footer markers are cleared first, so that after a reset these views are added
        // fresh instead of reattached.
        clearRecycledState(mHeaderViewInfos);
        clearRecycledState(mFooterViewInfos);
        super.resetList();
        mLayoutMode = 0;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    /**
     * Moves the selection one position forward or backward through a move-selection layout.
     * Scrollbars wake only when the step leaves the current row. Rows here are aligned without the
     * header offset.
     */
    public boolean sequenceScroll(int direction) {
        final int selectedPosition = mSelectedPosition;
        final int numColumns = mNumColumns;
        final int count = mItemCount;

        int startOfRow;
        int endOfRow;
        if (!mStackFromBottom) {
            startOfRow = (selectedPosition / numColumns) * numColumns;
            endOfRow = Math.min(startOfRow + numColumns - 1, count - 1);
        } else {
            int invertedSelection = count - 1 - selectedPosition;
            endOfRow = count - 1 - (invertedSelection / numColumns) * numColumns;
            startOfRow = Math.max(0, endOfRow - numColumns + 1);
        }
        boolean moved = false;
        boolean showScroll = false;

        switch (direction) {
            case FOCUS_FORWARD:
                if (selectedPosition < count - 1) {
                    // move selection layout mode
                    mLayoutMode = 6;
                    setSelectionInt(selectedPosition + 1);
                    moved = true;
                    showScroll = selectedPosition == endOfRow;
                }
                break;
            case FOCUS_BACKWARD:
                if (selectedPosition > 0) {
                    mLayoutMode = 6;
                    setSelectionInt(selectedPosition - 1);
                    moved = true;
                    showScroll = selectedPosition == startOfRow;
                }
                break;
        }

        if (moved) {
            playSoundEffect(SoundEffectConstants.getContantForFocusDirection(direction));
            invokeOnItemScrollListener();
        }

        if (showScroll) {
            awakenScrollBars();
        }

        return moved;
    }

    @Override
    public void setBackground(Drawable background) {
        // A null background is replaced with the default drawable, so the view always has one.
        super.setBackground(background == null ? DrawableDefaults.getDefaultDrawable() : background);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background == null ? DrawableDefaults.getDefaultDrawable() : background);
    }

    /**
     * The requested value takes effect at the next layout, through determineColumns in onMeasure.
     */
    public void setColumnWidth(int columnWidth) {
        if (columnWidth != mRequestedColumnWidth) {
            mRequestedColumnWidth = columnWidth;
            requestLayoutIfNecessary();
        }
    }

    public void setDisableParentFocusSearchUpAndDown(boolean up, boolean down) {
        mDisableParentFocusSearchUp = up;
        mDisableParentFocusSearchDown = down;
    }

    public void setGravity(int gravity) {
        if (mGravity != gravity) {
            mGravity = gravity;
            requestLayoutIfNecessary();
        }
    }

    /**
     * Preview and ignore-edge lengths do not request a layout; they are read on the next scroll or
     * correction.
     */
    public void setHeaderOrFooterPreviewBottomLength(int headerOrFooterPreviewBottomLength) {
        mHeaderOrFooterPreviewBottomLength = headerOrFooterPreviewBottomLength;
    }

    public void setHeaderOrFooterPreviewTopLength(int headerOrFooterPreviewTopLength) {
        mHeaderOrFooterPreviewTopLength = headerOrFooterPreviewTopLength;
    }

    public void setHeaderViewVerticalSpacing(int headerViewVerticalSpacing) {
        if (headerViewVerticalSpacing != mHeaderViewVerticalSpacing) {
            mHeaderViewVerticalSpacing = headerViewVerticalSpacing;
            requestLayoutIfNecessary();
        }

    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        if (horizontalSpacing != mRequestedHorizontalSpacing) {
            mRequestedHorizontalSpacing = horizontalSpacing;
            requestLayoutIfNecessary();
        }
    }

    public void setIgnoreEdgeBottomLength(int ignoreEdgeBottomLength) {
        mIgnoreEdgeBottomLength = ignoreEdgeBottomLength;
    }

    public void setIgnoreEdgeTopLength(int ignoreEdgeTopLength) {
        mIgnoreEdgeTopLength = ignoreEdgeTopLength;
    }

    public void setNeedCorrectHeadSpacing(boolean mNeedCorrectHeadSpacing) {
        this.mNeedCorrectHeadSpacing = mNeedCorrectHeadSpacing;
    }

    public void setNumColumns(int numColumns) {
        if (numColumns != mRequestedNumColumns) {
            mRequestedNumColumns = numColumns;
            requestLayoutIfNecessary();
        }
    }

    public void setPreviewBottomLength(int previewBottomLength) {
        mPreviewBottomLength = previewBottomLength;
    }

    public void setPreviewTopLength(int previewTopLength) {
        mPreviewTopLength = previewTopLength;
    }

    @Override
    public void setScrollY(int y) {
        super.setScrollY(y);
    }

    @Override
    public void setSelectedPositionInt(int position) {
        super.setSelectedPositionInt(position);
    }

    @Override
    public void setSelection(int position) {
        setSelectionFromTop(position, 0);
    }

    /**
     * Selects the nearest selectable position at or after position and places its row y pixels
     * below the top padding. The layout is requested, not run. With no adapter, or no selectable
     * position, nothing changes.
     */
    public void setSelectionFromTop(int position, int y) {
        if (mAdapter == null) {
            return;
        }

        int selectedPosition = lookForSelectablePosition(position, true);
        if (selectedPosition >= 0) {
            setNextSelectedPositionInt(selectedPosition);
        }

        if (selectedPosition >= 0) {
            // specific layout mode
            mLayoutMode = 4;
            mSpecificTop = mListPadding.top + y;

            // A pending data sync is pointed at the new selection so the next layout restores it.
            if (mNeedSync) {
                mSyncPosition = selectedPosition;
                mSyncRowId = mAdapter.getItemId(selectedPosition);
            }

            requestLayout();
            requestResetFocus();
        }
    }

    @Override
    public void setSelectionInt(int position) {
        // Lays out synchronously around the new selection, then wakes scrollbars if the row
        // changed. Example: 3 columns, 4 to 7 is row 1 to row 2. Rows here are plain divisions,
        // with no header offset.
        int previousSelectedPosition = mNextSelectedPosition;
        setNextSelectedPositionInt(position);
        layoutChildren();

        int next = mStackFromBottom ? mItemCount - 1 - mNextSelectedPosition
                : mNextSelectedPosition;
        int previous = mStackFromBottom ? mItemCount - 1 - previousSelectedPosition
                : previousSelectedPosition;

        int nextRow = next / mNumColumns;
        int previousRow = previous / mNumColumns;

        if (nextRow != previousRow) {
            awakenScrollBars();
        }

    }

    public void setStretchMode(int stretchMode) {
        if (stretchMode != mStretchMode) {
            mStretchMode = stretchMode;
            requestLayoutIfNecessary();
        }
    }

    public void setVerticalSpacing(int verticalSpacing) {
        if (verticalSpacing != mVerticalSpacing) {
            mVerticalSpacing = verticalSpacing;
            requestLayoutIfNecessary();
        }
    }

    @Override
    public void smoothScrollByOffset(int position) {
        super.smoothScrollByOffset(position);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(position);
    }

    /**
     * The third argument is a row start as callers pass it; any non-zero row keeps a fading edge's
     * distance from the top.
     */
    private int getTopSelectionPixel(int childrenTop, int fadingEdgeLength, int selectedPosition) {
        // the first row sits at the top of the screen and needs no fading edge
        int topSelectionPixel = childrenTop;
        if (selectedPosition > 0) {
            topSelectionPixel += fadingEdgeLength;
        }
        return topSelectionPixel;
    }

    public int translateViewIndexToDataIndex(int index) {
        // Child index plus the first attached position gives the adapter position.
        return index + mFirstPosition;
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter stops reporting changes here, before the reset.
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }

        resetList();
        mRecycler.clear();

        // With headers or footers, the items are wrapped so header and footer positions come
        // before and after the adapter's own.
        if (mHeaderViewInfos.size() > 0 || mFooterViewInfos.size() > 0) {
            mAdapter = new HeaderViewListAdapter(mHeaderViewInfos, mFooterViewInfos, adapter);
        } else {
            mAdapter = adapter;
        }

        mOldSelectedPosition = -1;
        mOldSelectedRowId = Long.MIN_VALUE;

        super.setAdapter(adapter);

        if (mAdapter != null) {
            mOldItemCount = mItemCount;
            mItemCount = mAdapter.getCount();
            // Marking data changed makes the next layout send all children to scrap.
            mDataChanged = true;
            // Items count as all selectable only if the adapter says so and no header or footer is
            // unselectable; lookForSelectablePosition skips disabled positions only when this is
            // false.
            mAreAllItemsSelectable = mAdapter.areAllItemsEnabled();
            if (mHeaderViewInfos.size() > 0) {
                for (AbsListView.FixedViewInfo info : mHeaderViewInfos) {
                    if (!info.isSelectable) {
                        mAreAllItemsSelectable = false;
                        break;
                    }
                }
            }
            if (mFooterViewInfos.size() > 0) {
                for (AbsListView.FixedViewInfo info : mFooterViewInfos) {
                    if (!info.isSelectable) {
                        mAreAllItemsSelectable = false;
                        break;
                    }
                }
            }
            checkFocus();

            mDataSetObserver = new AbsListView.AdapterDataSetObserver();
            mAdapter.registerDataSetObserver(mDataSetObserver);

            mRecycler.setViewTypeCount(mAdapter.getViewTypeCount());

            int position;

            // The starting selection is the first selectable position, or the last one when
            // stacking from the bottom; -1 if none.
            if (mStackFromBottom) {
                position = lookForSelectablePosition(mItemCount - 1, false);
            } else {
                position = lookForSelectablePosition(0, true);
            }
            setSelectedPositionInt(position);
            setNextSelectedPositionInt(position);

            checkSelectionChanged();
        } else {
            checkFocus();
            checkSelectionChanged();
        }
        requestLayout();
    }

    @Override
    public void smoothScrollByOffset(int offset, int duration, int type) {
        super.smoothScrollByOffset(offset, duration, type);
    }
}
