/*
 * Keeps the home screen's shared state in one lazily created instance. This covers the current,
 * pending and previous navigation cards, settings copied from the navigation response, and
 * load-state codes that the request methods update before passing results on to the caller's
 * feedback. Page content, feeds, sub-navigation pages, match lists and navigation data are cached
 * in PreferenceStore memory under fixed string keys, while a few values go to persistent
 * preferences or KeyValueCache. A list of navigation cards sorted by index, stored under
 * key_home_page_num_info, bounds how many pages stay cached: cards that drop out of it have their
 * content removed through clearPageContentMemory. Where both are set, the pending card takes
 * precedence over the current one for page type, page code and top colour.
 */
package app.home.data;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.home.entity.FeedsHttpInfo;
import com.app.home.entity.FeedsInfo;
import com.app.home.entity.FeedsItemInfo;
import com.app.home.entity.HomeContentCacheInfo;
import com.app.home.entity.HomeDefine;
import com.app.home.entity.HomeNaviCardInfo;
import com.app.home.entity.HomeNaviHttpInfo;
import com.app.home.entity.HomeNaviInfo;
import com.app.home.entity.HomeTableInfos;
import com.app.home.widget.navi.HorizontalNaviRecyclerView;
import com.lib.ad.util.HomeAdHelper;
import com.lib.data.table.CardInfo;
import com.lib.data.table.TableInfos;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.quadarix.android.App;
import com.quadarix.app.library.R;
import com.zalneren.define.DBDefine;

import app.common2.PreferenceStore;
import app.remoteconfig.HighLevelConfig;
import app.event.http.JsonResult;
import app.files.FileUtils2;
import j.o.h.storage.KeyValueCache;
import app.home.init.HomeInitHelper;
import app.home.init.HomeLogger;
import app.home.navi.NaviLabel;
import app.home.request.HomeHttpRequest;
import app.bigdata.MatchInfo;
import app.context2.ResManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 首页数据管理类（主要负责数据存取、清除、更新及相关的逻辑处理）
 */

public class HomeDataManager {

    /**
     * Log tag passed to every HomeLogger call in this class.
     */
    public static final String TAG = "HomeDataManager";
    /**
     * Single shared instance, created on the first getInstance call and never replaced afterwards.
     */
    public static HomeDataManager instance;

    /**
     * Upper bound on the size of the key_home_page_num_info list. requestNaviInfo sets it to
     * cacheTabCount + 1, so a response with cacheTabCount 3 gives 4.
     */
    public int maxPageMemoryNum = 4;  //最多页面缓存数量（动态变化）
    /**
     * addPageNaviCardInfo uses savePageMemoryNumInfo when this is 0 or less, and the preload-aware
     * savePageMemoryNumInfoByPreloadNavi otherwise.
     */
    public int preloadTabCount = 2;  //预加载页面个数
    /**
     * Treated as minutes by getFeedsPreloadListInfo, which compares elapsed seconds with this
     * value times 60; with 60, preloaded feeds older than 3600 s are discarded.
     */
    public int pageDataCacheTime = 60;  //页面数据缓存时间
    /**
     * Overwritten from the navigation response in requestNaviInfo; this class only stores it and
     * returns it.
     */
    public int pageStayRefreshTime = 30;  //页面数据停留刷新时间
    public int topScrollDistance = HomeDefine.HOME_VIEW_TOP_SCROLL_DISTANCE;  //顶部滑动操作距离
    /**
     * Stays -1 until setSelectedTabIndex is called.
     */
    public int selectedTabIndex = -1;  //记录选中tab页位置
    public boolean backToTopEnabled = true;  //回到顶部图标开关
    public boolean backToTopTipSwitch = false;  //回到顶部图标提示开关

    /**
     * Set to 1 when requestNaviInfo starts, 2 on a usable response and 3 otherwise; 0 means no
     * request has been made yet.
     */
    public int naviLoadState = 0;  //管理导航标签的加载状态
    /**
     * Only written through setNaviRefreshState and read through getNaviRefreshState.
     */
    public int naviRefreshState = 0;  //导航标签刷新状态
    /**
     * Uses the same codes as naviLoadState (1 start, 2 success, 3 failure), driven by
     * requestPageContentInfoByStart.
     */
    public int feedsLoadState = 0;  //管理数据的加载状态
    /**
     * Cleared back to 0 together with pageTypeState by resetPageContentState.
     */
    public int pageContentMode = 0;  //页面排版模式值
    public int pageTypeState = 0;  //页面类型状态值
    /**
     * Written through setPageIndex; this class never reads it.
     */
    public int pageIndex = 0;  //页面数据分页位置
    /**
     * Written through setFeedsListEmpty; this class never reads it.
     */
    public boolean feedsListEmpty;  //信息流列表是否为空

    /**
     * Set by isLongClickTipShow when it approves the tip; nothing here resets it, so it lasts as
     * long as the singleton does.
     */
    public boolean longClickTipShown = false;  //首页导航块长键提示是否显示过标志（一次生命周期内只显示一次）
    /**
     * Set by isBackToHomeTipShow when it approves the tip; like longClickTipShown, nothing here
     * clears it.
     */
    public boolean backToHomeTipShown = false;  //首页tab回到首页提示是否显示过标志（一次生命周期内只显示一次）

    /**
     * Used by getCurrentPageCode and isCurrentHomePage, and as the fallback when
     * pendingNaviCardInfo is null.
     */
    public HomeNaviCardInfo currentNaviCardInfo;  //当前导航块
    /**
     * Cleared when requestNaviInfo starts and set to the response's homePageCard on success. The
     * focus-tip checks measure index distance from this card.
     */
    public HomeNaviCardInfo previousNaviCardInfo;  //上一个导航块
    /**
     * When set, overrides currentNaviCardInfo in getPageType, getPageCode, getTopDisplayColor and
     * getPageCodeForType. It also drives pruning in saveSubNaviPageContentMemory.
     */
    public HomeNaviCardInfo pendingNaviCardInfo;  //待处理的导航块

    /**
     * Double-checked creation: the unsynchronized null test skips the lock once the instance
     * exists, and the second test under the class lock stops two racing first calls from both
     * constructing one.
     */
    public static HomeDataManager getInstance() {
        if (instance == null) {
            synchronized (HomeDataManager.class) {
                if (instance == null) {
                    instance = new HomeDataManager();
                }
            }
        }

        return instance;
    }

    /**
     * @return 获取预加载页面个数
     */
    public int getPreloadTabCount() {
        return preloadTabCount;
    }

    /**
     * @return 获取选中tab页位置
     */
    public int getSelectedTabIndex() {
        return selectedTabIndex;
    }

    /**
     * @return 获取页面类型状态值
     */
    public int getPageTypeState() {
        return pageTypeState;
    }

    /**
     * 加载回到顶部开关信息
     */
    public void loadBackToTopTipSwitch() {
        // The preference holds an Integer. Only the value 1 turns the switch on; a missing
        // preference gives the default 0, which means off.
        backToTopTipSwitch = PreferenceStore.getPreference("key_home_back_to_top_tip_switch", Integer.valueOf(0)).intValue() == 1;
    }

    /**
     * 加载回到顶部图标开关
     */
    public void loadBackToTopEnabled() {
        // Copies highLevelEnable from the agreement settings and falls back to enabled when no
        // settings object is returned.
        HighLevelConfig highLevelConfig = AppShareManager.getInstance().getAgreementSettings();
        if (highLevelConfig != null) {
            backToTopEnabled = highLevelConfig.highLevelEnable;
        } else {
            backToTopEnabled = true;
        }
    }

    /**
     * @return 返回是否启动过回到顶部的一次性提示开关
     */
    public boolean isBackToTopTipSwitch() {
        return backToTopTipSwitch;
    }

    /**
     * @return 是否是当前首页
     */
    public boolean isCurrentHomePage() {
        // isHomePage is an int flag. Only the value 1 counts, and a missing current card yields
        // false.
        boolean ret = false;
        if (currentNaviCardInfo != null) {
            ret = 1 == currentNaviCardInfo.isHomePage;
        }
        return ret;
    }

    /**
     * @return 获取回到顶部图标开关
     */
    public boolean isBackToTopEnabled() {
        return backToTopEnabled;
    }

    /**
     * 加载首页导航数据（优先从缓存中解析，没有数据则读取default.json文件）
     */
    public HomeNaviInfo loadHomeNaviInfo() {
        // The inner try only guards the cached JSON, so a corrupt cache falls through to the
        // bundled asset. The outer try guards the asset read; if that fails, the method returns
        // whatever was assigned before, which may be null or a cache-parsed object without
        // navigation data.
        HomeNaviInfo homeNaviInfo = null;
        try {
            try {
                // The same key that saveNaviCacheInfo writes, read back through getCacheInfoValue.
                String json = getCacheInfoValue("key_home_navi_cache_info");
                if (!TextUtils.isEmpty(json)) {
                    HomeLogger.log(TAG, "cache data navi is not null, parser cache json!");
                    homeNaviInfo = new HomeNaviInfo(json, true);
                }
            } catch (Exception e) {
                HomeLogger.log(TAG, "homeNaviInfo parser DBData error!");
                e.printStackTrace();
            }

            // The asset is also used when the cache parsed but hasNaviData reports nothing to
            // show, not just when parsing failed.
            if (homeNaviInfo == null || !homeNaviInfo.hasNaviData()) {
                HomeLogger.log(TAG, "cache data navi is null, so read default json!");
                String defaultJson = FileUtils2.readAsset(App.context, "home_navi_default.json");
                homeNaviInfo = new HomeNaviInfo(defaultJson, true);
            }
        } catch (Exception e) {
            HomeLogger.log(TAG, "load home recommend data fail");
            e.printStackTrace();
        }
        return homeNaviInfo;
    }

