/*
 * Runs the detail page's main scrolling list and its embedded player. The list shows the program
 * info view as a header, followed by recommendation rows. bindView must run first: it resolves the
 * focus layout, configures the recycler and creates the adapter that every later method uses.
 * updateProgramInfo and updateRecommendData push data from the DetailDataManager singleton into
 * the list, and refreshPlayState decides whether the inline player is shown. Scroll callbacks and
 * key handling switch the player between inline and floating-window modes. Focus is saved to a
 * Bundle in onSaveBundle, read back in onRevertBundle, and applied once by restoreFocus after
 * recommendation data arrives, while handleViewManager routes numbered events to the player, the
 * info manager and the minor manager.
 */
package com.app.basic.detail.manager;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.app.basic.detail.DetailDefine;
import com.app.basic.detail.module.detailInfo.DetailInfoView;
import com.app.basic.detail.module.detailInfo.baseInfo.DetailPlayView;
import com.app.basic.detail.module.detailInfo.baseInfo.SuspendedPlayView;
import com.app.basic.detail.module.detailInfo.episodeChoose.view.EpisodeChooseItemView;
import com.app.basic.detail.module.recycle.DetailRecyclerView;
import com.app.basic.detail.module.wonderful.WonderfulView;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.menu.universal.view.EpisodeProgramItemView;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.baseview.RowItemView;
import com.quadarix.daldadex.listener.IRowItemListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.detail.adapter.DetailRowAdapter;
import app.detail.cache.DetailDataCache;
import app.detail.cache.DetailDataManager;
import app.detail.data.DetailItemData;
import app.detail.data.DetailRowData;
import app.detail.data.ProgramInfo;
import app.detail.stat.DetailStatistics;
import app.detail.stat.DetailUtils;
import app.detail.stat.ExposureUtil;
import app.detail.stat.ViewTreeUtils;
import app.channel.row.ChannelRowData;
import app.player.settings.TitbitsMemoryCache;
import app.play.util.PlayUtil;
import app.daldadex.adapter.RowAdapter;
import account.MemberManager;
import ui.layout.util.DimensionUtil;
import ui.layout.util.FocusUtils;
import ui.layout.util.KeyEventUtil;
import j.o.y.b.page.PageBase;

import java.util.List;

/**
 * detail main view 
 * manager
 */
public class DetailMainViewManager extends PageBase implements DetailDefine.DetailEventId {
    public static final String LOG_TAG = "DetailMainViewManager";
    //焦点记忆key值
    public static final String FOCUS_POSITION_KEY = "main_recycler_focus_memory_position";
    public static final String FOCUS_OFFSET_KEY = "main_recycler_focus_memory_offset";
    /**
     * Both preview lengths are 300 design units converted to screen pixels and are handed to the
     * recycler in bindView.
     */
    public static final int PREVIEW_TOP_LENGTH = DimensionUtil.designToScreen(300);
    public static final int PREVIEW_BOTTOM_LENGTH = DimensionUtil.designToScreen(300);
    //子View
    private DetailInfoViewManager infoManager;
    private DetailMinorViewManager minorManager;
    private DetailRecyclerView recyclerView;
    private ViewStub playViewStub;
    private DetailPlayView playView;
    private ViewStub suspendedViewStub;
    private SuspendedPlayView suspendedPlayView;
    private RowAdapter<DetailRowData, DetailItemData> adapter;
    //其他
    private Context context;
    /**
     * The value is recomputed on every refreshPlayState call from the data manager's isRefreshing
     * flag. Every call on playView is guarded by it, because the player view is only inflated
     * while it is true.
     */
    private boolean playEnabled = false;//播放是否可用
    /**
     * Set true when refreshPlayState reaches its full show path, and false when it returns early
     * for a non-zero memory position. Scroll-to-top handlers check it to decide whether
     * refreshPlayState must run again.
     */
    private boolean playWindowShown = false;//播放窗口是否已经展示
    /**
     * 当前播放的是否为剧集(非精彩片段).
     */
    private boolean playingAnimNeeded = true;

    /**
     * Only the two collaborating managers are stored here; every view reference stays null until
     * bindView runs.
     */
    public DetailMainViewManager(DetailInfoViewManager infoManager, DetailMinorViewManager minorManager) {
        this.infoManager = infoManager;
        this.minorManager = minorManager;
    }


