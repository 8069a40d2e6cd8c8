/*
 * Shows a paged vertical list of match programs in a FocusRecyclerView that is built on message
 * 256 and removed on 263. A click records the row's position and top, looks up its program, and
 * acts on its reservation state: routing, toggling a reservation on the row, or showing a toast,
 * with a BI log. When scrolling stops, it finds the adapter pages covered by the visible rows plus
 * three rows on each side and asks the event listener to load nearby pages. Position and top are
 * saved to the bundle and, after onRevertBundle, restored on the next 256 by scrolling back and
 * giving the row focus through the nearest FocusManagerLayout.
 */
package com.app.basic.vod.time;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.app.basic.sport.SportBIUtil;
import com.app.basic.sport.match.view.MatchProgramItemView;
import com.app.basic.vod.IRestFocus;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.control.PageManager;
import app.core.AppBootstrap;
import app.toast.ToastPopup;
import ui.layout.util.DimensionUtil;
import app.sport.match.model.MatchModels;
import app.sports.match.util.SportMatchUtils;
import app.vod.common.TemplateHelper;
import app.vod.timeline.VodTimeLineAdapter;
import app.context2.ResManager;

public class VodRightTimeLineViewManager extends BasicTokenViewManager implements IRestFocus {

    public static final String TAG = "VodRightTimeLineViewManager";

    public FocusFrameLayout rootContainer;

    public FocusRecyclerView recyclerView;

    public VodTimeLineAdapter adapter;

    public GlobalModel.ThemeInfo.ThemeItem playData;

    /**
     * Bundle from onRevertBundle, held until restoreState reads it and sets it back to null.
     */
    public Bundle savedState;

    public boolean pendingRestore = false;

    /**
     * Adapter position and top pixel offset of the last clicked row, saved under viewPos and
     * viewTop.
     */
    public int position = 0;

