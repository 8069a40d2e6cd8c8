/*
 * Shows one user-center tab's history-style records as a focusable poster grid inside the bound
 * container, and routes a clicked poster to its content. setData must supply the right-side
 * manager and bindView the container before messages arrive. The first load message then builds
 * the grid and adapter, and later messages re-template, detach or re-attach the grid, or delete or
 * clear records. Click position, offset and the sid+vid key are saved and reverted through the
 * bundle hooks, so the next grid build can put focus back on the same record. restFocus and the
 * scroll listener work as a pair through focusAfterScroll to bring focus back to the top row.
 */
package com.app.ucenter.home.category;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.ucenter.IResetFocus;
import com.app.ucenter.home.adapter.UCenterPosterAdapter;
import com.app.ucenter.home.manager.UserCenterRightViewManager;
import com.app.ucenter.home.model.UCenterTabInfo;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.baseView.widget.FocusExtGridView;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneren.define.DBDefine;
import com.zalneren.define.DBDefine.INFO_HISTORY;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import app.play.info.model.PlayInfo2;
import app.playback2.PlayReport.PlayReportBuilder;
import app.playback2.PlayReport.PlayReportParams;
import app.playlist.data.StaticPlayList;
import account.http.UserDataRequests;
import ucenter.UCenterStat;
import ucenter.UCenterUtils;
import app.ucenter.UCenterDbHelper;
import ui.layout.util.DimensionUtil;
import ui.layout.util.FocusUtils;
import ui.layout.util.KeyEventUtil;
import j.o.y.b.page.PageBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心海报列表页面，负责海报网格的创建、焦点恢复以及删除、清空等消息的处理
 */
public class UCenterPosterViewManager extends PageBase implements IResetFocus {
    public static final String TAG = "UCenterPosterViewManager";

    /**
     * Root view cast in bindView; the grid is added to it and it briefly takes focus itself while
     * restFocus scrolls the grid.
     */
    public FocusFrameLayout posterContainer;
    public FocusExtGridView posterGridView;