    @Override
    public void bindView(View view) {
        // The order matters: the focus layout is registered with DetailDataManager before anything
        // calls getFocusLayout, and the info view is added as the adapter's header before the
        // adapter is attached, so it sits at adapter position 0.
        super.bindView(view);
        context = view.getContext();
        // The root view is used directly when it is already a FocusManagerLayout; otherwise the
        // layout is searched for from the root.
        focusLayout = (view instanceof FocusManagerLayout) ? (FocusManagerLayout) view :
                FocusUtils.findFocusManagerLayout(view);
        //维护焦点
        DetailDataManager.getInstance().setFocusLayout(focusLayout);
        // Automatic first focus is turned off because focus is placed explicitly by restoreFocus,
        // by refreshRecommendList's after-layout listener and by the info manager.
        focusLayout.setFindFirstFocusEnable(false);
        focusLayout.setBackgroundDrawable(null);
        recyclerView = (DetailRecyclerView) view.findViewById(R.id.detail_home_recycler_view);
        recyclerView.setOnScrollListener(scrollListener);
        recyclerView.addItemDecoration(new EpisodeSpacingDecoration());
        // 540 design units of preload space is kept above and below the visible area.
        recyclerView.setPreloadTopSpace(DimensionUtil.designToScreen(540));
        recyclerView.setPreloadBottomSpace(DimensionUtil.designToScreen(540));
        recyclerView.setPreviewTopLength(PREVIEW_TOP_LENGTH);
        recyclerView.setPreviewBottomLength(PREVIEW_BOTTOM_LENGTH);
        recyclerView.setFocusScrollEnable(true);

        // Both stubs are left uninflated here and inflated lazily by ensurePlayView and
        // ensureSuspendedPlayView.
        playViewStub = (ViewStub) view.findViewById(R.id.detail_home_player_viewstub);
        suspendedViewStub = (ViewStub) view.findViewById(R.id.detail_home_suspended_viewstub);
        infoManager.setFocusRecyclerView(recyclerView);
        DetailInfoView detailInfoView = infoManager.getDetailInfoView();
        // The header needs the list widget's own layout params, full width and wrap-content
        // height, to be laid out as a list child.
        detailInfoView.setLayoutParams(new AbsListView.AbsListLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The adapter starts with no rows; rows arrive later through updateRecommendData.
        adapter = new RowAdapter<>(null, rowItemListener, new DetailRowAdapter(context));
        adapter.addHeaderView(detailInfoView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    @Deprecated
    public <T> void setData(T entity) {
    }

    /*-----------------------------------------------init view-----------------------------------------------*/
    public void initAdArea() {
        infoManager.initAdArea();
    }

    public void initBtnArea(DetailRowData data, boolean afterAd) {
        infoManager.initBtnArea(data, afterAd);
    }

    public void updateProgramInfo() {
        // The info manager receives the current needRestoreFocus flag so it can tell whether a
        // focus restore is still pending. The exposure check is posted so it runs after the list
        // has laid out the new data.
        ProgramInfo infoEntity = DetailDataManager.getInstance().getDetailInfo();
        infoManager.setData(infoEntity, needRestoreFocus);
        refreshPlayState();
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                ExposureUtil.checkExposure(recyclerView);
            }
        });
    }

    /**
     * This same list object is passed to adapter.setRows. It is later mutated in place by
     * updateTitbitsEpisodes and read by EpisodeSpacingDecoration.
     */
    private List<DetailRowData> recommendList;

    public void updateRecommendData(List<DetailRowData> data) {
        infoManager.resetToolbar();

        // With null or empty data the adapter keeps its old rows, but restoreFocus still runs so a
        // pending focus memory is consumed either way.
        if (CollectionUtil.isEmpty(data)) {
            restoreFocus();
            return;
        }
        recommendList = data;
        adapter.setRows(recommendList);
        refreshRecommendList();
        //显示页面后焦点恢复
        restoreFocus();
        //刷新module数据
        if (playEnabled) {
            // Module bean info is only pushed to the play SDK while the inline player is enabled.
            PlayInfoCenter.setDetailModuleBeanInfo(DetailDataManager.getInstance().buildModuleBeanList(), false);
        }
    }

    public void updateStagePhotoEntranceView() {
        infoManager.handleMessage(6, null);
    }

    /*-----------------------------------------------player-----------------------------------------------*/

    private void ensurePlayView() {
        // ViewStub.inflate can only succeed once, so the null check on playView is what keeps this
        // method from being run twice. The inflated player starts GONE until refreshPlayState
        // makes it visible.
        if (!playEnabled) {
            return;
        }
        if (playView != null) {
            return;
        }
        View view = playViewStub.inflate();
        playView = (DetailPlayView) view.findViewById(R.id.detail_play_view);
        // Turning off child clipping lets the player's children draw outside its bounds.
        playView.setClipChildren(false);
        playView.setVisibility(View.GONE);
    }

    /**
     * 确保浮层播放窗口存在
     */
    private void ensureSuspendedPlayView() {
        if (!playEnabled) {
            return;
        }
        // The floating window is created only when play is enabled and PlayUtil reports the float
        // window feature as on.
        if (!PlayUtil.isFloatWindowEnabled()) {
            return;
        }
        if (suspendedPlayView != null) {
            return;
        }
        //初始化
        View view = suspendedViewStub.inflate();
        suspendedPlayView = (SuspendedPlayView) view.findViewById(R.id.suspended_info_view);
        suspendedPlayView.setVisibility(View.GONE);
    }

    /**
     * 播放或打开浮层前的焦点View, 用于之后恢复焦点.
     */
    private View pendingFocusView;

    public void resume() {
        // Member rights are rechecked for the current program on every resume. The player is only
        // told that payment succeeded when the check passes and the inline player exists.
        ProgramInfo infoEntity = DetailDataManager.getInstance().getDetailInfo();
        if (infoEntity == null) {
            DetailUtils.developLog(LOG_TAG, "resume， infoEntity is null!");
            return;
        }
        boolean result = MemberManager.getInstance().checkMemberRightsWithNotice(
                infoEntity.productCode, infoEntity.sid, true);
        if (!playEnabled || playView == null || infoEntity == null || !result) {
            return;
        }
        playView.receivePaySuccess();
    }

    /*-----------------------------------------------focus-----------------------------------------------*/

    /**是否记忆焦点*/
    private boolean needRestoreFocus;
    /**
     * Holds the bundle given to onRevertBundle. It is read later inside restoreFocus's posted
     * runnable and forwarded to the info manager or to the matching row.
     */
    private Bundle focusMemoryBundle;
    /*焦点记忆所用到的属性, 其中position表示焦点项目索引, offset表示焦点项目与顶部偏移*/
    private int focusMemoryPosition, focusMemoryOffset;
    /**焦点布局*/
    private FocusManagerLayout focusLayout;
    /**pending状态, 添加或者推荐项目更新时 有可能本地不应该按系统默认获取焦点。使用该值强制设置获取焦点*/
    private View defaultFocusView;

