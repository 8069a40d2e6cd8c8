/*
 * Builds and drives the home screen's top area: a toolbar row, a license image, a horizontal
 * first-level navigation list and, on request, a second-level navigation row built in code below
 * it. setData sets up the toolbar, the license image and the navigation in that order, because the
 * toolbar's configured height shifts the navigation's top margin, this view's height and the
 * scroll distance given to HomeDataManager. Tab focus changes from both rows go through one focus
 * listener. It records the current tab and posts a delayed message to a main-thread Handler, so
 * content switches fire only once focus has stayed put for 300 ms. dispatchKeyEvent handles back,
 * down, left and long-press OK to move focus between the toolbar and the two navigation levels.
 * The selected views, card data and indexes are shared mutable fields that posted runnables read
 * when they run.
 */
package com.app.home.widget.top;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.app.home.entity.HomeDefine;
import com.app.home.entity.HomeNaviCardInfo;
import com.app.home.entity.HomeNaviInfo;
import com.app.home.widget.navi.BaseNaviTabView;
import com.app.home.widget.navi.HorizontalNaviRecyclerView;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusScrollRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.control.activity.BaseActivity;
import com.lib.data.table.CardLayoutInfo;
import com.lib.data.table.FrameInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.data.table.TableInfos;
import com.lib.data.table.TableItemInfo;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.android.toolbar.ToolBarView;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.listener.IRowItemListener;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import app.control.PageManager;
import app.common2.PreferenceStore;
import app.util.view.ViewIdGenerator;
import app.toast.ToastPopup;
import app.context2.ResManager;
import app.home.navi.manager.NaviEditDataManager;
import app.home.navi.model.NaviEditResult;
import app.account.notify.AccountNotifyManager;
import app.home.data.HomeDataManager;
import app.home.init.HomeInitHelper;
import app.home.init.HomeLogger;
import app.home.navi.HomeNaviContentInfo;
import app.home.stats.HomeBiUtil;
import app.home.navi.adapter.NaviTabAdapter;
import app.home.row.listener.RowItemClickListener;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航和按钮
 */
public class HomeTopView extends FocusRelativeLayout {
    /**
     * Log tag passed to HomeLogger by the methods below.
     */
    public static final String TAG = "HomeTopView";

    /**
     * Message codes for mHandler. Each is sent after TAB_SWITCH_DELAY_MILLIS and removed when
     * focus lands on another tab of the same level before it fires.
     */
    public static final int MSG_TAB_SWITCH = 1;
    public static final int MSG_SUB_TAB_SWITCH = 2;
    public static final long TAB_SWITCH_DELAY_MILLIS = 300L;

    // 上边按钮
    public ToolBarView mTopButtonView;

    /**
     * Shown only when the navigation data carries a license URL. doLicenseView resizes it to the
     * scaled size of the loaded bitmap.
     */
    public NetFocusImageView mLicenseImageView;

    // 导航View
    public HorizontalNaviRecyclerView mNaviRecyclerView;
    /**
     * Created on the first addDataToNaviView call and reused afterwards through setCards.
     */
    public NaviTabAdapter mNaviRecyclerAdapter;
    /**
     * A single final instance, so each refresh can remove it and add it again without stacking
     * duplicate offsets on the list.
     */
    public final NaviItemSpacing mNaviItemDecoration = new NaviItemSpacing();

    // 二级导航
    public FocusScrollRelativeLayout mSubNaviLayout;
    // 二级导航左边tab（标题）
    public FocusTextView mSubNaviTitleView;
    // 二级导航栏中和Title之间的分割View
    public FocusImageView mSubNaviSplitView;
    // 二级导航右边列表
    public HorizontalNaviRecyclerView mSubNaviRecyclerView;
    /**
     * Set to null by reset, so the next setSubNaviData builds a new adapter for the new recycler
     * view.
     */
    public NaviTabAdapter mSubNaviRecyclerAdapter;
    /**
     * Kept across reset, and reattached the same way as the first-level decoration.
     */
    public final NaviItemSpacing mSubNaviItemDecoration = new NaviItemSpacing();
    // 二级导航标题TitleView的Layout
    public FocusRelativeLayout mSubNaviTitleLayout;

    /**
     * Position of the card flagged isHomePage among cards that have a page code. getFocusPageIndex
     * recomputes it and falls back to 0 when no card is flagged.
     */
    public int mHomePageIndex = 0;
    /**
     * Second-level tab to select. getSubHomePageIndex leaves the previous value when no card
     * matches, and reset sets it back to 0.
     */
    public int mSubHomePageIndex = 0;
    public int mNaviSideMargin = HomeDefine.HOME_VIEW_SIDE_MARGIN; // 一级导航的左右边距
    public int mTopBtnHeight = HomeDefine.HOME_VIEW_TOP_BTN_DEFAULT_HEIGHT; // 顶部Tab位按钮的高度，可配置
    /**
     * Set by doNaviView. reset restores this view's height to it, and doSubNaviView places the
     * second-level row below it.
     */
    public int mNaviTotalHeightByNavi = 0; // 一级导航栏总高度高度（高度 + 距离顶部的距离）
    /**
     * reset hands this value back to HomeDataManager, replacing the one that doSubNaviView set.
     */
    public int mTopViewScrollDistanceByNavi = 0; // HomeTopView的滚动距离
    public int mSubNaviHorizontalScrollDistance = 0; // 二级导航水平方向滚动距离
    // 一级导航、二级导航当前选中的Tab，用于记录、还原
    public View mCurSelectTabView; // 一级导航当前选中的视图
    public View mCurSelectSubTabView; // 二级导航当前选中的视图
    /**
     * A copy of the server cards. It may get the link card appended and may be reordered in place
     * by the navigation edit rules.
     */
    public List<HomeNaviCardInfo> mHomeNaviCardInfoList; // 一级导航各个Tab的数据源
    public HomeNaviInfo mHomeNaviInfo; // 通过接口获取的一级导航数据对象
    // 二级导航栏的数据对象
    public HomeNaviContentInfo mSubNaviInfo;
    // 一级导航、二级导航当前选中的Tab的数据，用于记录、还原
    public HomeNaviCardInfo mCurNaviInfo; // 一级导航当前选中的数据对象，用于记录、还原、判断是否移动到另一个Tab上
    public HomeNaviCardInfo mCurSubNaviInfo; // 二级导航当前选中的数据对象
    public boolean mNaviIsLongPressOK = false; // 一级导航获取焦点时使用OK键是否为长按

    /**
     * Receives onPageContentEvent calls from the focus listener, the handler and doSubNaviView. It
     * may be null, and each call site checks for that.
     */
    public HomeDefine.HomeContentListener mHomeContentListener;
    /**
     * Must be set through setFocusManagerLayout before addDataToNaviView runs, because that method
     * calls ignoreRequestFocus on it without a null check.
     */
    public FocusManagerLayout mFocusManagerLayout;

