/*
 * Shows a two-level picker: a horizontal row of group titles above a horizontal list of the items
 * in one group. setData turns row data into a title-to-items map and fills both adapters. Focusing
 * a title swaps the list to that group, and clicking an item moves the playing marker
 * (mPlayingInfo plus its isReserved flag) and mPlayingGroupIndex. The two listener proxies,
 * resumeFocus and changePlayingVid all share mShowingGroupIndex, mPlayingGroupIndex and
 * mPlayingInfo. setData must run before the index-based methods, because they look groups up in
 * mTitbitsGroup by tab title.
 */
package com.hm.playsdk.viewModule.baseview.titbitsGroup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.basic.detail.utils.IExposure;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.menu.universal.view.EpisodeProgramItemView;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import ui.layout.util.FocusUtils;
import ui.layout.util.KeyEventUtil;
import app.channel.row.ChannelRowData;
import app.channel.row.ChannelItem;
import app.context2.ResManager;
import app.player.menu.adapter.EpisodeListAdapter;
import app.player.menu.adapter.TextListAdapter;
import app.detail.stat.ExposureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分段合集View
 */
public class TitbitsGroupView extends FocusRelativeLayout implements IExposure {
    /**
     * Starting value of mPlayingGroupIndex, meaning no group has been played yet; it stays until
     * an auto-focused setData, an item click or changePlayingVid sets a real index.
     */
    public final static int INDEX_INVALID = -1;
    
    /**
     * Not final: setLogPrefix prepends to it, so each call adds another prefix.
     */
    public String TAG = "TitbitsGroupView";
    
    public Context mContext;

    public FocusRecyclerView mTabTitleRecycler;            // 标签父控件
    public TextListAdapter mTabTitleAdapter;               // 标签适配器
    public LinearLayoutManager mTabTitleLayoutManager;     // 标签布局管理器

    public FocusRecyclerView mTitbitsListRecycler;         // 合集列表父控件
    public EpisodeListAdapter mTitbitsListAdapter;         // 合集列表适配器
    public LinearLayoutManager mTitbitsListLayoutManager;  // 合集列表布局管理器

    /**
     * Keyed by subtitle. If two rows share a subtitle, the later put replaces the earlier list
     * while both titles stay in the tab list, so both tabs show the later group.
     */
    public Map<String, List<ChannelItem>> mTitbitsGroup;   // 分段合集，标题作为key值
    /**
     * Index into the visible title list, not into mTitbitsGroupList; in series mode focused rows
     * are skipped, so the two can differ (see getPlayShowingGroupIndex).
     */
    public int mShowingGroupIndex = 0;                     // 当前展示组的下标
    public int mPlayingGroupIndex = INDEX_INVALID;         // 记录正在播放的组的下标
    /**
     * setData(String, List) compares against this and skips reloading when the id is unchanged.
     */
    public String mTitbitsRelationEid = "";

    /**
     * The raw rows as passed in, including focused rows that were not turned into tabs; only used
     * to bound the index conversions.
     */
    public List<ChannelRowData> mTitbitsGroupList;
    
    /**
     * Item currently treated as playing; its isReserved flag is set while it holds this role and
     * cleared when another item replaces it or on release.
     */
    public ChannelItem mPlayingInfo;

    /**
     * External listeners; the proxies below do their own work first and then forward each callback
     * here if one is set.
     */
    public OnRecyclerItemListener<String> mTabTitleItemListener;
    public OnRecyclerItemListener<ChannelItem> mTitbitsItemListener;

    // 设置列表两端的Padding值
    public int mHorizontalPadding = DimensionUtil.designToScreen(96);
    // 判断当前视图是精彩片段，主要是与选集作区分
    public boolean mIsWonderfulView = false;
    // 判断当前数据是否作过焦点标记处理
    public boolean mHasSeriesData = false;

    public TitbitsGroupView(Context context) {
        super(context);
        init(context);
    }

    public TitbitsGroupView(Context context, boolean isWonderfulView) {
        super(context);
        mIsWonderfulView = isWonderfulView;
        init(context);
    }

