/*
 * Runs the filter results page. initViews reads contentType and canReorder from the current route
 * URI unless state was restored, then loadFilterData fetches the filter configuration, builds the
 * tab keys and the "&key=value" query held in filterParams, gives the config to FilterViewManager
 * and loads the first result page. Selections made in the view come back through eventListener,
 * which can rebuild the header and params before loading again, and PageFeedback routes each page
 * result to the view manager. addViewManager must run before onRevertBundle and onSaveBundle, and
 * bindActivity before initViews, because those paths use filterViewManager and activity unchecked.
 */
package com.app.basic.search.filter.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import j.o.loading.LoadingUtil;
import app.playback2.BackPressHandler;
import app.control.PageManager;
import j.o.y.b.page.PageBase;
import app.ui.dialog.DialogPresenter;
import app.track.VodTrackReporter;
import app.search.bean.SearchDataHolder;
import app.search.retrieval.RetrievalRequests;
import app.context2.ResManager;
import com.lib.baseView.BasicTokenPageManager;
import com.lib.router.AppRouterUtil;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FilterPageManager extends BasicTokenPageManager<PageBase> {
    public static final int PAGE_SIZE = 50;
    public FilterViewManager filterViewManager;
    public Activity activity;
    /**
     * Bundle keys shared by onSaveBundle and onRevertBundle, so both sides must use the same
     * constants.
     */
    public static final String CONTENT_TYPE_KEY = "KEY_CONTENT_TYPE";
    public static final String CAN_REORDER_KEY = "KEY_CAN_REORDER";
    public static final String FILTER_PARAMS_KEY = "KEY_FILTER_PARAMS";
    public static final String FILTER_PAGE_INDEX_KEY = "KEY_FILTER_PAGE_INDEX";
    public static final String FILTER_PIC_TYPE_KEY = "KEY_FILTER_PIC_TYPE";

    /**
     * Set by onRevertBundle. It makes initViews skip URI parsing and the stay report, and keeps
     * loadFilterData from rebuilding params. PageFeedback clears it once a page of data has been
     * applied.
     */
    public boolean restored = false;
    public String canReorder = "0";
    public String contentType = "movie";

    public String filterParams = "";
    /**
     * Stays at -1 until buildFilterParams sets it to 1, or a FilterRequest or a restored bundle
     * supplies a value.
     */
    public int pageIndex = -1;
    public SearchDataHolder.SearchTabConfig filterData;
    /**
     * Copied from filterData.spanCount whenever the config is applied, and appended to the query
     * in loadPage.
     */
    public int picType = 2;

    /**
     * Only events of type 1 are handled. A state of 1 always forces a header change for the
     * following load.
     */
    public BasePageManager.EventListener eventListener = new BasePageManager.EventListener() {
        @Override
        public <T> void handleViewManager(int type, int state, T data) {
            if (type == 1) {
                boolean changeHeader = false;
                if (state == 1) {
                    changeHeader = true;
                }
                FilterViewManager.FilterRequest mFilterSelModel = (FilterViewManager.FilterRequest) data;
                filterParams = mFilterSelModel.params;
                pageIndex = mFilterSelModel.pageNo;

                SearchDataHolder.SearchTabConfig.SearchTabItem filterItem = mFilterSelModel.filterItem;
                // an item that refreshes the page rebuilds the filter header before loading
                if (state == 1 && filterItem != null && 1 == filterItem.order && !TextUtils.isEmpty(filterItem.name)) {
                    // The item's rowIndex becomes the new span count, and the tab keys are rebuilt
                    // from the group for columnIndex. buildFilterParams then overwrites
                    // filterParams and resets pageIndex to 1, so the values copied from the
                    // request above are replaced before loadPage reads the fields.
                    filterData.spanCount = filterItem.rowIndex;
                    selectFilterPosition(filterItem.columnIndex);
                    buildFilterParams(true, filterItem.columnIndex, filterItem.iconUrl);
                    filterViewManager.setData(filterData);
                    filterViewManager.changeFirstSelectedPosition(filterItem.columnIndex);
                    filterViewManager.refreshHeadView();
                    picType = filterData.spanCount;
                    changeHeader = true;
                }
                loadPage(filterParams, pageIndex, changeHeader);
            }
        }
    };


    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Once a view manager is attached, it alone decides the result for every key event.
        if (filterViewManager != null) {
            return filterViewManager.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void addViewManager(PageBase[] mViewManager) {
        super.addViewManager(mViewManager);
        // Only the first element of the array is kept. Registering the listener is what sends the
        // view's filter requests back to this manager.
        filterViewManager = (FilterViewManager) mViewManager[0];
        filterViewManager.registerEventListener(eventListener);
    }

    @Override
    public void initViews() {
        if (!restored) {
            Object uriInfo = AppRouterUtil.getCurrPageRouteUri();
            if (uriInfo != null && uriInfo instanceof Uri) {
                // getQueryParameter returns null for a missing key, hence the fallbacks. For
                // example, a URI with only linkValue=tv gives contentType "tv", one with neither
                // gives "movie", and a missing canReorder becomes "0".
                contentType = ((Uri) uriInfo).getQueryParameter("contentType");
                canReorder = ((Uri) uriInfo).getQueryParameter("canReorder");
                if (TextUtils.isEmpty(contentType)) {
                    String contentCategory = ((Uri) uriInfo).getQueryParameter("linkValue");
                    if (!TextUtils.isEmpty(contentCategory)) {
                        contentType = contentCategory;
                    } else {
                        contentType = "movie";
                    }
                }
                if (TextUtils.isEmpty(canReorder)) {
                    canReorder = "0";
                }
            }
            // This is the start-of-stay report (last argument true); onDestroy sends the matching
            // report with false.
            VodTrackReporter.reportPageStay(contentType, "", true, true);
        }
        loadFilterData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VodTrackReporter.reportPageStay(contentType, "", true, false);
        // Resets the shared condition text that loadPage writes.
        VodTrackReporter.conditionText = "";
    }

    @Override
    public <E> void onSaveBundle(E param) {
        // The parameter is assumed to be a Bundle, and each cast fails otherwise.
        super.onSaveBundle(param);
        ((Bundle) param).putString(CONTENT_TYPE_KEY, contentType);
        ((Bundle) param).putString(CAN_REORDER_KEY, canReorder);
        ((Bundle) param).putString(FILTER_PARAMS_KEY, filterParams);
        ((Bundle) param).putInt(FILTER_PAGE_INDEX_KEY, pageIndex);
        ((Bundle) param).putInt(FILTER_PIC_TYPE_KEY, picType);
        filterViewManager.onSaveBundle(param);
    }

    @Override
    public <E> void onRevertBundle(E param) {
        super.onRevertBundle(param);
        restored = true;
        contentType = ((Bundle) param).getString(CONTENT_TYPE_KEY, "");
        // The defaults used on restore ("" and "-1") differ from the field initialisers, and
        // loadFilterData puts them straight into the request query.
        canReorder = ((Bundle) param).getString(CAN_REORDER_KEY, "-1");
        filterParams = ((Bundle) param).getString(FILTER_PARAMS_KEY);
        // getInt returns 0 when the key is absent.
        pageIndex = ((Bundle) param).getInt(FILTER_PAGE_INDEX_KEY);
        picType = ((Bundle) param).getInt(FILTER_PIC_TYPE_KEY, 2);
        filterViewManager.onRevertBundle(param);
    }

    /**
     * Requests the filter configuration with a query such as "contentType=movie&canReorder=0" and
     * the page token. On success it applies the config and loads the page given by filterParams
     * and pageIndex.
     */
    private void loadFilterData() {
        RetrievalRequests.requestFilterChoices(new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int messageId, String requester, boolean success, T content) {
                if (success) {
                    filterData = (SearchDataHolder.SearchTabConfig) content;
                    // On a restore, the fetched config is applied as it came, and the filterParams
                    // and pageIndex taken from the bundle drive the load.
                    if (!restored) {
                        // The default channel is used only when tabsByChannel has an entry under
                        // its name. Otherwise the keys come from the first entry that groupedTabs'
                        // iterator yields.
                        if (filterData.defaultTab != null
                                && filterData.tabsByChannel != null && filterData.tabsByChannel.containsKey(filterData.defaultTab.name))//使用默认的频道
                            selectFilterPosition(0);
                        else if (filterData.groupedTabs != null) {
                            // keys and tabsByKey are replaced only if that first group is
                            // non-empty. Otherwise they stay as received.
                            List<Map<String, List<SearchDataHolder.SearchTabConfig.SearchTabItem>>> maps = null;
                            Iterator<Map.Entry<String, List<Map<String, List<SearchDataHolder.SearchTabConfig.SearchTabItem>>>>> groupIterator = filterData.groupedTabs.entrySet().iterator();
                            if (groupIterator.hasNext()) {
                                maps = groupIterator.next().getValue();
                            }
                            if (!CollectionUtil.isEmpty(maps)) {
                                filterData.keys.clear();
                                filterData.tabsByKey.clear();
                                for (int i = 0; i < maps.size(); i++) {
                                    Map<String, List<SearchDataHolder.SearchTabConfig.SearchTabItem>> map = maps.get(i);
                                    filterData.tabsByKey.putAll(map);
                                    for (Map.Entry<String, List<SearchDataHolder.SearchTabConfig.SearchTabItem>> entry : map.entrySet()) {
                                        Object key = entry.getKey();
                                        if (key instanceof String) {
                                            filterData.keys.add((String) key);
                                        }
                                    }
                                }
                            }
                        }
                        // With isRefreshHeader false, every key takes its first item, and
                        // pageIndex becomes 1.
                        buildFilterParams(false, 0, "");
                    }
                    filterViewManager.setData(filterData);
                    // Set before loadPage so the query carries the new span count.
                    picType = filterData.spanCount;
                    loadPage(filterParams, pageIndex, true);
                } else {
                    // On failure, dismissing the dialog runs a back press, which leaves the page.
                    new DialogPresenter.Builder(PageManager.getInstance().getTopActivity()).setTitle(ResManager.getInstance().getString(R.string.dialog_title_prompt)).setMessage(ResManager.getInstance().getString(R.string.dialog_failed_get_content_try_again)).setPositiveButton(ResManager.getInstance().getString(R.string.dialog_back_btn), null).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            BackPressHandler.onBackPressed();
                        }
                    }).show();

                }
            }
        }, activity.getString(R.string.vod_retrieval_site), "contentType=" + contentType + "&canReorder=" + canReorder, pageToken, true);
        LoadingUtil.showLoading(activity);
    }

    /**
     * Rebuilds keys and tabsByKey, putting the default tab's name first, then adding the keys of
     * every map in the groupedTabs entry named after the default tab's item at position. For
     * example, position 2 in a five-item list looks up groupedTabs by item 2's name. An
     * out-of-range position leaves only the default tab. filterData.defaultTab and tabsByChannel
     * must be non-null here.
     */
    private void selectFilterPosition(int position) {
        String defaultTabName;
        filterData.keys.clear();
        filterData.tabsByKey.clear();

        defaultTabName = filterData.defaultTab.name;
        filterData.keys.add(filterData.defaultTab.name);

        List<SearchDataHolder.SearchTabConfig.SearchTabItem> defaultTabItems = filterData.tabsByChannel.get(defaultTabName);
        // The list is stored even when null, and buildFilterParams later indexes it.
        filterData.tabsByKey.put(defaultTabName, defaultTabItems);
        if (!CollectionUtil.isEmpty(defaultTabItems) && position >= 0 && position < defaultTabItems.size()) {
            SearchDataHolder.SearchTabConfig.SearchTabItem searchTabItem = defaultTabItems.get(position);
            if (searchTabItem != null && filterData.groupedTabs != null && filterData.groupedTabs.containsKey(searchTabItem.name)) {
                List<Map<String, List<SearchDataHolder.SearchTabConfig.SearchTabItem>>> maps = filterData.groupedTabs.get(searchTabItem.name);
                if (!CollectionUtil.isEmpty(maps)) {
                    for (int i = 0; i < maps.size(); i++) {
                        Map<String, List<SearchDataHolder.SearchTabConfig.SearchTabItem>> map = maps.get(i);
                        filterData.tabsByKey.putAll(map);
                        for (Map.Entry<String, List<SearchDataHolder.SearchTabConfig.SearchTabItem>> entry : map.entrySet()) {
                            Object key = entry.getKey();
                            if (key instanceof String) {
                                filterData.keys.add((String) key);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Concatenates "&key=name" for each key in tabsByKey's iteration order. Keys A and B give
     * "&A=a0&B=b0" using each list's first item. When refreshing, the key equal to iconUrl takes
     * the item at defaultColumnIndex instead, if that index is in range. Every list must be
     * non-empty.
     */
    private void buildFilterParams(boolean isRefreshHeader, int defaultColumnIndex, String iconUrl) {
        String filterParams = "";
        Iterator<String> iterator = filterData.tabsByKey.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            List<SearchDataHolder.SearchTabConfig.SearchTabItem> filterItemMap = filterData.tabsByKey.get(key);
            if (isRefreshHeader && TextUtils.equals(key, iconUrl) && (defaultColumnIndex >= 0 && defaultColumnIndex < filterItemMap.size())) {
                filterParams += String.format("&%s=%s", key, filterItemMap.get(defaultColumnIndex).name);//更新FilterParams
            } else {
                filterParams += String.format("&%s=%s", key, filterItemMap.get(0).name);
            }
        }
        this.filterParams = filterParams;
        pageIndex = 1;
    }

    /**
     * Builds the query as filterParams plus "&picType=", for example "&A=a0&picType=2", and stores
     * it as the tracking condition text, which is also what gets sent. The page number goes into
     * PageFeedback.
     */
    private void loadPage(String filterParams, int pageIndex, boolean changeHeader) {
        VodTrackReporter.conditionText = filterParams + "&picType=" + picType;
        RetrievalRequests.requestProgramList(new PageFeedback(pageIndex), activity, contentType, VodTrackReporter.conditionText, pageIndex, changeHeader, pageToken, true);
    }

    /**
     * pageType holds the page number requested. When the third callback flag is true and data is
     * present, page 1 replaces the view's data, a later page does so only right after a restore,
     * and otherwise handleMessage(1) is sent. When the flag is false, only page 1 reacts, with
     * handleMessage(2).
     */
    public class PageFeedback implements EventParams.IFeedback {
        public int pageType;

        public PageFeedback(int pageType) {
            this.pageType = pageType;
        }

        @Override
        public <T> void processFeedback(int what, String message, boolean hasMore, T data) {
            if (hasMore) {
                if (data != null) {
                    if (pageType == 1) {
                        filterViewManager.setData(data);
                        // Cleared here so that later pages take the handleMessage path instead of
                        // replacing the data.
                        restored = false;
                    } else {
                        if (restored) {
                            filterViewManager.setData(data);
                            restored = false;
                        } else {
                            filterViewManager.handleMessage(1, null);
                        }
                    }
                }
            } else {
                if (pageType == 1) {
                    filterViewManager.handleMessage(2, null);
                }
            }
        }
    }
}
