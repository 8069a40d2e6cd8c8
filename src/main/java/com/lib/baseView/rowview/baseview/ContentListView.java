/*
 * A row-based focus list that keeps a focused item in place as rows scroll, rebind or come back
 * into view. Its internal scrollListener routes each scroll state change to child rows, the image
 * loader, an IScrollStateListener and any caller listener, and it blocks focus requests while the
 * list moves. Focus is placed by posted runnables. focusRunnable consumes resumeData or falls back
 * to the first visible focusable. lostFocusRunnable runs after smooth scrolls or when focus is
 * lost. focusPendingRow and scrollToPendingFocus steer toward targetRowPosition. The refreshing
 * flag is set by setRefreshStatus and cleared by a delayed main-thread message.
 */
package com.lib.baseView.rowview.baseview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.app.launcher.viewpresenter.base.LauncherRootLayout;
import com.telvino.lib.uisdk.focus.FocusFinder;
import com.telvino.lib.uisdk.focus.FocusListener;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.baseView.rowview.resume.ResumeData;
import com.lib.baseView.rowview.templete.poster.base.AbstractListRowView;
import com.lib.baseView.rowview.update.IScrollStateListener;
import com.lib.data.table.ElementInfo;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.base.IRowView;
import com.quadarix.daldadex.baseview.FocusRowRecycleView;
import com.quadarix.daldadex.baseview.RowView;
import com.nostra13.universalimageloader.core.ImageLoader;

import core.common.data.ad.CrazyAdInfo;
import core.common.data.focus.state.FocusLock;
import core.event.list.ListIdleNotifier;
import core.ui.adapt.screen.util.ScreenScale;

import java.util.ArrayList;

public class ContentListView extends FocusRowRecycleView {
    public static final String LOG_TAG = "contentlist";

