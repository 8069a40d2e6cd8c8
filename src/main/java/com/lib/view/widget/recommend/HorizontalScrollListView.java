/*
 * A horizontally scrolling list for D-pad navigation that lays out adapter items left to right in
 * columns: an item of type TYPE_SIZE_SMALL shares a column with a second small item, one above the
 * other, and every other item fills a column alone. Items are grouped into pages by the adapter's
 * per-page counts. layoutChildren detaches all children and refills from firstPosition through
 * fillRight, addItemView and computeNextPosition, taking views back from ViewRecycler where it
 * can. Arrow keys move focus with FocusFinder, then work out a scroll offset or a page jump that
 * ScrollRunnable plays frame by frame through scrollContentsBy. scrollContentsBy moves off-screen
 * children into the recycler and fills the gap from the opposite edge. firstPosition, currentPage,
 * lastKeyCode, keyRepeating, dataChanged and layoutMode are shared by all of these paths and must
 * stay consistent with the attached children.
 */
package com.lib.view.widget.recommend;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.OverScroller;

import com.telvino.lib.uisdk.focus.FocusFinder;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.view.widget.recommend.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向滚动流控件
 */
public class HorizontalScrollListView extends ViewGroup implements OnPageChangeListener, View.OnFocusChangeListener {

    /**
     * layoutChildren refills from the current firstPosition, starting at the first child's current
     * left so the scroll position is kept. Every layout pass resets layoutMode to this value.
     */
    public static final int LAYOUT_NORMAL = 1;

    /**
     * Set by setAdapter. The old children are pooled under type -1, and the whole pool is cleared
     * before the refill, so views from the old adapter are never handed to the new one.
     */
    public static final int LAYOUT_ADAPTER_CHANGED = 2;

    /**
     * Set by setSelectionFromLeft. The refill starts at firstPosition with its left edge at
     * selectionOffset, then focus goes to the child at index selectedPosition.
     */
    public static final int LAYOUT_SELECTION = 3;

    /**
     * view类型，小view
     */
    public static final int TYPE_SIZE_SMALL = 100;

    /**
     * 子view宽度为0时使用的默认宽度
     */
    public static final int DEFAULT_ITEM_WIDTH = 50;

    /**
     * Supplies views, view types, item sizes (x is width, y is height) and page grouping. Most
     * methods below call it without a null check, so they rely on setAdapter having run; only
     * layoutChildren and setSelectionFromLeft return early when it is null.
     */
    public BaseListAdapter adapter;

    /**
     * Pixels between adjacent columns. fillRight, fillLeft, computeNextPosition and
     * computeDistance all add it, so changing it here alone would desync layout and page offsets.
     */
    public int horizontalGap = 20;

    /**
     * Pixels between the upper and lower small items in a shared column. It is added to the upper
     * item's height to get the lower item's top.
     */
    public int verticalGap = 20;

    /**
     * Holds detached children for reuse. layoutChildren, scrollContentsBy and addItemView all read
     * or fill it.
     */
    public ViewRecycler recycler;
    /**
     * list编辑界面用                   选中的position
     */
    public int selectedPosition;

    /**
     * 第一个可见view在整个viewgroup中的坐标
     */
    public int selectionOffset;

    /**
     * 当前布局page左右padding
     */
    public int edgePadding = 108;

    /**
     * 当前第一个view的位置， 这个不一定是可见的
     */
    public int firstPosition = 0;

    /**
     * 平滑滚动时，每次步进的距离，传递进来-1表示使用默认计算方式
     */
    public int smoothScrollDelta = -1;

    /**
     * 当前所在页
     */
    public int currentPage = -1;

    /**
     * 焦点在最后一页或没有焦点时使用的右边padding
     */
    public int maxPaddingRight = Integer.MAX_VALUE;

    /**
     * One of the LAYOUT_* constants. layoutChildren reads it once and then sets it back to
     * LAYOUT_NORMAL.
     */
    public int layoutMode = LAYOUT_NORMAL;

    /**
     * 当前列表数据是否发生了变化
     */
    public boolean dataChanged = false;

    /**
     * 页码切换监听器
     */
    public OnPageChangeListener pageChangeListener;

    /**
     * Called on ENTER or DPAD_CENTER key-up with a null parent, the focused child, its absolute
     * adapter position and id 0.
     */
    public AdapterView.OnItemClickListener itemClickListener;

    /**
     * Set by restoreFocus so that the next focus gain seen in onFocusChange leaves lastFocusedView
     * unchanged. onFocusChange clears it again.
     */
    public boolean skipFocusUpdate = false;

    /**
     * Set by onPageChanged after a page jump starts. ScrollRunnable.abortScroll checks it when an
     * animation ends, refreshes lastFocusedView and clears it.
     */
    public boolean pageChanged = false;

    /**
     * 连续触发adapter变化操作时，充值焦点到这个view中
     */
    public View lastFocusedView;

    /**
     * 平滑滚动任务
     */
    public ScrollRunnable scrollRunnable;

    /**
     * 当前的滚动类型的按键，长按为true, 单击为false
     */
    public boolean keyRepeating;

    /**
     * 最后触发的键值
     */
    public int lastKeyCode;

    /**
     * adapter监听器
     */
    public DataSetObserver dataSetObserver = new DataSetObserver() {

        // The adapter's data changed. The flag makes the next layoutChildren rebind every child
        // except the focused one, instead of reattaching the same views.
        @Override
        public void onChanged() {
            // Must be set before requestLayout, because layoutChildren reads the flag during the
            // pass that request schedules.
            dataChanged = true;
            requestLayout();
        }

        // Invalidation is not handled separately: the current children stay as they are until the
        // next data change or adapter swap.
        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    };

    /**
     * Each constructor ends in initView, so the recycler and padding exist whichever one the
     * inflater uses.
     */
    public HorizontalScrollListView(Context context) {
        super(context);
        initView();
    }

    public HorizontalScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HorizontalScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Creates the recycler, turns on the custom drawing order from getChildDrawingOrder, and sets
     * edgePadding on both sides. edgePadding already holds its field value here because field
     * initializers run before the constructor body.
     */
    private void initView() {
        recycler = new ViewRecycler();
        setChildrenDrawingOrderEnabled(true);
        // 绘制子view的顺序,布局layout时是正序

        //  初始化padding
        setPadding(edgePadding, 0, edgePadding, 0);
        // Children scrolled into the padding band are still drawn, so neighbouring items show at
        // both edges.
        setClipToPadding(false);
    }


    //==============================================================================================
    //######################################      分页逻辑     ##################################
    //==============================================================================================
    private void scrollToPage(int children) {
        // currentPage is updated before the offset is computed. Duration is the offset in
        // thousands of pixels, rounded, times 100 ms, with a 300 ms floor. Example: 4600 px gives
        // round(4.6)=5, so 500 ms; 2400 px gives 200 ms, raised to 300; a negative offset always
        // gets 300 ms.
        currentPage = children;
        int offset = computeOffsetToPage(children);
        int duration = Math.round((float) offset / 1000);
        smoothScrollBy(offset, Math.max(300, duration * 100));
    }

    /**
     * Creates the shared ScrollRunnable on first use and starts an OverScroller-driven scroll over
     * the given distance and duration.
     */
    private void smoothScrollBy(int distance, int duration) {
        if (scrollRunnable == null) {
            scrollRunnable = new ScrollRunnable();
        }
        scrollRunnable.startScroll(distance, duration);
    }