    /**
     * @return 返回当前页面展示类型
     */
    public int getPageType() {
        // 3 is returned only when neither a pending nor a current card is set.
        int type = 3;
        if (pendingNaviCardInfo != null) {
            type = pendingNaviCardInfo.pageType;
        } else if (currentNaviCardInfo != null) {
            type = currentNaviCardInfo.pageType;
        }
        return type;
    }

    /**
     * @return 获取当前导航块信息
     */
    public HomeNaviCardInfo getCurrentNaviCardInfo() {
        return currentNaviCardInfo;
    }

    /**
     * @return 获取待处理的导航块信息
     */
    public HomeNaviCardInfo getPendingNaviCardInfo() {
        return pendingNaviCardInfo;
    }

    /**
     * @return 获取页面类型为2的页面code值
     */
    public String getPageCodeForType() {
        // Returns a code only from a card whose pageType is 2. The pending card is checked first
        // and the current card only if the pending one did not qualify. For example, pending type
        // 1 and current type 2 with code "x" gives "x"; if neither card is type 2, the result is
        // "".
        boolean flag = false;
        String pageCode = "";
        if (pendingNaviCardInfo != null && 2 == pendingNaviCardInfo.pageType) {
            pageCode = pendingNaviCardInfo.pageCode;
            flag = true;
        }
        if (!flag && currentNaviCardInfo != null && 2 == currentNaviCardInfo.pageType) {
            pageCode = currentNaviCardInfo.pageCode;
            flag = true;
        }
        // A qualifying card with a null or empty code also ends as "", so callers never receive
        // null.
        if (flag && !TextUtils.isEmpty(pageCode)) {
            return pageCode;
        } else {
            return "";
        }
    }

    /**
     * 设置页面类型状态值
     *
     * @param state
     *            页面类型状态值
     */
    public void setPageTypeState(int state) {
        pageTypeState = state;
    }

    /**
     * @return 获取导航数据刷新状态
     */
    public int getNaviRefreshState() {
        return naviRefreshState;
    }

    /**
     * @return 获取导航长连接信息
     */
    public HomeNaviHttpInfo getLongConnectNaviInfo() {
        HomeNaviHttpInfo homeNaviHttpInfo = null;
        // The memory value may be missing or of another type; the instanceof guard turns both
        // cases into null.
        Object val = PreferenceStore.getMemoryValue("key_home_navi_info_long_connect");
        if (val instanceof HomeNaviHttpInfo) {
            homeNaviHttpInfo = (HomeNaviHttpInfo)val;
        }

        return homeNaviHttpInfo;
    }

    /**
     * @return 从内存中取出导航http信息
     */
    public HomeNaviInfo getNaviHttpInfo() {
        HomeNaviInfo info = null;

        // Filled by saveNaviHttpInfo; null until that has run.
        Object obj = PreferenceStore.getMemoryValue("key_home_navi_http_info");
        if (obj instanceof HomeNaviInfo) {
            info = (HomeNaviInfo)obj;
        }
        return info;
    }

    /**
     * @return 获取导航数据加载状态
     */
    public int getNaviLoadState() {
        return naviLoadState;
    }

    /**
     * @return 获取导航信息
     */
    public HomeNaviInfo getNaviInfo() {
        // Prefers the in-memory response and otherwise parses the cache or asset on every call.
        // The loaded result is not written back to memory, so repeated calls reparse.
        HomeNaviInfo info = getNaviHttpInfo();
        if (info == null) {
            info = loadHomeNaviInfo();
        }
        return info;
    }

    /**
     * @return 获取数据加载状态
     */
    public int getFeedsLoadState() {
        return feedsLoadState;
    }

    /**
     * @return 返回上一个导航对象
     */
    public HomeNaviCardInfo getPreviousNaviCardInfo() {
        return previousNaviCardInfo;
    }

    /**
     * 从spf中读取页面导航信息
     */
    public HomeNaviCardInfo loadHomePageNaviCardInfoFromSpf() {
        HomeNaviCardInfo navigationInfo = null;
        // The empty-string default makes a missing preference return null instead of an empty
        // card.
        String json = (String) PreferenceStore.getPreference("key_home_page_navi_card_info", (Object) "");
        HomeLogger.log(TAG, "getHomePageNaviCardInfoFromSpf json = " + json);
        if (!TextUtils.isEmpty(json)) {
            navigationInfo = new HomeNaviCardInfo(json);
        }
        return navigationInfo;
    }

    /**
     * 从内存中获取首页顶部按钮信息
     */
    public TableInfos getHomeTopBtnInfo() {
        // Memory holds the raw JSON string, which is parsed into a new TableInfos with the
        // "topButton" label on each call. A parse exception is logged and null is returned.
        TableInfos info = null;
        try {
            Object obj = PreferenceStore.getMemoryValue("key_home_top_btn_info");
            if (obj instanceof String) {
                info = new TableInfos((String)obj, "topButton");
            }
        } catch (Exception e) {
            HomeLogger.log(TAG, "getHomeTopBtnInfo exception = " + e.toString());
        }
        return info;
    }

    /**
     * @return 获取顶部滑动操作距离
     */
    public int getTopScrollDistance() {
        return topScrollDistance;
    }

    /**
     * @return 获取当前页面标识code值
     */
    public String getCurrentPageCode() {
        // Unlike getPageCode, this ignores the pending card and may return null if the current
        // card has no code.
        if (currentNaviCardInfo != null) {
            return currentNaviCardInfo.pageCode;
        }
        return "";
    }

    /**
     * @return 获取页面code值
     */
    public String getPageCode() {
        // The pending card wins only when its code is non-empty. The current card's code is
        // returned as is, even if it is empty or null.
        if (pendingNaviCardInfo != null && !TextUtils.isEmpty(pendingNaviCardInfo.pageCode)) {
            return pendingNaviCardInfo.pageCode;
        } else  if (currentNaviCardInfo != null) {
            return currentNaviCardInfo.pageCode;
        }
        return "";
    }

    /**
     * @return 获取页面缓存时间
     */
    public int getPageDataCacheTime() {
        return pageDataCacheTime;
    }

    /**
     * @return 获取页面停留刷新时间
     */
    public int getPageStayRefreshTime() {
        return pageStayRefreshTime;
    }

    /**
     * @return 获取顶部导航块显示颜色
     */
    public String getTopDisplayColor() {
        // Unlike getPageCode, the pending card's colour is returned even when it is empty or null.
        if (pendingNaviCardInfo != null) {
            return pendingNaviCardInfo.topDisplayColor;
        } else if (currentNaviCardInfo != null) {
            return currentNaviCardInfo.topDisplayColor;
        }
        return "";
    }

