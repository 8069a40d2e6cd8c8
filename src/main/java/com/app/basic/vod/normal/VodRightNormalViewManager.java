/*
 * Shows the entries of one theme item in a focusable grid inside a frame container, and drives
 * paging, deletion, routing and focus for it. handleMessage is the entry point: message 256 builds
 * the grid through setData the first time and rebuilds the adapter when the site code changes,
 * while other messages refresh, reattach, delete one or all entries, or reset. setData wires item
 * clicks to routing and idle scroll states to page requests sent through notifyLoadPage, and
 * applyLayoutForStyle picks the column layout from the template type. playIndex and contentScroll
 * are saved to the bundle and consumed once by restoreScroll after onRevertBundle. restFocus and
 * focusTopItem work as a pair: restFocus scrolls up and sets pendingFocusRestore, and the scroll
 * listener calls focusTopItem once scrolling goes idle.
 */
package com.app.basic.vod.normal;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.app.basic.vod.IRestFocus;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.ad.define.AdDefine;
import com.lib.ad.util.AdOperationUtil;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.baseView.widget.FocusExtGridView;
import com.lib.data.model.GlobalModel.LiveInfo;
import com.lib.data.model.GlobalModel.RouterDetailInfo;
import com.lib.data.model.GlobalModel.ThemeInfo.ThemeItem;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import account.http.UserDataRequests;
import app.playback2.PlayReport.PlayReportBuilder;
import app.playback2.PlayReport.PlayReportParams;
import app.core.AppBootstrap;
import app.common2.ImageLoaderUtil;
import app.common2.PreferenceStore;
import com.hm.playsdk.info.PlayInfoCenter;
import playback.stats.PlayBiReporter;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import ui.layout.util.FocusUtils;
import app.history.cache.StorageHelper;
import app.track.VodTrackReporter;
import app.vod.common.TemplateHelper;
import app.home.parser.ListCacheUtil;
import app.home.parser.ProgramLoader;
import app.live.playlist.LiveProgramPlaylist;

import java.util.Map;

public class VodRightNormalViewManager extends BasicTokenViewManager implements IRestFocus {

    public FocusFrameLayout focusLayout;
    public FocusExtGridView gridView;
    public VodAdapter adapter;
    /**
     * Set by onRevertBundle and cleared by onSaveBundle and restoreScroll, so a saved position is
     * applied at most once per restore.
     */
    public boolean isRestoring = false;
    /**
     * Pixel Y of the clicked or selected cell, later passed as the top offset to
     * setSelectionFromTop; 0 means restoreScroll does not reposition the grid.
     */
    public int contentScroll = 0;
    /**
     * Adapter position to restore; -1 means there is nothing to restore, and restoreScroll resets
     * it to -1 after use.
     */
    public int playIndex = -1;

    // 数据相关
    public static final int PAGE_SIZE = 50;
    /**
     * Bundle key under which playIndex is written by onSaveBundle and read back by onRevertBundle
     * when no in-memory value exists.
     */
    public static final String EMPTY_KEY = "";
    public static final String KEY_CONTENT_SCROLL = "KEY_CONTENT_SCROLL";
    /**
     * Current theme item; siteCode + contentType forms the tag used for the list cache and the
     * page maps.
     */
    public ThemeItem siteItem;

    /**
     * Passed to the listener by notifyLoadPage together with the 1-based page number as the bean.
     */
    public static final int EVENT_NORMAL_PAGE_LOAD = 517;
    /**
     * Read from the restored bundle; when true, restoreScroll repositions the grid but does not
     * move focus into it.
     */
    public boolean siteFocused;

    /**
     * Values compared against TemplateHelper.getTemplateType in applyLayoutForStyle;
     * STYLE_TIME_LINE has no case there, so that type gets no layout call.
     */
    public static final int STYLE_LONG_VIDEO = 1;          // 长视频
    public static final int STYLE_SHORT_VIDEO = 2;         // 短视频
    public static final int STYLE_SUBJECT = 3;             // 专题
    public static final int STYLE_STAR = 4;                // 明星
    public static final int STYLE_MERCHANDISE = 5;
    public static final int STYLE_TIME_LINE = 6;
    public static final int STYLE_SHORT_SINGLE_VIDEO = 7;
    public static final int STYLE_SHORT_LIVE_VIDEO = 8;
    public static final int STYLE_LARGE_LONG_VIDEO = 9;
    public static final int STYLE_SPECIAL_LONG_VIDEO = 16;
    /**
     * firstVisible, visibleCount and totalCount are copied from onScroll and passed to
     * ImageLoaderUtil on every key event.
     */
    public int firstVisible;
    public int visibleCount;
    public int totalCount;
    /**
     * Set by restFocus after it starts an upward scroll; the idle branch of the scroll listener
     * clears it and focuses the top item.
     */
    public boolean pendingFocusRestore;