    /**
     * Created only together with posterGridView (setupAdapter, getUCenterPosterAdapter), so code
     * that finds a non-null grid also expects a non-null adapter.
     */
    public UCenterPosterAdapter posterAdapter;
    /**
     * Supplied through setData; the key, scroll and delete paths call it without a null check, so
     * it must be set before they run.
     */
    public UserCenterRightViewManager rightViewManager;
    public UCenterTabInfo tabInfo;
    /**
     * Set by onRevertBundle and consumed once by restoreFocusAfterRevert on the next grid build.
     */
    public boolean needRestoreFocus = false;
    /**
     * Adapter position and vertical offset of the last clicked poster, saved in the bundle and
     * passed back to setSelectionFromTop when focus is restored.
     */
    public int scrollY = 0, focusPos = -1;
    /**
     * Concatenation of the clicked record's sid and vid, used by findLastSidIndex to find the same
     * record after the list may have changed.
     */
    public String lastSid;
    /**
     * Set by restFocus while it scrolls the grid upward; the scroll listener clears it and moves
     * focus once scrolling stops.
     */
    public boolean focusAfterScroll;
    /**
     * Adapter position marked by message 518 and removed by message 516; -1 means nothing is
     * marked.
     */
    public int deletePosition = -1;
    /**
     * Restored from the bundle; when true, restoreFocusAfterRevert skips restoring grid focus
     * once.
     */
    public boolean clickMsgBtn = false;

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        posterContainer = (FocusFrameLayout) rootView;
        // The container's own focus highlight is a transparent drawable, so nothing is drawn while
        // the container holds focus during restFocus.
        posterContainer.setFocusParams(new FocusParams(1.0f, 1.0f, 1.0f, 1.0f, new FocusDrawable(new ColorDrawable(Color.TRANSPARENT))));
    }

    /**
     * 在海报第一行按上键时，将焦点移回顶部当前选中的tab
     *
     * @param event 按键事件
     * @return 是否已处理
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = KeyEventUtil.normalizeKey(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (posterGridView != null && posterGridView.getParent() != null) {
                // A selected position below the column count means the first row, e.g. position 3
                // in a 4-column grid; only then does UP leave the grid for the tab row.
                if (posterGridView.getChildCount() > 0 &&
                        posterGridView.getSelectedItemPosition() < posterGridView.getNumColumns()) {
                    ViewGroup tabContainer = rightViewManager.getTabRecycleView();
                    int current = rightViewManager.getFocusedTabIndex();
                    if (tabContainer != null && current >= 0) {
                        // Moves focus to the tab that is currently focused in the right-side
                        // manager, instead of letting the grid search upward.
                        FocusUtils.findFocusManagerLayout(tabContainer).setFocusedView(tabContainer.getChildAt(current), View.FOCUS_UP);
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 构建并注册播放列表
     */
    private void buildPlayList(BasicRouterInfo.Builder builder, INFO_HISTORY sitcomInfo, int index) {
        // The list comes from UCenterUtils for the current tab, not from the adapter; any null
        // input leaves no play list registered.
        List<INFO_HISTORY> list = UCenterUtils.getHistoryList(tabInfo);
        if (builder == null || sitcomInfo == null || list == null) {
            return;
        }
        PlayReportBuilder playReportBuilder = new PlayReportBuilder();
        // The clicked grid position becomes the play index, so playback starts at that entry of
        // the list built below.
        playReportBuilder.setPlayIndex(index);
        builder.setPlayDataInfo(((PlayReportParams) null).toQueryString(playReportBuilder.build()));
        List<PlayInfo2> infoList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            INFO_HISTORY infoHistory = list.get(i);
            PlayInfo2 PlayInfo = new PlayInfo2();
            PlayInfo.sid = infoHistory.episodeSid;
            PlayInfo.parentSid = infoHistory.sid;
            PlayInfo.vid = infoHistory.vid;
            PlayInfo.title = infoHistory.title;
            PlayInfo.posterUrl = PlayInfo.coverUrl = infoHistory.imgHorizentalUrl;
            PlayInfo.linkType = infoHistory.linkType;
            // Every entry takes the clicked record's type as content type, not its own.
            PlayInfo.contentType = sitcomInfo.type;
            PlayInfo.markCode = infoHistory.markCode;
            infoList.add(PlayInfo);
        }
        StaticPlayList helper = StaticPlayList.create(infoList);
        // Registers the whole tab history as the play list used by the routed player.
        PlayInfoCenter.registPlayListHelper(helper, true);
    }

    /**
     * Lazily builds the grid and adapter like setupAdapter but without focus restoring;
     * posterContainer and tabInfo must already be set.
     */
    public UCenterPosterAdapter getUCenterPosterAdapter() {
        if (posterAdapter == null) {
            createPosterGrid();
            posterAdapter = new UCenterPosterAdapter(posterContainer.getContext(), tabInfo);
            posterGridView.setAdapter(posterAdapter);
        }
        return posterAdapter;
    }

    //根据tab类型计算跳转的linkType
    private int resolveLinkType(int tabType, INFO_HISTORY infoHistory) {
        int linkType = -1;

        switch (tabType) {
            case 2:
            case 3:
                linkType = 1;
                if (infoHistory != null && "carousel".equals(infoHistory.type)) {
                    linkType = 84;
                }
                if (infoHistory != null
                        && 25 == infoHistory.sourceVideoType) {
                    linkType = infoHistory.linkType;
                }
                break;
            case 4:
                linkType = 4;
                if (infoHistory != null && infoHistory.linkType > 0) {
                    linkType = infoHistory.linkType;
                }
                break;
            case 8:
                linkType = 69;
                break;
            case 5:
            case 6:
                if (infoHistory != null && infoHistory.linkType > 0) {
                    linkType = infoHistory.linkType;
                }
                break;
            default:

                break;
        }
        return linkType;

    }

    private void createPosterGrid() {
        posterGridView = new FocusExtGridView(posterContainer.getContext());
        // Tags the grid under the find_focus_view id, and focus search is kept from leaving it
        // through its parent.
        posterGridView.setTag(R.id.find_focus_view, 1);
        posterGridView.setIgnoreEdge(true);
        posterGridView.setClipChildren(false);
        posterGridView.setClipToPadding(false);
        posterGridView.setDisableParentFocusSearch(true);
        posterGridView.setSmoothScrollOneFrameDelta(DimensionUtil.designToScreen(150));
        posterGridView.setStretchMode(0);
        posterGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                INFO_HISTORY sitcomInfo = (INFO_HISTORY) posterAdapter.getItem(position);
                // Saves position, on-screen Y and the sid+vid key before routing, so onSaveBundle
                // can store them and findLastSidIndex can find the record on return.
                focusPos = position;
                scrollY = (int) view.getY();
                lastSid = sitcomInfo.sid + sitcomInfo.vid;
                UCenterStat.reportContentClick(tabInfo.tabCode, position, resolveLinkType(tabInfo.type, sitcomInfo), sitcomInfo.type, sitcomInfo.sid);
                // For tabs 2 and 3, may write the newest episode count locally and remotely before
                // leaving the page.
                syncEpisodeUpdate(sitcomInfo);
                BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
                int link_type = resolveLinkType(tabInfo.type, sitcomInfo);
                builder.setLinkType(link_type);
                builder.setSid(sitcomInfo.sid);
                builder.setLinkValue(sitcomInfo.sid);
                // For sourceVideoType 25 the route carries no sid and uses vid as the link value.
                if (25 == sitcomInfo.sourceVideoType) {
                    builder.setSid("");
                    builder.setLinkValue(sitcomInfo.vid);
                }
                builder.setDataSource(sitcomInfo.dataSource);
                builder.setTitle(sitcomInfo.title);
                builder.setContentType(sitcomInfo.type);
                builder.setFrom("true");
                // Tab 5 also registers the whole tab as a play list; tab 6 overrides the link
                // value with vid even when the branch above already set it.
                if (tabInfo.type == 5) {
                    buildPlayList(builder, sitcomInfo, position);
                } else if (tabInfo.type == 6) {
                    builder.setLinkValue(sitcomInfo.vid);
                }
                AppRouterUtil.routerTo(posterGridView.getContext(), builder.build());

            }
        });
        posterGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Child index and adapter position match here only when firstVisibleItem is 0, the
                // only case this check acts on.
                View topView = posterGridView.getChildAt(firstVisibleItem);
                // The title shows while the first row still sits below the top edge, i.e. inside
                // the 150-unit top padding, and hides once the grid scrolls past it.
                if (firstVisibleItem == 0 && topView != null && topView.getTop() > 0) {
                    //显示标题
                    rightViewManager.setTitleViewState(true);
                } else {
                    rightViewManager.setTitleViewState(false);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is paused during any other scroll state and resumed at state 0, so
                // posters load only while the grid is still.
                if (scrollState == 0) {
                    ImageLoader.getInstance().resume();
                    if (focusAfterScroll) {
                        focusAfterScroll = false;
                        // Posted so the focus change runs after the grid has laid out its final
                        // scroll position.
                        posterGridView.post(new Runnable() {
                            @Override
                            public void run() {
                                View topView = posterGridView.getChildAt(0);
                                FocusManagerLayout focusManagerLayout = FocusUtils.findFocusManagerLayout(posterGridView);
                                if (posterGridView != null && posterGridView.getParent() != null
                                        && focusManagerLayout != null) {
                                    if (topView != null) {
                                        focusManagerLayout.setFocusedView(topView, View.FOCUS_RIGHT);
                                    }
                                    // Pins item 0 at the same 150-unit offset as the top padding,
                                    // then returns focusability to the grid by making the
                                    // container unfocusable again.
                                    posterGridView.setSelectionFromTop(0, DimensionUtil.designToScreen(150));
                                    posterContainer.setFocusable(false);
                                }
                            }
                        });

                    }
                } else {
                    ImageLoader.getInstance().pause();
                }
            }
        });

        applyTemplateLayout();
        // The grid is attached only after the template has set columns, spacing and padding.
        posterContainer.addView(posterGridView, new FrameLayout.LayoutParams(1564, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Selects column count and spacing by tabInfo.templateCode; an unknown code leaves the grid
     * with its defaults.
     */
    private void applyTemplateLayout() {
        if ("template_code_star".equals(tabInfo.templateCode)) {
            applyStarLayout();
        } else if ("template_code_single_title".equals(tabInfo.templateCode)) {
            applySingleTitleLayout();
        } else if ("template_code_double_title".equals(tabInfo.templateCode)) {
            applyDoubleTitleLayout();
        } else if ("template_code_subject".equals(tabInfo.templateCode)) {
            applySubjectLayout();
        } else if ("template_short_horizontal_double_title".equals(tabInfo.templateCode)) {
            applyShortHorizontalLayout();
        }
    }

    /**
     * Six 230-unit columns; all templates share the 32-unit vertical spacing and the 150-unit top
     * padding the title and focus offsets rely on.
     */
    private void applyStarLayout() {
        posterGridView.setNumColumns(6);
        posterGridView.setColumnWidth(DimensionUtil.designToScreen(230));
        posterGridView.setHasChildOverlappingRendering(true);
        posterGridView.setVerticalSpacing(DimensionUtil.designToScreen(32));
        posterGridView.setHorizontalSpacing(DimensionUtil.designToScreen(32));
        posterGridView.setPreviewBottomLength(DimensionUtil.designToScreen(60));
        posterGridView.setPadding(0, DimensionUtil.designToScreen(150), 0, 0);
    }

    /**
     * Three wide 492-unit columns with a shorter 45-unit bottom preview.
     */
    private void applySubjectLayout() {
        posterGridView.setNumColumns(3);
        posterGridView.setColumnWidth(DimensionUtil.designToScreen(492));
        posterGridView.setHasChildOverlappingRendering(true);
        posterGridView.setVerticalSpacing(DimensionUtil.designToScreen(32));
        posterGridView.setHorizontalSpacing(DimensionUtil.designToScreen(36));
        posterGridView.setPreviewBottomLength(DimensionUtil.designToScreen(45));
        posterGridView.setPadding(0, DimensionUtil.designToScreen(150), 0, 0);

    }

    /**
     * The double-title, single-title and short-horizontal templates use identical four-column
     * settings.
     */
    private void applyDoubleTitleLayout() {
        posterGridView.setNumColumns(4);
        posterGridView.setColumnWidth(DimensionUtil.designToScreen(361));
        posterGridView.setHasChildOverlappingRendering(true);
        posterGridView.setVerticalSpacing(DimensionUtil.designToScreen(32));
        posterGridView.setHorizontalSpacing(DimensionUtil.designToScreen(36));
        posterGridView.setPreviewBottomLength(DimensionUtil.designToScreen(60));
        posterGridView.setPadding(0, DimensionUtil.designToScreen(150), 0, 0);

    }

    private void applySingleTitleLayout() {
        posterGridView.setNumColumns(4);
        posterGridView.setColumnWidth(DimensionUtil.designToScreen(361));
        posterGridView.setHasChildOverlappingRendering(true);
        posterGridView.setVerticalSpacing(DimensionUtil.designToScreen(32));
        posterGridView.setHorizontalSpacing(DimensionUtil.designToScreen(36));
        posterGridView.setPreviewBottomLength(DimensionUtil.designToScreen(60));
        posterGridView.setPadding(0, DimensionUtil.designToScreen(150), 0, 0);

    }

    private void applyShortHorizontalLayout() {
        posterGridView.setNumColumns(4);
        posterGridView.setColumnWidth(DimensionUtil.designToScreen(361));
        posterGridView.setHasChildOverlappingRendering(true);
        posterGridView.setVerticalSpacing(DimensionUtil.designToScreen(32));
        posterGridView.setHorizontalSpacing(DimensionUtil.designToScreen(36));
        posterGridView.setPreviewBottomLength(DimensionUtil.designToScreen(60));
        posterGridView.setPadding(0, DimensionUtil.designToScreen(150), 0, 0);
    }

    @Override
    public <T> void handleMessage(int what, T bindData) {
        super.handleMessage(what, bindData);
        switch (what) {
            // On the first load the adapter is still null, so the container is emptied and the
            // grid built from the passed tab.
            case 257:
                //数据变化或者第一次进入，执行加载
                if (posterAdapter == null) {
                    tabInfo = (UCenterTabInfo) bindData;
                    posterContainer.removeAllViews();
                    setupAdapter();
                } else {
                    final UCenterTabInfo siteItemInfo = (UCenterTabInfo) bindData;
                    // Tab type 2 or a change of tab type re-applies the template and scrolls back
                    // to the top; in every other case only the data is refreshed.
                    if (siteItemInfo.type == 2 ||
                            siteItemInfo.type != tabInfo.type) {
                        tabInfo = siteItemInfo;
                        applyTemplateLayout();
                        posterAdapter.setSiteItemInfo(tabInfo);
                        posterGridView.setSelectionFromTop(0, 0);
                    }
                    posterAdapter.notifyDataSetChanged();
                }
                break;
            // Re-attaches a grid that message 514 detached, with the same fixed width used in
            // createPosterGrid, and gives the adapter back the current tab.
            case 515:
                //添加gridView
                if (null != posterGridView) {
                    posterContainer.addView(posterGridView, new FrameLayout.LayoutParams(1564, ViewGroup.LayoutParams.MATCH_PARENT));
                    posterAdapter.setSiteItemInfo(tabInfo);
                }
                break;
            case 514:
                //移除gridView
                if (null != posterAdapter) {
                    // The adapter loses its tab info while detached; message 515 restores it.
                    posterAdapter.setSiteItemInfo(null);
                }
                if (null != posterGridView) {
                    posterContainer.removeView(posterGridView);
                    //清除gridView及视图
                    posterGridView.removeAllViewsInLayout();
                }
                break;
            // Deletes the record marked by message 518; a negative deletePosition returns without
            // touching the list.
            case 516://删除选中条目
                if (deletePosition < 0) {
                    return;
                }
                UCenterUtils.deleteHistoryItem(tabInfo, deletePosition);
                posterAdapter.notifyDataSetChanged();
                // When the last record is gone, focus leaves the grid for the left-side manager.
                if (posterAdapter.getCount() == 0) {
                    rightViewManager.makeLeftManagerFocused();
                    return;
                }
                if (posterGridView != null) {
                    // Posted so the search below sees the children laid out after the deletion.
                    posterGridView.post(new Runnable() {
                        @Override
                        public void run() {
                            //防止数组越界
                            if (deletePosition >= posterAdapter.getCount()) {
                                // Clamps to the new last index; e.g. deleting position 4 of 5
                                // leaves 4 records, so focus goes to position 3.
                                deletePosition = posterAdapter.getCount() - 1;
                            }
                            //找到删除索引位置的焦点View进行更新
                            int childCount = posterGridView.getChildCount();
                            View focusView = null;
                            // Children are matched by adapter position because, after scrolling,
                            // child index and adapter position differ.
                            for (int i = 0; i < childCount; i++) {
                                View child = posterGridView.getChildAt(i);
                                int position = posterGridView.getPositionForView(child);
                                if (position == deletePosition) {
                                    focusView = posterGridView.getFocusView(child);
                                    break;
                                }
                            }
                            if (focusView == null) {//未找到时按索引取子View
                                // Fallback when no visible child has that position: the position
                                // is used as a child index instead.
                                View selectedView = posterGridView.getChildAt(deletePosition);
                                focusView = posterGridView.getFocusView(selectedView);
                                posterGridView.peekFocusManagerLayout().setFocusedView(focusView, View.FOCUS_DOWN);
                            } else {
                                posterGridView.peekFocusManagerLayout().setFocusedView(focusView, View.FOCUS_DOWN);
                            }
                        }
                    });
                }
                break;
            case 517:
                // Removes every record of this tab and sends focus to the left-side manager.
                UCenterUtils.clearHistory(tabInfo);
                posterAdapter.notifyDataSetChanged();
                rightViewManager.makeLeftManagerFocused();
                break;
            // Puts focus back on the selected poster and hides its delete icon; setFocusedView is
            // called even when no focus view is found.
            case 1041://删除后更新焦点
                if (posterGridView != null) {
                    posterGridView.post(new Runnable() {
                        @Override
                        public void run() {
                            View selectedView = posterGridView.getSelectedView();
                            View rightFocusView = posterGridView.getFocusView(selectedView);
                            posterGridView.peekFocusManagerLayout().setFocusedView(rightFocusView, View.FOCUS_DOWN);
                            if (rightFocusView != null) {
                                View item_delete_icon_view = rightFocusView.findViewById(R.id.item_delete_icon_view);
                                if (item_delete_icon_view != null) {
                                    item_delete_icon_view.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
                break;
            case 518:
                if (posterGridView != null) {
                    // Marks the selected poster for deletion and shows its delete icon; message
                    // 516 then deletes this position.
                    deletePosition = posterGridView.getSelectedItemPosition();
                    View selectedView = posterGridView.getSelectedView();
                    if (selectedView != null) {
                        View item_delete_icon_view = selectedView.findViewById(R.id.item_delete_icon_view);
                        if (item_delete_icon_view != null) {
                            item_delete_icon_view.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            // Same as message 1041 except that focus and icon are changed only when a focus view
            // exists.
            case 519:
                if (posterGridView != null) {
                    posterGridView.post(new Runnable() {
                        @Override
                        public void run() {
                            View selectedView = posterGridView.getSelectedView();
                            View rightFocusView = posterGridView.getFocusView(selectedView);
                            if (rightFocusView != null) {
                                posterGridView.peekFocusManagerLayout().setFocusedView(rightFocusView, View.FOCUS_DOWN);
                                View item_delete_icon_view = rightFocusView.findViewById(R.id.item_delete_icon_view);
                                if (item_delete_icon_view != null) {
                                    item_delete_icon_view.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public <T> void onSaveBundle(T outState) {
        // Stores the click state recorded in onItemClick; clickMsgBtn is not written here.
        if (outState instanceof Bundle) {
            Bundle bundle = (Bundle) outState;
            bundle.putInt("scrollY", scrollY);
            bundle.putInt("focusPos", focusPos);
            bundle.putString("lastSid", lastSid);
        }
    }

    @Override
    public <T> void onRevertBundle(T savedState) {
        if (savedState instanceof Bundle) {
            Bundle bundle = (Bundle) savedState;
            // Arms a one-time focus restore for the next setupAdapter call; a missing clickMsgBtn
            // key reads as false.
            needRestoreFocus = true;
            scrollY = bundle.getInt("scrollY");
            focusPos = bundle.getInt("focusPos");
            lastSid = bundle.getString("lastSid");
            clickMsgBtn = bundle.getBoolean("clickMsgBtn");
        }
    }

    /**
     * Builds grid and adapter, then restores focus if a saved state was reverted before this load.
     */
    private void setupAdapter() {
        createPosterGrid();
        posterAdapter = new UCenterPosterAdapter(posterContainer.getContext(), tabInfo);
        posterGridView.setAdapter(posterAdapter);
        restoreFocusAfterRevert();
    }

    /**
     * Runs at most once per revert because needRestoreFocus is cleared first; a set clickMsgBtn
     * consumes the restore without moving focus.
     */
    private void restoreFocusAfterRevert() {
        if (!needRestoreFocus) {
            return;
        }
        needRestoreFocus = false;
        if (clickMsgBtn) {
            clickMsgBtn = false;
            return;
        }
        focusPos = findLastSidIndex();
        // -1 comes back only when there is no adapter or the list is empty, so focus goes to the
        // left-side manager.
        if (focusPos == -1) {
            rightViewManager.makeLeftManagerFocused();
            return;
        }
        if (posterGridView != null) {
            // Restores the saved position at the saved Y offset, and focuses it after a 200 ms
            // delay so the grid has laid out the selection.
            posterGridView.setSelectionFromTop(focusPos, scrollY);
            posterGridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (posterGridView != null && posterGridView.peekFocusManagerLayout() != null) {
                        View selectedView = posterGridView.getSelectedView();
                        View rightFocusView = posterGridView.getFocusView(selectedView);
                        posterGridView.peekFocusManagerLayout().setFocusedView(rightFocusView, View.FOCUS_DOWN);
                    }
                }
            }, 200);
        }
        // Cleared so a later fallback in findLastSidIndex does not reuse this position.
        focusPos = -1;
    }

    /**
     * Returns focus to the top of the grid. When the first row is visible but not pinned, it snaps
     * to position 0 and focuses the top child. Otherwise, when the selection is not position 0,
     * the container holds focus during a 200 ms upward scroll and the scroll listener refocuses
     * the grid when it stops. Returns false when the grid is detached, empty or already at
     * position 0.
     */
    @Override
    public boolean restFocus() {
        if (posterGridView == null || posterGridView.getParent() == null) {
            return false;
        }
        if (posterGridView.getChildCount() > 0) {
            int selectedPos = posterGridView.getSelectedItemPosition();
            int firstVisible = posterGridView.getFirstVisiblePosition();
            View topView = posterGridView.getChildAt(0);
            if (firstVisible == 0 && topView != null && topView.getTop() > 0 &&
                    (!posterGridView.hasFocus() || selectedPos > 0)) {
                posterGridView.setSelectionFromTop(0, DimensionUtil.designToScreen(150));
                FocusUtils.findFocusManagerLayout(posterGridView).setFocusedView(topView, View.FOCUS_RIGHT);
                return true;
            } else if (selectedPos != 0) {
                posterContainer.setFocusable(true);
                if (!posterGridView.hasFocus()) {
                    FocusUtils.findFocusManagerLayout(posterGridView).setFocusedView(posterContainer, View.FOCUS_RIGHT);
                } else {
                    FocusUtils.findFocusManagerLayout(posterGridView).setFocusedViewWithoutAnimation(posterContainer, View.FOCUS_RIGHT);
                }
                // Scroll distance estimate: e.g. firstVisible 8 with 12 children and height 900
                // gives rows 1.67 and a scroll of -1500 pixels.
                float rows = firstVisible / (float) posterGridView.getChildCount() + 1;
                int count = posterGridView.getHeight();
                posterGridView.smoothScrollBy((int) (-rows * count), 200);
                focusAfterScroll = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the adapter index whose sid+vid equals lastSid. Without a match it falls back to
     * focusPos when that is in range, else the last index; e.g. 10 records and focusPos 12 give 9.
     * Returns -1 only without an adapter or records.
     */
    private int findLastSidIndex() {
        int index = -1;
        if (posterAdapter != null) {
            List<INFO_HISTORY> historyList = posterAdapter.getHistoryList();
            if (historyList == null || historyList.size() == 0) {
                return index;
            }
            boolean find = false;
            int size = historyList.size();
            for (int i = 0; i < size; i++) {
                INFO_HISTORY infoHistory = historyList.get(i);
                if (infoHistory != null && (infoHistory.sid + infoHistory.vid).equals(lastSid)) {
                    index = i;
                    find = true;
                    break;
                }
            }
            if (!find) {
                if (focusPos < 0 || focusPos >= size) {
                    index = size - 1;
                } else {
                    index = focusPos;
                }
            }
        }
        return index;
    }

    /**
     * 传入右侧管理器
     *
     * @param data {@link UserCenterRightViewManager}对象
     */
    @Override
    public <T> void setData(T data) {
        // Any other data type is ignored, leaving rightViewManager unchanged.
        if (data instanceof UserCenterRightViewManager) {
            rightViewManager = (UserCenterRightViewManager) data;
        }
    }

    /**
     * Only for tabs 2 and 3: a record needs updating when updateFlag is set or updateEpisode
     * exceeds browseEpisode as integers, e.g. "12" against "10". A parse failure is printed and
     * leaves updateFlag as the decision.
     */
    private void syncEpisodeUpdate(INFO_HISTORY sitcomInfo) {
        if (sitcomInfo == null || tabInfo == null) {
            return;
        }
        int type = tabInfo.type;
        if (type == 2 ||
                type == 3) {
            boolean needUpdate = sitcomInfo.updateFlag;
            try {
                int updateCount = Integer.valueOf(sitcomInfo.updateEpisode);
                int browseCount = Integer.valueOf(sitcomInfo.browseEpisode);
                if (updateCount > browseCount) {
                    needUpdate = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (needUpdate) {
                // Writes the new episode count as a subscribed, non-favorite record for the tab
                // type.
                DBDefine.ProgramDetail gatheredInfo = new DBDefine.ProgramDetail();
                gatheredInfo.episodeCount = sitcomInfo.updateEpisode;
                gatheredInfo.sid = sitcomInfo.sid;
                gatheredInfo.isFavorite = false;
                gatheredInfo.isSubscribed = true;
                UCenterDbHelper.updateRecord(tabInfo.type, gatheredInfo, null);
                // Tab 2 marks the newest episode as browsed and re-sends the history record; tab 3
                // re-sends the collection entry with the new episode count.
                if (tabInfo.type == 2) {
                    sitcomInfo.browseEpisode = sitcomInfo.updateEpisode;
                    UserDataRequests.addHistory(sitcomInfo);
                } else {
                    UserDataRequests.addCollect(sitcomInfo.sid, sitcomInfo.type, sitcomInfo.updateEpisode, null);
                }
            }
        }
    }

}