    /**
     * 展示焦点提示
     *
     * @param info
     *            当前导航对象
     * @param naviRecyclerView
     *            导航栏对象
     * @param focusView
     *            导航块焦点view对象
     */
    public void showFocusTip(HomeNaviCardInfo info, HorizontalNaviRecyclerView naviRecyclerView, View focusView) {
        // Does nothing unless the card, the navigation bar and the focused view are all present.
        if (info != null && naviRecyclerView != null && focusView != null) {
            String tip = "";
            boolean flag = false;

            // 判断长键提示展示需求
            if (isLongClickTipShow(info, previousNaviCardInfo)) {
                flag = true;
                tip = ResManager.getInstance().getString(R.string.home_navi_focus_long_click_to_navi_edit_tip);
            }

            // 判断点击提示展示需求
            if ((!flag || TextUtils.isEmpty(tip)) && isClickTipShow(info)) {
                flag = true;
                tip = ResManager.getInstance().getString(R.string.home_navi_focus_click_to_channel_tip);
            }

            // 判断回到首页提示展示需求
            if ((!flag || TextUtils.isEmpty(tip)) && isBackToHomeTipShow(info, previousNaviCardInfo)) {
                flag = true;
                // previousNaviCardInfo is non-null here because isBackToHomeTipShow returns true
                // only when the previous card exists; its title is formatted into the tip.
                tip = String.format(ResManager.getInstance().getString(R.string.home_navi_focus_back_to_home_tip), previousNaviCardInfo.title);
            }

            if (flag && !TextUtils.isEmpty(tip)) {
                // The cast requires the navigation bar to sit in a RelativeLayout. The rectangle
                // takes its x from the focused view and its y from the bar's top margin: x 120,
                // width 200, topMargin 40 and height 60 give Rect(120, 40, 320, 100).
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)naviRecyclerView.getLayoutParams();
                int left = (int)focusView.getX();
                int top = params.topMargin;
                int right = left + focusView.getWidth();
                int bottom = top + focusView.getHeight();
                Rect focusRect = new Rect(left, top, right, bottom);
                HomeInitHelper.getInstance().showNaviFocusTip(focusRect, tip);
            }
        }
    }

    /**
     * 判断长键提示展示需求
     *
     * @param currentNaviCardInfo
     *            当前导航对象
     * @param previousNaviCardInfo
     *            上一个导航对象
     * @return 如果满足条件，返回变量为true，否则为false
     */
    private boolean isLongClickTipShow(HomeNaviCardInfo currentNaviCardInfo, HomeNaviCardInfo previousNaviCardInfo) {
        // Approves only when the current index is exactly 9 above the previous one (signed, so 9
        // the other way does not count), the stored switch is not 1 and the tip has not been
        // approved on this instance. Previous 0 and current 9 pass the first time. Only the
        // in-memory flag is set; the preference is not written here.
        if (!longClickTipShown) {
            if (currentNaviCardInfo != null && previousNaviCardInfo != null) {
                int diff = currentNaviCardInfo.index - previousNaviCardInfo.index;
                if (9 != diff) {
                    return false;
                }

                int status = PreferenceStore.getPreference("key_home_navi_long_click_tip_switch", Integer.valueOf(0)).intValue();
                if (1 == status) {
                    return false;
                }
                longClickTipShown = true;
                return true;
            }
        }
        return false;
    }

    /**
     * 判断点击提示展示需求
     *
     * @param currentNaviCardInfo
     *            当前导航对象
     * @return 如果满足条件，返回变量为true，否则为false
     */
    private boolean isClickTipShow(HomeNaviCardInfo currentNaviCardInfo) {
        // A null card skips the link-type test and goes straight to the preference check.
        // Otherwise only link types 17 and 35 can pass.
        if (currentNaviCardInfo != null) {
            int linkType = currentNaviCardInfo.linkType;
            if (17 != linkType && 35 != linkType) {
                return false;
            }
        }

        int status = PreferenceStore.getPreference("key_home_navi_click_tip_switch", Integer.valueOf(0)).intValue();
        if (1 == status) {
            return false;
        }
        // 写入展示标志值
        PreferenceStore.savePreference("key_home_navi_click_tip_switch", Integer.valueOf(1));
        return true;
    }

    /**
     *  判断回到首页提示展示需求
     *
     * @param currentNaviCardInfo
     *            当前导航对象
     * @param previousNaviCardInfo
     *            上一个导航对象
     * @return 如果满足条件，返回变量为true，否则为false
     */
    private boolean isBackToHomeTipShow(HomeNaviCardInfo currentNaviCardInfo, HomeNaviCardInfo previousNaviCardInfo) {
        // Uses the absolute index difference, so moving 7 positions either way qualifies: previous
        // 10 and current 3 give 7. The preference is read but not written; only backToHomeTipShown
        // records the approval.
        if (!backToHomeTipShown) {
            if (currentNaviCardInfo != null && previousNaviCardInfo != null) {
                int cardDiff = Math.abs(currentNaviCardInfo.index - previousNaviCardInfo.index);
                if (7 != cardDiff) {
                    return false;
                }

                int status = PreferenceStore.getPreference("key_home_navi_back_to_home_tab_tip_switch", Integer.valueOf(0)).intValue();
                if (1 == status) {
                    return false;
                }
                backToHomeTipShown = true;
                return true;
            }
        }
        return false;
    }

    /**
     * 设置当前导航信息对象
     *
     * @param currentNaviCardInfo
     *            当前导航对象
     */
    public void setCurrentNaviCardInfo(HomeNaviCardInfo currentNaviCardInfo) {
        this.currentNaviCardInfo = currentNaviCardInfo;
    }

    /**
     * 设置待处理的导航块信息
     */
    public void setPendingNaviCardInfo(HomeNaviCardInfo navigationInfo) {
        this.pendingNaviCardInfo = navigationInfo;
    }

    /**
     * 设置上一个导航信息
     */
    public void setPreviousNaviCardInfo(HomeNaviCardInfo navigationInfo) {
        previousNaviCardInfo = navigationInfo;
    }

    /**
     * 设置顶部滑动操作距离
     *
     * @param distance
     *            顶部滚动操作距离
     */
    public void setTopScrollDistance(int distance) {
        topScrollDistance = distance;
    }

    /**
     * 设置最多页面缓存数量
     *
     * @param maxPageMemoryNum
     *            页面缓存数量
     */
    public void setMaxPageMemoryNum(int  maxPageMemoryNum) {
        this.maxPageMemoryNum = maxPageMemoryNum;
    }

    public void setPageStayRefreshTime(int stayRefreshTime) {
        this.pageStayRefreshTime = stayRefreshTime;
    }

    public void setPreloadTabCount(int preloadTabCount) {
        this.preloadTabCount = preloadTabCount;
    }

    /**
     * @return 获取页面排版模式值
     */
    public int getPageContentMode() {
        return pageContentMode;
    }

    /**
     * 设置页面排版模式值
     *
     * @param mode
     *            页面排版模式
     */
    public void setPageContentModeValue(int mode) {
        pageContentMode = mode;
    }

    /**
     * @param empty 信息流列表是否为空
     */
    public void setFeedsListEmpty(boolean empty) {
        feedsListEmpty = empty;
    }

    /**
     * @param index 页面数据分页位置
     */
    public void setPageIndex(int index) {
        pageIndex = index;
    }

    /**
     * 切换页面时重置页面类型状态和排版模式值
     */
    public void resetPageContentState() {
        // Puts both the page type state and the content mode back to 0 before a new page is shown.
        pageTypeState = 0;
        pageContentMode = 0;
    }

    /**
     * 设置导航数据刷新状态值
     *
     * @param state
     *            导航数据刷新状态值
     */
    public void setNaviRefreshState(int state) {
        naviRefreshState = state;
    }

    /**
     * @return 返回预加载中的节目和推荐信息
     */
    public FeedsItemInfo getPreloadFeedsItemInfo(String pageCode) {
        // Returns the first item of the preloaded list for the code. Unlike
        // getFeedsPreloadListInfo, it applies no expiry or feeds-type check.
        FeedsItemInfo itemInfo = null;
        Object val = PreferenceStore.getMemoryValue("key_home_feeds_preload_list_info");
        if (val instanceof Map) {
            Map<String, FeedsHttpInfo> feedsMap = (Map<String, FeedsHttpInfo>)val;
            if (feedsMap.containsKey(pageCode)) {
                FeedsHttpInfo feedsHttpInfo = feedsMap.get(pageCode);
                if (feedsHttpInfo != null && feedsHttpInfo.feedsInfo != null
                        && !CollectionUtil.isEmpty(feedsHttpInfo.feedsInfo.feedsItemInfoList)) {
                    itemInfo = feedsHttpInfo.feedsInfo.feedsItemInfoList.get(0);
                }
            }
        }

        return itemInfo;
    }

    /**
     * @return 获取二级导航页面缓存信息
     */
    public HomeContentCacheInfo getSubNaviPageContentCacheInfo(String pageCode) {
        HomeLogger.log(TAG, "getSubNaviPageContentCacheInfo pageCode = " + pageCode);
        HomeContentCacheInfo cacheInfo = null;
        // The cast has no instanceof guard, so it relies on saveSubNaviPageContentMemory being the
        // only writer of this key; a missing key simply gives null.
        Map<String, HomeContentCacheInfo> map = (Map<String, HomeContentCacheInfo>)
                PreferenceStore.getMemoryValue("key_home_sub_navi_page_info");
        if (map != null) {
            if (map.containsKey(pageCode)) {
                HomeLogger.log(TAG, "getSubNaviPageContentCacheInfo memory has code!");
                cacheInfo = map.get(pageCode);
            }
        }
        return cacheInfo;
    }

    /**
     * 保存导航缓存信息（带当前时间戳）
     *
     * @param value
     *            待保存的字符串
     */
    public void saveNaviCacheInfo(String value) {
        // NaviLabel only carries the key and value into the entry. The entry is stamped with the
        // time service's current milliseconds, and loadHomeNaviInfo later reads the value back by
        // the same key.
        NaviLabel navilabel = new NaviLabel();
        navilabel.code = "key_home_navi_cache_info";
        navilabel.name = value;

        KeyValueCache.KeyValueEntry entry = new KeyValueCache.KeyValueEntry();
        entry.key = navilabel.code;
        entry.value = navilabel.name;
        entry.date = ServiceManager.getTimeService().getMillis();
        KeyValueCache.getInstance().saveValue(entry);
    }

    /**
     * 获取页面数据内存
     *
     * @param pageCode
     *            页面code值
     * @param pageType
     *            页面类型
     * @return 返回内存页面对应标签的数据缓存
     */
    public SparseArray<HomeTableInfos> getPageContentMemory(String pageCode, int pageType) {
        HomeLogger.log(TAG, "getPageContentMemory pageCode = " + pageCode + ", pageType = " + pageType);
        // The map is chosen by page type through getPageInfoKey, so the same code under type 1 and
        // under any other type refers to different caches.
        Map<String, HomeContentCacheInfo> map = getPageContentMemoryMap(pageType);
        SparseArray<HomeTableInfos> array = null;
        if (map != null && map.containsKey(pageCode)) {
            HomeLogger.log(TAG, "getPageContentMemory memory has code!");
            HomeContentCacheInfo cacheInfo = map.get(pageCode);
            if (cacheInfo != null) {
                // Returns the cached SparseArray object itself, so a caller that changes it
                // changes the cache.
                array = cacheInfo.homeTableInfoArray;
            }
        }
        return array;
    }

    /**
     * 清除spf中的页面导航信息
     */
    public void clearHomePageNaviCardInfoFromSpf() {
        HomeLogger.log(TAG, "clearHomePageNaviCardInfoFromSpf!");
        // Removes the JSON written by savePageNaviCardInfoToSpf.
        PreferenceStore.removePreference("key_home_page_navi_card_info");
    }

    /**
     * 设置页面缓存时间
     *
     * @param cacheTime
     *            页面数据缓存时间
     */
    public void setPageDataCacheTimeByValue(int cacheTime) {
        pageDataCacheTime = cacheTime;
    }

    /**
     * 依据预加载页面个数，保存页面navi数据缓存
     */
    private void savePageMemoryNumInfoByPreloadNavi(HomeNaviCardInfo info) {
        // The preload-aware counterpart of savePageMemoryNumInfo. It makes sure both the current
        // card and the received card are in the cached-page list, sorts the list by index, and
        // then evicts from the side that lies farther from the current card until the size limit
        // holds.
        if (info == null) {
            return;
        }

        // Without a current card nothing is recorded, not even the received card.
        if (currentNaviCardInfo == null) {
            return;
        }

        List<HomeNaviCardInfo> naviCardInfoList;
        Object obj = PreferenceStore.getMemoryValue("key_home_page_num_info");
        // A list that is missing (or of another type) is replaced by a new list holding only the
        // received card; the current card is not added in that branch.
        if (obj instanceof LinkedList) {
            naviCardInfoList = (LinkedList<HomeNaviCardInfo>)obj;
            boolean hasCurrent = false;
            boolean hasReceived = false;
            for (int i = 0; i < naviCardInfoList.size(); i++) {
                HomeNaviCardInfo naviCardInfo = naviCardInfoList.get(i);
                // hasCurrent also becomes true when the received card has no code or shares the
                // current card's code, so the received card stands in for the current one. Because
                // the test sits inside the loop, an empty list leaves both flags false.
                if (TextUtils.isEmpty(info.pageCode) || TextUtils.equals(info.pageCode, currentNaviCardInfo.pageCode)
                        || naviCardInfo != null && !TextUtils.isEmpty(naviCardInfo.pageCode)
                        && TextUtils.equals(naviCardInfo.pageCode, currentNaviCardInfo.pageCode)) {
                    hasCurrent = true;
                }

                if (naviCardInfo != null && !TextUtils.isEmpty(naviCardInfo.pageCode)
                        && TextUtils.equals(naviCardInfo.pageCode, info.pageCode)) {
                    hasReceived = true;
                }

                if (hasCurrent && hasReceived) {
                    break;
                }
            }

            if (!hasCurrent) {
                HomeNaviCardInfo navi = new HomeNaviCardInfo();
                navi.pageCode = currentNaviCardInfo.pageCode;
                navi.pageType = currentNaviCardInfo.pageType;
                navi.index = currentNaviCardInfo.index;
                naviCardInfoList.add(navi);
            }

            if (!hasReceived) {
                naviCardInfoList.add(info);
            }

            // Sorts ascending by navigation index, so position 0 is the leftmost cached page and
            // the last position is the rightmost.
            Collections.sort(naviCardInfoList, new Comparator<HomeNaviCardInfo>() {
                @Override
                public int compare(HomeNaviCardInfo navi1, HomeNaviCardInfo navi2) {
                    return navi1.index - navi2.index;
                }
            });

            // Three eviction cases: the current card is at or before the head, so trim the tail;
            // it is at or after the tail, so trim the head; or it lies inside, so balance both
            // sides.
            if (CollectionUtil.getSize(naviCardInfoList) > maxPageMemoryNum) {
                int currentIndex = currentNaviCardInfo.index;
                HomeNaviCardInfo infoHead = naviCardInfoList.get(0);
                HomeNaviCardInfo infoTail = naviCardInfoList.get(naviCardInfoList.size() - 1);
                if (currentIndex <= infoHead.index) {

                    // Removes the last element on each round and clears its page content until the
                    // size fits or only one card is left.
                    int pivot = naviCardInfoList.size() - 1;
                    while (pivot > 0) {

                        HomeNaviCardInfo removeInfo = naviCardInfoList.remove(pivot);
                        clearPageContentMemory(removeInfo.pageCode, removeInfo.pageType);

                        if (CollectionUtil.getSize(naviCardInfoList) <= maxPageMemoryNum) {
                            break;
                        }
                        pivot = naviCardInfoList.size() - 1;
                    }
                } else if (currentIndex >= infoTail.index) {

                    // pivot stays 0, so each round removes the head. The loop test compares 0 with
                    // the current navigation index: for indices [2,3,4,5,6] with current 6 and
                    // limit 4, index 2 is removed and the loop stops at size 4, while a current
                    // index of 0 removes nothing.
                    int pivot = 0;
                    while (pivot < currentIndex) {
                        HomeNaviCardInfo removeInfo = naviCardInfoList.remove(pivot);
                        clearPageContentMemory(removeInfo.pageCode, removeInfo.pageType);

                        if (CollectionUtil.getSize(naviCardInfoList) <= maxPageMemoryNum) {
                            break;
                        }
                    }
                } else {
                    // Counts cached cards left and right of the current index and records the
                    // current card's list position; a card equal to the current index counts on
                    // neither side.
                    int leftCount = 0;
                    int rightCount = 0;
                    int currentPosition = 0;
                    for (int i = 0; i < naviCardInfoList.size(); i++) {
                        int index = naviCardInfoList.get(i).index;
                        if (index == currentIndex) {
                            currentPosition = i;
                        } else if (index < currentIndex) {
                            leftCount++;
                        } else if (index > currentIndex) {
                            rightCount++;
                        }
                    }

                    // Trims only the larger side, stopping when both sides are equal or the size
                    // fits. For indices [1,2,3,5,6], current 5 and limit 3: the left side has 3
                    // and the right 1, so 1 and then 2 are removed, leaving [3,5,6].
                    if (leftCount > 0 && rightCount > 0) {
                        if (leftCount > rightCount) {
                            // Removal always takes position 0, while currentPosition keeps its
                            // value from before the removals began.
                            int pivot = 0;
                            while (pivot < currentPosition) {
                                HomeNaviCardInfo removeInfo = naviCardInfoList.remove(pivot);
                                clearPageContentMemory(removeInfo.pageCode, removeInfo.pageType);

                                leftCount--;

                                if (leftCount == rightCount) {
                                    break;
                                }

                                if (CollectionUtil.getSize(naviCardInfoList) <= maxPageMemoryNum) {
                                    break;
                                }
                            }
                        } else if (leftCount < rightCount) {
                            // Mirror of the left branch: each round takes the current last
                            // element, and currentPosition is unchanged because removals happen to
                            // its right.
                            int pivot = naviCardInfoList.size() - 1;
                            while (pivot > currentPosition) {
                                HomeNaviCardInfo removeInfo = naviCardInfoList.remove(pivot);
                                clearPageContentMemory(removeInfo.pageCode, removeInfo.pageType);
                                rightCount--;

                                if (leftCount == rightCount) {
                                    break;
                                }

                                if (CollectionUtil.getSize(naviCardInfoList) <= maxPageMemoryNum) {
                                    break;
                                }
                                pivot = naviCardInfoList.size() - 1;
                            }
                        }

                        // If balancing still leaves too many cards, each round removes one card
                        // from the head and then one from the tail. The rounds continue only while
                        // the current navigation index is above 0 and below the last list
                        // position; otherwise the loop ends after the first test.
                        if (CollectionUtil.getSize(naviCardInfoList) > maxPageMemoryNum) {
                            boolean status = true;
                            while (status) {
                                status = false;
                                int pivot = naviCardInfoList.size() - 1;
                                if (currentIndex > 0 && currentIndex < pivot) {
                                    if (CollectionUtil.getSize(naviCardInfoList) > maxPageMemoryNum) {
                                        HomeNaviCardInfo naviCardInfo = naviCardInfoList.remove(0);
                                        clearPageContentMemory(naviCardInfo.pageCode, naviCardInfo.pageType);
                                        status = true;
                                    } else {
                                        break;
                                    }

                                    if (CollectionUtil.getSize(naviCardInfoList) > maxPageMemoryNum) {
                                        HomeNaviCardInfo naviCardInfo = naviCardInfoList.remove(naviCardInfoList.size() - 1);
                                        clearPageContentMemory(naviCardInfo.pageCode, naviCardInfo.pageType);
                                        status = true;
                                    } else {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // The first call for this key starts the list with the received card only.
            naviCardInfoList = new LinkedList<>();
            naviCardInfoList.add(info);
        }

        HomeLogger.log(TAG, "savePageMemoryNumInfoByPreloadNavi size = " + naviCardInfoList.size());
        // Written back even when the existing list was changed in place, so the key always ends up
        // holding the final list.
        PreferenceStore.putMemoryValue("key_home_page_num_info", naviCardInfoList);
    }

    /**
     * Stores the selected tab index that getSelectedTabIndex returns.
     */
    public void setSelectedTabIndex(int tabIndex) {
        selectedTabIndex = tabIndex;
    }

    /**
     * @return 获取二级导航页面缓存内存数据
     */
    public SparseArray<HomeTableInfos> getSubNaviPageContentMemory(String pageCode) {
        HomeLogger.log(TAG, "getSubNaviPageContentMemory pageCode = " + pageCode);
        SparseArray<HomeTableInfos> tableInfos = null;
        Map<String, HomeContentCacheInfo> map = (Map<String, HomeContentCacheInfo>)
                PreferenceStore.getMemoryValue("key_home_sub_navi_page_info");
        // Reads the same map as getSubNaviPageContentCacheInfo but returns only its SparseArray,
        // the live object held by the cache.
        if (map != null && map.containsKey(pageCode)) {
            HomeLogger.log(TAG, "getSubNaviPageContentMemory memory has code!");
            HomeContentCacheInfo contentCacheInfo = map.get(pageCode);
            if (contentCacheInfo != null) {
                tableInfos = contentCacheInfo.homeTableInfoArray;
            }
        }
        return tableInfos;
    }

    /**
     * 请求页面内容信息，并依据缓存结果更新数据加载状态后回调
     *
     * @param param
     *            请求参数对象
     * @param value
     *            事件参数
     */
    public void requestPageContentInfoByStart(HomeNaviCardInfo param, final EventParams.IFeedback value) {
        // The request's outcome is judged by what the page cache holds for the card returned in
        // the callback. State 2 requires a successful call whose data is a HomeNaviCardInfo with a
        // non-empty cached table array; every other outcome gives 3. The caller's feedback
        // receives the original arguments either way.
        feedsLoadState = 1;  //请求开始

        final EventParams.IFeedback feedback = new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int id, String message, boolean success, T data) {
                if (success && data instanceof  HomeNaviCardInfo) {
                    HomeNaviCardInfo naviCardInfo = (HomeNaviCardInfo)data;
                    HomeContentCacheInfo cacheInfo = getPageContentCacheInfo(naviCardInfo.pageCode, naviCardInfo.pageType);
                    HomeLogger.log(TAG, "requestPageContentInfoByStart homeContentCacheInfo = " + cacheInfo);
                    if (cacheInfo == null || CollectionUtil.isEmpty(cacheInfo.homeTableInfoArray)) {
                        feedsLoadState = 3;  //请求失败
                        if (value != null) {
                            value.processFeedback(id, message, success, data);
                        }
                    } else {
                        feedsLoadState = 2;  //请求成功
                        if (value != null) {
                            value.processFeedback(id, message, success, data);
                        }
                    }
                } else {
                    feedsLoadState = 3;  //请求失败
                    if (value != null) {
                        value.processFeedback(id, message, success, data);
                    }
                }
            }
        };
        // The same card is passed as both of the first two arguments; requestPageContentInfo makes
        // the same call with 7 in the last numeric slot and no state tracking.
        HomeHttpRequest.getInstance().requestPageContent(param, param, false, 1, 5, feedback);
    }

    /**
     * 清除“我的”页面缓存信息
     */
    public void clearMyPageInfo() {
        // Clears both "my page" values and then removes that page's card from the cached-page list
        // so it no longer counts toward the limit.
        PreferenceStore.deleteMemoryValue("key_home_my_page_info");  //清除页面数据
        PreferenceStore.deleteMemoryValue("key_home_my_page_member_info");    //清除页面会员数据

        // 从页面缓存列表中移除“我的”页面
        Object obj = PreferenceStore.getMemoryValue("key_home_page_num_info");
        if (obj instanceof LinkedList) {
            List<HomeNaviCardInfo> naviCardInfoList = (LinkedList<HomeNaviCardInfo>)obj;

            for (int i = 0; i < naviCardInfoList.size(); i++) {
                HomeNaviCardInfo naviCardInfo = naviCardInfoList.get(i);
                if (naviCardInfo == null) {
                    continue;
                }

                // Only the first card with pageType 1 is removed. The immediate break also avoids
                // continuing the loop over indices that shifted after the removal.
                if (naviCardInfo.pageType == 1) {
                    naviCardInfoList.remove(i);
                    PreferenceStore.putMemoryValue("key_home_page_num_info", naviCardInfoList);
                    break;
                }
            }
        }
    }

    /**
     * 判断内存（LinkedList）是否有页面标识的数据信息
     *
     * @param pageCode
     *            页面code值
     * @return 如果有数据返回true，否则返回false
     */
    public boolean hasFeedsListInfo(String pageCode) {
        // True only when the code is non-empty and its feeds list exists and has at least one
        // element.
        if (TextUtils.isEmpty(pageCode)) {
            return false;
        }

        boolean hasData = false;
        Object obj = PreferenceStore.getMemoryValue("key_home_feeds_list_info");
        if (obj instanceof Map) {
            Map<String, LinkedList<FeedsInfo>> map = (Map<String, LinkedList<FeedsInfo>>)obj;
            if (map.containsKey(pageCode) && CollectionUtil.getSize(map.get(pageCode)) > 0) {
                hasData = true;
            }
        }
        return hasData;
    }

    /**
     * 清除导航长连接信息
     */
    public void clearNaviInfoLongConnect() {
        PreferenceStore.deleteMemoryValue("key_home_navi_info_long_connect");
    }

    /**
     * 获取内容模块内存中保存Map
     *
     * @param pageType
     *            页面类型
     * @return 返回页面类型对应保存的内容
     */
    public Map<String, HomeContentCacheInfo> getPageContentMemoryMap(int pageType) {
        Map<String, HomeContentCacheInfo> map = null;
        // Page type 1 maps to the "my page" key and every other type to the shared normal-page
        // key.
        Object val = PreferenceStore.getMemoryValue(getPageInfoKey(pageType));
        if (val instanceof Map) {
            map = (Map<String, HomeContentCacheInfo>)val;
        }
        return map;
    }

    /**
     * @return 依据页面标识和类型，获取页面数据缓存信息
     */
    public HomeContentCacheInfo getPageContentCacheInfo(String pageCode, int pageType) {
        HomeLogger.log(TAG, "getPageContentCacheInfo pageCode = " + pageCode + ", pageType = " + pageType);
        HomeContentCacheInfo currentCacheInfo = null;
        Map<String, HomeContentCacheInfo> map = getPageContentMemoryMap(pageType);
        if (map != null) {
            if (map.containsKey(pageCode)) {
                HomeLogger.log(TAG, "getPageContentCacheInfo memory has code!");
                currentCacheInfo = map.get(pageCode);
            }
        }
        return currentCacheInfo;
    }

    /**
     * 清除“首页”页面刷新内存信息
     */
    public void clearPageContentRefreshMemoryInfo() {
        HomeLogger.log(TAG, "clearHomePageContentRefreshMemoryInfo!");

        // Drops the single-page refresh snapshot that saveHomePageContentRefreshInfo stores.
        PreferenceStore.deleteMemoryValue("key_home_page_content_info_refresh");
    }

    /**
     * 清除二级导航页缓存信息
     */
    public void clearSubNaviPageInfo() {
        // Both are dropped together because saveSubNaviPageContentMemory looks up neighbours of
        // the pending page in the code list.
        PreferenceStore.deleteMemoryValue("key_home_sub_navi_page_info");   //清除二级导航页
        PreferenceStore.deleteMemoryValue("key_home_sub_navi_page_code_info");    //清除页面code
    }

    /**
     * 清除预加载节目和推荐信息
     *
     * @param pageCode 页面code
     */
    public void clearPreloadFeedsListInfo(String pageCode) {
        HomeLogger.log(TAG, "clearPreloadFeedsListInfo pageCode = " + pageCode);

        // An empty code returns early. Removal changes the stored map in place, so no put is
        // needed afterwards.
        if (TextUtils.isEmpty(pageCode)) {
            return;
        }
        Object feedsListObj = PreferenceStore.getMemoryValue("key_home_feeds_preload_list_info");
        if (feedsListObj instanceof Map) {
            Map<String, FeedsHttpInfo> feedsMap = (Map<String, FeedsHttpInfo>)feedsListObj;
            if (feedsMap.containsKey(pageCode)) {
                feedsMap.remove(pageCode);
            }
        }
    }

    /**
     * @return 获取“首页标签”页面刷新缓存信息
     */
    public HomeContentCacheInfo getHomePageContentRefreshInfo(String pageCode) {
        // The refresh map holds at most one page, since saveHomePageContentRefreshInfo replaces it
        // on every save; an empty code returns null without reading it.
        HomeLogger.log(TAG, "getHomePageContentRefreshInfo! pageCode = " + pageCode);

        if (TextUtils.isEmpty(pageCode)) {
            return null;
        }

        HomeContentCacheInfo info = null;
        Object value = PreferenceStore.getMemoryValue("key_home_page_content_info_refresh");
        if (value instanceof Map) {
            Map<String, HomeContentCacheInfo> map = (Map<String, HomeContentCacheInfo>)value;
            if (map.containsKey(pageCode)) {
                info = map.get(pageCode);
            }
        }
        return info;
    }

    /**
     * 请求导航数据信息
     *
     * @param loadType
     *             加载导航数据类型
     * @param feedback
     *             处理业务信息后回调反馈事件对象
     */
    public void requestNaviInfo(int loadType, final EventParams.IFeedback feedback) {
        // The state is marked as started and the previous card is cleared before sending, so focus
        // tips make no distance comparison until a successful response sets a new previous card.
        naviLoadState = 1;  //请求开始
        previousNaviCardInfo = null;

        final EventParams.IFeedback naviFeedback = new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int eventID, String msg, boolean success, T data) {
                Object obj;
                // Success needs the call to succeed and a JsonResult whose data field is a
                // HomeNaviInfo; obj is assigned inside the condition.
                if (success && data instanceof JsonResult && (obj = ((JsonResult)data).data) instanceof HomeNaviInfo) {
                    HomeNaviInfo info = (HomeNaviInfo)obj;
                    // The response's cache and preload settings replace the instance fields, so
                    // later calls to addPageNaviCardInfo and getFeedsPreloadListInfo use the new
                    // limits.
                    setMaxPageMemoryNum(info.cacheTabCount + 1);
                    setPreloadTabCount(info.preloadTabCount);
                    setPageDataCacheTimeByValue(info.pageDataCacheTime);
                    setPageStayRefreshTime(info.pageStayRefreshTime);
                    naviLoadState = 2;  //请求成功
                    if (info.hasNaviData()) {
                        // The response's home-page card becomes the previous card, which is the
                        // reference point for the index-distance tips in showFocusTip.
                        HomeDataManager.this.setPreviousNaviCardInfo(info.naviContentInfo.homePageCard);
                    }
                } else {
                    naviLoadState = 3;  //请求失败
                }

                // The caller's feedback is always invoked with the original arguments, whether the
                // response was usable or not.
                if (feedback != null) {
                    feedback.processFeedback(eventID, msg, success, data);
                }
            }
        };
        HomeHttpRequest.getInstance().requestHomeNavi(loadType, naviFeedback);

        // 请求广告
        HomeAdHelper.getInstance().requestAd();
    }

    /**
     * 以加载类型3请求导航数据
     *
     * @param feedback
     *            处理业务信息后回调反馈事件对象
     */
    public void requestHomeCardInfo(final EventParams.IFeedback feedback) {
        // Unlike requestNaviInfo, this leaves naviLoadState, the previous card and the cache
        // settings untouched and passes the caller's feedback straight through.
        HomeHttpRequest.getInstance().requestHomeNavi(3, feedback);
    }

    /**
     * 请求页面内容信息
     *
     * @param param
     *            请求参数对象
     * @param value
     *            事件参数
     */
    public void requestPageContentInfo(HomeNaviCardInfo param, final EventParams.IFeedback value) {
        HomeHttpRequest.getInstance().requestPageContent(param, param, false, 1,
                7, value);
    }

    /**
     * 保存二级导航页面缓存信息
     *
     * @param pageCode
     *            页面code值
     * @param viewpagerIndex
     *            页面位置索引
     * @param tableInfos
     *            页面标签内容
     */
    public void saveSubNaviPageContentMemory(String pageCode, int viewpagerIndex, HomeTableInfos tableInfos) {
        // Upserts the tab's content into the page's SparseArray at the view-pager index. An
        // existing cache entry keeps its original timestamp; only a newly created one is stamped
        // with the current time.
        Map<String, HomeContentCacheInfo> map = (Map<String, HomeContentCacheInfo>)PreferenceStore.getMemoryValue("key_home_sub_navi_page_info");
        if (map == null) {
            map = new HashMap<>();
        }

        SparseArray<HomeTableInfos> sparseArray = null;
        HomeContentCacheInfo contentCacheInfo = null;
        if (map.containsKey(pageCode)) {
            contentCacheInfo = map.get(pageCode);
            if (contentCacheInfo != null) {
                sparseArray = contentCacheInfo.homeTableInfoArray;
            }
        }

        if (sparseArray == null) {
            sparseArray = new SparseArray<>();
        }

        // When the entry already exists, sparseArray is that entry's own array, so this put
        // updates the cache in place.
        sparseArray.put(viewpagerIndex, tableInfos);
        if (contentCacheInfo == null) {
            contentCacheInfo = new HomeContentCacheInfo(sparseArray, ServiceManager.getTimeService().getMillis());
        }
        map.put(pageCode, contentCacheInfo);

        // Without a pending card, the map is saved and no page is pruned.
        if (pendingNaviCardInfo == null) {
            // save or update
            PreferenceStore.putMemoryValue("key_home_sub_navi_page_info", map);
            return;
        }

        // Keeps the pending page plus its left and right neighbours, found at index ±1 in the
        // stored code list. For pending index 2 and codes [a,b,c,d,e], the pages kept are b, c and
        // d, with the pending code taken from the card itself.
        int pendingPosition = pendingNaviCardInfo.index;
        int leftPosition = pendingPosition - 1;
        int rightPosition = pendingPosition + 1;

        LinkedList<String> pageCodeList = (LinkedList<String>)PreferenceStore.getMemoryValue("key_home_sub_navi_page_code_info");
        List<String> needSavePageCodeList = new ArrayList<>();
        needSavePageCodeList.add(pendingNaviCardInfo.pageCode);

        // If no code list has been saved, only the pending page survives pruning.
        if (!CollectionUtil.isEmpty(pageCodeList)) {
            if (leftPosition >= 0 && leftPosition < pageCodeList.size()) {
                String leftPageCode = pageCodeList.get(leftPosition);
                if (!TextUtils.isEmpty(leftPageCode)) {
                    needSavePageCodeList.add(leftPageCode);
                }
            }

            if (rightPosition >= 0 && rightPosition < pageCodeList.size()) {
                String rightPageCode = pageCodeList.get(rightPosition);
                if (!TextUtils.isEmpty(rightPageCode)) {
                    needSavePageCodeList.add(rightPageCode);
                }
            }
        }

        if (!CollectionUtil.isEmpty(needSavePageCodeList)) {
            HomeLogger.log(TAG, "saveSubNaviPageContentMemory needSavePageCodeList = " + needSavePageCodeList);
            // Iterates over a copy so entries can be removed from the real map without a
            // ConcurrentModificationException. Keys that are empty are never removed.
            Map<String, HomeContentCacheInfo> tempMap = new HashMap<>(map);
            for (Map.Entry<String, HomeContentCacheInfo> entry : tempMap.entrySet()) {
                String key = entry.getKey();
                if (!TextUtils.isEmpty(key) && !needSavePageCodeList.contains(key)) {
                    map.remove(key);
                }
            }
        }

        // save or update
        PreferenceStore.putMemoryValue("key_home_sub_navi_page_info", map);
    }

    /**
     * 保存导航http信息到内存中
     *
     * @param info
     *            是导航http信息对象
     */
    public void saveNaviHttpInfo(HomeNaviInfo info) {
        PreferenceStore.putMemoryValue("key_home_navi_http_info", info);
    }

    /**
     * 保存当前页面导航信息到spf中
     */
    public void savePageNaviCardInfoToSpf(HomeNaviCardInfo navigationInfo) {
        // Clearing first means a null card or empty JSON leaves no stale value behind.
        clearHomePageNaviCardInfoFromSpf();

        if (navigationInfo != null) {
            String json = navigationInfo.changeToJson();
            HomeLogger.log(TAG, "saveHomePageNaviCardInfoToSpf json = " + json);
            if (!TextUtils.isEmpty(json)) {
                PreferenceStore.savePreference("key_home_page_navi_card_info", json);
            }
        }
    }

    /**
     * 保存导航页长连接服务信息到内存中
     */
    public void saveNaviInfoLongConnect(HomeNaviHttpInfo info) {
        PreferenceStore.putMemoryValue("key_home_navi_info_long_connect", info);
    }

    /**
     * 保存界面内容数据到内存中
     *
     * @param pageCode
     *            页面code值
     * @param viewpagerIndex
     *            页面位置索引
     * @param pageType
     *            页面类型
     * @param tableInfos
     *            请求页面标签对象
     */
    public void savePageContentMemory(String pageCode, int viewpagerIndex, int pageType, HomeTableInfos tableInfos) {
        // Same upsert as saveSubNaviPageContentMemory, but the map is chosen by page type and
        // nothing is pruned here; eviction is left to the cached-page list methods.
        HomeLogger.log(TAG, "savePageContentMemory pageCode = " + pageCode + ",pageType = " + pageType);
        if (tableInfos != null) {
            HomeLogger.log(TAG, "savePageContentMemory data pageCode = " + tableInfos.pageCode);
        }

        Map<String, HomeContentCacheInfo> map = getPageContentMemoryMap(pageType);
        if (map == null) {
            // first save
            map = new HashMap<>();
        }

        SparseArray<HomeTableInfos> sparseArray = null;
        HomeContentCacheInfo contentCacheInfo = null;
        if (map.containsKey(pageCode)) {
            contentCacheInfo = map.get(pageCode);
            if (contentCacheInfo != null) {
                sparseArray = contentCacheInfo.homeTableInfoArray;
            }
        }

        if (sparseArray == null) {
            sparseArray = new SparseArray<>();
        }

        sparseArray.put(viewpagerIndex, tableInfos);
        if (contentCacheInfo == null) {
            contentCacheInfo = new HomeContentCacheInfo(sparseArray, ServiceManager.getTimeService().getMillis());
        }
        map.put(pageCode, contentCacheInfo);

        // save or update
        PreferenceStore.putMemoryValue(getPageInfoKey(pageType), map);
    }

    /**
     * 依据页面code值清除内存中的页面缓存
     *
     * @param pageCode
     *            页面code值
     */
    public void clearPageContentMemory(String pageCode, int pageType) {
        HomeLogger.log(TAG, "clearPageContentMemory pageCode = " + pageCode + ", pageType = " + pageType);

        String key = getPageInfoKey(pageType);

        // For the "my page" type the whole value and the member info are dropped whatever the code
        // is. For other types only that code's entry is removed, and an empty code is ignored.
        if (TextUtils.equals("key_home_my_page_info", key)) {
            PreferenceStore.deleteMemoryValue(key);
            PreferenceStore.deleteMemoryValue("key_home_my_page_member_info");

        } else {
            if (TextUtils.isEmpty(pageCode)) {
                return;
            }

            Object objInfo = PreferenceStore.getMemoryValue(key);
            if (objInfo instanceof Map) {
                Map<String, HomeContentCacheInfo> infoMap = (Map<String, HomeContentCacheInfo>)objInfo;
                if (infoMap.containsKey(pageCode)) {
                    infoMap.remove(pageCode);
                    // The map is changed in place; the put keeps the key bound to the same map.
                    PreferenceStore.putMemoryValue(key, infoMap);
                    HomeLogger.log(TAG, "clearPageContentMemory end!");
                }
            }
        }
    }

    /**
     * @return 获取保存赛事节目数据列表
     */
    public List<MatchInfo> getVsInfoList(String promotionID) {
        // Each promotion has its own memory key, formed by appending the ID; an empty ID returns
        // null without a lookup.
        List<MatchInfo> vsInfoList = null;
        if (TextUtils.isEmpty(promotionID)) {
            return null;
        }

        Object value = PreferenceStore.getMemoryValue("key_home_vs_info_" + promotionID);
        if (value instanceof List) {
            vsInfoList = (List<MatchInfo>)value;
        }
        return vsInfoList;
    }

    /**
     * 依据节目的更新集数和已观看集数，判断是否有最新一集更新
     *
     * @param latestEpisode
     *            看到的集数
     * @param updateEpisode
     *            更新的集数
     * @return 如果更新的集数大于已观看集数，则返回为true，否则为false
     */
    private boolean isUpdateEpisode(String latestEpisode, String updateEpisode) {
        // Both values are parsed as decimal ints. "12" against "13" gives true, while any
        // unparsable value, such as "EP13", is logged and gives false.
        boolean hasEpisode = false;

        try {
            int latest = Integer.parseInt(latestEpisode);
            int update = Integer.parseInt(updateEpisode);

            if (update > latest) {
                hasEpisode = true;
            }
        } catch (NumberFormatException e) {
            HomeLogger.log(TAG, "isUpdateEpisode exception = " + e.toString());
        }

        return hasEpisode;
    }

    /**
     * 保存卡片中的会员内容
     */
    public void saveMyPageMemberInfo(HomeTableInfos tableInfos) {
        // Deleting first ensures that a page without member items leaves no member data from an
        // earlier save.
        if (tableInfos == null) {
            return;
        }
        PreferenceStore.deleteMemoryValue("key_home_my_page_member_info");
        if (tableInfos.memberData != null && !CollectionUtil.isEmpty(tableInfos.memberData.memberItemDataList)) {
            PreferenceStore.putMemoryValue("key_home_my_page_member_info", tableInfos.memberData);
        }
    }

    /**
     * 清除页面数据缓存
     */
    public void clearAllPageInfo() {
        // Drops both page-content maps, the cached-page list and the refresh snapshot. Feeds
        // lists, preloaded feeds, sub-navigation pages and navigation info are kept.
        PreferenceStore.deleteMemoryValue("key_home_my_page_info");
        PreferenceStore.deleteMemoryValue("key_home_my_page_member_info");
        PreferenceStore.deleteMemoryValue("key_home_normal_page_info");
        PreferenceStore.deleteMemoryValue("key_home_page_num_info");
        PreferenceStore.deleteMemoryValue("key_home_page_content_info_refresh");
    }

    /**
     * 向页面缓存列表（LinkedList）添加导航数据块信息
     *
     * @param pageCode
     *            页面code值
     * @param pageType
     *            页面类型
     * @param index
     *            页面在导航中的位置
     */
    public void addPageNaviCardInfo(String pageCode, int pageType, int index) {
        // An empty code is ignored. With preloading off, a page already in the list is skipped and
        // otherwise added with trimming; the preload path does its own duplicate check through
        // hasReceived.
        if (TextUtils.isEmpty(pageCode)) {
            return;
        }

        HomeNaviCardInfo navigationInfo = new HomeNaviCardInfo();
        navigationInfo.pageCode = pageCode;
        navigationInfo.pageType = pageType;
        navigationInfo.index = index;

        if (preloadTabCount <= 0) {
            Object objInfo = PreferenceStore.getMemoryValue("key_home_page_num_info");
            if (objInfo instanceof LinkedList) {
                List<HomeNaviCardInfo> naviCardInfoList = (LinkedList<HomeNaviCardInfo>)objInfo;
                for (int i = 0; i < naviCardInfoList.size(); i++) {
                    HomeNaviCardInfo info = naviCardInfoList.get(i);
                    if (info == null) {
                        continue;
                    }

                    if (TextUtils.equals(pageCode, info.pageCode)) {
                        return;
                    }
                }
            }

            savePageMemoryNumInfo(navigationInfo);
        } else {
            savePageMemoryNumInfoByPreloadNavi(navigationInfo);
        }
    }

    /**
     * 将节目和推荐信息以List（LinkedList)的形式保存到内存中
     *
     * @param feedsInfo  需要添加到缓存中推荐信息
     * @param pageCode  保存推荐内容标签code值
     */
    public void saveFeedsListInfo(String pageCode, int tabIndex, FeedsInfo feedsInfo) {
        // Appends to the page's list, so repeated calls add successive feeds chunks in order
        // instead of replacing them; an empty code is ignored.
        if (TextUtils.isEmpty(pageCode)) {
            return;
        }

        Object feedsListObj = PreferenceStore.getMemoryValue("key_home_feeds_list_info");
        Map<String, LinkedList<FeedsInfo>> feedsMap;
        if (feedsListObj instanceof Map) {
            feedsMap = (Map<String, LinkedList<FeedsInfo>>)feedsListObj;
        } else {
            feedsMap = new HashMap<>();
        }

        LinkedList<FeedsInfo> feedsInfoList = null;
        if (feedsMap.containsKey(pageCode)) {
            feedsInfoList = feedsMap.get(pageCode);
        }

        if (feedsInfoList == null) {
            feedsInfoList = new LinkedList<>();
        }

        feedsInfoList.add(feedsInfo);
        feedsMap.put(pageCode, feedsInfoList);

        // save or update feedsList
        PreferenceStore.putMemoryValue("key_home_feeds_list_info", feedsMap);
    }

    /**
     * 将预加载的节目和推荐信息以List（LinkedList)的形式保存到内存中
     *
     * @param feedsHttpInfo
     *             需要添加到缓存中推荐http信息
     * @param pageCode
     *             保存推荐内容标签code值
     */
    public void savePreloadFeedsListInfo(String pageCode, int tabIndex, FeedsHttpInfo feedsHttpInfo) {
        // Replaces any earlier preload for the code; the FeedsHttpInfo's own timeStamp is what
        // getFeedsPreloadListInfo later compares against.
        if (TextUtils.isEmpty(pageCode)) {
            return;
        }

        Object feedsListObj = PreferenceStore.getMemoryValue("key_home_feeds_preload_list_info");
        Map<String, FeedsHttpInfo> feedsMap;
        if (feedsListObj instanceof Map) {
            feedsMap = (Map<String, FeedsHttpInfo>)feedsListObj;
        } else {
            feedsMap = new HashMap<>();
        }

        feedsMap.put(pageCode, feedsHttpInfo);

        // save or update preloadFeedsList
        PreferenceStore.putMemoryValue("key_home_feeds_preload_list_info", feedsMap);
    }

    /**
     * 获取预加载的节目和推荐信息
     *
     * @param pageCode
     *             保存推荐内容标签code值
     * @param feedsType
     *             内容模块页面类型
     */
    public FeedsInfo getFeedsPreloadListInfo(String pageCode, String feedsType) {
        // Returns the preloaded feeds only if they are fresh and of the requested type. Stale or
        // mismatched entries are reported as null but stay in the map.
        HomeLogger.log(TAG, "getFeedsPreloadListInfo pageCode = " + pageCode + ", feedsType = " + feedsType);
        if (TextUtils.isEmpty(pageCode)) {
            return null;
        }

        FeedsInfo feedsInfo = null;
        Object feedsListObj = PreferenceStore.getMemoryValue("key_home_feeds_preload_list_info");
        if (feedsListObj instanceof Map) {
            Map<String, FeedsHttpInfo> feedsMap = (Map<String, FeedsHttpInfo>)feedsListObj;
            if (feedsMap.containsKey(pageCode)) {
                FeedsHttpInfo feedsHttpInfo = feedsMap.get(pageCode);
                if (feedsHttpInfo != null) {
                    feedsInfo = feedsHttpInfo.feedsInfo;
                    long timeStamp = feedsHttpInfo.timeStamp;  //存储时的时间戳
                    long curTimeStamp = ServiceManager.getTimeService().getMillis();  //当前时间戳
                    long differenceTime = curTimeStamp - timeStamp;  //二者时间间隔
                    HomeLogger.log(TAG, "getPreloadFeedsListInfo timeStamp = " + timeStamp + ", curTimeStamp = "
                            + curTimeStamp + ", pageDataCacheTime = " + pageDataCacheTime + ", differenceTime = " + differenceTime);
                    // 60L keeps the product in long arithmetic. Example: a value stored at 0 ms
                    // and read at 3,700,000 ms with a cache time of 60 gives 3700 s against 3600
                    // s, so it is treated as expired.
                    if ((differenceTime / 1000) > (pageDataCacheTime * 60L)) {  //超时，无效
                        feedsInfo = null;
                    }

                    if (feedsInfo != null && !TextUtils.equals(feedsType, feedsInfo.feedsType)) {  //页面类型不一致
                        feedsInfo = null;
                    }
                }
            }
        }

        return feedsInfo;
    }

    /**
     * 保存二级导航页code值
     *
     * @param naviCardInfoList
     *            保存二级导航页信息
     */
    public void saveSubNaviPageCodeInfo(List<HomeNaviCardInfo> naviCardInfoList) {
        // The old list is always deleted, so an empty or null input leaves no codes stored. Null
        // cards are skipped, which shifts the positions of later codes.
        PreferenceStore.deleteMemoryValue("key_home_sub_navi_page_code_info");  //清除原始保存的信息
        if (CollectionUtil.isEmpty(naviCardInfoList)) {
            return;
        }

        LinkedList<String> pageCodeList = new LinkedList<>();
        for (HomeNaviCardInfo navigationInfo : naviCardInfoList) {
            if (navigationInfo != null) {
                pageCodeList.add(navigationInfo.pageCode);
            }
        }

        PreferenceStore.putMemoryValue("key_home_sub_navi_page_code_info", pageCodeList);
    }

    /**
     * 保存“首页标签”页面刷新缓存信息
     *
     * @param pageCode
     *            页面code值
     * @param tabIndex
     *            tab标签位置
     * @param tableInfos
     *            请求页面标签对象
     */
    public void saveHomePageContentRefreshInfo(String pageCode, int tabIndex, HomeTableInfos tableInfos) {
        // The whole refresh map is replaced by a one-entry map, so only the latest page survives.
        // An empty code leaves the key cleared.
        HomeLogger.log(TAG, "saveHomePageContentRefreshInfoMemory! pageCode = " + pageCode);

        // 清空原有数据内容
        PreferenceStore.deleteMemoryValue("key_home_page_content_info_refresh");

        if (TextUtils.isEmpty(pageCode)) {
            return;
        }

        SparseArray<HomeTableInfos> sparseArray = new SparseArray<>();
        sparseArray.put(tabIndex, tableInfos);  
        
        HomeContentCacheInfo contentCacheInfo = new HomeContentCacheInfo(sparseArray, ServiceManager.getTimeService().getMillis());
        
        Map<String, HomeContentCacheInfo> infoMap = new HashMap<>();
        infoMap.put(pageCode, contentCacheInfo);  
        
        PreferenceStore.putMemoryValue("key_home_page_content_info_refresh", infoMap);
    }

    /**
     * 保存赛事节目数据列表
     *
     * @param promotionID
     *            页面code值
     * @param vsInfoList
     *            列表数据内容
     */
    public void saveVsInfoList(String promotionID, List<MatchInfo> vsInfoList) {
        // An empty list is not stored, so any earlier value under that promotion key stays in
        // place.
        if (!TextUtils.isEmpty(promotionID) && !CollectionUtil.isEmpty(vsInfoList)) {
            PreferenceStore.putMemoryValue("key_home_vs_info_" + promotionID, vsInfoList);
        }
    }

    /**
     * 清除保存的赛事节目数据信息
     *
     * @param promotionID
     *            页面code值
     */
    public void clearVsInfoList(String promotionID) {
        // Unlike saveVsInfoList, there is no empty-ID check; the key is built and deleted as is.
        PreferenceStore.deleteMemoryValue("key_home_vs_info_" + promotionID);
    }

    /**
     * @return 获取缓存信息值
     */
    public String getCacheInfoValue(String key) {
        // Returns null when KeyValueCache has no entry for the key.
        String value = null;
        KeyValueCache.KeyValueEntry entry = KeyValueCache.getInstance().getEntry(key);
        if (entry != null) {
            value = entry.value;
        }
        return value;
    }

    /**
     * 依据观看历史填充卡片信息
     */
    public void fillRecentlyWatchedInfo(CardInfo cardInfo, DBDefine.INFO_HISTORY value) {
        // cardInfo must be non-null, because the inner InfoHiStory is created through it; a null
        // history returns early and leaves the card unchanged.
        if (value == null) {
            return;
        }

        CardInfo.InfoHiStory infoHiStory = cardInfo.new InfoHiStory();
        infoHiStory.title = value.title;
        infoHiStory.viewEpisode = value.viewEpisode;
        // hasNewEpisode is computed only when both the browse and update episodes are present;
        // otherwise it keeps the value the new InfoHiStory starts with.
        if (value.browseEpisode != null && value.updateEpisode != null) {
            infoHiStory.hasNewEpisode = isUpdateEpisode(value.browseEpisode, value.updateEpisode);
        }
        infoHiStory.type = value.type;
        infoHiStory.sid = value.sid;
        infoHiStory.episodeSid = value.episodeSid;
        infoHiStory.duration = value.duration;
        infoHiStory.viewDuration = value.viewDuration;

        HomeLogger.log(TAG, "recentlyWatchedInfo infoHiStory:" + infoHiStory.title
                + "| hasNewEpisode" + infoHiStory.hasNewEpisode + "| viewEpisode" + infoHiStory.viewEpisode
                + "| cardInfo.infoHiStory.duration:" + infoHiStory.duration
                + "| cardInfo.infoHiStory.viewDuration:" + infoHiStory.viewDuration
                + "| cardInfo.infoHiStory.type:" + infoHiStory.type);

        // The first fill attaches the new object and marks the card as casted. Later fills copy
        // through cast only when the new history differs from the current one.
        if (cardInfo.infoHiStory == null) {
            //首次将历史信息加入
            cardInfo.infoHiStory = infoHiStory;
            cardInfo.casted = true;
            HomeLogger.log(TAG, "RecentlyWatchedInfo change");

        } else if (!cardInfo.infoHiStory.equals(infoHiStory)) {
            //历史信息更新
            cardInfo.infoHiStory.cast(infoHiStory);
            HomeLogger.log(TAG, "RecentlyWatchedInfo change");
        }

        // 设置link_type、content_type、标题，link_value为节目sid
        cardInfo.linkType = 1;
        cardInfo.contentType = value.type;
        cardInfo.title = value.title;
        cardInfo.sid = value.sid;
        cardInfo.linkValue = value.sid;
    }

    /**
     * @return 获取页面内存key
     */
    public String getPageInfoKey(int pageType) {
        // Only page type 1 gets its own key; every other type shares the normal-page map.
        String key;
        if (1 == pageType) {  //“我的”页面，单独存储
            key = "key_home_my_page_info";
        } else {
            key = "key_home_normal_page_info";
        }
        return key;
    }

    /**
     * 清除内存（LinkedList）中超出最大缓存的页面（页面数据和页面导航信息）
     *
     * @param info
     *            是导航数据块对象
     */
    private void savePageMemoryNumInfo(HomeNaviCardInfo info) {
        // Trims before adding, so the list can end one card over the limit. With limit 4, indices
        // [1,2,3,4,5] and a new card at 6, index 1 is removed (size 4) and then 6 is added, giving
        // [2,3,4,5,6].
        if (info == null) {
            return;
        }

        HomeLogger.log(TAG, "savePageMemoryNumInfo MaxPageMemoryNum = " + maxPageMemoryNum);

        List<HomeNaviCardInfo> naviCardInfoList;
        Object obj = PreferenceStore.getMemoryValue("key_home_page_num_info");
        if (obj instanceof LinkedList) {
            naviCardInfoList = (LinkedList<HomeNaviCardInfo>)obj;
            if (CollectionUtil.getSize(naviCardInfoList) > maxPageMemoryNum) {
                boolean isLeft = false;
                // A new card to the right of the last cached index trims from the head; any other
                // position trims from the tail, and each removed card's page content is cleared.
                if (info.index > naviCardInfoList.get(naviCardInfoList.size() - 1).index) {
                    isLeft = true;
                }

                while (true) {
                    HomeNaviCardInfo removeInfo = null;

                    // [0]页面信息最小，[len-1]页面信息最大
                    if (isLeft) {
                        removeInfo = naviCardInfoList.remove(0);
                    } else {
                        removeInfo = naviCardInfoList.remove(naviCardInfoList.size() - 1);
                    }

                    clearPageContentMemory(removeInfo.pageCode, removeInfo.pageType);

                    if (CollectionUtil.getSize(naviCardInfoList) <= maxPageMemoryNum) {
                        break;
                    }
                }
            }
            // The new card is added without a duplicate check here; addPageNaviCardInfo has
            // already skipped codes that are present.
            naviCardInfoList.add(info);
            Collections.sort(naviCardInfoList, new Comparator<HomeNaviCardInfo>() {
                @Override
                public int compare(HomeNaviCardInfo lhs, HomeNaviCardInfo rhs) {
                    return lhs.index - rhs.index;
                }
            });
        } else {
            naviCardInfoList = new LinkedList<>();
            naviCardInfoList.add(info);
        }

        HomeLogger.log(TAG, "savePageMemoryNumInfo size = " + naviCardInfoList.size());
        PreferenceStore.putMemoryValue("key_home_page_num_info", naviCardInfoList);
    }

    /**
     * 展示列表缓存的节目和推荐信息(LinkedList)
     *
     * @param pageCode
     *            页面code值
     * @return 如果内存中有这页面标签的数据信息，则返回数据存储对应的列表，否则返回null。
     */
    public LinkedList<FeedsInfo> getFeedsListInfo(String pageCode) {
        // Returns the live list held in the feeds map, so changes made by the caller affect the
        // cache; an empty code returns null.
        HomeLogger.log(TAG, "getFeedsListInfo pageCode = " + pageCode);
        if (TextUtils.isEmpty(pageCode)) {
            return null;
        }

        LinkedList<FeedsInfo> feedsInfoList = null;
        Object val = PreferenceStore.getMemoryValue("key_home_feeds_list_info");
        if (val instanceof Map) {
            Map<String, LinkedList<FeedsInfo>> feedsMap = (Map<String, LinkedList<FeedsInfo>>)val;

            if (feedsMap.containsKey(pageCode)) {
                feedsInfoList = feedsMap.get(pageCode);
            }
        }
        return feedsInfoList;
    }
}
