/*
 * Drives the home page's top bar (top buttons, first-level navigation and sub-navigation) and
 * relays its events between the shared top view and the page. bindView must run first: it takes
 * the top view from HomeInitHelper and attaches contentListener, and several methods use topView
 * without a null check. Tab events from the view become numbered events sent to eventListener,
 * while handleMessage applies numbered messages from the page back to the view. A main-looper
 * handler debounces refreshes by 500 ms, and refreshTopView then applies long-connection
 * navigation data, persists it and drops page caches. Preloading goes one tab at a time: a queue
 * of neighbouring cards is built, its head is sent, and messages 596 and 598 pop the rest, with
 * flags keeping the queues from being rebuilt until a tab event clears them.
 */
package com.app.home.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.app.home.entity.HomeContentCacheInfo;
import com.app.home.entity.HomeDefine;
import com.app.home.entity.HomeNaviCardInfo;
import com.app.home.entity.HomeNaviHttpInfo;
import com.app.home.entity.HomeNaviInfo;
import com.app.home.entity.HomeTableInfos;
import com.app.home.widget.base.HomeRootLayout;
import com.app.home.widget.navi.BaseNaviTabView;
import com.app.home.widget.top.HomeTopView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;

import app.home.data.HomeDataManager;
import app.home.data.HomeRefreshManager;
import app.home.init.HomeContentHelper;
import app.home.init.HomeInitHelper;
import app.home.init.HomeLogger;
import app.home.navi.HomeNaviContentInfo;
import app.common2.PreferenceStore;
import j.o.y.b.page.PageBase;
import ui.layout.util.KeyEventUtil;

import androidx.annotation.NonNull;

import java.util.List;

public class HomeTopViewManager extends PageBase {
    public static final String TAG = "HomeTopViewManager";
    public static final int MSG_REFRESH_TOP_VIEW = 1;
    /**
     * Each refresh request removes the pending message and restarts this wait, so a burst of tab
     * changes or long-connection notices yields one refreshTopView call 500 ms after the last one.
     */
    public static final long REFRESH_DELAY_MS = 500;
    public HomeTopView topView;
    public HomeNaviInfo naviInfo;
    public HomeNaviContentInfo subNaviData;
    public HomeNaviCardInfo naviCardInfo;
    public HomeNaviCardInfo subNaviCardInfo;
    public FocusManagerLayout focusLayout;
    /**
     * Holds 0 until the first left or right press, then the normalized key code of the latest one;
     * it is passed to getPreloadCardInfos so preloading can follow the direction of travel.
     */
    public int lastDirectionKey = 0;
    /**
     * Set once the navigation preload queue has been built; tab events 0 and 1 clear it, so
     * repeated 595 messages for the same tab don't rebuild the queue.
     */
    public boolean isNaviPreloadHandled = false;
    /**
     * Cards still waiting to be preloaded; message 596 removes and sends the head each time, and
     * null or empty means nothing is queued.
     */
    public List<HomeNaviCardInfo> preloadNaviList;
    /**
     * Same role as isNaviPreloadHandled for the sub-navigation queue; tab events 0, 1 and 5 clear
     * it.
     */
    public boolean isSubNaviPreloadHandled = false;
    public List<HomeNaviCardInfo> preloadSubNaviList;

