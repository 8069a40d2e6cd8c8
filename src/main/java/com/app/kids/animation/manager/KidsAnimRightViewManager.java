/*
 * Drives a right-hand grid of content items for one site. The first content message builds the
 * grid and adapter, and later ones switch the site only when its code changes. Clicks record
 * position and route onward. When scrolling stops, any visible page not yet in the stored page map
 * is requested through the event listener. onRevertBundle sets `restoring` and the saved position
 * and offset. These are used by the next grid build, or by a refresh in the next content message,
 * so the grid returns to the clicked item.
 */
package com.app.kids.animation.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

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

import app.bi.log.kids.KidsBiLogger;
import ui.layout.util.DimensionUtil;
import app.common2.PreferenceStore;
import app.list.scroll.ImageLoaderScrollListener;

import java.util.Map;

public class KidsAnimRightViewManager extends BasicTokenViewManager {
    public FocusFrameLayout rootLayout;
    public FocusExtGridView gridView;

    public KidsAnimRightAdapter adapter;
    public GlobalModel.ThemeInfo.ThemeItem siteInfo;
    public static final int PAGE_SIZE = 50;
    public static final String scrollKey = "KEY_CONTENT_SCROLL";
    public static final String positionKey = "";
    public String biSource = "";
    public String biChannel = "";
    /**
     * Set by onRevertBundle and cleared by restoreFocusPosition or onSaveBundle. It is also handed
     * to the adapter when the grid is built or the site changes.
     */
    public boolean restoring = false;
    public  int savedScrollOffset = 0;
    /**
     * -1 means nothing to restore. Each click overwrites it, and restoreFocusPosition resets it to
     * -1 once used.
     */
    public int savedPosition = -1;

    public static final int NORMAL_PAGE_MANAGER_ID = 258;
    public static final int EVENT_NORMAL_PAGE_LOAD = 517;

    public static final int KEY_RESPONSE_CONTENT = 256;
    public static final int KEY_RESPONSE_EMPTY = 512;


    @Override
    public void bindView(View view) {
        super.bindView(view);
        rootLayout = (FocusFrameLayout) view;
    }