    @Override
    public <T> void onSaveBundle(T bundle) {
        // Writes up to three things: the row's vertical offset, its adapter position, and a tag
        // naming which view owns the memory, so that restoreFocus can match it later.
        super.onSaveBundle(bundle);
        Bundle outState = (Bundle) bundle;
        // A pending EpisodeProgramItemView, meaning the focus held before the player or an overlay
        // opened, takes priority over whatever the layout currently reports as focused.
        View focusedView = pendingFocusView instanceof EpisodeProgramItemView
                ? pendingFocusView : DetailDataManager.getInstance().getFocusedView();
        if (null != focusedView) {
            DetailUtils.developLog(LOG_TAG, "focused view : " + focusedView.getClass().getName());
            View parentView = ViewTreeUtils.findRowViewParent(focusedView);
            parentView = (parentView != null) ? parentView : focusedView;
            if (null != parentView) {
                try {
                    Rect rect = new Rect();
                    // Converting an empty rect into the row's coordinates leaves rect.top at minus
                    // the row's offset from the focus layout. For example, a row 420 px below the
                    // layout top gives -420, so 420 is stored. If the conversion throws, the
                    // method returns and neither the position nor the tag is written.
                    DetailDataManager.getInstance().getFocusLayout().offsetRectIntoDescendantCoords(parentView, rect);
                    outState.putInt(FOCUS_OFFSET_KEY, Math.abs(rect.top));
                } catch (Exception e) {
                    return;
                }
            }
            View recyclerChildLayout = ViewTreeUtils.findFocusMemoryParent(focusedView);
            //获得该项目记忆焦点信息
            if (null != recyclerChildLayout) {
                // Focus inside the header info view is always stored as position 0, which is the
                // header's adapter position.
                boolean isInfoView = null != ViewTreeUtils.findAncestorOfClass(focusedView, DetailInfoView.class);
                int position = 0;
                if (!isInfoView) {
                    position = recyclerView.getChildAdapterPosition(recyclerChildLayout);
                }
                DetailUtils.developLog(LOG_TAG, recyclerChildLayout.getClass().getName() + " positon is : " + position);
                outState.putInt(FOCUS_POSITION_KEY, position);
                // The row writes its own extra state into the bundle. The stored tag is what
                // restoreFocus compares against each visible row's getFocusMemoryTag.
                DetailDefine.IFocusMemory memory = (DetailDefine.IFocusMemory) recyclerChildLayout;
                outState.putString("key_focus_memory_tag", memory.getFocusMemoryTag());
                memory.onFocusStore(outState);
            } else if (pendingFocusView instanceof EpisodeChooseItemView) {
                outState.putBoolean("key_episode_listView_has_focus", true);
                outState.putString("key_focus_memory_tag", "episode_choose");
            } else if (pendingFocusView != null && pendingFocusView.getTag() instanceof Integer) {
                outState.putString("key_focus_memory_tag", "base_info");
            }
        } else {
            DetailUtils.developLog(LOG_TAG, "donot find focused view");
        }
        DetailUtils.developLog(LOG_TAG, "onSaveBundle : " + bundle);
    }

    @Override
    public <T> void onRevertBundle(T bundle) {
        // A "wonderful" tag cancels restoring altogether and drops the bundle. Any other bundle
        // arms needRestoreFocus until restoreFocus consumes it.
        super.onRevertBundle(bundle);
        if (null != bundle && bundle instanceof Bundle) {
            focusMemoryBundle = (Bundle) bundle;
            String key = focusMemoryBundle.getString("key_focus_memory_tag");
            if ("wonderful".equals(key)) {
                needRestoreFocus = false;
                focusMemoryBundle = null;
                return;
            }
            needRestoreFocus = true;
            DetailUtils.developLog(LOG_TAG, "revert bundle : " + focusMemoryBundle);
            // Missing keys default to 0, so with no stored position or offset the restore scrolls
            // to the header at the top.
            focusMemoryPosition = focusMemoryBundle.getInt(FOCUS_POSITION_KEY, 0);
            focusMemoryOffset = focusMemoryBundle.getInt(FOCUS_OFFSET_KEY, 0);
        }
    }

    private void refreshRecommendList() {
        // The view focused before the data change is remembered. After the first layout caused by
        // the change, a listener puts focus back on that view, or asks the info manager for
        // message 7 when none was remembered, unless something already holds focus.
        defaultFocusView = DetailDataManager.getInstance().getFocusedView();
        recyclerView.setOnLayoutDueToDataSetHasChangedListener(new FocusRecyclerView.OnLayoutDueToDataSetHasChangedListener() {
            @Override
            public void beforeLayout(int pos) {
            }

            @Override
            public void afterLayout(int pos) {
                // Removing the listener on its first call makes it fire only once per refresh.
                recyclerView.setOnLayoutDueToDataSetHasChangedListener(null);
                if (null != DetailDataManager.getInstance().getFocusedView()) {//断言该view处于焦点
                    return;
                }
                if (defaultFocusView != null) {
                    DetailDataManager.getInstance().setFocusedView(defaultFocusView);
                } else {
                    infoManager.handleMessage(7, null);
                }
            }
        });
        //数据设置, 通知刷新
        adapter.notifyDataSetChanged();
    }