    /**
     * The one message code the handler acts on; its arrival ends the refreshing period.
     */
    public static final int REFRESH_MSG_WHAT = 4;
    /**
     * Runs on the main looper. On the refresh message it drops any duplicate still queued, then
     * clears refreshing.
     */
    public Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_MSG_WHAT) {
                refreshHandler.removeMessages(REFRESH_MSG_WHAT);
                refreshing = false;
            }
        }
    };
    /**
     * Set true by scrollToPendingFocus before it scrolls, and also through setIgnoreIDLE.
     */
    public boolean ignoreIdle;
    /**
     * Target row and its pixel offset, stored by scheduleFocusRow and read by focusPendingRow and
     * scrollToPendingFocus.
     */
    public int targetRowPosition;
    public int targetRowOffset;
    /**
     * Saved focus position that focusRunnable uses once and then sets back to null.
     */
    public ResumeData resumeData;
    /**
     * True from setRefreshStatus(true) until the delayed handler message clears it, at most 2000
     * ms later.
     */
    public boolean refreshing;
    /**
     * 需要重置状态
     */
    public boolean smoothScrolling;
    /**
     * Set true just before smoothScrollToRow. When the scroll reaches state 0, dispatchScrollState
     * posts lostFocusRunnable, which refocuses and clears this flag.
     */
    public IScrollStateListener scrollStateListener;
    /**
     * Last state reported to scrollStateListener, so that finishScroll and scrolling fire once per
     * transition and not on every callback.
     */
    public int lastNotifiedScrollState = 0;
    /**
     * Last state from onScrollStateChanged; onScrolled reuses it because that callback carries no
     * state.
     */
    public int currentScrollState = 0;
    /**
     * Kept only when its elementCode is non-empty; focusCrazyAdView clears it after a search
     * through a non-empty focusable list.
     */
    public CrazyAdInfo crazyAdInfo;
    /**
     * Holds the find_focus_view tag while it is cleared for a focus search, so it can be put back
     * afterwards.
     */
    public Object savedFocusTag;
    /**
     * Caller's listener, invoked after the internal scrollListener has done its own work.
     */
    public FocusRecyclerView.OnScrollListener userScrollListener;

    public ContentListView(Context context) {
        super(context);
        initView();
    }

    public ContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ContentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Lets the anonymous scroll listener pass the list itself, since "this" inside it means the
     * listener.
     */
    public ContentListView getInstance() {
        return this;
    }

    /**
     * Runs in the constructor body, after field initializers, so scrollListener already exists
     * here. The list is not focusable itself; only its rows' children take focus.
     */
    private void initView() {
        setFocusable(false);
        setIgnoreMoveLength(ScreenScale.scale(40));
        // Goes through the overridden setOnScrollListener. Because the argument is the internal
        // listener, userScrollListener stays unset.
        setOnScrollListener(scrollListener);
        setRowRecycleEnabled(true);
    }

    /**
     * 通知子控件滚动状态
     */
    private void dispatchScrollState(int scrollState) {
        // Forwards the new state to every attached RowView child so each row can react to
        // scrolling.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof RowView) {
                ((RowView) view).onScrollState(scrollState);
            }
        }

        // A smooth scroll has just stopped, so focus is re-placed on a later main-thread pass.
        if (smoothScrolling && scrollState == 0) {
            post(lostFocusRunnable);
        }
    }

    /**
     * onScrollStateChanged calls this with dy = 0, and onScrolled calls it with the real dy.
     * Trace: state 1 with dy 0 resets the last state to 0. A following onScrolled with dy 5 sets
     * it to 1 and calls scrolling() once. State 0 then differs from 1, so finishScroll fires. If
     * the list settles at 0 without having moved, no finishScroll is sent.
     */
    private void dispatchScrollChanged(int newState, int dy) {
        if (scrollStateListener == null) {
            return;
        }
        if (newState == 0 && newState != lastNotifiedScrollState) {
            lastNotifiedScrollState = newState;
            // Reports the screen Y of the first visible row, or 0 when no row is laid out.
            int position = getLayoutManager().findFirstVisibleItemPosition();
            int yLocation = 0;
            if (-1 != position) {
                View view = getLayoutManager().findViewByPosition(position);
                if (null != view) {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    yLocation = location[1];
                }
            }
            scrollStateListener.finishScroll(yLocation);
        } else if (0 == dy) {
            lastNotifiedScrollState = 0;
        } else if (newState != lastNotifiedScrollState) {
            lastNotifiedScrollState = newState;
            scrollStateListener.scrolling();
        }
    }

    /**
     * Does nothing while hidden. It only moves focus when none is held, then schedules refreshing
     * to clear 200 ms later.
     */
    public void restoreFocusIfLost() {
        if (!isShown()) {
            return;
        }
        if (getFocusManagerLayout().getFocusedView() == null) {
            focusFirstVisibleView(true);
        }
        setRefreshStatus(false);
    }

    public View findTopFocusView() {
        // Searches downward from a 1 px wide strip covering the top three quarters of
        // getPreviewTopLength().
        return FocusFinder.getInstance().findNextFocusFromRect(this, new Rect(0, 0, 1, getPreviewTopLength() * 3 / 4),
                View.FOCUS_DOWN);
    }

    /**
     * Looks for the focusable view whose ElementInfo tag matches both the ad's elementIndex and
     * its elementCode. It returns true on a match even when FocusLock blocks the focus change.
     */
    public boolean focusCrazyAdView() {
        if (crazyAdInfo == null) {
            return false;
        }
        ArrayList<View> views = new ArrayList<View>();
        addFocusables(views, FOCUS_DOWN);
        ServiceManager.getLogService().publish(LOG_TAG, "size: " + views.size());
        // Returns here without clearing crazyAdInfo, so a later call can try again once views
        // exist.
        if (views.isEmpty()) {
            return false;
        }
        for (View view : views) {
            Object obj = view.getTag(R.id.item_data_tag);
            if (obj == null || !(obj instanceof ElementInfo)) {
                continue;
            }
            ElementInfo info = (ElementInfo) obj;
            ServiceManager.getLogService().publish(LOG_TAG, "elementCode: " + info.data.elementCode);
            if (info.mIndex == crazyAdInfo.elementIndex &&
                    crazyAdInfo.elementCode.equals(info.data.elementCode)) {
                ServiceManager.getLogService().publish(LOG_TAG, "focus crazy ad view when data changed");
                // 设置焦点期间临时移除 find_focus_view 标记，之后恢复
                savedFocusTag = getTag(R.id.find_focus_view);
                setTag(R.id.find_focus_view, null);

                FocusManagerLayout focusManager = getFocusManagerLayout();
                if (focusManager != null) {
                    // While FocusLock is held, focus stays where it is, but the ad is still
                    // counted as handled.
                    if (!FocusLock.getInstance().isLocked()) {
                        focusManager.setFocusedView(view, FOCUS_DOWN);
                    }
                }

                setRefreshStatus(false);

                setTag(R.id.find_focus_view, savedFocusTag);

                crazyAdInfo = null;
                return true;
            }
        }
        // With no match the ad is dropped, so the search after a data change happens only once.
        crazyAdInfo = null;
        return false;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * 进入视图
     */
    public void onResumeView() {
        // Resumes image loading first, since scrolling may have left it paused.
        ImageLoader.getInstance().resume();
        if (hasPendingRefresh()) {
            refreshRows();
        }
        if(getAdapter() != null){
            getAdapter().notifyResume();
        }
        if (isShown()) {
            // Posted so that resumeFocus runs after any refresh and resume work queued above.
            post(new Runnable() {

                @Override
                public void run() {
                    resumeFocus();
                }
            });
        }
    }

    /**
     * Returns true when it has started moving focus or scrolling toward targetRowPosition, and
     * false when nothing needs doing. A negative target does nothing.
     */
    public boolean focusPendingRow() {
        if (targetRowPosition >= 0) {
            int position = targetRowPosition;
            View row;
            // 从目标行开始向后查找第一个含可获焦子控件的行，遇到未加载的行即停止
            while (true) {
                row = getLayoutManager().findViewByPosition(position);
                if (row == null) {
                    break;
                }
                position++;
                if (hasFocusableChild(row) || position >= getAdapter().getItemCount()) {
                    break;
                }
            }

            if (row != null && row instanceof ViewGroup) {
                final ViewGroup rowContent = (ViewGroup) row;
                // 查找焦点期间临时移除 find_focus_view 标记，之后恢复
                savedFocusTag = getTag(R.id.find_focus_view);
                setTag(R.id.find_focus_view, null);

                Rect previouslyFocusedRect = null;

                // A rect just above the row's top edge, so a downward search finds the row's
                // topmost focusable.
                previouslyFocusedRect = new Rect(0, -2, 0, -1);

                View firstChild = FocusFinder.getInstance().findNextFocusFromRect(rowContent, previouslyFocusedRect,
                        View.FOCUS_DOWN);

                setTag(R.id.find_focus_view, savedFocusTag);

                if (row instanceof AbstractListRowView) {
                    //焦点是第一个元素时，不需要滚动列表，只把焦点重置到第一帧
                    View first = ((AbstractListRowView) row).getFirstView();
                    FocusManagerLayout focusManagerLayout = getFocusManagerLayout();
                    View focusView = focusManagerLayout.getFocusedView();
                    if (first != null && focusView == first) {
                        return false;
                    }
                    // Rows up to 5 away jump instantly; beyond that the duration is 10 ms per row,
                    // capped at 20000. Example: first visible row 2 and target 30 give distance
                    // 28, a 280 ms smooth scroll, and the reset posted at 430 ms.
                    int distance = Math.abs(getFirstVisiblePosition() - targetRowPosition);
                    //是否需要滚动列表？
                    if (distance > 5) {
                        distance *= 10;
                    } else {
                        distance = 0;
                    }
                    int duration = Math.min(20000, distance);
                    if (duration == 0) {
                        scrollToRow(targetRowPosition, targetRowOffset);
                    } else {
                        smoothScrolling = true;
                        smoothScrollToRow(targetRowPosition, targetRowOffset, duration);
                    }

                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // 需要重置到第一帧，所以做延迟。不然焦点框会从第二帧过渡到第一帧
                            ((AbstractListRowView) rowContent).resetToFirstFocus();
                        }
                    };

                    postDelayed(runnable, duration + 150);
                    return true;
                } else if (firstChild != null) {
                    View focusedView = getFocusManagerLayout().getFocusedView();
                    if (firstChild != focusedView) {
                        scrollToPendingFocus();
                        return true;
                    }
                } else {
                    return false;
                }
            } else {
                return scrollToPendingFocus();
            }
        }
        return false;
    }

    /**
     * The duration rule is the same as in focusPendingRow. The instant path returns true only when
     * the first focusable at the top differs from the current focus and no resumeData is pending.
     * The smooth path returns true and leaves refocusing to lostFocusRunnable once the scroll
     * ends.
     */
    public boolean scrollToPendingFocus() {
        int distance = Math.abs(getFirstVisiblePosition() - targetRowPosition);
        // 如果，列表要滚动，就是变长了一些
        if (distance <= 5) {
            distance = 0;
        } else {
            distance *= 10;
        }
        int duration = Math.min(20000, distance);
        ignoreIdle = true;
        if (duration == 0) {
            scrollToRow(targetRowPosition, targetRowOffset);
            // Posted so that focusRunnable runs after the jump has laid the rows out.
            post(focusRunnable);
            if (resumeData == null && getChildCount() > 0) {
                // 查找焦点期间临时移除 find_focus_view 标记，之后恢复
                savedFocusTag = getTag(R.id.find_focus_view);
                setTag(R.id.find_focus_view, null);

                FocusManagerLayout focusManager = getFocusManagerLayout();
                View focus = null;
                if (focusManager != null) {
                    focus = focusManager.getFocusedView();
                }
                View firstChild = FocusFinder.getInstance().findNextFocusFromRect(this,
                        new Rect(0, 0, 1, 1), View.FOCUS_DOWN);

                setTag(R.id.find_focus_view, savedFocusTag);

                if (focusManager != null && firstChild != focus) {
                    return true;
                }
            }
            return false;
        } else {
            smoothScrolling = true;
            smoothScrollToRow(targetRowPosition, targetRowOffset, duration);
            return true;
        }
    }

    /**
     * Blocks focus requests and records the focused rect. Callers must later call
     * resumeLastFocusRect and ignoreRequestFocus(false), as notifyDataChangedAt and
     * lostFocusRunnable do.
     */
    public void saveFocusState() {
        FocusManagerLayout focusManager = getFocusManagerLayout();
        if (focusManager != null) {
            focusManager.ignoreRequestFocus(true);
            focusManager.storeLastFocusRect();
        }
    }

    /**
     * Walks up from the last selected view to the nearest IRowView ancestor. focusChildIndex is
     * the index of that row's direct child containing the focus, or 0 when the selected view is
     * itself the row. Returns null with no selection, no row ancestor, or a failed coordinate
     * mapping.
     */
    public ResumeData getResumeData() {
        View focusView = getLastSelectedView();
        if (focusView == null) {
            return null;
        }

        int focusChildIndex = 0;
        IRowView row = null;
        if (focusView instanceof IRowView) {
            row = (IRowView) focusView;
        } else {
            while (row == null && focusView != null) {
                if (focusView.getParent() instanceof IRowView) {
                    row = (IRowView) focusView.getParent();
                    focusChildIndex = ((ViewGroup) row).indexOfChild(focusView);
                } else if (focusView.getParent() instanceof View) {
                    focusView = (View) focusView.getParent();
                } else {
                    break;
                }
            }
        }
        if (row == null) {
            return null;
        }
        ResumeData resumeData = new ResumeData();
        resumeData.focusRowPosition = ((FocusRecyclerView.RecyclerLayoutParams)
                ((View) row).getLayoutParams()).getViewPosition();
        Rect rowRect = new Rect();
        try {
            ((View) row).getDrawingRect(rowRect);
            // Converts the row's rect into list coordinates, so a row drawn 120 px below the list
            // top gives focusRowOffset 120. The call throws if the row is not a descendant, which
            // yields null.
            offsetDescendantRectToMyCoords((View) row, rowRect);
        } catch (Exception e) {
            return null;
        }
        resumeData.focusRowOffset = rowRect.top;
        resumeData.focusChildIndex = focusChildIndex;
        return resumeData;
    }

    public void notifyDataChangedAt(int position) {
        if (getAdapter() == null) {
            return;
        }
        //焦点在当前页才需要重定焦点
        final boolean hasFocus = hasFocus();
        if (hasFocus) {
            saveFocusState();
        }
        getAdapter().notifyItemChanged(position);

        if (hasFocus) {
            // Posted so that restoring runs after the changed row has been rebound.
            post(new Runnable() {
                @Override
                public void run() {
                    FocusManagerLayout focusManager = getFocusManagerLayout();
                    if (focusManager != null) {
                        // Under a LauncherRootLayout parent with FocusLock held, it returns before
                        // re-enabling focus requests.
                        if (getParent() instanceof LauncherRootLayout && FocusLock.getInstance().isLocked()) {
                            return;
                        }
                        boolean ret = focusManager.resumeLastFocusRect();
                        // Falls back to the top focusable without animation when the saved rect
                        // cannot be restored.
                        if (!ret) {
                            View topView = findTopFocusView();
                            if (topView != null) {
                                focusManager.setFocusedViewWithoutAnimation(topView, View.FOCUS_DOWN);
                            }
                        }
                        focusManager.ignoreRequestFocus(false);
                    }

                }
            });
        }
    }

    @Override
    public void setAdapter(FocusRecyclerView.Adapter adapter) {
        // Image loading is resumed before the new adapter binds its rows.
        ImageLoader.getInstance().resume();
        super.setAdapter(adapter);
    }

    public void setCrazyAdInfo(CrazyAdInfo info) {
        if (info != null && !TextUtils.isEmpty(info.elementCode)) {
            this.crazyAdInfo = info;
        } else {
            this.crazyAdInfo = null;
        }
    }

    public void setIgnoreIDLE(boolean ignoreIDLE) {
        this.ignoreIdle = ignoreIDLE;
    }

    @Override
    public void setOnScrollListener(FocusRecyclerView.OnScrollListener scrollListener) {
        // The internal listener is always installed. Any other argument, including null, becomes
        // userScrollListener.
        if (scrollListener != this.scrollListener) {
            userScrollListener = scrollListener;
        }
        super.setOnScrollListener(this.scrollListener);
    }


    /**
     * True sets refreshing at once and clears it after 2000 ms. False does not clear it at once;
     * it replaces any pending clear with one after 200 ms. Example: true at t and false at t+500
     * leave refreshing true until t+700.
     */
    public void setRefreshStatus(boolean isRefreshing) {
        if (isRefreshing) {
            refreshHandler.removeMessages(REFRESH_MSG_WHAT);
            refreshing = true;
            refreshHandler.sendEmptyMessageDelayed(REFRESH_MSG_WHAT, 2000);
        } else {
            refreshHandler.removeMessages(REFRESH_MSG_WHAT);
            refreshHandler.sendEmptyMessageDelayed(REFRESH_MSG_WHAT, 200);
        }
    }

    public void setScrollStateListener(IScrollStateListener listener) {
        this.scrollStateListener = listener;
    }

    /**
     * A pending crazy ad takes priority. Otherwise the first focusable at the list top gets focus,
     * unless FocusLock is held. With no focus manager it only becomes the last selected view.
     */
    private void focusFirstVisibleView(boolean smooth) {
        //if ad focus first
        if (focusCrazyAdView()) {
            return;
        }

        ServiceManager.getLogService().publish(LOG_TAG, "focus first visiable view");
        // 查找焦点期间临时移除 find_focus_view 标记，之后恢复
        savedFocusTag = getTag(R.id.find_focus_view);
        setTag(R.id.find_focus_view, null);
        FocusManagerLayout focusManager = getFocusManagerLayout();

        View firstFocus = FocusFinder.getInstance().findNextFocusFromRect(this, new Rect(0, 0, 1, 1),
                View.FOCUS_DOWN);

        if (!FocusLock.getInstance().isLocked()) {
            if (focusManager != null) {
                if (smooth) {
                    focusManager.setFocusedView(firstFocus, View.FOCUS_DOWN);
                } else {
                    focusManager.setFocusedViewWithoutAnimation(firstFocus, View.FOCUS_DOWN);
                }
            } else {
                setLastSelectedView(firstFocus);
            }
        }
        setRefreshStatus(false);

        setTag(R.id.find_focus_view, savedFocusTag);
        // Notifies idle listeners after focus is settled, even when no scroll took place.
        ListIdleNotifier.onListIdle(this);
    }

    /**
     * With no children but a non-empty adapter it retries every 50 ms until rows are laid out. An
     * empty adapter or a hidden list stops it.
     */
    public Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            if (getChildCount() == 0) {
                if (getAdapter().getItemCount() != 0) {
                    ServiceManager.getLogService().publish(LOG_TAG, "will init focus 50 next");
                    postDelayed(focusRunnable, 50);
                }
                return;
            }

            if (!isShown()) {
                return;
            }

            if (resumeData != null) {
                int pos = resumeData.focusRowPosition;
                View row = null;
                // The do-while always checks the saved row first. It moves down past unloaded or
                // unfocusable rows until it finds a row with a focusable child or reaches the last
                // item.
                do {
                    row = getLayoutManager().findViewByPosition(pos);
                    pos++;
                } while (!hasFocusableChild(row) && pos < getAdapter().getItemCount());
                if (row != null && row instanceof RowView) {
                    RowView rowView = (RowView) row;
                    int childCount = rowView.getChildCount();
                    // A saved child index past the row's current child count falls back to child
                    // 0.
                    int focusIndex = resumeData != null && resumeData.focusChildIndex < childCount ?
                            resumeData.focusChildIndex : 0;

                    View lastSelectedView = rowView.getRowItemView(focusIndex).getFocusView();

                    setLastSelectedView(lastSelectedView);

                    FocusFinder.getInstance().reset();
                    if (!FocusLock.getInstance().isLocked()) {
                        getFocusManagerLayout().setFocusedView(lastSelectedView, View.FOCUS_DOWN);
                    }
                } else {
                    focusFirstVisibleView(true);
                }
                // resumeData is used once whatever the outcome, so later runs fall back to the
                // first visible view.
                resumeData = null;
            } else {
                focusFirstVisibleView(true);
            }
            setRefreshStatus(false);
        }
    };

    /**
     * Position 0 is not scrolled to, only stored. focusRunnable then runs 50 ms later.
     */
    public void scheduleFocusRow(int targetRowPosition, int tartgetRowOffset) {
        this.targetRowPosition = targetRowPosition;
        this.targetRowOffset = tartgetRowOffset;
        if (targetRowPosition > 0) {
            scrollToRow(targetRowPosition, tartgetRowOffset);
        }
        postDelayed(focusRunnable, 50);
    }

    /**
     * On the slow path the target and offset are ignored and only lostFocusRunnable is posted.
     */
    public void scheduleFocusRestore(boolean fast, int targetPosition, int offset) {
        if (fast) {
            scheduleFocusRow(targetPosition, offset);
        } else {
            post(lostFocusRunnable);
        }
    }

    public FocusRecyclerView.OnScrollListener scrollListener = new FocusRecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            currentScrollState = newState;
            // Focus requests are blocked for any state other than idle (0) and allowed again once
            // idle.
            getFocusManagerLayout().ignoreRequestFocus(newState != 0);
            dispatchScrollState(newState);
            // Pause mode 0 keeps images loading throughout. Any other mode pauses loading while
            // moving and resumes it at idle.
            if (getAdapter().getRowConfig().getPauseOnScrollMode() == 0) {
                ImageLoader.getInstance().resume();
            } else {
                if (newState == 0) {
                    ImageLoader.getInstance().resume();
                } else {
                    ImageLoader.getInstance().pause();
                }
            }
            dispatchScrollChanged(newState, 0);

            if (userScrollListener != null) {
                userScrollListener.onScrollStateChanged(recyclerView, newState);
            }
            if (newState == 0) {
                ListIdleNotifier.onListIdle(getInstance());
            }
        }

        @Override
        public void onScrolled(FocusRecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            //判断有没有正在滑动
            dispatchScrollChanged(currentScrollState, dy);

            if (userScrollListener != null) {
                userScrollListener.onScrolled(recyclerView, dx, dy);
            }
        }
    };

    public Runnable lostFocusRunnable = new Runnable() {
        @Override
        public void run() {
            // The early returns leave smoothScrolling unchanged, so a later run still treats the
            // last scroll as smooth.
            if (isInTouchMode()) {
                return;
            }

            if (!isShown()) {
                return;
            }

            FocusManagerLayout focusManager = getFocusManagerLayout();
            if(focusManager == null){
                return;
            }
            // After a smooth scroll, focus always moves to the first visible view. Otherwise it
            // acts only if focus was lost, trying the saved rect first.
            if (smoothScrolling) {
                focusFirstVisibleView(true);
            } else if (focusManager.isLostFocused()) {
                boolean success = focusManager.resumeLastFocusRect();
                if (!success) {
                    focusFirstVisibleView(true);
                }
            }
            focusManager.ignoreRequestFocus(false);
            smoothScrolling = false;
        }
    };

    /**
     * True only for a RowView whose focusables include a FocusListener that is not itself a
     * RowView. null or any other view gives false.
     */
    private boolean hasFocusableChild(View row) {
        if (row instanceof RowView) {
            ArrayList<View> views = row.getFocusables(FOCUS_DOWN);
            if (views == null) {
                return false;
            }
            for (View view : views) {
                if (view instanceof RowView) {
                    continue;
                } else if (view instanceof FocusListener) {
                    return true;
                } else {
                    continue;
                }
            }
        }
        return false;
    }

    /**
     * resumeData must be non-null because it is dereferenced here. Refreshing stays on for up to 2
     * s while the layout jumps to the saved row and offset, then focusRunnable focuses the saved
     * child.
     */
    public void restoreResumeData(ResumeData resumeData) {
        ImageLoader.getInstance().resume();
        this.resumeData = resumeData;
        setRefreshStatus(true);
        getLayoutManager().scrollToPositionWithOffset(this.resumeData.focusRowPosition,
                this.resumeData.focusRowOffset);
        post(focusRunnable);
    }


}