    /**
     * 计算当前搭配指定page的位置时，需要滚动到某个位置
     */
    private int computeOffsetToPage(int page) {
        // 计算到第几个位置，降page前的子view个数相加就好了
        int child = 0;
        // Adding the child counts of the earlier pages gives the absolute position of the target
        // page's first item. Example: page sizes 4 and 6 mean page 2 starts at position 10.
        for (int i = 0; i < page; i++) {
            child += adapter.getPageChildCount(i);
        }

        // 得到需要移动的距离
        int start = Math.min(child, firstPosition);
        // The two positions are ordered so computeDistance always walks forward; the sign is
        // restored below from the comparison with firstPosition.
        int end = Math.max(child, firstPosition);
        // Needs at least one attached child, because the first child's left is read next.
        int offset = computeDistance(start, end);

        // 得到当前第一个view距离view边缘的距离
        int gap = getChildAt(0).getLeft();
        // 判断是向左还是向右
        offset = (firstPosition > child) ? gap - getPaddingLeft() - offset : gap - getPaddingLeft() + offset;
        // gap minus the left padding is how far the first attached item sits from the padding
        // edge. The column distance is added when the target lies ahead and subtracted when it
        // lies behind. Example: first child at left 108, padding 108, target ten items ahead at
        // 2000 px gives 2000. A positive result shifts children left.
        return offset;
    }

    /**
     * 计算指定页的position的距离
     */
    private int computeDistance(int start, int end) {
        // Sums width plus horizontalGap for each column from start up to but not including end. A
        // non-small item adds its own column. Small items add one column per pair, or one for a
        // lone small item that ends its page. Example: widths 300 (big), 150 (small), 150 (small),
        // gap 20, range 0..3 gives 320 + 170 = 490.
        int distance = 0;
        int childSize = 0;
        for (int i = start; i < end; i++) {
            int type = adapter.getItemViewType(i);
            Point p = getItemSize(i);
            if (type != TYPE_SIZE_SMALL) {
                distance += p.x + horizontalGap;
            } else {
                childSize++;

                // 如果下一行的页面不同，就直接滚动到下一行开始位置
                if (getPageOfPosition(i) != getPageOfPosition(i + 1)) {
                    childSize = 0;
                    distance += p.x + horizontalGap;
                }
            }
            //  避免i的初始和结束没加计算距离
            if (childSize == 2) {
                distance += p.x + horizontalGap;
                childSize = 0;
            }
        }
        return distance;
    }

    /**
     * 根据当前的position, 判断当前属于哪一页
     */
    private int getPageOfPosition(int position) {
        // Subtracts each page's child count until the position goes negative; the page at which
        // that happens contains the position. Example: counts 4 and 6, position 5: 5-4=1, then
        // 1-6=-5 at page 1, so it returns 1. A position at or past the total returns
        // getPageCount().
        int count = adapter.getPageCount();
        int i = 0;
        for (; i < count; i++) {
            position -= adapter.getPageChildCount(i);
            if (position < 0) {
                break;
            }
        }
        return i;
    }
    /**
     * 获取当前选中的页码
     */
    private int getSelectPageIndex() {
        // Turns the focused child's index into an absolute position by adding firstPosition, then
        // maps that position to a page.
        View selectedView = getFocusedChild();
        int position = indexOfChild(selectedView);
        int absPos = firstPosition + position;
        return getPageOfPosition(absPos);
    }


