/*
 * Drives the episode-choice area of a detail page. The area has three horizontal focus lists: the
 * episodes (swapped for a series list in series mode), a row of range tabs (the source list) and a
 * title row that switches between the two modes. bindDetailInfo has to come first, because
 * setPlayingSid and most helpers read detailInfo. The first setPlayingSid call builds the adapters
 * and the title row, and later calls only refresh them. Focus listeners write the shared indexes
 * (episodeFocusIndex, seriesTabIndex, selectedTabIndex). The posted runnables scrollEpisodeTask
 * and scrollTabTask then, after layout, move the selected mark to the views at those indexes and
 * record them in focusedItemView and tabView. Focus jumps go through DetailDataManager's focus
 * layout. Episode clicks send PlayData to DetailDataManager, and series clicks route through
 * AppRouterUtil.
 */
package app.detail.episode.manage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.basic.detail.DetailDefine;
import com.app.basic.detail.module.detailInfo.episodeChoose.view.EpisodeChooseItemView;
import com.app.basic.detail.module.detailInfo.episodeChoose.view.EpisodeChooseTabItem;
import com.app.basic.detail.module.detailInfo.episodeChoose.view.EpisodeInfoView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.hm.playsdk.define.PlayData;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.StorageManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import app.channel.row.ChannelItem;
import app.context2.ResManager;
import app.control.PageManager;
import app.core.AppBootstrap;
import app.detail.cache.DetailDataManager;
import app.detail.data.DetailItemState;
import app.detail.data.EpisodeInfo;
import app.detail.data.FocusInfo;
import app.detail.data.ProgramInfo;
import app.detail.episodechoose.adapter.EpisodeChooseAdapter;
import app.detail.episodechoose.adapter.EpisodeTabAdapter;
import app.detail.episodechoose.adapter.EpisodeTitleAdapter;
import app.detail.stat.DetailStatistics;
import app.detail.stat.DetailUtils;
import app.detail.stat.ExposureUtil;
import app.play.util.PlayUtil;
import app.player.menu.adapter.EpisodeListAdapter;
import app.toast.ToastPopup;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;
import java.util.List;

public class EpisodeViewManage {
    public static final String TAG = "EpisodeViewManage";

    public static final int MODE_DEFAULT = 0;

    public static final int MODE_SERIES = 1;

    public static final int MODE_SINGLE = 2;

    /**
     * Converted once when the class loads; EpisodeDecoration uses it as the left offset of the
     * first title tab.
     */
    public static final int itemSpacing = DimensionUtil.designToScreen(72);

    public Context context;
    public EpisodeInfoView episodeInfoView;

    public FocusRecyclerView episodeRecyclerView;
    public LinearLayoutManager episodeLayoutManager;
    public EpisodeChooseAdapter episodeAdapter;

    public EpisodeListAdapter sectionAdapter;

    public EpisodeTabAdapter sourceAdapter;
    public FocusRecyclerView sourceRecyclerView;
    public LinearLayoutManager sourceLayoutManager;

    public EpisodeTitleAdapter tabAdapter;
    public FocusRecyclerView tabRecyclerView;
    public ProgramInfo detailInfo;
    public int episodeFocusIndex; // 当前需要聚焦的剧集位置
    /**
     * Position in the source list of the range tab that holds episodeFocusIndex; scrollTabTask
     * marks the view at this position as selected.
     */
    public int seriesTabIndex;
    public int selectedTabIndex = 0; // 当前已点亮的半选中页签
    /**
     * eid of the playing episode; findEpisodeIndex replaces it with the first episode's eid when
     * no episode matches.
     */
    public String playingSid;
    public View focusedItemView; // 当前剧集已获得焦点的 itemView
    public View tabView; // 当前选中的分段页签 View
    public boolean isSeriesMode = false; // 是否是展示系列模式 -
    // 如果不是展示系列模式就只展示当前分集剧集
    public String layoutType = "";
    /**
     * Set when focus restoration is asked for before an episode item view is known; the next
     * scrollEpisodeTask run consumes it and moves focus.
     */
    public boolean pendingFocus;
    /**
     * Set true by a series-item click and false by an episode click; only read back through
     * isEpisodeLoaded().
     */
    public boolean isEpisodeLoaded = false;

    public EpisodeViewManage(Context context, EpisodeInfoView episodeInfoView,
            FocusRecyclerView episodeRecyclerView, FocusRecyclerView sourceRecyclerView,
            FocusRecyclerView tabRecyclerView) {
        this.context = context;
        this.episodeInfoView = episodeInfoView;
        this.episodeRecyclerView = episodeRecyclerView;
        // Both layout managers are kept as fields because getVisibilityState and scrollTabTask
        // query them, while the title row's manager is only reached later through
        // getLayoutManager().
        episodeLayoutManager = new LinearLayoutManager(context, 0, false);
        this.episodeRecyclerView.setLayoutManager(episodeLayoutManager);
        // The scroll listeners rerun the selection tasks when scrolling stops, because views found
        // by position before the scroll may have been recycled.
        this.episodeRecyclerView.setOnScrollListener(episodeScrollListener);

        this.sourceRecyclerView = sourceRecyclerView;
        sourceLayoutManager = new LinearLayoutManager(this.context, 0, false);
        this.sourceRecyclerView.setLayoutManager(sourceLayoutManager);
        this.sourceRecyclerView.setOnScrollListener(sourceScrollListener);

        this.tabRecyclerView = tabRecyclerView;
        LinearLayoutManager titleLayoutManager = new LinearLayoutManager(this.context,
                0, false);
        this.tabRecyclerView.setLayoutManager(titleLayoutManager);
    }

