/*
 * Hosts the episode chooser on the detail page: an info view and three recycler lists (group
 * titles, episodes and navigation tabs) inflated from one layout. initView sets focus and preload
 * behaviour on each list, then hands all views to EpisodeViewManage, which handles binding, key
 * handling, focus restore and playing state. setData runs only once; it sets the episode list
 * height from the episode style and shows the navigation row only when the program has positive
 * groups. The view also saves and restores focus through Bundle keys and passes exposure changes
 * to the manager.
 */
package com.app.basic.detail.module.detailInfo.episodeChoose.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.basic.detail.DetailDefine;
import com.app.basic.detail.utils.IExposure;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import app.detail.data.ProgramInfo;
import app.detail.episode.manage.EpisodeViewManage;
import ui.layout.util.DimensionUtil;
import app.context2.ResManager;

/**
 * 剧集在分集详情页的选集控件
 */
public class EpisodeChooseView extends FocusRelativeLayout implements DetailDefine.IFocusMemory, IExposure {

    /**
     * Main episode row. Down focus goes to the navigation list, and up from that list comes back
     * here.
     */
    public FocusRecyclerView mEpisodeListView;
    public FocusRecyclerView mEpisodeNaviListView;
    public FocusRecyclerView mEpisodeTitleListView;
    public EpisodeInfoView mEpisodeInfoView;
    public EpisodeViewManage mEpisodeViewManage;
    /**
     * Guard that makes setData one-shot. Nothing shown ever resets it, so a second ProgramInfo is
     * ignored.
     */
    public boolean mEpisodeDataIsSet;
    public static final String KEY_IS_SERIES_ITEM_CLICKED = "key_is_series_item_clicked";
    public static final String KEY_EPISODE_LISTVIEW_HAS_FOCUS = "key_episode_listView_has_focus";

    public EpisodeChooseView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        ResManager.getInstance().inflate(R.layout.episode_program_view, this, true);
        setClipChildren(false);
        mEpisodeInfoView = (EpisodeInfoView) findViewById(R.id.variety_show_item_info);

        mEpisodeTitleListView = (FocusRecyclerView) findViewById(R.id.titbits_group_tab_title);
        initRecyclerView(mEpisodeTitleListView);

