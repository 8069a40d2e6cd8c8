/*
 * Shows a five-column poster grid inside a root frame and updates it from messages sent by the
 * parent manager. The first content message builds the grid and adapter through setData. Later
 * content messages either re-point the same adapter at a new site or just refresh it. When
 * scrolling stops, the scroll listener works out which pages cover the visible rows and asks the
 * registered event listener for any page missing from the per-site map in PreferenceStore. Clicks
 * record the position and offset that the bundle methods save and read back, and restoreSelection
 * applies them once when the grid is rebuilt while restoring is set.
 */
package com.app.kids.rhymes.manager;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.kids.animation.manager.KidsAnimRightAdapter;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.lib.ad.define.AdDefine;
import com.lib.ad.util.AdOperationUtil;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.baseView.widget.FocusExtGridView;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.trans.page.bus.BasePageManager;
import com.quadarix.app.library.R;

import app.common2.PreferenceStore;
import app.list.scroll.ImageLoaderScrollListener;
import app.bi.log.kids.KidsBiLogger;
import ui.layout.util.DimensionUtil;

import java.util.Map;

public class KidsRhymesPosterViewManager extends BasicTokenViewManager {
    public static final String SAVED_INDEX_KEY = "";
    public static final String CONTENT_SCROLL_KEY = "KEY_CONTENT_SCROLL";
    public String biPageName = "";
    public String biExtra = "";
    public FocusFrameLayout rootLayout;
    public FocusExtGridView gridView;
    public KidsAnimRightAdapter adapter;
    public GlobalModel.ThemeInfo.ThemeItem siteItemInfo;
    /**
     * Sent as the manager id with every page request; the parent's forwarding listener only relays
     * events that carry this id.
     */
    public static final int NORMAL_PAGE_MANAGER_ID = 258;
    public static final int EVENT_NORMAL_PAGE_LOAD = 0x205;

