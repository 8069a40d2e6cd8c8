/*
 * Drives a filter screen made of a header of filter tabs stacked over a paged poster grid, with a
 * sticky title that swaps places with a toolbar. bindView finds and sets up the views. setData is
 * then called twice: first with a SearchTabConfig, which sets the column layout, the tab selection
 * and the query string, and then with a SearchTabGroup, which sets the result count, builds the
 * header and binds the adapter; the second call reads filterData, so it depends on the first. A
 * tab click or an idle scroll sends a FilterRequest through eventListener, and dispatchKeyEvent
 * moves focus between header, grid, toolbar and left list. onSaveBundle and onRevertBundle keep
 * the selection, scroll and focus state across recreation.
 */
package com.app.basic.vod;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.app.basic.vod.channel.VodLeftWidget;
import com.app.basic.vod.view.VodFilterGridView;
import com.app.basic.vod.view.VodFilterHeadLinearLayout;
import com.app.basic.vod.view.VodFilterHeadWidget;
import com.app.basic.vod.view.VodFilterPosterAdapter;
import com.app.basic.vod.view.VodFilterShortVideoItemView;
import com.app.basic.vod.view.VodRectFrameLayout;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.baseView.widget.CommonErrorView;
import com.lib.baseView.widget.FocusLongVideoView;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.quadarix.android.toolbar.ToolBarView;
import com.quadarix.app.library.R;