        mEpisodeListView = (FocusRecyclerView) findViewById(R.id.variety_show_program_view_content);
        mEpisodeListView.setTag(R.id.intercept_find_focus, 1);
        mEpisodeListView.setTag(R.id.find_focus_view, 1);
        mEpisodeListView.setNextFocusDownId(R.id.variety_show_tab_view_content);
        // Items within 300 design units above or below the visible area are laid out in advance.
        mEpisodeListView.setPreloadTopSpace(DimensionUtil.designToScreen(300));
        mEpisodeListView.setPreloadBottomSpace(DimensionUtil.designToScreen(300));
        mEpisodeListView.setClipChildren(false);
        mEpisodeListView.setDisableParentFocusSearch(true);
        mEpisodeListView.setDisableHorizontalParentFocusSearch(true);
        mEpisodeListView.setItemAnimator(null); // 禁用RV的动画
        mEpisodeNaviListView = (FocusRecyclerView) findViewById(R.id.variety_show_tab_view_content);
        mEpisodeNaviListView.setNextFocusUpId(R.id.variety_show_program_view_content);
        mEpisodeNaviListView.setTag(R.id.find_focus_view, 1);
        mEpisodeNaviListView.setPreloadTopSpace(DimensionUtil.designToScreen(300));
        mEpisodeNaviListView.setPreloadBottomSpace(DimensionUtil.designToScreen(300));
        mEpisodeNaviListView.setClipChildren(false);
        mEpisodeNaviListView.setDisableHorizontalParentFocusSearch(true);
        mEpisodeNaviListView.setItemAnimator(null); // 禁用RV的动画
        // Created last, once all list views are set up. From here on, data, keys and focus are
        // delegated to this object.
        mEpisodeViewManage = new EpisodeViewManage(getContext(),
                mEpisodeInfoView, mEpisodeListView, mEpisodeNaviListView, mEpisodeTitleListView);
    }

    /**
     * Used only for the group title list, with a preview length of 775 design units on each side.
     */
    private void initRecyclerView(FocusRecyclerView recyclerView) {
        recyclerView.setClipChildren(false);
        recyclerView.setDisableHorizontalParentFocusSearch(true);
        recyclerView.setDisableParentFocusSearch(true);
        recyclerView.setTag(R.id.find_focus_view, 1);
        recyclerView.setPreviewLeftLength(DimensionUtil.designToScreen(775));
        recyclerView.setPreviewRightLength(DimensionUtil.designToScreen(775));
    }

    /**
     * The manager's decoration is added on each call, so setData's one-shot guard keeps it from
     * being stacked. Height is 267 design units for "thumbnail" and "thumbnailSimple", 185 for
     * "text", and 90 for any other style, including null.
     */
    private void updateRecyclerView(String programType, boolean showTab) {
        mEpisodeListView.addItemDecoration(mEpisodeViewManage.getEpisodeDecoration());
        RelativeLayout.LayoutParams listViewRllp = (RelativeLayout.LayoutParams) mEpisodeListView.getLayoutParams();
        if (CollectionUtil.equalOfAny(programType, new String[]{"thumbnail", "thumbnailSimple"})) {
            listViewRllp.height = DimensionUtil.designToScreen(267);

        } else if ("text".equals(programType)) {
            listViewRllp.height = DimensionUtil.designToScreen(185);
        } else {
            listViewRllp.height = DimensionUtil.designToScreen(90);
        }
        mEpisodeListView.setLayoutParams(listViewRllp);
        if (showTab) {
            mEpisodeNaviListView.setVisibility(View.VISIBLE);
            // The first tab gets RCMD_MODULE_PADDING on its left and the last gets it on its
            // right; the others get a 15-unit right gap. A single tab gets the padding on both
            // sides.
            mEpisodeNaviListView.addItemDecoration(new FocusRecyclerView.ItemDecoration() {

                @Override
                public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
                    FocusRecyclerView.RecyclerLayoutParams params =
                            (FocusRecyclerView.RecyclerLayoutParams) view.getLayoutParams();
                    int index = params.getViewLayoutPosition();
                    if (index == 0) {
                        outRect.left = DetailDefine.RCMD_MODULE_PADDING;
                    }
                    if (index == parent.getAdapter().getItemCount() - 1) {
                        outRect.right = DetailDefine.RCMD_MODULE_PADDING;
                    } else {
                        outRect.right = DimensionUtil.designToScreen(15);
                    }
                }
            });
        } else {
            mEpisodeNaviListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFocusStore(Bundle bundle) {
        if (mEpisodeViewManage != null && null != bundle) {
            bundle.putBoolean(KEY_EPISODE_LISTVIEW_HAS_FOCUS, mEpisodeViewManage.hasEpisodeFocus());
            bundle.putBoolean(KEY_IS_SERIES_ITEM_CLICKED, mEpisodeViewManage.isSeriesShown());
        }
    }

    @Override
    public void onFocusRestore(Bundle bundle) {
        if (mEpisodeViewManage != null && null != bundle) {
            // Missing keys default to "episode list focused" and "series list not shown".
            boolean hasFocus = bundle.getBoolean(KEY_EPISODE_LISTVIEW_HAS_FOCUS, true);
            boolean seasonClick = bundle.getBoolean(KEY_IS_SERIES_ITEM_CLICKED, false);
            mEpisodeViewManage.restoreFocus(hasFocus, seasonClick);
        }
    }

    /**
     * 设置界面元素显示
     */
    public void setData(ProgramInfo info, String sid) {
        if (mEpisodeDataIsSet) {
            return;
        }
        mEpisodeDataIsSet = true;
        mEpisodeViewManage.setLayoutType(info.episodeStyle);
        // The navigation row is shown only when positiveGroups is non-empty.
        updateRecyclerView(info.episodeStyle,
                !CollectionUtil.isEmpty(info.positiveGroups));
        mEpisodeViewManage.bindDetailInfo(info, sid);
    }

    @Override
    public String getFocusMemoryTag() {
        return "episode_choose";
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dispatch = false;
        if (mEpisodeViewManage != null) {
            // The manager sees each key event first; when it returns true, the superclass dispatch
            // and normal focus search are skipped.
            dispatch = mEpisodeViewManage.handleKeyEvent(event);
        }
        return dispatch || super.dispatchKeyEvent(event);
    }

    /**
     * 清楚所有播放动画
     */
    public void clearPlayingAnim() {
        if (mEpisodeViewManage != null) {
            mEpisodeViewManage.clearPlayingState();
        }
    }

    public void setPlaySid(String sid) {
        if (mEpisodeViewManage != null) {
            mEpisodeViewManage.setPlayingSid(sid);
        }
    }

    /**
     * Checks the bottom focusable list: the navigation list when sections exist, otherwise the
     * episode list. Returns true if that list holds focus.
     */
    public boolean cannotConsumeKeyDown() {
        FocusRecyclerView focusRecyclerView;
        if (mEpisodeViewManage.hasSections()) {
            focusRecyclerView = mEpisodeNaviListView;
        } else {
            focusRecyclerView = mEpisodeListView;
        }
        return focusRecyclerView.hasFocus();
    }

    /**
     * Passes the exposure state to the manager so it can update the series data.
     */
    @Override
    public void onExposed(boolean isExposed) {
        if (mEpisodeViewManage != null) {
            mEpisodeViewManage.updateSeriesData(isExposed);
        }
    }

    public boolean isShowSeriesList() {
        return mEpisodeViewManage.isSeriesShown();
    }

    public int getShowingGroupIndex() {
        return mEpisodeViewManage.getTabIndex();
    }

    public FocusRecyclerView getEpisodeTitleListView() {
        return mEpisodeTitleListView;
    }

    public FocusRecyclerView getEpisodeListView() {
        return mEpisodeListView;
    }

    /**
     * The manager highlights the episode that matches this sid.
     */
    public void setEpisodeItemSelectedStatus(String sid) {
        if (mEpisodeViewManage != null) {
            mEpisodeViewManage.highlightEpisode(sid);
        }
    }

    /**
     * 恢复集数item的焦点
     */
    public void resumeChooseItemFocus() {
        if (mEpisodeViewManage != null) {
            mEpisodeViewManage.restoreFocus();
        }
    }
}