    //==============================================================================================
    //######################################      按键处理     ##################################
    //==============================================================================================
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event, down or up, is recorded here. onFocusChange uses it to tell vertical
        // moves from horizontal ones, and ScrollRunnable uses it to replay a final adjustment.
        int keyCode = event.getKeyCode();
        lastKeyCode = keyCode;

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return dispatchArrowKey(event);
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // The click fires only on key-up, but both down and up return true so the parent
                // never also handles the press.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    View sltedView = getFocusedChild();
                    if (sltedView != null) {
                        int position = firstPosition + indexOfChild(sltedView);
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(null, sltedView, position, 0);
                        }
                    }
                }
                return true;
            default:
                // Keys other than the D-pad arrows and select get the standard ViewGroup dispatch.
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * 处理按键滚动
     */
    private boolean dispatchArrowKey(KeyEvent event) {
        int keyCode = event.getKeyCode();

        // 必须对下移事件做处理，否则列表触发了左右滚动时，下一个事件将变成列表滑动事件
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Repeat counts 0 to 2 still count as single presses that animate a fixed 300 ms
            // scroll. Only from the fourth down event of a held key does the list switch to
            // per-frame flinging.
            keyRepeating = event.getRepeatCount() > 2;

            // 获取下一个选中的view,需要处理的是，如果到了到了滚动边缘时，不要将检测事件做消耗
            View nextFocus = findNextFocus(keyCode);
            // With no next target, the event is consumed only if the focused child is the first
            // attached child and LEFT was pressed, or the last attached child and RIGHT was
            // pressed. Otherwise it returns false so focus can leave the list.
            if (nextFocus == null) {
                return isAtEdgeKey(event);
            }

            // This is the child index among attached children, not an adapter position.
            selectedPosition = indexOfChild(nextFocus);

            // 移除焦点，重新设置焦点
            FocusManagerLayout fml = findFocusManager();
            // With a FocusManagerLayout ancestor, the view and the focus direction go to its
            // setFocusedView; otherwise the view asks for focus itself. Focus must move before the
            // offset is computed, because computeKeyScrollOffset reads the new focused child.
            if (fml != null) {
                int direction = keyToDirection(event.getKeyCode());
                fml.setFocusedView(nextFocus, direction);
            } else {
                nextFocus.requestFocus();
            }

            // 处理滚动
            int offset = computeKeyScrollOffset(event.getKeyCode());
            // A zero offset means the new focus is already inside the padded area and needs no
            // scroll, or a page jump was started inside computeKeyScrollOffset.
            if (offset != 0) {
                // A short press animates just far enough to reveal the focused view. A held key
                // starts a fling whose per-frame step is set in ScrollRunnable.startFling.
                if (!keyRepeating) {
                    // 短距离移动用startScrollAnim
                    startScrollAnimation(offset);
                } else {
                    // 长按用指定距离
                    smoothScrollToEdge(keyCode == KeyEvent.KEYCODE_DPAD_LEFT);
                }
            }
            invalidate();
        } else {
            // 如果是长按移动，直接停止列表滚动
            if (keyRepeating) {
                // On the key-up that ends a long press, the fling stops first. scrollFromKey then
                // runs one more short animation so the focused view ends fully inside the padding.
                keyRepeating = false;
                stopScroller();
                scrollFromKey(lastKeyCode);
            }
        }
        // From here on every arrow event is consumed, down and up alike.
        return true;
    }

    /**
     * 判断当前选中的view是否已经到了边缘
     */
    private boolean isAtEdgeKey(KeyEvent event) {
        // 在边缘，直接拦掉左边移动或结束事件
        View selectView = getFocusedChild();
        if (selectView != null) {
            int position = indexOfChild(selectView);
            int count = getChildCount();
            // The edge is judged by child index among attached views. Being the first or last
            // attached child is enough, whatever adapter position it holds.
            if ((position == 0) && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)) {
                return true;
            }
            if ((position == count - 1) && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                return true;
            }
        }
        return false;
    }

    /**
     *
     * 查找下一个将要选中的子view
     */
    private View findNextFocus(int keyCode) {
        // Without a focused child there is nothing to search from, and dispatchArrowKey falls back
        // to isAtEdgeKey.
        View sltedView = getFocusedChild();
        // 如果没有选中的view，则返回null
        if (sltedView == null) {
            return null;
        }

        FocusFinder focusFinder = FocusFinder.getInstance();
        int direction = keyToDirection(keyCode);
        // FocusFinder searches with this view as the root, starting from the focused child in the
        // direction mapped from the key.
        View nextView = focusFinder.findNextFocus(this, sltedView, direction);

        return nextView;
    }

    /**
     * 检查当前需要跳转到那个页
     */
    private boolean notifyPageChangeIfNeeded() {
        // Reports a move into another page to the external listener, with the old and new page,
        // then updates currentPage. It returns true so a RIGHT move can start a page scroll. The
        // listener is called even when no page scroll follows, for example on LEFT moves.
        int pageIndex = getSelectPageIndex();
        if (pageIndex != currentPage) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageChanged(currentPage, pageIndex);
            }
            currentPage = pageIndex;
            return true;
        }
        return false;
    }

    /**
     * 检查是否需要滚动动画
     */
    private int computeKeyScrollOffset(int keyCode) {
        // Has a side effect: it always runs notifyPageChangeIfNeeded first, so currentPage is in
        // sync before any overflow is measured.
        int selectedLeft;

        int offset = 0;
        View selectedView = getFocusedChild();
        // 如果发生了页切换事件，直接检查页切换，不要做其他检查
        boolean changed = notifyPageChangeIfNeeded();

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // 判断是否需要滚动,左边溢出检查
                selectedLeft = selectedView.getLeft();
                // The LEFT case returns a negative offset when the focused view starts inside the
                // left padding. Example: left 60 and padding 108 give -48, so the content moves 48
                // px right.
                if (selectedLeft < getPaddingLeft()) {
                    // 距离左边有多远
                    offset = selectedLeft - getPaddingLeft();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Moving RIGHT into a new page scrolls that page into place through onPageChanged
                // and returns 0. currentPage is already the new page here, so currentPage - 1 is
                // passed as the old page.
                if (changed) {
                    onPageChanged(currentPage - 1, currentPage);
                } else {
                    // 检查是否需要滚动,右边溢出检查
                    selectedLeft = selectedView.getRight();
                    // Otherwise, if the focused view's right edge passes the right padding line,
                    // the overflow is returned. Example: width 1920, paddingRight 108, right 1900
                    // gives 88.
                    if (selectedLeft > getWidth() - getPaddingRight()) {
                        offset = selectedLeft - getWidth() + getPaddingRight();
                    }
                }
                break;
            default:
                break;
        }
        return offset;
    }

    /**
     * 正常移动，则开启动画吧
     */
    private void startScrollAnimation(int offset) {
        // Short, fixed-duration scroll used for single key presses and for focus changes caused by
        // vertical moves.
        if (scrollRunnable == null) {
            scrollRunnable = new ScrollRunnable();
        }
        scrollRunnable.startScroll(offset, 300);
    }

    /**
     * 长按的时候内边缘滚动
     */
    private void smoothScrollToEdge(boolean isLeftKey) {
        // isLeftKey becomes ScrollRunnable.forward, so a LEFT key gives positive per-frame steps
        // that shift children right.
        if (scrollRunnable == null) {
            scrollRunnable = new ScrollRunnable();
        }
        scrollRunnable.startFling(isLeftKey);
    }

    /**
     * 停止动画
     */
    private void stopScroller() {
        // Ends fling mode and drops any pending frame. An OverScroller animation already in
        // progress is not aborted here.
        if (scrollRunnable == null) {
            return;
        }
        scrollRunnable.stopFling();
    }

    /**
     * 执行按键滚动效果
     */
    private boolean scrollFromKey(int keyCode) {
        // Returns false with no children, or when there is nothing more to reveal in that
        // direction. Otherwise it animates by whatever computeKeyScrollOffset returns. It runs
        // after a long press ends and after each animation finishes.
        if (getChildCount() <= 0) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            View fchild = getChildAt(0);
            // At adapter position 0 with the first child already at or right of the left padding,
            // no earlier content exists, so no scroll starts.
            if (firstPosition == 0 && fchild.getLeft() >= getPaddingLeft()) {
                return false;
            }
            int offset = computeKeyScrollOffset(keyCode);
            if (offset != 0) {
                startScrollAnimation(offset);
            }
        } else {
            View lastView = getChildAt(getChildCount() - 1);
            // Skips scrolling only when the last attached child's absolute index equals the
            // adapter count and its right edge is within the right padding line.
            if (firstPosition + indexOfChild(lastView) == adapter.getCount() && lastView.getRight() <= getWidth() - getPaddingRight()) {
                return false;
            }

            int offset = computeKeyScrollOffset(keyCode);
            if (offset != 0) {
                startScrollAnimation(offset);
            }
        }
        return true;
    }


    //==============================================================================================
    //######################################      滚屏相关     ##################################
    //==============================================================================================

    /**
     * 需要滚动的page改变之后滚动到所
     * 需要滚动到的位置
     * @param oldPage
     * @param newPage
     */
    @Override
    public void onPageChanged(int oldPage, int newPage) {
        // oldPage is ignored: the list scrolls so the new page's first item lines up with the left
        // padding. pageChanged makes abortScroll refresh lastFocusedView once that animation ends.
        scrollToPage(newPage);
        pageChanged = true;
    }

    /**
     * 滚动list列表的view
     * @param distance 滚动距离
     * @return false 未滚动至左右边界 true 滚动至边界
     */
    private boolean scrollContentsBy(int distance) {
        // 判断在当前移动状态下，是否可以承受移动到指定的位置
        int childCount = getChildCount();

        // 判断当前列表是否滚动到list的边缘，如果滚动到边界，在获取焦点时会跳转
        // 如果滚动到边界，在向右滚动到边如何保证最后一个view滚动后不超过最右边
        boolean farEdge = (firstPosition + childCount == adapter.getCount());
        // The first attached child is adapter position 0, so nothing can be added on the left.
        boolean nearEdge = (firstPosition == 0);

        // 没有子view， 将错就错
        if (childCount == 0) {
            // With no children the call is reported as a boundary hit, so a running animation
            // stops.
            return true;
        }


        // A negative distance shifts every child left, revealing later positions on the right; a
        // positive one shifts them right.
        final boolean contentsMovingRightward = distance < 0;

        // 移出屏幕的view个数
        int viewsOff;

        //  从左至右滚动
        if (contentsMovingRightward) {

            int right = getChildAt(getChildCount() - 1).getRight();
            int rightViewEdge = getWidth() - getPaddingRight();

            // 如果最后一个view离边界太近，减少滚动量，否则会超出屏幕
            if (farEdge) {
                // Clamps the shift so the last item's right edge stops at the padding line.
                // Example: right 2000, edge 1812, distance -300 gives available 188, so distance
                // becomes -188.
                int availableToScroll = right - rightViewEdge;
                distance = Math.max(distance, -availableToScroll);
            }

            viewsOff = 0;
            // A child whose right edge is below the shift amount ends up at negative x after the
            // move. Example: distance -188 recycles children whose right edge is under 188. The
            // scan stops at the first child that stays visible.
            int viewShouldOff = -distance;

            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child.getRight() < viewShouldOff) {
                    viewsOff++;

                    if (child instanceof RecycleListener) {
                        ((RecycleListener) child).onRecycle();
                    }

                    // The type is looked up at firstPosition + i, before firstPosition is advanced
                    // below.
                    recycler.addScrapView(child, adapter.getItemViewType(firstPosition + i));

                } else {
                    break;
                }
            }

            if (viewsOff > 0) {
                // The children leave the layout detached but are not removed. They sit in the type
                // pool until addItemView attaches them again or clearScrap removes them.
                detachViewsFromParent(0, viewsOff);
            }


            //  判断当前是不是滚动到了边界,如果最后一个view的右边距离list的有边距小于0，则不可滚动
            if ((farEdge && rightViewEdge >= right)) {
                // At the far boundary it returns before any shift, which ends an animation in
                // ScrollRunnable.run.
                return true;
            }
        } else {
            // 从右至左滚动
            int left = getChildAt(0).getLeft();
            int leftViewEdge = getPaddingLeft();


            // 如果第一个view离边界太近，减少滚动量，否则会超出屏幕
            if (nearEdge) {
                // Clamps the shift so the first item's left edge stops at the left padding.
                // Example: left 50 and padding 108 allow at most 58 px.
                int availableToScroll = leftViewEdge - left;
                distance  = Math.min(distance, availableToScroll);
            }

            viewsOff = 0;
            // A child whose left edge exceeds width minus distance starts beyond the right edge
            // after the move. The scan runs from the last child backwards, so firstViewIndex ends
            // at the lowest recycled index and one contiguous tail range is detached.
            int viewShouldOff = getWidth() - distance;
            int firstViewIndex = 0;

            // 从最后一个view开始检查移出屏幕的view，减少循环次数
            for (int i = childCount - 1; i >= 0 ; i--) {
                View child = getChildAt(i);

                if (child.getLeft() > viewShouldOff) {
                    viewsOff++;

                    if (child instanceof RecycleListener) {
                        ((RecycleListener) child).onRecycle();
                    }

                    recycler.addScrapView(child, adapter.getItemViewType(firstPosition + i));
                    firstViewIndex = i;
                } else {
                    break;
                }
            }

            if (viewsOff > 0) {
                detachViewsFromParent(firstViewIndex, viewsOff);
            }

            //  判断当前是不是滚动到了边界,如果第一个view的左边已到达list的左边距，则不可滚动
            if (nearEdge && getChildAt(0).getLeft() >= getPaddingLeft()) {
                // Checked against the first child's position before the shift, so at position 0
                // with no gap left it reports the boundary without moving.
                return true;
            }
        }


        // 左侧移出了view时，第一个位置加上移出的view个数
        if (contentsMovingRightward) {
            // Only views removed from the left change which adapter position child 0 holds;
            // removing from the right leaves firstPosition as it was.
            firstPosition += viewsOff;
        }

        // 移动view
        offsetChildrenLeftAndRight(distance);

        // The children are offset first and then the gap is filled, so fillFromEdge measures from
        // the moved edges.
        invalidate();

        // 补充view
        fillFromEdge(contentsMovingRightward);

        // 连续滚动时更新焦点
        if (isSmoothScrolling()) {
            // During a fling, focus jumps to an edge child so that it stays on screen with the
            // moving content: the last upper-slot child when moving left, the first child when
            // moving right.
            requestEdgeFocus(contentsMovingRightward);
        }
        return false;
    }


    /**
     * 从尾部填充或从头部填充
     */
    public void fillFromEdge(boolean fromRight) {
        // fromRight true appends positions after the last child, starting one gap right of its
        // right edge. Otherwise it prepends positions before firstPosition, ending one gap left of
        // the first child's left edge.
        int childCount = getChildCount();
        int size;
        if (fromRight) {
            // 从点右部补充view
            size = 0;
            if (childCount > 0) {
                View child = getChildAt(childCount -1);
                size = child.getRight();
            }
            // The appended column always starts in the upper slot, at top 0.
            fillRight(firstPosition + childCount, size + horizontalGap, 0);

        } else {
            // 从点左部补充view
            size = getWidth() - 0;
            if (childCount > 0) {
                View child = getChildAt(0);
                size = child.getLeft();
            }

            // Prepending happens only when there are positions before firstPosition.
            if (firstPosition - 1 >= 0) {
                // 判断第一个view是不是小的view,如果前一个是小view，且同行，判断前一个是不是单数
                boolean odd = false;
                int type = adapter.getItemViewType(firstPosition - 1);
                if (type == TYPE_SIZE_SMALL) {
                    // 前一行距上的距离
                    int top = getItemSize(firstPosition - 1).y + verticalGap;

                    // When the previous small item closes its page, the small items before it
                    // decide its slot. An even count puts it in the upper slot; an odd count makes
                    // it the lower half of a pair. Example: positions 2, 3 and 4 small, page break
                    // before 5: count 2 is even, so 4 sits alone at top 0.
                    if (getPageOfPosition(firstPosition) != getPageOfPosition(firstPosition - 1)) {
                        // 查找这个真实位置之前有多少个小view
                        int p = firstPosition - 2;
                        int count = 0;

                        while (p >= 0 && adapter.getItemViewType(p) == TYPE_SIZE_SMALL) {
                            count++;
                            p--;
                        }

                        // 如果是单数就使用top距离
                        odd = count % 2 != 0;
                    } else {
                        // A small item followed by an item of the same page is placed in the lower
                        // slot, offset by its height plus verticalGap.
                        odd = true;
                    }

                    // 如果是这一行是双数，就顶头，如果是单数就使用top距离
                    fillLeft(firstPosition - 1, size - horizontalGap, odd ? top : 0);
                } else {
                    // A non-small previous item fills a whole column from top 0.
                    fillLeft(firstPosition - 1, size - horizontalGap, 0);
                }
            }
        }
    }

    /**
     * 在容器右侧进行填充view
     * @param child
     * @param right
     * @param top
     */
    private void fillRight(int child, int right, int top) {
        // The fill continues while the next left edge is inside this view's width and positions
        // remain. computeNextPosition returns null after the last item, which also ends the loop.
        int width = getRight() - getLeft();

        // right is the left edge for the next item; after the first item it comes from
        // computeNextPosition.
        while (right < width && child < adapter.getCount()) {
            // 实例化view，并添加最后一个view
            addItemView(child, right, top, true);

            Point nextPos = computeNextPosition(child, right, top, true);
            if (nextPos == null) {
                break;
            }

            // The next item's left and top come from the slot rules in computeNextPosition, so a
            // small item can share its predecessor's x with a lower top.
            right = nextPos.x;
            top = nextPos.y;
            child++;
        }
    }

    /**
     * left is the right edge of the item being placed, so it is drawn from left - width. Items are
     * inserted at index 0 to keep children in left-to-right order. Afterwards firstPosition is the
     * lowest position added. Example: items 4 and 3 placed leaves child at 2, so firstPosition
     * becomes 3.
     */
    private void fillLeft(int child, int left, int top) {
        Point p = getItemSize(child);
        while (left > 0 && child >= 0) {
            addItemView(child,  left - p.x, top, false);

            Point nextPos = computeNextPosition(child, left, top, false);
            // The decrement happens before the null check, so when position 0 ends the loop
            // firstPosition still becomes 0.
            child--;
            if (nextPos == null) {
                break;
            }

            left = nextPos.x;
            top = nextPos.y;
            // The next item's width is fetched for its placement; the loop condition stops it
            // before a negative position is used.
            p = getItemSize(child);
        }
        firstPosition = child + 1;
    }

    /**
     * 计算下一个view的left和top的位置
     * @param index 参考view的位置
     * @param childPos left,top的位置
     * @param top 当前view的位置
     * @param toRight
     */
    private Point computeNextPosition(int index, int childPos, int top, boolean toRight) {
        // Returns where the neighbour in the given direction goes, or null when there is none.
        // Going right, x is the neighbour's left edge. Going left, x is its right edge, as
        // fillLeft expects. y is 0 for the upper slot or the upper item's height plus verticalGap
        // for the lower slot.
        int viewType = adapter.getItemViewType(index);
        Point size = getItemSize(index);
        int siblingType = -1;

        if (toRight) {
            if (index + 1 < adapter.getCount()) {
                siblingType = adapter.getItemViewType(index + 1);
            }
        } else {
            if (index - 1 >= 0) {
                siblingType = adapter.getItemViewType(index - 1);
            }
        }

        // -1 marks an out-of-range neighbour, which ends the fill.
        boolean hasSibling = siblingType != -1;

        if (!hasSibling) {
            // 如果没有了需要绘制的元素直接退出
            return null;
        }

        if (toRight) {
            Point p;
            // A non-small item always closes its column, so the next item starts a new column at
            // the top.
            if (viewType != TYPE_SIZE_SMALL) {
                // 如果当前绘制的视图和即将绘制的视图不都是小view,放在下一行的开头
                p = new Point(childPos + size.x + horizontalGap, 0);
            } else {
                // 如果两个都是小的view，判断是不是需要位置放在屏幕的底部了还是放在这一行
                if (siblingType != TYPE_SIZE_SMALL) {
                    // A small item followed by a non-small one also closes its column.
                    p = new Point(childPos + size.x + horizontalGap, 0);
                } else {
                    // Page不同的时候,将view放在新的一行的开头
                    if (getPageOfPosition(index) != getPageOfPosition(index + 1)) {
                        // Two small items from different pages never share a column.
                        p = new Point(childPos + size.x + horizontalGap, 0);
                    } else {
                        if (top == 0) {
                            // The current small item is in the upper slot, so the next one goes
                            // below it at the same x. Example: height 200 and gap 20 give y 220.
                            p = new Point(childPos, size.y + verticalGap + top);
                        } else {
                            // The current small item is already in the lower slot, so the next one
                            // starts a new column.
                            p = new Point(childPos + size.x + horizontalGap, 0);
                        }
                    }
                }
            }
            return p;
        } else {
            // 逻辑同右向左计算
            Point p;
            if (siblingType != TYPE_SIZE_SMALL) {
                // A non-small previous item fills the column to the left from the top; its right
                // edge is this item's x minus this item's width and the gap.
                p = new Point(childPos - size.x - horizontalGap, 0);
            } else {
                // Page不同的时候,将view放在新的一行的开头
                if (getPageOfPosition(index) != getPageOfPosition(index - 1)) {
                    // The previous small item closes its page, so the small items before it are
                    // counted. An even count means it sits alone at the top; an odd count means it
                    // is the lower half of a pair. These are the same rules fillFromEdge applies.
                    int nextIndex = index - 2;
                    int num = 0;
                    while (nextIndex >= 0 && adapter.getItemViewType(nextIndex) == TYPE_SIZE_SMALL) {
                        nextIndex--;
                        num++;
                    }

                    if (num % 2 == 0) {
                        p = new Point(childPos - size.x - horizontalGap, 0);
                    } else {
                        Point frontSize = getItemSize(index - 1);
                        p = new Point(childPos - size.x - horizontalGap, frontSize.y + verticalGap);
                    }
                } else {
                    // A small previous item next to a non-small one in the same page is placed in
                    // the lower slot of the column to the left, one gap before this item.
                    if (viewType != TYPE_SIZE_SMALL) {
                        Point frontSize = getItemSize(index - 1);
                        p = new Point(childPos - size.x - horizontalGap, frontSize.y + verticalGap);
                    } else {
                        if (top == 0) {
                            Point backPos = getItemSize(index - 1);
                            // The current small item is in the upper slot, so the previous small
                            // item is the lower half of the column to the left.
                            p = new Point(childPos - size.x - horizontalGap, backPos.y + verticalGap);
                        } else {
                            // The current small item is in the lower slot, so the previous one is
                            // its upper partner. It keeps the same right edge and goes to top 0.
                            p = new Point(childPos, 0);
                        }
                    }
                }
            }
            return p;
        }
    }

    /**
     * 滚动时，判断是否需要将后续的view变为焦点
     */
    public void requestEdgeFocus(boolean next) {

        // next true scans from the last child backwards for one whose top equals the top padding,
        // that is an upper-slot item; if none matches, the scan ends on child 0. next false takes
        // the first child. Nothing happens without a FocusManagerLayout ancestor.
        View childView = null;
        if (next) {
            // 遍历子view，找到一个距离top位置为0的view，用来获取焦点
            int count = getChildCount();
            for (int i = count - 1; i >= 0; i--) {
                childView = getChildAt(i);
                if (childView.getTop() == getPaddingTop()) {
                    break;
                }
            }
        } else {
            childView = getChildAt(0);
        }

        FocusManagerLayout fml = findFocusManager();
        if (fml != null) {
            int direction = next ? View.FOCUS_RIGHT : View.FOCUS_LEFT;
            fml.setFocusedView(childView, direction);
        }
    }

    /**
     * 返回一个Point， p.x 是宽度，p.y是高度
     * @param position view的位置
     */
    private Point getItemSize(int position) {
        // Every width and height used for placement, measuring and distance sums comes from the
        // adapter through this method.
        return adapter.getItemSize(position);
    }

    /**
     * 当前滚动是否使用了连续滚动动画
     */
    public boolean isSmoothScrolling() {
        // True only in fling mode. A fixed-distance startScroll animation does not count, so
        // requestEdgeFocus runs only while a key is held.
        if (scrollRunnable == null) {
            return false;
        }
        return scrollRunnable.isRunning();
    }

    /**
     * 当ListView发生了adapter变化之后，发掘当前lastFocus的view是不是存在，如果存在，则刷新到这个焦点上去
     */
    public void refreshLastFocusedView() {
        // Picks the first attached child whose left edge is above 0. abortScroll calls it when a
        // page jump ends.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // 第一个左边距不为0的view可以设置为焦点
            View child = getChildAt(i);
            if (child.getLeft() > 0) {
                lastFocusedView = child;
                break;
            }
        }
    }

    /**
     * 将焦点恢复到lastFocusedView上
     */
    public void restoreFocus() {

        // Works only through a FocusManagerLayout ancestor and when a view is stored, and passes
        // direction 0.
        View focusedChild = lastFocusedView;
        FocusManagerLayout fml = findFocusManager();

        if (fml != null && focusedChild != null) {
            fml.setFocusedView(focusedChild, 0);
            // Makes the following focus gain in onFocusChange keep lastFocusedView as it is.
            skipFocusUpdate = true;
        }
    }

    /**
     * 向上查找FocusManagerLayout
     */
    private FocusManagerLayout findFocusManager() {
        // Walks up the parent chain and returns the nearest FocusManagerLayout ancestor, or null
        // once the chain ends.
        FocusManagerLayout fml = null;
        ViewParent p = getParent();
        while (true) {
            if (p instanceof FocusManagerLayout) {
                fml = (FocusManagerLayout) p;
                break;
            }
            if (p == null) {
                return null;
            }
            p = p.getParent();
        }
        return fml;
    }

    /**
     * 将按键值转换为焦点方向
     */
    private int keyToDirection(int keyCode) {
        // Keys other than the four D-pad arrows map to 0.
        int direction = 0;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                direction = View.FOCUS_UP;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                direction = View.FOCUS_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                direction = View.FOCUS_DOWN;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                direction = View.FOCUS_RIGHT;
                break;
        }
        return direction;
    }

    //==============================================================================================
    //######################################      自定义配置     ##################################
    //==============================================================================================
    public void setVerticalGap(int verticalGap) {
        // A layout is requested only when the value actually changes.
        if (verticalGap != this.verticalGap) {
            this.verticalGap = verticalGap;
            requestLayout();
        }
    }

    public void setHorizontalGap(int horizontalGap) {
        if (horizontalGap != this.horizontalGap) {
            this.horizontalGap = horizontalGap;
            requestLayout();
        }
    }

    /**
     * A null adapter or the adapter already set is ignored. Otherwise the observer moves from the
     * old adapter to the new one, the pooled views are removed, and the next layout runs in
     * adapter-changed mode.
     */
    public void setAdapter(BaseListAdapter adapter) {
        if (adapter != null && adapter != this.adapter) {
            if (this.adapter != null) {
                this.adapter.unregisterDataSetObserver(dataSetObserver);
            }

            // The pools still hold views from the old adapter; they are removed before it is
            // replaced so none is bound by the new one.
            recycler.clearScrap();

            this.adapter = adapter;
            adapter.registerDataSetObserver(dataSetObserver);

            dataChanged = true;
            layoutMode = LAYOUT_ADAPTER_CHANGED;
            requestLayout();
        }
    }

    /**
     * Fixed number of pixels per frame while flinging. A value of 0 or less makes startFling use
     * three quarters of the width of the child at the edge being scrolled from.
     */
    public void setSmoothScrollOneFrameDelta(int smoothScrollDelta) {
        this.smoothScrollDelta = smoothScrollDelta;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnPageChangeListener(OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    //==============================================================================================
    //######################################      Recycler     ##################################
    //==============================================================================================
    public class ViewRecycler {

        /**
         * Snapshot of the attached children, indexed by position minus firstChildPosition.
         * rememberChildren fills it before a layout without data changes, so each position gets
         * its own view back without rebinding.
         */
        public View[] scrapViews;

        /**
         * Position the focused child is reserved for across a data change; -1 means no
         * reservation.
         */
        public int focusedPosition;

        public View focusedScrapView;

        public int firstChildPosition;

        /**
         * Pools of detached views keyed by view type. Key -1 holds the children left over from a
         * replaced adapter.
         */
        public SparseArray<List<View>> scrapViewsByType;


        public ViewRecycler() {
            scrapViews = new View[0];
            focusedPosition = -1;
            scrapViewsByType = new SparseArray<List<View>>();
        }

        /**
         * The array is only replaced when it is too short, so a shorter snapshot leaves older
         * views in the slots from count upwards.
         */
        public void rememberChildren(int firstPosition) {
            int count = getChildCount();

            if (scrapViews.length < count) {
                scrapViews = new View[count];
            }

            firstChildPosition = firstPosition;

            View[] scrap = scrapViews;
            for (int i=0; i<count; i++) {
                scrap[i] = getChildAt(i);
            }
        }

        /**
         * Each slot is nulled when read, so a snapshot view is handed out at most once. Positions
         * outside the snapshot range return null.
         */
        public View getScrapView(int position) {
            int index = position - firstChildPosition;

            View[] scrap = scrapViews;
            if (index >= 0 && index < scrap.length) {
                View result = scrap[index];
                scrap[index] = null;
                return result;
            }
            return null;
        }

        /**
         * Returns the most recently pooled view of that type, or null when the pool is empty or
         * missing.
         */
        public View getScrapViewForType(int viewType) {
            List<View> list = scrapViewsByType.get(viewType);
            View v = null;

            if (list != null && list.size() > 0) {
                v = list.remove(list.size() - 1);
            }
            return v;
        }

        public void resetFocusState() {
            focusedPosition = -1;
            focusedScrapView = null;
        }

        /**
         * Creates the list for a type on first use. The same view is not checked for before being
         * added.
         */
        public void addScrapView(View child, int viewType) {
            List<View> list = scrapViewsByType.get(viewType);
            if (list == null) {
                list = new ArrayList<View>();
                list.add(child);
                scrapViewsByType.put(viewType, list);
            } else {
                list.add(child);
            }
        }

        public void setFocusedScrap(int position, View view) {
            focusedPosition = position;
            focusedScrapView = view;
        }

        /**
         * Empties every pool and removes each view from this ViewGroup as a detached child, then
         * drops the focus reservation. Keys remain mapped to empty lists.
         */
        public void clearScrap() {
            final int count = scrapViewsByType.size();
            for (int i = 0; i < count; i++) {
                recycleScrapList(scrapViewsByType.get(scrapViewsByType.keyAt(i)));
            }
            resetFocusState();
        }

        /**
         * Removes from the end so that the remaining indexes stay valid. Example: three views are
         * taken from index 2, then 1, then 0.
         */
        private void recycleScrapList(List<View> scrapViews) {
            int cnt = scrapViews.size();
            for (int i = 0; i < cnt; i++) {
                View scrap = scrapViews.remove(cnt - 1 - i);
                recycleView(scrap, false);
            }
        }

        /**
         * removeChild is passed on as removeDetachedView's animate argument.
         */
        private void recycleView(View scrap, boolean removeChild) {
            scrap.setAccessibilityDelegate(null);
            removeDetachedChild(HorizontalScrollListView.this, scrap, removeChild);
        }
    }

    /**
     * Used internally to keep track of currently scrolling and fling states.
     */
    public class ScrollRunnable implements Runnable {

        /**
         * Per-frame step in fling mode, set by startFling.
         */
        public int distance = -1;

        /**
         * Scroller x seen on the previous frame. Each frame scrolls by startX minus the current x.
         */
        public int startX;

        /**
         * True while a held key flings; only stopFling clears it.
         */
        public boolean scrolling = false;

        /**
         * true for a LEFT-key fling, whose positive steps shift children right.
         */
        public boolean forward = true;

        // 目标位置
        public int targetPosition;

        // 缓冲滚动
        public final OverScroller scroller;

        public ScrollRunnable() {
            // The decelerating interpolator eases fixed-distance scrolls out towards their end.
            scroller = new OverScroller(getContext(),  new DecelerateInterpolator());
        }

        /**
         * Example: the edge child is 400 px wide, so each frame moves 300 px; a missing or
         * zero-width child uses 50 px and gives 37.
         */
        public void startFling(boolean forward) {
            this.forward = forward;

            if (getSmoothScrollDelta(HorizontalScrollListView.this) > 0) {
                distance = getSmoothScrollDelta(HorizontalScrollListView.this);
            } else {
                View child = null;
                int count = getChildCount();

                if (count > 0) {
                    if (forward) {
                        child = getChildAt(0);
                    } else {
                        child = getChildAt(count -1);
                    }
                }
                int width = (child != null) ? child.getWidth() : 0;

                // 如果子view中没有数据或长度为0，则说明页面初始化，使用默认的长度计算
                if (width == 0) {
                    width = DEFAULT_ITEM_WIDTH;
                }
                distance = (int) (width * 0.75F);
            }
            scrolling = true;
            // Any frame already posted is removed first, so two chains never run at once.
            removeCallbacks(this);
            // postOnAnimation runs the next step on the next display frame; before API 16 a plain
            // post is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postOnAnimation(this);
            } else {
                post(this);
            }
        }

        /**
         * 执行一帧滚动
         */
        @Override
        public void run() {
            // With no children, scrolling has nothing to move, so the animation stops at once.
            int childCount = getChildCount();
            if (childCount == 0) {
                abortScroll();
                return;
            }
            final OverScroller scroller = this.scroller;
            boolean moreToScroll = scroller.computeScrollOffset();
            int x = scroller.getCurrX();
            // For a positive startScroll distance x rises from 0, so delta is negative and
            // children shift left. A negative distance starts at Integer.MAX_VALUE and falls,
            // giving positive deltas. Example: 88 px read as x 0, 30, 60, 88 gives deltas -30,
            // -30, -28.
            int delta = startX - x;

            // Unbounded in the scroll direction unless an edge check below sets a real limit.
            int limitedDelta = forward ? Integer.MAX_VALUE : -Integer.MAX_VALUE;

            if (delta <= 0 && !forward) {
                if (delta >= 0 && forward) {

                } else {
                    // 移动边缘检查
                    int index = getChildCount() - 1;
                    targetPosition = firstPosition + index;
                    View last = getChildAt(index);
                    // Once the last adapter item is attached and its right edge plus padding
                    // exceeds the width, the leftward shift is capped at the remaining gap.
                    // Example: width 1920, padding 108, right 1900 gives -88.
                    if (targetPosition == adapter.getCount() - 1 && getWidth() < last.getRight() + getPaddingRight()) {
                        limitedDelta = getWidth() - getPaddingRight() - last.getRight();
                        delta = Math.max(limitedDelta, delta);
                    }
                }
            } else {

                // 向左滚动检查
                targetPosition = firstPosition;
                int fleft = getChildAt(0).getLeft();
                // 上一个view距离滚动后的距离需要大于当前动画本次位移距离
                if (targetPosition == 0 && fleft < getPaddingLeft()) {
                    // 取当前移动距离,当前启动的延迟运动不能大于当前向左移动的距离
                    limitedDelta = getPaddingLeft() - fleft;
                    delta = Math.min(limitedDelta, delta);
                }
            }
            if (scrolling) {
                // 单次步进超出范围，使用计算好的临界值
                if (forward) {
                    // In fling mode the scroller's values are replaced by the fixed step, cut to
                    // the edge limit.
                    delta = Math.min(distance, limitedDelta);
                } else {
                    delta = Math.max(-distance, limitedDelta);
                }
            }
            // scrollContentsBy returns true when the content hit an edge.
            boolean end = scrollContentsBy(delta);
            // An animation continues while the scroller has more and no edge is hit. A fling
            // continues regardless of edges until stopFling clears scrolling.
            if ((moreToScroll && !end) || scrolling) {
                invalidate();
                // startX must advance every frame, or the next delta would repeat the whole
                // distance moved so far.
                startX = x;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    postOnAnimation(this);
                } else {
                    post(this);
                }
            } else {
                abortScroll();
                if (getFocusedChild() != null){
                    // After the scroll ends, the last key is replayed through scrollFromKey so the
                    // focused view ends fully inside the padding.
                    scrollFromKey(getLastKeyCodeOf(HorizontalScrollListView.this));
                }
            }
        }

        public void startScroll(int distance, int animationDuration) {
            // Starting at 0 or Integer.MAX_VALUE depending on sign keeps the scroller's x from
            // overflowing for either direction.
            startX = distance < 0 ? Integer.MAX_VALUE : 0;

            removeCallbacks(this);
            // The scroller runs on x only; run turns each frame's x change into a content shift.
            scroller.startScroll(startX, 0, distance, 0, animationDuration);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postOnAnimation(this);
            } else {
                post(this);
            }
        }

        public boolean isAnimating() {
            return !scroller.isFinished();
        }

        /**
         * Leaves the OverScroller running; only the fling flag and the pending frame are cleared.
         */
        public void stopFling() {
            scrolling = false;
            removeCallbacks(this);
        }

        public boolean isRunning() {
            return scrolling;
        }

        /**
         * Force the running scroller to a stop
          */

        public void abortScroll() {
            // Cancels the pending frame and finishes the scroller.
            removeCallbacks(this);
            scroller.abortAnimation();

            // If the scroll was a page jump, the first child with a positive left becomes
            // lastFocusedView.
            if (isPageChanged(HorizontalScrollListView.this)) {
                refreshLastFocusedView();
                setPageChanged(HorizontalScrollListView.this, false);
            }
        }
    }

    /**
     * 布局所有子view
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The bounds passed in are ignored; every child's placement comes from layoutChildren and
        // the scroll state.
        layoutChildren();
    }

    /**
     * 捕获绘制子view时的异常
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        // Any Exception thrown while drawing children is caught and dropped, so the frame ends
        // without the rest of them.
        try {
            super.dispatchDraw(canvas);
        } catch (Exception ex) {
        }
    }

    //  覆写父方法
    public int getChildDrawingOrder(int childCount, int index) {
        // 让焦点子view放在最后一个出栈的位置，覆盖其他当前的子view
        View focused = getFocusedChild();
        // Without a focused child the default order is used.
        if (focused == null) {
            return super.getChildDrawingOrder(childCount, index);
        }

        // 得到焦点view的位置
        int pos = indexOfChild(focused);
        // Children before the focused index draw in their own order. Later ones draw in reverse,
        // and the last drawing slot goes to the focused child. Example: five children with focus
        // at 1 draw as 0, 4, 3, 2, 1.
        if (index < pos) {
            return index;
        }
        if (index < childCount - 1) {
            return childCount - 1 + pos - index;
        }
        return pos;
    }

    @Override
    public int getPaddingRight() {
        // 焦点不在最后一页时使用edgePadding，否则使用最大右边padding
        View sltedView = getFocusedChild();
        // The right padding changes with focus. On the last page, or with no focus, it is
        // maxPaddingRight, which lets the last page scroll up to the left edge; elsewhere it is
        // edgePadding. Until the first layout with changed data, maxPaddingRight is still
        // Integer.MAX_VALUE.
        if (sltedView != null) {
            int pos = getSelectPageIndex();
            return pos == adapter.getPageCount() - 1 ? maxPaddingRight : edgePadding;
        } else {
            return maxPaddingRight;
        }
    }

    /**
     * Measure and layout all currently visible children.
     */
    public void layoutChildren() {
        // Copied to a local so the null check and the rest of the pass use the same adapter.
        BaseListAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }

        int left = getPaddingLeft();
        int childCount = getChildCount();
        final int dataChanged = this.dataChanged ? 1 : 0;
        View selected = getFocusedChild();

        if (childCount != 0) {
            // Starting the refill at the current first child's left keeps the scroll position
            // through a layout.
            left = getChildAt(0).getLeft();
        }

        // 保持左上角位置
        int topPostiont = firstPosition;

        // 保持选中焦点的view
        int selectedPostion = -1;
        if (selected != null) {
            // Absolute position of the focused child, or -1 when none is focused.
            selectedPostion = topPostiont + indexOfChild(selected);
        }

        if (dataChanged != 0) {
            // On data change, every child except the focused one goes to the type pool to be
            // rebound. The focused view is kept and is reused for its position in normal and
            // adapter-changed mode. After an adapter change the other children belong to the old
            // adapter: they are pooled without a type and dropped with the pool below.
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child != selected) {
                    // 不是需要保存的此view进行回收处理 ，调用子view的回收接口
                    if (child instanceof RecycleListener) {
                        ((RecycleListener) child).onRecycle();
                    }
                    // Type -1 keeps the old adapter's views out of the new adapter's pools until
                    // clearScrap removes them.
                    recycler.addScrapView(child, layoutMode == LAYOUT_ADAPTER_CHANGED ? -1 : adapter.getItemViewType(topPostiont + i));
                }
            }

            // 计算出最后一页view距离视图结尾的距离
            int lastPageChildCount = adapter.getPageChildCount(adapter.getPageCount() - 1);
            int lastPosition = adapter.getCount() - 1;
            // First position of the last page. computeDistance then gives the width of its columns
            // before the last item.
            int s = adapter.getCount() - lastPageChildCount;
            int h = computeDistance(s, lastPosition);
            int w = getMeasuredWidth();
            // 取最后一个view的大小
            Point lastPoint = getItemSize(lastPosition);
            // 计算右边padding的偏移
            maxPaddingRight = Math.max(edgePadding, w - h - edgePadding - lastPoint.x);
        } else {
            // With no data change, every child is recorded by position so the refill reattaches
            // the same views with their old bounds and no rebinding.
            recycler.rememberChildren(topPostiont);
        }

        // 移除挂载和布局的view，通过支持childCount来填充
        detachAllViewsFromParent();


        switch (layoutMode) {
            case LAYOUT_NORMAL:
                // After a data change the focused view is reserved for its position, so
                // addItemView rebinds it rather than a pooled view.
                if (dataChanged != 0 && selectedPostion != -1) {
                    recycler.setFocusedScrap(selectedPostion, selected);
                }
                fillRight(topPostiont, left, 0);
                break;
            case LAYOUT_ADAPTER_CHANGED:
                // clearScrap resets the focus reservation, so the reservation has to be set after
                // it.
                recycler.clearScrap();
                if (selectedPostion != -1) {
                    recycler.setFocusedScrap(selectedPostion, selected);
                }
                fillRight(topPostiont, left, 0);
                break;
            case LAYOUT_SELECTION:
                fillRight(firstPosition, selectionOffset, 0);
                // selectedPosition is used here as a child index, not as an adapter position.
                lastFocusedView = getChildAt(selectedPosition);
                restoreFocus();
                break;
        }

        // Both flags are reset so the next pass, for example from a gap change, is a plain refill.
        this.dataChanged = false;
        layoutMode = LAYOUT_NORMAL;
        invalidate();
    }

    /**
     * 填充子view
     * @param position
     * @param left
     * @param top
     * @param inOrder
     */
    private void addItemView(int position, int left, int top, boolean inOrder) {
        // Takes a view in this order: the snapshot view for the position; the view reserved for
        // the focused position; a pooled view of the item's type; a new view from the adapter.
        // Views other than the snapshot are passed through getView, measured exactly at the item
        // size and laid out at left and top.
        View child = null;

        Point size = getItemSize(position);
        child = recycler.getScrapView(position);

        // 呀子view按照序列进行添加
        int viewPos = 0;
        // inOrder appends at the end for rightward fills; otherwise the view goes to index 0 for
        // leftward fills.
        if (inOrder) {
            viewPos = getChildCount();
        }

        if (child != null) {
            // A snapshot view is reattached without measuring or layout and keeps the bounds it
            // had before being detached.
            attachViewToParent(child, viewPos, new ViewGroup.LayoutParams(size.x, size.y));
        } else {
            ViewRecycler vr = recycler;
            if (position == vr.focusedPosition && vr.focusedScrapView != null) {
                child = vr.focusedScrapView;
                vr.resetFocusState();
            } else {
                child = recycler.getScrapViewForType(adapter.getItemViewType(position));
            }

            if (child != null) {
                View newChild = adapter.getView(position, child, HorizontalScrollListView.this);
                if (newChild == child) {
                    attachViewToParent(child, viewPos, new ViewGroup.LayoutParams(size.x, size.y));
                } else {
                    // The adapter returned another view, so the offered one goes back to the pool
                    // for later reuse.
                    recycler.addScrapView(child, adapter.getItemViewType(position));
                    addViewInLayout(newChild, viewPos, new ViewGroup.LayoutParams(size.x, size.y));
                    child = newChild;
                }
            } else {
                child = adapter.getView(position, null, this);
                addViewInLayout(child, viewPos, new ViewGroup.LayoutParams(size.x, size.y));
            }

            int wSpec = MeasureSpec.makeMeasureSpec(size.x, MeasureSpec.EXACTLY);
            int hSpec = MeasureSpec.makeMeasureSpec(size.y, MeasureSpec.EXACTLY);
            child.measure(wSpec, hSpec);
            child.layout(left, top, left + size.x, top + size.y);
        }

        // Every attached child reports focus changes to this view's onFocusChange, which tracks
        // lastFocusedView and page changes.
        child.setOnFocusChangeListener(this);
        if (child instanceof RecycleListener) {
            ((RecycleListener)child).onShow();
        }
    }

    /**
     * Increment offset of all child views.
     * @param offset The amount to add
     */
    public void offsetChildrenLeftAndRight(int offset) {
        // Moves each child by the same amount, keeping relative positions, and is used for every
        // scroll step.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            getChildAt(i).offsetLeftAndRight(offset);
        }
    }

    /**
     * 到选择的某个位置
     * @param firstPosition  第一个子view的位置
     * @param toPosition 选择的位置
     * @param offset 第一个子view的left坐标
     */

    public void setSelectionFromLeft(int firstPosition, int toPosition, int offset) {
        // Does nothing without an adapter or with a negative first position. Otherwise it stores
        // the target and lets the next layout pass apply it in LAYOUT_SELECTION mode.
        if (adapter == null) {
            return;
        }
        if (firstPosition < 0) {
            return;
        }

        layoutMode = LAYOUT_SELECTION;

        this.firstPosition = firstPosition;
        this.selectedPosition = toPosition;
        this.selectionOffset = offset;

        // dataChanged is set so that layout pass rebinds the children instead of reattaching the
        // snapshot views.
        dataChanged = true;
        requestLayout();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each child's focus change is passed on to the listener set on this view itself.
        if (getOnFocusChangeListener() != null) {
            getOnFocusChangeListener().onFocusChange(v, hasFocus);
        }
        if (hasFocus) {
            // 如果是长按的滚动，切换焦点时直接切换焦点
            if (keyRepeating) {
                // While a key is held, focus moves without going through computeKeyScrollOffset,
                // so page changes are reported here instead.
                notifyPageChangeIfNeeded();
            }

            // 处理焦点更换
            if (skipFocusUpdate) {
                // The focus gain that follows restoreFocus consumes the flag and leaves
                // lastFocusedView unchanged.
                skipFocusUpdate = false;
            } else {
                if (lastFocusedView != v) {
                    lastFocusedView = v;
                }
            }

            // 如果是上下界切换到当前的页
            boolean upOrDown = (lastKeyCode == KeyEvent.KEYCODE_DPAD_DOWN || lastKeyCode == KeyEvent.KEYCODE_DPAD_UP);
            // lastKeyCode is still 0 before any key has reached dispatchKeyEvent, so focus that
            // arrives that way is treated like a click.
            boolean clicked = (lastKeyCode == 0);
            // For vertical moves, or focus without a prior key, the view is brought fully into
            // view. The left check runs first and also syncs currentPage, so the right check
            // afterwards measures only right overflow.
            if (upOrDown || clicked) {
                int offset = computeKeyScrollOffset(KeyEvent.KEYCODE_DPAD_LEFT);
                if (offset == 0) {
                    offset = computeKeyScrollOffset(KeyEvent.KEYCODE_DPAD_RIGHT);
                }
                if (offset != 0) {
                    startScrollAnimation(offset);
                }
            }
            invalidate();
        }
    }


    //==============================================================================================
    //######################################      静态方法     ##################################
    //==============================================================================================

    // 供内部类调用removeDetachedView
    public static void removeDetachedChild(HorizontalScrollListView parent, View child, boolean animate) {
        // Lets ViewRecycler reach the protected removeDetachedView.
        parent.removeDetachedView(child, animate);
    }

    /**
     * ScrollRunnable reads the last key through this to replay the final adjustment after a
     * scroll.
     */
    public static int getLastKeyCodeOf(HorizontalScrollListView parent) {
        return parent.lastKeyCode;
    }

    public static BaseListAdapter getAdapterOf(HorizontalScrollListView parent) {
        return parent.adapter;
    }

    public static int getFirstPositionOf(HorizontalScrollListView parent) {
        return parent.firstPosition;
    }

    public static boolean scrollFromKeyOf(HorizontalScrollListView parent, int keyCode) {
        return parent.scrollFromKey(keyCode);
    }

    public static boolean scrollContentsOf(HorizontalScrollListView parent, int delta) {
        return parent.scrollContentsBy(delta);
    }

    /**
     * Read by ScrollRunnable.abortScroll to decide whether to refresh lastFocusedView.
     */
    public static boolean isPageChanged(HorizontalScrollListView parent) {
        return parent.pageChanged;
    }

    /**
     * Returns the value just stored.
     */
    public static boolean setPageChanged(HorizontalScrollListView parent, boolean pageChanged) {
        return parent.pageChanged = pageChanged;
    }

    public static boolean setDataChanged(HorizontalScrollListView parent, boolean dataChanged) {
        return parent.dataChanged = dataChanged;
    }

    /**
     * Read by startFling; a value of 0 or less means the step is taken from the edge child's
     * width.
     */
    public static int getSmoothScrollDelta(HorizontalScrollListView parent) {
        return parent.smoothScrollDelta;
    }

    public BaseListAdapter getAdapter() {
        return adapter;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getFirstPosition() {
        return firstPosition;
    }

    /**
     * Needs at least one attached child. The value has the same form as setSelectionFromLeft's
     * offset, the first child's left coordinate.
     */
    public int getFirstPositionLeft() {
        return getChildAt(0).getLeft();
    }

    /**
     * True only while the OverScroller is running a fixed-distance scroll; fling mode does not use
     * the scroller.
     */
    public boolean isScrollAnimating() {
        if (scrollRunnable == null) {
            return false;
        }
        return scrollRunnable.isAnimating();
    }
}
