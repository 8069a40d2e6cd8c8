/*
 * Builds the info block of the detail page and routes focus and events into it. bindView takes the
 * context and creates the DetailInfoView container. setData(ProgramInfo, boolean) then adds a
 * BaseInfoView once and, when episodes may be shown, a spacer and an EpisodeChooseView, reusing
 * both on later calls. handleMessage passes numbered events to whichever child exists, and
 * dispatchKeyEvent moves focus down from the button row either into the episode group list or into
 * a WonderfulView further down the page recycler view. It shares the DetailDataManager singleton's
 * isInitialized flag, playing episode sid and focus layout with other managers.
 */
package com.app.basic.detail.manager;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.basic.detail.DetailDefine;
import com.app.basic.detail.module.detailInfo.DetailInfoView;
import com.app.basic.detail.module.detailInfo.baseInfo.BaseInfoView;
import com.app.basic.detail.module.detailInfo.episodeChoose.view.EpisodeChooseView;
import com.app.basic.detail.module.title.DetailTitleModuleView;
import com.app.basic.detail.module.wonderful.WonderfulView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.util.CollectionUtil;
import com.quadarix.daldadex.baseview.RowView;

import app.detail.data.DetailRowData;
import app.detail.data.ProgramInfo;
import app.detail.cache.DetailDataManager;
import ui.layout.util.KeyEventUtil;
import j.o.y.b.page.PageBase;

/**
 * 详情页中包含的DetailInfoView管理类
 */
public class DetailInfoViewManager extends PageBase implements DetailDefine.DetailEventId {
    //详情页中包含的view
    public DetailInfoView detailInfoView;

    //详情页中基本信息的view
    public BaseInfoView baseInfoView;

    //详情页中选集view
    public EpisodeChooseView episodeChooseView;

    /**
     * The page-level recycler view, injected through setFocusRecyclerView; while it is null,
     * findNextFocusRowView returns null and the DOWN-key jump to a WonderfulView is skipped.
     */
    public FocusRecyclerView recyclerView;

    /**
     * Set in bindView and cleared in onDestroy; setData will not create the BaseInfoView while it
     * is null.
     */
    public Context context;

    @Override
    public void bindView(View containerView) {
        super.bindView(containerView);
        context = containerView.getContext();
        // setData adds its children to this container, so bindView has to run before setData.
        detailInfoView = new DetailInfoView(context);
    }

    /**
     * The generic overload does nothing; content arrives through the typed setData below.
     */
    @Override
    public <T> void setData(T data) {
    }

    /**
     * Child views are created once and then refreshed with new data on each later call.
     */
    public void setData(ProgramInfo programInfo, boolean isPositive) {
        if (programInfo == null) {
            return;
        }

        //重置数据初始化状态
        DetailDataManager.getInstance().isInitialized = false;

        //设置基本信息
        if (baseInfoView == null) {
            // After onDestroy, or before bindView, nothing is built and isInitialized stays false.
            if (context == null) {
                return;
            }
            baseInfoView = new BaseInfoView(context);
            detailInfoView.addChildView(baseInfoView, null);

        }
        // isInitialized stays false if the method returns at the episode check below, and becomes
        // true only once the episode section is set up.
        baseInfoView.setData(programInfo, isPositive);
        //无选集数据,或者选集样式为"thumbnailSimple"/"none"时,不显示选集
        if (CollectionUtil.isEmpty(programInfo.episodes)
                || CollectionUtil.equalOfAny(programInfo.contentType, new String[]{"thumbnailSimple", "none"})) {
            // Example: a program with episodes but contentType "none" returns here, so no chooser
            // is added, and an EpisodeChooseView built by an earlier call keeps its old data.
            return;
        }
        DetailDataManager.getInstance().isInitialized = true;
        //设置选集
        if (episodeChooseView == null) {
            // A full-width spacer of height DETAIL_ITEM_AREA_INTERVAL goes in just before the
            // chooser and is added only once, together with it.
            detailInfoView.addChildView(new View(context), new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, DetailDefine.DETAIL_ITEM_AREA_INTERVAL));
            episodeChooseView = new EpisodeChooseView(context);
            detailInfoView.addChildView(episodeChooseView, null);
        }
        // The highlighted episode is the playingEpisodeSid held by the shared data manager.
        episodeChooseView.setData(programInfo, DetailDataManager.getInstance().playingEpisodeSid);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void handleMessage(int msg, T data) {
        // Each case checks its target child for null, because a message can arrive before setData
        // has created it; unknown ids are ignored.
        switch (msg) {
            case 22:
                if (episodeChooseView != null) {
                    episodeChooseView.resumeChooseItemFocus();
                }
                break;
            case 8:
                if (baseInfoView != null) {
                    baseInfoView.btnLayoutScrollShow();
                }
                break;
            case 7:
                // With no braces, the else pairs with the instanceof test, so any non-Boolean data
                // requests focus with false.
                if (baseInfoView != null)
                    if (data instanceof Boolean)
                        baseInfoView.requestFocusView((Boolean) data);
                    else
                        baseInfoView.requestFocusView(false);
                break;
            case 6:
                if (baseInfoView != null) {
                    baseInfoView.setShowStagePhotonEntranceView();
                }
                break;
            // Cases 40 and 42 turn data into a string with String.valueOf, so null data becomes
            // the text "null".
            case 40:
                if (episodeChooseView != null)
                    episodeChooseView.setPlaySid(String.valueOf(data));
                break;
            case 41:
                if (episodeChooseView != null)
                    episodeChooseView.clearPlayingAnim();
                break;
            case 42:
                if (episodeChooseView != null)
                    episodeChooseView.setEpisodeItemSelectedStatus(String.valueOf(data));
                break;
        }
    }