    /**
     * Stores the clicked position and its offset before routing, so a later onSaveBundle can
     * persist where the user left the grid.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 记录最后选择的项
            savedSelectedIndex = position;
            // getY is the item's top within the grid, which is the offset restoreSelection later
            // passes back to setSelectionFromTop.
            savedScrollPosition = (int) view.getY();

            // Adapter items are cast straight to RouterDetailInfo; the same model feeds the ad
            // event, the BI log and the router.
            GlobalModel.RouterDetailInfo model = (GlobalModel.RouterDetailInfo) adapter.getItem(position);
            AdOperationUtil.checkIfNeedNofityAdEvent(model, AdDefine.AdInteractEvent.CLICKED, siteItemInfo, position);
            // BI logs a one-based position, so the first poster is logged as 1 while the ad call
            // above gets 0.
            KidsBiLogger.logItemClick(siteItemInfo.siteCode, position + 1, String.valueOf(model.linkType), biPageName, model.linkValue, biExtra);
            AppRouterUtil.routerTo(gridView.getContext(), model);
        }
    };

    public ImageLoaderScrollListener scrollListener = new ImageLoaderScrollListener(true, true, new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Paging is checked only when the new state is 0; every other state returns without
            // doing anything.
            if (scrollState == 0) {
                if (siteItemInfo.templateCode.equals("program_recommenddescription")) {
                    return;
                }

                // The same siteCode plus contentType key selects this site's entry in both the
                // list-info map and the cached-page map.
                String key = siteItemInfo.siteCode + siteItemInfo.contentType;
                GlobalModel.LiveInfo listInfo = (GlobalModel.LiveInfo) PreferenceStore.getExtra(pageToken, "KEY_LIST_INFO", Map.class).get(key);
                // The page size comes from the list info's width field.
                int pageSize = listInfo.width;
                int totalSize = adapter.getCount();
                // Ceiling division: 23 items with pageSize 10 gives 3 pages, and 20 items gives
                // exactly 2.
                int pageCount = totalSize % pageSize == 0 ? totalSize / pageSize : totalSize / pageSize + 1;

                // 按可见区域补齐尚未加载的分页
                int first = gridView.getFirstVisiblePosition();
                // Example: first 12, 10 children and no headers gives last 22.
                int last = gridView.getFirstVisiblePosition() + gridView.getChildCount() - gridView.getHeaderViewsCount();
                // Pages are one-based, so with pageSize 10, position 12 falls on page 2 and
                // position 22 on page 3.
                int firstPage = first / pageSize + 1;
                int lastPage = last / pageSize + 1;

                // A first visible page past the known page count means there is nothing left to
                // request.
                if (firstPage > pageCount) {
                    return;
                }

                Map pageNo = PreferenceStore.getExtra(pageToken, "KEY_LIST_PROG", Map.class);
                if (pageNo != null) {
                    pageNo = (Map) pageNo.get(key);
                }
                // The cached-page map is looked up by siteCode plus contentType. Until the outer
                // map and this site's entry exist, no page is requested.
                if (pageNo == null) return;
                // Only one page is on screen and it is not cached, so only that page is requested.
                if (firstPage == lastPage && pageNo.get(firstPage) == null) {
                    loadPageAt(firstPage);
                } else {

                    // A slot left at 0 means no request, which works because page numbers start at
                    // 1.
                    int[] readyToLoad = new int[2];
                    if (pageNo.get(firstPage) == null) {//首行数据不存在
                        readyToLoad[0] = firstPage;
                    }

                    // The last page is requested only if it exists, since last can point one row
                    // past the data.
                    if (pageNo.get(lastPage) == null && lastPage <= pageCount) {

                        readyToLoad[1] = lastPage;
                    }
                    if (readyToLoad[0] != 0)
                        loadPageAt(readyToLoad[0]);
                    if (readyToLoad[1] != 0)
                        loadPageAt(readyToLoad[1]);
                    // When the visible range spans more than two pages, the page after the last
                    // one is prefetched if it exists. For example, pages 2 to 5 with 7 pages in
                    // total also request page 6.
                    if (lastPage - firstPage > 1 && lastPage + 1 <= pageCount)
                        loadPageAt(lastPage + 1);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
        }
    });

    @Override
    public void bindView(final View v) {
        // The root must be a FocusFrameLayout; setData and handleMessage use it, so bindView has
        // to run first.
        super.bindView(v);
        rootLayout = (FocusFrameLayout) v;
    }

    @Override
    public <T> void setData(T data) {
        // The data argument is ignored. The grid is built from siteItemInfo, restoring and
        // pageToken, so those must be set before the call.
        gridView = new FocusExtGridView(rootLayout.getContext());
        gridView.setIgnoreEdge(true);
        gridView.setClipChildren(false);
        gridView.setClipToPadding(false);
        gridView.setDisableParentFocusSearch(true);
        gridView.setStretchMode(0);
        // The adapter receives the restoring flag before restoreSelection clears it below.
        adapter = new KidsAnimRightAdapter(rootLayout.getContext(), siteItemInfo, restoring, pageToken);
        gridView.setAdapter(adapter);
        gridView.setTag(R.id.find_focus_view, 1);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnScrollListener(scrollListener);
        configureGrid();
        // The selection is applied before the grid is attached; the delayed focus step inside runs
        // after the addView below.
        restoreSelection();
        // The grid is 1564 design units wide with a 405-unit left margin, converted to screen
        // pixels. The same layout is rebuilt wherever the grid is re-added.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimensionUtil.designToScreen(1564), ViewGroup.LayoutParams.MATCH_PARENT);
        params.leftMargin = DimensionUtil.designToScreen(405);
        rootLayout.addView(gridView, params);
    }

    @Override
    public <T> void handleMessage(int msgId, T object) {
        super.handleMessage(msgId, object);
        switch (msgId) {
            case KidsRhymesRightViewManager.KEY_RESPONSE_CONTENT:
                // Content arriving after the root was hidden makes it visible again.
                if (rootLayout != null && rootLayout.getVisibility() != View.VISIBLE) {
                    rootLayout.setVisibility(View.VISIBLE);
                }
                // There is no adapter yet, so this is the first content: the item is stored, the
                // root is cleared and the whole grid is built.
                if (this.adapter == null) {
                    siteItemInfo = (GlobalModel.ThemeInfo.ThemeItem) object;
                    rootLayout.removeAllViews();
                    setData(null);
                } else if (!((GlobalModel.ThemeInfo.ThemeItem) object).siteCode.equals(siteItemInfo.siteCode)) {
                    // 刷新数据Adapter
                    siteItemInfo = (GlobalModel.ThemeInfo.ThemeItem) object;
                    // For a new site, the existing grid and adapter are reused. Grid settings are
                    // re-applied, the adapter is pointed at the new item and the view is scrolled
                    // back to the top.
                    configureGrid();
                    adapter.setSiteItemInfo(siteItemInfo, restoring);
                    // A release message may have removed the grid from the root, so it is
                    // re-attached here.
                    if (gridView.getParent() == null) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimensionUtil.designToScreen(1564), ViewGroup.LayoutParams.MATCH_PARENT);
                        params.leftMargin = DimensionUtil.designToScreen(405);
                        rootLayout.addView(gridView, params);
                    }
                    gridView.setSelectionFromTop(0, 0);
                    adapter.notifyDataSetChanged();
                } else {
                    // The same site code as before only needs a refresh.
                    adapter.notifyDataSetChanged();
                }
                break;
            case KidsRhymesRightViewManager.EVENT_RELEASE_MODEL:
                // The stored item is replaced only when both items exist and their site codes
                // differ. Either way, the adapter is emptied and the grid is detached, but both
                // objects are kept so a restore can re-attach them.
                if (object != null && siteItemInfo != null && !((GlobalModel.ThemeInfo.ThemeItem) object).siteCode.equals(siteItemInfo.siteCode)) {
                    siteItemInfo = (GlobalModel.ThemeInfo.ThemeItem) object;
                }
                adapter.setSiteItemInfo(null, restoring);
                adapter.notifyDataSetChanged();
                rootLayout.removeAllViews();
                break;
            case KidsRhymesRightViewManager.EVENT_RESTORE_MODEL:
                // A null gridView means setData never ran, so there is nothing to re-attach.
                if (gridView != null) {//已经初始化了
                    adapter.setSiteItemInfo(siteItemInfo, restoring);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimensionUtil.designToScreen(1564), ViewGroup.LayoutParams.MATCH_PARENT);
                    params.leftMargin = DimensionUtil.designToScreen(405);
                    rootLayout.addView(gridView, params);
                }
                break;
            // This id is forwarded by the parent with null; here it only refreshes the adapter, if
            // one exists.
            case 3840:
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public <T> void onRevertBundle(T bundle) {
        super.onRevertBundle(bundle);
        // Setting restoring makes the next setData hand it to the adapter and re-apply the saved
        // selection once.
        restoring = true;
        savedScrollPosition = ((Bundle) bundle).getInt(CONTENT_SCROLL_KEY, 0);
        savedSelectedIndex = ((Bundle) bundle).getInt(SAVED_INDEX_KEY, 0);
    }

    @Override
    public <T> void onSaveBundle(T bundle) {
        super.onSaveBundle(bundle);
        // Saving clears restoring, so a pending restore is not carried past a save.
        restoring = false;
        ((Bundle) bundle).putInt(CONTENT_SCROLL_KEY, savedScrollPosition);
        ((Bundle) bundle).putInt(SAVED_INDEX_KEY, savedSelectedIndex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listeners are detached from the grid and the fields are nulled, so no scroll or
        // click callback reaches this manager after destroy.
        if (gridView != null) {
            gridView.setOnItemClickListener(null);
            gridView.setOnScrollListener(null);
        }
        itemClickListener = null;
        scrollListener = null;
    }

    public void setBIData(String biPageName, String biExtra) {
        this.biPageName = biPageName;
        this.biExtra = biExtra;
    }

    public int savedScrollPosition = 0;
    /**
     * -1 means there is no selection to restore; restoreSelection checks for this value.
     */
    public int savedSelectedIndex = -1;
    public boolean restoring = false;//是否是恢复页面