    /**
     * Builds the title row and the item list with shared recycler settings, then stacks the list
     * below the row.
     */
    private void init(Context context) {
        mContext = context;
        setFocusable(false);
        setClipChildren(false);
        RelativeLayout.LayoutParams layoutParams;

        // 顶部的标签控件
        mTabTitleRecycler = new FocusRecyclerView(mContext);
        // The id lets the list's BELOW rule anchor to this row.
        mTabTitleRecycler.setId(R.id.titbits_group_tab_title);
        initRecyclerView(mTabTitleRecycler);
        mTabTitleRecycler.addItemDecoration(new TabTitleDecoration());
        // Laid out horizontally, as the left/right offsets in both decorations assume.
        mTabTitleLayoutManager = new LinearLayoutManager(context, 0, false);
        mTabTitleRecycler.setLayoutManager(mTabTitleLayoutManager);
        mTabTitleAdapter = new TextListAdapter();
        // The adapter gets the internal proxy, so tab switching works even when no external
        // listener is set.
        mTabTitleAdapter.setListener(mTabTitleItemListenerProxy);
        mTabTitleRecycler.setAdapter(mTabTitleAdapter);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(62));
        // Negative margins pull the row left and up; the decoration's first-item padding then
        // places the first title.
        layoutParams.leftMargin = -DimensionUtil.designToScreen(30);
        layoutParams.topMargin = -DimensionUtil.designToScreen(8);
        addView(mTabTitleRecycler, layoutParams);

        // 合集的列表
        mTitbitsListRecycler = new FocusRecyclerView(mContext);
        initRecyclerView(mTitbitsListRecycler);
        mTitbitsListRecycler.addItemDecoration(new TitbitsItemDecoration());
        mTitbitsListLayoutManager = new LinearLayoutManager(context, 0, false);
        mTitbitsListRecycler.setLayoutManager(mTitbitsListLayoutManager);
        mTitbitsListAdapter = new EpisodeListAdapter();
        mTitbitsListAdapter.setListener(mTitbitsItemListenerProxy);
        mTitbitsListRecycler.setAdapter(mTitbitsListAdapter);
        // Height fixed to one item, so the list is a single row.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, EpisodeProgramItemView.ITEM_HEIGHT);
        layoutParams.topMargin = DimensionUtil.designToScreen(10);
        layoutParams.addRule(BELOW, R.id.titbits_group_tab_title);
        addView(mTitbitsListRecycler, layoutParams);