    public int viewTop = 0;

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Recorded before the null check, so clicking a row without a program still changes
            // the saved position.
            position = recyclerView.getChildPosition(v);
            viewTop = v.getTop();
            MatchModels.MatchProgram program = adapter.getProgramItem(position);
            if (program == null)
                return;
            // handleItemAction handles only states 1, 2 and 3; any other state does nothing.
            int state = SportMatchUtils.getReservationState(program);
            handleItemAction(state, v, program);
        }
    };

    public FocusRecyclerView.OnScrollListener scrollListener = new FocusRecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(FocusRecyclerView view, int state) {
            super.onScrollStateChanged(view, state);
            // While scrolling, image loading is resumed and no preload is requested; page requests
            // are worked out only when the state returns to 0.
            if (state != 0) {
                ImageLoader.getInstance().resume();
            } else {
                if (adapter == null || recyclerView == null) {
                    return;
                }

                if (recyclerView.getChildCount() == 0) {
                    return;
                }
                int pageCount = adapter.getPageCount();
                int firstPos = recyclerView.getChildPosition(recyclerView.getChildAt(0));
                // One past the last visible position.
                int lastPos = firstPos + recyclerView.getChildCount();

                // 计算预加载 page 数据
                // 上下两侧预加载三个item
                int firstPage = adapter.getPageForPosition(firstPos - 3);
                int lastPage = adapter.getPageForPosition(lastPos + 3);
                if (firstPage != lastPage) {
                    requestPreload(firstPage, pageCount);
                    requestPreload(firstPage - 1, pageCount);
                    requestPreload(lastPage, pageCount);
                    requestPreload(lastPage + 1, pageCount);
                } else {
                    requestPreload(firstPage, pageCount);
                    requestPreload(firstPage - 1, pageCount);
                    requestPreload(lastPage + 1, pageCount);
                }
                ImageLoader.getInstance().resume();
            }
        }
    };

    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Updates the last selected view only when a different view gains focus.
                if (recyclerView.getLastSelectedView() != v)
                    recyclerView.setLastSelectedView(v);
            }
        }
    };

    @Override
    public boolean restFocus() {
        return false;
    }

    @Override
    public void bindView(View content) {
        super.bindView(content);
        rootContainer = (FocusFrameLayout) content;
    }

    @Override
    public <T> void setData(T data) {

    }

    @Override
    public <T> void handleMessage(int actionId, T obj) {
        super.handleMessage(actionId, obj);
        switch (actionId) {
            case 263: {
                // Dropping the adapter makes the next message 256 rebuild the list in initAdapter.
                rootContainer.removeAllViews();
                adapter = null;
                break;
            }
            case 256: {
                playData = (GlobalModel.ThemeInfo.ThemeItem) obj;
                // Builds the list only when no adapter exists, so a repeated 256 just replaces
                // playData.
                initAdapter();
                // Runs after the adapter is set, so the saved position can be scrolled to.
                if (pendingRestore) {
                    restoreState();
                }
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SportMatchUtils.clearReservations();
        AppBootstrap.getStorageManager().deleteMemoryData("vod_time_line_info");
    }

    @Override
    public <T> void onSaveBundle(T data) {
        // Non-Bundle data is ignored; the keys must match the ones restoreState reads.
        if (data instanceof Bundle) {
            Bundle state = (Bundle) data;
            state.putInt("viewPos", position);
            state.putInt("viewTop", viewTop);
        }
    }

    @Override
    public <T> void onRevertBundle(T data) {
        if (data instanceof Bundle) {
            pendingRestore = true;
            savedState = (Bundle) data;
        }
    }

    private void initRecyclerView() {
        recyclerView = new FocusRecyclerView(rootContainer.getContext());
        recyclerView.setTag(R.id.find_focus_view, 1);
        recyclerView.setDisableVerticalParentFocusSearch(TemplateHelper.applyClipPadding(rootContainer, true));
        recyclerView.setDisableVerticalBottomParentFocusSearch(true);

        recyclerView.setOnScrollListener(scrollListener);
        recyclerView.setOnFocusChangeListener(focusListener);
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);

        // Preload and preview lengths of 200 design units above and below the list.
        recyclerView.setPreloadTopSpace(DimensionUtil.designToScreen(200));
        recyclerView.setPreloadBottomSpace(DimensionUtil.designToScreen(200));
        recyclerView.setPreviewTopLength(DimensionUtil.designToScreen(200));
        recyclerView.setPreviewBottomLength(DimensionUtil.designToScreen(200));

        recyclerView.setLayoutManager(new LinearLayoutManager(rootContainer.getContext(), LinearLayoutManager.VERTICAL, false));

        // 最后一项底部留更大的间距
        recyclerView.addItemDecoration(new FocusRecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
                FocusRecyclerView.RecyclerLayoutParams lp = (FocusRecyclerView.RecyclerLayoutParams) view.getLayoutParams();
                int position = lp.getViewLayoutPosition();
                // The last row gets 100 design units below it; every other row gets 24.
                if (position == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = DimensionUtil.designToScreen(100);
                } else {
                    outRect.bottom = DimensionUtil.designToScreen(24);
                }
            }
        });
    }

    private FocusManagerLayout findFocusManager() {
        // Starts at the list's parent, so it returns null until the list is attached, and also
        // when no ancestor is a FocusManagerLayout.
        ViewParent parent = recyclerView.getParent();
        boolean found = false;
        while (!found) {
            found = parent instanceof FocusManagerLayout;
            if (!found) {
                if (parent != null) {
                    parent = parent.getParent();
                } else {
                    break;
                }
            }
        }
        if (found) {
            return (FocusManagerLayout) parent;
        } else {
            return null;
        }
    }

    private void handleItemAction(int state, View content, MatchModels.MatchProgram program) {
        switch (state) {
            case 2:
                reportBi("live", String.valueOf(33), String.valueOf(position), program);
                // State 2 routes with link type 33 and the match id.
                AppRouterUtil.routerTo(rootContainer.getContext(), new BasicRouterInfo.Builder().setLinkType(33).setSid(program.matchId).build());
                break;
            case 1:
                if (program != null) {
                    // Checked before changeReserveState, so the log names the action the click is
                    // about to take: cancel when already reserved, otherwise reserve.
                    if (SportMatchUtils.isReserved(program.matchId)) {
                        reportBi("cancel_ reservation", "", String.valueOf(position), program);
                    } else {
                        reportBi("reservation", "", String.valueOf(position), program);
                    }
                }
                ((MatchProgramItemView) content).changeReserveState(program);
                break;
            case 3:
                // Only programs with lookBack 1 route to link type 30; others show the
                // finished-match toast.
                if (1 == program.lookBack) {
                    reportBi("replay", String.valueOf(30), String.valueOf(position), program);
                    AppRouterUtil.routerTo(rootContainer.getContext(), new BasicRouterInfo.Builder().setLinkType(30).setSid(program.matchId).build());
                } else {
                    ToastPopup.show(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.sport_match_finish), 0).scheduleShow();
                }
                break;
        }
    }

    private void requestPreload(int requestPage, int maxPage) {
        // Only pages 1 to maxPage are requested, which drops the page 0 or negative values that
        // firstPage - 1 can produce.
        if (requestPage <= 0 || requestPage > maxPage) {
            return;
        }
        if (eventListener != null) {
            // Sends codes 272 and 517 with the page number; nothing is sent when no listener is
            // set.
            eventListener.handleViewManager(272, 517, requestPage);
        }
    }

    private void initAdapter() {
        if (adapter == null) {
            initRecyclerView();
            // The recycler view is created first because the adapter is attached to it below.
            adapter = new VodTimeLineAdapter(itemClickListener, pageId);
            adapter.loadData();

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
            // The list starts 90 design units from the top and has 100 units of left padding.
            lp.topMargin = DimensionUtil.designToScreen(90);
            recyclerView.setPadding(DimensionUtil.designToScreen(100), 0, 0, 0);
            rootContainer.addView(recyclerView, lp);
            recyclerView.setAdapter(adapter);
            // A negative index means no recent program, so the list keeps its initial position.
            final int recentIndex = adapter.locateRecentProgram();
            if (recentIndex >= 0) {
                recyclerView.scrollToPosition(recentIndex);
                // Posted because the row at recentIndex exists only after the layout pass that
                // follows the scroll; nothing is selected if it is still missing.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        View view = recyclerView.getLayoutManager().findViewByPosition(recentIndex);
                        if (view != null) {
                            recyclerView.setLastSelectedView(view);
                            ServiceManager.getLogService().publish(TAG, "set selected view: index=" + recentIndex);
                        }
                    }
                });
            }
        }
    }

    private void restoreState() {
        // Cleared first so a later 256 does not restore again.
        pendingRestore = false;
        if (savedState != null) {
            final int pos = savedState.getInt("viewPos");
            final int top = savedState.getInt("viewTop");
            // Uses the saved top as the offset, so the row comes back at the same height it had
            // when clicked.
            recyclerView.scrollToPositionWithOffset(pos, top);
            // Posted so the row is laid out before the focus manager moves focus to it with
            // FOCUS_DOWN.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // 使用焦点管理重置selected view
                    View view = recyclerView.getLayoutManager().findViewByPosition(pos);
                    FocusManagerLayout focusManager = findFocusManager();
                    if (focusManager != null) {
                        focusManager.setFocusedView(view, View.FOCUS_DOWN);
                    }
                }
            });
            savedState = null;
        }
    }

    private void reportBi(String operation, String behavior, String location, MatchModels.MatchProgram program) {
        // Logs only when both the program and the theme item are present, since the theme's desc
        // is part of the event.
        if (program != null && playData != null) {
            SportBIUtil.logMatchScheduleAction(program.date, operation,
                    program.matchId, playData.desc, behavior, location);
        }
    }
}