    public BaseInfoView getBaseInfoView() {
        return baseInfoView;
    }

    public DetailInfoView getDetailInfoView() {
        return detailInfoView;
    }

    /**
     * Returns the row at position start, skipping each DetailTitleModuleView by recursing to the
     * next position; for example, if position 1 is a title and position 2 a row, a call with 1
     * returns the row at 2. The search stops, returning null, at the layout manager's count of
     * attached children.
     */
    public RowView findNextFocusRowView(int start) {
        if (recyclerView == null)
            return null;
        int childCount = recyclerView.getLayoutManager().getChildCount();
        if (start < childCount) {
            View view = recyclerView.getLayoutManager().findViewByPosition(start);
            if (view instanceof DetailTitleModuleView)
                return findNextFocusRowView(start + 1);
            return (RowView) view;
        }
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        // Only key-down events are redirected; all others go straight to the default handling.
        if (e.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = KeyEventUtil.normalizeKey(e);
            // This branch applies only to DOWN while focus is inside a non-empty button row of the
            // base info view.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && baseInfoView != null && baseInfoView.getButtonLayout() != null) {
                LinearLayout buttonLayout = baseInfoView.getButtonLayout();
                if (buttonLayout.getChildCount() > 0 && buttonLayout.hasFocus()) {
                    // With no episode group list, focus can only jump to a WonderfulView found
                    // from position 1 on, and only if it offers a target view.
                    if (episodeChooseView == null || episodeChooseView.getEpisodeTitleListView() == null) {
                        RowView targetRowView = findNextFocusRowView(1);
                        if (targetRowView instanceof WonderfulView) {
                            WonderfulView wonderfulView = (WonderfulView) targetRowView;
                            View view = wonderfulView.findNextFocusView();
                            FocusManagerLayout mRootLayout = DetailDataManager.getInstance().getFocusLayout();
                            if (view != null && mRootLayout != null) {
                                mRootLayout.setFocusedView(view, View.FOCUS_DOWN);
                                return true;
                            }
                        }
                        // Returning here also bypasses the episode-list routing further down.
                        return super.dispatchKeyEvent(e);
                    } else {
                        // With a group list, focus lands on the group entry at the chooser's
                        // showing group index.
                        FocusRecyclerView episodeTitleListView = episodeChooseView.getEpisodeTitleListView();
                        if (episodeTitleListView.isFocusable()) {
                            int showingGroupIndex = episodeChooseView.getShowingGroupIndex();
                            View view = episodeTitleListView.getLayoutManager().findViewByPosition(showingGroupIndex);
                            FocusManagerLayout mRootLayout = DetailDataManager.getInstance().getFocusLayout();
                            // If the list is not focusable or there is no focus layout, the event
                            // falls through to the episode-list check and then to the default
                            // handling.
                            if (mRootLayout != null) {
                                mRootLayout.setFocusedView(view, View.FOCUS_DOWN);
                                return true;
                            }
                        }
                    }
                }
            }

            // While focus is inside the episode list, the chooser handles the key, and its result
            // is returned.
            if (episodeChooseView != null) {
                ViewGroup episodeListView = episodeChooseView.getEpisodeListView();
                if (episodeListView != null && episodeListView.hasFocus()) {
                    return episodeChooseView.dispatchKeyEvent(e);
                }
            }
        }
        return super.dispatchKeyEvent(e);
    }

    @Override
    public <T> void onRevertBundle(T data) {
        super.onRevertBundle(data);
        // The saved tag is read from the bundle; the empty default matches none of the tags, so
        // nothing is restored.
        Bundle bundle = (Bundle) data;
        String focusTag = bundle.getString("key_focus_memory_tag", "");
        DetailDefine.IFocusMemory focusMemory = null;
        // The three base-info tags restore into BaseInfoView and "episode_choose" into
        // EpisodeChooseView; if that view was never created, the restore is skipped.
        if (CollectionUtil.equalOfAny(focusTag, new String[]{"base_info", "base_info_tag", "base_info_toolbar"}))
            focusMemory = baseInfoView;
        else if ("episode_choose".equals(focusTag))
            focusMemory = episodeChooseView;
        if (focusMemory != null)
            focusMemory.onFocusRestore(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the context stops any later setData from creating a BaseInfoView.
        context = null;
        if (baseInfoView != null) {
            baseInfoView.onDestory();
        }
    }

    /**
     * 初始化播放按钮
     */
    public void initBtnArea(DetailRowData detailRowData, boolean isPositive) {
        if (baseInfoView != null) {
            baseInfoView.initBtnArea(detailRowData, isPositive);
        }
    }

    /**
     * 初始化播放区域广告
     */
    public void initAdArea() {
        if (baseInfoView != null) {
            baseInfoView.initAdArea();
        }
    }

    /**
     * 重置剧集工具视图
     */
    public void resetToolbar() {
        if (baseInfoView != null) {
            baseInfoView.resetToolbar();
        }
    }

    /**
     * Needed by findNextFocusRowView, and so by the DOWN-key jump from the button row.
     */
    public void setFocusRecyclerView(FocusRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
