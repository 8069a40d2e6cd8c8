/*
 * Drives a two-row playback menu: a bottom row of first-level items and, above it, a second-level
 * row or a titbits group view showing the children of whichever first-level item has focus.
 * setData or updateData supplies the first-level items, and buildSecondMenuMap indexes their
 * children by title. show picks the starting first-level item, createSecondMenu fills the upper
 * row, and getCurrFocusView tells the caller which view to focus. Key handling moves focus between
 * the rows through the shared FocusManagerLayout. Focus callbacks from the item views update the
 * same selection fields, so the key handlers, the focus listener and the refresh runnable all read
 * and write one shared focus state.
 */
package com.hm.playsdk.viewModule.menu.universal.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;
import com.hm.playsdk.viewModule.baseview.titbitsGroup.TitbitsGroupView;
import com.hm.playsdk.viewModule.menu.define.MenuDefine;
import com.hm.playsdk.viewModule.menu.define.MenuDefine.TYPE_MENU_ITEM;
import com.hm.playsdk.viewModule.menu.util.MenuClickHelper;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import app.playback.TempPlayRecordHelper;
import app.player.model.PlayController;
import app.player.msg.MsgCenter;
import play.message.ControllerExtraMsg;
import play.message.PlayerStateMsg;
import app.play.info.model.PlayInfo2;
import app.channel.row.ChannelItem;
import app.channel.row.ChannelProgramInfo;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;
import app.play.menu.item.MenuItem;
import play.list.PlayListUtil;
import app.menu.universal.adapter.NaviMenuAdapter;
import playback.stats.PlayBiReporter;

import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description 第一级列表高为100，左边距为96
 */
public class UniversalMenuListView extends AbstractPlayRelativeLayout {
    public static final String TAG = "UniversalMenuListView";
    public FocusRecyclerView mFirstMenuView, mSecondMenuView;  // 一级、二级菜单列表
    public View mCurrSelectedView = null;  // 当前选中视图
    public View mFirstSelectedView = null; // 一级列表选中视图
    public View mSecondFocusView = null;   // 二级列表焦点视图
    /**
     * Set on every key down that is not routed to the titbits view, and cleared on key up. A DOWN
     * key up only moves focus when a matching key down reached this view first.
     */
    public boolean mIsKeyDown = false;
    public boolean mIsFocusFirst = false;  // 是否一级菜单获取焦点
    /**
     * Set just before a DOWN key moves focus to the first row. The first-row focus callback reads
     * it so that this move does not rebuild the second row or forget mSecondFocusView, and then
     * clears it.
     */
    public boolean mIsDownFocus = false;   // 通过下键获得焦点
    /**
     * Position in mSecondMenuView that createSecondMenu selects. doKeyUpEvent and getCurrFocusView
     * fall back to it when no second-row view is remembered.
     */
    public int mSecondMenuSelectedIndex = 0;   //二级列表选中项索引
    /**
     * Only 3 and 1 are tested. 3 makes the item keyed "definition" the starting first-level item.
     * 1 makes show report "up" rather than "down".
     */
    public int mFocusType = -1;   //当前焦点类型
    public ArrayList<MenuItem> mFirstMenuItems;    // 一级菜单数据
    /**
     * Keyed by first-level item title, so two first-level items with the same title share one
     * entry, and the later item in the list wins.
     */
    public Map<String, ArrayList<MenuItem>> mSecondMenuMap; // 二级菜单列表
    /**
     * The first-level item whose children the second row is showing. createSecondMenu, the key
     * handlers and refreshRunnable all read it.
     */
    public MenuItem mFocusFirstMenuItem;   // 一级菜单焦点项
    public NaviMenuAdapter mFirstAdapter, mSecondAdapter;
    public MenuClickHelper.OnMenuItemClickListener mMenuItemClickListener;
    /**
     * Read by mSecondItemDecoration every time the second row lays out, so the spacing follows the
     * type chosen by the last createSecondMenu call.
     */
    public MenuDefine.TYPE_MENU_ITEM mMenuType;
    public TitbitsGroupView mTitbitsGroupView;  // 片花

    public UniversalMenuListView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 构建二级列表数据
     */
    private void buildSecondMenuMap() {
        // Rebuilds the map from scratch on every call. A null or empty first-level list leaves the
        // previous map untouched.
        if (mFirstMenuItems != null && mFirstMenuItems.size() > 0) {
            if (mSecondMenuMap == null) {
                mSecondMenuMap = new HashMap<>();
            } else {
                mSecondMenuMap.clear();
            }
            for (int i = 0; i < mFirstMenuItems.size(); i++) {
                MenuItem menuItem = mFirstMenuItems.get(i);
                // An "episode" item is put even when its children are null or empty, so
                // containsKey is true for its title. Other items are added only when they have at
                // least one child.
                if ("episode".equals(menuItem.key)) {
                    mSecondMenuMap.put(menuItem.title, (ArrayList<MenuItem>) menuItem.children);
                }
                if (!CollectionUtil.isEmpty(menuItem.children)) {
                    ArrayList<MenuItem> menuItems = (ArrayList<MenuItem>) menuItem.children;
                    if (menuItems.size() > 0) {
                        mSecondMenuMap.put(menuItem.title, menuItems);
                    }
                }
            }
        }
    }

