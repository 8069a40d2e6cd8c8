/*
 * Fills a right-hand pane with a vertical focusable list of program entries, read from a list
 * stored in PreferenceStore under this page's token and grouped under title items by formatted
 * start time. setData creates the recycler view, adapter and items and attaches them;
 * handleMessage rebuilds the items on 256, detaches the list on 263 and reattaches it on 264.
 * restFocus is how the host moves focus into the pane: it either focuses the top item at once or
 * scrolls up and sets needsRefocus, which the scroll listener consumes when scrolling stops. Empty
 * results are reported to eventListener with 1280.
 */
package com.app.basic.vod.live;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.basic.vod.IRestFocus;
import com.telvino.lib.uisdk.focus.FocusFinder;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.common2.DateUtil;
import app.common2.PreferenceStore;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import app.live.list.LiveListAdapter;
import app.live.list.LiveProgramItem;
import app.live.list.LiveTitleItem;
import app.vod.common.TemplateHelper;
import ui.layout.util.DimensionUtil;
import ui.layout.util.FocusUtils;
import app.base.loading.decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

public class VodRightLiveViewManager extends BasicTokenViewManager implements IRestFocus {
    public static final String TAG = "VodRightLiveViewManager";


    public FocusFrameLayout rootLayout;
    public FocusRecyclerView recyclerView;
    public LiveListAdapter adapter;

    public GlobalModel.ThemeInfo.ThemeItem siteInfo;

    @Override
    public void bindView(View view) {
        super.bindView(view);
        rootLayout = (FocusFrameLayout) view;
        // A fully transparent ColorDrawable as the focus drawable, so focus parked on rootLayout
        // during restFocus shows no frame.
        rootLayout.setFocusParams(new FocusParams(1.0f, 1.0f, 1f, 1f, new FocusDrawable(new ColorDrawable(0))));
    }