import app.track.VodTrackReporter;
import app.search.bean.SearchDataHolder;
import app.common2.PreferenceStore;
import app.common2.UiHelper;
import app.context2.ResManager;
import app.vod.common.TemplateHelper;
import app.list.scroll.ImageLoaderScrollListener;
import ui.layout.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VodFilterViewManager extends BasicTokenViewManager {

    public static final String TAG = "VodFilterViewManager";
    public static final int VOD_FILTER_VIEW_MANAGER_ID = 1;

    public FocusManagerLayout focusLayout;
    public ToolBarView toolBar;
    public FocusTextView tipTitle; //粘性标题
    public VodFilterGridView gridView;
    public VodFilterHeadWidget headWidget;

    public FocusRelativeLayout mNoResultLayout;
    public VodRectFrameLayout contentLayout;

    public VodFilterPosterAdapter posterAdapter;
    public int scrollY = 0; //标识滚动距离
    public int clickPosition = -1; //标识点击位置P
    /**
     * setData lowers both thresholds to 4 and 8 when spanCount is 1. bindAdapter compares
     * totalCount against them to pick the grid's bottom padding.
     */
    public int smallPageThreshold = 6;  //小于此值 为一行，不占满两行
    public int largePageThreshold = 12; //小于此值 占满两行，
    /**
     * A header tab index restored from the bundle, where -1 means none. The first DPAD_DOWN from
     * the toolbar uses it once and then resets it to -1.
     */
    public int firstRowFocusPosition = -1;
    /**
     * Header focus positions restored from the bundle and handed to each newly built header.
     * doRelease clears them unless a restore is pending or the toolbar had focus.
     */
    public int[] focusPositions = null;

    /**
     * Comes from spanCount. The default 2 goes with the six-column grid set up in initGridView,
     * while 1 switches the grid to four columns; the key handlers use it to decide which grid
     * positions form the first row.
     */
    public int postType = 2;

    /**
     * Holds one index per filter key, in the order of filterData.keys, each indexing that key's
     * tab list; 0 counts as the default choice. buildQuery, getFilterText and the header all read
     * it.
     */
    public List<Integer> selectedPositions = new ArrayList<>();

    /**
     * The result count from the group header, or 0 when it has none. It sets the adapter size and
     * the padding, and 0 shows the no-result layout.
     */
    public int totalCount;

    public static final int FILTER_VIEW_PAGE_LOAD = 2;
    /**
     * handleMessage acts on NOTIFY_DATA_CHANGED and REQUEST_ERROR.
     */
    public static final int NOTIFY_DATA_CHANGED = 3;
    public static final int REQUEST_ERROR = 4;
    /**
     * Set by onRevertBundle and cleared at the end of bindAdapter's restore branch. While it is
     * set, prepareSelection keeps the saved selection and doRelease keeps the focus state.
     */
    public boolean restored = false;
    public String dataKey;
    public SearchDataHolder.SearchTabConfig filterData;
    public View emptyLayout;
    public boolean showTitle;
    /**
     * Bundle keys written by onSaveBundle and saveScrollState, and read back by onRevertBundle.
     */
    public static final String HEAD_SELECTED_POSITIONS_KEY = "KEY_HEAD_SELECTED_POSITIONS";
    public static final String BODY_CLICK_POSITION_KEY = "KEY_BODY_CLICK_POSITION";
    public static final String SCROLL_Y_KEY = "KEY_SCROLL_Y";
    public static final String HEAD_FOCUS_POSITIONS_KEY = "KEY_HEAD_FOCUS_POSITIONS";
    public static final String HEAD_FIRST_ROW_FOCUSED_POSITION_KEY = "KEY_HEAD_VIEW_FIRST_ROW_FOCUSED_POSITION";
    public static final String HEAD_VIEW_HEIGHT_KEY = "KEY_HEAD_VIEW_HEIGHT";
    public static final String HEAD_SCROLLX_PARAM_KEY = "KEY_HEAD_SCROLLX_PARAM";
    public static final String HEAD_SCROLLY_PARAM_KEY = "KEY_HEAD_SCROLLY_PARAM";
    public static final String TIP_TITLE_VISIBLE_KEY = "KEY_IS_TIP_TITLE_VISIBLE";
    public static final String TOOL_BAR_HAS_FOCUS_KEY = "KEY_IS_TOOL_BAR_HAS_FOCUS";
    /**
     * Both flags are read from the bundle. bindAdapter uses them to restore the title/toolbar pair
     * and to decide where focus goes after a restore.
     */
    public boolean tipTitleVisible = false;
    public boolean toolBarHasFocus = false;

    public VodLeftWidget classifyView, leftView;
    /**
     * The last known header height, used whenever the header measures 0 (for example, before
     * layout after a restore).
     */
    public int headHeight;
    /**
     * A header click sets this so that the SearchTabGroup answering that click keeps the existing
     * header and its focus instead of building a new one. buildHeadWidget clears it after one use.
     */
    public boolean skipHeadRebuild;

    /**
     * Feeds showTitle. headVisibleListener does nothing while showTitle is false.
     */
    public VodFilterGridView.OnGridViewPositionChangeListener gridPositionListener =
            new VodFilterGridView.OnGridViewPositionChangeListener() {
                @Override
                public void onPositionChangeListener(boolean firstShow) {
                    showTitle = firstShow;
                }
            };
    //滚动到分发出显示title
    public final VodFilterGridView.OnHeadVisibleChangedListener headVisibleListener = new VodFilterGridView.OnHeadVisibleChangedListener() {
        @Override
        public void headVisibleChanged(boolean visible, int type) {
            // An event of type 4 also resets the header's initial state, and this happens even
            // when showTitle is false.
            if (type == 4) {
                headWidget.resetInitStatus();
            }
            ServiceManager.getLogService().publish(TAG, "mHeadVisibleChangedListener visible = " + visible + " mShowTitle = " + showTitle + " mNeedDoVisible = " + needDoVisible);
            if (!showTitle) return;
            if (visible) {
                if (needDoVisible) {
                    tipTitle.setVisibility(View.VISIBLE);
                    toolBar.setVisibility(View.GONE);
                    tipTitle.setText(getFilterText());

                    VodTrackReporter.reportFilterCondition(pageToken);

                    needDoVisible = false;
                }
            } else {
                needDoVisible = true;
                tipTitle.setVisibility(View.INVISIBLE);
                toolBar.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * A chain of "&key=name" pairs built by buildQuery. It is set to "" when the clicked tab has
     * order 1, and it is sent as the keyword of each FilterRequest.
     */
    public String filterQuery = "";

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // The root view must be a FocusManagerLayout, because every later focus move goes through
        // it.
        focusLayout = (FocusManagerLayout) view;
        focusLayout.setFocusSearchPreFocusFirst(false);
        contentLayout = (VodRectFrameLayout) view.findViewById(R.id.filter_content);
        emptyLayout = view.findViewById(R.id.poster_right_content_empty_layout);
        contentLayout.setClipChildren(false);
        contentLayout.setClipToPadding(false);
        // The clip rectangle starts 5 design units left of the content edge, and designToScreen
        // converts that into a negative screen offset.
        contentLayout.setClipPaddingRect(new Rect(DimensionUtil.designToScreen(-5), 0, 0, 0));
        classifyView = (VodLeftWidget) view.findViewById(R.id.poster_classify_view);
        toolBar = (ToolBarView) focusLayout.findViewById(R.id.poster_right_toolbar);
        leftView = (VodLeftWidget) focusLayout.findViewById(R.id.poster_left_view);

        // initGridView passes contentLayout to TemplateHelper, so it has to run after
        // contentLayout is looked up above.
        initGridView();

        Drawable maskDrawable = UiHelper.createHeaderMask(DimensionUtil.designToScreen(45), DimensionUtil.designToScreen(150));
        tipTitle = (FocusTextView) view.findViewById(R.id.vod_filter_tip_title);
        // Start state: title hidden and toolbar shown. Everywhere else the code toggles these two
        // as an opposite pair.
        tipTitle.setVisibility(View.INVISIBLE);
        toolBar.setVisibility(View.VISIBLE);
        tipTitle.setBackgroundDrawable(maskDrawable);

        mNoResultLayout = (FocusRelativeLayout) view.findViewById(R.id.vod_filter_search_no_result_layout);
        CommonErrorView noContentErrorView = (CommonErrorView) view.findViewById(R.id.vod_filter_search_no_error_view);
        noContentErrorView.setData(2, ResManager.getInstance().getString(R.string.filter_search_no_content), null);
    }

    /**
     * Replaces the selection for the first filter key and does nothing when the list is empty. It
     * does not rebuild the query or the header; refreshHeadView or buildQuery must be called for
     * those to follow.
     */
    public void changeFirstSelectedPosition(int newPosition) {
        if (!CollectionUtil.isEmpty(this.selectedPositions)) {
            this.selectedPositions.remove(0);
            this.selectedPositions.add(0, newPosition);
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // The back flag is cleared on every key press, so only the BACK branch below leaves it
            // set for the grid.
            if (gridView != null)
                gridView.setIsFromKeyCodeBack(false);
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP && gridView != null && headWidget != null && toolBar != null) {
                if (!classifyView.hasFocus() && !leftView.hasFocus()) {
                    if (!headWidget.hasFocus() && !toolBar.hasFocus()) {
                        int currentSelectedPosition = gridView.getSelectedItemPosition();
                        int focusRow = headWidget.getAllRows();
                        // Position 0 is the header, so positions 1–6 (six columns) or 1–4 (four
                        // columns) are the first poster row. For example, with postType 2, a
                        // selected position of 3 points the header's focus row at getAllRows() so
                        // that UP enters the header there, while a position of 8 leaves the header
                        // unchanged.
                        boolean isNeedSleepFirstRow = (1 == postType && currentSelectedPosition >= 1 && currentSelectedPosition <= 4) || (2 == postType && currentSelectedPosition >= 1 && currentSelectedPosition <= 6);
                        if (isNeedSleepFirstRow)
                            headWidget.setCurrentFocusRow(focusRow);
                    }
                }
                // The grid decides whether it consumes UP. The posted check runs after the focus
                // move and, if focus has reached the header's last row while the toolbar is
                // hidden, brings the toolbar back in place of the title.
                boolean handled = gridView.handleFocusGrid(keyCode);
                gridView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (headWidget.hasFocus() && headWidget.isFocusLastRow() && toolBar.getVisibility() != View.VISIBLE) {
                            tipTitle.setVisibility(View.INVISIBLE);
                            toolBar.setVisibility(View.VISIBLE);
                        }
                    }
                });
                if (handled) {
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && gridView != null && headWidget != null && toolBar != null) {
                if (!classifyView.hasFocus() && !leftView.hasFocus()) {
                    // While the empty layout is shown, DOWN is consumed so that focus stays put.
                    if (emptyLayout != null && emptyLayout.getVisibility() == View.VISIBLE) {
                        return true;
                    }
                }
                // 修复在当聚焦按钮焦点在第一行并且展示标签的条件下，再次按下方向键不再展示标签
                if (classifyView.getVisibility() != View.VISIBLE && !toolBar.hasFocus() && !leftView.hasFocus()) {
                    if (headWidget != null && (headWidget.isFocusLastRow() || !headWidget.hasFocus())) {
                        // The child count is taken now, but the selection is read after the move.
                        // For example, with postType 2, 10 children and a selected position of 8
                        // (more than 7 children, past position 6), the title replaces the toolbar.
                        final int childCount = gridView.getChildCount();
                        gridView.post(new Runnable() {
                            @Override
                            public void run() {
                                final int currentSelectedPosition = gridView.getSelectedItemPosition();
                                if (1 == postType && childCount > 5 && currentSelectedPosition > 4) {
                                    tipTitle.setVisibility(View.VISIBLE);
                                    toolBar.setVisibility(View.GONE);
                                } else if (2 == postType && childCount > 7 && currentSelectedPosition > 6) {
                                    tipTitle.setVisibility(View.VISIBLE);
                                    toolBar.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
                // DOWN from the toolbar goes into the header's first row. It prefers the saved
                // firstRowFocusPosition once, and otherwise uses the header's current first focus
                // index as the child index inside the header's first child.
                if (toolBar.hasFocus()) {
                    if (focusLayout != null) {
                        // Widens the focus search root to the whole layout so that the target tab
                        // can be reached from the toolbar.
                        focusLayout.setRootViewOfFocusSearch((ViewGroup) focusLayout);
                    }
                    int[] positions = headWidget.getFocusPosition();
                    ViewGroup v = (ViewGroup) headWidget.getChildAt(0);
                    if (v != null && firstRowFocusPosition != -1) {
                        FocusTextView selectedHeadView = (FocusTextView) v.getChildAt(firstRowFocusPosition);
                        firstRowFocusPosition = -1;
                        if (selectedHeadView != null && focusLayout != null) {
                            focusLayout.setFocusedView(selectedHeadView, View.FOCUS_DOWN);
                            return true;
                        }
                    } else if (v != null && positions != null && positions.length >= 1) {
                        FocusTextView selectedHeadView = (FocusTextView) v.getChildAt(positions[0]);

                        if (selectedHeadView != null && focusLayout != null) {
                            focusLayout.setFocusedView(selectedHeadView, View.FOCUS_DOWN);
                            return true;
                        }
                    }
                }
                if (gridView.handleFocusGrid(keyCode)) {
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_BACK && gridView != null && headWidget != null) {
                int currentSelectedPosition = gridView.getSelectedItemPosition();
                // The middle of the first row is positions 2–4 or 2–6, depending on postType.
                boolean isMiddleItem = (1 == postType && currentSelectedPosition >= 2 && currentSelectedPosition <= 4) || (2 == postType && currentSelectedPosition >= 2 && currentSelectedPosition <= 6);

                // BACK is taken over only when the title is showing or the selection is mid first
                // row, and the left list is not focused. Otherwise BACK falls through to super.
                if ((tipTitle.getVisibility() == View.VISIBLE || isMiddleItem) && !leftView.hasFocus()) {
                    gridView.setIsFromKeyCodeBack(true);
                    int headerRow = headWidget.getAllRows();
                    int h = headWidget.getHeight();
                    // Falls back to the saved height. For example, h=300 scrolls with an offset of
                    // 300 + designToScreen(120). If both heights are 0, the grid jumps to the very
                    // top.
                    if (h == 0) {
                        h = headHeight;
                    }
                    if (h != 0) {
                        gridView.setSelectionFromTop(headerRow, h + DimensionUtil.designToScreen(120));
                    } else {
                        //异常情况处理
                        gridView.setSelectionFromTop(0, 0);
                    }
                    // Runs after the scroll has laid out. Child 1, the first view after the
                    // header, gets focus through its inner focus view or as itself, and then the
                    // toolbar and the header's focus row are reset.
                    gridView.post(new Runnable() {
                        @Override
                        public void run() {
                            View view = gridView.getChildAt(1);
                            if (view != null && view instanceof FocusLongVideoView) {
                                focusLayout.setFocusedView(((FocusLongVideoView) view).mFocusView, View.FOCUS_RIGHT);
                            } else if (view != null && view instanceof VodFilterShortVideoItemView) {
                                focusLayout.setFocusedView(((VodFilterShortVideoItemView) view), View.FOCUS_RIGHT);
                            }
                            tipTitle.setVisibility(View.INVISIBLE);
                            if (toolBar.getVisibility() != View.VISIBLE) {
                                toolBar.setVisibility(View.VISIBLE);
                            }
                            int headerRow = headWidget.getAllRows();
                            headWidget.setCurrentFocusRow(headerRow);
                        }
                    });
                    // Consumed, so super never sees this BACK.
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // LEFT from the header's first column goes to the left list, landing on its last
                // selected item or, failing that, its first child.
                if (leftView != null && headWidget != null && headWidget.hasFocus() && headWidget.getFocusedRowPosition() == 0) {
                    View lastSelectedView = leftView.getListView().getLastSelectedView();
                    if (lastSelectedView == null) lastSelectedView = leftView.getListView().getChildAt(0);
                    leftView.getFocusManagerLayout().setFocusedView(lastSelectedView, View.FOCUS_LEFT);
                    return true;
                }
                if (leftView != null && leftView.hasFocus()) {
                    // With the left list focused and no stored classify items, LEFT is consumed so
                    // that focus does not move.
                    GlobalModel.ThemeInfo info = (GlobalModel.ThemeInfo) PreferenceStore.getPreference("key_vod_classify_data", null);
                    if (info == null || CollectionUtil.isEmpty(info.items)) {
                        return true;
                    }
                }
            }

        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Drops the adapter so that the next bindAdapter creates a new one. When a restore is pending
     * or the toolbar had focus, the header focus positions and the grid's focus position are kept.
     */
    public void doRelease() {
        if (posterAdapter != null) posterAdapter = null;
        if (!toolBarHasFocus && !restored) {
            if (focusPositions != null) focusPositions = null;
            if (gridView != null) gridView.resetFocusGridPosition();
        }

    }

    public VodFilterGridView getFilterGridView() {
        return gridView;
    }


    public VodFilterHeadWidget getHeaderView() {
        return headWidget;
    }

    @Override
    public <T> void handleMessage(int whatProcess, T object) {
        super.handleMessage(whatProcess, object);
        switch (whatProcess) {
            case NOTIFY_DATA_CHANGED:
                posterAdapter.notifyDataSetChanged();
                break;
            case REQUEST_ERROR:
                mNoResultLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public <T> void onRevertBundle(T object) {
        super.onRevertBundle(object);
        restored = true;
        Bundle bundle = (Bundle) object;
        // Values missing from the bundle read as getInt's defaults: clickPosition and headHeight
        // become 0.
        selectedPositions = bundle.getIntegerArrayList(HEAD_SELECTED_POSITIONS_KEY);
        clickPosition = bundle.getInt(BODY_CLICK_POSITION_KEY);
        scrollY = bundle.getInt(SCROLL_Y_KEY, 0);
        focusPositions = bundle.getIntArray(HEAD_FOCUS_POSITIONS_KEY);
        firstRowFocusPosition = bundle.getInt(HEAD_FIRST_ROW_FOCUSED_POSITION_KEY, -1);
        // Cleared first so that a bundle without scroll lists cannot leave stale ones.
        // saveScrollState writes them only when the header had a layout list.
        scrollXList = null;
        scrollYList = null;
        if (bundle.containsKey(HEAD_SCROLLX_PARAM_KEY)) {
            scrollXList = bundle.getIntegerArrayList(HEAD_SCROLLX_PARAM_KEY);
            scrollYList = bundle.getIntegerArrayList(HEAD_SCROLLY_PARAM_KEY);
        }

        tipTitleVisible = bundle.getBoolean(TIP_TITLE_VISIBLE_KEY, false);
        toolBarHasFocus = bundle.getBoolean(TOOL_BAR_HAS_FOCUS_KEY, false);

        headHeight = bundle.getInt(HEAD_VIEW_HEIGHT_KEY);

    }

    @Override
    public <T> void onSaveBundle(T object) {
        super.onSaveBundle(object);
        Bundle bundle = (Bundle) object;
        // The cast requires selectedPositions to be an ArrayList at save time.
        bundle.putIntegerArrayList(HEAD_SELECTED_POSITIONS_KEY, (ArrayList<Integer>) selectedPositions);
        bundle.putInt(BODY_CLICK_POSITION_KEY, clickPosition);
        bundle.putInt(SCROLL_Y_KEY, scrollY);
        if (tipTitle != null) {
            bundle.putBoolean(TIP_TITLE_VISIBLE_KEY, tipTitle.getVisibility() == View.VISIBLE);
        }
        if (toolBar != null) {
            bundle.putBoolean(TOOL_BAR_HAS_FOCUS_KEY, toolBar.hasFocus());
        }
        if (headWidget != null) {
            int[] firstRowFocusPosition = headWidget.getFocusPosition();
            if (firstRowFocusPosition != null && firstRowFocusPosition.length >= 1) {
                bundle.putInt(HEAD_FIRST_ROW_FOCUSED_POSITION_KEY, firstRowFocusPosition[0]);
                bundle.putIntArray(HEAD_FOCUS_POSITIONS_KEY, firstRowFocusPosition);
            }
            // An unmeasured header saves the last known height instead of 0.
            int hv = headWidget.getHeight();
            if (hv == 0) hv = headHeight;
            bundle.putInt(HEAD_VIEW_HEIGHT_KEY, hv);
            // Only reached when a header exists, so no header focus, height or scroll keys are
            // written without one.
            saveScrollState(bundle);
        }
    }

    public void refreshHeadView() {
        if (headWidget != null) {
            // Passes true as the third argument, where buildHeadWidget passes false.
            headWidget.setFilterData(filterData, selectedPositions, true);
        }
    }

    @Override
    public <T> void setData(T object) {
        if (object != null && object instanceof SearchDataHolder.SearchTabConfig) {
            filterData = (SearchDataHolder.SearchTabConfig) object;
            // spanCount 1 switches to four columns of 361 design units with thresholds 4/8. Any
            // other value keeps the initGridView layout of six 230-unit columns and the thresholds
            // 6/12.
            postType = filterData.spanCount;
            if (1 == postType) {
                smallPageThreshold = 4;
                largePageThreshold = 8;
                if (gridView != null) {
                    gridView.setPostType(postType);
                    gridView.setNumColumns(4);
                    gridView.setColumnWidth(DimensionUtil.designToScreen(361));
                }
            }
            // Selection must be prepared first: buildQuery walks selectedPositions and expects one
            // index per key.
            prepareSelection();
            buildQuery();
        } else if (object instanceof SearchDataHolder.SearchTabGroup) {
            totalCount = 0;
            if (null != ((SearchDataHolder.SearchTabGroup) object).header) {
                totalCount = ((SearchDataHolder.SearchTabGroup) object).header.count;
            }
            // Updates the no-result layout and title text. buildHeadWidget has to run before
            // bindAdapter, because bindAdapter adds headWidget to the grid.
            updateTipVisibility(isAllDefaultSelected());
            buildHeadWidget();
            bindAdapter();
        }

    }

    private boolean isAllDefaultSelected() {
        // An empty selection counts as all defaults.
        for (Integer selectedPosition : selectedPositions) {
            if (selectedPosition != 0)
                return false;
        }
        return true;
    }

    private void buildHeadWidget() {
        if (skipHeadRebuild && headWidget != null) {
            skipHeadRebuild = false;
            return;
        }
        // A fresh header gets the saved horizontal scroll state (only during a restore), the saved
        // focus positions, the current selection and focus row 0.
        headWidget = new VodFilterHeadWidget(focusLayout.getContext());
        headWidget.setClipChildren(false);
        headWidget.setClipToPadding(false);
        gridView.setHeadView(headWidget);
        if (restored && scrollXList != null)
            headWidget.setFocusScrollParam(scrollXList, scrollYList);
        if (focusPositions != null) headWidget.setFocusPosition(focusPositions);
        headWidget.setFilterData(filterData, selectedPositions, false);
        headWidget.setCurrentFocusRow(0);

        AbsListView.AbsListLayoutParams lp = new AbsListView.AbsListLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        headWidget.setLayoutParams(lp);

        headWidget.setOnItemClickListener(new VodFilterHeadWidget.OnItemClickListener() {
            @Override
            public void onItemClick(List<Integer> newSelectedPos, SearchDataHolder.SearchTabConfig.SearchTabItem item) {
                if (selectedPositions == null || newSelectedPos == null) {
                    return;
                }
                // Selections are compared by their string form, so "[0, 2]" against "[0, 2]"
                // counts as no change and is ignored, as is a null list.
                if (selectedPositions.toString().equals(newSelectedPos.toString())) {
                    return;
                }

                skipHeadRebuild = true;

                selectedPositions = newSelectedPos;

                if (eventListener != null) {
                    // A tab whose order is 1 sends an empty query; any other tab rebuilds the
                    // query from the new selection. The cached page map is removed so that idle
                    // scrolling requests pages again, and page 1 goes out with action 1, 1.
                    if (item != null && 1 == item.order) {
                        filterQuery = "";
                    } else {
                        buildQuery();
                    }

                    FilterRequest request = new FilterRequest(filterQuery, 1, item);
                    PreferenceStore.removeExtra(pageToken, "KEY_RETRIEVAL_PROG");
                    eventListener.handleViewManager(1, 1, request);
                }
                // Empties the grid right away, even without a listener, until the next
                // SearchTabGroup sets the new count.
                posterAdapter.setCount(0);
                posterAdapter.notifyDataSetChanged();
            }
        });
    }

    private void buildQuery() {
        // Example: keys ["a","b"] with selection [0,2] give "&a=" plus the name of a's tab 0,
        // followed by "&b=" plus the name of b's tab 2. Each index must fall inside its key's tab
        // list, and selectedPositions must not be longer than keys.
        filterQuery = "";
        for (int i = 0; i < selectedPositions.size(); i++) {
            String key = filterData.keys.get(i);
            List<SearchDataHolder.SearchTabConfig.SearchTabItem> value = filterData.tabsByKey.get(key);
            filterQuery += String.format("&%s=%s", key, value.get(selectedPositions.get(i)).name);
        }
    }

    private void initGridView() {
        int verticalSpacing = DimensionUtil.designToScreen(36);
        int horizontalSpacing = DimensionUtil.designToScreen(32);
        int pt = DimensionUtil.designToScreen(60);
        gridView = (VodFilterGridView) focusLayout.findViewById(R.id.filter_grid_view);

        gridView.setDisableParentFocusSearchUpAndDown(TemplateHelper.applyClipPadding(contentLayout, false), true);
        gridView.setStretchMode(0);
        gridView.setNumColumns(6);
        gridView.setTag(R.id.find_focus_view, 1);
        gridView.setColumnWidth(DimensionUtil.designToScreen(230));
        gridView.setHasChildOverlappingRendering(true);
        gridView.setVerticalSpacing(verticalSpacing);
        gridView.setHorizontalSpacing(horizontalSpacing);
        gridView.setHeaderViewVerticalSpacing(pt);

        // The top preview length is 120 design units minus the 60-unit header spacing.
        gridView.setPreviewTopLength(DimensionUtil.designToScreen(120) - pt);
        gridView.setPreviewBottomLength(DimensionUtil.designToScreen(400));
        gridView.setHeaderOrFooterPreviewTopLength(0);
        gridView.setOffsetPreViewLength(false);
        gridView.setClipToPadding(false);
        gridView.setClipChildren(false);
        gridView.setOnHeadVisibleChangedListener(headVisibleListener);
        gridView.setOnGridViewPositionChangeListener(gridPositionListener);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked view's top and adapter index are stored so that a restore can call
                // setSelectionFromTop(headerCount + clickPosition, scrollY).
                int top = (int) view.getY();
                scrollY = top;
                // Grid positions include the header views, so subtracting their count gives the
                // adapter index.
                clickPosition = position - gridView.getHeaderViewsCount();
                GlobalModel.RouterDetailInfo item = (GlobalModel.RouterDetailInfo) posterAdapter.getItem(clickPosition);
                if (item != null) {
                    VodTrackReporter.reportStationContentClick(dataKey, clickPosition, item);

                    routeToItem(item, clickPosition);
                }
            }
        });
        gridView.setOnScrollListener(new ImageLoaderScrollListener(true, true, new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == 0) {
                    // Pages hold 50 items. For example, a first visible position of 45 with 12
                    // children and 1 header gives firstPage 1 and lastPage (45+12-1)/50+1 = 2, and
                    // each page absent from the cached map is requested.
                    int firstPage = gridView.getFirstVisiblePosition() / 50 + 1;
                    int lastPage = (gridView.getFirstVisiblePosition() + gridView.getChildCount() - gridView.getHeaderViewsCount()) / 50 + 1;
                    Map<Integer, String> mRetrievalProgByPage = PreferenceStore.getExtra(pageToken, "KEY_RETRIEVAL_PROG", Map.class);
                    // With no cached map (for example, right after a tab click removed it),
                    // nothing is requested.
                    if (mRetrievalProgByPage == null)
                        return;
                    if (firstPage == lastPage && mRetrievalProgByPage.get(firstPage) == null) {
                        requestPage(firstPage);
                    } else {
                        if (mRetrievalProgByPage.get(firstPage) == null) {
                            requestPage(firstPage);
                        }
                        if (mRetrievalProgByPage.get(lastPage) == null) {
                            requestPage(lastPage);
                        }
                        // When more than one page lies between the ends, the page after firstPage
                        // is requested without checking the map.
                        if (lastPage - firstPage > 1) {
                            requestPage(firstPage + 1);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        }));
    }

    private void prepareSelection() {
        // A fresh load starts with tab 0 for every key. A restore keeps the selection read from
        // the bundle.
        if (!restored) {
            selectedPositions.clear();
            for (int i = 0; i < filterData.keys.size(); i++) {
                selectedPositions.add(0);
            }
        }

        if (restored && !toolBarHasFocus) {
            // Marks that focus will be set later; bindAdapter's delayed runnable sets it 100 ms
            // after binding.
            focusLayout.willSetFocusedViewInFuture();
        }
    }

    private void bindAdapter() {
        if (posterAdapter == null) {
            // If the grid's first child is already a header widget, it is swapped for the new
            // headWidget; otherwise the header is added.
            if (gridView.getHeaderViewsCount() > 0) {
                View av = gridView.getChildAt(0);
                if (av instanceof VodFilterHeadWidget) {
                    gridView.removeHeaderView(av);
                    gridView.addHeaderView(headWidget);
                }
            } else {
                gridView.addHeaderView(headWidget);
            }

            // The 50 here matches the 50-item pages computed in the scroll listener.
            posterAdapter = new VodFilterPosterAdapter(totalCount, 50, pageToken, postType);
            gridView.setAdapter(posterAdapter);

            if (restored) {
                if (tipTitleVisible) {
                    tipTitle.setVisibility(View.VISIBLE);
                    toolBar.setVisibility(View.GONE);
                } else {
                    tipTitle.setVisibility(View.GONE);
                    toolBar.setVisibility(View.VISIBLE);
                }


                // Example: postType 2 with 9 results (above 6, at most 12) gets 84 units of bottom
                // padding, and 13 results get 40. With postType 1, 5 results get 84.
                if (totalCount > smallPageThreshold && totalCount <= largePageThreshold) {
                    //刚好占满两行(6-12) bottom(84)
                    gridView.setPadding(DimensionUtil.designToScreen(0), 0, DimensionUtil.designToScreen(132), DimensionUtil.designToScreen(84));
                } else {
                    //小于6 占满一行 , 大于12||不占满两行(2-6) bottom(40)
                    gridView.setPadding(DimensionUtil.designToScreen(0), 0, DimensionUtil.designToScreen(132), DimensionUtil.designToScreen(40));
                }

                // Returns the list to the clicked item at its saved top, unless the toolbar had
                // focus.
                if(!toolBarHasFocus)
                    gridView.setSelectionFromTop(gridView.getHeaderViewsCount() + clickPosition, scrollY);
                // Waits 100 ms so that the restored selection is laid out. It then focuses the
                // selected item, or, when the toolbar had focus, resets the grid position and
                // clears the flag.
                gridView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!toolBarHasFocus) {
                            focusLayout.setFindFirstFocusEnable(true);
                            View targetView = gridView.getFocusView(gridView.getSelectedView());
                            focusLayout.setFocusedView(targetView, 0);
                        } else {
                            gridView.resetPosition();
                            toolBarHasFocus = false;
                        }
                    }
                }, 100);
                // Cleared here so that the next config load starts a fresh selection and doRelease
                // stops preserving focus.
                restored = false;
            }
        } else {
            if (gridView.getHeaderViewsCount() > 0) {
                View av = gridView.getChildAt(0);
                if (av instanceof VodFilterHeadWidget) {
                    gridView.removeHeaderView(av);
                    gridView.addHeaderView(headWidget);
                }
            }

            // The existing adapter is reused, and only its count and poster type change.
            posterAdapter.setCount(totalCount);
            posterAdapter.setPostType(postType);

            if(totalCount > smallPageThreshold && totalCount <= largePageThreshold){
                //刚好占满两行(6-12) bottom(84)
                gridView.setPadding(DimensionUtil.designToScreen(0), 0, DimensionUtil.designToScreen(132), DimensionUtil.designToScreen(84));
            } else {
                //小于6 占满一行 , 大于12||不占满两行(2-6) bottom(40)
                gridView.setPadding(DimensionUtil.designToScreen(0), 0, DimensionUtil.designToScreen(132), DimensionUtil.designToScreen(40));
            }

            posterAdapter.notifyDataSetChanged();
            // 当焦点在head上，通过筛选进行刷新时，同时修复焦点到head对应的标签上
            if (headWidget != null && headWidget.hasFocus()) {
                // 如果最后都没有找到hasFocus的，让grid view 的focused view获取焦点
                final View selectHeadView = headWidget.getSelectHeadView();
                // While the header holds focus, focus is put back on the selected tab, or on the
                // grid's focused view if no tab is found.
                View targetView = selectHeadView == null ? gridView.getFocusedView() : selectHeadView;
                focusLayout.setFocusedView(targetView, 0);
            }
        }
        // contentLayout is made visible again if it is invisible.
        if (contentLayout.getVisibility() == View.INVISIBLE) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        // 延迟显示
        gridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Until this fires, headVisibleListener ignores header visibility changes unless
                // gridPositionListener has already set showTitle.
                showTitle = true;
            }
        }, 3000);

    }

    // 无结果时显示空布局，并刷新tip title的文字
    private void updateTipVisibility(boolean allDefaultSelected) {
        if (totalCount == 0) {
            mNoResultLayout.setVisibility(View.VISIBLE);
        } else {
            mNoResultLayout.setVisibility(View.INVISIBLE);
        }
        // The title text is refreshed even when there are no results.
        tipTitle.setText(getFilterText());
    }

    private void requestPage(int page) {
        // Page loads use action 1, 2 with no tab item, while filter changes use 1, 1.
        if (eventListener != null) {
            FilterRequest request = new FilterRequest(filterQuery, page, null);
            eventListener.handleViewManager(1, 2, request);
        }
    }

    private void routeToItem(GlobalModel.RouterDetailInfo item, int position) {
        if (item != null) {
            // Records the position and item for the player before routing to the item's target.
            VodTrackReporter.updateFilterPlayerInfo(position, item);
            AppRouterUtil.routerTo(focusLayout.getContext(), item);
        }
    }

    private String getFilterText() {
        StringBuilder filterText = new StringBuilder();
        int count = selectedPositions.size();
        // Joins each selected tab's code with "/". For example, selection [1,0] gives the code of
        // the first key's tab 1, then "/", then the code of the second key's tab 0.
        for (int i = 0; i < selectedPositions.size(); i++) {
            final String key = filterData.keys.get(i);
            final List<SearchDataHolder.SearchTabConfig.SearchTabItem> items = filterData.tabsByKey.get(key);
            filterText.append(items.get(selectedPositions.get(i)).code);
            if (i < count - 1)
                filterText.append("/");
        }
        return filterText.toString();
    }

    /**
     * keyword carries filterQuery, position carries the page number (1 for a new filter), and
     * filterItem is the clicked tab or null for page loads.
     */
    public static class FilterRequest {
        public String keyword;
        public int position;
        public SearchDataHolder.SearchTabConfig.SearchTabItem filterItem;

        public FilterRequest(String keyword, int position, SearchDataHolder.SearchTabConfig.SearchTabItem filterItem) {
            this.keyword = keyword;
            this.position = position;
            this.filterItem = filterItem;
        }
    }

    /**
     * dataKey is used when reporting grid clicks, and showTitle gates headVisibleListener.
     */
    public void setDataToCurrentManager(boolean showTitle, String dataKey) {
        this.showTitle = showTitle;
        this.dataKey = dataKey;
    }

    /**
     * 保存toolbar和grivview每一个headLinerLayout的滚动位置
     */

    public ArrayList<Integer> scrollXList = null;
    /**
     * Holds one entry per header row layout. buildHeadWidget applies these lists to a new header
     * only while restoring.
     */
    public ArrayList<Integer> scrollYList = null;

    private void saveScrollState(Bundle bundle) {
        // The same two lists are cleared and refilled on each save, and they go into the bundle
        // only when the header returns a layout list.
        List<VodFilterHeadLinearLayout> rvInLinList = headWidget.getHeadLayoutList();
        if (scrollXList == null) {
            scrollXList = new ArrayList<>();
            scrollYList = new ArrayList<>();
        }
        scrollXList.clear();
        scrollYList.clear();
        if (rvInLinList != null) {
            for (int count = 0; count < rvInLinList.size(); count++) {
                VodFilterHeadLinearLayout horizontalScrollView = rvInLinList.get(count);
                scrollXList.add(horizontalScrollView.getScrollX());
                scrollYList.add(horizontalScrollView.getScrollY());
            }
            bundle.putIntegerArrayList(HEAD_SCROLLX_PARAM_KEY, scrollXList);
            bundle.putIntegerArrayList(HEAD_SCROLLY_PARAM_KEY, scrollYList);
        }
    }

    /**
     * Starts true so that the first visible event shows the title. It is set false once shown and
     * true again when the toolbar comes back.
     */
    public boolean needDoVisible = true;
}