    /**
     * 将焦点恢复到当前剧集项
     */
    public void restoreFocus() {
        // Does nothing until scrollEpisodeTask or a focus change has set focusedItemView;
        // restoreFocusOnShow covers that case with pendingFocus.
        if (null != focusedItemView && null != DetailDataManager.getInstance().getFocusLayout()) {
            DetailDataManager.getInstance().getFocusLayout().setFocusedView(focusedItemView, 0);
        }
    }

    /**
     * 设置当前排版类型
     * 
     * @param layoutType
     */
    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    public void setPlayingSid(String playingSid) {
        DetailUtils.publishLog(TAG, "setPlayingSid : " + playingSid);
        // An empty or unchanged sid returns before anything is rebuilt, so a second bindDetailInfo
        // with the same sid only swaps detailInfo.
        if (TextUtils.isEmpty(playingSid) || TextUtils.equals(playingSid, this.playingSid)) {
            return;
        }
        this.playingSid = playingSid;
        // In series mode only the sid is stored; the index is worked out again when title tab 0
        // regains focus and calls findEpisodeIndex(playingSid).
        if (isSeriesMode) {
            return;
        }
        // findEpisodeIndex also moves the isPlaying flag onto the matching episode and clears it
        // on all the others.
        episodeFocusIndex = findEpisodeIndex(playingSid);
        seriesTabIndex = findTabIndex(episodeFocusIndex);
        // On the first call the adapter is created and filled, and scrollEpisodeTask is posted so
        // it runs once item views exist. Later calls only notify the adapter so the moved playing
        // flag is redrawn.
        if (null == episodeAdapter) {
            episodeAdapter = new EpisodeChooseAdapter(detailInfo.episodeStyle);
            episodeAdapter.setItemListener(episodeClickListener);
            episodeRecyclerView.setAdapter(episodeAdapter);
            episodeAdapter.setEpisodes(detailInfo.episodes);
            episodeRecyclerView.post(scrollEpisodeTask);
        } else {
            episodeAdapter.notifyDataSetChanged();
        }

        // Created here but only attached to the episode list by showEpisodeSection.
        if (null == sectionAdapter) {
            sectionAdapter = new EpisodeListAdapter();
            sectionAdapter.setListener(episodeItemListener);
        }

        // refreshTabs gets no data from this class; its content comes from wherever the adapter
        // reads it.
        if (null == sourceAdapter) {
            sourceAdapter = new EpisodeTabAdapter();
            sourceAdapter.setItemListener(sourceItemListener);
            sourceRecyclerView.setAdapter(sourceAdapter);
            sourceAdapter.refreshTabs();
            sourceRecyclerView.post(scrollTabTask);
        } else {
            sourceAdapter.notifyDataSetChanged();
        }

        // The title row is built only once, on the first setPlayingSid.
        if (null == tabAdapter) {
            tabAdapter = new EpisodeTitleAdapter();
            tabAdapter.setItemListener(tabItemListener);
            tabRecyclerView.setAdapter(tabAdapter);

            List<FocusInfo> titleList = new ArrayList<FocusInfo>();
            // Without a season group that has a subtitle and items, there is a single unselected
            // entry; otherwise a second entry with the season subtitle follows, and both are
            // marked selected.
            if (null == detailInfo.seasonGroup || TextUtils.isEmpty(detailInfo.seasonGroup.subtitle)
                    || detailInfo.seasonGroup.items.size() <= 0) {
                FocusInfo focusInfo = new FocusInfo();
                focusInfo.text = "剧集列表";
                focusInfo.type = 1;
                focusInfo.selected = false;
                titleList.add(focusInfo);
            } else {
                FocusInfo focusInfo = new FocusInfo();
                focusInfo.text = "剧集列表";
                focusInfo.type = 1;
                focusInfo.selected = true;
                titleList.add(focusInfo);

                focusInfo = new FocusInfo();
                focusInfo.text = detailInfo.seasonGroup.subtitle;
                focusInfo.type = 1;
                focusInfo.selected = true;
                titleList.add(focusInfo);
            }
            // Counted before the period subtitle is appended, so a lone tab plus a subtitle label
            // (two entries) still leaves the row unfocusable.
            if (titleList.size() > 1) {
                tabRecyclerView.setFocusable(true);
            } else {
                tabRecyclerView.setFocusable(false);
            }

            // The subtitle entry has type 2; EpisodeDecoration pulls it toward the previous tab
            // and draws no divider before it.
            String subtitle = getSeriesSubtitle();
            if (!TextUtils.isEmpty(subtitle)) {
                FocusInfo subtitleInfo = new FocusInfo();
                subtitleInfo.text = subtitle;
                subtitleInfo.type = 2;
                subtitleInfo.selected = false;
                titleList.add(subtitleInfo);
            }
            // The decoration gets the same list so it can look up each entry's type by position.
            EpisodeDecoration titleDecoration = new EpisodeDecoration();
            titleDecoration.setTabItems(titleList);
            tabRecyclerView.addItemDecoration(titleDecoration);
            tabAdapter.setTitles(titleList, selectedTabIndex);
        }

        // 滚动到聚焦的项
        scrollToFocusedItems();
    }