    /**
     * Casts the bound view to FocusManagerLayout, so any other view type throws
     * ClassCastException, then gives the top view that layout for focus handling and routes its
     * tab events to contentListener.
     */
    @Override
    public void bindView(View view) {
        super.bindView(view);
        focusLayout = (FocusManagerLayout) view;
        topView = HomeInitHelper.getInstance().getTopView();
        topView.setFocusManagerLayout(focusLayout);
        topView.setContentListener(contentListener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are examined; key-up and repeats of other actions go straight to
        // the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_DPAD_DOWN == KeyEventUtil.normalizeKey(event) && null != topView) {
                // With focus in sub-navigation, DOWN is consumed only when a sub card is selected
                // and either its pageType is 2 or the page type state is 9; the event is then
                // reported as 514 instead of moving focus.
                if (topView.subNaviViewHasFocus()) {
                    if ((subNaviCardInfo != null && 2 == subNaviCardInfo.pageType) || (subNaviCardInfo != null && HomeDataManager.getInstance().getPageTypeState() == 9)) {
                        if (null != eventListener) {
                            eventListener.handleViewManager(getViewManagerId(), 514, null);
                        }
                        return true;
                    }
                } else if (topView.naviViewHasFocus()) {
                    // With focus in navigation, DOWN is consumed when the navigation card's
                    // pageType is 2, or when no sub card is selected and the page type state is 9.
                    if ((naviCardInfo != null && 2 == naviCardInfo.pageType)
                            || (subNaviCardInfo == null && HomeDataManager.getInstance().getPageTypeState() == 9)) {
                        if (null != eventListener) {
                            eventListener.handleViewManager(getViewManagerId(), 514, null);
                        }
                        return true;
                    }
                }
            }
            // BACK goes to the top view first and is consumed here only if the view handles it;
            // otherwise the base class gets it.
            if (KeyEvent.KEYCODE_BACK == KeyEventUtil.normalizeKey(event) && topView.dispatchKeyEvent(event)) {
                return true;
            }
            // Recorded on every left or right key-down, whether or not anything consumes it,
            // because preloading reads this value later.
            if (KeyEvent.KEYCODE_DPAD_LEFT == KeyEventUtil.normalizeKey(event) || KeyEvent.KEYCODE_DPAD_RIGHT == KeyEventUtil.normalizeKey(event)) {
                lastDirectionKey = KeyEventUtil.normalizeKey(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * way 1, 2 and 3 ask whether the top buttons, the navigation or the sub-navigation hold focus,
     * and return false while topView is null. Any other value asks whether the whole top view has
     * focus and, if so, also resets the focus-search root of a HomeRootLayout as a side effect;
     * for example, hasFocus(0) while sub-navigation is focused returns true and resets it.
     */
    public boolean hasFocus(int way) {
        if (1 == way) {
            return null == topView ? false : topView.topBtnHasFocus();
        }
        if (2 == way) {
            return null == topView ? false : topView.naviViewHasFocus();
        }
        if (3 == way) {
            return null == topView ? false : topView.subNaviViewHasFocus();
        }
        if (null != topView && topView.hasFocus()) {
            if (focusLayout instanceof HomeRootLayout) {
                ((HomeRootLayout) focusLayout).resetRootViewOfFocusSearch();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // topView is released but not cleared, so later null checks on it still pass.
        if (null != topView) {
            topView.release();
        }
    }

    /**
     * Turns top-view tab events into events for eventListener. Events 0 and 1 carry a tab view and
     * clear both preload queues and flags, while 5 clears only the sub-navigation pair. Only 0
     * updates naviCardInfo, and only 5 and 2 update subNaviCardInfo.
     */
    public final HomeDefine.HomeContentListener contentListener = new HomeDefine.HomeContentListener() {
        @Override
        public void onPageContentEvent(int keyCode, Object data) {
            switch (keyCode) {
                case 1:
                    if (data instanceof BaseNaviTabView) {
                        isNaviPreloadHandled = false;
                        preloadNaviList = null;
                        isSubNaviPreloadHandled = false;
                        preloadSubNaviList = null;
                        // Restarting the delayed message here means that stepping quickly across
                        // several tabs ends in one refreshTopView, 500 ms after the last step.
                        handler.removeMessages(MSG_REFRESH_TOP_VIEW);
                        handler.sendEmptyMessageDelayed(MSG_REFRESH_TOP_VIEW, REFRESH_DELAY_MS);
                        // The card is forwarded as 513 even when getHomeNaviCardInfo returns null.
                        HomeNaviCardInfo cardInfo = ((BaseNaviTabView) data).getHomeNaviCardInfo();
                        if (eventListener != null) {
                            eventListener.handleViewManager(getViewManagerId(), 513, cardInfo);
                        }
                    }
                    break;
                case 5:
                    if (data instanceof BaseNaviTabView) {
                        isSubNaviPreloadHandled = false;
                        preloadSubNaviList = null;
                        // This local shadows the field of the same name; the card is stored in
                        // subNaviCardInfo, not in naviCardInfo.
                        HomeNaviCardInfo naviCardInfo = ((BaseNaviTabView) data).getHomeNaviCardInfo();
                        if (null != naviCardInfo) {
                            subNaviCardInfo = naviCardInfo;
                            if (null != eventListener) {
                                eventListener.handleViewManager(getViewManagerId(), 515, naviCardInfo);
                            }
                        }
                    }
                    break;
                case 2:
                    if (data instanceof HomeNaviCardInfo) {
                        subNaviCardInfo = (HomeNaviCardInfo) data;
                        if (null != eventListener) {
                            eventListener.handleViewManager(getViewManagerId(), 516, data);
                        }
                    }
                    break;
                case 0:
                    if (data instanceof BaseNaviTabView) {
                        isNaviPreloadHandled = false;
                        preloadNaviList = null;
                        isSubNaviPreloadHandled = false;
                        preloadSubNaviList = null;
                        // The local shadows the field again, which is why the field assignment
                        // below needs the HomeTopViewManager.this qualifier.
                        HomeNaviCardInfo naviCardInfo = ((BaseNaviTabView) data).getHomeNaviCardInfo();
                        if (null != naviCardInfo) {
                            HomeTopViewManager.this.naviCardInfo = naviCardInfo;
                            if (null != eventListener) {
                                eventListener.handleViewManager(getViewManagerId(), 512, naviCardInfo);
                            }
                        }
                    }
                    break;
                // Acts on the card's linkType: 116 sends 1281 to view manager 4 rather than to
                // this manager's own id, and only for first-level cards that the refresh manager
                // allows through canRefresh(2); 114 sends 519; any other link type is ignored.
                case 151:
                    if (data instanceof HomeNaviCardInfo) {
                        HomeNaviCardInfo cardInfo = (HomeNaviCardInfo) data;
                        int linkType = cardInfo.linkType;
                        if (116 == linkType) {
                            if (1 == cardInfo.naviLevel) {//只有一级导航才干刷
                                if (HomeRefreshManager.getInstance().canRefresh(2)) {
                                    if (null != eventListener) {
                                        eventListener.handleViewManager(4
                                                , 1281, null);
                                    }
                                }
                            }
                        } else if (114 == linkType) {
                            if (null != eventListener) {
                                eventListener.handleViewManager(getViewManagerId(), 519, null);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on the main looper so refreshTopView reaches the view on the UI thread; every message
     * other than MSG_REFRESH_TOP_VIEW is ignored.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            int what = msg.what;
            if (MSG_REFRESH_TOP_VIEW == what) {
                refreshTopView();
            }
        }
    };

    /**
     * Returns early unless canDoRefresh passes, long-connection navigation exists and has data,
     * and canRefresh(1) passes. When it goes ahead, it notifies 517, persists the navigation data
     * and raw result, promotes the stored top-button info, clears the long-connection copies and
     * every page memory cache, applies the server tuning values, and only then rebuilds the view.
     */
    public void refreshTopView() {//长连接导航数据获取成功后 刷新导航上的UI
        if (!HomeRefreshManager.getInstance().canDoRefresh()) {
            HomeLogger.log(TAG, "refreshTopView canDoRefresh!!!!");
            return;
        }
        HomeNaviHttpInfo longConnectNaviInfo = HomeDataManager.getInstance().getLongConnectNaviInfo();
        if (null != longConnectNaviInfo) {
            HomeNaviInfo naviInfo = longConnectNaviInfo.homeNaviInfo;
            if (null != naviInfo && naviInfo.hasNaviData()) {//如果有长连接导航数据
                if (!HomeRefreshManager.getInstance().canRefresh(1)) {
                    HomeLogger.log(TAG, "refreshTopView! has data but not refresh!");
                    return;
                }
                HomeLogger.log(TAG, "refreshTopView! has data do refresh!");
                this.naviInfo = longConnectNaviInfo.homeNaviInfo;
                if (null != eventListener) {
                    eventListener.handleViewManager(getViewManagerId(), 517, this.naviInfo);
                }
                HomeDataManager.getInstance().saveNaviHttpInfo(this.naviInfo);

                //保存长连接返回的导航子json数据
                HomeDataManager.getInstance().saveNaviCacheInfo(longConnectNaviInfo.httpResult);

                // The long-connection top-button info replaces the regular key only when it is a
                // non-empty string; the long-connection key is removed either way, so it can't be
                // promoted twice.
                Object keyVal = PreferenceStore.getPreference("key_home_top_btn_info_long_connect", null);
                if (keyVal instanceof String) {
                    if (!TextUtils.isEmpty((String) keyVal)) {
                        PreferenceStore.savePreference("key_home_top_btn_info", keyVal);
                    }
                }
                // With the long-connection navigation cleared, a later call finds none and returns
                // early, so the same data is never applied twice.
                HomeDataManager.getInstance().clearNaviInfoLongConnect();
                PreferenceStore.removePreference("key_home_top_btn_info_long_connect");
                //清除所有已存储的页面数据内存缓存 干掉页面所有内存缓存
                HomeDataManager.getInstance().clearAllPageInfo();
                // Memory can hold one page more than cacheTabCount; for example, a cacheTabCount
                // of 3 allows 4 pages.
                HomeDataManager.getInstance().setMaxPageMemoryNum(this.naviInfo.cacheTabCount + 1);
                HomeDataManager.getInstance().setPreloadTabCount(this.naviInfo.preloadTabCount);
                HomeDataManager.getInstance().setPageStayRefreshTime(this.naviInfo.pageStayRefreshTime);
                HomeDataManager.getInstance().setPageDataCacheTimeByValue(this.naviInfo.pageDataCacheTime);

                // The home page card is recorded both in memory and in preferences.
                HomeDataManager.getInstance().setPreviousNaviCardInfo(this.naviInfo.naviContentInfo.homePageCard);
                HomeDataManager.getInstance().savePageNaviCardInfoToSpf(this.naviInfo.naviContentInfo.homePageCard);

                //干刷时清除
                subNaviData = null;
                // Sub-navigation state is cleared before reset and setData so cards from the old
                // navigation don't carry over; this path passes false where setData passes true.
                subNaviCardInfo = null;
                topView.reset();
                topView.setData(longConnectNaviInfo.homeNaviInfo, false);
            }
        }
    }

    @Override
    public <T> void handleMessage(int msgWhat, T data) {
        // The base class runs first; each case checks topView on its own because some messages can
        // arrive before binding.
        super.handleMessage(msgWhat, data);
        switch (msgWhat) {
            case 528:
                if (null != topView && null != data && data instanceof Boolean) {
                    topView.showScrollViewVisible((Boolean) data);
                }
                break;
            // When the Boolean is true, focus requests on the layout are switched off and the move
            // into navigation is posted to run after pending view work; when false, it runs at
            // once. The layout's ignore flag is not switched back here.
            case 592:
                if (null != topView && null != data && data instanceof Boolean) {
                    boolean visible = (boolean) data;
                    if (visible) {
                        focusLayout.ignoreRequestFocus(true);
                        topView.post(new Runnable() {
                            @Override
                            public void run() {
                                topView.setFocus(true, false, View.FOCUS_UP);
                            }
                        });
                    } else {
                        topView.setFocus(true, false, View.FOCUS_UP);
                    }
                }
                break;
            case 593:
                // Same pattern as 592 but moves focus downward, and the posted path also runs 597
                // after the move to swap the navigation positions.
                if (null != topView && null != data && data instanceof Boolean) {
                    boolean visible = (boolean) data;
                    if (visible) {
                        focusLayout.ignoreRequestFocus(true);
                        topView.post(new Runnable() {
                            @Override
                            public void run() {
                                topView.setFocus(false, false, View.FOCUS_DOWN);
                                handleMessage(597, null);
                            }
                        });
                    } else {
                        topView.setFocus(false, false, View.FOCUS_DOWN);
                    }
                }
                break;
            case 597:
                if (null != topView) {
                    topView.exchangeNaviPosition();
                }
                break;
            case 517:
                if (null != topView) {
                    topView.checkFocus();
                }
                break;
            // 516 runs doNaviRefreshPage, which also decides where focus ends up.
            case 516:
                HomeLogger.log(TAG, "handleMessage MSG_HOME_TOP_NAVI_REFRESH_PAGE!!!!");
                doNaviRefreshPage();
                break;
            // Restarts the same 500 ms debounce used for tab changes, so a long-connection notice
            // and tab moves collapse into one refresh.
            case 515:
                HomeLogger.log(TAG, "handleMessage MSG_HOME_TOP_REFRESH_LONG_CONNECT!!!!");
                handler.removeMessages(MSG_REFRESH_TOP_VIEW);
                handler.sendEmptyMessageDelayed(MSG_REFRESH_TOP_VIEW, REFRESH_DELAY_MS);
                break;
            // Ignored when no navigation card is selected or when data is not a card. For a
            // first-level card, the navigation queue is built only when its pageCode matches the
            // selected card and the queue is not yet built. For a deeper card, a matching pageCode
            // does the same for the navigation card, and the sub-navigation queue is built from
            // the shown card whatever its pageCode.
            case 595:
                if (null != naviCardInfo) {
                    if (!(data instanceof HomeNaviCardInfo)) {
                        // This return leaves handleMessage entirely, which has the same effect as
                        // break because nothing follows the switch.
                        return;
                    }
                    HomeNaviCardInfo showContentNaviCardInfo = (HomeNaviCardInfo) data;
                    HomeLogger.log(TAG, "handleMessage MSG_HOME_TOP_BORDER_NAVI_PRELOAD，mHomeNaviCardInfo pageCode = " + naviCardInfo.pageCode
                            + ", title = " + naviCardInfo.title);
                    HomeLogger.log(TAG, "handleMessage MSG_HOME_TOP_BORDER_NAVI_PRELOAD，showContentNaviCardInfo pageCode = " + showContentNaviCardInfo.pageCode
                            + ", title = " + showContentNaviCardInfo.title);
                    if (1 == showContentNaviCardInfo.naviLevel) {
                        HomeLogger.log(TAG, "handleMessage MSG_HOME_TOP_BORDER_NAVI_PRELOAD，navi first mIsHandleNaviPreload = " + isNaviPreloadHandled);
                        if (!isNaviPreloadHandled) {
                            preloadNaviList = null;
                            if (TextUtils.equals(naviCardInfo.pageCode, showContentNaviCardInfo.pageCode)) {
                                handlePreloadNaviPageContent(naviCardInfo);
                            }
                        }
                    } else {
                        if (TextUtils.equals(naviCardInfo.pageCode, showContentNaviCardInfo.pageCode)) {
                            HomeLogger.log(TAG, "handleMessage MSG_HOME_TOP_BORDER_NAVI_PRELOAD，subNavi mIsHandleNaviPreload = " + isNaviPreloadHandled);
                            if (!isNaviPreloadHandled) {
                                preloadNaviList = null;
                                handlePreloadNaviPageContent(naviCardInfo);
                            }
                        }
                        HomeLogger.log(TAG, "handleMessage MSG_HOME_TOP_BORDER_NAVI_PRELOAD，subNavi mIsHandleSubNaviPreload = " + isSubNaviPreloadHandled);
                        if (!isSubNaviPreloadHandled) {
                            preloadSubNaviList = null;
                            handlePreloadSubNaviPageContent(showContentNaviCardInfo);
                        }
                    }
                }
                break;
            // The mapping is inverted: true hides the view (INVISIBLE keeps its layout space) and
            // false shows it.
            case 529:
                if (null != topView && null != data && data instanceof Boolean) {
                    boolean visible = (boolean) data;
                    topView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
                }
                break;
            case 594:
                if (null != topView) {
                    topView.setFocusSubNavi();
                }
                break;
            // Clears the same sub-navigation state that refreshTopView clears, so the sub queue
            // cannot be built from stale cards.
            case 514:
                if (null != topView) {
                    topView.reset();
                    subNaviData = null;
                    subNaviCardInfo = null;
                }
                break;
            case 512:
                if (null != topView) {
                    topView.refreshToolBar();
                }
                break;
            case 513:
                // The assignment inside the call stores the content and passes it on in one step;
                // subNaviData is the only source for the sub-navigation preload queue.
                if (null != topView && null != data && data instanceof HomeNaviContentInfo) {
                    topView.setSubNaviData(subNaviData = (HomeNaviContentInfo) data);
                }
                break;
            // Pops and sends one queued card per message; once the queue is empty nothing is sent,
            // yet the flag stays set, so the queue is not rebuilt until a tab event clears it.
            case 596:
                HomeLogger.log(TAG, "handleMessage MSG_HOME_TOP_NAVI_PRELOAD_NEXT!");
                if (!CollectionUtil.isEmpty(preloadNaviList)) {
                    HomeNaviCardInfo cardInfo = preloadNaviList.remove(0);
                    if (null != eventListener) {
                        eventListener.handleViewManager(getViewManagerId(), 520, cardInfo);
                    }
                }
                break;
            // Works like 596 for the sub-navigation queue and reports each card as 521.
            case 598:
                HomeLogger.log(TAG, "handleMessage MSG_HOME_TOP_SUB_NAVI_PRELOAD_NEXT!");
                if (!CollectionUtil.isEmpty(preloadSubNaviList)) {
                    HomeNaviCardInfo cardInfo = preloadSubNaviList.remove(0);
                    if (null != eventListener) {
                        eventListener.handleViewManager(getViewManagerId(), 521, cardInfo);
                    }
                }
                break;
        }
    }

    /**
     * Only HomeNaviInfo is accepted and any other type is silently ignored; naviInfo stored here
     * is what handlePreloadNaviPageContent reads.
     */
    @Override
    public <T> void setData(T data) {
        if (data instanceof HomeNaviInfo) {
            naviInfo = (HomeNaviInfo) data;
            topView.setData(naviInfo, true);
        }
    }

    /**
     * Has two paths. With long-connection navigation present and the top buttons unfocused, it
     * only clears the refresh memory and leaves isNaviRefresh false. Otherwise it tries the cached
     * content of the selected navigation card, and any miss (no card or pageCode, no cache, empty
     * table list, expired, null entry) clears the refresh memory and returns without moving focus.
     */
    private void doNaviRefreshPage() {
        if (!HomeRefreshManager.getInstance().canDoRefresh()) {
            HomeLogger.log(TAG, "doNaviRefreshPage canDoRefresh!!!!");
            return;
        }
        if (null != topView) {
            boolean isNaviRefresh = false;
            HomeNaviHttpInfo longConnectNaviInfo = HomeDataManager.getInstance().getLongConnectNaviInfo();
            if (null != longConnectNaviInfo && null != longConnectNaviInfo.homeNaviInfo && longConnectNaviInfo.homeNaviInfo.hasNaviData() //有长连接导航数据直接走长连接流程
                    && !hasFocus(1)) {
                HomeLogger.log(TAG, "doNaviRefreshPage has long connect navi data!!!!");
                HomeDataManager.getInstance().clearPageContentRefreshMemoryInfo();
            } else {
                //用户本地缓存页面数据
                HomeContentCacheInfo cacheData = (null == naviCardInfo || TextUtils.isEmpty(naviCardInfo.pageCode)) ?
                        null : HomeDataManager.getInstance().getHomePageContentRefreshInfo(naviCardInfo.pageCode);
                if (null == cacheData) {
                    HomeDataManager.getInstance().clearPageContentRefreshMemoryInfo();
                    return;
                }
                if (CollectionUtil.isEmpty(cacheData.homeTableInfoArray)) {
                    HomeDataManager.getInstance().clearPageContentRefreshMemoryInfo();
                    return;
                }

                //判断时间戳是否超时
                long timeStamp = cacheData.timeStamp;
                long curTimeStamp = ServiceManager.getTimeService().getMillis();
                int pageDataCacheTime = HomeDataManager.getInstance().getPageDataCacheTime();
                long differenceTime = curTimeStamp - timeStamp;
                HomeLogger.log(TAG, "doNaviRefreshPage timeStamp = " + timeStamp + ", curTimeStamp = " + curTimeStamp
                        + ", pageDataCacheTime = " + pageDataCacheTime + ", differenceTime = " + differenceTime);
                // Milliseconds are cut to whole seconds and compared with a limit given in
                // minutes. With pageDataCacheTime 5 the limit is 300 s: a difference of 301500 ms
                // gives 301, which has expired, while 300999 ms gives 300, which is still valid.
                // The 60L keeps the product a long.
                if (differenceTime / 1000 > pageDataCacheTime * 60L) {
                    HomeDataManager.getInstance().clearPageContentRefreshMemoryInfo();
                    return;
                }

                // Only the entry at index 1 of the cached tables is used, and a null entry there
                // counts as a miss.
                HomeTableInfos homeTableInfos = cacheData.homeTableInfoArray.get(1);
                if (null == homeTableInfos) {
                    HomeDataManager.getInstance().clearPageContentRefreshMemoryInfo();
                    return;
                }
                //存储页面数据进入内存
                if (null != naviCardInfo) {
                    // Old memory for this page code and type is cleared before the cached tables
                    // are saved, and a pageType of 1 also stores them as member info.
                    HomeDataManager.getInstance().clearPageContentMemory(naviCardInfo.pageCode, naviCardInfo.pageType);
                    HomeDataManager.getInstance().savePageContentMemory(naviCardInfo.pageCode, 1
                            , naviCardInfo.pageType, homeTableInfos);
                    if (1 == naviCardInfo.pageType) {
                        HomeDataManager.getInstance().saveMyPageMemberInfo(homeTableInfos);
                    }
                    //存储完成 清除干刷时做的缓存
                    HomeDataManager.getInstance().clearPageContentRefreshMemoryInfo();
                }
                // True only on the cache path; it is copied to a final local for the Runnable and
                // becomes setFocus's second argument.
                isNaviRefresh = true;
            }
            // If the top buttons or the navigation already hold focus, the current card is just
            // re-sent as 512; otherwise focus requests are switched off, 518 is sent and the focus
            // move is posted.
            if (hasFocus(1) || hasFocus(2)) {
                if (null != eventListener && (null != naviCardInfo)) {
                    eventListener.handleViewManager(getViewManagerId(), 512, naviCardInfo);
                }
            } else {
                focusLayout.ignoreRequestFocus(true);
                if (null != eventListener) {
                    eventListener.handleViewManager(getViewManagerId(), 518, null);
                }
                boolean finalIsNaviRefresh = isNaviRefresh;
                topView.post(new Runnable() {
                    @Override
                    public void run() {
                        topView.setFocus(false, finalIsNaviRefresh, View.FOCUS_UP);
                    }
                });
            }
        }
    }

    /**
     * Builds the sub-navigation queue from subNaviData.cards around the card's index, asking for
     * one card in the last direction. If nothing comes back, the flag stays false so a later 595
     * can try again; otherwise the head is sent at once as 521 and the rest go out through 598.
     */
    private void handlePreloadSubNaviPageContent(HomeNaviCardInfo homeNaviCardInfo) {
        HomeNaviContentInfo homeNaviContentInfo = subNaviData;
        if (null == homeNaviContentInfo || CollectionUtil.isEmpty(homeNaviContentInfo.cards)) {
            return;
        }
        if (null == homeNaviCardInfo || TextUtils.isEmpty(homeNaviCardInfo.pageCode)) {
            return;
        }
        int index = homeNaviCardInfo.index;
        List<HomeNaviCardInfo> naviContentCardInfos = homeNaviContentInfo.cards;
        preloadSubNaviList = HomeContentHelper.getInstance().getPreloadCardInfos(naviContentCardInfos
                , index, 1, lastDirectionKey);
        if (CollectionUtil.isEmpty(preloadSubNaviList)) {
            return;
        }
        HomeLogger.log(TAG, "handlePreloadSubNaviPageContent preloadSubNaviCardInfoList size = " + preloadSubNaviList.size());
        isSubNaviPreloadHandled = true;
        HomeNaviCardInfo cardInfo = preloadSubNaviList.remove(0);
        if (null != eventListener) {
            eventListener.handleViewManager(getViewManagerId()
                    , 521, cardInfo);
        }
    }

    /**
     * Works like the sub-navigation version but uses the navigation cards and the server-set
     * preload count, and skips cards marked isCacheData. A count of 0 or less turns preloading
     * off. If a count of 2 yields two cards, the first is sent now as 520 and the second on the
     * next 596.
     */
    private void handlePreloadNaviPageContent(HomeNaviCardInfo homeNaviCardInfo) {
        HomeNaviInfo naviInfo = this.naviInfo;
        if (null == naviInfo || !naviInfo.hasNaviData()) {
            return;
        }
        if (null == homeNaviCardInfo || homeNaviCardInfo.isCacheData || TextUtils.isEmpty(homeNaviCardInfo.pageCode)) {
            return;
        }
        int preloadNum = HomeDataManager.getInstance().getPreloadTabCount();// 预加载tab数，服务器可控
        if (preloadNum <= 0) {
            return;
        }
        int index = homeNaviCardInfo.index;
        List<HomeNaviCardInfo> naviContentCardInfos = naviInfo.naviContentInfo.cards;
        preloadNaviList = HomeContentHelper.getInstance().getPreloadCardInfos(naviContentCardInfos
                , index, preloadNum, lastDirectionKey);
        if (CollectionUtil.isEmpty(preloadNaviList)) {
            return;
        }
        HomeLogger.log(TAG, "handlePreloadNaviPageContent preloadCardInfoList size = " + preloadNaviList.size());
        isNaviPreloadHandled = true;
        HomeNaviCardInfo cardInfo = preloadNaviList.remove(0);
        if (null != eventListener) {
            eventListener.handleViewManager(getViewManagerId()
                    , 520, cardInfo);
        }
    }
}