    /**
     * Runs only once per restore: the flag is cleared first, and the index is reset to -1 after
     * scheduling. 200 ms later, focus is moved to the selected item through the grid's focus
     * manager layout.
     */
    private void restoreSelection() {
        if (restoring) {
            restoring = false;
            if (savedSelectedIndex == -1) {
                return;
            }
            gridView.setSelectionFromTop(savedSelectedIndex, savedScrollPosition);
            gridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gridView.peekFocusManagerLayout().setFindFirstFocusEnable(true);
                    View focusView = gridView.getFocusView(gridView.getSelectedView());
                    gridView.peekFocusManagerLayout().setFocusedView(focusView, View.FOCUS_DOWN);
                }
            }, 200);
            //确保只在第一次恢复有效
            savedSelectedIndex = -1;
        }
    }

    /**
     * Five 230-unit columns with 50-unit gaps take 5×230 + 4×50 = 1350 design units, which fits
     * inside the 1564-unit width set in setData.
     */
    private void configureGrid() {
        gridView.setNumColumns(5);// 5列
        gridView.setColumnWidth(DimensionUtil.designToScreen(230));
        gridView.setHasChildOverlappingRendering(true);
        gridView.setVerticalSpacing(DimensionUtil.designToScreen(50));
        gridView.setHorizontalSpacing(DimensionUtil.designToScreen(50));
        gridView.setPreviewBottomLength(DimensionUtil.designToScreen(60));
        gridView.setPadding(0, DimensionUtil.designToScreen(160), 0, 0);
    }

    private void loadPageAt(int pageNo) {
        notifyPageNeeded(pageNo);
    }

    /**
     * Sends the page number to whichever listener the parent registered, tagged with this
     * manager's id and the page-load event. Nothing is sent if no listener is registered.
     */
    private void notifyPageNeeded(int pageNo) {
        BasePageManager.EventListener pageEventListener = eventListener;
        if (pageEventListener != null) {
            pageEventListener.handleViewManager(NORMAL_PAGE_MANAGER_ID, EVENT_NORMAL_PAGE_LOAD, pageNo);
        }
    }
}
