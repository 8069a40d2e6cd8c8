/*
 * Runs the right-hand pane of a kids' collection screen: a menu header with an icon and title, and
 * a content frame holding a grid of saved records for the current SiteItem type. handleMessage
 * drives it: 256 shows the pane and either builds the grid and adapter through setData or
 * refreshes them, 512 hides it, and 4 and 6 delete the selected record or all records of the
 * current type. The listeners keep savedIndex current, and the save and revert bundle hooks write
 * and read it. restoreScrollPosition applies it once, the next time a grid is built. A click may
 * record an episode update, logs a BI event and routes to the item.
 */
package com.app.kids.collect.manager;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.app.kids.collect.adapter.KidsCollectRightViewAdapter;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.FocusExtGridView;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.quadarix.app.library.R;
import com.zalneren.define.DBDefine;

import account.http.UserDataRequests;
import app.bi.log.kids.KidsBiLogger;

import com.lib.trans.page.bus.BaseViewManager;
import core.base.data.model.kids.collect.SiteItem;
import core.kids.collect.record.UpdateRecordUtil;
import core.kids.collect.util.CollectDataUtil;
import ui.layout.util.DimensionUtil;
import app.context2.ResManager;

public class KidsCollectRightViewManager extends BaseViewManager {
    /*包含title以及当前片源海报*/
    public FocusManagerLayout rootLayout;

    /**
     * Shown by message 256 and hidden by 512, together with contentLayout.
     */
    public FocusRelativeLayout menuLayout;
    public FocusImageView iconView;
    //竖版磁贴对应的菜单名称
    public FocusTextView titleView;
    /**
     * Parent of the grid: setData adds a new grid here, and message 256 removes all children
     * before the first build.
     */
    public FocusFrameLayout contentLayout;
    //依赖外方传递参数
    public SiteItem siteItemInfo;
    //磁贴聚焦之后收藏内容显示view
    public FocusExtGridView gridView;

    /**
     * Stays null until setData runs; message 256 uses that null to choose between building the
     * grid and refreshing it.
     */
    public KidsCollectRightViewAdapter adapter;

    /**
     * Both start as empty strings so logItemClick gets non-null values until setBIData is called.
     */
    public String biCategory = "";
    public String biSource = "";

    /**
     * Set by onRevertBundle and cleared by restoreScrollPosition, so a saved position is applied
     * to at most one grid build.
     */
    public boolean restorePending = false;

    /**
     * -1 means there is nothing to restore. The selection and click listeners update it, and it is
     * reset to -1 after a restore.
     */
    public int savedIndex = -1;
    /**
     * Pixel offset from the grid top that setSelectionFromTop gives the restored item.
     */
    public int savedTop;

    public static final String INDEX_KEY = "kids_collect_right_item_index_key";
    public static final String TOP_KEY = "kids_collect_right_item_top_key";

    /**
     * Clipping is turned off on the root and on the content frame so focused grid children can
     * draw outside their parents' bounds.
     */
    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        rootLayout = (FocusManagerLayout) rootView;
        rootLayout.setClipChildren(false);
        menuLayout = (FocusRelativeLayout) rootView.findViewById(R.id.kids_collect_menu_layout);
        titleView = (FocusTextView) rootView.findViewById(R.id.kids_collect_right_menu_title);

        iconView = (FocusImageView) rootView.findViewById(R.id.kids_collect_right_content_menu_icon);
        Drawable drawable = ResManager.getInstance().getDrawable(R.drawable.kids_collect_vertical_menu_img);
        iconView.setImageDrawable(drawable);

        titleView.setText(ResManager.getInstance().getString(R.string.poster_collect_title_info_normal));