    @Override
    public <T> void handleMessage(int action, T object) {
        super.handleMessage(action, object);
        switch (action) {
            case 256:
                GlobalModel.ThemeInfo.ThemeItem themeItem = (GlobalModel.ThemeInfo.ThemeItem) object;
                this.siteInfo = themeItem;
                // No adapter yet means the list was never built; setData ignores its argument and
                // builds everything from the stored list.
                if (adapter == null) {
                    setData(null);
                } else {
                    if (object != null && object instanceof GlobalModel.ThemeInfo.ThemeItem) {
                        if (themeItem != null) {
                            if (!siteInfo.siteCode.equals(this.siteInfo.siteCode)) {
                                this.siteInfo = themeItem;
                            }
                        } else {
                            this.siteInfo = themeItem;
                        }
                    }

                    // Rebuilds from the stored list on every 256, so entries stored since the last
                    // build appear; the existing recycler view and its layout manager are reused.
                    items = buildItems();
                    adapter = new LiveListAdapter(items, siteInfo);
                    recyclerView.setAdapter(adapter);
                    // An empty rebuild is reported with 258, while the first build in setData
                    // reports 273.
                    if (adapter.getItemCount() == 0) {
                        eventListener.handleViewManager(258, 1280, null);
                    } else {
                        // After a 263 rootLayout is empty, so the list is reattached; otherwise it
                        // is still attached, and adding a view that already has a parent would
                        // throw.
                        if (rootLayout.getChildCount() == 0) {
                            rootLayout.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                    }
                }
                break;

            // Scrolls back to the top and removes the list from rootLayout; recyclerView itself is
            // kept so that 264 or 256 can reattach it.
            case 263:
                if (recyclerView != null) {
                    ArrayList<LiveItem> items = new ArrayList<>();
                    recyclerView.getLayoutManager().scrollToPosition(0);
                    adapter = new LiveListAdapter(items, siteInfo);
                    adapter.notifyDataSetChanged();
                    rootLayout.removeAllViews();
                }
                break;

            case 264:
                // The recycler view is added only when it is not already attached, so sending 264
                // without an earlier 263 does not add it twice.
                if (recyclerView != null && recyclerView.getParent() == null) {
                    rootLayout.addView(recyclerView, recyclerView.getLayoutParams());
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean restFocus() {
        // Returns false when the list is detached or has no laid-out children, leaving focus to
        // the caller.
        if (recyclerView != null && recyclerView.getParent() != null && recyclerView.getChildCount() > 0) {
            int firstPosition =
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            View view = recyclerView.getLayoutManager().findViewByPosition(firstPosition);
            // Item 0 visible with its top at or below the list's top edge means nothing is
            // scrolled off above, so focus can move at once.
            if (firstPosition == 0 && view != null && view.getTop() >= 0) {
                return focusFirstVisibleView(true);
            } else {
                // scroll back first, the scroll listener moves the focus once scrolling has stopped
                recyclerView.smoothScrollBy(0, -DimensionUtil.designToScreen(150));
                // While the list scrolls, focus parks on rootLayout, made focusable for this;
                // focusFirstVisibleView later moves it on, or clears that focusability if it finds
                // no target.
                FocusManagerLayout focusManagerLayout = FocusUtils.findFocusManagerLayout(recyclerView);
                if (focusManagerLayout != null) {
                    rootLayout.setFocusable(true);
                    focusManagerLayout.setFocusedViewWithoutAnimation(this.rootLayout, View.FOCUS_DOWN);
                }
                // Consumed by the scroll listener on state 0; returning true tells the caller
                // focus was taken even though the final target is set only later.
                needsRefocus = true;
                return true;
            }
        }
        return false;
    }

    public List<LiveItem> items;

    @Override
    public <T> void setData(T data) {
        // data is ignored; the list is always built from the stored list. Each call adds another
        // recycler view to rootLayout, and within this class it is called only while adapter is
        // null.
        items = buildItems();
        recyclerView = new FocusRecyclerView(rootLayout.getContext());
        recyclerView.setOnScrollListener(scrollListener);
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        recyclerView.setClipChildren(false);
        recyclerView.setPreviewTopLength(200);
        recyclerView.setPreviewBottomLength(200);
        recyclerView.setDisableVerticalParentFocusSearch(TemplateHelper.applyClipPadding(rootLayout, true));
        recyclerView.setDisableVerticalBottomParentFocusSearch(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, DimensionUtil.designToScreen(24)));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(rootLayout.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new LiveListAdapter(items, siteInfo);
        recyclerView.setAdapter(adapter);
        // The top padding of 150 design units equals the upward scroll step in restFocus; with
        // clipToPadding off, items scroll through the padding instead of being cut at its edge.
        recyclerView.setPadding(DimensionUtil.designToScreen(90), DimensionUtil.designToScreen(150), DimensionUtil.designToScreen(90), 0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(recyclerView, layoutParams);
        if (adapter.getItemCount() == 0) {
            eventListener.handleViewManager(273, 1280, null);
        }
    }

    /**
     * Set by restFocus when it had to scroll; cleared as soon as the deferred focus move is
     * posted.
     */
    public boolean needsRefocus;

    public FocusRecyclerView.OnScrollListener scrollListener = new FocusRecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Image loading is paused in states 1 and 2 and resumed in state 0 and in any other
            // state.
            switch (newState) {
                case 0:
                    ImageLoader.getInstance().resume();

                    if (needsRefocus) {
                        // Posted so focus moves after the current scroll callback returns; the
                        // flag is cleared right away so later callbacks in state 0 do not repeat
                        // the move.
                        VodRightLiveViewManager.this.recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                focusFirstVisibleView(true);
                            }
                        });
                        needsRefocus = false;
                    }
                    break;

                case 1:
                    ImageLoader.getInstance().pause();
                    break;
                case 2:

                    ImageLoader.getInstance().pause();
                    break;
                default:
                    ImageLoader.getInstance().resume();
                    break;
            }
        }
    };