    /**
     * Each constructor calls initView, so the toolbar, license image and first-level list exist
     * right after construction. The second-level views exist only after setSubNaviData.
     */
    public HomeTopView(Context context) {
        super(context);
        initView();
    }

    public HomeTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates home_top_view into this view and looks up its three fixed children. Clearing the
     * item animator means card refreshes from setCards apply without change animations.
     */
    private void initView() {
        ResManager.getInstance().inflate(R.layout.home_top_view, this, true);

        mTopButtonView = findViewById(R.id.home_top_toolbar);
        mLicenseImageView = findViewById(R.id.home_license_image_view);

        mNaviRecyclerView = findViewById(R.id.home_top_navi_recycler_view);
        // 设置动画为null
        mNaviRecyclerView.setItemAnimator(null);
    }

    // 状态还原：滚动导航Rv、设置焦点
    public void checkFocus() {
        // Deferred with post so the position and layout-param reads below run from the UI queue,
        // after the current call returns, rather than inline.
        this.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout contentView = HomeInitHelper.getInstance().getContentView();
                // 记录contentView的top位置
                if (contentView != null) {
                    // Stores the content view's top in HomeDataManager before the tab scroll
                    // starts.
                    HomeDataManager.getInstance().setNaviRefreshState(contentView.getTop());
                }
                // Scrolls from index 0 to the home tab without smooth scrolling. The step count,
                // and so the duration, equals mHomePageIndex.
                scrollTabAndFocus(mHomePageIndex, 0, false);

                // 二级导航选中的tab滚动居中
                if (mSubNaviRecyclerView != null && mSubNaviLayout != null && mSubNaviTitleLayout != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSubNaviTitleLayout.getLayoutParams();
                    // The list's left edge minus the title layout's left margin is the horizontal
                    // offset passed to startScroll. For example, a list left of 420 px with a 120
                    // px margin gives 300.
                    mSubNaviHorizontalScrollDistance = mSubNaviRecyclerView.getLeft() - params.leftMargin;
                    mSubNaviLayout.startScroll(mSubNaviHorizontalScrollDistance, 0, 0);
                    // addSubNaviView created the list with alpha 0. It becomes visible only after
                    // the container has been scrolled.
                    mSubNaviRecyclerView.setAlpha(1);

                    // 150ms后设置二级导航的tab选中
                    HomeTopView.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mSubNaviRecyclerView != null) {
                                View subViewSelect = mSubNaviRecyclerView.getLayoutManager().findViewByPosition(mSubHomePageIndex);
                                if (subViewSelect instanceof BaseNaviTabView) {
                                    mCurSelectSubTabView = subViewSelect; // 记录二级导航当前选中的视图
                                    mSubNaviRecyclerView.setTabSelect(subViewSelect);
                                }
                            }
                        }
                    }, 150);
                }
            }
        });
    }

    /**
     * 滚动居中
     *
     * @param targetIndex   居中的目标位置
     * @param currentIndex  当前焦点位置
     * @param isSmoothScroll 是否平滑滚动
     */
    private void scrollTabAndFocus(final int targetIndex, final int currentIndex, final boolean isSmoothScroll) {
        if (mNaviRecyclerView == null) return;

        // Used when the target tab is not laid out: 148 design px is assumed as the tab width, so
        // the centering offset is (1920 − 148) / 2 = 886 design px before conversion to screen
        // pixels.
        final int tabWidth = DimensionUtil.designToScreen(148);
        final int defaultDistance = (DimensionUtil.designToScreen(1920) - tabWidth) / 2;

        View targetFocusView = mNaviRecyclerView.getLayoutManager().findViewByPosition(targetIndex);
        // Passed to setTabFocus: FOCUS_LEFT when the target index is higher than the current one,
        // FOCUS_RIGHT otherwise, including when they are equal.
        int direction = targetIndex > currentIndex ? View.FOCUS_LEFT : View.FOCUS_RIGHT;

        // The duration grows with the tab distance. 3 steps give 50 ms, 20 steps give 200 ms, and
        // 150 steps would give 1500 ms but are capped at 1000 ms.
        int step_index = Math.abs(targetIndex - currentIndex);
        int duration = step_index <= 5 ? 50 : 10 * step_index;
        duration = Math.min(1000, duration);

        int distance = defaultDistance;
        // A laid-out target is centered by its measured width. Otherwise the 148-px default offset
        // is used, and the smooth-scroll flag applies only in that case.
        if (targetFocusView != null) { // 如果视图已经绘制，可以直接计算最精确的居中位置
            distance = (DimensionUtil.designToScreen(1920) - targetFocusView.getWidth()) / 2;
        } else { // 设置是否平滑滚动
            mNaviRecyclerView.setIsSmoothScroll(isSmoothScroll);
        }

        mNaviRecyclerView.smoothScrollToPositionWithOffset(targetIndex, distance, duration);
        // Focus is placed 100 ms after the scroll duration, for example 150 ms for a short 50 ms
        // scroll. The smooth flag is then cleared so later scrolls start from false.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mNaviRecyclerView.setIsSmoothScroll(false);
                mNaviRecyclerView.setTabFocus(mFocusManagerLayout, targetIndex, direction);
            }
        }, duration + 100);
    }

    /**
     * 组装一级导航数据
     *
     * @param resetFocus 是否将焦点重置到首页
     */
    private void addDataToNaviView(final boolean resetFocus) {
        // Returns when the card list is null or empty. The rest of the method assumes
        // mHomeNaviInfo is non-null, and both callers check that before calling.
        if (CollectionUtil.isEmpty(mHomeNaviCardInfoList)) return;

        // 非缓存数据时追加额外的导航卡片
        if (mHomeNaviInfo != null) {
            // linkCard is appended to the end of the list only for non-cached data.
            // exchangeNaviPosition strips a trailing link-type-117 card before reordering and then
            // calls back here, which appends linkCard again.
            HomeNaviCardInfo spacialCardInfo = mHomeNaviInfo.naviContentInfo.linkCard;
            if (spacialCardInfo != null && !mHomeNaviInfo.isCacheData) {
                mHomeNaviCardInfoList.add(spacialCardInfo);
            }
        }

        // Removing the decoration before adding it keeps exactly one instance of it on the list
        // across repeated refreshes.
        mNaviRecyclerView.removeItemDecoration(mNaviItemDecoration);
        mNaviRecyclerView.addItemDecoration(mNaviItemDecoration);

        // A new listener is built on each call and wired to the shared focus listener and the
        // content listener.
        RowItemClickListener itemClickListener = new RowItemClickListener(getContext());
        itemClickListener.setFocusListener(mViewOnFocusChangeListener);
        itemClickListener.setContentListener(mHomeContentListener);

        // Focus requests are suppressed while the adapter is rebuilt. setFocus turns them back on.
        mFocusManagerLayout.ignoreRequestFocus(true);
        // The first call creates and attaches the adapter, and later calls clear the selection and
        // swap the cards. With cached data the item listener is null, so RowItemClickListener, and
        // with it mViewOnFocusChangeListener, is not attached to the tabs.
        if (mNaviRecyclerAdapter == null) {
            mNaviRecyclerAdapter = new NaviTabAdapter(mHomeNaviCardInfoList);
            if (!mHomeNaviInfo.isCacheData) {
                mNaviRecyclerAdapter.setItemListener(itemClickListener);
            } else {
                mNaviRecyclerAdapter.setItemListener((IRowItemListener) null);
            }
            mNaviRecyclerView.setAdapter(mNaviRecyclerAdapter);
        } else {
            mNaviRecyclerView.clearSelection();
            if (!mHomeNaviInfo.isCacheData) {
                mNaviRecyclerAdapter.setItemListener(itemClickListener);
            } else {
                mNaviRecyclerAdapter.setItemListener((IRowItemListener) null);
            }
            mNaviRecyclerAdapter.setCards(mHomeNaviCardInfoList);
        }
        // 首次创建时不滚动
        final int focusIndex = getFocusPageIndex(mHomeNaviCardInfoList, resetFocus);
        // Cleared so that the focus listener sees the next focused tab as a change and schedules a
        // tab-switch message for it.
        mCurSelectTabView = null;

        // On the first onCreate no scroll or focus is posted from here.
        if(!HomeInitHelper.getInstance().isFirstOnCreate()) {
            post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout contentView = HomeInitHelper.getInstance().getContentView();
                    // 记录contentView的top位置
                    if (contentView != null) {
                        HomeDataManager.getInstance().setNaviRefreshState(contentView.getTop());
                    }
                    scrollTabAndFocus(focusIndex, 0, false);
                }
            });
        }
    }

    /**
     * 一级导航数据
     */
    public void setData(HomeNaviInfo naviInfo, boolean resetFocus) {
        // The order matters. doTopToolBarView may change mTopBtnHeight, and doNaviView reads it
        // for the list's top margin, this view's height and the scroll distance.
        mHomeNaviInfo = naviInfo;

        doTopToolBarView();
        doLicenseView();
        doNaviView(resetFocus);
    }

    /**
     * 二级导航数据
     */
    public void setSubNaviData(HomeNaviContentInfo subNaviInfo) {
        // Null or card-less data is ignored. Otherwise the views are built once and then bound to
        // the new cards.
        if (subNaviInfo == null || CollectionUtil.isEmpty(subNaviInfo.cards)) return;

        mSubNaviInfo = subNaviInfo;
        addSubNaviView();
        doSubNaviView();
    }

    /**
     * 退出二级导航时，还原一级导航数据
     */
    public void reset() {
        // 移除所有View，并且将添加的二级导航移除
        if (mSubNaviLayout != null) {
            // The container's children are removed before the container itself. The fields are
            // then set to null so that checkFocus, hasFocus, setFocus and the key handling treat
            // the second-level row as absent.
            mSubNaviLayout.removeAllViews();
            removeView(mSubNaviLayout);
            mSubNaviLayout = null;
        }
        mSubNaviRecyclerView =  null;
        mSubNaviTitleView = null;
        mSubNaviSplitView = null;
        mSubNaviTitleLayout = null;
        mSubNaviRecyclerAdapter = null;
        mSubNaviInfo = null;
        mCurSubNaviInfo = null;
        mCurSelectSubTabView = null;
        mSubHomePageIndex = 0;
        mSubNaviHorizontalScrollDistance = 0;

        // 重置一级导航的滚动距离
        HomeDataManager.getInstance().setTopScrollDistance(mTopViewScrollDistanceByNavi);

        // Shrinks this view back to the height computed in doNaviView for the first-level row
        // alone.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
        lp.height = mNaviTotalHeightByNavi;
        setLayoutParams(lp);
    }

    /**
     * TopHeader、Title栏的显示隐藏
     */
    public void showScrollViewVisible(boolean isVisible) {
        // Showing always makes the first-level list visible. Hiding it happens only while the
        // second-level list is visible, and uses INVISIBLE so its layout space is kept.
        if (mNaviRecyclerView != null) {
            if (isVisible) mNaviRecyclerView.setVisibility(View.VISIBLE);
            else if (mSubNaviRecyclerView != null && mSubNaviRecyclerView.getVisibility() == View.VISIBLE)
                mNaviRecyclerView.setVisibility(View.INVISIBLE);
        }
        if (mTopButtonView != null) {
            mTopButtonView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
        if (mLicenseImageView != null) {
            mLicenseImageView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setContentListener(HomeDefine.HomeContentListener homeContentListener) {
        mHomeContentListener = homeContentListener;
    }

    /**
     * Returns -1 when the list is absent, and the RecyclerView scroll state otherwise.
     */
    public int getNaviScrollState() {
        // NaviRv是否在滚动
        return mNaviRecyclerView != null ? mNaviRecyclerView.getScrollState() : -1;
    }

    /**
     * 顶部按钮、一级导航或二级导航是否获取焦点了
     */
    @Override
    public boolean hasFocus() {
        // Only visible toolbar, navigation or second-level views count, so focus in a hidden part
        // or in the license image does not make this return true.
        if (topBtnHasFocus()) return true;

        if (naviViewHasFocus()) return true;

        return subNaviViewHasFocus();
    }

    public boolean topBtnHasFocus() {
        return mTopButtonView != null && mTopButtonView.getVisibility() == View.VISIBLE
                && mTopButtonView.hasFocus();
    }

    public boolean naviViewHasFocus() {
        return mNaviRecyclerView != null && mNaviRecyclerView.getVisibility() == View.VISIBLE
                && mNaviRecyclerView.hasFocus();
    }


    public boolean subNaviViewHasFocus() {
        return mSubNaviRecyclerView != null && mSubNaviRecyclerView.getVisibility() == View.VISIBLE
                && mSubNaviRecyclerView.hasFocus();
    }

    /**
     * Releases the current toolbar content and rebuilds it from the latest button data in
     * HomeDataManager.
     */
    public void refreshToolBar() {
        if (mTopButtonView != null) {
            mTopButtonView.release();
        }
        doTopToolBarView();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN and ACTION_UP are handled here, and events that are not consumed go to
        // super. Every down key not consumed below clears the long-press flag, so only an
        // uninterrupted held OK can trigger the long-press action.
        int keyCode = KeyEventUtil.normalizeKey(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_BACK == keyCode) { // 返回直接设置焦点
                mNaviIsLongPressOK = false;
                // Back on the toolbar moves focus down to the recorded first-level tab, or to the
                // home tab.
                if (topBtnHasFocus()) {
                    setFocus(false, false, View.FOCUS_DOWN);
                    return true;
                }
                // 二级导航获取焦点后，返回回到一级导航当前tab
                if (subNaviViewHasFocus() && mCurSelectTabView != null) {
                    mFocusManagerLayout.setFocusedView(mCurSelectTabView, View.FOCUS_UP);
                    return true; // 不往下发
                }
                // Back on a tab other than the home tab returns to the home tab. On the home tab
                // itself, focusHomePageTab returns false and the event goes on to super.
                if (naviViewHasFocus() && focusHomePageTab()) {
                    return true;
                }
            }

            // 一级导航下键二级导航最后选中的Tab
            if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
                mNaviIsLongPressOK = false;
                if (naviViewHasFocus() && mSubNaviRecyclerView != null
                        && mSubNaviRecyclerView.getVisibility() == View.VISIBLE
                        && mFocusManagerLayout != null) {
                    // The first-level list gets the down key first. Only if it does not consume it
                    // does focus jump to the last selected second-level tab. If there is no such
                    // tab, the unconsumed result is returned and super is not called.
                    boolean consumed = mNaviRecyclerView.dispatchKeyEvent(event);
                    if (!consumed) {
                        View targetView = mSubNaviRecyclerView.getLastSelectedView();
                        if (targetView != null) {
                            mFocusManagerLayout.setFocusedView(targetView, View.FOCUS_DOWN);
                            return true;
                        }
                    }
                    return consumed;
                }
            }

            // 长按OK有效区域只在一级导航内
            if (KeyEvent.KEYCODE_ENTER == keyCode && naviViewHasFocus()
                    && event.getRepeatCount() > 1) {
                mNaviIsLongPressOK = true;
                return true;
            }

            // Left on the toolbar goes straight to the toolbar and is always consumed, so super
            // never moves focus out of it leftward.
            if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode && topBtnHasFocus()) {
                mNaviIsLongPressOK = false;
                mTopButtonView.dispatchKeyEvent(event);
                return true;
            }

            mNaviIsLongPressOK = false;
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            // 长按OK
            if (KeyEvent.KEYCODE_ENTER == keyCode && naviViewHasFocus() && mNaviIsLongPressOK) {
                mNaviIsLongPressOK = false;
                HomeBiUtil.uploadNavigationEvent("long_click", mCurNaviInfo);

                // 记录长按OK提示开关
                PreferenceStore.savePreference("key_home_navi_long_click_tip_switch",1);

                AppRouterUtil.routerTo(this.getContext(), new BasicRouterInfo.Builder()
                        .setLinkType(117).build());
                return true;
            }
            mNaviIsLongPressOK = false;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * 一级导航获取焦点时按返回，切回首页tab
     *
     * @return true 改变焦点
     */
    private boolean focusHomePageTab() {
        if (mFocusManagerLayout == null) return false;

        View selectItemView = mCurSelectTabView;
        if (selectItemView instanceof BaseNaviTabView) {
            final BaseNaviTabView naviTabView = (BaseNaviTabView) selectItemView;
            // The tab's position is read from its item_position_tag.
            int currentPos = (int) naviTabView.getTag(R.id.item_position_tag);

            // If the home tab is not laid out, the recorded tab and the list selection are
            // cleared, and the smooth scroll from the current position then focuses the home tab.
            // For example, going from position 12 to home at 0 takes 120 ms plus 100 ms before
            // focus is set.
            if (currentPos != mHomePageIndex) {
                mFocusManagerLayout.ignoreRequestFocus(true);

                if(mNaviRecyclerView.getLayoutManager().findViewByPosition(mHomePageIndex) == null){
                    mCurSelectTabView = null;
                    mNaviRecyclerView.resetSelection();
                }

                scrollTabAndFocus(mHomePageIndex, currentPos, true);

                // 记录用户发生过从其他tab回到首页tab的动作
                PreferenceStore.savePreference("key_home_navi_back_to_home_tab_tip_switch",1);

                return true;
            }
        }
        return false;
    }

    public void setFocus(boolean focusSubView, boolean resetNaviLastSelectTab, int direction) {
        // Does nothing without a focus manager. Otherwise it first re-enables the focus requests
        // that addDataToNaviView or focusHomePageTab suppressed.
        if (mFocusManagerLayout == null) return;
        mFocusManagerLayout.ignoreRequestFocus(false);
        // Second-level focus goes to the recorded sub tab, or else to the view at
        // mSubHomePageIndex. If neither is laid out, focus does not change.
        if (focusSubView && mSubNaviRecyclerView != null && mSubNaviRecyclerView.getVisibility() == View.VISIBLE) { // 设置二级导航焦点
            if (mCurSelectSubTabView != null) {
                mFocusManagerLayout.setFocusedView(mCurSelectSubTabView, direction);
            } else {
                View view = mSubNaviRecyclerView.getLayoutManager().findViewByPosition(mSubHomePageIndex);
                if (view != null) {
                    mFocusManagerLayout.setFocusedView(view, direction);
                }
            }
        } else {
            View curSelectTabView = mCurSelectTabView;
            if (curSelectTabView != null) {
                // When resetNaviLastSelectTab is set, the recorded tab is used once and then
                // forgotten, so the next call without a recorded tab goes to the view at
                // mHomePageIndex.
                if(resetNaviLastSelectTab) {
                    mCurSelectTabView = null;
                }

                mFocusManagerLayout.setFocusedView(curSelectTabView, direction);
            } else { // 直接获取index=mHomePageIndex的View
                View view = mNaviRecyclerView.getLayoutManager().findViewByPosition(mHomePageIndex);
                if (view != null) {
                    mFocusManagerLayout.setFocusedView(view, direction);
                }
            }
        }
    }

    /**
     * Uses the list's last selected view rather than mCurSelectSubTabView, and does nothing if
     * either the list or that view is missing.
     */
    public void setFocusSubNavi() {
        if (mFocusManagerLayout != null) {
            if (mSubNaviRecyclerView != null && mSubNaviRecyclerView.getVisibility() == View.VISIBLE) { // 设置二级导航焦点
                View selView = mSubNaviRecyclerView.getLastSelectedView();
                if (selView != null) {
                    mFocusManagerLayout.setFocusedView(selView, View.FOCUS_UP);
                }
            }
        }
    }

    public void setFocusManagerLayout(FocusManagerLayout focusManagerLayout) {
        mFocusManagerLayout = focusManagerLayout;
    }

    public void release() {
        // Drops any pending tab-switch messages so that no delayed notification fires after
        // release.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    // 顶部按钮栏
    private void doTopToolBarView() {
        // Non-empty button data from HomeDataManager replaces the navigation data's own toolbar
        // info before it is used.
        TableInfos homeTopBtnInfo = HomeDataManager.getInstance().getHomeTopBtnInfo();
        if (homeTopBtnInfo != null && !CollectionUtil.isEmpty(homeTopBtnInfo.tables) && mHomeNaviInfo != null) {
            mHomeNaviInfo.topButtonInfo = homeTopBtnInfo;
        }
        if (mHomeNaviInfo != null && mHomeNaviInfo.hasTopButtonData()) {
            int leftMargin = HomeDefine.HOME_VIEW_SIDE_MARGIN;
            TableItemInfo itemInfo = mHomeNaviInfo.topButtonInfo.tables.get(0);
            if (itemInfo != null && !CollectionUtil.isEmpty(itemInfo.recommendContentInfos)) {
                RecommendContentInfo recommendContentInfo = itemInfo.recommendContentInfos.get(0);
                if (recommendContentInfo != null && recommendContentInfo.frameInfo != null) {
                    // Only the first recommend item's frame is read. A positive height sets
                    // mTopBtnHeight, and when the height is not positive the previous value is
                    // kept. A width of 1800 gives (1920 − 1800) = 120 design px, scaled and then
                    // halved, as the left margin.
                    if (recommendContentInfo.frameInfo.h > 0) {
                        mTopBtnHeight = DimensionUtil.designToScreen(recommendContentInfo.frameInfo.h);
                    }
                    if (recommendContentInfo.frameInfo.w > 0) {
                        leftMargin = DimensionUtil.designToScreen(1920 - recommendContentInfo.frameInfo.w) / 2;
                    }
                }
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTopButtonView.getLayoutParams();
            lp.leftMargin = leftMargin;
            mTopButtonView.setLayoutParams(lp);

            mTopButtonView.setVisibility(View.VISIBLE);
            mTopButtonView.setSupportAd(true);
            mTopButtonView.setData(mHomeNaviInfo.topButtonInfo);
        } else {
            mTopButtonView.setVisibility(View.INVISIBLE);
        }
    }

    private void doNaviView(final boolean resetFocus) {
        // Returns without touching the list when there is no navigation data.
        if (mHomeNaviInfo == null || !mHomeNaviInfo.hasNaviData()) return;
        HomeLogger.log(TAG, "doNaviView navi data is cacheData = " + mHomeNaviInfo.isCacheData);

        mHomeNaviCardInfoList = new ArrayList<HomeNaviCardInfo>(mHomeNaviInfo.naviContentInfo.cards);
        // 根据框架宽度计算左右边距
        FrameInfo frameInfo = mHomeNaviInfo.naviContentInfo.frameInfo;
        if (frameInfo != null && frameInfo.w > 0) {
            // A frame width of 1600 gives (1920 − 1600) = 320 design px, converted to screen
            // pixels and then halved, as each side margin. Without a positive width, the previous
            // margin is kept.
            mNaviSideMargin = DimensionUtil.designToScreen(1920 - frameInfo.w) / 2;
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mNaviRecyclerView.getLayoutParams();
        // The list moves down by however much the toolbar exceeds its default height. A toolbar 30
        // px taller than the default adds 30 px to the list's top margin.
        lp.topMargin = HomeDefine.HOME_VIEW_FIRST_NAVI_TOP_MARGIN + mTopBtnHeight - HomeDefine.HOME_VIEW_TOP_BTN_DEFAULT_HEIGHT;
        // 不使用默认值的才重新设置，减少布局刷新
        if(HomeDefine.HOME_VIEW_TOP_BTN_DEFAULT_HEIGHT != mTopBtnHeight) {
            mNaviRecyclerView.setLayoutParams(lp);
        }

        int spItem = DimensionUtil.designToScreen(10);
        HomeNaviCardInfo cardInfo = mHomeNaviCardInfoList.get(0);
        CardLayoutInfo cardLayoutInfo = cardInfo.cardLayoutInfo;
        // The first card's layout height sets the row height. This view's height becomes the
        // list's top margin plus that scaled height.
        mNaviTotalHeightByNavi = lp.topMargin + DimensionUtil.designToScreen(cardLayoutInfo.h);
        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) getLayoutParams();
        topParams.height = mNaviTotalHeightByNavi;
        setLayoutParams(topParams);
        // The scroll distance shifts by the same toolbar height difference as the top margin.
        mTopViewScrollDistanceByNavi = HomeDefine.HOME_VIEW_TOP_SCROLL_DISTANCE + mTopBtnHeight - HomeDefine.HOME_VIEW_TOP_BTN_DEFAULT_HEIGHT;
        HomeDataManager.getInstance().setTopScrollDistance(mTopViewScrollDistanceByNavi);

        if (CollectionUtil.getSize(mHomeNaviCardInfoList) > 1) {
            // The gap between tabs is the second card's x minus the first card's width. For
            // example, x 168 and width 148 give 20 design px. With a single card the gap is 0.
            spItem = DimensionUtil.designToScreen(mHomeNaviCardInfoList.get(1).cardLayoutInfo.x - cardLayoutInfo.w);
            mNaviRecyclerView.setParams(DimensionUtil.designToScreen(cardLayoutInfo.h),
                    spItem, DimensionUtil.designToScreen(54), true);
        } else {
            mNaviRecyclerView.setParams(DimensionUtil.designToScreen(cardLayoutInfo.h), 0,
                    DimensionUtil.designToScreen(54), true);
        }

        if (cardInfo.tabColorInfo != null) {
            mNaviRecyclerView.setIndicatorBackgroundColor(cardInfo.tabColorInfo);
        }

        // The first tab's left offset and, through getItemOffsets, the last tab's right offset
        // both become side margin minus HOME_NAVI_SIDE_PADDING. With a margin of 100 and a padding
        // of 20, both are 80.
        mNaviItemDecoration.setSpacing(mNaviSideMargin, spItem,
                HomeDefine.HOME_NAVI_SIDE_PADDING, mNaviSideMargin - HomeDefine.HOME_NAVI_SIDE_PADDING);

        // 通过规则计算是否需要交换导航顺序
        List<HomeNaviCardInfo> tempHomeNaviCardList = new ArrayList<>(mHomeNaviCardInfoList);

        // The edit rules run on a copy. mHomeNaviCardInfoList is replaced in place only when the
        // result reports a change and has cards.
        NaviEditResult naviEditResult = NaviEditDataManager.getInstance().computeExchangeResult(tempHomeNaviCardList);
        if (naviEditResult != null && naviEditResult.changed && !CollectionUtil.isEmpty(naviEditResult.cardList)) {
            HomeLogger.log(TAG, "doNaviView HomeNaviCardInfoList need exchange!");

            mHomeNaviCardInfoList.clear();
            mHomeNaviCardInfoList.addAll(naviEditResult.cardList);
        }

        addDataToNaviView(resetFocus);
    }

    private void addSubNaviView() {
        // 里面所有控件，当前只有二级导航栏使用，所以都放在这里面添加
        if (mSubNaviLayout != null) return;

        // Built once and kept until reset. Because this returns early when the row already exists,
        // the title text keeps the first-level title that was current when the row was built.
        mSubNaviLayout = new FocusScrollRelativeLayout(getContext());
        mSubNaviLayout.setIsVertical(false);  // 二级导航水平滚动
        mSubNaviLayout.setScrollIgnoreEdge(true);
        mSubNaviLayout.setScrollMode(3);
        RelativeLayout.LayoutParams subNaviLp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mSubNaviLayout, subNaviLp);

        mSubNaviTitleLayout = new FocusRelativeLayout(getContext());
        // The title layout starts fully transparent.
        mSubNaviTitleLayout.setAlpha(0);
        // Generated ids are needed because the RIGHT_OF rules below refer to these views.
        mSubNaviTitleLayout.setId(ViewIdGenerator.generateId());
        RelativeLayout.LayoutParams lpTitleLayout = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpTitleLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        mSubNaviLayout.addView(mSubNaviTitleLayout, lpTitleLayout);

        mSubNaviTitleView = new FocusTextView(getContext());
        mSubNaviTitleView.setId(ViewIdGenerator.generateId());
        mSubNaviTitleView.setGravity(Gravity.CENTER);
        mSubNaviTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(40));
        mSubNaviTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
        mSubNaviTitleView.setIncludeFontPadding(false);
        mSubNaviTitleView.setSingleLine();
        RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpTitle.addRule(RelativeLayout.CENTER_VERTICAL);
        mSubNaviTitleLayout.addView(mSubNaviTitleView, lpTitle);
        if (mCurNaviInfo != null) {
            mSubNaviTitleView.setText(mCurNaviInfo.title);
        }

        mSubNaviSplitView = new FocusImageView(getContext());
        mSubNaviSplitView.setId(ViewIdGenerator.generateId());
        mSubNaviSplitView.setScaleType(ImageView.ScaleType.FIT_XY);
        mSubNaviSplitView.setImageDrawable(new ColorDrawable(ResManager.getInstance().getColor(R.color.white_60)));
        // A 1×38 design-px divider placed 36 px to the right of the title text, inside the title
        // layout.
        RelativeLayout.LayoutParams lpSplit = new RelativeLayout.LayoutParams(
                DimensionUtil.designToScreen(1), DimensionUtil.designToScreen(38));
        lpSplit.addRule(RelativeLayout.CENTER_VERTICAL);
        lpSplit.addRule(RelativeLayout.RIGHT_OF, mSubNaviTitleView.getId());
        lpSplit.leftMargin = DimensionUtil.designToScreen(36);
        mSubNaviTitleLayout.addView(mSubNaviSplitView, lpSplit);

        // Starts transparent. The posted runnable in doSubNaviView or checkFocus sets its alpha to
        // 1 after scrolling the container.
        mSubNaviRecyclerView = new HorizontalNaviRecyclerView(getContext());
        mSubNaviRecyclerView.setAlpha(0);
        RelativeLayout.LayoutParams lpSubNavi = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpSubNavi.addRule(RelativeLayout.CENTER_VERTICAL);
        lpSubNavi.addRule(RelativeLayout.RIGHT_OF, mSubNaviTitleLayout.getId());
        lpSubNavi.leftMargin = DimensionUtil.designToScreen(36);
        mSubNaviLayout.addView(mSubNaviRecyclerView, lpSubNavi);

        mSubNaviLayout.setFocusable(true);
    }

    private void doSubNaviView() {
        if (mSubNaviInfo == null || CollectionUtil.isEmpty(mSubNaviInfo.cards)) return;

        List<HomeNaviCardInfo> cardList = mSubNaviInfo.cards;

        // 根据框架宽度计算左边距
        int leftMargin = HomeDefine.HOME_VIEW_SIDE_MARGIN;
        FrameInfo frameInfo = mSubNaviInfo.frameInfo;
        if (frameInfo != null && frameInfo.w > 0) {
            leftMargin = DimensionUtil.designToScreen(1920 - frameInfo.w) / 2;
        }

        RelativeLayout.LayoutParams lobParams = (RelativeLayout.LayoutParams) mSubNaviLayout.getLayoutParams();
        // The row sits 20 design px below the first-level row. This view's height then grows to
        // that top margin plus the scaled height of the first sub card.
        lobParams.topMargin = mNaviTotalHeightByNavi + DimensionUtil.designToScreen(20);
        mSubNaviLayout.setLayoutParams(lobParams);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSubNaviTitleLayout.getLayoutParams();
        lp.leftMargin = leftMargin;
        mSubNaviTitleLayout.setLayoutParams(lp);

        int spItem = DimensionUtil.designToScreen(10);
        HomeNaviCardInfo cardInfo = cardList.get(0);
        CardLayoutInfo cardLayoutInfo = cardInfo.cardLayoutInfo;

        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) getLayoutParams();
        topParams.height = lobParams.topMargin + DimensionUtil.designToScreen(cardLayoutInfo.h);
        setLayoutParams(topParams);

        // While the second-level row exists, the scroll distance is the first-level height minus 6
        // design px. reset restores the first-level value.
        int scrollDistance = mNaviTotalHeightByNavi - DimensionUtil.designToScreen(6);
        HomeDataManager.getInstance().setTopScrollDistance(scrollDistance);

        if (CollectionUtil.getSize(cardList) > 1) {
            spItem = DimensionUtil.designToScreen(cardList.get(1).cardLayoutInfo.x - cardLayoutInfo.w);
            mSubNaviRecyclerView.setParams(DimensionUtil.designToScreen(cardLayoutInfo.h),
                    spItem, DimensionUtil.designToScreen(36), false);
        } else {
            mSubNaviRecyclerView.setParams(DimensionUtil.designToScreen(cardLayoutInfo.h), 0,
                    DimensionUtil.designToScreen(36), false);
        }
        if (cardInfo.tabColorInfo != null) {
            mSubNaviRecyclerView.setIndicatorBackgroundColor(cardInfo.tabColorInfo);
        }

        // The first sub tab's left offset is negative by HOME_SUB_NAVI_SIDE_PADDING, and the last
        // tab's right offset is the left margin minus that padding.
        mSubNaviItemDecoration.setSpacing(leftMargin, spItem,
                HomeDefine.HOME_SUB_NAVI_SIDE_PADDING, -HomeDefine.HOME_SUB_NAVI_SIDE_PADDING);
        mSubNaviRecyclerView.removeItemDecoration(mSubNaviItemDecoration);
        mSubNaviRecyclerView.addItemDecoration(mSubNaviItemDecoration);

        RowItemClickListener itemClickListener = new RowItemClickListener(getContext());
        itemClickListener.setFocusListener(mViewOnFocusChangeListener);
        itemClickListener.setContentListener(mHomeContentListener);

        // The first build sets 34-design-px text and the sub padding. Later calls only replace the
        // listener and the cards.
        if (mSubNaviRecyclerAdapter == null) {
            mSubNaviRecyclerAdapter = new NaviTabAdapter(cardList);
            mSubNaviRecyclerAdapter.setTextSize(DimensionUtil.designToScreen(34),
                    HomeDefine.HOME_SUB_NAVI_SIDE_PADDING);
            mSubNaviRecyclerAdapter.setItemListener(itemClickListener);
            mSubNaviRecyclerView.setAdapter(mSubNaviRecyclerAdapter);
        } else {
            mSubNaviRecyclerAdapter.setItemListener(itemClickListener);
            mSubNaviRecyclerAdapter.setCards(cardList);
        }

        // Must run before the notification at the end of the method, because it sets the
        // mCurSubNaviInfo that the notification reports.
        final int subPageIndex = getSubHomePageIndex(cardList);

        // 首次创建时不滚动
        if(!HomeInitHelper.getInstance().isFirstOnCreate()) {
            // 将二级导航Layout滚动到显示Title
            this.post(new Runnable() {
                @Override
                public void run() {
                    if (mSubNaviRecyclerView != null && mSubNaviLayout != null) {
                        // lp is the title layout's params captured above, so the same left edge
                        // minus margin offset as in checkFocus is used.
                        mSubNaviHorizontalScrollDistance = mSubNaviRecyclerView.getLeft() - lp.leftMargin;
                        mSubNaviLayout.startScroll(mSubNaviHorizontalScrollDistance, 0, 0);
                        mSubNaviRecyclerView.setAlpha(1);
                    }

                    HomeTopView.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mSubNaviRecyclerView != null) {
                                View subViewSelect = mSubNaviRecyclerView.getLayoutManager().findViewByPosition(subPageIndex);
                                if (subViewSelect instanceof BaseNaviTabView) {
                                    mCurSelectSubTabView = subViewSelect;
                                    mSubNaviRecyclerView.setTabSelect(subViewSelect);
                                }
                            }
                        }
                    }, 150);
                }
            });
        }

        // 通知二级导航当前选中的数据
        if (mHomeContentListener != null && mCurSubNaviInfo != null) {
            // Sent right away, before the posted runnable selects the tab.
            mHomeContentListener.onPageContentEvent(2, mCurSubNaviInfo);
        }
    }

    private void doLicenseView() {
        if (mHomeNaviInfo != null && !TextUtils.isEmpty(mHomeNaviInfo.licenseUrl)) {
            mLicenseImageView.setVisibility(View.VISIBLE);
            // When the bitmap loads, the view takes the scaled bitmap dimensions. When the bitmap
            // is null, the layout size is left unchanged.
            mLicenseImageView.loadNetImg(mHomeNaviInfo.licenseUrl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLicenseImageView.getLayoutParams();
                        lp.width = DimensionUtil.designToScreen(loadedImage.getWidth());
                        lp.height = DimensionUtil.designToScreen(loadedImage.getHeight());
                        mLicenseImageView.setLayoutParams(lp);
                    }
                }
            });
        } else {
            mLicenseImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取当前选中的Page下标，创建和刷新焦点时更新
     *
     * @param homeNaviCardInfoList 一级导航数据
     * @param resetFocus           是否将焦点重置到首页
     * @return 首页/上一次切走位置
     */
    private int getFocusPageIndex(List<HomeNaviCardInfo> homeNaviCardInfoList, boolean resetFocus) {
        // Focus is forced back to the home tab when there is no current page code. Cards that are
        // null or have no page code are skipped. For example, with cards [A, Home, B], current
        // page B and no reset, the home tab is found at 1 and the loop continues because B is not
        // found yet; B matches at 2, so 2 is returned. With a reset, the loop stops at 1 and 1 is
        // returned.
        int otherIndex = -1;
        if (mCurNaviInfo == null || TextUtils.isEmpty(mCurNaviInfo.pageCode)) {
            resetFocus = true;
        }

        mHomePageIndex = 0; // 默认值，navi数据为空时可保持不变
        for (int index = 0; index < homeNaviCardInfoList.size(); index++) {
            HomeNaviCardInfo info = homeNaviCardInfoList.get(index);
            if (info == null) continue;
            if (TextUtils.isEmpty(info.pageCode)) continue; // 跳过没有pageCode的项

            if (1 == info.isHomePage) {
                mHomePageIndex = index;
                if (resetFocus) break;
                // When the current page was found earlier in the list, the first home-flagged card
                // ends the search. Otherwise a later home-flagged card can overwrite
                // mHomePageIndex.
                if (otherIndex > -1) break;
            }

            if (!resetFocus) {
                if (mCurNaviInfo != null && TextUtils.equals(mCurNaviInfo.pageCode, info.pageCode)) {
                    otherIndex = index;
                }
            }
        }
        int focusIndex = otherIndex < 0 ? mHomePageIndex : otherIndex;

        HomeLogger.log(TAG, "getFocusPageIndex HomePageIndex = " + mHomePageIndex + ", focusIndex = " + focusIndex);
        return focusIndex;
    }

    private int getSubHomePageIndex(List<HomeNaviCardInfo> subCards) {
        // At each index, a match with the current first-level page code is checked before the home
        // flag, and the first hit stops the loop. With [P, Q(home), R], where R matches, index 1
        // wins because Q is reached first.
        String mainPageCode = mCurNaviInfo != null ? mCurNaviInfo.pageCode : "";
        for (int index = 0; index < subCards.size(); index++) {
            HomeNaviCardInfo info = subCards.get(index);
            if (!TextUtils.isEmpty(mainPageCode) && info != null && TextUtils.equals(mainPageCode, info.pageCode)) {
                mSubHomePageIndex = index;
                break;
            }

            // 首页Tab
            if (info != null && 1 == info.isHomePage) {
                mSubHomePageIndex = index;
                break;
            }
        }

        HomeLogger.log(TAG, "getSubHomePageIndex SubHomePageIndex = " + mSubHomePageIndex);
        // The range check guards against a stale index from an earlier, longer list. When it
        // fails, mCurSubNaviInfo keeps its old value.
        if (mSubHomePageIndex >= 0 && mSubHomePageIndex < subCards.size()) {
            mCurSubNaviInfo = subCards.get(mSubHomePageIndex);
        }
        return mSubHomePageIndex;
    }

    /**
     * Runs on the main looper. The messages carry no data, so each handler reads the current tab
     * fields at the moment it fires, which is why the focus listener updates those fields before
     * sending.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (MSG_TAB_SWITCH == msg.what) { // 一级导航Tab切换
                // 联动改变背景
                if (mHomeContentListener != null && mCurSelectTabView != null) {
                    mHomeContentListener.onPageContentEvent(0, mCurSelectTabView);
                    HomeDataManager.getInstance().showFocusTip(mCurNaviInfo, mNaviRecyclerView, mCurSelectTabView);
                }

                AccountNotifyManager.getInstance().show(PageManager.getInstance().getTopActivity());

                HomeBiUtil.uploadNavigationEvent("focus", mCurNaviInfo);
            } else if (MSG_SUB_TAB_SWITCH == msg.what) { // 二级导航Tab切换
                if (mHomeContentListener != null && mCurSelectSubTabView != null) {
                    mHomeContentListener.onPageContentEvent(5, mCurSelectSubTabView);
                }

                HomeBiUtil.uploadNavigationEvent("focus", mCurSubNaviInfo);
            }
        }
    };

    public final OnFocusChangeListener mViewOnFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // 导航获焦时，取消掉已存在的tab切换通知
            if (hasFocus && v instanceof BaseNaviTabView) {
                BaseNaviTabView tabView = (BaseNaviTabView) v;
                HomeNaviCardInfo cardInfo = tabView.getHomeNaviCardInfo();
                if (cardInfo != null) {
                    if (1 == cardInfo.naviLevel) {
                        // A link-type-117 tab only reports the focus and puts the list's
                        // remembered selection back on the current tab. It returns before
                        // mCurSelectTabView or mCurNaviInfo change, so no switch is scheduled.
                        if (117 == cardInfo.linkType) {
                            HomeBiUtil.uploadNavigationEvent("focus", cardInfo);
                            if (mCurSelectTabView != null) {
                                mNaviRecyclerView.setLastSelectedView(mCurSelectTabView);
                            }
                            return;
                        }
                        if (mHandler != null) {
                            mHandler.removeMessages(MSG_TAB_SWITCH);
                        }

                        mNaviRecyclerView.setLastSelectedView(v);
                        if (mCurSelectTabView != v) {
                            mCurSelectTabView = v;
                            mCurNaviInfo = cardInfo;
                            if (mHandler != null) {
                                mHandler.sendEmptyMessageDelayed(MSG_TAB_SWITCH, TAB_SWITCH_DELAY_MILLIS);
                            }
                        } else {
                            HomeBiUtil.uploadNavigationEvent("focus", mCurNaviInfo);
                        }

                        // Unlike the delayed switch, this event is sent on every first-level focus
                        // gain, including a refocus of the same tab.
                        if (mHomeContentListener != null && mCurSelectTabView != null) {
                            mHomeContentListener.onPageContentEvent(1, v); // 发送一级导航视图
                        }
                    } else if (2 == cardInfo.naviLevel) {
                        if (mHandler != null) {
                            mHandler.removeMessages(MSG_SUB_TAB_SWITCH);
                        }

                        // Assumes the second-level list exists whenever a level-2 tab gains focus.
                        mSubNaviRecyclerView.setLastSelectedView(v);
                        if (mCurSelectSubTabView != v) {
                            mCurSelectSubTabView = v;
                            mCurSubNaviInfo = cardInfo;
                            if (mHandler != null) {
                                mHandler.sendEmptyMessageDelayed(MSG_SUB_TAB_SWITCH, TAB_SWITCH_DELAY_MILLIS);
                            }
                        } else {
                            HomeBiUtil.uploadNavigationEvent("focus", mCurSubNaviInfo);
                        }
                    }
                }
                return;
            }

            // Losing focus on any navigation tab removes the focus tip shown by the tab-switch
            // handler.
            if (!hasFocus && v instanceof BaseNaviTabView){
                HomeInitHelper.getInstance().removeNaviFocusTip();
                return;
            }
        }
    };

    public void exchangeNaviPosition() {
        HomeLogger.log(TAG, "exchangeNaviPosition!");

        if (mHomeNaviInfo == null) {
            HomeLogger.log(TAG, "exchangeNaviPosition HomeNaviInfo is null!");
            return;
        }
        if (!mHomeNaviInfo.hasNaviData()) {
            HomeLogger.log(TAG, "exchangeNaviPosition HomeNaviInfo not navi data!");
            return;
        }
        if(CollectionUtil.isEmpty(mHomeNaviCardInfoList)){
            HomeLogger.log(TAG, "exchangeNaviPosition HomeNaviCardInfoList is null!");
            return;
        }

        // A trailing link-type-117 card is left out, so the edit rules see only content tabs.
        // addDataToNaviView appends linkCard again afterwards.
        List<HomeNaviCardInfo> tempHomeNaviCardList = new ArrayList<>(mHomeNaviCardInfoList);
        HomeNaviCardInfo lastHomeNaviCardInfo = tempHomeNaviCardList.get(tempHomeNaviCardList.size() - 1);
        if (lastHomeNaviCardInfo != null && 117 == lastHomeNaviCardInfo.linkType) {
            tempHomeNaviCardList.remove(lastHomeNaviCardInfo);
        }

        NaviEditResult naviEditResultInfo = NaviEditDataManager.getInstance().computeExchangeResult(tempHomeNaviCardList);
        if (naviEditResultInfo == null) {
            HomeLogger.log(TAG, "exchangeNaviPosition naviEditResultInfo is null!");
            return;
        }
        if (CollectionUtil.isEmpty(naviEditResultInfo.cardList)) {
            HomeLogger.log(TAG, "exchangeNaviPosition naviEditResultInfo homeNaviCardInfoList is null!");
            return;
        }

        HomeLogger.log(TAG, "exchangeNaviPosition naviEditResultInfo isExchange = " + naviEditResultInfo.changed);
        // A change replaces the list in place, clears the stored page info and shows a success
        // toast on the top activity, if there is one. addDataToNaviView(true) then rebuilds the
        // tabs with focus reset to the home tab.
        if (naviEditResultInfo.changed) {
            mHomeNaviCardInfoList.clear();
            mHomeNaviCardInfoList.addAll(naviEditResultInfo.cardList);
            //清除坐标旧数据
            HomeDataManager.getInstance().clearAllPageInfo();

            BaseActivity activity = PageManager.getInstance().getTopActivity();
            if (activity != null) {
                ToastPopup.show(activity, ResManager.getInstance().getString(R.string.navi_edit_success_tip), Toast.LENGTH_SHORT).scheduleShow();
            }

            //重置首页位置
            addDataToNaviView(true);
        }
    }

    /**
     * Applies per-position offsets to the tabs. The first tab's left offset is firstItemLeftMargin
     * and every other tab's is itemLeftSpacing. The last tab's right offset is rightEdgeMargin
     * minus lastItemRightSpacing. Other right offsets keep whatever the superclass set.
     */
    public static class NaviItemSpacing extends FocusRecyclerView.ItemDecoration {
        public int rightEdgeMargin;
        public int itemLeftSpacing;
        public int lastItemRightSpacing;
        public int firstItemLeftMargin;

        public void setSpacing(int rightEdgeMargin,int itemSpacing, int lastItemRightSpacing, int firstItemLeftMargin) {
            this.rightEdgeMargin = rightEdgeMargin;
            this.itemLeftSpacing = itemSpacing;
            this.lastItemRightSpacing = lastItemRightSpacing;
            this.firstItemLeftMargin = firstItemLeftMargin;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            FocusRecyclerView.RecyclerLayoutParams layoutParams = (FocusRecyclerView.RecyclerLayoutParams) view.getLayoutParams();
            final int p = layoutParams.getViewLayoutPosition();
            // A single-item list matches both cases, so that tab gets the first-item left offset
            // and the last-item right offset.
            boolean isLastItem = p == parent.getAdapter().getItemCount() - 1;
            if (p == 0) outRect.left = firstItemLeftMargin;
            else outRect.left = itemLeftSpacing;
            if (isLastItem) outRect.right = rightEdgeMargin - lastItemRightSpacing;
        }
    }
}
