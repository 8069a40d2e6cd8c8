/*
 * Runs a TV filter page: a focus-managed root holds a poster grid whose header is a multi-row
 * filter widget, plus tip and title views for the filter summary and result count, a progress bar
 * and a no-result view. bindView must run first; setData then receives a SearchTabConfig, which
 * sets the layout, the default selections and the query string, and later a SearchTabGroup, which
 * brings the result count, builds the header and creates or refreshes the poster adapter. Header
 * clicks and idle scrolls send FilterRequest objects to eventListener, with pages counted in
 * blocks of 50 and checked against a map stored in PreferenceStore under pageToken. Selections,
 * the clicked position and header focus and scroll offsets go into a Bundle in onSaveBundle and
 * come back in onRevertBundle, whose hasSavedState flag makes the next data load restore the grid
 * position and focus.
 */
package com.app.basic.search.filter.manager;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common2.PreferenceStore;
import app.list.scroll.ImageLoaderScrollListener;
import app.track.VodTrackReporter;
import app.search.bean.SearchDataHolder;
import app.search.bean.SearchDataHolder.SearchTabConfig;
import app.search.bean.SearchDataHolder.SearchTabConfig.SearchTabItem;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;
import com.app.basic.search.filter.view.FilterGridView;
import com.app.basic.search.filter.view.FilterHeadLinearLayout;
import com.app.basic.search.filter.view.FilterHeadWidget;
import com.app.basic.search.filter.view.FilterPosterAdapter;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.baseView.widget.CommonErrorView;
import com.lib.baseView.widget.ProgressBar;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilterViewManager extends BasicTokenViewManager {

    /**
     * Bundle keys shared by onSaveBundle and onRevertBundle, so a key renamed on one side must be
     * renamed on the other.
     */
    public static final String HEAD_SELECTED_POSITIONS_KEY = "KEY_HEAD_SELECTED_POSITIONS";

    public static final String HEAD_FOCUS_POSITIONS_KEY = "KEY_HEAD_FOCUS_POSITIONS";

    public static final String BODY_CLICK_POSITION_KEY = "KEY_BODY_CLICK_POSITION";

    /**
     * Passed as the first argument of every handleViewManager call; the second argument is 1 for a
     * new filter and FILTER_VIEW_PAGE_LOAD for loading one more page.
     */
    public static final int FILTER_VIEW_MANAGER_ID = 1;

    public static final int FILTER_VIEW_PAGE_LOAD = 2;

    public static final String SCROLL_Y_KEY = "KEY_SCROLL_Y";

    public static final String HEAD_SCROLLX_PARAM_KEY = "KEY_HEAD_SCROLLX_PARAM";

    public static final String HEAD_SCROLLY_PARAM_KEY = "KEY_HEAD_SCROLLY_PARAM";

    /**
     * Message types read by handleMessage.
     */
    public static final int NOTIFY_DATA_CHANGED = 1;

    public static final int REQUEST_ERROR = 2;

    public FocusManagerLayout focusManager; // view 根节点

    public FilterHeadWidget headWidget; // 顶部筛选的tab

    public FilterGridView gridView; // 正文海报列表

    public View titleViews; // 列表右上角筛选结果数目标题

    public View tipViews;  // tips区域

    public TextView tipTitle;

    public TextView tipResult;

    public TextView resultNum;

    /**
     * Set by onRevertBundle, read by initSelectedPositions, initHeadWidget and updateResultCount,
     * and cleared in refreshGridContent once the position and focus are restored.
     */
    public boolean hasSavedState = false;

    public ProgressBar progressBar;

    public FocusRelativeLayout noResultLayout;

    /**
     * Y of the clicked poster view, used later as the offset from the top in setSelectionFromTop,
     * so the poster comes back where it was.
     */
    public int scrollY = 0;

    /***
     * 当列表的结果数不大于lowCountLimit时，底部留白长度为40px
     */
    public int lowCountLimit = 6;

    /***
     * 当列表的结果数大于lowCountLimit且不大于highCountLimit时，底部留白长度为84px
     */
    public int highCountLimit = 12;

    /**
     * Holds "&key=name" pairs in the order of filterData.keys, rebuilt by buildFilterParams or set
     * to empty for an order-1 item.
     */
    public String filterParams = ""; // 筛选参数

    /**
     * Copied from filterData.spanCount; the value 1 switches the grid to 4 wider columns and
     * lowers the padding limits to 4 and 8.
     */
    public int postType = 2;

    public SearchTabConfig filterData; // 筛选bean

    /**
     * One index per entry of filterData.keys, in the same order, each pointing into that key's
     * list in filterData.tabsByKey.
     */
    public List<Integer> selectedPositions = new ArrayList<Integer>();

    public FilterPosterAdapter posterAdapter;

    public int resultCount; // 搜索结果数目

    /**
     * Shows the tip bar with the current filter text while the header is visible and swaps it for
     * the title bar with the count when it scrolls out.
     */
    public final FilterGridView.OnHeadVisibleChangedListener headVisibleListener = new FilterGridView.OnHeadVisibleChangedListener() {

        @Override
        public void headVisibleChanged(boolean visible, int reason) {
            // Reason code 4 also makes the header reset its initial status before the visibility
            // switch.
            if (reason == 4) {
                headWidget.resetInitStatus();
            }

            if (visible) {
                tipViews.setVisibility(View.VISIBLE);
                tipTitle.setText(buildFilterText());
                titleViews.setVisibility(View.INVISIBLE);
                VodTrackReporter.reportFilterCondition(pageToken);
            } else {
                tipViews.setVisibility(View.INVISIBLE);
                titleViews.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Adapter position of the last clicked poster, with header views already subtracted; stays -1
     * until a click.
     */
    public int clickPosition = -1;

    // 在onSaveBundle中保存的顶部焦点item的位置记录
    public int[] savedFocusPositions = null;

    // 保存顶部筛选headItem的横向滚动条的偏移量
    public ArrayList<Integer> scrollXParams = null;

    // 保存顶部筛选headItem的纵向滚动条的偏移量
    public ArrayList<Integer> scrollYParams = null;

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        focusManager = (FocusManagerLayout) rootView;
        // initGridView reads focusManager, so focusManager has to be assigned before it.
        focusManager.setFocusSearchPreFocusFirst(false);
        initGridView();

        titleViews = rootView.findViewById(R.id.filter_title_views);

        tipViews = rootView.findViewById(R.id.filter_tip_views);

        tipTitle = (TextView) tipViews.findViewById(R.id.filter_tip_title);

        tipResult = (TextView) tipViews.findViewById(R.id.filter_tip_result);
        tipResult.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.filter_numbers_bg_small));

        resultNum = (TextView) titleViews.findViewById(R.id.filter_result_num);
        resultNum.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.filter_numbers_bg_small));

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);

        noResultLayout = (FocusRelativeLayout) rootView.findViewById(R.id.filter_search_no_result_layout);

        CommonErrorView errorView = (CommonErrorView) rootView.findViewById(R.id.filter_search_no_error_view);
        // Sets up the no-result view with the no-content text.
        errorView.setData(2,
                ResManager.getInstance().getString(R.string.filter_search_no_content), null);
    }

    @Override
    public <T> void setData(T data) {
        // Null data is ignored.
        if (data == null) return;
        if (data instanceof SearchTabConfig) {
            filterData = (SearchTabConfig) data;
            //获得当前的布局类型
            postType = filterData.spanCount;
            // With postType 1 the grid gets 4 columns of 387 design units instead of 6 of 246, and
            // the limits that pick the bottom padding drop to 4 and 8.
            if (1 == postType) {
                lowCountLimit = 4;
                highCountLimit = 8;
                if (gridView != null) {
                    gridView.setPostType(postType);
                    gridView.setNumColumns(4);
                    gridView.setColumnWidth(DimensionUtil.designToScreen(387));
                }
            }
            // Selections must exist before buildFilterParams, which reads one index per key.
            initSelectedPositions();
            buildFilterParams();
        } else if (data instanceof SearchDataHolder.SearchTabGroup) {
            // The result data has arrived, so the loading indicator is hidden.
            progressBar.setVisibility(View.INVISIBLE);
            resultCount = 0;
            GlobalModel.LiveInfo liveInfo = ((SearchDataHolder.SearchTabGroup) data).header;
            if (liveInfo != null) {
                resultCount = liveInfo.count;
            }
            // A missing header leaves resultCount at 0, which shows the no-result layout.
            updateResultCount(isAllFirstSelected());
            // The header widget must exist first, because the first refresh adds it as the grid's
            // header view.
            initHeadWidget();
            refreshGridContent();
        }
    }
    /**
     * The first call builds the adapter with a page size of 50 and attaches the header; later
     * calls only update the count, the post type and the padding, then notify the adapter.
     */
    private void refreshGridContent() {
        if (posterAdapter == null) {
            gridView.addHeaderView(headWidget);
            posterAdapter = new FilterPosterAdapter(resultCount, 50, pageToken, postType);
            gridView.setAdapter(posterAdapter);
            if (hasSavedState) {
                tipViews.setVisibility(View.VISIBLE);
                // Worked example with the default limits 6 and 12: a count of 10 gives 84 design
                // units of bottom padding, while counts of 5 or 20 give 40.
                if(resultCount>lowCountLimit&&resultCount<=highCountLimit){
                    gridView.setPadding(DimensionUtil.designToScreen(132), 0, DimensionUtil.designToScreen(132), DimensionUtil.designToScreen(84));
                }else{
                    gridView.setPadding(DimensionUtil.designToScreen(132), 0, DimensionUtil.designToScreen(132), DimensionUtil.designToScreen(40));
                }
                // Adds the header count back to the saved position so the clicked poster is
                // selected again at its old Y.
                gridView.setSelectionFromTop(clickPosition + gridView.getHeaderViewsCount(), scrollY);
                // Focus is set 100 ms later, after the grid has laid out the restored selection.
                gridView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        focusManager.setFindFirstFocusEnable(true);
                        View view = gridView.getFocusView(gridView.getSelectedView());
                        focusManager.setFocusedView(view, 0);
                    }
                }, 100);
                // Restoring happens once; later refreshes take the else branch.
                hasSavedState = false;
            }
        } else {
            posterAdapter.setCount(resultCount);
            posterAdapter.setPostType(postType);
            if(resultCount>lowCountLimit&&resultCount<=highCountLimit){
                gridView.setPadding(DimensionUtil.designToScreen(132), 0, DimensionUtil.designToScreen(132), DimensionUtil.designToScreen(84));
            }else{
                gridView.setPadding(DimensionUtil.designToScreen(132), 0, DimensionUtil.designToScreen(132), DimensionUtil.designToScreen(40));
            }
            posterAdapter.notifyDataSetChanged();
            // If the header held focus, focus is put back on its selected item, or on the grid's
            // focused view when the header returns none, so the refresh does not drop it.
            if (headWidget != null && headWidget.hasFocus()) {
                View view = headWidget.getSelectHeadView();
                if (view == null) {
                    view = gridView.getFocusedView();
                }
                focusManager.setFocusedView(view, 0);
            }
        }
    }

    /**
     * 初始化正文GridView，设置各种大小、间距、监听等属性
     */
    private void initGridView() {
        int mVerticalSpacing = DimensionUtil.designToScreen(36);
        int mHorizontalSpacing = DimensionUtil.designToScreen(36);
        int mHeaderViewVerticalSpacing = DimensionUtil.designToScreen(60);
        gridView = (FilterGridView) focusManager.findViewById(R.id.filter_grid_view);
        gridView.setStretchMode(0);
        gridView.setNumColumns(6);
        gridView.setColumnWidth(DimensionUtil.designToScreen(246));
        gridView.setHasChildOverlappingRendering(true);
        gridView.setVerticalSpacing(mVerticalSpacing);
        gridView.setHorizontalSpacing(mHorizontalSpacing);
        gridView.setHeaderViewVerticalSpacing(mHeaderViewVerticalSpacing);
        // Worked example: 120 minus the 60-unit header spacing leaves a 60-unit top preview
        // length.
        gridView.setPreviewTopLength(DimensionUtil.designToScreen(120) - mHeaderViewVerticalSpacing);
        gridView.setPreviewBottomLength(DimensionUtil.designToScreen(400));
        gridView.setHeaderOrFooterPreviewTopLength(0);
        gridView.setOffsetPreViewLength(false);
        gridView.setClipToPadding(false);//不过滤padding
        gridView.setSmoothScrollOneFrameDelta(DimensionUtil.designToScreen(186));
        gridView.setOnHeadVisibleChangedListener(headVisibleListener);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved before the header offset is removed; onSaveBundle stores it for the
                // restore.
                scrollY = (int) view.getY();
                // Grid positions count header views, the adapter does not, so the header count is
                // subtracted before the lookup.
                position = position - gridView.getHeaderViewsCount();
                clickPosition = position;
                routeItem((GlobalModel.RouterDetailInfo) posterAdapter.getItem(position), position);
            }
        });
        gridView.setOnScrollListener(new ImageLoaderScrollListener(true, true, new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Pages are checked only when scrolling stops (state 0), not on every scroll
                // frame.
                if (scrollState == 0) {
                    // Pages hold 50 posters, numbered from 1. Worked example with first visible
                    // 48, 13 children and 1 header: page_1 = 48/50+1 = 1 and page_2 =
                    // (48+13-1)/50+1 = 2, so both pages are checked.
                    int page_1 = (gridView.getFirstVisiblePosition()) / 50 + 1;
                    int page_2 = (gridView.getFirstVisiblePosition() + gridView.getChildCount() - gridView.getHeaderViewsCount())
                            / 50 + 1;
                    Map pagesNotRetrieved = PreferenceStore.getExtra(pageToken, "KEY_RETRIEVAL_PROG",
                            Map.class);
                    // No request is sent while the map is absent; a page is requested only when it
                    // has no entry in the map.
                    if (pagesNotRetrieved != null) {
                        if (page_1 == page_2 && pagesNotRetrieved.get(page_1) == null) {
                            sendPageRequest(page_1);
                        } else {
                            if (pagesNotRetrieved.get(page_1) == null) {
                                sendPageRequest(page_1);
                            }
                            if (pagesNotRetrieved.get(page_2) == null) {
                                sendPageRequest(page_2);
                            }
                            // 可见区域跨越多页时，再请求中间的一页
                            if (page_2 - page_1 > 1) {
                                sendPageRequest(page_1 + 1);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        }));
    }

    /**
     * 初始化顶部筛选Tab等左上角各个筛选标签等信息
     */
    private void initHeadWidget() {
        // The header is built once; later data loads reuse it, and refreshHeadView feeds it new
        // data.
        if (headWidget == null) {
            headWidget = new FilterHeadWidget(focusManager.getContext());
            gridView.setHeadView(headWidget);

            // Scroll offsets of the filter rows are restored only while coming back from a saved
            // state.
            if (hasSavedState && scrollXParams != null) {
                headWidget.setFocusScrollParam(scrollXParams, scrollYParams);
            }
            if (savedFocusPositions != null) {
                headWidget.setFocusPosition(savedFocusPositions);
            }
            headWidget.setFilterData(filterData, selectedPositions, false);
            AbsListView.AbsListLayoutParams layoutParams = new AbsListView.AbsListLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headWidget.setLayoutParams(layoutParams);
            headWidget.setOnItemClickListener(new FilterHeadWidget.OnItemClickListener() {

                @Override
                public void onItemClick(final List<Integer> changedPositions, SearchTabItem item) {

                    // 判断筛选条件是否发生变化
                    if (selectedPositions == null || changedPositions == null) {
                        return;
                    }
                    // Lists are compared by their string form, so [0, 2] against [0, 2] counts as
                    // no change and sends nothing.
                    if (selectedPositions.toString().equals(changedPositions.toString())) {
                        return;
                    }
                    // From here on the widget's list is the selection, and it is the list saved
                    // into the Bundle.
                    selectedPositions = changedPositions;

                    if (eventListener != null) {
                        // order为1时不带筛选参数
                        if(item!=null && 1 == item.order){
                            filterParams = "";
                        }else{
                            buildFilterParams();
                        }

                        // A changed filter always starts again from page 1.
                        FilterRequest request = new FilterRequest(filterParams, 1, item);
                        // The page map is cleared so page records from the previous filter do not
                        // stop pages of the new one from being loaded.
                        PreferenceStore.removeExtra(pageToken, "KEY_RETRIEVAL_PROG");
                        eventListener.handleViewManager(FILTER_VIEW_MANAGER_ID, 1, request);
                    }
                    // The grid is emptied and the progress bar shown until the next SearchTabGroup
                    // arrives through setData.
                    posterAdapter.setCount(0);
                    posterAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 判断顶部筛选的所有条件是否全部选中了各个数组的第一个选项（即所有条件均选中"全部"）
     *
     * @return boolean
     */
    private boolean isAllFirstSelected() {
        // An empty selection list counts as all-first.
        boolean isAllZero = true;
        for (Integer i : selectedPositions) {
            if (i != 0) {
                isAllZero = false;
                break;
            }
        }
        return isAllZero;
    }

    /**
     * 更新筛选结果的数量
     *
     * @param isAllFirstSelected boolean: 是否所有条件均选中第一项
     */
    private void updateResultCount(boolean isAllFirstSelected) {
        // A count of 0 writes "0" to both counters and shows the no-result layout; any other count
        // hides it and writes the number.
        if (resultCount == 0) {
            // 搜索结果为0时，左上角和右上角的所有搜索结果数量都置为值0，同时显示“没有搜到任何内容”字样
            tipResult.setText("0");
            resultNum.setText("0");
            noResultLayout.setVisibility(View.VISIBLE);
        } else {
            noResultLayout.setVisibility(View.INVISIBLE);
            tipResult.setText(String.format("%d", resultCount));
            resultNum.setText(String.format("%d", resultCount));
        }
        if (!isAllFirstSelected) {
            tipResult.setVisibility(View.INVISIBLE);
            resultNum.setVisibility(View.INVISIBLE);
        } else {
            tipResult.setVisibility(View.INVISIBLE);
            resultNum.setVisibility(View.INVISIBLE);
        }
        // When restoring, the tip bar is made visible in refreshGridContent, so its text is
        // rebuilt here from the restored selections.
        if (hasSavedState) {
            tipTitle.setText(buildFilterText());
        }
    }

    /**
     * 发送加载指定页数据的请求
     *
     * @param nextPage
     */
    private void sendPageRequest(int nextPage) {
        if (eventListener != null) {
            // Page loads carry the current filterParams and no tab item, unlike the request a
            // header click sends.
            FilterRequest request = new FilterRequest(filterParams, nextPage,null);
            eventListener.handleViewManager(FILTER_VIEW_MANAGER_ID, FILTER_VIEW_PAGE_LOAD, request);
        }
    }

    /**
     * 路由到详情页面
     *
     * @param routInfo RouterDetailInfo
     * @param position int
     */
    private void routeItem(GlobalModel.RouterDetailInfo routInfo, int position) {
        // A null item, for example a position with no data yet, is ignored.
        if (routInfo != null) {
            //播放器埋点刷新接口
            VodTrackReporter.updateFilterPlayerInfo(position, routInfo);
            AppRouterUtil.routerTo(focusManager.getContext(), routInfo);
        }
    }

    /**
     * 根据选中的筛选条件组装筛选信息字符串
     *
     * @return
     */
    private String buildFilterText() {
        // Worked example: keys [theme, sort] with selections [1, 0] give "code of theme item
        // 1/code of sort item 0"; items are named by code here, while buildFilterParams uses name.
        StringBuilder filterText = new StringBuilder();
        for (int i = 0, len = selectedPositions.size(); i < len; i++) {
            String key = filterData.keys.get(i);
            String choseName = filterData.tabsByKey.get(key).get(selectedPositions.get(i)).code;
            filterText.append(choseName);

            if (i < len - 1) {
                filterText.append("/");
            }
        }
        return filterText.toString();
    }

    @Override
    public <T> void onRevertBundle(T object) {
        super.onRevertBundle(object);
        // Marks the next data load as a restore, so default selections are not written over the
        // restored ones.
        hasSavedState = true;
        Bundle bundle = (Bundle) object;

        // The restored list replaces the default one; initSelectedPositions then keeps it.
        selectedPositions = bundle.getIntegerArrayList(HEAD_SELECTED_POSITIONS_KEY);
        // getInt returns 0 when the key is missing, which would select the first poster.
        clickPosition = bundle.getInt(BODY_CLICK_POSITION_KEY);
        scrollY = bundle.getInt(SCROLL_Y_KEY, 0);
        savedFocusPositions = bundle.getIntArray(HEAD_FOCUS_POSITIONS_KEY);
        // 恢复时清空上次onsave保存的数值
        scrollXParams = null;
        scrollYParams = null;
        // Header scroll offsets are written only when a header existed at save time, so they may
        // be absent.
        if (bundle.containsKey(HEAD_SCROLLX_PARAM_KEY)) {
            scrollXParams = bundle.getIntegerArrayList(HEAD_SCROLLX_PARAM_KEY);
            scrollYParams = bundle.getIntegerArrayList(HEAD_SCROLLY_PARAM_KEY);
        }
    }

    @Override
    public <T> void onSaveBundle(T object) {
        super.onSaveBundle(object);
        Bundle bundle = (Bundle) object;
        // The cast needs selectedPositions to be an ArrayList at runtime, or it throws
        // ClassCastException.
        bundle.putIntegerArrayList(HEAD_SELECTED_POSITIONS_KEY, (ArrayList<Integer>) selectedPositions);
        bundle.putInt(BODY_CLICK_POSITION_KEY, clickPosition);
        bundle.putInt(SCROLL_Y_KEY, scrollY);
        // Header focus and scroll offsets exist only once the header has been built.
        if (headWidget != null) {
            bundle.putIntArray(HEAD_FOCUS_POSITIONS_KEY, headWidget.getFocusPosition());
            saveScrollParams(bundle);
        }
    }

    /**
     * 保存顶部筛选headItem的横向滚动条和纵向滚动条的偏移量
     *
     * @param bundle
     */
    private void saveScrollParams(Bundle bundle) {

        // Records one X and one Y offset per header row in list order, reusing the field lists;
        // when the widget returns no list, neither key is written.
        List<FilterHeadLinearLayout> headLayoutlist = headWidget.getHeadLayoutList();
        if (scrollXParams == null) {
            scrollXParams = new ArrayList<Integer>();
            scrollYParams = new ArrayList<Integer>();
        }
        scrollXParams.clear();
        scrollYParams.clear();
        if (headLayoutlist != null) {
            for (int i = 0; i < headLayoutlist.size(); i++) {
                FilterHeadLinearLayout layout = headLayoutlist.get(i);
                scrollXParams.add(layout.getScrollX());
                scrollYParams.add(layout.getScrollY());
            }
            bundle.putIntegerArrayList(HEAD_SCROLLX_PARAM_KEY, scrollXParams);
            bundle.putIntegerArrayList(HEAD_SCROLLY_PARAM_KEY, scrollYParams);
        }
    }

    @Override
    public <T> void handleMessage(int type, T data) {
        super.handleMessage(type, data);
        switch (type) {
            case NOTIFY_DATA_CHANGED:
                // Tells the adapter that loaded page data has changed.
                posterAdapter.notifyDataSetChanged();
                break;
            case REQUEST_ERROR:
                // A failed request hides the progress bar and shows the no-result layout.
                progressBar.setVisibility(View.INVISIBLE);
                noResultLayout.setVisibility(View.VISIBLE);
            default:
                break;
        }
    }

    /**
     * 用当前筛选数据刷新顶部筛选条
     */
    public void refreshHeadView() {
        if (headWidget != null) {
            // Passes true where initHeadWidget passes false, so the widget gets the current data
            // and selections again.
            headWidget.setFilterData(filterData, selectedPositions, true);
        }
    }

    /**
     * 初始化顶部筛选条件的选中位置，恢复状态时等待后续设置焦点
     */
    private void initSelectedPositions() {
        // A fresh start selects index 0 for every key; a restore keeps the list from the Bundle.
        if (!hasSavedState) {
            selectedPositions.clear();
            for (int i = 0; i < filterData.keys.size(); i++) {
                selectedPositions.add(0);
            }
        }
        if (hasSavedState) {

            // During a restore, focus is set later by the delayed task in refreshGridContent.
            focusManager.willSetFocusedViewInFuture();
        }
    }

    /**
     * 替换第一个筛选条件的选中位置
     */
    public void changeFirstSelectedPosition(int itemNum) {
        // Worked example: [0, 3, 1] with itemNum 2 becomes [2, 3, 1]; an empty list stays
        // unchanged, and filterParams is not rebuilt here.
        if (!CollectionUtil.isEmpty(selectedPositions)) {
            selectedPositions.remove(0);
            selectedPositions.add(0, itemNum);
        }
    }

    /**
     * 组装筛选参数，形式如下：<br>
     * &theme=xx&format=xx&sort=xx
     */
    private void buildFilterParams() {
        // Worked example: keys [theme, sort] with selections [1, 0] give "&theme=<name of theme
        // item 1>&sort=<name of sort item 0>".
        filterParams = "";
        for (int i = 0; i < selectedPositions.size(); i++) {
            String key = filterData.keys.get(i);
            List<SearchTabItem> items = filterData.tabsByKey.get(key);
            filterParams += String.format("&%s=%s", key, items.get(selectedPositions.get(i)).name);
        }
    }

    /**
     * 处理筛选页上下键和返回键的焦点移动，未处理的按键返回false继续分发
     *
     * @param event
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled; key-up events return false and keep being dispatched.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up and down are consumed only when the grid reports that it moved the focus
                    // itself.
                    if (gridView.handleFocusGrid(keyCode)) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (gridView.handleFocusGrid(keyCode)) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    // 焦点不在顶部筛选条第一行时，返回键把焦点移回第一行
                    if (headWidget != null && !headWidget.isFocusFirstRow()) {
                        // When the grid reports a focus reset, moving the focus waits for the next
                        // frame and the header's reset flag is then cleared; otherwise the focus
                        // moves at once.
                        if (gridView.resetFocuState()) {
                            gridView.post(new Runnable() {
                                @Override
                                public void run() {
                                    focusManager.setFocusedView(headWidget.getFirstRowFocusView(), View.FOCUS_DOWN);
                                    headWidget.setResetFocus(false);
                                }
                            });
                        } else {
                            focusManager.setFocusedView(headWidget.getFirstRowFocusView(), View.FOCUS_DOWN);
                        }
                        return true;
                    }
                    break;
            }
        }
        // Keys not handled here return false so other handlers still receive them.
        return false;
    }

    /**
     * Request sent to eventListener: the filter query string, the page number (1 for a new
     * filter), and the header item that triggered it, which is null for page loads.
     */
    public static class FilterRequest {
        public String params;

        public int pageNo;

        public SearchDataHolder.SearchTabConfig.SearchTabItem filterItem;
        public FilterRequest(String params, int pageNo,SearchDataHolder.SearchTabConfig.SearchTabItem filterItem) {
            this.params = params;
            this.pageNo = pageNo;
            this.filterItem = filterItem;
        }

    }

}
