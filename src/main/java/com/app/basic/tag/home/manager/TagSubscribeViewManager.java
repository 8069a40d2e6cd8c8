/*
 * Runs a tag page: a six-column focus grid of programs below a header that holds a subscribe
 * toggle. bindView finds the views and configures the grid. setData, on its first non-null call,
 * creates the adapter and attaches the click, scroll and subscribe listeners. setHeaderData sets
 * totalCount and starts a stored-subscription query whose callback sets the button state. When
 * scrolling stops, the scroll listener checks an in-memory cache of 50-item pages and asks the
 * page's event listener for any page that is missing. The save and restore bundle methods carry
 * tag identity, counts and grid position across recreation.
 */
package com.app.basic.tag.home.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.app.basic.tag.home.adapter.TagGridViewAdapter;
import com.app.basic.tag.home.view.TagSubscribeButton;
import com.app.basic.tag.home.view.TagSubscribeHeaderView;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusGridView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.quadarix.app.library.R;
import com.zalneren.define.DBDefine;

import account.http.UserDataRequests;
import app.core.AppBootstrap;
import j.o.y.b.page.PageBase;
import app.list.scroll.ImageLoaderScrollListener;
import app.context2.ResManager;
import app.history.cache.StorageHelper;
import app.track.VodTrackReporter;
import ui.layout.util.DimensionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagSubscribeViewManager extends PageBase {
    public static final String TAG = "TagSubscribeViewManager";

    public Context context;

    // tag info
    public TagGridViewAdapter gridAdapter;
    public String tagSid = "";
    public String tagName = "";
    public int itemTop;
    public int itemIndex;
    /**
     * Subscriber count shown in the header; changed locally by one on each toggle and restored
     * from the bundle.
     */
    public int subscribeTotal;
    public int pageIndex;
    /**
     * Written by ScrollPageLoader.onScroll and read when scrolling stops to work out which pages
     * are on screen.
     */
    public int firstVisibleItem;
    public int visibleItemCount;
    /**
     * Item count taken from live.x in setHeaderData; it sizes the adapter and bounds paging and
     * the right-key check.
     */
    public int totalCount;
    /**
     * Grid position as the item-selected listener reports it; the click handler subtracts the
     * header count from such positions to get an adapter index.
     */
    public int selectedPosition;
    public String quarterFlag;

    // ui element
    public FocusManagerLayout focusLayout;
    public FocusGridView gridView;
    public TagSubscribeHeaderView headerView;
    public TagSubscribeButton subscribeButton;
    public FocusTextView subscribeText;
    public FocusRelativeLayout loadingBar;

    // ui param
    public boolean ready = false;
    public boolean subscribed;
    /**
     * Set by onRevertBundle and cleared by setData after it schedules the saved selection, so only
     * the first setData after a restore repositions the grid.
     */
    public boolean restoring = false;
    public static final int GRID_VIEW_NUM_COLUMNS = 6; // 显示列数

    // data
    public static final String KEY_PAGE_INDEX = "tag_bundle_page_index_key";
    public static final String KEY_HEAD_CONTENT = "tag_bundle_head_content_key";
    public static final String KEY_ITEM_INDEX = "tag_bundle_item_index_key";
    public static final String KEY_ITEM_TOP = "tag_bundle_item_top_key";
    public static final int EVENT_ID_SYNC_ACCOUNT = 1;
    public static final int EVENT_ID_PAGE_DEMAND = 2;

    @Override
    public void bindView(View view) {
        context = view.getContext();
        focusLayout = (FocusManagerLayout)view;
        loadingBar = (FocusRelativeLayout)focusLayout.findViewById(R.id.tag_subscribe_loading_bar);
        gridView = (FocusGridView)focusLayout.findViewById(R.id.tag_subscribe_grid_view);
        initViews();
    }

    @Override
    public <T> void setData(T data) {
        if(data != null) {
            loadingBar.setVisibility(View.INVISIBLE);
            if(gridAdapter == null) {
                // The adapter is created only once, with totalCount items and a page size of 50;
                // ScrollPageLoader uses the same 50 to split items into pages.
                gridAdapter = new TagGridViewAdapter(totalCount, 50, tagName,quarterFlag);
                gridView.setAdapter(gridAdapter);

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // Grid positions count the header view, so it is subtracted to index
                            // the adapter; the tracker gets the one-based index (adapter index 0
                            // is reported as 1).
                            int index = position - gridView.getHeaderViewsCount();
                            VodTrackReporter.updatePlayerContent(index+1, (GlobalModel.RouterDetailInfo) gridAdapter.getItem(index));
                            routeToContent((GlobalModel.RouterDetailInfo) gridAdapter.getItem(index));
                        }catch (Exception e){
                        }
                    }
                });
                gridView.setOnScrollListener(new ImageLoaderScrollListener(true, true, new ScrollPageLoader()));
                headerView.setSubscribeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button text, icon, flag and count change at once, without waiting
                        // for the storage or network result of the subscribe or delete call.
                        if(subscribed) {
                            deleteTagCollect(tagName, tagSid);
                            subscribeText.setText(ResManager.getInstance().getString(R.string.tag_subscribe_subscribe_btn_confirm_content));
                            subscribeButton.setBtnIcons(ResManager.getInstance().getDrawable(R.drawable.star_fav_normal), ResManager.getInstance().getDrawable(R.drawable.star_fav_focused));
                            subscribed = false;
                            subscribeTotal--;
                            headerView.setSubscribeTotal(subscribeTotal);
                        } else {
                            uploadTagSubscribe(tagName, tagSid);
                            subscribeText.setText(ResManager.getInstance().getString(R.string.tag_subscribe_subscribe_btn_cancel_content));
                            subscribeButton.setBtnIcons(ResManager.getInstance().getDrawable(R.drawable.star_faved_normal), ResManager.getInstance().getDrawable(R.drawable.star_faved_focused));
                            subscribed = true;
                            subscribeTotal++;
                            headerView.setSubscribeTotal(subscribeTotal);
                        }
                    }
                });

                // The saved selection is applied from a posted runnable instead of directly, so it
                // runs on a later turn of the message loop, after the adapter has been attached.
                if (restoring) {
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gridView.setSelectionFromTop(itemIndex, itemTop);
                        }
                    }, 1);
                    restoring = false;
                }else if(gridAdapter.getCount() > 0){
                    gridView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            View view = gridView.getChildAt(1);
                            if(view != null) {
                                focusLayout.setFocusedView(view.findViewById(R.id.focus_long_video_view), -1);
                            }
                        }
                    },1);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void onRevertBundle(T data) {
        super.onRevertBundle(data);
        // The instanceof test also rejects null. Name, sid and flag use literal keys that match
        // onSaveBundle, and missing int keys come back as 0.
        if(data != null && data instanceof Bundle) {
            restoring = true;
            Bundle bundle = (Bundle) data;

            subscribeTotal = bundle.getInt(TagSubscribeViewManager.KEY_HEAD_CONTENT);
            itemIndex = bundle.getInt(TagSubscribeViewManager.KEY_ITEM_INDEX);
            itemTop = bundle.getInt(TagSubscribeViewManager.KEY_ITEM_TOP);
            tagName = bundle.getString("tag_bundle_tag_name_key");
            tagSid = bundle.getString("tag_bundle_tag_sid_key");
            pageIndex = bundle.getInt(TagSubscribeViewManager.KEY_PAGE_INDEX);
            quarterFlag = bundle.getString("tag_bundle_quarte_flag_key");
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes a right press only on the last item (position equal to totalCount) when that
        // position is not a multiple of 6. With 14 items, 14 % 6 = 2, so the press is swallowed;
        // with 12 items, 12 % 6 = 0, so it passes on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN && selectedPosition == totalCount) {
            if (selectedPosition % 6 != 0) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void onSaveBundle(T data) {
        super.onSaveBundle(data);
        if(data != null && data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            bundle.putInt(TagSubscribeViewManager.KEY_HEAD_CONTENT, subscribeTotal);
            // The saved index is a grid position that includes the header, and setData later
            // passes it back unchanged to setSelectionFromTop.
            bundle.putInt(TagSubscribeViewManager.KEY_ITEM_INDEX, gridView.getSelectedItemPosition());
            bundle.putString("tag_bundle_tag_name_key", tagName);
            bundle.putString("tag_bundle_tag_sid_key", tagSid);
            bundle.putInt(TagSubscribeViewManager.KEY_PAGE_INDEX, pageIndex);
            // The top offset is saved only when a selected view exists.
            View selectedView = gridView.getSelectedView();
            if (selectedView != null) {
                bundle.putInt(TagSubscribeViewManager.KEY_ITEM_TOP, selectedView.getTop());
            }
            bundle.putString("tag_bundle_quarte_flag_key", quarterFlag);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sizes are given in design units and scaled with DimensionUtil.designToScreen: 246-wide
     * columns and 36 spacing in both directions.
     */
    private void initViews() {
        gridView.setNumColumns(GRID_VIEW_NUM_COLUMNS);
        gridView.setColumnWidth(DimensionUtil.designToScreen(246));
        gridView.setStretchMode(0);
        gridView.setHasChildOverlappingRendering(true);
        int vSpacing = DimensionUtil.designToScreen(36);
        int hSpacing = DimensionUtil.designToScreen(36);
        gridView.setHorizontalSpacing(hSpacing);
        gridView.setVerticalSpacing(vSpacing);
        gridView.setPreviewBottomLength(DimensionUtil.designToScreen(60));
        gridView.setPreviewTopLength(DimensionUtil.designToScreen(180));
        gridView.setClipToPadding(false);
        gridView.setHeaderViewVerticalSpacing(0);

        // The header is added here, before setData attaches the adapter, which is why grid
        // positions and child indices count it.
        headerView = new TagSubscribeHeaderView(gridView.getContext());
        gridView.addHeaderView(headerView);
        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The button and its label live inside the header. Both the click toggle and
        // updateSubscribeButton change them, so the two must stay in step.
        subscribeButton = (TagSubscribeButton) headerView.findViewById(R.id.tag_subscribe_header_tag_subscribe_btn);
        subscribeText = (FocusTextView) subscribeButton.findViewById(R.id.tag_subscribe_btn_txt);
    }

    /**
     * A null item is ignored. Otherwise the router gets a fixed link type of 1 plus the item's
     * link value, content type and sid.
     */
    private void routeToContent(GlobalModel.RouterDetailInfo f) {
        if (f != null) {
            AppRouterUtil.routerTo(context,new BasicRouterInfo.Builder()
                            .setLinkType(1)
                            .setLinkValue(f.linkValue)
                            .setContentType(f.contentType)
                            .setSid(f.sid)
                            .build()

            );
        }
    }

    /**
     * totalCount changes only when live is non-null, but the header receives live either way. The
     * subscription query uses tagName, so setTagInfo must run first; its answer arrives in
     * feedbackListener.
     */
    public void setHeaderData(final GlobalModel.LiveInfo live) {
        if(live != null){
            totalCount = live.x;
        }
        headerView.setData(live);
        //每次打开设置重新判断收藏
        StorageHelper.getInstance().queryMyReserveTag(tagName, feedbackListener);
    }

    public void setHeaderSubscribeTotalContent(int total){
        subscribeTotal = total;
        headerView.setSubscribeTotal(total);
    }

    public void setTagInfo(String name, String sid,String quarterFlag){
        tagName = name;
        tagSid = sid;
        this.quarterFlag = quarterFlag;
    }

    /**
     * Uses gridAdapter, which only setData creates, so this must not run before setData has
     * received data.
     */
    public void updateAdapterData() {
        loadingBar.setVisibility(View.INVISIBLE);
        gridAdapter.setCount(totalCount);
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Loads pages lazily. onScroll records the visible range, and when scrolling stops each needed
     * 50-item page is looked up in the memory cache. A page that is absent or empty is requested
     * through the event listener.
     */
    public class ScrollPageLoader implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalItemCount) {
            firstVisibleItem = firstVisible;
            visibleItemCount = visibleCount;
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // 0: scrolling has stopped
            if (scrollState == 0) {
                // firstVisibleItem is a grid position that includes the header row. A value
                // outside 0 to totalCount-1 makes no request.
                if (firstVisibleItem >= 0 && firstVisibleItem < totalCount) {
                    // Worked case: first visible 42 with 18 visible gives start page 42/50+1 = 1
                    // and a tag of (42+18) % 50 = 10. Since 10 lies between 1 and 18-6 = 12, page
                    // 2 is checked too.
                    int startPageIndex = firstVisibleItem / 50 + 1;
                    int firstPageTag = (firstVisibleItem + visibleItemCount) % 50;

                    List<GlobalModel.RouterDetailInfo> value = null;
                    if (!TextUtils.isEmpty(tagName)) {
                        value = loadCachedProgramList(tagName, startPageIndex);
                    }
                    // A non-empty cached page needs no request, so this branch is empty on
                    // purpose.
                    if(value != null && value.size() > 0) {

                    } else {
                        eventListener.handleViewManager(EVENT_ID_SYNC_ACCOUNT, EVENT_ID_PAGE_DEMAND, startPageIndex);
                    }
                    // The second page is checked only when the visible range reaches past the
                    // start page's end by at least one item, and by no more than the visible count
                    // less one row.
                    if (firstPageTag >= 1 && firstPageTag <= visibleItemCount - GRID_VIEW_NUM_COLUMNS) {
                        int secondPageIndex = startPageIndex + 1;
                        // If tagName is empty, value is still null from the first lookup, so the
                        // second page is requested as well.
                        if (!TextUtils.isEmpty(tagName)) {
                            value = loadCachedProgramList(tagName, secondPageIndex);
                        }
                        if (value != null && value.size() > 0 ) {

                        } else {
                            eventListener.handleViewManager(EVENT_ID_SYNC_ACCOUNT, EVENT_ID_PAGE_DEMAND, secondPageIndex);
                        }
                    }
                }
            }
        }
    }

    /**
     * The local record is keyed by the tag name, not the sid, which matches the compare in
     * feedbackListener. It is marked unsubscribed in storage, then the name is synced remotely and
     * only the result is logged.
     */
    private void deleteTagCollect(String name, String sid) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("tag", name);
        map.put("tagId", sid);
        DBDefine.TitleFlagRecord tagRecord = new DBDefine.TitleFlagRecord();
        tagRecord.sid = name;
        StorageHelper.getInstance().setMyReserveTag(tagRecord, false);
        List<DBDefine.TitleFlagRecord> myTagReserves = new ArrayList<DBDefine.TitleFlagRecord>();
        myTagReserves.add(tagRecord);
        UserDataRequests.syncString(name, new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int errorType, String errorMsg, boolean success, T data) {
                ServiceManager.getLogService().publish("TagSubscribeViewManager --> ", "requestDeleteTagCollect: " + success);
            }
        });
    }

    /**
     * Mirrors deleteTagCollect: the record keyed by tag name is marked subscribed locally, then
     * sent as a one-record reservation list. The callback only logs success.
     */
    private void uploadTagSubscribe(String name, String sid) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("tag", name);
        map.put("tagId", sid);
        DBDefine.TitleFlagRecord tagRecord = new DBDefine.TitleFlagRecord();
        tagRecord.sid = name;
        StorageHelper.getInstance().setMyReserveTag(tagRecord, true);
        ArrayList<DBDefine.TitleFlagRecord> myTagReserves = new ArrayList<DBDefine.TitleFlagRecord>();
        myTagReserves.add(tagRecord);
        UserDataRequests.syncReservationList(myTagReserves, new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int errorType, String errorMsg, boolean success, T data) {
                ServiceManager.getLogService().publish("TagSubscribeViewManager --> ", "uploadBatchProgramTag: " + success);
            }
        });
    }

    /**
     * Answer to the query from setHeaderData. On success with data, subscribed becomes whether the
     * stored record's sid equals tagName; on failure or null data the flag stays as it was. The
     * header UI is refreshed in every case.
     */
    public EventParams.IFeedback feedbackListener = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int errorType, String errorMsg, boolean success, T data) {
            //已收藏标签
            if(success && data != null) {
                DBDefine.TitleFlagRecord tag = (DBDefine.TitleFlagRecord)data;
                if(tag.sid.equals(tagName)) {
                    subscribed = true;
                } else {
                    subscribed = false;
                }
            }
            //请求完成
            if(quarterFlag.equalsIgnoreCase("tag")) {
                updateSubscribeButton();
            } else {
                headerView.setQuarterStatus();
            }
        }
    };

    /**
     * Uses the same text and icon pairs as the click toggle, so a queried state and a clicked
     * state look the same.
     */
    private void updateSubscribeButton() {
        if (subscribed) {
            subscribeText.setText(ResManager.getInstance().getString(R.string.tag_subscribe_subscribe_btn_cancel_content));
            subscribeButton.setBtnIcons(ResManager.getInstance().getDrawable(R.drawable.star_faved_normal), ResManager.getInstance().getDrawable(R.drawable.star_faved_focused));
        } else {
            subscribeText.setText(ResManager.getInstance().getString(R.string.tag_subscribe_subscribe_btn_confirm_content));
            subscribeButton.setBtnIcons(ResManager.getInstance().getDrawable(R.drawable.star_fav_normal), ResManager.getInstance().getDrawable(R.drawable.star_fav_focused));
        }
    }

    /**
     * The memory store under "KEY_TAGPROG_LIST" maps tag name to page number to item list. The
     * method returns null when the store, the tag entry or the page is missing, or when the tag's
     * page map is empty.
     */
    @SuppressWarnings("unchecked")
    private ArrayList<GlobalModel.RouterDetailInfo> loadCachedProgramList(String tag, int pageIndex) {
        Map<String, Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>>> map = (Map<String, Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>>>) AppBootstrap.getStorageManager().getMemoryData("KEY_TAGPROG_LIST");
        ArrayList<GlobalModel.RouterDetailInfo> value = null;
        if(map != null && map.containsKey(tag)){
            Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>> subMap = map.get(tag);
            if (subMap != null && subMap.size() > 0) {
                value = subMap.get(pageIndex);
            }
        }
        return value;
    }

}