    /**
     * isNeedClearPending wins and only clears pendingFocus. Otherwise, with restoreFlag, focus
     * moves at once when the item view is known, or pendingFocus defers the move to the next
     * scrollEpisodeTask run.
     */
    public void restoreFocusOnShow(boolean restoreFlag, boolean isNeedClearPending) {
        // 返回清空一下 pendingFocus 的状态
        if (isNeedClearPending) {
            pendingFocus = false;
            return;
        }
        if (restoreFlag && null != episodeRecyclerView) {
            if (null != focusedItemView
                    && null != DetailDataManager.getInstance().getFocusLayout()) {
                DetailDataManager.getInstance().getFocusLayout().setFocusedView(focusedItemView, 0);
            } else {
                pendingFocus = true;
            }
        }
    }

    public boolean isEpisodeLoaded() {
        return isEpisodeLoaded;
    }

    /**
     * Must run before the other methods, most of which dereference detailInfo.
     */
    public void bindDetailInfo(ProgramInfo detailInfo, String playingSid) {
        this.detailInfo = detailInfo;
        setPlayingSid(playingSid);
    }

    public boolean hasEpisodeFocus() {
        return episodeRecyclerView.hasFocus();
    }

    public int getTabIndex() {
        return selectedTabIndex;
    }

    /**
     * True when the positive group list has at least one range entry.
     */
    public boolean hasSections() {
        return !CollectionUtil.isEmpty(detailInfo.positiveGroups);
    }

    public boolean isSeriesShown() {
        return isSeriesMode;
    }