    private void restoreFocus() {
        // Runs at most once per reverted bundle because the flag is cleared immediately. The list
        // scrolls first and the rest is posted, so tag matching sees the children laid out at the
        // restored position.
        DetailUtils.developLog(LOG_TAG, "resume focus ："
                + needRestoreFocus + ", offset : " + focusMemoryOffset + ", pos : " + focusMemoryPosition);
        //仅在有焦点记忆时恢复焦点
        if(!needRestoreFocus){
            return;
        }
        needRestoreFocus = false;
        recyclerView.scrollToPositionWithOffset(focusMemoryPosition, focusMemoryOffset);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Every visible header gets the bundle through the info manager. Only the first
                // IFocusMemory row whose tag matches receives it, and the loop stops there.
                String key = focusMemoryBundle.getString("key_focus_memory_tag", "");
                int childCount = recyclerView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = recyclerView.getChildAt(i);
                    if (child instanceof DetailInfoView) {
                        infoManager.onRevertBundle(focusMemoryBundle);
                    } else if (child instanceof DetailDefine.IFocusMemory) {
                        DetailDefine.IFocusMemory focusMemoryChild = (DetailDefine.IFocusMemory) child;
                        if (TextUtils.equals(key, focusMemoryChild.getFocusMemoryTag())) {
                            focusMemoryChild.onFocusRestore(focusMemoryBundle);
                            break;
                        }
                    } else {
                        DetailUtils.developLog(LOG_TAG, "Unkown focus resume item : " + child.getClass().getName());
                    }
                }
                // When the header is the first visible child, the base info view is asked to take
                // focus with requestFocusView(false).
                View child = recyclerView.getChildAt(0);
                boolean isInfoViewFirstChild = child instanceof DetailInfoView;
                if (isInfoViewFirstChild && infoManager != null && infoManager.getBaseInfoView() != null) {
                    infoManager.getBaseInfoView().requestFocusView(false);
                }
                // If the header is visible at its top edge, a non-zero position is reset to 0 so
                // that refreshPlayState takes the inline show path. Otherwise, an offset of at
                // least 300 design units with the float window enabled shows the floating window
                // with the current program.
                if (focusMemoryPosition > 0 && isInfoViewFirstChild && child.getTop() == 0) {//焦点在剧情位置，同时是第一个可见,
                    focusMemoryPosition = 0;
                    refreshPlayState();
                } else if (focusMemoryOffset >= DimensionUtil.designToScreen(300) && playEnabled && PlayUtil.isFloatWindowEnabled()) {
                    suspendedPlayView.setData(DetailDataManager.getInstance().getDetailInfo());
                    suspendedPlayView.setVisibility(View.VISIBLE);
                    refreshPlayState();
                }
            }});
    }

    /**
     * Returns true when the still-visible part of the base info view is under 300 design units.
     * For example, with a base height of 600 px, a header top of -350 px and the limit at 300 px:
     * 600 - 350 = 250, which is below 300, so the floating player is needed. Returns false if
     * either view is missing.
     */
    private boolean isSuspendedPlayNeeded() {
        RelativeLayout detailInfoView = infoManager.getDetailInfoView();
        RelativeLayout baseInfoView = infoManager.getBaseInfoView();
        if (detailInfoView != null && baseInfoView != null) {
            int infoTop = detailInfoView.getTop();
            int infoHeight = baseInfoView.getHeight();
            int limit = DimensionUtil.designToScreen(300);
            return (infoHeight - Math.abs(infoTop) < limit);
        }
        return false;
    }

    private void refreshPlayState() {
        // This is the only place playEnabled is assigned. Both lazy views are inflated as soon as
        // it is true.
        playEnabled = DetailDataManager.getInstance().isRefreshing;
        if (!playEnabled) {
            return;
        }
        ensurePlayView();
        ensureSuspendedPlayView();
        DetailUtils.developLog(LOG_TAG, "mPosition : " + focusMemoryPosition + ", "
                + recyclerView.getFocusedChild() + " mOffset:" + focusMemoryOffset);
        // A non-zero memory position means focus was restored below the header. In that case the
        // player only appears in floating-window mode, when the float window is enabled and either
        // the offset reaches 300 design units or the header is mostly scrolled away; otherwise it
        // stays hidden and is marked not shown. Position 0 always goes straight to the inline
        // show.
        if (focusMemoryPosition != 0) {
        if (PlayUtil.isFloatWindowEnabled() && (focusMemoryOffset >= DimensionUtil.designToScreen(300) || isSuspendedPlayNeeded())) {
            playView.changePlayWindowMode(true, false);
        } else {
            playWindowShown = false;
            return;
        }
        }
        // The shown player gets the event callback and the current program. Without a program it
        // shows tip view 23 instead.
        playWindowShown = true;
        playView.setVisibility(View.VISIBLE);
        playView.setOnPlayEventCallBack(playEventCallback);
        ProgramInfo info = DetailDataManager.getInstance().getDetailInfo();
        if (info != null) {
            playView.setData(info);
            if (suspendedPlayView != null) {
                suspendedPlayView.setData(info);
            }
        } else {
            playView.showDetailPlayTipView(23);
        }
    }

    /*-----------------------------------------------playback-----------------------------------------------*/
    private void loadEpisodes() {
        // The titbits list is looked up in the memory cache by program sid and episode id first;
        // the network is only used on a cache miss. eid is captured so the response can be
        // compared with the episode that is playing when it arrives.
        final String eid = DetailDataManager.getInstance().playingEpisodeSid;
        List<ChannelRowData> episodes = TitbitsMemoryCache.getCache(DetailDataManager.getInstance().getSid(), eid);
        if(!CollectionUtil.isEmpty(episodes)){
            updateTitbitsEpisodes(episodes);
            return;
        }
        PlaySDK.getHttpRequest().requestTrailers(DetailDataManager.getInstance().getSid(), eid, new EventParams.IFeedback() {

            @Override
            public <T> void processFeedback(int eventId, String uuid, boolean success, T outerScene) {
                // A failed request or a non-list payload becomes null, which updateTitbitsEpisodes
                // treats as empty and uses to remove any existing titbits rows.
                List data = (success && outerScene instanceof List) ? (List) outerScene : null;
                // If the player is in an error state and the same episode is still current,
                // playback falls back to the first playable item.
                if (playView != null && playView.isPlayError()
                        && TextUtils.equals(eid, DetailDataManager.getInstance().playingEpisodeSid)) {
                    DetailUtils.playFirstPlayable(eid, false);
                }

                updateTitbitsEpisodes(data);
            }
        });
    }

    /**
     * Receives playback events from the inline player and keeps playingEpisodeSid,
     * playingAnimNeeded and the titbits rows in step with what is actually playing.
     */
    private DetailPlayView.OnPlayEventCallBack playEventCallback = new DetailPlayView.OnPlayEventCallBack() {
        @Override
        public void onEpisodeStartPlay(String eid, boolean autoSwitchFlag) {
            DetailUtils.publishLog(LOG_TAG, "onEpisodeStartPlay : pre eid " + DetailDataManager.getInstance().playingEpisodeSid);
            DetailUtils.publishLog(LOG_TAG, "onEpisodeStartPlay : curr eid " + eid + ", autoSwitch : " + autoSwitchFlag);

            // For the thumbnailSimple episode style, every start is handled as a titbits start at
            // item 0.
            if ("thumbnailSimple".equals(DetailDataManager.getInstance().getDetailInfo().episodeStyle)) {
                onTitbitsStartPlay(0, eid, autoSwitchFlag);
                return;
            }
            if (!TextUtils.isEmpty(eid)) {
                //之前在播放精彩片段, 清除其播放动画
                if (!playingAnimNeeded) {
                    WonderfulView bestview = findWonderfulView();
                    if (bestview != null) {
                        bestview.clearPlayingAnim();
                    }
                }
                playingAnimNeeded = true;
                // A new episode id is stored and its titbits list is reloaded. A repeated id only
                // sends message 42 to the info manager.
                if (!TextUtils.equals(DetailDataManager.getInstance().playingEpisodeSid, eid)) {
                    DetailDataManager.getInstance().playingEpisodeSid = eid;
                    loadEpisodes();
                } else {
                    infoManager.handleMessage(42, eid);
                }
                if (autoSwitchFlag) {
                    infoManager.handleMessage(40, eid);
                }
            }
        }

        @Override
        public void onScrollToTop() {
            // ensurePlayView runs before the check so the player exists if play is enabled. The
            // list then returns to the header, playback resumes in inline mode, and the floating
            // window is hidden.
            ensurePlayView();
            if (playEnabled && recyclerView != null) {
                recyclerView.scrollToPosition(0);
                playView.playPause(true);
                playView.changePlayWindowMode(false, true);
                if (PlayUtil.isFloatWindowEnabled() && suspendedPlayView != null) {
                    suspendedPlayView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onTitbitsStartPlay(int itempos, String eid, boolean autoSwitchFlag) {
            DetailUtils.publishLog(LOG_TAG, "onTitbitsStartPlay : " + itempos + " - " + eid + " - " + autoSwitchFlag);

            //播放精彩片段, 则收起剧集显示
            if (playingAnimNeeded) {
                // Message 41 is only sent on the switch from episode to titbits, which is when
                // playingAnimNeeded is still true.
                infoManager.handleMessage(41, null);
            }
            //当前播放的是精彩片段
            playingAnimNeeded = false;
            //自动切换时同步精彩片段列表的播放项
            if (autoSwitchFlag) {
                WonderfulView bestview = findWonderfulView();
                if (bestview != null) {
                    bestview.changeTitbisPlay(itempos, eid);
                }
            }
        }

        // Only attached children are searched, so this returns null while the wonderful row is
        // scrolled off screen.
        private WonderfulView findWonderfulView() {
            int count = recyclerView.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = recyclerView.getChildAt(i);
                if (child instanceof WonderfulView) {
                    return (WonderfulView) child;
                }
            }
            return null;
        }
    };

    private void updateTitbitsEpisodes(List<ChannelRowData> episodes) {
        // Returns early once onDestroy has cleared context, so a network response that arrives
        // late does not touch the list.
        if (context == null) {
            return;
        }
        // Keeps the titbits row (type 200, which carries wonderfulItems) at titbitsIndex in step
        // with the new episode's clips. The row is removed, updated in place, or inserted
        // depending on whether old and new data exist.
        if (recommendList != null && playEnabled && DetailDataManager.getInstance().hasTitbitsIndex()) {
            int titbitsIndex = DetailDataManager.getInstance().titbitsIndex;
            // An out-of-range index aborts the update before any list access.
            if (titbitsIndex < 0 || titbitsIndex >= recommendList.size()) {
                DetailUtils.developLog(LOG_TAG, "tibits index is invalid : "
                        + titbitsIndex + " - " + recommendList.size());
                return;//数组越界
            }
            boolean isShowTitle = !TextUtils.isEmpty(DetailDataManager.getInstance().titbitsTitle);
            DetailRowData afterData = recommendList.get(titbitsIndex);
            // When a title is configured, a title row (type 500) sits at titbitsIndex and the
            // titbits row follows at titbitsIndex + 1, so the row after the index is the one
            // inspected.
            if (isShowTitle && titbitsIndex + 1 < recommendList.size()) {
                afterData = recommendList.get(titbitsIndex + 1);
            }
            if (CollectionUtil.isEmpty(episodes)) {
                if (200 == afterData.getRowViewType()) {
                    DetailUtils.developLog(LOG_TAG, "pre episode titbits not null, but current episode null");
                    // Removing at the same index twice takes out the title row and then the
                    // titbits row that shifted up into its place.
                    recommendList.remove(titbitsIndex);
                    if (isShowTitle) {
                        recommendList.remove(titbitsIndex);
                    }
                    adapter.setRows(recommendList);
                    refreshRecommendList();
                } else {
                    DetailUtils.developLog(LOG_TAG, "pre episode and current episode all have no data");
                }
            } else {
                if (200 == afterData.getRowViewType()) {
                    DetailUtils.developLog(LOG_TAG, "pre episode and current episode all have data");
                    // The existing row keeps its position and just gets the new clip list, which
                    // setRows and the refresh below then rebind.
                    afterData.wonderfulItems = episodes;
                } else {
                    DetailUtils.developLog(LOG_TAG, "pre episode titbits null, current episode not null");
                    DetailRowData rowData = new DetailRowData();
                    rowData.setRowViewType(200);
                    rowData.description = DetailDataManager.getInstance().titbitsTitle;
                    rowData.subtitle = DetailDataManager.getInstance().titbitsSubtitle;
                    rowData.wonderfulItems = episodes;
                    // The titbits row is inserted at the index, then the title row is inserted at
                    // the same index ahead of it. This yields title then titbits, the layout the
                    // afterData lookup expects.
                    recommendList.add(titbitsIndex, rowData);
                    if (isShowTitle) {
                        rowData = new DetailRowData();
                        rowData.setRowViewType(500);
                        rowData.description = DetailDataManager.getInstance().titbitsTitle;
                        recommendList.add(titbitsIndex, rowData);
                    }
                }
                adapter.setRows(recommendList);
                refreshRecommendList();
            }
            // The page cache is updated with the mutated list so later reads for this program see
            // the same rows.
            DetailDataCache.getInstance().updatePage(DetailDataManager.getInstance().getSid(), recommendList);
        }
    }

    public <T> void handleViewManager(int eventSource, int eventId, T outObject) {
        // Dispatches numbered events. Cases 6 and 30/31 deliberately fall through into the next
        // case, and 28 falls into default.
        DetailUtils.developLog(LOG_TAG, "receive event : " + eventId + " with " + outObject);

        switch (eventId) {
            case 6: {
                // Event 6 continues into the case 2 handling only when stage photos are enabled.
                if (!minorManager.isStagePhotoEnable()) {
                    return;
                }
                // 继续处理下一分支
            }
            case 2: {
                // The currently focused view is remembered so that event 22 can restore it when
                // the minor view closes; playback is paused while the minor view is open.
                pendingFocusView = DetailDataManager.getInstance().getFocusLayout().getFocusedView();
                minorManager.handleMessage(eventId, true);
                if (playEnabled) {
                   playView.playPause(false);
                }
                return;
            }
            case 50: {
                if (playEnabled) {
                    playView.playPause(false);
                }
                return;
            }
            case 51: {
                if (minorManager.isSummaryViewShow()) {
                    return;
                }
                View firstView = recyclerView.getChildAt(0);
                // Playback resumes only when no summary is showing and the header is at the top.
                // The play state is rebuilt if the player was never shown.
                if (playEnabled && firstView instanceof DetailInfoView && firstView.getTop() == 0) {
                    playView.playPause(true);
                    if (!playWindowShown) {
                        focusMemoryPosition = 0;
                        refreshPlayState();
                    }
                }
                return;
            }
            case 30:
            case 31: {
                // Playback resumes, then execution continues into the case 22 focus restore.
                if (playEnabled) {
                    playView.playPause(true);
                }
                // 继续处理下一分支
            }
            case 22: {
                // While a stage photo or summary is showing, the pending focus view is kept for a
                // later event 22.
                if (minorManager.isStagePhotoShow() || minorManager.isSummaryViewShow()) {
                    return;
                }
                if (pendingFocusView != null) {
                    if (pendingFocusView instanceof EpisodeChooseItemView
                            || pendingFocusView instanceof EpisodeProgramItemView) {
                        // Episode items are re-focused through the info manager, and the choice
                        // depends on whether an episode or a selreria is playing.
                        if (playingAnimNeeded) {
                            infoManager.handleMessage(22, null);
                        } else {
                            infoManager.handleMessage(7, true);
                        }
                    } else {
                        DetailDataManager.getInstance().setFocusedView(pendingFocusView);
                    }
                    // Cleared so that a remembered focus is applied only once.
                    pendingFocusView = null;
                }
                return;
            }
            case 20:
            case 23: {
                if (playEnabled) {
                    // Focus is remembered before the click is forwarded, so that event 22 can
                    // return to it after the player reacts.
                    pendingFocusView = DetailDataManager.getInstance().getFocusLayout().getFocusedView();
                    playView.doClickEvent();
                }
                return;
            }
            case 60: {
                if (suspendedPlayView != null) {
                    // A Drawable payload becomes the floating window's background; any other
                    // payload clears it.
                    if (outObject instanceof Drawable) {
                        suspendedPlayView.setBackground((Drawable) outObject, true);
                    } else {
                        suspendedPlayView.setBackground(null, false);
                    }
                }
                return;
            }
            case 21: {
                if (playEnabled) {
                    if (outObject instanceof Boolean) {
                        playView.setFocus((Boolean) outObject);
                    }
                }
                return;
            }
            case 24:
            case 27: {
                // Both events need a PlayData payload and are otherwise ignored.
                if (outObject instanceof PlayData) {
                    playEpisode(eventId, (PlayData) outObject);
                }
                return;
            }
            case 26: {
                if (playEnabled && playView != null) {
                    playView.playOpenVip();
                }
                return;
            }
            case 25: {
                if (playEnabled) {
                    playView.receivePaySuccess();
                }
                return;
            }
            case 28: {
                ProgramInfo pr = DetailDataManager.getInstance().getDetailInfo();
                // Tip view 23 is shown when the current program has no episodes.
                if (playEnabled && playView != null && pr != null && CollectionUtil.isEmpty(pr.episodes)) {
                    playView.showDetailPlayTipView(23);
                }
            }
            default:
                break;
        }
    }

    private void playEpisode(int eventId, PlayData data) {
        // With the inline player enabled, focus is remembered and the player starts directly.
        // Otherwise the play info and module beans are published to the play SDK and the app
        // router opens link type 100033 with the PlayData encoded as a query string. Event 24 also
        // reloads titbits and reports an exposure in that case.
        if (24 == eventId) {
            if (playEnabled) {
                pendingFocusView = DetailDataManager.getInstance().getFocusLayout().getFocusedView();
            } else {
                loadEpisodes();
                DetailStatistics.reportAreaExpose("episode_choose", "", "");
            }
        } else if (27 == eventId) {
            if (playEnabled) {
                pendingFocusView = DetailDataManager.getInstance().getFocusLayout().getFocusedView();
                PlayInfoCenter.setDetailInfo(DetailDataManager.getInstance().getPlayInfo(), false);
            }

        }
        if (playEnabled) {
            playView.startPlay(data);
        } else {
            PlayInfoCenter.setDetailInfo(DetailDataManager.getInstance().getPlayInfo(), true);
            //刷新module数据
            PlayInfoCenter.setDetailModuleBeanInfo(
                    DetailDataManager.getInstance().buildModuleBeanList(), true);

            BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
            builder.setLinkType(100033);
            // The from-page is set on the data before encoding, so the route carries "detail" as
            // its source.
            data.setFromPage("detail");
            builder.setPlayDataInfo(PlayData.PlayDataCodec.toQueryString(data));
            builder.setAlg(DetailDataManager.getInstance().algorithm);
            builder.setBiz(DetailDataManager.getInstance().biz);
            AppRouterUtil.routerTo(context, builder.build());
        }
    }

    /*-----------------------------------------------else-----------------------------------------------*/
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key handling order: a full-screen inline player gets the event first, then back key-up
        // is handled when the list is not at its top, then the info manager, then the base class.
        ensurePlayView();
        if (playEnabled && playView != null && playView.playIsFullScreen()) {
            if (playView.dispatchKeyEvent(event)) {
                return true;
            }
        }
        // Only the key-up of back is handled here, so its key-down continues on to the info
        // manager and the base class.
        if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            //判断按键为返回键，同时recycler下不是info 详情界面
            //因此首先让recycler回复到顶部
            //然后再将焦点还原
            View infoView = recyclerView.getChildAt(0);
            // Back is consumed only when the header is not the first child or is scrolled off its
            // top edge; at the top it falls through to the normal back handling.
            if (!(infoView instanceof DetailInfoView) || infoView.getTop() != 0) {
                recyclerView.scrollToPosition(0);
                // Messages 8 and then 7 (with true) are sent to the info manager after the scroll
                // to the header.
                infoManager.handleMessage(8, null);
                infoManager.handleMessage(7, true);
                if (playEnabled) {
                    if (suspendedPlayView != null) {
                        suspendedPlayView.setVisibility(View.GONE);
                    }
                    playView.changePlayWindowMode(false, true);
                    playView.playPause(true);
                    if (!playWindowShown) {
                        focusMemoryPosition = 0;
                        refreshPlayState();
                    }
                }
                // After returning to the top, ad views are notified of the scroll and a focus-back
                // event is reported.
                DetailDataManager.getInstance().notifyAdViewsScroll();
                //统计上报
                DetailStatistics.reportFocusBack();
                return true;
            }
        }
        if (infoManager != null && infoManager.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onStop() {
        // Playback is finished and exposure state is cleared, but the player view is kept.
        super.onStop();
        if (playView != null) {
            playView.finishPlay();
        }
        ExposureUtil.clearExposure();
    }

    @Override
    public void onDestroy() {
        // The player is detached from its parent and its callback removed. Clearing context makes
        // updateTitbitsEpisodes return early for responses that arrive afterwards.
        super.onDestroy();
        if (playView != null) {
            playView.setOnPlayEventCallBack(null);
            ViewParent viewGroup = playView.getParent();
            if (viewGroup instanceof ViewGroup) {
                ((ViewGroup) viewGroup).removeView(playView);
            }
        }
        if (infoManager != null) {
            infoManager.onDestroy();
        }
        playEventCallback = null;
        context = null;
    }

    /*-----------------------------------------------listener and constant-----------------------------------------------*/
    /**
     * 详情页RowItemView点击监听
     */
    private IRowItemListener rowItemListener = new IRowItemListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Returning false leaves every key to normal handling.
            return false;
        }

        @Override
        public void onClick(View v) {
            // Clicks on recommendation items open the clicked item through the app router after
            // reporting the click. When a current program exists, its sid and title are added as
            // the referring series.
            if (v instanceof RowItemView) {
                DetailItemData recommentData =
                        (DetailItemData) ((RowItemView) v).getData();
                if (null != recommentData && null != context) {
                    //统计上报相关
                    DetailStatistics.reportSimilarVideoClick(recommentData);
                    BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
                    builder.setSid(recommentData.sid);
                    builder.setParentSid(recommentData.parentSid);
                    builder.setContentType(recommentData.contentType);
                    builder.setTitle(recommentData.title);
                    builder.setLinkType(recommentData.linkType);
                    builder.setLinkValue(recommentData.linkValue);
                    builder.setBiz(recommentData.posterUrl);
                    builder.setAlg(recommentData.description);
                    ProgramInfo info = DetailDataManager.getInstance().getDetailInfo();
                    if (info != null) {
                        builder.setReferSeriesId(info.sid);
                        builder.setReferSeriesName(info.title);
                    }
                    AppRouterUtil.routerTo(context, builder.build());
                }
            }
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
        }
    };


    /**
     * recycler滚动变化结果处理
     */
    private FocusRecyclerView.OnScrollListener scrollListener = new
            FocusRecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Image loading is paused in states 1 and 2 and resumed otherwise. In state 0,
                    // which the code treats as the end of scrolling, the header check, ad
                    // notification and exposure check also run.
                    switch (newState) {
                        case 0:
                            ImageLoader.getInstance().resume();
                            View firstView = recyclerView.getChildAt(0);
                            // This is the same resume-at-top logic as event 51: playback resumes
                            // when the header sits at the top, and the player is rebuilt if it was
                            // never shown.
                            if (playEnabled && (firstView instanceof DetailInfoView) && firstView.getTop() == 0) {
                                playView.playPause(true);
                                if (!playWindowShown) {
                                    focusMemoryPosition = 0;
                                    refreshPlayState();
                                }
                            }
                            DetailDataManager.getInstance().notifyAdViewsScroll();
                            ExposureUtil.checkExposure(recyclerView);//滚动结束 曝光检测
                            break;
                        case 1:
                            ImageLoader.getInstance().pause();
                            break;
                        case 2:
                            ImageLoader.getInstance().pause();
                            break;
                        default:
                            ImageLoader.getInstance().resume();
                            break;
                    }
                }

                @Override
                public void onScrolled(FocusRecyclerView recyclerView, int dx, int dy) {
                    // Any vertical movement pauses a visible inline player. The 300-design-unit
                    // rule from isSuspendedPlayNeeded then chooses between floating and inline
                    // modes, but only when the floating view exists and the float window is
                    // enabled.
                    super.onScrolled(recyclerView, dx, dy);
                    ensurePlayView();
                    if (playEnabled && playView.getVisibility() == View.VISIBLE && dy != 0) {
                        DetailUtils.developLog(LOG_TAG, "mDetailPlayView pause");
                        playView.playPause(false);
                    }
                    RelativeLayout detailInfoView = infoManager.getDetailInfoView();
                    RelativeLayout baseInfoView = infoManager.getBaseInfoView();
                    if (detailInfoView != null && baseInfoView != null
                            && suspendedPlayView != null && playEnabled && PlayUtil.isFloatWindowEnabled()) {
                        int infoTop = detailInfoView.getTop();
                        int infoHeight = baseInfoView.getHeight();
                        DetailUtils.developLog(LOG_TAG, "onScrolled detailInfoView top:" + infoTop + " baseInfoView height:" + infoHeight);

                        // For example, with a base height of 600 px and a header top of -350 px (a
                        // limit of 300 px), 250 < 300, so the floating window is shown and the
                        // player switches to window mode.
                        if (infoHeight - Math.abs(infoTop) < DimensionUtil.designToScreen(300)) {
                            suspendedPlayView.setVisibility(View.VISIBLE);
                            playView.changePlayWindowMode(true, true);
                            if (!playWindowShown) {
                                suspendedPlayView.setData(DetailDataManager.getInstance().getDetailInfo());
                                refreshPlayState();
                            }
                        } else {
                            suspendedPlayView.setVisibility(View.GONE);
                            playView.changePlayWindowMode(false, true);
                            // Back in inline mode, playback resumes only when the header's top is
                            // not above the list top, and stays paused while the header is partly
                            // scrolled up.
                            if (infoTop >= 0) {
                                playView.playPause(true);
                            } else {
                                playView.playPause(false);
                            }
                        }
                    }
                }
            };


    /**
     * Gives every item a bottom gap of DETAIL_ITEM_AREA_INTERVAL, except rows of type 500, which
     * get 0 so they sit directly against the next row. Header positions (below the adapter's
     * header count) and an empty recommendation list always keep the gap.
     */
    public class EpisodeSpacingDecoration extends FocusRecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int childPostion = parent.getChildAdapterPosition(view);
            int dividerBottom = DetailDefine.DETAIL_ITEM_AREA_INTERVAL;
            if (!CollectionUtil.isEmpty(recommendList) && childPostion >= adapter.getHeaderCount()) {
                DetailRowData rowData = adapter.getRow(childPostion);
                if (rowData.getRowViewType() == 500) {
                    dividerBottom = 0;
                }
            }
            outRect.bottom = dividerBottom;
        }
    }
}