        contentLayout = (FocusFrameLayout) rootView.findViewById(R.id.kids_collect_right_content_view);
        contentLayout.setClipChildren(false);
    }

    public int getAdapterCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    @Override
    public <T> void handleMessage(int updateType, T data) {
        super.handleMessage(updateType, data);

        // Message codes: 256 show or refresh, 4 delete the selected record, 6 delete all, 512
        // hide.
        switch (updateType) {
            case 256:
                if(contentLayout.getVisibility() != View.VISIBLE){
                    contentLayout.setVisibility(View.VISIBLE);
                }
                menuLayout.setVisibility(View.VISIBLE);
                //适配器为空，重新设置数据
                if (adapter == null) {
                    //最新的siteItemInfo对象
                    siteItemInfo = (SiteItem) data;
                    //清除原来所有view并重新creat
                    contentLayout.removeAllViews();
                    setData(null);
                } else {
                    SiteItem newItemInfo = (SiteItem) data;
                    // Only a type change replaces siteItemInfo, resets the column layout and
                    // scrolls back to the top. With the same type the incoming object is discarded
                    // and the adapter just reloads.
                    if (newItemInfo.type != siteItemInfo.type) {
                        siteItemInfo = newItemInfo;
                        //重新设置gridview参数
                        applyGridLayout();
                        //更新数据参数
                        adapter.setSiteItemInfo(siteItemInfo);
                        //显示置顶
                        gridView.setSelectionFromTop(0, 0);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case 4:
                if (adapter.getCount() == 0) {
                    return;
                }
                // The grid's selected position is used as the record index within the current
                // type.
                int index = gridView.getSelectedItemPosition();
                CollectDataUtil.deleteItem(siteItemInfo.type, index);
                // The same SiteItem is handed back to the adapter so that it re-reads the data
                // after the deletion.
                adapter.setSiteItemInfo(siteItemInfo);
                adapter.notifyDataSetChanged();
                gridView.requestFocus();
                // An emptied list is reported to the event listener as event 2. Otherwise focus is
                // put back on the selected item in a posted task, so it runs after this message
                // has finished and the grid has processed the data change.
                if (adapter.getCount() == 0) {
                    eventListener.handleViewManager(getViewManagerId(), 2, siteItemInfo);
                } else {
                    gridView.post(new Runnable() {
                        @Override
                        public void run() {
                            View view = gridView.getFocusView(gridView.getSelectedView());
                            gridView.peekFocusManagerLayout().setFocusedView(view, View.FOCUS_DOWN);
                        }
                    });
                }
                break;
            case 6:
                if (adapter.getCount() == 0) {
                    return;
                }
                // Every record of the current type is removed, so event 2 is always reported
                // afterwards.
                CollectDataUtil.deleteAll(siteItemInfo.type);
                adapter.setSiteItemInfo(siteItemInfo);
                adapter.notifyDataSetChanged();
                gridView.requestFocus();
                eventListener.handleViewManager(getViewManagerId(), 2, siteItemInfo);
                break;
            case 512:
                //隐藏样式设置
                contentLayout.setVisibility(View.INVISIBLE);
                // The type is compared before siteItemInfo is overwritten, because the old value
                // is needed. A null data gives false here and then sets siteItemInfo to null,
                // which is also passed to the adapter.
                boolean typeChanged = adapter != null && data != null && ((SiteItem) data).type != siteItemInfo.type;
                siteItemInfo = (SiteItem) data;
                if (adapter != null) {
                    adapter.setSiteItemInfo(siteItemInfo);
                    if (typeChanged) {
                        applyGridLayout();
                        gridView.setSelectionFromTop(0, 0);
                    }
                }
                menuLayout.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Detaches both listeners from the grid and drops the listener fields.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gridView != null) {
            gridView.setOnItemClickListener(null);
            gridView.setOnItemSelectedListener(null);
        }
        itemClickListener = null;
        itemSelectedListener = null;
    }

    /**
     * Only marks the values as pending; they take effect when setData next builds a grid.
     * Bundle.getInt returns 0 for a missing key.
     */
    @Override
    public <T> void onRevertBundle(T data) {
        super.onRevertBundle(data);

        this.restorePending = true;
        Bundle bundle = (Bundle) data;
        this.savedIndex = bundle.getInt(INDEX_KEY);
        this.savedTop = bundle.getInt(TOP_KEY);
    }

    @Override
    public <T> void onSaveBundle(T data) {
        super.onSaveBundle(data);

        Bundle bundle = (Bundle) data;
        View view;
        // TOP_KEY is written only while a selected view exists. INDEX_KEY is always written and
        // may be -1, which makes a later restore skip.
        if (gridView != null && (view = gridView.getSelectedView()) != null) {
            bundle.putInt(TOP_KEY, view.getTop());
        }
        bundle.putInt(INDEX_KEY, this.savedIndex);
    }

    public void setBIData(String biCategory, String biSource) {
        this.biCategory = biCategory;
        this.biSource = biSource;
    }

    /**
     * Ignores its argument and builds a new grid and adapter from siteItemInfo on every call, so
     * siteItemInfo must already be set.
     */
    @Override
    public <T> void setData(T data) {
        gridView = new FocusExtGridView(contentLayout.getContext());
        gridView.setIgnoreEdge(true);
        gridView.setClipChildren(false);
        gridView.setClipToPadding(false);
        gridView.setDisableParentFocusSearch(true);
        gridView.setStretchMode(0);

        adapter = new KidsCollectRightViewAdapter(contentLayout.getContext(), siteItemInfo);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnItemSelectedListener(itemSelectedListener);

        applyGridLayout();
        // The restore runs after the adapter and layout are in place, so the saved index refers to
        // the current data.
        restoreScrollPosition();

        // The width 1564 is raw pixels, unlike the spacing values, which go through
        // designToScreen.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1564, FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayout.addView(gridView, params);
    }


    /**
     * Records the clicked position and the view's Y as the restore point before routing away. It
     * also may write an episode update, logs the position 1-based and routes using the record's
     * sid, data source, title and content type.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            DBDefine.INFO_HISTORY historyInfo = (DBDefine.INFO_HISTORY) adapter.getItem(position);
            savedIndex = position;
            savedTop = (int) view.getY();
            updateHistoryEpisode(historyInfo);
            // Types 1 and 2 map to link type 1, type 3 to 4, and anything else to -1.
            int type = toRemoteType(siteItemInfo.type);
            String typeName = typeName(siteItemInfo.type);
            BasicRouterInfo.Builder routerInfo = new BasicRouterInfo.Builder();
            routerInfo.setLinkType(type);
            routerInfo.setLinkValue(historyInfo.sid);
            routerInfo.setSid(historyInfo.sid);
            routerInfo.setDataSource(historyInfo.dataSource);
            routerInfo.setTitle(historyInfo.title);
            routerInfo.setContentType(historyInfo.type);
            KidsBiLogger.logItemClick(typeName, position + 1, String.valueOf(type), biCategory, historyInfo.sid, biSource);
            AppRouterUtil.routerTo(gridView.getContext(), routerInfo.build());
        }
    };


    /**
     * Keeps savedIndex equal to the current selection so onSaveBundle has a value to store.
     */
    public AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            savedIndex = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    /**
     * Does nothing unless a revert is pending. For example, savedIndex 7 and savedTop 120 select
     * item 7 with its top 120 px down. After 10 ms focus finding is enabled and focus moves to
     * that item's focus view. savedIndex is then reset to -1 so later builds start fresh.
     */
    private void restoreScrollPosition() {
        if (this.restorePending) {
            this.restorePending = false;
            if (this.savedIndex == -1) {
                return;
            }
            this.gridView.setSelectionFromTop(this.savedIndex, this.savedTop);
            this.gridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gridView.peekFocusManagerLayout().setFindFirstFocusEnable(true);
                    View view = gridView.getFocusView(gridView.getSelectedView());
                    gridView.peekFocusManagerLayout().setFocusedView(view, View.FOCUS_DOWN);
                }
            }, 10);
            this.savedIndex = -1;
        }
    }

    /**
     * Types 1 and 2 get five columns and type 3 gets three; any other type leaves the grid's
     * current settings.
     */
    private void applyGridLayout() {
        switch (siteItemInfo.type) {
            case 1:
            case 2:
                applyFiveColumnLayout();
                break;
            case 3:
                applyThreeColumnLayout();
                break;
        }
    }

    /**
     * Design sizes of 420 for the column width and 52 for the spacing, converted to screen pixels;
     * the top padding of 160 is shared with the five-column layout.
     */
    private void applyThreeColumnLayout() {
        gridView.setNumColumns(3);
        gridView.setColumnWidth(DimensionUtil.designToScreen(420));
        gridView.setHasChildOverlappingRendering(true);
        gridView.setVerticalSpacing(DimensionUtil.designToScreen(52));
        gridView.setHorizontalSpacing(DimensionUtil.designToScreen(52));
        gridView.setPreviewBottomLength(DimensionUtil.designToScreen(60));
        gridView.setPadding(0, DimensionUtil.designToScreen(160), 0, 0);
    }

    private void applyFiveColumnLayout() {

        gridView.setNumColumns(5);
        gridView.setColumnWidth(DimensionUtil.designToScreen(230));
        gridView.setHasChildOverlappingRendering(true);
        gridView.setVerticalSpacing(DimensionUtil.designToScreen(50));
        gridView.setHorizontalSpacing(DimensionUtil.designToScreen(50));
        gridView.setPreviewBottomLength(DimensionUtil.designToScreen(60));
        gridView.setPadding(0, DimensionUtil.designToScreen(160), 0, 0);
    }

    /**
     * Applies only to types 1 and 2. The stored updateFlag is forced true when updateEpisode
     * parses to a larger number than browseEpisode, for example 12 against 10. A parse failure is
     * printed and leaves the stored flag unchanged.
     */
    private void updateHistoryEpisode(DBDefine.INFO_HISTORY history) {
        if (history != null && siteItemInfo != null) {
            int id = siteItemInfo.type;
            if (id == 1 || id == 2) {
                boolean updateFlag = history.updateFlag;
                try {
                    //判断更新标识
                    int updateEpisode = Integer.valueOf(history.updateEpisode);
                    int browseEpisode = Integer.valueOf(history.browseEpisode);
                    if (updateEpisode > browseEpisode) {
                        updateFlag = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (updateFlag) {
                    // An update record is saved for the sid. Type 1 then marks the history as
                    // caught up by copying updateEpisode into browseEpisode before re-adding it,
                    // and type 2 re-adds the collect entry with the new episode count.
                    DBDefine.ProgramDetail model = new DBDefine.ProgramDetail();
                    model.episodeCount = history.updateEpisode;
                    model.sid = history.sid;
                    model.isFavorite = false;
                    model.isSubscribed = true;
                    UpdateRecordUtil.save(model, siteItemInfo.type);
                    //如果是播放历史，更新历史记录
                    if (siteItemInfo.type == 1) {
                        history.browseEpisode = history.updateEpisode;
                        UserDataRequests.addHistory(history);
                    } else {
                        UserDataRequests.addCollect(history.sid, history.type, history.updateEpisode, null);
                    }
                }

            }
        }
    }

    private int toRemoteType(int type) {
        switch (type) {
            case 1:
                return 1;
            case 2:
                return 1;
            case 3:
                return 4;
            default:
                return -1;
        }
    }

    /**
     * Label used only for the BI click log; an unknown type gives an empty string.
     */
    private String typeName(int dataType) {
        String typeName = "";
        switch (dataType) {
            case 1:
                typeName = "history";
                break;
            case 2:
                typeName = "collect";
                break;
            case 3:
                typeName = "subject";
                break;
        }
        return typeName;
    }
}