    @Override
    public <T> void handleMessage(int type, T data) {
        super.handleMessage(type, data);
        switch (type) {
            case KEY_RESPONSE_CONTENT:
                if (rootLayout.getVisibility() != View.VISIBLE){
                    rootLayout.setVisibility(View.VISIBLE);
                }
                // First content message: siteInfo must be set before setData, because the adapter
                // constructor reads it. removeAllViews leaves a single grid in the root.
                if (adapter == null){
                    siteInfo = (GlobalModel.ThemeInfo.ThemeItem) data;
                    rootLayout.removeAllViews();
                    setData(null);
                }else {
                    GlobalModel.ThemeInfo.ThemeItem themeItem = (GlobalModel.ThemeInfo.ThemeItem) data;
                    // Only a different siteCode resets the grid: it re-lays out, gets the new
                    // site, and scrolls back to the top. The same site leaves the scroll
                    // untouched.
                    if (!themeItem.siteCode.equals(siteInfo.siteCode)){
                        siteInfo = themeItem;
                        applyGridLayout();
                        adapter.setSiteItemInfo(siteInfo, restoring);
                        gridView.setSelectionFromTop(0, 0);
                        adapter.notifyDataSetChanged();
                    }
                    // If a bundle was reverted after the grid already existed, `restoring` is
                    // still true here, so the adapter redraws even for an unchanged site.
                    if (restoring){
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case 3840:
                // Ignored until the first content message has built the adapter.
                if (adapter != null) adapter.notifyDataSetChanged();
                break;
            case KEY_RESPONSE_EMPTY:
                // INVISIBLE hides the grid but keeps its layout space. The next content message
                // makes it visible again.
                rootLayout.setVisibility(View.INVISIBLE);
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The grid exists only after the first content message, so it may still be null. The
        // listener fields are cleared after detaching.
        if (gridView != null){
            gridView.setOnItemClickListener(null);
            gridView.setOnScrollListener(null);
        }
        itemClickListener = null;
        scrollListener = null;
    }

    @Override
    public <T> void onRevertBundle(T bundle) {
        super.onRevertBundle(bundle);
        // The next grid build restores the grid. Missing keys give offset 0 and position 0, not
        // -1, so a revert without saved values still selects item 0.
        restoring = true;
        Bundle data = (Bundle) bundle;
        savedScrollOffset = data.getInt(scrollKey, 0);
        savedPosition = data.getInt(positionKey, 0);
    }

    @Override
    public <T> void onSaveBundle(T bundle) {
        super.onSaveBundle(bundle);
        // Saving ends restore mode. It writes the values from the last click, or 0 and -1 if
        // nothing was clicked.
        restoring = false;
        ((Bundle)bundle).putInt(scrollKey, savedScrollOffset);
        ((Bundle)bundle).putInt(positionKey, savedPosition);
    }

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Position and y are saved before the null check, so even an empty slot is remembered.
            // Example: clicking item 12 drawn at y 340 later restores item 12 at 340 px from the
            // top.
            savedPosition = i;
            savedScrollOffset = (int) view.getY();
            GlobalModel.RouterDetailInfo itemItemInfo = (GlobalModel.RouterDetailInfo) adapter.getItem(i);
            if (itemItemInfo == null) return;
            // 是否需要通知广告事件
            AdOperationUtil.checkIfNeedNofityAdEvent(itemItemInfo, AdDefine.AdInteractEvent.CLICKED, siteInfo, i);
            // The logged position is 1-based: index 0 is reported as 1.
            KidsBiLogger.logItemClick(siteInfo.siteCode, i + 1, String.valueOf(itemItemInfo.linkType), biSource, itemItemInfo.linkValue, biChannel);
            AppRouterUtil.routerTo(gridView.getContext(), itemItemInfo);
        }
    };

    public void setBIData(String biSource, String biChannel){
        this.biSource = biSource;
        this.biChannel = biChannel;
    }
    public ImageLoaderScrollListener scrollListener = new ImageLoaderScrollListener(true, true, new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 0: scrolling has stopped
            if (scrollState == 0) {
                // Lists with this subtitle never request pages from here.
                if (siteInfo.subtitle.equals("program_recommenddescription")){
                    return;
                }
                // The same concatenated key selects both the list info and the loaded-page map.
                String key = siteInfo.siteCode + siteInfo.contentType;
                Map mapInfo = PreferenceStore.getExtra(pageToken, "KEY_LIST_INFO", Map.class);
                if (mapInfo == null) return;
                if (mapInfo.get(key) == null) return;
                // The page size comes from the width field of the LiveInfo stored under the key,
                // not from PAGE_SIZE.
                int pageSize = ((GlobalModel.LiveInfo)mapInfo.get(key)).width;
                int count = adapter.getCount();
                int pageNum = 0;
                // Ceiling division: 120 items with page size 50 give 3 pages, and 100 items give
                // 2.
                if (count % pageSize == 0){
                    pageNum = count/pageSize;
                }else {
                    pageNum = count/pageSize + 1;
                }
                // Pages are 1-based. Example with page size 50 and no headers: first visible 45
                // gives page 1, and 45 + 10 children = 55 gives last page 2.
                int firstPageNum = gridView.getFirstVisiblePosition() / pageSize + 1;
                int lastPageNum = (gridView.getFirstVisiblePosition() + gridView.getChildCount() - gridView.getHeaderViewsCount()) / pageSize + 1;
                // 根据第一个和最后一个可见item拿到page num，和总数pageNum以及pageSize判断需要加载的页。
                if (firstPageNum > pageNum) return;
                // A page number with no entry in this key's submap is treated as not yet loaded.
                Map map = PreferenceStore.getExtra(pageToken, "KEY_LIST_PROG", Map.class);
                if (map == null) return;
                Map subMap = (Map) map.get(key);
                if (subMap == null) return;
                // When one page fills the screen, only that page is requested. Otherwise the first
                // and last visible pages are requested if missing, with the last capped at the
                // total.
                if (firstPageNum == lastPageNum && subMap.get(firstPageNum) == null){
                    loadPageFor(firstPageNum);
                }else {
                    if (subMap.get(firstPageNum) == null){
                        loadPageFor(firstPageNum);
                    }
                    if (subMap.get(lastPageNum) == null && lastPageNum <= pageNum){
                        loadPageFor(lastPageNum);
                    }
                    // When the visible span covers three or more pages, the page after the last is
                    // requested whenever it exists. Example: first 1, last 3, total 5 requests
                    // page 4.
                    if (lastPageNum - firstPageNum > 1 && lastPageNum + 1 <= pageNum){
                        loadPageFor(lastPageNum + 1);
                    }
                }
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    });

    private void loadPageFor(int pageNum) {
        notifyPageLoad(pageNum);
    }


    @Override
    public <T> void setData(T data) {
        // The data argument is not read. A new grid and adapter are built from siteInfo,
        // rootLayout and pageToken.
        gridView = new FocusExtGridView(rootLayout.getContext());
        gridView.setIgnoreEdge(true);
        gridView.setClipChildren(false);
        gridView.setClipToPadding(false);
        gridView.setDisableParentFocusSearch(true);
        gridView.setStretchMode(android.widget.GridView.NO_STRETCH);
        adapter = new KidsAnimRightAdapter(rootLayout.getContext(), siteInfo, restoring, pageToken);
        gridView.setAdapter(adapter);
        gridView.setTag(R.id.find_focus_view,1);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnScrollListener(scrollListener);
        // Layout and restore run before the grid is added to the root.
        applyGridLayout();
        restoreFocusPosition();
        // The width is 1564 design units, wider than 5 columns × 230 + 4 gaps × 50 = 1350. A
        // height of -1 is MATCH_PARENT.
        rootLayout.addView(gridView, new FrameLayout.LayoutParams(DimensionUtil.designToScreen(1564), -1));
    }

    /**
     * Used both when the grid is built and when the site changes, so both paths get the same
     * five-column layout.
     */
    private void applyGridLayout() {
        gridView.setNumColumns(5);
        gridView.setColumnWidth(DimensionUtil.designToScreen(230));
        gridView.setHasChildOverlappingRendering(true);
        gridView.setVerticalSpacing(DimensionUtil.designToScreen(50));
        gridView.setHorizontalSpacing(DimensionUtil.designToScreen(50));
        gridView.setPreviewBottomLength(DimensionUtil.designToScreen(60));
        gridView.setPadding(0, DimensionUtil.designToScreen(160), 0, 0);
    }

    private void restoreFocusPosition() {
        if (!restoring) return;
        // Cleared before the position check, so restore runs at most once per revert, and later
        // site switches scroll to the top normally.
        restoring = false;
        if (savedPosition == -1) return;
        gridView.setSelectionFromTop(savedPosition, savedScrollOffset);
        // Focus moves 200 ms after the selection is set, and it reads the selected view at that
        // later time.
        gridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                gridView.peekFocusManagerLayout().setFindFirstFocusEnable(true);
                View view = gridView.getFocusView(gridView.getSelectedView());
                gridView.peekFocusManagerLayout().setFocusedView(view, View.FOCUS_DOWN);
            }
        }, 200L);
        savedPosition = -1;
    }

    private void notifyPageLoad(int pageNum){
        // With no listener attached, the page request is dropped.
        BasePageManager.EventListener listener = eventListener;
        if (listener != null){
            listener.handleViewManager(getViewManagerId(), EVENT_NORMAL_PAGE_LOAD, pageNum);
        }
    }

}