    @Override
    public void bindView(View contentView) {
        super.bindView(contentView);
        // The content view must be a FocusFrameLayout, or this cast throws.
        focusLayout = (FocusFrameLayout) contentView;
        // The container's focus drawable wraps a transparent color, so focusing the container
        // itself draws no visible highlight.
        focusLayout.setFocusParams(new FocusParams(1f, 1f, 1f, 1f, new FocusDrawable(new ColorDrawable(Color.TRANSPARENT))));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Hands the last known scroll window to the image loader helper before normal dispatch;
        // the return value is always the super result.
        ImageLoaderUtil.onScrollKeyUp(event, firstVisible, visibleCount, totalCount);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public <T> void handleMessage(int msgType, T bean) {
        super.handleMessage(msgType, bean);

        switch (msgType) {
            // First arrival, with no adapter yet: store the item, empty the container and let
            // setData build the grid, adapter and listeners.
            case 256:
                if (adapter == null) {
                    siteItem = (ThemeItem) bean;
                    focusLayout.removeAllViews();
                    setData(null);
                    if (adapter.getCount() == 0) {
                        // Empty content is reported to the listener as 258 with 1280 and no bean;
                        // the same call is made by messages 1024 and 1040.
                        eventListener.handleViewManager(258, 1280, null);
                    }
                } else {
                    ThemeItem old = siteItem;
                    ThemeItem cur = (ThemeItem) bean;
                    // The adapter is rebuilt only when the site code differs; the same site code
                    // just refreshes the existing adapter.
                    if (old == null || !cur.siteCode.equals(old.siteCode)) {
                        siteItem = cur;
                        adapter = new VodAdapter(focusLayout.getContext(), siteItem, playIndex, pageToken);
                        if (adapter.getCount() == 0) {
                            eventListener.handleViewManager(258, 1280, null);
                        } else {
                            // The layout is applied to the existing grid before the new adapter is
                            // set, and the selection returns to position 0.
                            applyLayoutForStyle();
                            gridView.setAdapter(adapter);
                            gridView.setSelection(0);
                            gridView.setStretchMode(0);
                            gridView.setDisableParentFocusSearchUpAndDown(TemplateHelper.applyClipPadding(focusLayout, true), true);
                            // The grid is re-added only if the container is empty, for example
                            // after message 263 removed all views.
                            if (focusLayout.getChildCount() == 0) {
                                // The width is a fixed 1564 pixels, not scaled through
                                // designToScreen like the layout spacings.
                                focusLayout.addView(gridView, new FrameLayout.LayoutParams(1564, FrameLayout.LayoutParams.MATCH_PARENT));
                            }
                        }
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case 3840:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            // Reattach: rebinds the current item to the adapter and adds the grid back if it has
            // been detached from any parent.
            case 264:
                if (gridView != null) {
                    adapter.setSiteItemInfo(siteItem);
                    gridView.setDisableParentFocusSearchUpAndDown(TemplateHelper.applyClipPadding(focusLayout, true), true);
                    if (gridView.getParent() == null) {
                        focusLayout.addView(gridView, new FrameLayout.LayoutParams(1564, FrameLayout.LayoutParams.MATCH_PARENT));
                    }
                }
                break;
            // Deletes the selected entry from the cached list under the siteCode + contentType
            // tag, then rebinds and refreshes the adapter; an already empty list is ignored.
            case 1024:
                if (adapter.getCount() == 0) {
                    break;
                }
                int index = gridView.getSelectedItemPosition();
                ListCacheUtil.removeItem(siteItem.siteCode + siteItem.contentType, index, pageToken);
                adapter.setSiteItemInfo(siteItem);
                adapter.notifyDataSetChanged();
                if (adapter.getCount() == 0) {
                    eventListener.handleViewManager(258, 1280, null);
                } else {
                    // Posted so that it runs after the refreshed grid has laid out its children,
                    // moving focus to the view now at the selected position.
                    gridView.post(new Runnable() {
                        @Override
                        public void run() {
                            View nextFoucsView = gridView.getFocusView(gridView.getSelectedView());
                            gridView.peekFocusManagerLayout().setFocusedView(nextFoucsView, View.FOCUS_DOWN);
                        }
                    });
                }
                break;
            // Clears the whole list: removes the cached list, unbinds the adapter, clears the
            // local short video store, sends a delete-all request, and then always reports the
            // list as empty.
            case 1040:
                if (adapter.getCount() == 0) {
                    break;
                }
                ListCacheUtil.removeList(siteItem.siteCode + siteItem.contentType, pageToken);
                adapter.setSiteItemInfo(null);
                adapter.notifyDataSetChanged();
                StorageHelper.getInstance().clearShortVideoCollect();
                UserDataRequests.deleteAllShortVideo(null);
                eventListener.handleViewManager(258, 1280, null);
                break;
            // Reset: forgets the in-memory play index and the item and removes the grid; a later
            // 256 then sees old == null, rebuilds the adapter and re-adds the grid because the
            // container is empty.
            case 263:
                AppBootstrap.getStorageManager().deleteMemoryData("key_play_index");
                siteItem = null;
                if (adapter != null) {
                    adapter.setSiteItemInfo(null);
                    focusLayout.removeAllViews();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the memory key means a later onRevertBundle falls back to the value in the
        // bundle.
        AppBootstrap.getStorageManager().deleteMemoryData("key_play_index");
    }

    @Override
    public <T> void onRevertBundle(T bundle) {
        super.onRevertBundle(bundle);
        isRestoring = true;
        Bundle scrollBundle = (Bundle) bundle;
        contentScroll = scrollBundle.getInt(KEY_CONTENT_SCROLL, 0);
        siteFocused = scrollBundle.getBoolean("KEY_FOCUS_SITE_FOCUSED", false);
        // An in-memory play index takes priority over the bundle value; the bundle value defaults
        // to 0 if the key is absent.
        Object value = AppBootstrap.getStorageManager().getMemoryData("key_play_index");
        if (value != null) {
            playIndex = (Integer) value;
        } else {
            playIndex = scrollBundle.getInt(EMPTY_KEY, 0);
        }
    }

    @Override
    public <T> void onSaveBundle(T bundle) {
        super.onSaveBundle(bundle);
        // A save means no restore is pending, so restoreScroll will return without acting.
        isRestoring = false;
        Bundle scrollBundle = (Bundle) bundle;
        scrollBundle.putInt(KEY_CONTENT_SCROLL, contentScroll);
        scrollBundle.putInt(EMPTY_KEY, playIndex);
    }

    @Override
    public boolean restFocus() {
        if (gridView != null && gridView.getParent() != null && gridView.getChildCount() > 0) {
            int pos = gridView.getSelectedItemPosition();
            int start = gridView.getFirstVisiblePosition();
            View topView = gridView.getChildAt(0);
            // The grid is already at its first row and the top child sits below the edge, inside
            // the padding; the code reselects item 0 at the 150 design-unit offset and focuses
            // that child directly.
            if (start == 0 && topView != null && topView.getTop() > 0) {
                if (!gridView.hasFocus() || pos > 0) {
                    int offset = DimensionUtil.designToScreen(150);
                    gridView.setSelectionFromTop(0, offset);
                    FocusManagerLayout focusManagerLayout = FocusUtils.findFocusManagerLayout(gridView);
                    focusManagerLayout.setFocusedView(topView, View.FOCUS_RIGHT);
                    return true;
                }
            }
            // Away from the top, focus is parked on the container, made focusable for the purpose,
            // while the grid scrolls up; animation is skipped when the grid already holds focus.
            if (pos != 0) {
                focusLayout.setFocusable(true);
                if (!gridView.hasFocus()) {
                    FocusManagerLayout focusManagerLayout = FocusUtils.findFocusManagerLayout(gridView);
                    focusManagerLayout.setFocusedView(focusLayout, View.FOCUS_RIGHT);
                } else {
                    FocusManagerLayout tempFocusLayout = FocusUtils.findFocusManagerLayout(gridView);
                    tempFocusLayout.setFocusedViewWithoutAnimation(focusLayout, View.FOCUS_RIGHT);
                }
                // Estimates how many screens lie above, plus one extra screen. For example, start
                // 12, 18 children and a height of 900 give rate 12/18 + 1 ≈ 1.67, so the grid
                // scrolls up 1500 px over 200 ms.
                float rate = (start) / (float) (gridView.getChildCount());
                rate += 1;
                int scrollY = -(int) (rate * gridView.getHeight());
                gridView.smoothScrollBy(scrollY, 200);
                // The scroll listener checks this flag when the scroll goes idle and then calls
                // focusTopItem.
                pendingFocusRestore = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Completes restFocus: focuses the first visible child, with or without animation, pins item 0
     * at the 150 design-unit offset, and makes the container unfocusable again; it always returns
     * false.
     */
    private boolean focusTopItem(boolean smooth) {
        int offset = DimensionUtil.designToScreen(150);
        View cv = gridView.getChildAt(0);
        FocusManagerLayout focusManagerLayout = FocusUtils.findFocusManagerLayout(gridView);
        if (gridView != null && gridView.getParent() != null && focusManagerLayout != null) {
            if (cv != null) {
                if (smooth) {
                    focusManagerLayout.setFocusedView(cv, View.FOCUS_RIGHT);
                } else {
                    focusManagerLayout.setFocusedViewWithoutAnimation(cv, View.FOCUS_RIGHT);
                }
            }
            gridView.setSelectionFromTop(0, offset);
            focusLayout.setFocusable(false);
        }
        return false;
    }

    /**
     * 自适应样式
     */
    private void applyLayoutForStyle() {
        switch (TemplateHelper.getTemplateType(siteItem)) {
            case STYLE_LONG_VIDEO:  //长视频
                applyLongVideoLayout();
                break;
            case STYLE_SHORT_VIDEO: //短视频
            case STYLE_SHORT_SINGLE_VIDEO:
                applyShortVideoLayout();
                break;
            case STYLE_SUBJECT:     //主题
                applySubjectLayout();
                break;
            case STYLE_STAR:        //明星
                applyStarLayout();
                break;
            case STYLE_MERCHANDISE: //超市
                applyMerchandiseLayout();
                break;
            case STYLE_SHORT_LIVE_VIDEO:
                applyShortLiveLayout();
                break;
            case STYLE_LARGE_LONG_VIDEO:
            case STYLE_SPECIAL_LONG_VIDEO:
                applyLargeLongLayout();
                break;
        }
    }

    @Override
    public <T> void setData(T data) {
        gridView = new FocusExtGridView(focusLayout.getContext());
        gridView.setIgnoreEdge(true);
        gridView.setClipChildren(false);
        gridView.setClipToPadding(false);
        gridView.setDisableParentFocusSearchUpAndDown(TemplateHelper.applyClipPadding(focusLayout, true), true);
        gridView.setStretchMode(0);
        adapter = new VodAdapter(focusLayout.getContext(), siteItem, playIndex, pageToken);
        gridView.setAdapter(adapter);
        gridView.setTag(R.id.find_focus_view, 1);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks on positions with no item are ignored.
                RouterDetailInfo info = (RouterDetailInfo) adapter.getItem(position);
                if(info == null){
                    return;
                }
                AdOperationUtil.checkIfNeedNofityAdEvent(info, AdDefine.AdInteractEvent.CLICKED, siteItem, position);
                //保存播放序号和滚动
                playIndex = position;
                contentScroll = (int) view.getY();

                VodTrackReporter.reportStationContentClick(siteItem.siteCode, position, info);
                // For item types other than 31 and 33, the entry is routed as it is; linkType 95
                // first registers a playlist for the item and attaches play report data carrying
                // the content type, position and list title.
                if (siteItem.itemType != 31 && siteItem.itemType != 33) {
                    if (95 == info.linkType) {
                        LiveProgramPlaylist playlist = new LiveProgramPlaylist(gridView.getContext(), siteItem, pageId);
                        PlayInfoCenter.registPlayListHelper(playlist, true);
                        PlayReportBuilder builder = info.convertPlayData();
                        builder.setListContentType(siteItem.contentType)
                                .setPlayIndex(position)
                                .setListTitle(siteItem.listTitle);
                        info.playData = builder.build();
                        info.playDataInfo = ((PlayReportParams) null).toQueryString(info.playData);
                    }
                    AppRouterUtil.routerTo(gridView.getContext(), info);
                    return;
                }

                // For item types 31 and 33, the linkType decides the route: 1 routes with only
                // link type and sid, 27 is a reservation, any other nonzero value routes the item
                // itself, and 0 is routed as a 27 live link without the time check.
                if (info.linkType == 1) {
                    AppRouterUtil.routerTo(gridView.getContext(),
                            new BasicRouterInfo.Builder().setLinkType(info.linkType).setSid(info.sid).build());
                } else if(info.linkType == 27){ // 直播预约
                    // A start time not yet reached, meaning a difference of 0 or more
                    // milliseconds, toggles the reservation; otherwise the live channel is opened
                    // directly.
                    if (info.startTime - ServiceManager.getTimeService().getMillis() >= 0){
                        // 切换预约状态并发起预约请求
                        boolean isFollowed = info.isFollowed;
                        info.isFollowed = !isFollowed;
                        ProgramLoader.loadLiveReservation(TemplateHelper.convertToDetail(info), !isFollowed, info.sid);
                        // UI立即更新
                        View p = (View) gridView.peekFocusManagerLayout().getFocusedView().getParent();
                        // The parent of the focused view is passed back to getView so the clicked
                        // cell is rebound at once with the flipped isFollowed state.
                        adapter.getView(position, p, null);
                    }else{
                        PlayBiReporter.channelType = VodTrackReporter.channelType;
                        // Static reporting fields are set before routing so that playback reports
                        // carry the channel type and source page.
                        PlayBiReporter.pageIdentify = siteItem.tag; //用于记录直播播放时候的页面来源
                        BasicRouterInfo bi = new BasicRouterInfo.Builder().setLinkType(info.linkType).setSid(info.sid).build();
                        bi.liveType = info.name;
                        bi.liveType2 = info.desc;
                        bi.title = info.title;
                        AppRouterUtil.routerTo(gridView.getContext(), bi);
                    }

                }else if(info.linkType != 0){
                    AppRouterUtil.routerTo(gridView.getContext(), info);
                }else{
                    BasicRouterInfo bi = new BasicRouterInfo.Builder().setLinkType(27).setSid(info.sid).build();
                    bi.liveType = info.name;
                    bi.liveType2 = info.desc;
                    AppRouterUtil.routerTo(gridView.getContext(), bi);
                }
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Scroll state 0 is idle: image loading resumes, and the cells around the viewport
                // are checked for pages still to load; any other state pauses image loading.
                if (scrollState == 0) {
                    ImageLoader.getInstance().resume();
                    try {
                        View selectView = gridView.getSelectedView();
                        if (selectView != null) {
                            contentScroll = (int) selectView.getY();
                        }

                        // Lists with this subtitle skip the paging check entirely.
                        if (siteItem.subtitle.equals("program_recommenddescription")) {
                            return;
                        }
                        String tag = siteItem.siteCode + siteItem.contentType;
                        String KEY_LIST_INFO = "KEY_LIST_INFO";
                        String KEY_LIST_PROG = "KEY_LIST_PROG";
                        Map<String, LiveInfo> ldata = PreferenceStore.getExtra(pageToken, KEY_LIST_INFO, Map.class);
                        if (ldata == null || ldata.get(tag) == null) {
                            return;
                        }
                        // The width of the cached LiveInfo entry is used as the page size; a value
                        // of 0 makes the division below throw, and the catch only logs it.
                        int size = ldata.get(tag).width;

                        int lastcount = adapter.getCount();
                        int last;
                        // Page count rounded up, for example 120 items with a size of 50 give last
                        // = 3.
                        if (lastcount % size == 0) {
                            last = lastcount / size;
                        } else {
                            last = lastcount / size + 1;
                        }

                        // Page numbers are 1-based; with a first visible position of 45, 18
                        // children and no headers, firstIndex = 45/50 + 1 = 1 and lastIndex =
                        // 63/50 + 1 = 2.
                        int firstIndex = (gridView.getFirstVisiblePosition()) / size + 1;

                        int lastIndex = (gridView.getFirstVisiblePosition() + gridView.getChildCount() - gridView.getHeaderViewsCount()) / size + 1;

                        if (firstIndex > last) return;

                        // This map records, for each tag, which page numbers are already loaded; a
                        // missing entry for a page triggers a load request for it.
                        Map<String, Map<Integer, ?>> data = PreferenceStore.getExtra(pageToken, KEY_LIST_PROG, Map.class);
                        if (data == null) {
                            return;
                        }
                        Map<Integer, ?> item = data.get(tag);
                        if (item == null) {
                            return;
                        }
                        // When one page covers the viewport only that page is requested, otherwise
                        // the first and the last visible pages are requested if they are missing.
                        // When more than one page lies between them, the page after the last is
                        // also requested without checking whether it is loaded.
                        if (firstIndex == lastIndex && item.get(firstIndex) == null) {
                            notifyLoadPage(firstIndex);
                        } else {
                            if (item.get(firstIndex) == null) {
                                notifyLoadPage(firstIndex);
                            }
                            if (item.get(lastIndex) == null && lastIndex <= last) {
                                notifyLoadPage(lastIndex);
                            }
                            if (lastIndex - firstIndex > 1 && lastIndex + 1 <= last) {
                                notifyLoadPage(lastIndex + 1);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure in the paging check, such as a missing subtitle or a bad
                        // cast, is only logged, so scrolling carries on.
                        ServiceManager.getLogService().publish("vod", "VodRightNormal: " + e.getMessage());
                    }
                    if (pendingFocusRestore) {
                        pendingFocusRestore = false;
                        // Posted so that focusTopItem runs after the layout that follows the
                        // finished scroll.
                        gridView.post(new Runnable() {
                            @Override
                            public void run() {
                                focusTopItem(true);
                            }
                        });
                    }
                } else {
                    ImageLoader.getInstance().pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Stored for dispatchKeyEvent, which forwards the window to the image loader
                // helper.
                VodRightNormalViewManager.this.firstVisible = firstVisibleItem;
                VodRightNormalViewManager.this.visibleCount = visibleItemCount;
                VodRightNormalViewManager.this.totalCount = totalItemCount;
            }
        });
        // Layout and scroll position are set before the grid is added to the container.
        applyLayoutForStyle();
        restoreScroll();
        focusLayout.addView(gridView, new FrameLayout.LayoutParams(1564, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Applies a restored position once: it returns early unless a restore is pending and playIndex
     * is set, and the Y offset is used only when it is nonzero.
     */
    private void restoreScroll() {
        if (!isRestoring) {
            return;
        }
        isRestoring = false;
        if (playIndex == -1) {
            return;
        }
        if (contentScroll != 0) {
            gridView.setSelectionFromTop(playIndex, contentScroll);
        }
        // Focus moves after a 200 ms delay so the selected cell exists; it is skipped when the
        // site list held focus at save time.
        gridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                View v = gridView.getSelectedView();
                View f = gridView.getFocusView(v);
                if (gridView.peekFocusManagerLayout() != null && !siteFocused) {
                    gridView.peekFocusManagerLayout().setFocusedView(f, View.FOCUS_DOWN);
                }
            }
        }, 200);
        // Cleared here, although the adapter created earlier in setData already received the old
        // value.
        playIndex = -1;
    }

    /**
     * 样式-长视频
     */
    private void applyLongVideoLayout() {
        // Six columns of 230 design units with 36 between them span 6×230 + 5×36 = 1560 units per
        // row.
        gridView.setNumColumns(6);
        gridView.setColumnWidth(DimensionUtil.designToScreen(230));
        gridView.setHasChildOverlappingRendering(true);
        gridView.setVerticalSpacing(DimensionUtil.designToScreen(32));
        gridView.setHorizontalSpacing(DimensionUtil.designToScreen(36));
        gridView.setPreviewBottomLength(DimensionUtil.designToScreen(60));
        // The 150 design-unit top padding matches the offset used by restFocus and focusTopItem,
        // so item 0 lands just below the padding.
        gridView.setPadding(0, DimensionUtil.designToScreen(150), 0, 0);
    }

    /**
     * 样式-短视频
     */
    private void applyShortVideoLayout() {
        // Four columns of 361 with 36 spacing span 4×361 + 3×36 = 1552 design units.
        gridView.setNumColumns(4);
        gridView.setColumnWidth(DimensionUtil.designToScreen(361));
        gridView.setHasChildOverlappingRendering(true);
        gridView.setVerticalSpacing(DimensionUtil.designToScreen(32));
        gridView.setHorizontalSpacing(DimensionUtil.designToScreen(36));
        gridView.setPreviewBottomLength(DimensionUtil.designToScreen(60));
        gridView.setPadding(0, DimensionUtil.designToScreen(150), 0, 0);
    }

    /**
     * 样式-主题
     */
    private void applySubjectLayout() {
        // Three columns of 492 with 40 spacing span 3×492 + 2×40 = 1556 design units, with a
        // smaller 14-unit preview length at the bottom.
        gridView.setNumColumns(3);
        gridView.setColumnWidth(DimensionUtil.designToScreen(492));
        gridView.setHasChildOverlappingRendering(true);
        gridView.setVerticalSpacing(DimensionUtil.designToScreen(32));
        gridView.setHorizontalSpacing(DimensionUtil.designToScreen(40));
        gridView.setPreviewBottomLength(DimensionUtil.designToScreen(14));
        gridView.setPadding(0, DimensionUtil.designToScreen(150), 0, 0);
    }

    /**
     * 样式-明星
     */
    private void applyStarLayout() {
        // Same geometry as the long video layout: six columns of 230 units.
        gridView.setNumColumns(6);
        gridView.setColumnWidth(DimensionUtil.designToScreen(230));
        gridView.setHasChildOverlappingRendering(true);
        gridView.setVerticalSpacing(DimensionUtil.designToScreen(32));
        gridView.setHorizontalSpacing(DimensionUtil.designToScreen(36));
        gridView.setPreviewBottomLength(DimensionUtil.designToScreen(60));
        gridView.setPadding(0, DimensionUtil.designToScreen(150), 0, 0);
    }

    /**
     * 样式-超市
     */
    private void applyMerchandiseLayout() {
        // Four columns of 246 with 36 spacing span 4×246 + 3×36 = 1092 design units, with 36 units
        // of vertical spacing.
        gridView.setNumColumns(4);
        gridView.setColumnWidth(DimensionUtil.designToScreen(246));
        gridView.setHasChildOverlappingRendering(true);
        gridView.setVerticalSpacing(DimensionUtil.designToScreen(36));
        gridView.setHorizontalSpacing(DimensionUtil.designToScreen(36));
        gridView.setPreviewBottomLength(DimensionUtil.designToScreen(60));
        gridView.setPadding(0, DimensionUtil.designToScreen(150), 0, 0);
    }

    /**
     * 样式-直播短视频
     */
    private void applyShortLiveLayout() {
        // Same columns as the short video layout, but with the 14-unit bottom preview used by the
        // subject layout.
        gridView.setNumColumns(4);
        gridView.setColumnWidth(DimensionUtil.designToScreen(361));
        gridView.setHasChildOverlappingRendering(true);
        gridView.setVerticalSpacing(DimensionUtil.designToScreen(32));
        gridView.setHorizontalSpacing(DimensionUtil.designToScreen(36));
        gridView.setPreviewBottomLength(DimensionUtil.designToScreen(14));
        gridView.setPadding(0, DimensionUtil.designToScreen(150), 0, 0);
    }

    /**
     * 样式-直播大长条、回看大长条
     */
    private void applyLargeLongLayout() {
        // Five columns of 246 with 54 spacing span 5×246 + 4×54 = 1446 design units, and a left
        // padding of 40 shifts the row right.
        gridView.setNumColumns(5);
        gridView.setColumnWidth(DimensionUtil.designToScreen(246));
        gridView.setHasChildOverlappingRendering(true);
        gridView.setVerticalSpacing(DimensionUtil.designToScreen(36));
        gridView.setHorizontalSpacing(DimensionUtil.designToScreen(54));
        gridView.setPreviewBottomLength(DimensionUtil.designToScreen(60));
        gridView.setPadding(DimensionUtil.designToScreen(40), DimensionUtil.designToScreen(150), 0, 0);
    }

    /**
     * Does nothing without a listener; otherwise it sends the 1-based page number computed by the
     * scroll listener.
     */
    private void notifyLoadPage(int page) {
        if (eventListener != null) {
            eventListener.handleViewManager(258, EVENT_NORMAL_PAGE_LOAD, page);
        }
    }
}