    /**
     * 处理二级菜单
     */
    private void createSecondMenu() {
        // The second row is rebuilt only when the focused first-level item has a title that has an
        // entry in the map. Otherwise the row keeps whatever it showed before.
        if (mFocusFirstMenuItem != null && !TextUtils.isEmpty(mFocusFirstMenuItem.title) && mSecondMenuMap != null && mSecondMenuMap.containsKey(mFocusFirstMenuItem.title)) {
            mSecondMenuView.setVisibility("titbits".equals(mFocusFirstMenuItem.key) ? View.GONE : View.VISIBLE);
            // The decoration is detached here and attached again in each layout branch below.
            mSecondMenuView.removeItemDecoration(mSecondItemDecoration);

            if (mTitbitsGroupView != null) {
                mTitbitsGroupView.setVisibility(GONE);
            }

            // Starts at 0. The type branches below may replace it with the playing index, the
            // first selected child, or the program's current titbits index.
            mSecondMenuSelectedIndex = 0;
            TYPE_MENU_ITEM menuType = null;
            final ArrayList<MenuItem> secondMenuList = new ArrayList<MenuItem>();
            secondMenuList.addAll(mSecondMenuMap.get(mFocusFirstMenuItem.title));
            // The item keyed "episode" takes its display type from PlayListUtil. Other items take
            // it from their first child.
            if ("episode".equals(mFocusFirstMenuItem.key)) {   //分集、片花列表
                menuType = PlayListUtil.getMenuItemType();
            } else if ("titbits".equals(mFocusFirstMenuItem.key)) {
                PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
                // The titbits view replaces the list only for channel programs, and only while the
                // view exists. After release it is null and this branch is skipped.
                if (playInfo instanceof ChannelProgramInfo && mTitbitsGroupView != null) {
                    mSecondMenuView.setVisibility(GONE);
                    mTitbitsGroupView.setVisibility(VISIBLE);
                    PlayData playData = PlayInfoCenter.getPlayData();
                    boolean isSeeking = false;  // 是否是seek状态
                    // Jump type 1 counts as seeking. In that case the playing animation is kept,
                    // and the playing vid is refreshed from playData at the end of this branch.
                    if (playData != null && playData.getJumpType() == 1) {
                        isSeeking = true;
                    }
                    if (!isSeeking) {
                        mTitbitsGroupView.clearPlayingAnim();
                    }
                    if (playData != null && !TextUtils.isEmpty(playData.getSid())) {
                        mTitbitsGroupView.setData(playData.getSid(), ((ChannelProgramInfo) playInfo).titbitsGroups);
                    } else {
                        mTitbitsGroupView.setData(((ChannelProgramInfo) playInfo).titbitsGroups, false);
                    }
                    //刷新播放状态
                    String playingVid = playInfo.getVid();
                    // When not seeking during normal play with detail info loaded, the seeking
                    // flag is recomputed from the detail content type and the detail vid is used
                    // instead. If the content type matches PLAYING_CONTENT_TYPE, the titbits view
                    // still marks the playing item.
                    if (!isSeeking && PlayInfoCenter.getInstance().detailInfo != null && PlayUtil.isNormalPlay()) {
                        ChannelProgramInfo detail = (ChannelProgramInfo) PlayInfoCenter.getInstance().detailInfo;
                        isSeeking = TextUtils.equals(MenuDefine.PLAYING_CONTENT_TYPE, detail.contentType);
                        playingVid = playInfo.getDetailVid();
                    }
                    if (isSeeking && playData != null) {
                        mTitbitsGroupView.changePlayingVid(playData.getTitbitsGroupIndex(), playingVid);
                    }
                    // Returning here skips the menu type, layout params, adapter and selection
                    // updates below, because the list row stays hidden while the titbits view is
                    // shown.
                    return;
                }
            } else if (secondMenuList.size() > 0) {
                MenuItem item = secondMenuList.get(0);
                if (item != null) {
                    menuType = item.menuItemType;
                }
            }
            // Stored before any relayout so that mSecondItemDecoration spaces the items for the
            // new type.
            mMenuType = menuType;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSecondMenuView.getLayoutParams();
            if (menuType == TYPE_MENU_ITEM.UNIVERSAL_PROGRAM || menuType == TYPE_MENU_ITEM.UNIVERSAL_SHORT) {
                params.height = DimensionUtil.designToScreen(267);
                // The left and right preview lengths are half the screen width minus one item. If
                // designToScreen returns its input unchanged, this is (1920 - 153) / 2 = 883 px
                // with integer division.
                mSecondMenuView.setPreviewLeftLength((DimensionUtil.designToScreen(1920) - DimensionUtil.designToScreen(176 - 23)) / 2);
                mSecondMenuView.setPreviewRightLength((DimensionUtil.designToScreen(1920) - DimensionUtil.designToScreen(176 - 23)) / 2);
                mSecondMenuSelectedIndex = PlayUtil.getPlayingIndex();
                mSecondMenuView.addItemDecoration(mSecondItemDecoration);
            } else if (menuType == TYPE_MENU_ITEM.UNIVERSAL_TITLE) {
                params.height = DimensionUtil.designToScreen(185);
                mSecondMenuView.setPreviewLeftLength((DimensionUtil.designToScreen(1920) - DimensionUtil.designToScreen(176 - 23)) / 2);
                mSecondMenuView.setPreviewRightLength((DimensionUtil.designToScreen(1920) - DimensionUtil.designToScreen(176 - 23)) / 2);
                mSecondMenuSelectedIndex = PlayUtil.getPlayingIndex();
                mSecondMenuView.addItemDecoration(mSecondItemDecoration);
            } else if (menuType == TYPE_MENU_ITEM.UNIVERSAL_NUMBER) {
                params.height = DimensionUtil.designToScreen(90);
                mSecondMenuView.setPreviewLeftLength((DimensionUtil.designToScreen(1920) - DimensionUtil.designToScreen(176 - 23)) / 2);
                mSecondMenuView.setPreviewRightLength((DimensionUtil.designToScreen(1920) - DimensionUtil.designToScreen(176 - 23)) / 2);
                mSecondMenuSelectedIndex = PlayUtil.getPlayingIndex();
                mSecondMenuView.addItemDecoration(mSecondItemDecoration);
            } else if (menuType == TYPE_MENU_ITEM.UNIVERSAL_NORMAL) {
                if (secondMenuList.size() > 0) {
                    MenuItem menuItem = secondMenuList.get(0);
                    if (menuItem != null) {
                        params.height = DimensionUtil.designToScreen(108);
                        mSecondMenuView.setPreviewLeftLength((DimensionUtil.designToScreen(1920) - DimensionUtil.designToScreen(176 - 23)) / 2);
                        mSecondMenuView.setPreviewRightLength(DimensionUtil.designToScreen(480 + 36));
                        mSecondMenuView.addItemDecoration(mSecondItemDecoration);
                        // For the highlights label the selection stays at 0, because the
                        // isSelected scan is skipped.
                        if (!MenuDefine.menuLabelHighlights.equals(mFocusFirstMenuItem.title)) {
                            for (int i = 0, size = secondMenuList.size(); i < size; i++) {
                                MenuItem data = secondMenuList.get(i);
                                if (data.isSelected) {
                                    mSecondMenuSelectedIndex = i;
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                // For any other type, including a null type, the decoration is attached but gives
                // no offsets, because it only sets outRect for the four universal types.
                mSecondMenuView.addItemDecoration(mSecondItemDecoration);
            }

            // Reached for "titbits" only when the titbits view branch did not return, for example
            // when the titbits view has been released. The program's current play index then
            // overrides the selection.
            if ("titbits".equals(mFocusFirstMenuItem.key)) {
                PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
                if (playInfo instanceof ChannelProgramInfo) {
                    mSecondMenuSelectedIndex = ((ChannelProgramInfo) playInfo).currPlayIndex;
                }
            }
            mSecondMenuView.setLayoutParams(params);

            // The first call creates the adapter. Later calls reuse it.
            if (mSecondAdapter == null) {
                mSecondAdapter = new NaviMenuAdapter(secondMenuList, mUniversalMenuListener);
                mSecondAdapter.setFirstMenuType(mFocusFirstMenuItem.key);
                mSecondAdapter.setMenuItemType(menuType);
                mSecondMenuView.setAdapter(mSecondAdapter);
            } else {
                // While the reused adapter rebinds, focus requests are ignored, and they are
                // enabled again on a later message posted to the list, after the item views have
                // been rebound.
                FocusManagerLayout managerLayout = PlayInfoCenter.getInstance().managerLayout;
                if (managerLayout != null) {
                    managerLayout.ignoreRequestFocus(true);
                }
                mSecondAdapter.setFirstMenuType(mFocusFirstMenuItem.key);
                mSecondAdapter.setMenuItemType(menuType);
                mSecondAdapter.setData(secondMenuList);
                mSecondAdapter.notifyDataSetChanged();
                if (managerLayout != null) {
                    mSecondMenuView.post(new Runnable() {
                        @Override
                        public void run() {
                            managerLayout.ignoreRequestFocus(false);
                        }
                    });
                }
            }
            // Any exception from selecting the position is logged and swallowed, so
            // createSecondMenu still returns normally.
            try {
                mSecondMenuView.setSelectedPosition(mSecondMenuSelectedIndex, 1);
            } catch (Exception e) {
                PlayUtil.logError(TAG + " createSecondMenu exception e:" + e.getMessage());
            }
        }
    }

    /**
     * 焦点从一级菜单上移到二级菜单
     */
    private void doKeyUpEvent() {
        // Picks the view to focus in this order: the second-row view remembered by the focus
        // listener, then the titbits view when the titbits item is focused, then the view at
        // mSecondMenuSelectedIndex. If all are null, focus and state stay where they are, except
        // mIsFocusFirst, which is already cleared.
        mIsFocusFirst = false;
        PlayUtil.logInfo(TAG + " doKeyUpEvent secondMenuSelectedIndex:" + mSecondMenuSelectedIndex + " secondFocusView:" + mSecondFocusView);
        if (mSecondFocusView != null) {
            mCurrSelectedView = mSecondFocusView;
        } else if (mFocusFirstMenuItem != null && "titbits".equals(mFocusFirstMenuItem.key)) {
            mCurrSelectedView = mTitbitsGroupView;
        } else {
            mCurrSelectedView = mSecondMenuView.getViewAt(mSecondMenuSelectedIndex);
        }
        if (mCurrSelectedView == null) {
            return;
        }
        FocusManagerLayout managerLayout = PlayInfoCenter.getInstance().managerLayout;
        if (managerLayout != null) {
            managerLayout.setFocusedView(mCurrSelectedView, View.FOCUS_UP);
        }
    }

    /**
     * Closes the menu. When the "info"/"vodinfo" event flag is enabled, it also hides the time tip
     * with mode 2.
     */
    private void hideMenu() {
        PlayTips.showUniversalMenu(false);
        if (PlayUtil.isEventFlagEnabled("info", "vodinfo")) {
            PlayTips.showTime(false, 2);
        }
    }

    /**
     * The first row is added before the second-row container, so the second row is above it in
     * drawing order.
     */
    private void init(Context context) {
        setClipChildren(false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        initFirstMenu(context);
        initSecondMenu(context);
    }

    /**
     * 初始化第一级菜单列表
     */
    private void initFirstMenu(Context context) {
        mFirstMenuView = new FocusRecyclerView(context);
        mFirstMenuView.setClipToPadding(false);
        mFirstMenuView.setClipChildren(false);
        mFirstMenuView.setFocusable(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, 0, false);
        mFirstMenuView.setLayoutManager(linearLayoutManager);
        LayoutParams params_f = new LayoutParams(LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(100));
        params_f.addRule(ALIGN_PARENT_BOTTOM);
        params_f.leftMargin = DimensionUtil.designToScreen(96);
        addView(mFirstMenuView, params_f);
        // The tag marks this list for the focus view lookup keyed by find_focus_view.
        mFirstMenuView.setTag(R.id.find_focus_view, 1);
    }

    /**
     * 初始化第二级菜单列表
     */
    private void initSecondMenu(Context context) {
        RelativeLayout secondMenuLayout = new FocusRelativeLayout(context);
        secondMenuLayout.setClipChildren(false);
        LayoutParams params_r = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params_r.addRule(ALIGN_PARENT_BOTTOM);
        // The second-row container sits 148 design px above the bottom, which leaves the 100 px
        // first row below it.
        params_r.bottomMargin = DimensionUtil.designToScreen(148);
        addView(secondMenuLayout, params_r);

        mSecondMenuView = new FocusRecyclerView(context);
        mSecondMenuView.setClipToPadding(false);
        mSecondMenuView.setClipChildren(false);
        mSecondMenuView.setFocusable(true);
        // The second list keeps its focused position across rebinds. It does not let horizontal
        // focus search leave through its parent, and it has no item animator, so rebinding in
        // createSecondMenu does not animate.
        mSecondMenuView.setKeepFocusPosition(true);
        mSecondMenuView.setDisableHorizontalParentFocusSearch(true);
        mSecondMenuView.setItemAnimator(null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, 0, false);
        mSecondMenuView.setLayoutManager(linearLayoutManager);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        mSecondMenuView.setPadding(DimensionUtil.designToScreen(96), 0, 0, 0);
        secondMenuLayout.addView(mSecondMenuView, params);

        // 片花
        mTitbitsGroupView = new TitbitsGroupView(context, false);
        // The titbits view shares the container with the second list and starts hidden.
        // createSecondMenu toggles the two views against each other.
        mTitbitsGroupView.setLogPrefix("Player");
        mTitbitsGroupView.setTitbitsItemListener(mTitbitsItemListener);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        secondMenuLayout.addView(mTitbitsGroupView, params);
        mTitbitsGroupView.setVisibility(GONE);
    }

    private void reset() {
        // Clears the selected look of the last focused view and of the first-row view before the
        // references are dropped below.
        if (mCurrSelectedView instanceof IUniversalMenuItemView) {
            IUniversalMenuItemView itemView = (IUniversalMenuItemView) mCurrSelectedView;
            itemView.resetStatus();
        }
        if (mFirstSelectedView instanceof IUniversalMenuItemView) {
            IUniversalMenuItemView firstItemView = (IUniversalMenuItemView) mFirstSelectedView;
            firstItemView.resetStatus();
        }

        // Preselects the first-level item the next show would pick: "definition" for focus type 3,
        // otherwise the first item. With focus type 3 and no "definition" item, the previous value
        // is kept.
        if (mFirstMenuItems != null && mFirstMenuItems.size() > 0) {
            if (mFocusType == 3) {
                for (int i = 0; i < mFirstMenuItems.size(); i++) {
                    MenuItem menuItem = mFirstMenuItems.get(i);
                    if ("definition".equals(menuItem.key)) {
                        mFocusFirstMenuItem = menuItem;
                        break;
                    }
                }
            } else {
                mFocusFirstMenuItem = mFirstMenuItems.get(0);
            }
        }
        mCurrSelectedView = null;
        mSecondFocusView = null;
        mFirstSelectedView = null;
        mIsFocusFirst = false;
        mIsKeyDown = false;
    }

    /**
     * 获取当前焦点视图
     */
    public View getCurrFocusView() {
        // Fills missing views lazily from the layout managers, so it only finds views that are
        // laid out. findViewByPosition returns null for a position that has no view yet.
        if (mCurrSelectedView == null) {
            mCurrSelectedView = mSecondMenuView.getLayoutManager().findViewByPosition(mSecondMenuSelectedIndex);
            mSecondFocusView = mCurrSelectedView;
        }
        if (mFirstSelectedView == null) {
            // For focus type 3 the first-row view starts at position 0 and is replaced by the view
            // of the "definition" item when one exists.
            if (mFocusType == 3) {
                mFirstSelectedView = mFirstMenuView.getLayoutManager().findViewByPosition(0);
                for (int i = 0; i < mFirstMenuItems.size(); i++) {
                    MenuItem menuItem = mFirstMenuItems.get(i);
                    if ("definition".equals(menuItem.key)) {
                        mFirstSelectedView = mFirstMenuView.getLayoutManager().findViewByPosition(i);
                        break;
                    }
                }
            } else {
                mFirstSelectedView = mFirstMenuView.getLayoutManager().findViewByPosition(0);
                // Titbits focus is tried only during normal play, or when there is no play list
                // helper or it reports a count of 0 or less.
                IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;
                PlayData playData = PlayInfoCenter.getPlayData();
                PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
                boolean isNoPlayList = playListHelper == null || playListHelper.getTotleCount() <= 0;
                if (PlayUtil.isNormalPlay() || isNoPlayList) {
                    // Programs with selreria groups start with focus in the titbits view; null is
                    // returned to signal that this view itself, not a returned view, takes focus.
                    if (playData != null && playInfo instanceof ChannelProgramInfo && !CollectionUtil.isEmpty(((ChannelProgramInfo) playInfo).titbitsGroups)) {
                        // Jump types 0 and 6 pass the negated normal-play flag to resumeFocus, and
                        // type 1 passes false. Any other jump type skips resumeFocus but still
                        // gives the titbits view focus.
                        if (playData.getJumpType() == 0 || playData.getJumpType() == 6) {
                            mTitbitsGroupView.resumeFocus(!PlayUtil.isNormalPlay());
                        } else if (playData.getJumpType() == 1) {
                            mTitbitsGroupView.resumeFocus(false);
                        }
                        mCurrSelectedView = mTitbitsGroupView;
                        if (mFirstSelectedView != null) {
                            ((IUniversalMenuItemView) mFirstSelectedView).setSelectStatus();
                        }
                        return null;
                    }
                }
            }

            // The cast assumes first-row item views implement IUniversalMenuItemView.
            if (mFirstSelectedView != null) {
                ((IUniversalMenuItemView) mFirstSelectedView).setSelectStatus();
            }
        }
        return mCurrSelectedView;
    }

    public Map<String, ArrayList<MenuItem>> getSecondMenuMap() {
        return mSecondMenuMap;
    }

    @Override
    public boolean onGetKeyDown(int keyCode, KeyEvent event) {
        // While the titbits view holds the selection, it handles every key itself, and its result
        // is returned as is.
        if (mCurrSelectedView == mTitbitsGroupView) {
            return mTitbitsGroupView.dispatchKeyEvent(event);
        }

        mIsKeyDown = true;
        // UP from the first row passes to the parent only when the focused item is the titbits
        // item. Every other key down is consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            if (mIsFocusFirst) {
                if (mFocusFirstMenuItem != null && "titbits".equals(mFocusFirstMenuItem.key)) {
                    return super.onGetKeyDown(keyCode, event);
                }
                return true;
            }
        }
        return true;
    }

    @Override
    public boolean onGetKeyUp(int keyCode, KeyEvent event) {
        int action = KeyEventUtil.normalizeKey(event);
        // A normalized key action of 4 closes the menu before any other check. It therefore works
        // even while the titbits view holds the selection.
        if (action == 4) {
            mIsKeyDown = false;
            PlayTips.showUniversalMenu(false);
            return true;
        }

        if (mCurrSelectedView == mTitbitsGroupView) {
            return mTitbitsGroupView.dispatchKeyEvent(event);
        }

        // UP on the first row goes to the parent for the titbits item, after making the titbits
        // view current. For every other item it moves focus into the second row through
        // doKeyUpEvent.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            if (mIsFocusFirst) {
                mIsKeyDown = false;
                if (mFocusFirstMenuItem != null && "titbits".equals(mFocusFirstMenuItem.key)) {
                    mCurrSelectedView = mTitbitsGroupView;
                    return super.onGetKeyUp(keyCode, event);
                }

                doKeyUpEvent();
                return true;
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (!mIsFocusFirst) {
                // DOWN from the second row acts only after a key down was seen here. It moves
                // focus to the remembered first-row view and sets mIsDownFocus so the first-row
                // focus callback keeps the second row as it is.
                if (mIsKeyDown) {
                    mIsKeyDown = false;
                    mIsFocusFirst = true;
                    mIsDownFocus = true;
                    FocusManagerLayout managerLayout = PlayInfoCenter.getInstance().managerLayout;
                    if (managerLayout != null) {
                        managerLayout.setFocusedView(mFirstSelectedView, View.FOCUS_DOWN);
                    }

                    // Leaving a scale second row sends the same changeScaleSave message as hiding
                    // the menu, with the current play mode.
                    if (mFocusFirstMenuItem != null && MenuDefine.menuLabelScale.equals(mFocusFirstMenuItem.title)) {
                        if (mSecondMenuMap != null && mSecondMenuMap.containsKey(mFocusFirstMenuItem.title)) {
                            PlayController playController = PlayInfoCenter.getPlayParams();
                            if (playController != null) {
                                MsgCenter.getInstance().send(new ControllerExtraMsg(6, "changeScaleSave", playController.playMode));
                            }
                        }
                    }
                    return true;
                }
            }
        }

        // Every other key up is consumed and clears the key-down flag.
        mIsKeyDown = false;
        return true;
    }

    /**
     * Drops all menu state and releases the titbits view. It also removes a pending
     * refreshRunnable so that it cannot run after release.
     */
    public void release() {
        mCurrSelectedView = null;
        mSecondFocusView = null;
        mFirstSelectedView = null;
        mFocusFirstMenuItem = null;
        mFirstMenuItems = null;
        mSecondMenuMap = null;
        mIsFocusFirst = false;
        mIsKeyDown = false;
        if (mTitbitsGroupView != null) {
            mTitbitsGroupView.release();
        }
        mTitbitsGroupView = null;
        removeCallbacks(refreshRunnable);
    }

    /**
     * An empty or null list is ignored. Otherwise a new first-row adapter replaces the old one,
     * and the second-level map is rebuilt.
     */
    public void setData(ArrayList<MenuItem> menuItems) {
        if (CollectionUtil.isEmpty(menuItems)) {
            return;
        }
        mFirstMenuItems = menuItems;
        mFirstAdapter = new NaviMenuAdapter(menuItems, mUniversalMenuListener);
        mFirstMenuView.setAdapter(mFirstAdapter);
        mIsFocusFirst = false;

        buildSecondMenuMap();
    }

    public void setFocusType(int focusType) {
        mFocusType = focusType;
    }

    public void setMenuItemClickListener(MenuClickHelper.OnMenuItemClickListener clickListener) {
        mMenuItemClickListener = clickListener;
    }

    /**
     * Expects setData to have stored a non-empty list before the first show, because
     * mFirstMenuItems.get(0) is read directly.
     */
    public void show(boolean show) {
        if (show) {
            if (mFocusType == 3) {
                //码率直接聚焦在一级列表
                PlayBiReporter.reportListPop("menu", "clarity");
                // The first item is the fallback when no item is keyed "definition".
                mFocusFirstMenuItem = mFirstMenuItems.get(0);
                for (int i = 0; i < mFirstMenuItems.size(); i++) {
                    MenuItem menuItem = mFirstMenuItems.get(i);
                    if ("definition".equals(menuItem.key)) {
                        mFocusFirstMenuItem = menuItem;
                        break;
                    }
                }
            } else {
                mFocusFirstMenuItem = mFirstMenuItems.get(0);
                if (mFocusType == 1) {
                    PlayBiReporter.reportListPop("up", "selected");
                } else {
                    PlayBiReporter.reportListPop("down", "selected");
                }
            }
            // The second row is built before the view becomes visible.
            createSecondMenu();
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);

            // Hiding while a scale item is focused sends changeScaleSave with the current play
            // mode. reset then prepares the starting item for the next show.
            if (mFocusFirstMenuItem != null && MenuDefine.menuLabelScale.equals(mFocusFirstMenuItem.title)) {
                if (mSecondMenuMap != null && mSecondMenuMap.containsKey(mFocusFirstMenuItem.title)) {
                    PlayController playController = PlayInfoCenter.getPlayParams();
                    if (playController != null) {
                        MsgCenter.getInstance().send(new ControllerExtraMsg(6, "changeScaleSave", playController.playMode));
                    }
                }
            }
            reset();
        }
    }

    /**
     * Stores the new list at once. The adapter and map are updated later by refreshRunnable,
     * posted right away when neither list is animating.
     */
    public void updateData(ArrayList<MenuItem> menuItems) {
        if (mFirstMenuView == null) {
            return;
        }
        if (CollectionUtil.isEmpty(menuItems)) {
            return;
        }
        mFirstMenuItems = menuItems;
        if (!mFirstMenuView.isAnimating() && (mSecondMenuView == null || !mSecondMenuView.isAnimating())) { // 直接刷新
            post(refreshRunnable);
        } else {    // 先消除动画，再刷新
            if (mFirstMenuView != null) {
                mFirstMenuView.clearAnimations();
            }
            if (mSecondMenuView != null) {
                mSecondMenuView.clearAnimations();
            }
            // After clearing animations, the refresh waits 50 ms so that the lists can settle
            // first.
            postDelayed(refreshRunnable, 50);

        }
    }

    /**
     * Rebinds the first row, rebuilds the map, and restores the first-row selection to the item
     * whose title matches mFocusFirstMenuItem.
     */
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (mFirstMenuView == null) {
                return;
            }
            // If the first list is still animating, updateData runs again, which clears animations
            // and posts this runnable once more. The refresh repeats like this until the animation
            // has stopped.
            if (mFirstMenuView.isAnimating()) { // 仍在刷新动画中，再次等待
                updateData(mFirstMenuItems);
                return;
            }
            // Focus requests stay ignored from here until the posted selection step below runs
            // after the rebind.
            FocusManagerLayout managerLayout = PlayInfoCenter.getInstance().managerLayout;
            if (managerLayout != null) {
                managerLayout.ignoreRequestFocus(true);
            }
            if (mFirstAdapter != null) {
                mFirstAdapter.setData(mFirstMenuItems);
                mFirstAdapter.notifyDataSetChanged();
            }

            // The second row itself is not rebuilt here. Only the map is refreshed, for later
            // createSecondMenu calls.
            buildSecondMenuMap();

            final int index;
            // Matches by title. With no match, or no focused item, position 0 is used. For
            // example, if the focused title is third in the new list, index is 2.
            if (CollectionUtil.isEmpty(mFirstMenuItems) || mFocusFirstMenuItem == null) {
                index = 0;
            } else {
                int tempIndex = 0;
                PlayUtil.logKeyValue(TAG, "refreshRunnable FocusFirstMenuItem title = " + mFocusFirstMenuItem.title);
                for (int i = 0; i < mFirstMenuItems.size(); i++) {
                    MenuItem menuItem = mFirstMenuItems.get(i);
                    if (menuItem != null) {
                        if (TextUtils.equals(menuItem.title, mFocusFirstMenuItem.title)) {
                            tempIndex = i;
                            break;
                        }
                    }
                }
                index = tempIndex;
            }
            PlayUtil.logKeyValue(TAG, "refreshRunnable FocusFirstMenuItem index = " + index);

            // When the first row had focus, the matching view also becomes current and takes
            // focus. Otherwise it only gets the selected look.
            if (mIsFocusFirst) {
                mFirstMenuView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (managerLayout != null) {
                            managerLayout.ignoreRequestFocus(false);
                        }
                        mFirstSelectedView = mFirstMenuView.getLayoutManager().findViewByPosition(index);
                        if (mFirstSelectedView instanceof IUniversalMenuItemView) {
                            mFirstMenuView.setLastSelectedView(mFirstSelectedView);
                            mCurrSelectedView = mFirstSelectedView;
                            ((IUniversalMenuItemView) mFirstSelectedView).setSelectStatus();
                            if (managerLayout != null) {
                                // The direction expression evaluates to 0, because any value ANDed
                                // with 0 is 0.
                                managerLayout.setFocusedView(mCurrSelectedView, View.FOCUS_DOWN & 0);
                            }
                        }
                    }
                });
            } else {
                // When the first row did not have focus, mCurrSelectedView is left unchanged, so
                // the second-row focus stays where it was.
                mFirstMenuView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (managerLayout != null) {
                            managerLayout.ignoreRequestFocus(false);
                        }
                        mFirstSelectedView = mFirstMenuView.getLayoutManager().findViewByPosition(index);
                        if (mFirstSelectedView instanceof IUniversalMenuItemView) {
                            mFirstMenuView.setLastSelectedView(mFirstSelectedView);
                            ((IUniversalMenuItemView) mFirstSelectedView).setSelectStatus();
                        }
                    }
                });
            }
        }
    };

    /**
     * Adds right spacing after each second-row item according to mMenuType. The last item gets 96
     * design px, and the others get 36 (program, short, title), 20 (number) or 24 (normal).
     */
    public final FocusRecyclerView.ItemDecoration mSecondItemDecoration = new FocusRecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
            FocusRecyclerView.RecyclerLayoutParams layoutParams = (FocusRecyclerView.RecyclerLayoutParams) view.getLayoutParams();
            int position = layoutParams.getViewLayoutPosition();
            int itemCount = parent.getAdapter().getItemCount();
            boolean isLastPosition = position == itemCount - 1 ? true : false;
            if (mMenuType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_PROGRAM || mMenuType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_SHORT) {
                outRect.right = isLastPosition ? DimensionUtil.designToScreen(96) : DimensionUtil.designToScreen(36);
            } else if (mMenuType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_TITLE) {
                outRect.right = isLastPosition ? DimensionUtil.designToScreen(96) : DimensionUtil.designToScreen(36);
            } else if (mMenuType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_NUMBER) {
                outRect.right = isLastPosition ? DimensionUtil.designToScreen(96) : DimensionUtil.designToScreen(20);
            } else if (mMenuType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_NORMAL) {
                outRect.right = isLastPosition ? DimensionUtil.designToScreen(96) : DimensionUtil.designToScreen(24);
            }
        }
    };

    public final IUniversalMenuListener mUniversalMenuListener = new IUniversalMenuListener() {
        @Override
        public void onClick(View v) {
            // A normal item forwards its data to the click listener and then closes the menu.
            if (v instanceof UniversalNormalItemView) {
                UniversalNormalItemView normalItemView = (UniversalNormalItemView) v;
                MenuItem itemInfo = normalItemView.getItemInfo();
                if (mMenuItemClickListener != null) {
                    mMenuItemClickListener.onMenuItemClick(itemInfo);
                }
                PlayTips.showUniversalMenu(false);
            }

            if (v instanceof IUniversalMenuItemView) {
                IUniversalMenuItemView fyItemView = (IUniversalMenuItemView) v;
                MenuItem itemInfo = fyItemView.getItemInfo();
                String resourceType = itemInfo.type;
                // For any menu item view, an item of type "episode", or of type "titbits" when a
                // listener is set, is forwarded to the click listener.
                if ("episode".equals(resourceType) || ("titbits".equals(resourceType) && mMenuItemClickListener != null)) {
                    mMenuItemClickListener.onMenuItemClick(itemInfo);
                }
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // First-row focus makes the view both current and first-selected, and reports a list
            // change by title.
            boolean isInstanceOfNaviItemView = v instanceof NaviMenuItemView;
            if (isInstanceOfNaviItemView) {
                if (hasFocus) {
                    NaviMenuItemView naviMenuItemView = (NaviMenuItemView) v;
                    naviMenuItemView.setSelectStatus();
                    mIsFocusFirst = true;
                    mCurrSelectedView = v;
                    mFirstSelectedView = v;
                    MenuItem firstMenuItem = naviMenuItemView.getItemInfo();
                    if (firstMenuItem != null) {
                        PlayBiReporter.reportListChange(firstMenuItem.title);
                    }
                    // Except when focus arrived by DOWN, the remembered second-row view is
                    // dropped. The second row is rebuilt when the newly focused title differs from
                    // the current one. With no current item, nothing is rebuilt.
                    if (!mIsDownFocus) {
                        mSecondFocusView = null;
                        if (mFocusFirstMenuItem != null && firstMenuItem != null
                                && !TextUtils.equals(mFocusFirstMenuItem.title, firstMenuItem.title)) {
                            mFocusFirstMenuItem = firstMenuItem;
                            createSecondMenu();
                        }
                    }
                    mIsDownFocus = false;
                }
            }

            if (v instanceof IUniversalMenuItemView) {
                if (hasFocus) {
                    if (!isInstanceOfNaviItemView) {
                        // A focused second-row view is remembered for episode list, play list and
                        // highlights rows, or when no first-level item is set. For other rows it
                        // is forgotten, so a later UP goes back to mSecondMenuSelectedIndex.
                        if (mFocusFirstMenuItem == null
                                || (TextUtils.equals(mFocusFirstMenuItem.title, MenuDefine.menuLabelEpisodeList)
                                || TextUtils.equals(mFocusFirstMenuItem.title, MenuDefine.menuLabelPlayList)
                                || TextUtils.equals(mFocusFirstMenuItem.title, MenuDefine.menuLabelHighlights))) {
                            mSecondFocusView = v;
                        } else {
                            mSecondFocusView = null;
                        }
                    }
                    // Focus on a normal item reports it as selected, which does not count as a
                    // click.
                    if (v instanceof UniversalNormalItemView && mMenuItemClickListener != null) {
                        MenuItem menuItem = ((UniversalNormalItemView) v).getItemInfo();
                        mMenuItemClickListener.onItemSelected(menuItem);
                    }
                }
            }
        }
    };

    public final OnRecyclerItemListener<ChannelItem> mTitbitsItemListener = new OnRecyclerItemListener<ChannelItem>() {

        @Override
        public void onItemClickListener(View view, int position, ChannelItem itemData) {
            // Stops the current playback state with message 21 and reports the dispatch before any
            // branch runs.
            if (itemData == null)
                return;
            MsgCenter.getInstance().send(new PlayerStateMsg(21));
            PlayBiReporter.reportPlayDispatch("userexit");
            PlayBiReporter.reportListClick(itemData.sid, MenuDefine.menuLabelHighlights, itemData.linkValue);
            // Items that are neither titbits nor link type 95 go out as state message 29 and leave
            // the menu open. Other items replay within the program.
            if (!itemData.isTitbits && itemData.linkType != 95) {
                MsgCenter.getInstance().send(new PlayerStateMsg(29, itemData));
            } else {
                // 当前播放的是不是同一个节目
                PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
                // Choosing the item already playing, the same index in the same group title, only
                // closes the menu. A null current group counts as an empty title.
                if (playInfo instanceof ChannelProgramInfo) {
                    String toPlayGroupTitle = mTitbitsGroupView.getPlayingGroupTitle();
                    int currPlayIndex = ((ChannelProgramInfo) playInfo).currPlayIndex;
                    String currPlayGroupTitle = (((ChannelProgramInfo) playInfo).currGroup != null) ? ((ChannelProgramInfo) playInfo).currGroup.title : "";

                    PlayUtil.logInfo("toPlayIndex : " + position + ", currPlayIndex : " + currPlayIndex);
                    PlayUtil.logInfo("toPlayGroupTitle : " + toPlayGroupTitle + ", currPlayGroupTitle : " + currPlayGroupTitle);

                    //与当前播放的一样
                    if (position == currPlayIndex && TextUtils.equals(toPlayGroupTitle, currPlayGroupTitle)) {
                        hideMenu();
                        return;
                    }
                }

                PlayData currPlayData = PlayInfoCenter.getPlayData();
                // The clicked position becomes the item's play index, and the group index shown in
                // the titbits view becomes the play data's group index.
                itemData.playIndex = position;
                if (currPlayData != null && mTitbitsGroupView != null) {
                    currPlayData.changeTitbitsGroupIndex(mTitbitsGroupView.getPlayShowingGroupIndex());
                }
                // From jump type 0 or 6, the temp record is saved, the play record is saved when
                // not live, the jump type becomes 1, and any seeking state is cleared. Example: a
                // titbits item at type 0 is set to 1 here and back to 0 below, while a link type
                // 95 item stays at 1.
                if (currPlayData != null && (currPlayData.getJumpType() == 0 || currPlayData.getJumpType() == 6)) {
                    TempPlayRecordHelper.getInstance().saveTempPlayRecord();
                    IPlayInfoRequest infoRequester = PlayInfoCenter.getInstance().infoRequester;
                    if (infoRequester != null && !infoRequester.isLive()) {
                        infoRequester.savePlayRecord(false);
                    }
                    currPlayData.changeJumpType(1);

                    PlayController playController = PlayInfoCenter.getPlayParams();
                    if (playController != null && playController.isSeeking) {
                        playController.isSeeking = false;
                        PlayTips.showPlayToSee(false);
                    }
                }
                // Selreria items restore the original jump type, 6 if it began as 6 and otherwise 0,
                // which overrides the 1 set just above.
                if (itemData.isTitbits) {
                    if (currPlayData != null) {
                        if (currPlayData.getOriginalJumpType() == 6) {
                            //恢复原始跳转类型
                            currPlayData.changeJumpType(6);
                        } else {
                            currPlayData.changeJumpType(0);
                        }
                    }
                }
                // The item's play info is sent as controller message 12, and the menu then closes.
                PlayInfo2 nextPlayInfo = itemData.toPlayInfo();
                MsgCenter.getInstance().send(new ControllerExtraMsg(12, nextPlayInfo));
                hideMenu();
            }
        }

        // Focus changes inside the titbits view need no handling here.
        @Override
        public void onItemFocusChangeListener(View view, int position, boolean hasFocus, ChannelItem itemData) {
        }
    };
}
