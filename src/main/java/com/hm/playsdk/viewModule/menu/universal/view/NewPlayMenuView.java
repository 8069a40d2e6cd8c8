/*
 * Builds and animates a stacked playback menu: each top-level MenuItem becomes a title row, and
 * one horizontal FocusRecyclerView shows the children of the current row. show(true) picks the
 * starting row, fills the recycler and slides the whole view up from below. Up and down key
 * releases hand the row index and recycler to MenuAnimHelper. Its listener callbacks swap in a
 * newly built recycler and move mShowMenuIndex by one. Clicks are sent to the click listener or
 * through MsgCenter, and a list given to updateData takes effect only on the next show or hide.
 */
package com.hm.playsdk.viewModule.menu.universal.view;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.basic.detail.module.recommend.FilmItemView;
import com.app.basic.detail.module.recommend.ImageItemView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;
import com.hm.playsdk.viewModule.menu.define.MenuDefine;
import com.hm.playsdk.viewModule.menu.util.MenuAnimHelper;
import com.hm.playsdk.viewModule.menu.util.MenuClickHelper;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import app.util.view.ViewIdGenerator;
import app.detail.data.AdItem;
import app.detail.data.DetailItemData;
import app.detail.data.DetailRecommendItem;
import app.detail.stat.ExposureUtil;
import app.player.msg.MsgCenter;
import app.play.info.model.PlayInfo2;
import app.channel.row.ChannelItem;
import app.channel.row.ChannelProgramInfo;
import app.player.model.PlayController;
import play.message.ControllerExtraMsg;
import play.message.PlayerStateMsg;
import app.playback.TempPlayRecordHelper;
import playback.stats.PlayBiReporter;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;
import play.list.PlayListUtil;
import app.play.menu.item.MenuItem;
import app.menu.universal.adapter.UniversalMenuAdapter;
import app.interpolator.BezierInterpolator;
import ui.layout.util.DimensionUtil;
import ui.layout.util.FocusUtils;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 展示播放菜单
 */