    /**
     * Returns an empty list when nothing is stored. Entries are sorted by start time first, so
     * each group keeps that order, and groups are then ordered by their key string. Example: start
     * times t1 < t2 < t3, where t1 and t3 format to key B and t2 to key A, give [title A, t2,
     * title B, t1, t3].
     */
    private List<LiveItem> buildItems() {
        List<GlobalModel.RouterDetailInfo> datas = PreferenceStore.getExtra(pageToken, "yuyue", List.class);
        List<LiveItem> items = new ArrayList<>();
        if (datas != null) {
            Collections.sort(datas, timeComparator);
            // group the entries under one title item per formatted start time
            ArrayList<String> timeKeys = new ArrayList<>();
            TreeMap<String, List<GlobalModel.RouterDetailInfo>> tempDatas = new TreeMap<>();
            for (GlobalModel.RouterDetailInfo data : datas) {
                String key = DateUtil.formatDate(data.startTime);
                // The first entry for a key creates its group and records the key once in
                // timeKeys.
                if (tempDatas.get(key) == null) {
                    ArrayList<GlobalModel.RouterDetailInfo> tempList = new ArrayList<>();
                    tempList.add(data);
                    tempDatas.put(key, tempList);
                    timeKeys.add(key);
                } else {
                    tempDatas.get(key).add(data);
                }
            }
            Collections.sort(timeKeys);
            for (String key : timeKeys) {
                LiveTitleItem titleItem = new LiveTitleItem();
                titleItem.title = key;
                items.add(titleItem);
                List<GlobalModel.RouterDetailInfo> tempList = tempDatas.get(key);
                if (tempList != null && tempList.size() > 0) {
                    for (GlobalModel.RouterDetailInfo data : tempList) {
                        items.add(new LiveProgramItem(data));
                    }
                }
            }
        }
        return items;
    }

    /**
     * Searches downward from a rect just above and to the left of the list's origin, so the
     * topmost focusable item is found. Returns false when focus is already on it, when there is no
     * manager layout or child, or when nothing is found; in that last case rootLayout stops being
     * focusable, undoing the change made in restFocus.
     */
    private boolean focusFirstVisibleView(boolean animation) {
        ServiceManager.getLogService().publish(TAG, "focus first visible view");
        FocusManagerLayout focusManagerLayout = FocusUtils.findFocusManagerLayout(recyclerView);
        View firstItemView = recyclerView.getChildAt(0);
        if (focusManagerLayout != null && firstItemView != null) {
            Rect focusRect = new Rect(-1, -1, 0, 0);
            View nextFocusView = FocusFinder.getInstance().findNextFocusFromRect(recyclerView, focusRect, View.FOCUS_DOWN);
            if (focusManagerLayout != null && nextFocusView != null) {
                if (nextFocusView == focusManagerLayout.getFocusedView()) {
                    return false;
                } else {
                    if (animation) {
                        focusManagerLayout.setFocusedView(nextFocusView, View.FOCUS_RIGHT);
                    } else {
                        focusManagerLayout.setFocusedViewWithoutAnimation(nextFocusView, View.FOCUS_RIGHT);
                    }
                    return true;
                }
            } else {
                rootLayout.setFocusable(false);
            }
        }
        return false;
    }

    /**
     * Long.compare avoids the overflow that subtracting two long times and narrowing the result to
     * an int could give.
     */
    public Comparator<GlobalModel.RouterDetailInfo> timeComparator = new Comparator<GlobalModel.RouterDetailInfo>() {
        @Override
        public int compare(GlobalModel.RouterDetailInfo lsh, GlobalModel.RouterDetailInfo rsh) {
            // Start times are compared directly, so earlier entries come first.
            return Long.compare(lsh.startTime, rsh.startTime);
        }
    };
}