    /**
     * The adapter is attached again because series mode leaves the source row hidden. Visibility
     * is then worked out from DetailDataManager's detail info, using reverseGroups when
     * reverseOrder is set and positiveGroups otherwise.
     */
    public void updateSourceList() {
        sourceRecyclerView.setAdapter(sourceAdapter);
        sourceAdapter.notifyDataSetChanged();
        List<DetailItemState> list = DetailDataManager.getInstance().getDetailInfo().reverseOrder
                ? DetailDataManager.getInstance().getDetailInfo().reverseGroups
                : DetailDataManager.getInstance().getDetailInfo().positiveGroups;
        sourceRecyclerView.setVisibility(list != null && list.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Exposure is only reported when the caller says the area is fully visible: season-group items
     * with a series tag in series mode, and visible episodes otherwise.
     */
    public void updateSeriesData(boolean isFullyVisible) {
        if (isFullyVisible) {
            if (isSeriesMode) {
                if (null != detailInfo) {
                    if (null != detailInfo.seasonGroup) {
                        ExposureUtil.exposeItemsWithTag(episodeRecyclerView, detailInfo.seasonGroup.items,
                                "seriesVideo-系列节目");
                    }
                }
            } else {
                if (null != detailInfo) {
                    ExposureUtil.exposeVisibleItems(episodeRecyclerView, detailInfo.episodes);
                }
            }
        }
    }

    public void clearPlayingState() {
        // Clears the playing flag and animation of the episode currently marked as playing.
        int count = CollectionUtil.getSize(detailInfo.episodes);
        for (int i = 0; i < count; i++) {
            EpisodeInfo info = detailInfo.episodes.get(i);
            if (info.isPlaying) {
                info.isPlaying = false;
                // findViewByPosition gives null for items not laid out, which the instanceof check
                // skips, so only on-screen views lose their animation here.
                View playingView = episodeRecyclerView.getLayoutManager().findViewByPosition(i);
                if (playingView instanceof EpisodeChooseItemView) {
                    ((EpisodeChooseItemView) playingView).clearPlayingAnim();
                }
            }
        }
    }

    public void highlightEpisode(String sid) {
        if (isSeriesMode) {
            return;
        }

        if (TextUtils.isEmpty(sid)) {
            return;
        }

        // findEpisodeIndex also moves the playing flag and, for an unknown sid, resets playingSid
        // to the first episode.
        int alreadyPlayPosition = findEpisodeIndex(sid);
        if (null != episodeRecyclerView) {
            View view = episodeRecyclerView.getLayoutManager().findViewByPosition(alreadyPlayPosition);
            if (view instanceof EpisodeChooseItemView) {
                ((EpisodeChooseItemView) view).setSelectedStatus();
            }
        }
    }

    /**
     * Returns 1 when the position lies strictly between the first and last visible items, 2 when
     * it is one of those two edge items, and 0 otherwise or if the query throws. Example: with
     * items 3 to 8 visible, 5 gives 1, 3 gives 2 and 9 gives 0. Callers scroll unless the result
     * is 1, so a partly cut edge item is scrolled too.
     */
    private int getVisibilityState(LinearLayoutManager layoutManager, int position) {
        int result = 0;
        try {
            int startPosition = layoutManager.findFirstVisibleItemPosition();
            int endPosition = layoutManager.findLastVisibleItemPosition();
            if (position > startPosition && position < endPosition) {
                result = 1;
            } else if (position == startPosition || position == endPosition) {
                result = 2;
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Returns the first group whose inclusive start..end range holds realIndex, skipping entries
     * with the focused flag, and 0 when none does. Example: groups 0-19 and 20-39 map index 25 to
     * 1. The result is used as a position in the source list.
     */
    private int findTabIndex(int realIndex) {
        int pageContent = 0;
        int count = CollectionUtil.getSize(detailInfo.positiveGroups);
        for (int i = 0; i < count; i++) {
            DetailItemState state = detailInfo.positiveGroups.get(i);
            if (!state.focused && state.start <= realIndex && realIndex <= state.end) {
                pageContent = i;
                break;
            }
        }
        return pageContent;
    }

    /**
     * Makes a full pass, so every non-matching episode loses isPlaying, and with duplicate eids
     * the last match wins. With no match, or an empty sid, it falls back to index 0, which
     * requires at least one episode.
     */
    private int findEpisodeIndex(String sid) {
        int index = -1;
        int count = CollectionUtil.getSize(detailInfo.episodes);
        if (!TextUtils.isEmpty(sid) && CollectionUtil.getSize(detailInfo.episodes) > 0) {
            for (int i = 0; i < count; i++) {
                EpisodeInfo info = detailInfo.episodes.get(i);
                if (TextUtils.equals(sid, info.eid)) {
                    index = i;
                    info.isPlaying = true;
                } else {
                    info.isPlaying = false;
                }
            }
        }

        if (-1 == index) {
            index = 0;
            EpisodeInfo info = detailInfo.episodes.get(0);
            playingSid = info.eid;
            info.isPlaying = true;
        }
        return index;
    }

    /**
     * Only the number and mixnumber styles show a brief, and only when the focused episode has a
     * non-empty one.
     */
    private void positionEpisodeInfo(View view) {
        if (!("number".equals(detailInfo.episodeStyle) || "mixnumber".equals(detailInfo.episodeStyle))) {
            return;
        }

        if (null == view) {
            return;
        }

        EpisodeInfo episodeInfo = episodeAdapter.getEpisode(episodeFocusIndex);
        if (null == episodeInfo || TextUtils.isEmpty(episodeInfo.brief)) {
            return;
        }

        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        int x = xy[0];
        int y = xy[1];

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) episodeInfoView
                .getLayoutParams();
        // Screen x of the focused item, less 91 design units, becomes the left margin. Example: an
        // item at x=400 gives a margin of 400 - designToScreen(91).
        params.leftMargin = x - DimensionUtil.designToScreen(91);
        episodeInfoView.setLayoutParams(params);

        episodeInfoView.setVisibility(View.VISIBLE);
        episodeInfoView.setData(episodeInfo.brief);
    }

    /**
     * There are three cases: down from the episodes to the selected range tab, up from the
     * episodes to the lit title tab, and down from the title row back to the episode item in
     * series mode. Anything else returns false.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        int keyCode = KeyEventUtil.normalizeKey(event);
        if (episodeRecyclerView.hasFocus() && KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
            // Both key actions are consumed here, but focus moves only on ACTION_DOWN. With no
            // tabView or a hidden source row, the event falls through to false.
            if (null != tabView && sourceRecyclerView.getVisibility() == View.VISIBLE) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && null != DetailDataManager.getInstance().getFocusLayout()) {
                    DetailDataManager.getInstance().getFocusLayout().setFocusedView(tabView,
                            0);
                }
                return true;
            }
        } else if (episodeRecyclerView.hasFocus() && KeyEvent.KEYCODE_DPAD_UP == keyCode) {
            // Only a focusable title row, which has more than one tab, takes the up key, and it is
            // consumed only on ACTION_DOWN.
            if (null != tabRecyclerView && tabRecyclerView.isFocusable()
                    && event.getAction() == KeyEvent.ACTION_DOWN
                    && null != DetailDataManager.getInstance().getFocusLayout()) {
                View view = tabRecyclerView.getLayoutManager()
                        .findViewByPosition(selectedTabIndex);
                DetailDataManager.getInstance().getFocusLayout().setFocusedView(view,
                        View.FOCUS_UP);
                return true;
            }
        } else if (isSeriesMode && tabRecyclerView.hasFocus()
                && KeyEvent.KEYCODE_DPAD_DOWN == keyCode
                && event.getAction() == KeyEvent.ACTION_DOWN
                && null != DetailDataManager.getInstance().getFocusLayout()
                && null != focusedItemView) {
            DetailDataManager.getInstance().getFocusLayout()
                    .setFocusedView(focusedItemView, View.FOCUS_DOWN);
            return true;
        }
        return false;
    }

    /**
     * Offsets are recomputed on each layout pass from isSeriesMode and layoutType. The first item
     * gets module padding on the left, and the last item gets it on the right. Between items the
     * gap is 36 design units for series mode, the thumbnail layouts and text, and 20 otherwise.
     */
    public FocusRecyclerView.ItemDecoration episodeDecoration = new FocusRecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent,
                FocusRecyclerView.State state) {
            int pos = ((FocusRecyclerView.RecyclerLayoutParams) view.getLayoutParams())
                    .getViewLayoutPosition();
            if (pos == 0) {
                outRect.left = DetailDefine.RCMD_MODULE_PADDING;
            }
            boolean isLast = pos == (parent.getAdapter().getItemCount() - 1);
            if (isSeriesMode) {
                outRect.right = isLast ? DetailDefine.RCMD_MODULE_PADDING
                        : DimensionUtil.designToScreen(36);
            } else if (CollectionUtil.equalOfAny(layoutType, new String[]{"thumbnail", "thumbnailSimple"})) {
                outRect.right = isLast ? DetailDefine.RCMD_MODULE_PADDING
                        : DimensionUtil.designToScreen(36);
            } else if ("text".equals(layoutType)) {
                outRect.right = isLast ? DetailDefine.RCMD_MODULE_PADDING
                        : DimensionUtil.designToScreen(36);
            } else {
                outRect.right = isLast ? DetailDefine.RCMD_MODULE_PADDING : DimensionUtil.designToScreen(20);
            }
        }
    };

    public OnRecyclerItemListener<String> tabItemListener = new OnRecyclerItemListener<String>() {
        @Override
        public void onItemClickListener(View view, int i, String item) {

        }

        // Focus on tab 0 in series mode returns to the episode list, and focus on tab 1 outside
        // series mode switches to the series list. Focus that matches the current mode changes
        // nothing.
        @Override
        public void onItemFocusChangeListener(final View view, int i, boolean hasFocus, String item) {
            ServiceManager.getLogService().publish(TAG,
                    "mTitleItemListenerProxy : position = " + i + "   hasFocus = " + hasFocus);
            if (i == 0 && hasFocus && isSeriesMode) {
                isSeriesMode = false;
                // Removing before adding keeps one instance attached while modes switch back and
                // forth.
                episodeRecyclerView.removeItemDecoration(episodeDecoration);
                episodeRecyclerView.addItemDecoration(episodeDecoration);
                // showEpisodeSection swapped in sectionAdapter, so the episode adapter has to be
                // attached again.
                episodeRecyclerView.setAdapter(episodeAdapter);
                episodeAdapter.notifyDataSetChanged();
                updateSourceList();
                // 重新初始化一下过滤数据
                episodeFocusIndex = findEpisodeIndex(playingSid);
                seriesTabIndex = findTabIndex(episodeFocusIndex);
                scrollToFocusedItems();
            } else if (i == 1 && hasFocus && !isSeriesMode) {
                episodeFocusIndex = 0; // 切换为系列模式时默认聚焦在第1个 itemView
                isSeriesMode = true;
                showEpisodeSection();
            }
            // The two adapters' items can differ in height, so the list height is matched to its
            // first child after the swap.
            updateEpisodeLayoutHeight();
            // Only on a real tab change: exposure runs after layout, the previous tab is dimmed to
            // white_40 and the new one is lit with white_80. selectedTabIndex is also the up-key
            // target.
            if (selectedTabIndex != i && hasFocus) {
                episodeRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        ExposureUtil.registerView(episodeRecyclerView);
                        EpisodeViewManage.this.updateSeriesData(true);
                    }
                });
                View preView = tabRecyclerView.getLayoutManager()
                        .findViewByPosition(selectedTabIndex);
                if (preView instanceof FocusTextView) {
                    FocusTextView textView = (FocusTextView) preView;
                    textView.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
                    textView.setSelected(false);
                }
                selectedTabIndex = i;
                if (view instanceof FocusTextView) {
                    FocusTextView textView = (FocusTextView) view;
                    textView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
                    textView.setSelected(true);
                }
            }
        }
    };

    public OnRecyclerItemListener<DetailItemState> sourceItemListener = new OnRecyclerItemListener<DetailItemState>() {
        @Override
        public void onItemClickListener(View view, int i, DetailItemState item) {
            // An entry with the focused flag acts as the order toggle: the stored order flips, the
            // episodes are reversed, the tabs are rebuilt and play info is reset. After layout,
            // focus goes to the first laid-out child of the source row.
            if (item.focused) {
                EpisodeViewManage.this.toggleFavorite();
                episodeAdapter.reverseEpisodes();
                sourceAdapter.refreshTabs();
                scrollToFocusedItems();
                DetailDataManager.getInstance().resetPlayInfo();
                sourceRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        FocusManagerLayout focusManagerLayout = DetailDataManager.getInstance()
                                .getFocusLayout();
                        if (null != focusManagerLayout) {
                            focusManagerLayout.setFocusedView(sourceRecyclerView.getChildAt(0), 0);
                        }
                    }
                });
            }
        }

        @Override
        public void onItemFocusChangeListener(View view, int i, boolean hasFocus, DetailItemState item) {
            // When a different range tab gets focus, the episode focus jumps to the start of that
            // range. Example: a tab covering 20 to 39 sets episodeFocusIndex to 20, and the list
            // scrolls there with a 132-unit offset.
            if (hasFocus) {
                if (null != tabView) {
                    tabView.post(scrollTabTask);
                }
                if (seriesTabIndex != i) {
                    seriesTabIndex = i;
                    episodeFocusIndex = item.start;
                    episodeRecyclerView.smoothScrollToPositionWithOffset(episodeFocusIndex,
                            DimensionUtil.designToScreen(132), 200);
                    episodeRecyclerView.post(scrollEpisodeTask);
                }
            }
        }
    };

    public OnRecyclerItemListener<ChannelItem> episodeItemListener = new OnRecyclerItemListener<ChannelItem>() {
        @Override
        public void onItemClickListener(View view, int index, ChannelItem item) {
            // The referring series id and name come from DetailDataManager's program info, not
            // from the detailInfo field.
            isEpisodeLoaded = true;

            ProgramInfo programInfo = DetailDataManager.getInstance().getDetailInfo();
            if (null != detailInfo) {
                if (null != detailInfo.seasonGroup && null != item) {
                    DetailStatistics.reportSeriesClick(item.contentSid, item.channelSid);
                }
            }
            BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
            builder.setContentType(item.channelType);
            builder.setTitle(item.channelSid);
            builder.setLinkType(item.linkType);
            builder.setLinkValue(item.contentSid);
            if (programInfo != null) {
                builder.setReferSeriesId(programInfo.sid);
                builder.setReferSeriesName(programInfo.title);
            }
            AppRouterUtil.routerTo(context, builder.build());
        }

        @Override
        public void onItemFocusChangeListener(View view, int pos, boolean hasFocus, ChannelItem item) {
            // The selected mark is moved directly here rather than posted, since the focused item
            // view already exists.
            if (hasFocus) {
                episodeFocusIndex = pos;
                if (null != focusedItemView) {
                    focusedItemView.setSelected(false);
                }
                ServiceManager.getLogService().publish(TAG,
                        "refreshSeriesListView mEpisodeFocusIndex = " + episodeFocusIndex);
                focusedItemView = episodeRecyclerView.getLayoutManager().findViewByPosition(episodeFocusIndex);
                if (null != focusedItemView) {
                    focusedItemView.setSelected(true);
                }
            }
        }
    };

    public OnRecyclerItemListener<EpisodeInfo> episodeClickListener = new OnRecyclerItemListener<EpisodeInfo>() {
        @Override
        public void onItemClickListener(View view, final int index, EpisodeInfo info) {
            if (null != info && DetailUtils.isValidInfo(info.eid, info.eid)) {
                isEpisodeLoaded = false;
                DetailStatistics.reportLinkClick(detailInfo.episodeStyle, info.eid, info.title, info.episode);
                // Only the clicked item is flagged at once; the posted setPlayingSid clears the
                // others through findEpisodeIndex, unless the sid already equals playingSid.
                info.isPlaying = true;
                final String sid = info.eid;

                PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
                builder.setSid(info.eid);
                builder.setPid(DetailDataManager.getInstance().getSid());
                builder.setContentType(DetailDataManager.getInstance().getContentType());
                builder.setTitle(info.title);
                builder.setPlayIndex(PlayUtil.getReversedIndex(index));
                builder.setJumpType(0);

                PlayData data = builder.build();
                data.isNeedFullScreen = true;

                DetailDataManager.getInstance().notifyViewManager(24, data);

                episodeRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        setPlayingSid(sid);
                    }
                });
            } else {
                ToastPopup.show(PageManager.getInstance().getTopActivity(),
                        ResManager.getInstance().getString(R.string.detail_episode_absence), 0)
                        .scheduleShow();
            }
        }

        @Override
        public void onItemFocusChangeListener(View view, int pos, boolean hasFocus,
                EpisodeInfo item) {
            if (hasFocus) {
                episodeFocusIndex = pos; // 记录聚焦的内部剧集所在列表的位置
                episodeRecyclerView.post(scrollEpisodeTask);
                int tabIndex = findTabIndex(episodeFocusIndex);
                // Items whose episode value is "0" never move the source row. Other items move it
                // only when they fall in a different range and the row is visible.
                if (!"0".equals(item.episode)) {
                    if (seriesTabIndex != tabIndex && null != sourceRecyclerView
                            && sourceRecyclerView.getVisibility() == View.VISIBLE) {
                        seriesTabIndex = tabIndex;
                        sourceRecyclerView.smoothScrollToPositionWithOffset(seriesTabIndex,
                                DimensionUtil.designToScreen(132));
                        if (null != tabView) {
                            tabView.post(scrollTabTask);
                        }
                    }
                }

                // While the list is moving the focused view is not recorded; episodeScrollListener
                // does it when the state returns to 0.
                if (episodeRecyclerView.getScrollState() == 0) {
                    View focusedView = episodeRecyclerView.getLayoutManager().findViewByPosition(episodeFocusIndex);
                    if (null == DetailDataManager.getInstance().getFocusedView()
                            || focusedItemView != focusedView) {
                        DetailDataManager.getInstance().setFocusedView(focusedView);
                    }
                    positionEpisodeInfo(focusedView);
                }
            } else {
                // Losing focus hides the brief, which positionEpisodeInfo shows again on the next
                // focus.
                episodeInfoView.setVisibility(View.GONE);
            }
        }

    };

    /**
     * 刷新剧集列表中正在播放，聚焦的剧集选中状态,以及滚动位置
     */
    private void scrollToFocusedItems() {
        // The list jumps without animation unless the focused item is fully inside the visible
        // range; the selected mark is then refreshed after layout.
        if (null != episodeRecyclerView) {
            if (1 != getVisibilityState(episodeLayoutManager, episodeFocusIndex)) {
                episodeRecyclerView.scrollToPositionWithOffset(episodeFocusIndex, DetailDefine.RCMD_MODULE_PADDING);
            }
            episodeRecyclerView.post(scrollEpisodeTask);
        }
        if (null != sourceRecyclerView && sourceRecyclerView.getVisibility() == View.VISIBLE) {
            // With grouped data, range tab 1 scrolls to position 0 so that entry stays in view
            // too. Example: seriesTabIndex 1 scrolls to 0, and 3 scrolls to 3. The visibility
            // check still tests seriesTabIndex itself.
            int firstIndex = seriesTabIndex == 1 && detailInfo.hasGroups ? 0 : seriesTabIndex;
            if (1 != getVisibilityState(sourceLayoutManager, seriesTabIndex)) {
                sourceRecyclerView.scrollToPositionWithOffset(firstIndex,
                        DimensionUtil.designToScreen(132));
            }
            sourceRecyclerView.post(scrollTabTask);
        }
    }

    /**
     * Moves the selected mark from the old focusedItemView to the view at episodeFocusIndex. If
     * that position is not laid out, focusedItemView becomes null and nothing is marked.
     */
    public Runnable scrollEpisodeTask = new Runnable() {
        @Override
        public void run() {
            if (null != focusedItemView) {
                focusedItemView.setSelected(false);
            }
            focusedItemView = episodeRecyclerView.getLayoutManager().findViewByPosition(episodeFocusIndex);
            if (null != focusedItemView) {
                focusedItemView.setSelected(true);
            }
            if (pendingFocus) {
                pendingFocus = false;
                if (null != DetailDataManager.getInstance().getFocusLayout()) {
                    DetailDataManager.getInstance().getFocusLayout().setFocusedView(focusedItemView,
                            0);
                }
            }
        }
    };

    /**
     * Same pattern for the source row: the mark follows seriesTabIndex, and tabView is the target
     * of the down key from the episodes.
     */
    public Runnable scrollTabTask = new Runnable() {
        @Override
        public void run() {
            if (null != tabView) {
                tabView.setSelected(false);
            }
            tabView = sourceRecyclerView.getLayoutManager().findViewByPosition(seriesTabIndex);
            if (null != tabView) {
                tabView.setSelected(true);
            }

            // With grouped data, range tab 0 also lights position 1, mirroring the scroll to 0 for
            // tab 1 in scrollToFocusedItems.
            if (seriesTabIndex == 0 && detailInfo.hasGroups) {
                View view = sourceLayoutManager.findViewByPosition(1);
                if (view instanceof EpisodeChooseTabItem) {
                    ((EpisodeChooseTabItem) view).setSelectedStatus(true);
                }
            }
        }
    };

    /**
     * Flips reverseOrder and saves it in memory storage under the program sid; with an empty sid
     * the flag is left as it was.
     */
    private void toggleFavorite() {
        if (null == detailInfo || TextUtils.isEmpty(detailInfo.sid)) {
            return;
        }
        detailInfo.reverseOrder = !detailInfo.reverseOrder;
        StorageManager manager = AppBootstrap.getStorageManager();
        manager.saveMemoryData(detailInfo.sid, detailInfo.reverseOrder);
    }

    public FocusRecyclerView.ItemDecoration getEpisodeDecoration() {
        return episodeDecoration;
    }

    /**
     * Wraps the period in full-width parentheses, so a period "S2" gives "（S2）"; without
     * detailInfo or a period it returns "".
     */
    public String getSeriesSubtitle() {
        if (null == detailInfo) {
            return "";
        }
        if (TextUtils.isEmpty(detailInfo.period)) {
            return "";
        } else {
            return "（" + detailInfo.period + "）";
        }
    }

    /**
     * Posted so the height is read after the new adapter's children are laid out; with no adapter
     * or no child the height is left as it was.
     */
    private void updateEpisodeLayoutHeight() {
        episodeRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (null == episodeRecyclerView.getAdapter()) {
                    return;
                }
                View view = episodeRecyclerView.getChildAt(0);
                if (null == view) {
                    return;
                }
                int realHeight = view.getHeight();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) episodeRecyclerView
                        .getLayoutParams();
                params.height = realHeight;
                episodeRecyclerView.setLayoutParams(params);
            }
        });
    }

    public static int getItemSpacing() {
        return itemSpacing;
    }

    /**
     * Requires detailInfo.seasonGroup. Callers set isSeriesMode first, because episodeDecoration
     * reads it when the list lays out again.
     */
    private void showEpisodeSection() {
        episodeRecyclerView.removeItemDecoration(episodeDecoration);
        episodeRecyclerView.addItemDecoration(episodeDecoration);

        sourceRecyclerView.setVisibility(View.GONE);
        episodeRecyclerView.setAdapter(sectionAdapter);
        sectionAdapter.setItems(detailInfo.seasonGroup.items);
        sectionAdapter.notifyDataSetChanged();
        episodeRecyclerView.post(scrollEpisodeTask);
    }

    /**
     * Spacing and dividers for the title row, driven by the type of each entry in tabItems.
     */
    public class EpisodeDecoration extends FocusRecyclerView.ItemDecoration {

        public int spacing;
        public ColorDrawable divider;
        public List<FocusInfo> tabItems;

        public EpisodeDecoration() {
            spacing = DimensionUtil.designToScreen(30);
            divider = new ColorDrawable(ResManager.getInstance().getColor(R.color.white_30));
            tabItems = new ArrayList<FocusInfo>();
        }

        public void setTabItems(List<FocusInfo> items) {
            tabItems = items;
        }

        @Override
        public void onDraw(Canvas c, FocusRecyclerView parent, FocusRecyclerView.State state) {
            super.onDraw(c, parent, state);
            int count = parent.getChildCount();
            // Child i is paired with entry i+1, so a divider is drawn after a child only when the
            // next entry is a type 1 tab. The divider is 2 design units wide and spacing tall,
            // placed 12 units to the right and centred vertically. Example: a 60-pixel child with
            // spacing 30 starts the divider 15 pixels below its top.
            for (int i = 0; i < count - 1; i++) {
                if (!CollectionUtil.isEmpty(tabItems) && i + 1 < tabItems.size()) {
                    FocusInfo item = tabItems.get(i + 1);
                    // 在类型为 1 的页签前绘制竖向分隔线
                    if (1 == item.type) {
                        View view = parent.getChildAt(i);
                        int left = view.getRight() + DimensionUtil.designToScreen(12);
                        int top = view.getTop() + (int) Math
                                .ceil((view.getHeight() - spacing) / 2.0);
                        int right = left + DimensionUtil.designToScreen(2);
                        int bottom = top + spacing;

                        divider.setBounds(left, top, right, bottom);
                        divider.draw(c);
                    }
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                FocusRecyclerView parent, FocusRecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int pos = ((FocusRecyclerView.RecyclerLayoutParams) view
                    .getLayoutParams()).getViewLayoutPosition();
            // The first entry is offset by itemSpacing, and type 1 entries by 26 units. A type 2
            // subtitle is pulled back by 20 units when it is one of two entries and by 8 units
            // otherwise. Example: with a single tab plus a subtitle, the subtitle gets -20.
            if (pos == 0) {
                outRect.left = getItemSpacing();
            } else if (!CollectionUtil.isEmpty(tabItems) && pos < tabItems.size()) {
                FocusInfo item = tabItems.get(pos);
                if (item != null && 2 == item.type) {
                    if (2 == tabItems.size()) {
                        outRect.left = DimensionUtil.designToScreen(-20);
                    } else {
                        outRect.left = DimensionUtil.designToScreen(-8);
                    }
                } else {
                    outRect.left = DimensionUtil.designToScreen(26);
                }
            } else {
                outRect.left = DimensionUtil.designToScreen(26);
            }
        }
    }

    public FocusRecyclerView.OnScrollListener episodeScrollListener = new FocusRecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(FocusRecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
        }

        @Override
        public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // When scrolling stops, the selected mark is refreshed, the brief is shown for a
            // focused episode outside series mode, and exposure is reported. Any other state hides
            // the brief.
            if (newState == 0) {
                episodeRecyclerView.post(scrollEpisodeTask);
                if (episodeRecyclerView.hasFocus() && !isSeriesMode) {
                    View focusedView = episodeRecyclerView.getLayoutManager().findViewByPosition(episodeFocusIndex);
                    positionEpisodeInfo(focusedView);
                }
                updateSeriesData(true);
            } else {
                episodeInfoView.setVisibility(View.GONE);
            }
        }
    };

    public FocusRecyclerView.OnScrollListener sourceScrollListener = new FocusRecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(FocusRecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
        }

        @Override
        public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // When the source row stops scrolling, the selected tab mark is moved onto the view
            // now at seriesTabIndex.
            if (newState == 0) {
                sourceRecyclerView.post(scrollTabTask);
            }
        }
    };


    /**
     * Brings back the state saved with the page: series mode when it was shown, and focus on the
     * current item when the episode list had it.
     */
    public void restoreFocus(boolean hasFocus, boolean seriesShown) {
        // Switching here starts series mode on the first item, as tab 1 focus does, but leaves
        // selectedTabIndex and the tab colours alone. restoreFocus() then runs before the posted
        // scrollEpisodeTask updates focusedItemView.
        if (seriesShown && !isSeriesMode) {
            episodeFocusIndex = 0;
            isSeriesMode = true;
            showEpisodeSection();
        }
        if (hasFocus) {
            restoreFocus();
        }
    }
}