public class NewPlayMenuView extends AbstractPlayRelativeLayout {
    public static final String TAG = "NewPlayMenuView";
    /**
     * Easing curve for the 250 ms slide-up that translate starts once the rows are positioned.
     */
    public static final TimeInterpolator mInterpolator = new BezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f);

    /**
     * Vertical gaps used when stacking the visible titles and the content row. The bottom gap is
     * also added to the final slide distance in translate.
     */
    public static final int TITLE_AND_TITLE_SPACE = DimensionUtil.designToScreen(38);
    public static final int TITLE_AND_CONTENT_TOP_SPACE = DimensionUtil.designToScreen(15);
    public static final int TITLE_AND_CONTENT_BOTTOM_SPACE = DimensionUtil.designToScreen(44);

    /**
     * Top-level rows in display order; mShowMenuIndex indexes into this list and each entry owns
     * one PlayMenuTitleView.
     */
    public ArrayList<MenuItem> mMenuInfoList;//操作菜单数据源
    /**
     * Pending replacement rows, applied by show(true) or reset and set back to null inside
     * setData.
     */
    public ArrayList<MenuItem> mUpdateMenuInfoList;//外部更新的操作菜单数据源
    /**
     * Maps a row title to its children. A title missing here makes createMenu return without
     * filling the row, and rows sharing a title share one entry.
     */
    public Map<String, ArrayList<MenuItem>> mShowMenuMap;//封装显示的操作数据源
    /**
     * The only content row attached at a time. Row switches replace it through the anim listener,
     * and clear or reset set it to null.
     */
    public FocusRecyclerView mContentRecyclerView;//需要在更新时被移除
    /**
     * Index of the row whose content is shown; the anim listener clamps it to 0..size-1.
     */
    public int mShowMenuIndex = 0;
    public MenuItem mShowMenuItem;
    /**
     * createMenu fills an existing adapter when one is passed in and builds a new one when it gets
     * null.
     */
    public UniversalMenuAdapter mNextPlayMenuAdapter;//下个即将展示的菜单
    public UniversalMenuAdapter mPlayMenuAdapter;//当前正在展示的菜单
    public View mFocusView;
    public MenuAnimHelper mMenuAnimHelper;
    /**
     * Item position to scroll to and focus in the content row, set by createMenu for each row
     * type.
     */
    public int mMenuContentSelectedIndex;//菜单内容区域的焦点
    /**
     * Chooses the starting row in translate: 3 opens the definition row, any other value opens an
     * episode or titbits row.
     */
    public int mFocusType = -1;
    /**
     * Set by any key down and required by the up/down key-up branches, so a key-up with no
     * matching down does not switch rows.
     */
    public boolean mIsKeyDown = false;
    /**
     * While true, onGetKeyUp ignores every key, so no second row switch starts during an
     * animation.
     */
    public boolean mIsAnimation = false;
    public MenuClickHelper.OnMenuItemClickListener mMenuItemClickListener;
    /**
     * Item type of the row last built by createMenu, read by mMenuItemDecoration to choose item
     * spacing.
     */
    public MenuDefine.TYPE_MENU_ITEM mMenuType;

    public NewPlayMenuView(Context context) {
        super(context);
        initView();
    }

    public NewPlayMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NewPlayMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Titles and the content row are moved with translationY, so children must draw outside the
     * bounds; the layout itself stays unfocusable so focus lands on row items.
     */
    private void initView(){
        setClipChildren(false);
        setClipToPadding(false);
        setFocusable(false);
    }

    /**
     * 根据menu主菜单项的key-value值构造分集、选集的数据源
     */
    private void buildShowMenuMap() {
        // With no rows the old map is left untouched.
        if (CollectionUtil.isEmpty(mMenuInfoList)) {
            return;
        }
        if (mShowMenuMap == null) {
            mShowMenuMap = new HashMap();
        } else {
            mShowMenuMap.clear();
        }
        for (int i = 0; i < mMenuInfoList.size(); i++) {
            MenuItem menuItem = mMenuInfoList.get(i);
            // An episode row is mapped whatever its children hold; any other row is mapped only
            // when it has at least one child.
            if ("episode".equals(menuItem.key)) {
                mShowMenuMap.put(menuItem.title, (ArrayList) menuItem.children);
            }
            if (!CollectionUtil.isEmpty(menuItem.children)) {
                ArrayList<MenuItem> menuItemArrayList = (ArrayList<MenuItem>) menuItem.children;
                if (menuItemArrayList.size() > 0) {
                    mShowMenuMap.put(menuItem.title, menuItemArrayList);
                }
            }
        }
    }

    /**
     * Empty input is ignored and keeps the current rows. Otherwise clear() drops every child view
     * first, then one title view is added per row in order, so child index i is title i until a
     * content row is appended after them.
     */
    public void setData(ArrayList<MenuItem> dataList) {
        if (CollectionUtil.isEmpty(dataList)) {
            return;
        }
        clear();
        mMenuInfoList = new ArrayList<>();
        mMenuInfoList.addAll(dataList);
        // Applying data consumes any pending update, so a later hide rebuilds from these rows.
        mUpdateMenuInfoList = null;
        buildShowMenuMap();
        for (int i = 0; i < mMenuInfoList.size(); ++i) {
            PlayMenuTitleView playMenuTitleView = new PlayMenuTitleView(getContext());
            playMenuTitleView.setId(ViewIdGenerator.generateId());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DimensionUtil.designToScreen(76);
            addView(playMenuTitleView, layoutParams);
            playMenuTitleView.setData(mMenuInfoList.get(i), i);
            // Titles start transparent; translate reveals only the current row and its neighbours.
            playMenuTitleView.animate().alpha(0).setDuration(0).start();
        }
    }

    /**
     * Only stores a copy; no view changes until show(true) or a hide calls reset. Empty input
     * keeps any earlier pending list.
     */
    public void updateData(ArrayList<MenuItem> aMenuInfoList) {
        if (CollectionUtil.isEmpty(aMenuInfoList)) {
            return;
        }
        mUpdateMenuInfoList = new ArrayList<>();
        mUpdateMenuInfoList.addAll(aMenuInfoList);
    }

    public void setFocusType(int type) {
        mFocusType = type;
    }

    public void setMenuItemClickListener(MenuClickHelper.OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    public void show(boolean isShow) {
        if (isShow) {
            // A pending update replaces all rows before showing, and setData then clears it.
            if (!CollectionUtil.isEmpty(mUpdateMenuInfoList)) {
                removeAllViews();
                clear();
                setData(mUpdateMenuInfoList);
            }
            if (CollectionUtil.isEmpty(mMenuInfoList)) {
                return;
            }
            if (mMenuAnimHelper == null) {
                mMenuAnimHelper = new MenuAnimHelper();
            }
            mMenuAnimHelper.setListener(mMenuAnimListener);
            translate();
        } else {
            setVisibility(INVISIBLE);
            // Hiding while on the scale row sends the current play mode with "changeScaleSave".
            if(mShowMenuItem != null && MenuDefine.menuLabelScale.equals(mShowMenuItem.title)){
                PlayController playParams = PlayInfoCenter.getPlayParams();
                if(playParams != null){
                    MsgCenter.getInstance().send(new ControllerExtraMsg(6, "changeScaleSave", Integer.valueOf(playParams.playMode)));
                }
            }
            // reset rebuilds the title views from the pending or current rows, so the next
            // show(true) has titles to lay out.
            reset();
        }
    }

    /**
     * Picks the starting row, fills the content row and then, over two posted frames, positions
     * the titles and slides the menu in. Example for keys [speed, titbits, episode] with
     * mFocusType 1: titbits takes index 1, then episode takes index 2 and stops the search. With
     * keys [titbits, speed] the index is 0, and with neither key present row 0 stays.
     */
    public void translate() {
        // After clear or reset the recycler is null, so each show builds a fresh one.
        if (mContentRecyclerView == null) {
            mContentRecyclerView = initMenuContentView();
        }
        mShowMenuIndex = 0;
        mShowMenuItem = mMenuInfoList.get(0);
        if (mFocusType == 3) {
            PlayBiReporter.reportListPop("menu", "clarity");
            for (int i = 0; i < mMenuInfoList.size(); ++i) {
                MenuItem menuItem = mMenuInfoList.get(i);
                if ("definition".equals(menuItem.key)) {
                    mShowMenuIndex = i;
                    mShowMenuItem = menuItem;
                    break;
                }
            }
        } else {
            if (mFocusType == 1) {
                PlayBiReporter.reportListPop("up", "selected");
            } else {
                PlayBiReporter.reportListPop("down", "selected");
            }
            for (int i = 0; i < mMenuInfoList.size(); ++i) {
                MenuItem menuItem = mMenuInfoList.get(i);
                if ("episode".equals(menuItem.key)) {
                    mShowMenuIndex = i;
                    mShowMenuItem = menuItem;
                    break;
                } else if ("titbits".equals(menuItem.key)) {
                    mShowMenuIndex = i;
                    mShowMenuItem = menuItem;
                }
            }
        }
        // mPlayMenuAdapter is null after clear or reset, so the first fill of a show builds a new
        // adapter.
        createMenu(mShowMenuItem, mContentRecyclerView, mPlayMenuAdapter, mShowMenuIndex);
        // Posted so title and recycler heights come from a finished layout.
        post(new Runnable() {
            @Override
            public void run() {
                if (mContentRecyclerView == null) {
                    return;
                }
                int recyclerHeight = mContentRecyclerView.getHeight();
                int objAnimationDistance = 0;
                // 是否已摆放过可见的标题，之后的标题需要先累加间距
                boolean isBottomAnim = false;
                // The last child is the content recycler, added after all titles, so the loop
                // covers only title views and child index i equals row index i.
                for (int i = 0; i < getChildCount() - 1; ++i) {
                    View view = getChildAt(i);
                    if (view instanceof PlayMenuTitleView) {
                        // Only the current row and the rows just above and below it are shown,
                        // stacked from y = 0. Example at index 1 with title height h and recycler
                        // height R: title 0 at 0; title 1 at h+38; recycler at 2h+53; title 2 at
                        // 2h+97+R. The numbers are design units scaled by designToScreen.
                        if (i <= mShowMenuIndex + 1 && i >= mShowMenuIndex - 1) {//当前选中项及其上下相邻的标题
                            int height = view.getHeight();
                            if (isBottomAnim) {//不是第一个可见标题时，先累加间距
                                // The title below the content row is separated by the bottom gap;
                                // any other pair of titles uses the title gap. The first visible
                                // title gets no gap.
                                objAnimationDistance += i == mShowMenuIndex + 1 ? TITLE_AND_CONTENT_BOTTOM_SPACE : TITLE_AND_TITLE_SPACE;
                            }
                            view.animate().translationY(objAnimationDistance).alpha(1).setDuration(0).start();
                            objAnimationDistance += height;
                            if (i == mShowMenuIndex) {
                                objAnimationDistance += TITLE_AND_CONTENT_TOP_SPACE;
                                mContentRecyclerView.animate().translationY(objAnimationDistance).alpha(1).setDuration(0).start();
                                objAnimationDistance += recyclerHeight;
                            }
                            isBottomAnim = true;
                        } else {
                            // Titles outside the window are hidden and put back at the top.
                            view.animate().translationY(0).alpha(0).setDuration(0).start();
                        }
                    }
                }
                // Bottom edge of the last visible element, used as the slide distance.
                final int totalHeight = objAnimationDistance;
                // A second post lets the recycler lay out its items, so findViewByPosition can
                // return the item to focus.
                post(new Runnable() {
                    @Override
                    public void run() {
                        FocusManagerLayout mFocusManagerLayout = PlayInfoCenter.getInstance().managerLayout;
                        if(mFocusManagerLayout != null && mContentRecyclerView != null){
                            mFocusManagerLayout.ignoreRequestFocus(false);
                            View selectedView = mContentRecyclerView.getLayoutManager().findViewByPosition(mMenuContentSelectedIndex);
                            if (selectedView != null) {
                                // Records the item as the recycler's last selected view, which
                                // dispatchKeyEvent uses for border checks.
                                mContentRecyclerView.setLastSelectedView(selectedView);
                                mFocusView = selectedView;
                                mFocusManagerLayout.setFocusedView(selectedView,FOCUS_DOWN);
                            }
                        }
                        // The menu starts one design-screen height (1080) below its place and
                        // slides up by the stacked height plus the bottom gap. With a stacked
                        // height of 400 it ends at 1080-44-400 = 636 design units.
                        animate().translationY(DimensionUtil.designToScreen(1080)).setDuration(0).start();
                        setVisibility(VISIBLE);
                        animate().translationYBy(-TITLE_AND_CONTENT_BOTTOM_SPACE - totalHeight).
                                setDuration(250L).setInterpolator(mInterpolator).start();
                    }
                });
            }
        });
    }

    /**
     * animStart detaches the current content row. createMenuView builds the next one, and animEnd
     * adopts it and moves the row index by one.
     */
    public final MenuAnimHelper.MenuAnimListener mMenuAnimListener = new MenuAnimHelper.MenuAnimListener() {
        @Override
        public void animStart() {
            if (mContentRecyclerView != null) {
                // The old row is hidden and detached at once; a later animEnd adopts the new row.
                mContentRecyclerView.setVisibility(GONE);
                removeView(mContentRecyclerView);
                mContentRecyclerView = null;
            }
            mPlayMenuAdapter = null;
            mIsAnimation = true;
        }

        /**
         * 动画结束的回调
         * @param animView  主要是处理第一次的时，mContentRecyView的隐藏
         * @param nextState true表示向下，false表示向上
         */
        @Override
        public void animEnd(View animView, boolean nextState) {
            // Only a recycler is adopted. Any row still attached is removed first, so one content
            // row stays in this layout.
            if (animView instanceof FocusRecyclerView) {
                if (mContentRecyclerView != null) {
                    //animEnd之前设置mContentRecyclerView不可见，即表示之前至少有过一次animStart ,有过animStart之后才会有一次animEnd
                    removeView(mContentRecyclerView);
                }
                mContentRecyclerView = (FocusRecyclerView) animView;
                // The next adapter becomes the current one and its slot is freed.
                mPlayMenuAdapter = mNextPlayMenuAdapter;
                mNextPlayMenuAdapter = null;
            }
            // This runs before the index moves, so the scale save applies to the row being left.
            if(mShowMenuItem != null && MenuDefine.menuLabelScale.equals(mShowMenuItem.title)){
                PlayController playParams = PlayInfoCenter.getPlayParams();
                if(playParams != null){
                    MsgCenter.getInstance().send(new ControllerExtraMsg(6, "changeScaleSave", Integer.valueOf(playParams.playMode)));
                }
            }

            // Example with 4 rows at index 3: a down move leaves the index at 3; at index 0 an up
            // move leaves it at 0.
            if (nextState) {//最后一个不能再向下了
                if (mShowMenuIndex < CollectionUtil.getSize(mMenuInfoList) - 1) {
                    mShowMenuIndex++;
                    mShowMenuItem = mMenuInfoList.get(mShowMenuIndex);
                }
            } else {//第一个不能再向上了
                if (mShowMenuIndex > 0) {
                    mShowMenuIndex--;
                    mShowMenuItem = mMenuInfoList.get(mShowMenuIndex);
                }
            }

            final FocusManagerLayout managerLayout = PlayInfoCenter.getInstance().managerLayout;
            if(managerLayout != null){
                // Focus requests are blocked until the next frame. Then the selected item of the
                // new row gets focus and mIsAnimation is cleared, so key-up handling resumes.
                managerLayout.ignoreRequestFocus(true);
                post(new Runnable() {
                    @Override
                    public void run() {
                        managerLayout.ignoreRequestFocus(false);
                        if (mContentRecyclerView != null) {
                            View selectedView = mContentRecyclerView.getLayoutManager().findViewByPosition(mMenuContentSelectedIndex);
                            if (selectedView != null) {
                                managerLayout.setFocusedView(selectedView, FOCUS_DOWN);
                            }
                        }
                        mIsAnimation = false;
                    }
                });
            }
        }

        /**
         * 根据数据源，创建数据源对应的文件夹视图机制
         */
        @Override
        public FocusRecyclerView createMenuView(MenuItem dataInfo, int level) {
            // The new recycler is already added to this layout; level is the row index, used by
            // createMenu to pick the row key.
            FocusRecyclerView recyclerView = initMenuContentView();
            createMenu(dataInfo, recyclerView, mNextPlayMenuAdapter, level);
            return recyclerView;
        }

        /**
         * 重设动画进行中的标记
         */
        @Override
        public void resetAnimatorFlag(boolean keyState) {
            // Lets the helper set or clear the key lock directly.
            mIsAnimation = keyState;
        }
    };

    /**
     * Sizes the recycler for the row's item type, chooses the item to focus, and binds or refills
     * an adapter. It returns early without a recycler, a titled row or a map entry, and then
     * mMenuContentSelectedIndex keeps its previous value.
     */
    private void createMenu(MenuItem dataInfo, FocusRecyclerView view , UniversalMenuAdapter adapter, int level) {
        if (view == null) {
            return;
        }
        if (dataInfo == null || TextUtils.isEmpty(dataInfo.title)) {
            return;
        }
        if (mShowMenuMap == null || !mShowMenuMap.containsKey(dataInfo.title)) {
            return;
        }
        // Removing the decoration first keeps a reused recycler from stacking the same offsets
        // twice.
        view.removeItemDecoration(mMenuItemDecoration);
        mMenuContentSelectedIndex = 0;
        final ArrayList<MenuItem> items = mShowMenuMap.get(dataInfo.title);
        if(items == null) return;
        MenuDefine.TYPE_MENU_ITEM menuItemType = null;
        // Episode rows take their type from PlayListUtil and titbits rows are always
        // UNIVERSAL_PROGRAM. Any other row takes the type of its first child, and an empty row
        // leaves the type null.
        if ("episode".equals(dataInfo.key)) {
            menuItemType = PlayListUtil.getMenuItemType();
        } else if ("titbits".equals(dataInfo.key)) {
            menuItemType = MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_PROGRAM;
        }else if (items.size() > 0 && items.get(0) != null) {
            menuItemType = items.get(0).itemType;
        }
        mMenuType = menuItemType;
        // Default scroll offset for types that do not set their own, such as circle, poster or a
        // null type.
        int childPadding = DimensionUtil.designToScreen(76);
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        // Normal rows centre one item of fixed width. With width 300 the preview lengths and
        // scroll offset are (1920-300)/2 = 810, so the selected item spans 810 to 1110 of a
        // 1920-wide screen. For playSpeed items the width is 246, giving 837.
        if (menuItemType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_NORMAL) {
            if (items.size() > 0 && items.get(0) != null) {
                layoutParams.height = DimensionUtil.designToScreen(108);
                int width = DimensionUtil.designToScreen(300);

                if ("playSpeed".equals(items.get(0).key)) {
                    width = DimensionUtil.designToScreen(246);
                }
                view.setPreviewLeftLength((DimensionUtil.designToScreen(1920) - width) / 2);
                view.setPreviewRightLength((DimensionUtil.designToScreen(1920) - width) / 2);
                childPadding = (DimensionUtil.designToScreen(1920) - width) / 2;
                view.addItemDecoration(mMenuItemDecoration);
                // The highlights row always starts at item 0; other normal rows start at the first
                // child marked selected, or at 0 when none is.
                if (!MenuDefine.menuLabelHighlights.equals(dataInfo.title)) {
                    for (int i = 0, l = items.size(); i < l; ++i) {
                        if (items.get(i).selected) {
                            mMenuContentSelectedIndex = i;
                            break;
                        }
                    }
                }
            }
        } else {
            // Program and short rows start at the current play index. Titbits rows use the
            // flattened titbits index when the jump type is 1 and 0 otherwise, provided play data
            // exists; series rows start at 0.
            if (menuItemType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_PROGRAM || menuItemType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_SHORT) {
                layoutParams.height = DimensionUtil.designToScreen(267);
                view.setPreviewLeftLength(DimensionUtil.designToScreen(1551) / 2);
                view.setPreviewRightLength(DimensionUtil.designToScreen(1551) / 2);
                childPadding = DimensionUtil.designToScreen(1551) / 2;
                mMenuContentSelectedIndex = PlayUtil.getCurrentPlayIndex();
                if ("titbits".equals(dataInfo.key)) {
                    PlayData playData = PlayInfoCenter.getPlayData();
                    if(playData != null){
                        if(1 == playData.getJumpType()){
                            mMenuContentSelectedIndex = PlayUtil.getTitbitsFlatIndex();
                        }else{
                            mMenuContentSelectedIndex = 0;
                        }
                    }
                } else if ("series".equals(dataInfo.key)) {
                    mMenuContentSelectedIndex = 0;
                }
            } else if (menuItemType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_TITLE) {
                layoutParams.height = DimensionUtil.designToScreen(185);
                view.setPreviewLeftLength(DimensionUtil.designToScreen(1524) / 2);
                view.setPreviewRightLength(DimensionUtil.designToScreen(1524) / 2);
                childPadding = DimensionUtil.designToScreen(1524) / 2;
                mMenuContentSelectedIndex = PlayUtil.getCurrentPlayIndex();
            } else if (menuItemType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_NUMBER) {
                layoutParams.height = DimensionUtil.designToScreen(90);
                view.setPreviewLeftLength(DimensionUtil.designToScreen(1765) / 2);
                view.setPreviewRightLength(DimensionUtil.designToScreen(1765) / 2);
                childPadding = DimensionUtil.designToScreen(1765) / 2;
                mMenuContentSelectedIndex = PlayUtil.getCurrentPlayIndex();
            } else if (menuItemType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_CIRCLE) {
                layoutParams.height = DimensionUtil.designToScreen(254);
                view.setPreviewLeftLength(DimensionUtil.designToScreen(1714) / 2);
                view.setPreviewRightLength(DimensionUtil.designToScreen(1714) / 2);
                mMenuContentSelectedIndex = 0;
            } else if (menuItemType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_POSTER) {
                // Poster rows size from the first child's DetailItemData bounds and add 46 design
                // units when its view type is "1"; without such a payload the height is left as
                // is.
                if (items.size() > 0 && items.get(0) != null) {
                    Object object = items.get(0).payload;
                    if (object instanceof DetailItemData) {
                        DetailItemData data = (DetailItemData) object;
                        DetailRecommendItem.ItemBounds bounds = data.bounds;
                        layoutParams.height = bounds.height;
                        if ("1".equals(data.getViewType())){
                            layoutParams.height = bounds.height + DimensionUtil.designToScreen(46);
                        }
                        view.setPreviewLeftLength((DimensionUtil.designToScreen(1920) - bounds.width) / 2);
                        view.setPreviewRightLength((DimensionUtil.designToScreen(1920) - bounds.width) / 2);
                    }
                }
                mMenuContentSelectedIndex = 0;
            }
            // Every non-normal type gets the spacing decoration; normal rows get it only when they
            // have items.
            view.addItemDecoration(mMenuItemDecoration);
        }
        view.setLayoutParams(layoutParams);
        String rowMenuKey;
        // Rows are tagged first, middle or last. The last-row check runs after the others, so a
        // menu with a single row tags row 0 as last.
        if(level == 0){
           rowMenuKey = "universal_first_row_menu";
        }else{
            rowMenuKey = "universal_normal_row_menu";
        }
        if(!CollectionUtil.isEmpty(mMenuInfoList) && level == mMenuInfoList.size() - 1){
            rowMenuKey = "universal_last_row_menu";
        }
        // A new adapter also gets a scroll listener that reports the items in range each time the
        // scroll state becomes 0.
        if (adapter == null) {
            UniversalMenuAdapter menuAdapter = new UniversalMenuAdapter(items, mMenuItemListener);
            menuAdapter.setMenuType(dataInfo.key);
            menuAdapter.setItemType(menuItemType);
            menuAdapter.setRowMenuKey(rowMenuKey);
            view.setAdapter(menuAdapter);
            view.setOnScrollListener(new FocusRecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == 0) {
                        ExposureUtil.exposeItemsInRange(recyclerView, items, "", "playMenu", dataInfo.key);
                    }
                }
            });
        } else {
            adapter.setMenuType(dataInfo.key);
            adapter.setItemType(menuItemType);
            adapter.setRowMenuKey(rowMenuKey);
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
        // Reports the items in range of the content row 500 ms after the row is built, without
        // waiting for a scroll.
        mContentRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ExposureUtil.exposeItemsInRange(mContentRecyclerView, items, "", "playMenu", dataInfo.key);
            }
        }, 500);
        // The offset is copied into a final for the posted scroll. The scroll runs after the new
        // layout params apply; an exception is only logged, leaving the row at its default
        // position.
        final int previewOffset = childPadding;
        view.post(new Runnable() {
            @Override
            public void run() {
                try {
                    view.scrollToPositionWithOffset(mMenuContentSelectedIndex, previewOffset);
                }catch (Exception e){
                    PlayUtil.logInfo("NewPlayMenuView createMenu exception e:"+e.getMessage());
                }
            }
        });
    }

    /**
     * 区域父View与子View之间的margin
     */
    public final FocusRecyclerView.ItemDecoration mMenuItemDecoration = new FocusRecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
            int position = ((FocusRecyclerView.RecyclerLayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            if (position == 0) {
                outRect.left = DimensionUtil.designToScreen(76);
            }
            boolean isLast = position == parent.getAdapter().getItemCount() - 1;
            if (mMenuType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_PROGRAM || mMenuType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_SHORT) {
                outRect.right = isLast ? DimensionUtil.designToScreen(76) : DimensionUtil.designToScreen(36);
            } else if (mMenuType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_TITLE) {
                outRect.right = isLast ? DimensionUtil.designToScreen(76) : DimensionUtil.designToScreen(36);
            } else if (mMenuType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_NUMBER) {
                outRect.right = isLast ? DimensionUtil.designToScreen(76) : DimensionUtil.designToScreen(20);
            } else if (mMenuType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_NORMAL) {
                outRect.right = isLast ? DimensionUtil.designToScreen(76) : DimensionUtil.designToScreen(24);
            } else if (mMenuType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_CIRCLE) {
                outRect.right = isLast ? DimensionUtil.designToScreen(76) : DimensionUtil.designToScreen(48);
            } else if (mMenuType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_POSTER) {
                outRect.right = isLast ? DimensionUtil.designToScreen(76) : DimensionUtil.designToScreen(48);
            }
        }
    };

    /**
     * Each click is reported by the row's flags, then handled by every branch whose view type
     * matches.
     */
    public final OnRecyclerItemListener<Object> mMenuItemListener = new OnRecyclerItemListener<Object>() {
        @Override
        public void onItemClickListener(View convertView, int position, Object data) {
            if (mShowMenuItem != null) {
                if (MenuDefine.MenuStateFlags.enabled == mShowMenuItem.flags) {
                    if (data instanceof MenuItem) {
                        PlayBiReporter.reportPlaySettings(mShowMenuItem.title, ((MenuItem) data).title);
                    }
                } else if (MenuDefine.MenuStateFlags.disabled == mShowMenuItem.flags) {
                    ExposureUtil.reportItemClick(position, data, "playMenu");
                }
            }
            // A normal item passes its MenuItem to the click listener and then closes the menu.
            if (convertView instanceof UniversalNormalItemView) {
                UniversalNormalItemView itemView = (UniversalNormalItemView) convertView;
                MenuItem itemInfo = itemView.getItemInfo();
                if (mMenuItemClickListener != null) {
                    mMenuItemClickListener.onMenuItemClick(itemInfo);
                }
                PlayTips.showUniversalMenu(false);
            }
            // In a titbits row, channel items go to doClickSelreriaInfo. A series row sends its
            // channel item as a PlayerStateMsg. In any other row, including titbits, only items
            // keyed "episode" reach the click listener.
            if (convertView instanceof IUniversalMenuItemView) {
                if (mShowMenuItem != null && "titbits".equals(mShowMenuItem.key)) {
                    if (data instanceof ChannelItem) {
                        ChannelItem channelItem = (ChannelItem) data;
                        doClickSelreriaInfo(convertView, channelItem, position);
                    }
                }
                if (mShowMenuItem != null && "series".equals(mShowMenuItem.key)) {
                    if (data instanceof ChannelItem) {
                        MsgCenter.getInstance().send(new PlayerStateMsg(29, data));
                    }
                } else {
                    IUniversalMenuItemView itemView = (IUniversalMenuItemView) convertView;
                    MenuItem itemInfo = itemView.getItemInfo();
                    if (itemInfo != null && "episode".equals(itemInfo.key)) {
                        if (mMenuItemClickListener != null) {
                            mMenuItemClickListener.onMenuItemClick(itemInfo);
                        }
                    }
                }
            }
            // Poster items holding DetailItemData, and actor items holding AdItem, send their
            // payload as a PlayerStateMsg.
            if (convertView instanceof FilmItemView || convertView instanceof ImageItemView) {
                if(data instanceof MenuItem){
                    MenuItem menuItem = (MenuItem) data;
                    if(menuItem.payload instanceof DetailItemData){
                        MsgCenter.getInstance().send(new PlayerStateMsg(51, menuItem.payload));
                    }
                }
            }
            if (convertView instanceof MenuActorItemView) {
                if(data instanceof MenuItem){
                    MenuItem menuItem = (MenuItem) data;
                    if(menuItem.payload instanceof AdItem){
                        MsgCenter.getInstance().send(new PlayerStateMsg(51, menuItem.payload));
                    }
                }
            }
        }

        @Override
        public void onItemFocusChangeListener(View convertView, int position, boolean hasFocus, Object data) {
            if (hasFocus && mContentRecyclerView != null) {
                mContentRecyclerView.setLastSelectedView(convertView);
                if (convertView instanceof IUniversalMenuItemView) {
                    mFocusView = convertView;
                    if (convertView instanceof UniversalNormalItemView) {
                        if (mMenuItemClickListener != null) {
                            UniversalNormalItemView itemView = (UniversalNormalItemView) convertView;
                            MenuItem itemInfo = itemView.getItemInfo();
                            mMenuItemClickListener.onItemSelected(itemInfo);
                        }
                    }
                }
            }
        }
    };

    /**
     * Drops rows, views and animation state. It keeps mUpdateMenuInfoList, mFocusType and the
     * click listener, so a pending update survives.
     */
    public void clear() {
        if (mContentRecyclerView != null) {
            removeView(mContentRecyclerView);
            mContentRecyclerView = null;
        }
        removeAllViews();
        mFocusView = null;
        mMenuInfoList = null;
        mShowMenuMap = null;
        mIsKeyDown = false;
        mIsAnimation = false;
        mPlayMenuAdapter = null;
        mMenuContentSelectedIndex = 0;
        mShowMenuIndex = 0;

        if (mMenuAnimHelper != null) {
            mMenuAnimHelper.clearListener();
            mMenuAnimHelper = null;
        }
    }

    /**
     * Like clear, but it keeps mMenuInfoList so the titles can be rebuilt. setData then clears
     * again and prefers the pending update.
     */
    private void reset() {
        if (mMenuAnimHelper != null) {
            mMenuAnimHelper.clearListener();
            mMenuAnimHelper = null;
        }
        if (mContentRecyclerView != null) {
            removeView(mContentRecyclerView);
            mContentRecyclerView = null;
        }
        removeAllViews();
        mFocusView = null;
        mShowMenuMap = null;
        mIsKeyDown = false;
        mIsAnimation = false;
        mPlayMenuAdapter = null;
        mMenuContentSelectedIndex = 0;
        mShowMenuIndex = 0;

        if (!CollectionUtil.isEmpty(mUpdateMenuInfoList)) {
            setData(mUpdateMenuInfoList);
        } else {
            setData(mMenuInfoList);
        }
    }

    /**
     * Also drops the pending update, leaving nothing to rebuild on the next show.
     */
    public void release(){
        clear();
        mUpdateMenuInfoList = null;
    }

    /**
     * Builds a content row that starts transparent and is appended after the title views, which
     * keeps it the last child that translate skips.
     */
    private FocusRecyclerView initMenuContentView() {
        FocusRecyclerView recyclerView = new FocusRecyclerView(getContext());
        recyclerView.animate().alpha(0).setDuration(0).start();
        recyclerView.setId(ViewIdGenerator.generateId());
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        recyclerView.setFocusable(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setDisableHorizontalParentFocusSearch(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(recyclerView, layoutParams);
        return recyclerView;
    }

    /**
     * Closes the menu and also hides the time tip when the info event flag for "vodinfo" is
     * enabled.
     */
    private void hideMenu(){
        PlayTips.showUniversalMenu(false);
        if(PlayUtil.isEventFlagEnabled("info","vodinfo")){
            PlayTips.showTime(false, Integer.valueOf(2));
        }
    }

    /**
     * Starts the clicked titbits item. It first sends state 21 and the exit and click reports;
     * these run even when the click only hides the menu. Items that cannot play are sent as state
     * 29 instead, unless their linkType is 95.
     */
    private void doClickSelreriaInfo(View convertView, ChannelItem channelItem,int clickPosition){
        if(channelItem == null) return;
        MsgCenter.getInstance().send(new PlayerStateMsg(21));
        PlayBiReporter.reportPlayExit("userexit");
        PlayBiReporter.reportListClick(channelItem.channelSid,MenuDefine.menuLabelHighlights,channelItem.contentId);
        if (!channelItem.isPlayable && channelItem.linkType != 95) {
            MsgCenter.getInstance().send(new PlayerStateMsg(29, channelItem));
            return;
        }
        int toPlayIndex = clickPosition;
        int selreriaCount = clickPosition;
        // The click position is mapped to a titbits index and compared with the programIndex being
        // played.
        selreriaCount = PlayUtil.getTitbitsPosition(selreriaCount);
        PlayUtil.logKeyValue(TAG,"doClickSelreriaInfo toPlayIndex = " + toPlayIndex + ", selreriaIndex = " + selreriaCount);
        PlayInfo2 currentPlayInfo = PlayInfoCenter.getPlayInfo();
        PlayData playData = PlayInfoCenter.getPlayData();
        if(currentPlayInfo instanceof ChannelProgramInfo){
            if(playData != null) {
                if ("movie".equals(playData.getContentType())) {
                    int currentTitbitsIndex = ((ChannelProgramInfo) currentPlayInfo).programIndex;
                    PlayUtil.logKeyValue(TAG, "doClickSelreriaInfo CONTENT_TYPE_MOVIE currentTitbitsIndex = " + currentTitbitsIndex);
                    // Clicking the selreria already playing only hides the menu.
                    if (selreriaCount == currentTitbitsIndex) {
                        hideMenu();
                        return;
                    }
                } else if (1 == playData.getJumpType()) {
                    int currentTitbitsIndex = ((ChannelProgramInfo) currentPlayInfo).programIndex;
                    PlayUtil.logKeyValue(TAG,"doClickSelreriaInfo TYPE_TITBITS currentTitbitsIndex = " + currentTitbitsIndex);
                    if (selreriaCount == currentTitbitsIndex) {
                        hideMenu();
                        return;
                    }
                }
            }
        }

        // The reserved mark and playing animation move from the item now playing to the clicked
        // item.
        if(currentPlayInfo instanceof ChannelProgramInfo){
            ChannelProgramInfo mPlayInfo = (ChannelProgramInfo) currentPlayInfo;
            if(mPlayInfo.currentGroup != null && !CollectionUtil.isEmpty(mPlayInfo.currentGroup.items)){
                mPlayInfo.currentGroup.items.get(mPlayInfo.programIndex).isReserved = false;
                int clickIndex = PlayUtil.getTitbitsFlatIndex();
                if(clickIndex >= 0 && mContentRecyclerView != null && clickIndex < mContentRecyclerView.getLayoutManager().getItemCount()){
                    View view = mContentRecyclerView.getLayoutManager().findViewByPosition(clickIndex);
                    if(view instanceof EpisodeProgramItemView){
                        EpisodeProgramItemView itemView = (EpisodeProgramItemView) view;
                        itemView.setPlayingAnim(false);
                    }
                }
            }
        }
        if(convertView instanceof EpisodeProgramItemView){
            channelItem.isReserved = true;
            ((EpisodeProgramItemView) convertView).setPlayingAnim(true);
        }
        // The mapped index is stored on the item, and the play data's titbits group follows the
        // clicked position.
        channelItem.channelIndex = selreriaCount;
        if(playData != null){
            playData.changeTitbitsGroupIndex(PlayUtil.findTitbitsGroupByPosition(clickPosition));
            int infoType = playData.getJumpType();
            // For jump type 0 or 6, play records are saved first (the stored record only when not
            // live), then the jump type becomes 1 and any seek state is cancelled.
            if (infoType == 0||infoType == 6) {
                TempPlayRecordHelper.getInstance().saveTempPlayRecord();
                IPlayInfoRequest mInfoRequest = PlayInfoCenter.getInstance().infoRequester;
                if(mInfoRequest != null && !mInfoRequest.isLive()){
                    mInfoRequest.savePlayRecord(false);
                }
                playData.changeJumpType(1);
                PlayController playParams = PlayInfoCenter.getPlayParams();
                if(playParams != null && playParams.isSeeking){
                    playParams.isSeeking = false;
                    PlayTips.showPlayToSee(false);
                }
            }
        }
        // A playable item has its jump type put back to 6 when the original was 6 and to 0
        // otherwise, so type 1 stays only for unplayable items with linkType 95.
        if(channelItem.isPlayable && playData != null){
            if(playData.getOriginalJumpType() == 6){
                playData.changeJumpType(6);
            }else{
                playData.changeJumpType(0);
            }
        }
        PlayInfo2 newPlayInfo = channelItem.toPlayInfo();
        // The new play info is sent as ControllerExtraMsg 12 before the menu closes.
        MsgCenter.getInstance().send(new ControllerExtraMsg(12,newPlayInfo));
        hideMenu();
    }

    public Map<String, ArrayList<MenuItem>> getShowMenuMap() {
        return mShowMenuMap;
    }
    public View getFocusView(){
        return mFocusView;
    }

    /**
     * Every key down is consumed and arms the up/down switch in onGetKeyUp.
     */
    @Override
    public boolean onGetKeyDown(int keyCode, KeyEvent event) {
        mIsKeyDown = true;
        ServiceManager.getLogService().publish(TAG,"onGetKeyDown mIsAnimation = "+mIsAnimation + ", keyCode = "+keyCode);
        return true;
    }

    /**
     * Ignored during an animation. Back closes the menu. Down or up, after a matching key down and
     * with a helper present, locks keys and starts a row switch. All other keys are consumed with
     * no action.
     */
    @Override
    public boolean onGetKeyUp(int keyCode, KeyEvent event) {
        ServiceManager.getLogService().publish(TAG,"onGetKeyUp mIsAnimation = "+mIsAnimation+", mIsKeyDown = "+mIsKeyDown+ ", keyCode = "+keyCode);
        if(mIsAnimation) return true;
        if(KeyEvent.KEYCODE_BACK == KeyEventUtil.normalizeKey(event)){
            mIsKeyDown = false;
            PlayTips.showUniversalMenu(false);
            return true;
        }else if(KeyEvent.KEYCODE_DPAD_DOWN ==  KeyEventUtil.normalizeKey(event) ){
            if(mIsKeyDown && mMenuAnimHelper != null){
                mIsKeyDown = false;
                mIsAnimation = true;
                mMenuAnimHelper.showMenuDown(mShowMenuIndex,mMenuInfoList,mContentRecyclerView);
            }
        }else if(KeyEvent.KEYCODE_DPAD_UP == KeyEventUtil.normalizeKey(event)){
            if(mIsKeyDown && mMenuAnimHelper != null){
                mIsKeyDown = false;
                mIsAnimation = true;
                mMenuAnimHelper.showMenuUp(mShowMenuIndex,mMenuInfoList,mContentRecyclerView);
            }
        }
        // Cleared on every path, so each switch needs a fresh key down.
        mIsKeyDown = false;
        return true;
    }

    /**
     * 按下方向键时，由焦点管理器检查菜单内容区域的边界
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On key down with a content row, a direction key asks the focus manager to check the
        // border at the last selected item. The check is skipped only when that item's tag for the
        // direction is Boolean.FALSE; a missing tag still checks. Normal dispatch always follows.
        if(event.getAction() == KeyEvent.ACTION_DOWN && mContentRecyclerView != null){
            int keyCode = KeyEventUtil.normalizeKey(event);
            int direction = FocusUtils.keyCodeToDirection(keyCode);
            FocusManagerLayout mFocusManagerLayout = PlayInfoCenter.getInstance().managerLayout;
            View lastSelectedView = mContentRecyclerView.getLastSelectedView();
            if (-1 != direction && mFocusManagerLayout != null && lastSelectedView != null) {
                if (FOCUS_LEFT == direction) {
                    if(!Boolean.FALSE.equals(lastSelectedView.getTag(R.id.play_menu_left_border_tag))){
                        mFocusManagerLayout.checkBorder(lastSelectedView, keyCode, event.getAction(), event.getRepeatCount());
                    }
                } else if (FOCUS_RIGHT == direction) {
                    if(!Boolean.FALSE.equals(lastSelectedView.getTag(R.id.play_menu_right_border_tag))){
                        mFocusManagerLayout.checkBorder(lastSelectedView, keyCode, event.getAction(), event.getRepeatCount());
                    }
                } else if (FOCUS_UP == direction) {
                    if(!Boolean.FALSE.equals(lastSelectedView.getTag(R.id.play_menu_up_border_tag))){
                        mFocusManagerLayout.checkBorder(lastSelectedView, keyCode, event.getAction(), event.getRepeatCount());
                    }
                } else if (FOCUS_DOWN == direction) {
                    if(!Boolean.FALSE.equals(lastSelectedView.getTag(R.id.play_menu_down_border_tag))){
                        mFocusManagerLayout.checkBorder(lastSelectedView, keyCode, event.getAction(), event.getRepeatCount());
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