        mTitbitsListRecycler.setOnScrollListener(new FocusRecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is the end of a scroll; visible items are reported again once the list
                // settles.
                if (newState == 0) {
                    // Guards against the callback arriving after the fields were cleared.
                    if (mTitbitsListRecycler == null || mTitbitsListAdapter == null) {
                        return;
                    }
                    //滚动结束后重新 曝光上报
                    ExposureUtil.exposeVisibleItems(mTitbitsListRecycler, mTitbitsListAdapter.getItems());
                }
            }
        });
    }

    /**
     * Same settings for both lists: horizontal focus search does not leave to the parent, focus
     * memory is on, the find_focus_view tag is 1, and preview length is 870 design units on each
     * side.
     */
    private void initRecyclerView(FocusRecyclerView pFocusRecyclerView) {
        pFocusRecyclerView.setClipChildren(false);
        pFocusRecyclerView.setDisableHorizontalParentFocusSearch(true);
        pFocusRecyclerView.setFocusMemoryEnabled(true);
        pFocusRecyclerView.setTag(R.id.find_focus_view, 1);
        pFocusRecyclerView.setPreviewLeftLength(DimensionUtil.designToScreen(870));
        pFocusRecyclerView.setPreviewRightLength(DimensionUtil.designToScreen(870));
    }

    /**
     * 标签的分割线
     */
    public class TabTitleDecoration extends FocusRecyclerView.ItemDecoration {
        /**
         * Divider is 30 design units tall and 2 wide, centred vertically on each title.
         */
        public int dividerHeight = DimensionUtil.designToScreen(30);
        public ColorDrawable dividerDrawable = new ColorDrawable(ResManager.getInstance().getColor(R.color.white_30));

        @Override
        public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int itemIndex = ((FocusRecyclerView.RecyclerLayoutParams)view.getLayoutParams()).getViewLayoutPosition();
            // Worked spacing: the first title gets mHorizontalPadding + 2 on its left, the others
            // 4; non-last titles get 22 on the right, a 26-unit gap in which the divider sits 12
            // past the item edge.
            if (itemIndex == 0) {
                outRect.left = mHorizontalPadding + DimensionUtil.designToScreen(2);
            } else {
                outRect.left = DimensionUtil.designToScreen(4);
            }
            // A single title is both first and last, so it gets padding on both sides.
            boolean isLast = (itemIndex == parent.getAdapter().getItemCount() - 1);
            outRect.right = isLast ? mHorizontalPadding : DimensionUtil.designToScreen(22);
        }

        @Override
        public void onDraw(final Canvas c, FocusRecyclerView parent, FocusRecyclerView.State state) {
            super.onDraw(c, parent, state);
            // 画分割线
            int childCount = parent.getChildCount();
            // Stops one short so no divider follows the last child; it walks visible children, not
            // adapter positions.
            for (int i = 0; i < childCount - 1; i++) {
                View view = parent.getChildAt(i);
                int left = view.getRight() + DimensionUtil.designToScreen(12);
                // Centring example: a title 62 high with a 30 divider gives top = view top +
                // ceil(32 / 2) = top + 16.
                int top = view.getTop() + (int) Math.ceil((view.getHeight() - dividerHeight) / 2.0);
                int right = left + DimensionUtil.designToScreen(2);
                int bottom = top + dividerHeight;
                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(c);
            }
        }
    }

    /**
     * 合集的分割线
     */
    public class TitbitsItemDecoration extends FocusRecyclerView.ItemDecoration {
        /**
         * Only the first item gets left padding; items are 36 apart and the last ends with
         * mHorizontalPadding.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int itemIndex = ((FocusRecyclerView.RecyclerLayoutParams)view.getLayoutParams()).getViewLayoutPosition();
            if (itemIndex == 0) {
                outRect.left = mHorizontalPadding;
            }
            boolean isLast = (itemIndex == parent.getAdapter().getItemCount() - 1);
            outRect.right = isLast ? mHorizontalPadding : DimensionUtil.designToScreen(36);
        }
    }
    
    /**
     * Works only on a laid-out tab; if the position is off screen findViewByPosition gives nothing
     * and the call does nothing. Selected tabs use white_90, others white_40.
     */
    private void changeTabTitleStatus(int index, boolean isSelected) {
        View pView = mTabTitleRecycler.getLayoutManager().findViewByPosition(index);
        if (pView instanceof FocusTextView) {
            FocusTextView pFocusTextView = (FocusTextView) pView;
            pFocusTextView.setSelected(isSelected);
            int colorId = isSelected ? R.color.white_90 : R.color.white_40;
            pFocusTextView.setTextColor(ResManager.getInstance().getColor(colorId));
        }
    }

    /**
     * Repeated calls with the same relation id are ignored, so the list and focus state are not
     * reset; a new id always loads without auto focus.
     */
    public void setData(String relationEid, List<ChannelRowData> data) {
        if (TextUtils.equals(mTitbitsRelationEid, relationEid)) {
            return;
        }
        mTitbitsRelationEid = relationEid;
        setData(data, false);
    }

    /**
     * The map and mHasSeriesData are rebuilt on every call. The playing marker and
     * mPlayingGroupIndex are only changed when autoFocused is true.
     */
    public void setData(List<ChannelRowData> data, boolean autoFocused) {
        if (mTitbitsGroup == null) {
            mTitbitsGroup = new HashMap<>();
        }
        mTitbitsGroupList = data;
        // The map and mHasSeriesData are reset on every call, so each data set is judged on its
        // own.
        mTitbitsGroup.clear();
        mHasSeriesData = false;

        // On null or empty data both adapters are emptied, but mShowingGroupIndex and mPlayingInfo
        // keep their old values.
        if (!CollectionUtil.isEmpty(data)) {
            // Any exception here, such as an out-of-range jump index or an empty group when
            // autoFocused, is only logged, and the adapters keep whatever was set before the
            // throw.
            try {
                List<String> titlesList = new ArrayList<>();
                boolean hasFocus = false;
                for (ChannelRowData item : data) {
                    // Wonderful mode makes every row a tab and only notes whether any row is
                    // focused; series mode drops focused rows from the tabs and sets
                    // mHasSeriesData.
                    if (mIsWonderfulView) {
                        hasFocus = item.focused || hasFocus;
                    } else {
                        // 选集数据中带焦点标记的组不作为标签展示
                        if(item.focused){
                            mHasSeriesData = true;
                            continue;
                        }
                    }
                    mTitbitsGroup.put(item.subtitle, item.items);
                    titlesList.add(item.subtitle);
                }

                // Starts at the first tab unless play data has jump type 1, in which case the
                // stored group index is used as a tab index without adjustment.
                mShowingGroupIndex = 0;
                PlayData playData = PlayInfoCenter.getPlayData();
                if (playData != null && playData.getJumpType() == 1) {
                    mShowingGroupIndex = playData.getTitbitsGroupIndex();
                }
                // Zero or one title hides the row; dispatchKeyEvent and findFocusView then skip
                // it.
                if (titlesList.size() <= 1) {
                    mTabTitleRecycler.setVisibility(GONE);
                } else {
                    mTabTitleRecycler.setVisibility(VISIBLE);
                }

                mTabTitleAdapter.setItems(titlesList, mShowingGroupIndex, hasFocus);
                // Auto focus marks the first item of the shown group as playing and makes that
                // group the playing group.
                if (autoFocused) {
                    mPlayingInfo = mTitbitsGroup.get(titlesList.get(mShowingGroupIndex)).get(0);
                    mPlayingInfo.isReserved = true;
                    mPlayingGroupIndex = mShowingGroupIndex;
                }
                mTitbitsListAdapter.setItems(mTitbitsGroup.get(titlesList.get(mShowingGroupIndex)));
            } catch (Exception e) {
                ServiceManager.getLogService().publish(TAG, "setData exception = " + e.toString());
            }
        } else {
            mTabTitleAdapter.setItems(null, 0, false);
            mTitbitsListAdapter.setItems((List<ChannelItem>)null);
        }
    }

    public OnRecyclerItemListener<String> mTabTitleItemListenerProxy = new OnRecyclerItemListener<String>() {
        @Override
        public void onItemFocusChangeListener(final View itemView, final int position, boolean hasFocus, String title) {
            if (itemView instanceof FocusTextView) {
                final FocusTextView pFocusTextView = (FocusTextView) itemView;
                // A focused tab gets dark text and the selected state.
                if (hasFocus) {
                    pFocusTextView.setTextColor(Color.parseColor("#1e2931"));
                    pFocusTextView.setSelected(true);
                } else {
                    pFocusTextView.setSelected(false);
                    // Deferred so the check sees where focus landed: if focus left the whole row
                    // and this is the shown tab, it stays highlighted; otherwise it is dimmed.
                    mTabTitleRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!mTabTitleRecycler.hasFocus() && mShowingGroupIndex == position) {
                                int colorId = R.color.white_90;
                                pFocusTextView.setTextColor(ResManager.getInstance().getColor(colorId));
                                pFocusTextView.setSelected(true);
                            } else {
                                int colorId = R.color.white_40;
                                pFocusTextView.setTextColor(ResManager.getInstance().getColor(colorId));
                            }
                        }
                    });
                }
            }

            // Focus alone switches the group; no click is needed. The same tab regaining focus
            // does not reload.
            if (mShowingGroupIndex != position && hasFocus) {
                mShowingGroupIndex = position;
                mTitbitsListAdapter.setItems(mTitbitsGroup.get(title));
                // Posted so the scroll runs after the new items are set. In the playing group the
                // list returns to the playing item, for example channelIndex 5 placed
                // mHorizontalPadding from the left; otherwise it returns to the start. Exposure is
                // then reported.
                mTitbitsListRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayingInfo != null && mShowingGroupIndex == mPlayingGroupIndex) {
                            mTitbitsListRecycler.scrollToPositionWithOffset(mPlayingInfo.channelIndex, mHorizontalPadding);
                        } else {
                            mTitbitsListRecycler.scrollToPosition(0);
                        }
                        onExposed(true);
                    }
                });
            }

            if (mTabTitleItemListener != null) {
                mTabTitleItemListener.onItemFocusChangeListener(itemView, position, hasFocus, title);
            }
        }

        @Override
        public void onItemClickListener(View itemView, int position, String data) {
            if (mTabTitleItemListener != null) {
                mTabTitleItemListener.onItemClickListener(itemView, position, data);
            }
        }
    };

    /**
     * Forwards focus first, then records the focused item as the list's last selected view for
     * focus memory.
     */
    public OnRecyclerItemListener<ChannelItem> mTitbitsItemListenerProxy = new OnRecyclerItemListener<ChannelItem>() {
        @Override
        public void onItemFocusChangeListener(View itemView, int position, boolean hasFocus, ChannelItem data) {
            if (mTitbitsItemListener != null) {
                mTitbitsItemListener.onItemFocusChangeListener(itemView, position, hasFocus, data);
            }
            if (hasFocus) {
                mTitbitsListRecycler.setLastSelectedView(itemView);
            }
        }

        @Override
        public void onItemClickListener(View itemView, int position, ChannelItem data) {
            // A visible item clears the old marker, and stops the old item's animation only when
            // its group is on screen, since otherwise its view is not bound.
            if (!data.channelHidden && mPlayingInfo != null) {
                mPlayingInfo.isReserved = false;
                if (mPlayingGroupIndex == mShowingGroupIndex) {
                    View reserveView = mTitbitsListRecycler.getLayoutManager().findViewByPosition(mPlayingInfo.channelIndex);
                    if (reserveView instanceof EpisodeProgramItemView) {
                        ((EpisodeProgramItemView) reserveView).setPlayingAnim(false);
                    }
                }
            }

            // The new item is marked and animated only when it is visible and of the expected view
            // type.
            if (!data.channelHidden && itemView instanceof EpisodeProgramItemView) {
                data.isReserved = true;
                ((EpisodeProgramItemView) itemView).setPlayingAnim(true);
            }
            // Even a hidden item becomes mPlayingInfo and its group the playing group, though it
            // is not marked.
            mPlayingInfo = data;
            mPlayingGroupIndex = mShowingGroupIndex;

            if (mTitbitsItemListener != null) {
                mTitbitsItemListener.onItemClickListener(itemView, position, data);
            }
        }
    };

    public int getShowingGroupIndex() {
        return mShowingGroupIndex;
    }

    public String getShowingGroupTitle() {
        // Reads the title through the adapter at the shown tab index.
        return mTabTitleAdapter.getItem(mShowingGroupIndex);
    }

    public int getPlayingGroupIndex() {
        return mPlayingGroupIndex;
    }

    public String getPlayingGroupTitle() {
        return mTabTitleAdapter.getItem(mPlayingGroupIndex);
    }

    public void setTitbitsItemListener(OnRecyclerItemListener<ChannelItem> listener) {
        mTitbitsItemListener = listener;
    }

    public void setTabTitleItemListener(OnRecyclerItemListener<String> listener) {
        mTabTitleItemListener = listener;
    }

    public void setHorizontalPadding(int padding) {
        // Read on each layout offset and scroll, so it only affects later layouts and scrolls; it
        // does not request one.
        mHorizontalPadding = padding;
    }

    @Override
    public void onExposed(boolean isLight) {
        // isLight is ignored; the list is registered and its visible items are reported each time.
        if(mTitbitsListRecycler == null || mTitbitsListAdapter == null)
            return;
        ExposureUtil.registerView((View)mTitbitsListRecycler);
        ExposureUtil.exposeVisibleItems(mTitbitsListRecycler, mTitbitsListAdapter.getItems());
    }

    public void release() {
        // Only clears the marker flag; mPlayingInfo and both indices keep their values.
        if (mPlayingInfo != null) {
            mPlayingInfo.isReserved = false;
        }
    }

    public void clearPlayingAnim() {
        // When the playing group is shown, resetting the same items refreshes the views after the
        // flag change.
        if (mPlayingInfo != null) {
            mPlayingInfo.isReserved = false;
            if (mPlayingGroupIndex == mShowingGroupIndex) {
                List<ChannelItem> items = mTitbitsGroup.get(mTabTitleAdapter.getItem(mPlayingGroupIndex));
                mTitbitsListAdapter.setItems(items);
            }
        }
    }

    public void resumeFocus(boolean isCombineUgcView) {
        // The old tab is dimmed first, before mShowingGroupIndex moves.
        changeTabTitleStatus(mShowingGroupIndex, false);
        // In combined mode focus returns to the first item of the first group; otherwise it
        // returns to the playing group.
        if (isCombineUgcView) {
            mShowingGroupIndex = 0;
            resumeFocus(0, 0);
        } else {
            mShowingGroupIndex = mPlayingGroupIndex;
            // If the marker was cleared, the group is searched for an item still flagged reserved;
            // if none is found, the first item is marked. Both paths need mPlayingGroupIndex to
            // name a real group.
            if (mPlayingInfo == null || !mPlayingInfo.isReserved) {
                mPlayingInfo = null;
                List<ChannelItem> items = mTitbitsGroup.get(mTabTitleAdapter.getItem(mPlayingGroupIndex));
                for (ChannelItem item : items) {
                    if (item.isReserved) {
                        mPlayingInfo = item;
                        break;
                    }
                }
                if (mPlayingInfo == null) {
                    mPlayingInfo = items.get(0);
                    mPlayingInfo.isReserved = true;
                }
            }
            resumeFocus(mShowingGroupIndex, mPlayingInfo.channelIndex);
        }
    }

    private void resumeFocus(final int groupIndex, final int columnIndex) {
        // Scrolls the tab row, highlights the tab, loads the group and scrolls the list, all
        // before the posted focus step.
        mTabTitleRecycler.scrollToPositionWithOffset(groupIndex, mHorizontalPadding);
        changeTabTitleStatus(groupIndex, true);

        mTitbitsListAdapter.setItems(mTitbitsGroup.get(mTabTitleAdapter.getItem(groupIndex)));
        mTitbitsListRecycler.scrollToPositionWithOffset(columnIndex, mHorizontalPadding);
        // Posted so the target item has been laid out before the focus manager moves focus to it;
        // if it is still not bound, focus is left unchanged.
        post(new Runnable() {
            @Override
            public void run() {
                FocusManagerLayout pFocusManagerLayout = FocusUtils.findFocusManagerLayout(TitbitsGroupView.this);
                if (pFocusManagerLayout != null) {
                    View pView = mTitbitsListRecycler.getLayoutManager().findViewByPosition(columnIndex);
                    if (pView != null) {
                        pFocusManagerLayout.setFocusedView(pView, 0);
                        pView.setSelected(true);
                        mTitbitsListRecycler.setLastSelectedView(pView);
                    }
                }
            }
        });
    }

    public void setLogPrefix(String logPrefix) {
        TAG = logPrefix + TAG;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down of DPAD up while the list has focus and the tabs are visible is taken; the
        // matching key-up goes to super.
        if (mTitbitsListRecycler.hasFocus() && KeyEvent.KEYCODE_DPAD_UP == KeyEventUtil.normalizeKey(event)
                && mTabTitleRecycler.getVisibility() == VISIBLE && event.getAction() == KeyEvent.ACTION_DOWN) {
            FocusManagerLayout pFocusLayout = FocusUtils.findFocusManagerLayout(this);
            // Up goes to the shown group's tab, not the nearest tab; if that holder is not bound,
            // the first visible tab is used. The key is consumed even when no focus manager is
            // found.
            FocusRecyclerView.ViewHolder pViewHolder = mTabTitleRecycler.findViewHolderForAdapterPosition(mShowingGroupIndex);
            if (pFocusLayout != null) {
                if (pViewHolder != null && pViewHolder.itemView != null) {
                    pFocusLayout.setFocusedView(pViewHolder.itemView, 0);
                } else {
                    pFocusLayout.setFocusedView(mTabTitleRecycler.getChildAt(0), 0);
                }
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    public View findFocusView() {
        // Same target rule as the up key; returns null when the tab row is hidden.
        if (mTabTitleRecycler != null && mTabTitleRecycler.getVisibility() == View.VISIBLE) {
            FocusRecyclerView.ViewHolder pViewHolder = mTabTitleRecycler.findViewHolderForAdapterPosition(mShowingGroupIndex);
            if (pViewHolder != null && pViewHolder.itemView != null) {
                return pViewHolder.itemView;
            } else {
                return mTabTitleRecycler.getChildAt(0);
            }
        }

        return null;
    }

    /**
     * 获取当前播放的集数分段位置
     * @return 集数段位置
     */
    public int getPlayShowingGroupIndex() {
        // Maps a tab index back to a raw row index in series mode. Example: four rows with one
        // focused, shown tab 2 gives 3. Tab 0 is never shifted, and a tab whose index + 1 reaches
        // the row count is not shifted.
        int currShowingGroupIndex = mShowingGroupIndex;
        if (!mIsWonderfulView && mHasSeriesData && !CollectionUtil.isEmpty(mTitbitsGroupList) && currShowingGroupIndex > 0
                && currShowingGroupIndex + 1 < mTitbitsGroupList.size()) {
            // 选集时，带焦点标记的组未作为标签展示，返回时需要加 1
            currShowingGroupIndex = currShowingGroupIndex + 1;
        }
        return currShowingGroupIndex;
    }

    /**
     * 切换当前播放的视频
     * @param groupIndex 当前集段位置
     * @param vid 视频ID
     */
    public void changePlayingVid(int groupIndex, String vid) {
        ServiceManager.getLogService().publish(TAG, String.format("changePlayingVid : currShowingGroupIndex = %d, groupIndex = %d, vid = %s", mShowingGroupIndex, groupIndex, vid));
        // The old marker is cleared first, so if the vid is not found below, nothing is left
        // marked.
        if (mPlayingInfo != null) {
            mPlayingInfo.isReserved = false;
            mPlayingInfo = null;
        }
        // 重新计算当前播放的集段索引
        if (!mIsWonderfulView && mHasSeriesData && !CollectionUtil.isEmpty(mTitbitsGroupList) && groupIndex > 0
                && groupIndex < mTitbitsGroupList.size()) {
            // 选集时，带焦点标记的组未作为标签展示，需要减 1
            groupIndex = groupIndex - 1;
        }

        // The tab row is only scrolled and re-highlighted when the group actually changes.
        if (mShowingGroupIndex != groupIndex) {
            changeTabTitleStatus(mShowingGroupIndex, false);
            mShowingGroupIndex = groupIndex;
            mTabTitleRecycler.scrollToPositionWithOffset(mShowingGroupIndex, mHorizontalPadding);
            changeTabTitleStatus(mShowingGroupIndex, true);
        }
        mPlayingGroupIndex = groupIndex;
        List<ChannelItem> playingItems = mTitbitsGroup.get(mTabTitleAdapter.getItem(mShowingGroupIndex));

        // Matches vid against channelName; the first match becomes the marked playing item.
        for (ChannelItem item : playingItems) {
            if (TextUtils.equals(vid, item.channelName)) {
                item.isReserved = true;
                mPlayingInfo = item;
                ServiceManager.getLogService().publish(TAG, "playing index : " + mPlayingInfo.channelIndex);
                break;
            }
        }
        // The group's items are shown even when no match is found; the list is only scrolled when
        // a match exists.
        mTitbitsListAdapter.setItems(playingItems);
        if (mPlayingInfo != null) {
            mTitbitsListRecycler.scrollToPositionWithOffset(mPlayingInfo.channelIndex, mHorizontalPadding);
        }
    }
}
