/*
 * Drives the home screen by routing events between three view managers and the shared
 * HomeDataManager, HomeHttpRequest and HomeRefreshManager singletons. addViewManager stores the
 * main, top and content managers under ids 1, 2 and 3 and registers viewEventListener on each.
 * initViews uses those managers, so addViewManager must run first; initViews also registers
 * viewEventListener with the refresh manager, whose events arrive as id 4. View events start
 * requests whose results return through naviFeedback by feedback type, and both update
 * naviCardInfo, secondNaviCardInfo, naviLevel, contentIndex and feedsPageIndex. Account and rights
 * changes reach contentListener, and the lifecycle methods keep isResume, needRestoreOnResume and
 * topHadFocus in step.
 */
package com.app.home.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;

import app.home.data.HomeDataManager;
import app.home.data.HomeRefreshManager;
import app.feeds.preload.FeedsProgramPreloader;
import app.home.init.AccountStateForwarder;
import app.home.init.HomeContentHelper;
import app.home.init.HomeInitHelper;
import app.home.init.HomeLogger;
import app.home.init.HomeRightsListener;
import app.home.navi.HomeNaviContentInfo;
import app.home.quit.QuitRecommendManager;
import app.home.request.HomeHttpRequest;
import ui.layout.util.KeyEventUtil;
import account.AccountManager;
import account.MemberManager;
import app.control.PageManager;
import poster.image.HomeImageConverter;
import base.lib.launch.LaunchTracker;
import j.o.y.b.page.PageBase;
import app.toast.ToastPopup;
import app.context2.ResManager;

import com.app.home.entity.FeedsInfo;
import com.app.home.entity.HomeDefine;
import com.app.home.entity.HomeNaviCardInfo;
import com.app.home.entity.HomeNaviInfo;
import com.app.home.entity.HomeTableInfos;
import com.app.home.quit.QuitRecommendListener;
import com.app.home.widget.base.HomeRootLayout;
import com.lib.control.activity.BaseActivity;
import com.lib.external.AppShareManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderSettings;

import java.util.Map;

public class HomePageManager extends BasePageManager<PageBase> {
    public static final String TAG = "NewHomePageManager";
    public HomeMainViewManager mainViewManager;
    public HomeTopViewManager topViewManager;
    public HomeContentViewManager contentViewManager;
    /**
     * Navi data last given to the top view; while its isCacheData flag is set, dispatchKeyEvent
     * swallows the enter key.
     */
    public HomeNaviInfo naviInfo;
    /**
     * Selected first-level card. Second-level requests still pass it as the parent card in
     * loadPageByLevel.
     */
    public HomeNaviCardInfo naviCardInfo;
    /**
     * Selected second-level card. It is null after a first-level selection, and every change is
     * mirrored into HomeDataManager as the pending card.
     */
    public HomeNaviCardInfo secondNaviCardInfo;

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * shows the toast instead of exiting.
     */
    public long lastBackKeyDownTime;
    /**
     * One-based index of the content page to request. Event 769 increments it, and events 770 and
     * 771 clamp values below 1 back to 1.
     */
    public int contentIndex = 1;
    /**
     * One-based feeds page passed to requestFeedsList. Every first- or second-level selection
     * resets it to 1.
     */
    public int feedsPageIndex = 1;
    /**
     * Either 1 or 2; loadPageByLevel uses it to choose between naviCardInfo and
     * secondNaviCardInfo.
     */
    public int naviLevel = 1;
    /**
     * Stays true until the first 512 event from the top view. While it is true,
     * requestFeedsByPageType sends nothing, and that first event may reuse content HomeDataManager
     * already holds.
     */
    public boolean isFirst = true;
    /**
     * Records whether the top view had focus when the page stopped; the resume methods clear it,
     * and contentListener reads it.
     */
    public boolean topHadFocus = false;
    /**
     * Set when an account or rights change arrives while focus cannot be restored at once; the
     * next onResume or onActivityResume clears it and restores focus.
     */
    public boolean needRestoreOnResume = false;
    /**
     * Guards contentListener so a burst of account or rights events triggers one reload; new
     * selections and onStop clear it.
     */
    public boolean isPageContentRequesting = false;
    public boolean isResume = true;
    /**
     * Set from a loadPageByLevel request until type 4 feedback arrives, success or failure, and
     * blocks event 769 from starting another page load meanwhile.
     */
    public boolean isPreloading = false;

    /**
     * Registered with AccountManager and MemberManager in initViews; both are given
     * contentListener to forward to.
     */
    public final AccountStateForwarder pageDataListener = new AccountStateForwarder();
    public final HomeRightsListener homeDataListener = new HomeRightsListener();
    /**
     * One handler for all view managers: viewId is the id set in addViewManager, or 4 for
     * HomeRefreshManager events. Unknown ids and event codes fall through with no effect.
     */
    public final EventListener viewEventListener = new EventListener() {
        @Override
        public <T> void handleViewManager(int viewId, int eventCode, T data) {
            switch (viewId) {
                // Main view events are only forwarded to the top view as message 528: 256 sends
                // true, and 257 sends the event data unchanged.
                case 1: {
                    if (256 == eventCode) {
                        topViewManager.handleMessage(528, true);
                    } else if (257 == eventCode) {
                        topViewManager.handleMessage(528, data);
                    }
                    break;
                }

                case 2: {
                    // Top view selected a first-level card: the second-level selection is dropped
                    // and every paging and restore flag is reset before the new card is shown.
                    if (512 == eventCode) {
                        secondNaviCardInfo = null;
                        HomeDataManager.getInstance().setPendingNaviCardInfo(secondNaviCardInfo);
                        needRestoreOnResume = false;
                        isPageContentRequesting = false;
                        topHadFocus = false;
                        naviLevel = 1;
                        contentIndex = 1;
                        feedsPageIndex = 1;
                        HomeDataManager.getInstance().setPageIndex(0);
                        HomeDataManager.getInstance().clearSubNaviPageInfo();
                        HomeDataManager.getInstance().resetPageContentState();
                        HomeLogger.log(TAG, "requestPageContentData first level mIsFirst = " + isFirst);
                        // Only the first selection consults the feeds load state. Status 1 and 2
                        // return early without calling loadPageByLevel, and any other status falls
                        // through to the normal load below.
                        if (isFirst) {
                            isFirst = false;
                            QuitRecommendManager.getInstance().scheduleAutoHide(true);
                            int status = HomeDataManager.getInstance().getFeedsLoadState();
                            HomeLogger.log(TAG, "requestPageContentData first level homePageContentRequestStatus = " + status);
                            // Status 1 shows the card without requesting content. When data is not
                            // a card the handler still returns, and naviCardInfo keeps its
                            // previous value.
                            if (1 == status) {
                                contentViewManager.handleMessage(800, true);
                                topViewManager.handleMessage(514, null);
                                if (data instanceof HomeNaviCardInfo) {
                                    naviCardInfo = (HomeNaviCardInfo) data;
                                    HomeDataManager.getInstance().setCurrentNaviCardInfo(naviCardInfo);
                                    mainViewManager.handleMessage(257, true);
                                    mainViewManager.handleMessage(256, false);
                                    LaunchTracker.onHomeContentReady(PageManager.getInstance().getTopActivity());
                                }
                                return;
                            }
                            if (2 == status) {
                                if (data instanceof HomeNaviCardInfo) {
                                    naviCardInfo = (HomeNaviCardInfo) data;
                                    // For a card whose pageType is not 2, the top view receives
                                    // the card as message 595. A pageType 2 card is set on the
                                    // content view directly.
                                    if (2 != naviCardInfo.pageType) {
                                        mainViewManager.handleMessage(257, false);
                                        contentViewManager.handleMessage(805, null);
                                        topViewManager.handleMessage(595, naviCardInfo);
                                    } else {
                                        mainViewManager.handleMessage(257, true);
                                        mainViewManager.handleMessage(256, false);
                                        contentViewManager.handleMessage(800, true);
                                        contentViewManager.setData(naviCardInfo);
                                    }
                                    HomeDataManager.getInstance().setCurrentNaviCardInfo(naviCardInfo);
                                    LaunchTracker.onHomeContentReady(PageManager.getInstance().getTopActivity());
                                }
                                return;
                            }
                        }
                        // Path for every later selection: store the card and request its content
                        // through loadPageByLevel, using the contentIndex of 1 set above.
                        contentViewManager.handleMessage(800, true);
                        topViewManager.handleMessage(514, null);
                        if (data instanceof HomeNaviCardInfo) {
                            naviCardInfo = (HomeNaviCardInfo) data;
                            HomeDataManager.getInstance().setCurrentNaviCardInfo(naviCardInfo);
                            mainViewManager.handleMessage(257, true);
                            mainViewManager.handleMessage(256, false);
                            loadPageByLevel();
                            LaunchTracker.onHomeContentReady(PageManager.getInstance().getTopActivity());
                        }

                    } else if (513 == eventCode) {
                        mainViewManager.handleMessage(258, false);

                    } else if (514 == eventCode) {
                        contentViewManager.handleMessage(801, null);

                    } else if (515 == eventCode) {
                        // Second-level card selected: the level becomes 2 and paging restarts at
                        // 1. loadPageByLevel then requests secondNaviCardInfo, with naviCardInfo
                        // as the parent.
                        needRestoreOnResume = false;
                        isPageContentRequesting = false;
                        topHadFocus = false;
                        contentViewManager.handleMessage(800, false);
                        naviLevel = 2;
                        if (data instanceof HomeNaviCardInfo) {
                            secondNaviCardInfo = (HomeNaviCardInfo) data;
                            HomeDataManager.getInstance().setPendingNaviCardInfo(secondNaviCardInfo);
                            HomeDataManager.getInstance().setPageIndex(0);
                            contentIndex = 1;
                            feedsPageIndex = 1;
                            mainViewManager.handleMessage(257, true);
                            mainViewManager.handleMessage(256, false);
                            loadPageByLevel();
                        }

                    } else if (516 == eventCode) {
                        // Unlike 515, this only records the second-level card and passes it to the
                        // content view. No request starts, and the paging indexes are left as they
                        // are.
                        if (data instanceof HomeNaviCardInfo) {
                            naviLevel = 2;
                            secondNaviCardInfo = (HomeNaviCardInfo) data;
                            HomeDataManager.getInstance().setPendingNaviCardInfo(secondNaviCardInfo);
                            contentViewManager.handleMessage(802, secondNaviCardInfo);
                        }

                    } else if (517 == eventCode) {
                        // naviInfo changes only when data is a HomeNaviInfo; the content view
                        // message is sent either way.
                        if (data instanceof HomeNaviInfo) {
                            naviInfo = (HomeNaviInfo) data;
                        }
                        contentViewManager.handleMessage(800, true);

                    } else if (518 == eventCode) {
                        contentViewManager.handleMessage(800, true);
                        topViewManager.handleMessage(514, null);
                        mainViewManager.handleMessage(258, false);

                    } else if (519 == eventCode) {
                        contentViewManager.handleMessage(803, null);

                    } else if (520 == eventCode) {
                        // Both preload a card's content. 520 passes true, so requestPageContent
                        // uses type 8 with the card as its own parent; 521 passes false, giving
                        // type 16 with naviCardInfo as the parent.
                        if (data instanceof HomeNaviCardInfo) {
                            requestPageContent((HomeNaviCardInfo) data, true);
                        }

                    } else if (521 == eventCode) {
                        if (data instanceof HomeNaviCardInfo) {
                            requestPageContent((HomeNaviCardInfo) data, false);
                        }
                    }
                    break;
                }

                case 3: {
                    if (768 == eventCode) {
                        mainViewManager.handleMessage(256, true);

                    } else if (769 == eventCode) {
                        // load the next page unless a load is still running
                        if (!isPreloading) {
                            // The increment happens before the request, so with contentIndex at 3
                            // the request asks for page 4.
                            contentIndex++;
                            loadPageByLevel();
                        }

                    } else if (770 == eventCode) {
                        mainViewManager.handleMessage(256, false);
                        if (data instanceof Integer) {
                            // An index of 0 or -2 from the content view is clamped to 1, which
                            // keeps contentIndex one-based.
                            contentIndex = (Integer) data;
                            if (contentIndex <= 0) {
                                contentIndex = 1;
                            }
                        }

                    } else if (771 == eventCode) {
                        if (data instanceof Integer) {
                            contentIndex = (Integer) data;
                            if (contentIndex <= 0) {
                                contentIndex = 1;
                            }
                        }

                    } else if (772 == eventCode) {
                        if (data instanceof Boolean) {
                            mainViewManager.handleMessage(257, data);
                        }

                    } else if (773 == eventCode) {
                        if (data instanceof Boolean) {
                            mainViewManager.handleMessage(258, data);
                        }

                    } else if (774 == eventCode) {
                        mainViewManager.handleMessage(258, false);
                        topViewManager.handleMessage(592, false);

                    } else if (775 == eventCode) {
                        if (data instanceof HomeNaviContentInfo) {
                            topViewManager.handleMessage(513, data);
                        }

                    } else if (800 == eventCode) {
                        // Feeds request from the content view. An optional map may raise
                        // feedsPageIndex and name a page type; with feedsPageIndex 2 and the
                        // add-index flag true, page 3 is requested. Without a map, the type stays
                        // empty and the current index is used.
                        String feedsPageType = "";
                        if (data instanceof Map) {
                            Map map = (Map) data;
                            if (map.containsKey("feeds_list_request_add_index_flag")) {
                                Object addIndexFlag = map.get("feeds_list_request_add_index_flag");
                                if (addIndexFlag instanceof Boolean && (Boolean) addIndexFlag) {
                                    feedsPageIndex++;
                                }
                            }
                            if (map.containsKey("feeds_page_type_flag")) {
                                Object pageTypeFlag = map.get("feeds_page_type_flag");
                                if (pageTypeFlag instanceof String) {
                                    feedsPageType = (String) pageTypeFlag;
                                }
                            }
                        }
                        requestFeedsByPageType(feedsPageType);

                    } else if (801 == eventCode) {
                        topViewManager.handleMessage(529, data);

                    } else if (802 == eventCode) {
                        if (data instanceof Integer) {
                            // Same clamp as for contentIndex, so 0 or a negative value becomes
                            // page 1.
                            feedsPageIndex = (Integer) data;
                            if (feedsPageIndex <= 0) {
                                feedsPageIndex = 1;
                            }
                        }

                    } else if (776 == eventCode) {
                        topViewManager.handleMessage(594, data);
                        mainViewManager.handleMessage(258, false);

                    } else if (777 == eventCode) {
                        topViewManager.handleMessage(595, data);
                    }
                    break;
                }

                case 4: {
                    // events posted by the refresh manager
                    if (1280 == eventCode) {
                        // 1280 requests the home card info again, and 1281 requests content for
                        // the current first-level card; both answer through naviFeedback. 1281
                        // does nothing before a card is selected.
                        HomeDataManager.getInstance().requestHomeCardInfo(naviFeedback);

                    } else if (1281 == eventCode) {
                        if (naviCardInfo != null) {
                            HomeDataManager.getInstance().requestPageContentInfo(naviCardInfo, naviFeedback);
                        }

                    } else if (1282 == eventCode) {
                        topViewManager.handleMessage(515, null);

                    } else if (1283 == eventCode) {
                        topViewManager.handleMessage(516, null);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Receives the results of every request started in this class with naviFeedback, keyed by
     * feedbackType; types not handled below are ignored.
     */
    public final EventParams.IFeedback naviFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int feedbackType, final String message, boolean status, T data) {
            // Feedback with a false status is dropped; only a failed page load (4) clears
            // isPreloading, so the next page event can load again.
            if (!status) {
                if (4 == feedbackType) {
                    isPreloading = false;
                }
                return;
            }

            // Type 2 is the value passed to requestNaviInfo in initViews and
            // domainUpdateToRefreshNavi. The new navi data goes to the top view, and its home page
            // card is saved only when it is not cache data and has navi data; otherwise the saved
            // card is cleared.
            if (2 == feedbackType) {
                naviInfo = HomeDataManager.getInstance().getNaviInfo();
                topViewManager.setData(naviInfo);

                if (naviInfo != null && !naviInfo.isCacheData && naviInfo.hasNaviData()) {
                    HomeDataManager.getInstance().savePageNaviCardInfoToSpf(naviInfo.naviContentInfo.homePageCard);
                } else {
                    HomeDataManager.getInstance().clearHomePageNaviCardInfoFromSpf();
                }

            } else if (3 == feedbackType) {
                topViewManager.handleMessage(515, null);

            } else if (4 == feedbackType) {
                // Cleared before the card checks, so a result for a card the user already left
                // still allows the next page load.
                isPreloading = false;
                if (data instanceof HomeNaviCardInfo) {
                    boolean update = false;
                    HomeNaviCardInfo cardInfo = (HomeNaviCardInfo) data;
                    int level = cardInfo.naviLevel;
                    // only apply content that belongs to the currently selected card
                    if (1 == level) {
                        // Level 1 content is matched against naviCardInfo and level 2 against
                        // secondNaviCardInfo, by pageCode. Any other level, or a card the user has
                        // since left, is dropped.
                        update = naviCardInfo != null && TextUtils.equals(cardInfo.pageCode, naviCardInfo.pageCode);
                    } else if (2 == level) {
                        update = secondNaviCardInfo != null && TextUtils.equals(cardInfo.pageCode, secondNaviCardInfo.pageCode);
                    }
                    if (update) {
                        if (HomeDataManager.getInstance().getPageType() != 2) {
                            mainViewManager.handleMessage(257, false);
                        }
                        // Stores the current contentIndex on naviCardInfo, then hands the arrived
                        // card to the content view.
                        naviCardInfo.pageContentIndex = contentIndex;
                        contentViewManager.setData(cardInfo);
                    }
                }
                // Every type 4 result, matched or not, schedules the stay refresh again.
                HomeRefreshManager.getInstance().scheduleStayRefresh();

            } else if (6 == feedbackType) {
                // Type 6 carries the page code that requestFeedsByPageType sent. It applies only
                // while that code is still the current non-empty page code; otherwise the result
                // is ignored.
                if (data instanceof String) {
                    String pageCode = (String) data;
                    String curHomePageCode = HomeDataManager.getInstance().getPageCodeForType();
                    if (!TextUtils.isEmpty(curHomePageCode) && TextUtils.equals(pageCode, curHomePageCode)) {
                        mainViewManager.handleMessage(257, false);
                        // If HomeDataManager holds feeds list info for the page, the content view
                        // gets the current feedsPageIndex. Otherwise the same messages as for an
                        // empty selection are sent.
                        if (HomeDataManager.getInstance().hasFeedsListInfo(pageCode)) {
                            contentViewManager.handleMessage(768, feedsPageIndex);

                        } else {
                            contentViewManager.handleMessage(800, true);
                            topViewManager.handleMessage(514, null);
                            mainViewManager.handleMessage(256, true);
                        }
                    }
                }
            } else if (7 == feedbackType) {
                // Type 7 touches the top view only when canRefresh(2) allows it and the card is
                // still the selected first-level card. The stay refresh is scheduled again in
                // every case.
                if (data instanceof HomeNaviCardInfo && HomeRefreshManager.getInstance().canRefresh(2)) {
                    HomeNaviCardInfo cardInfo = (HomeNaviCardInfo) data;
                    if (naviCardInfo != null && TextUtils.equals(cardInfo.pageCode, naviCardInfo.pageCode)) {
                        topViewManager.handleMessage(516, null);
                    }
                }
                HomeRefreshManager.getInstance().scheduleStayRefresh();
            } else if (8 == feedbackType) {
                // Types 8 and 16 answer requestPageContent with focusChanged true and false. Each
                // notifies the top view with its own message, then runs preloadFeeds for the card.
                if (data instanceof HomeNaviCardInfo) {
                    HomeNaviCardInfo cardInfo = (HomeNaviCardInfo) data;
                    HomeLogger.log(TAG, "FeedBack HOME_PAGE_CONTENT_TYPE_PRELOAD pageCode = " + cardInfo.pageCode + ", title = " + cardInfo.title + ", naviLevel = " + cardInfo.naviLevel + ", pageType = " + cardInfo.pageType);
                    topViewManager.handleMessage(596, null);
                    preloadFeeds(cardInfo);
                }
            } else if (16 == feedbackType) {
                if (data instanceof HomeNaviCardInfo) {
                    HomeNaviCardInfo cardInfo = (HomeNaviCardInfo) data;
                    HomeLogger.log(TAG, "FeedBack HOME_PAGE_CONTENT_TYPE_PRELOAD_SUB_NAVI pageCode = " + cardInfo.pageCode + ", title = " + cardInfo.title + ", naviLevel = " + cardInfo.naviLevel + ", pageType = " + cardInfo.pageType);
                    topViewManager.handleMessage(598, null);
                    preloadFeeds(cardInfo);
                }
            } else if (9 == feedbackType) {
                HomeLogger.log(TAG, "FeedBack HOME_PAGE_FEEDS_LIST_PRELOAD_TYPE! pageCode = " + data);
                // Type 9 is the value preloadFeeds passes to requestFeedsList, so once that list
                // arrives the program preloader restarts for the page code.
                if (data instanceof  String) {
                    String currPageCode = (String) data;
                    FeedsProgramPreloader.getInstance().initPreloadCacheData();
                    FeedsProgramPreloader.getInstance().startPreloadFeedsProgram(currPageCode);        //精选流预加载
                }
            }
        }
    };

    /**
     * Set on pageDataListener and homeDataListener in initViews. It acts only on codes 3 and 4,
     * and ignores repeats while isPageContentRequesting is set.
     */
    public final HomeDefine.HomeContentListener contentListener = new HomeDefine.HomeContentListener() {
        @Override
        public void onPageContentEvent(int code, Object data) {
            if ((code == 3 || code == 4) && !isPageContentRequesting) {
                isPageContentRequesting = true;
                needRestoreOnResume = true;
                HomeDataManager.getInstance().clearMyPageInfo();
                topViewManager.handleMessage(512, null);
                // Content is reloaded immediately only when a pageType 1 card is selected. The
                // page returns to its first-level card, and loadPageByLevel requests it again at
                // the current contentIndex.
                if (naviCardInfo != null && naviCardInfo.pageType == 1) {
                    HomeDataManager.getInstance().clearSubNaviPageInfo();
                    contentViewManager.handleMessage(800, true);
                    topViewManager.handleMessage(514, null);
                    naviLevel = 1;
                    secondNaviCardInfo = null;
                    HomeDataManager.getInstance().setPendingNaviCardInfo(secondNaviCardInfo);
                    // If the page is resumed, focus is restored now and needRestoreOnResume is
                    // cleared. Otherwise the flag stays set, so the next resume restores focus.
                    if (isResume) {
                        needRestoreOnResume = false;
                        mainViewManager.handleMessage(258, false);
                    }
                    topViewManager.handleMessage(593, false);
                    loadPageByLevel();
                } else {
                    // For any other card, no reload happens. needRestoreOnResume takes
                    // topHadFocus, which onStop and onActivityDestroy capture and the resume
                    // methods clear. A restore therefore follows only if the change arrives while
                    // stopped and the top view had focus.
                    needRestoreOnResume = topHadFocus;
                }
            }
        }
    };

    /**
     * Passed to QuitRecommendManager.show on back. It forwards the show state to the content view
     * as message 804, and does nothing while no content view is set.
     */
    public final QuitRecommendListener quitRecommendListener = new QuitRecommendListener() {
        @Override
        public void show(boolean isShow) {
            if (contentViewManager != null) {
                contentViewManager.handleMessage(804, isShow);
            }
        }
    };

    @Override
    public void initViews() {
        // Registering with the refresh manager is what delivers its events to viewEventListener as
        // viewId 4.
        HomeRefreshManager.getInstance().register(viewEventListener);
        pageDataListener.setContentListener(contentListener);
        homeDataListener.setContentListener(contentListener);
        AccountManager.getInstance().addAccountListener(pageDataListener);
        MemberManager.getInstance().addRightsListener(homeDataListener);
        int homeNaviRequestStatus = HomeDataManager.getInstance().getNaviLoadState();
        HomeLogger.log(TAG, "initViews HomeNaviRequestStatus = " + homeNaviRequestStatus);
        // State 0 shows the stored navi data and requests fresh data through naviFeedback. States
        // 1 and 3 show stored data without a request, state 2 takes the data already in memory,
        // and any other state leaves naviInfo unchanged.
        if (homeNaviRequestStatus == 0) {
            naviInfo = HomeDataManager.getInstance().loadHomeNaviInfo();
            topViewManager.setData(naviInfo);
            mainViewManager.handleMessage(256, true);
            HomeDataManager.getInstance().requestNaviInfo(2, naviFeedback);

        } else if (1 == homeNaviRequestStatus) {
            naviInfo = HomeDataManager.getInstance().loadHomeNaviInfo();
            topViewManager.setData(naviInfo);
            mainViewManager.handleMessage(256, false);
            mainViewManager.handleMessage(257, true);

        } else if (2 == homeNaviRequestStatus) {
            naviInfo = HomeDataManager.getInstance().getNaviInfo();
            topViewManager.setData(naviInfo);

        } else if (3 == homeNaviRequestStatus) {
            naviInfo = HomeDataManager.getInstance().loadHomeNaviInfo();
            topViewManager.setData(naviInfo);
            mainViewManager.handleMessage(256, true);
        }
    }


    /**
     * The casts assume pageBases holds at least three managers, in main, top, content order. A
     * shorter array throws ArrayIndexOutOfBoundsException, and a wrong type throws
     * ClassCastException.
     */
    @Override
    public void addViewManager(PageBase... pageBases) {
        //0. Get the three main Viewmanager of the page
        mainViewManager = (HomeMainViewManager) pageBases[0];
        topViewManager = (HomeTopViewManager) pageBases[1];
        contentViewManager = (HomeContentViewManager) pageBases[2];

        //1. Set the id of three ViewManager objects
        mainViewManager.setViewManagerId(1);
        topViewManager.setViewManagerId(2);
        contentViewManager.setViewManagerId(3);

        //2. Register event listener for the three view manager objects.
        mainViewManager.registerEventListener(viewEventListener);
        topViewManager.registerEventListener(viewEventListener);
        contentViewManager.registerEventListener(viewEventListener);
    }

    /**
     * Keys pass through a fixed order: stay-refresh timer, quit recommendation, the cached-navi
     * enter block, content view, top view, then the base class. Back is handled here only when
     * nothing earlier consumed it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // KEYCODE_VOLUME_DOWN and KEYCODE_VOLUME_UP skip every home handling step below,
        // including the stay-refresh timer.
        if (KeyEvent.KEYCODE_VOLUME_DOWN == KeyEventUtil.normalizeKey(event) || KeyEvent.KEYCODE_VOLUME_UP == KeyEventUtil.normalizeKey(event)) {
            return super.dispatchKeyEvent(event);
        }
        // A key press pauses the stay-refresh timer and a release schedules it again, so no
        // refresh fires while a key is held.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (contentViewManager != null) {
                // Every key press also sends message 848 to the content view before the refresh
                // timer is reset.
                contentViewManager.handleMessage(848, null);
            }
            HomeRefreshManager.getInstance().resetStayRefresh(true);
        } else {
            HomeRefreshManager.getInstance().scheduleStayRefresh();
        }

        // While the quit recommendation is showing, it receives every remaining key, and the views
        // never see them.
        if (QuitRecommendManager.getInstance().isShowing()) {
            QuitRecommendManager.getInstance().dispatchKeyEvent(event);
            return true;
        }
        // ignore enter while only cached navi data is shown
        if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_ENTER) {
            if (naviInfo != null && naviInfo.isCacheData) {
                return true;
            }
        }
        // The content view gets the key first when isNeedDoKeyEvent says it wants keys; the top
        // view gets it only while it holds focus.
        if (contentViewManager != null && contentViewManager.isNeedDoKeyEvent() &&
                contentViewManager.dispatchKeyEvent(event)) {
            return true;

        } else if (topViewManager != null && topViewManager.hasFocus(0) && topViewManager.dispatchKeyEvent(event)) {
            return true;
        }
        boolean result = super.dispatchKeyEvent(event);
        // Only the first down event of an unconsumed back key counts; repeats from a held key
        // return the base result.
        if (!result && event.getAction() == KeyEvent.ACTION_DOWN && KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                // show the quit recommendation if available, else exit on a second back press within two seconds
                if (QuitRecommendManager.getInstance().hasQuitRecommendData()) {
                    QuitRecommendManager.getInstance().show(quitRecommendListener);
                } else {
                    // With lastBackKeyDownTime at 10000, a press at 11500 gives 1500 ms and exits.
                    // A press at 13000 gives 3000 ms, shows the toast again and restarts the
                    // window from 13000.
                    long currentTime = System.currentTimeMillis();
                    long interval = currentTime - lastBackKeyDownTime;
                    HomeLogger.log(TAG, "key back down event currentTimeMillis = " + currentTime + ", lastBackKeyDownTime = " + lastBackKeyDownTime + ", differTime = " + interval);
                    if (currentTime - lastBackKeyDownTime <= 2 * 1000) {
                        HomeLogger.log(TAG, "exit app ...");
                        AppShareManager.getInstance().exitApp();

                    } else {
                        BaseActivity activity = PageManager.getInstance().getTopActivity();
                        if (activity != null) {
                            ToastPopup.show(activity, ResManager.getInstance().getString(R.string.app_exit), 0).scheduleShow();
                        }
                        lastBackKeyDownTime = currentTime;
                    }
                }
                // The back press is consumed whether it exited, showed the toast or opened the
                // recommendation.
                result = true;
            }
        }
        return result;
    }

    @Override
    public void bindActivity(Activity activity) {

    }


    /**
     * Applies a card's content that arrives from outside naviFeedback; a null card does nothing,
     * not even a stay refresh. On the first onCreate reported by HomeInitHelper, the card becomes
     * naviCardInfo. Later calls apply it only if isHomePage is 1 and its pageCode matches the
     * current card, or if no card was selected yet. The local isFirst is separate from the field,
     * and status is only logged.
     */
    public void updateHomePageContentInfo(HomeNaviCardInfo pageContentInfo) {
        int status = HomeDataManager.getInstance().getFeedsLoadState();
        boolean isFirst = HomeInitHelper.getInstance().isFirstOnCreate();
        HomeLogger.log(TAG, "updateHomePageContentInfo status = " + status + ", isFirstOnCreate = " + isFirst);
        if (pageContentInfo != null) {
            boolean isUpdate = true;
            if (isFirst) {
                naviCardInfo = pageContentInfo;
                HomeImageConverter.getInstance().setResumed(true);
            } else {
                if (naviCardInfo != null) {
                    isUpdate = (1 == pageContentInfo.isHomePage && TextUtils.equals(pageContentInfo.pageCode, naviCardInfo.pageCode));
                } else {
                    naviCardInfo = pageContentInfo;
                    HomeImageConverter.getInstance().setResumed(true);
                }
            }

            if (isUpdate) {
                if (naviCardInfo.pageType != 2) {
                    mainViewManager.handleMessage(257, false);
                }
                naviCardInfo.pageContentIndex = contentIndex;
                contentViewManager.setData(naviCardInfo);
            }
            HomeRefreshManager.getInstance().scheduleStayRefresh();
        }
    }

    public void updateNaviData() {
        int status = HomeDataManager.getInstance().getNaviLoadState();
        HomeLogger.log(TAG, "updateNaviData status = " + status);

        // State 2 uses the navi data in memory. Every other state reloads the stored navi data and
        // sends message 256 true to the main view, without starting a request.
        if (2 == status) {
            naviInfo = HomeDataManager.getInstance().getNaviInfo();
            topViewManager.setData(naviInfo);

        } else {
            naviInfo = HomeDataManager.getInstance().loadHomeNaviInfo();
            topViewManager.setData(naviInfo);
            mainViewManager.handleMessage(256, true);
        }
    }

    /**
     * Resets the same state as onStop, but neither stops the views nor clears the image cache.
     * Saving topHadFocus here lets contentListener decide on a later restore.
     */
    public void onActivityDestroy() {
        isResume = false;
        needRestoreOnResume = false;
        isPageContentRequesting = false;
        HomeRefreshManager.getInstance().setResume(isResume);
        if (topViewManager != null) {
            topHadFocus = topViewManager.hasFocus(1);
        }
    }

    /**
     * Lighter than onResume. It skips the base class, the content view's onResume and the image
     * loader flag, and sends nothing to the top view when no restore is pending.
     */
    public void onActivityResume() {
        isResume = true;
        topHadFocus = false;
        HomeRefreshManager.getInstance().setResume(isResume);
        if (needRestoreOnResume) {
            needRestoreOnResume = false;
            mainViewManager.handleMessage(258, false);
            topViewManager.handleMessage(593, true);
        }
        HomeRootLayout rootLayout = HomeInitHelper.getInstance().getRootLayout();
        if (rootLayout != null) {
            rootLayout.resetRootViewOfFocusSearch();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        topHadFocus = false;
        HomeRefreshManager.getInstance().setResume(isResume);
        if (contentViewManager != null) {
            contentViewManager.onResume();
        }
        // Tells the image loader settings the launcher is in the foreground; onStop sets this back
        // to false.
        ImageLoaderSettings.getInstance().setLauncherIsOnResume(true);
        if (needRestoreOnResume) {
            needRestoreOnResume = false;
            mainViewManager.handleMessage(258, false);
            topViewManager.handleMessage(593, true);
        } else {
            // With no restore pending, the top view receives message 597 instead.
            topViewManager.handleMessage(597, null);
        }

        HomeRootLayout rootLayout = HomeInitHelper.getInstance().getRootLayout();
        if (rootLayout != null) {
            rootLayout.resetRootViewOfFocusSearch();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        isResume = false;
        needRestoreOnResume = false;
        isPageContentRequesting = false;
        HomeRefreshManager.getInstance().setResume(isResume);
        if (topViewManager != null) {
            topHadFocus = topViewManager.hasFocus(1);
            topViewManager.onStop();
        }
        if (contentViewManager != null) {
            contentViewManager.onStop();
        }
        // The image loader's memory cache is emptied on every stop.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoaderSettings.getInstance().setLauncherIsOnResume(false);
    }

    public void checkFocus() {
        if (topViewManager != null) {
            topViewManager.handleMessage(517, null);
        }
    }

    public void domainUpdateToRefreshNavi() {
        HomeLogger.log(TAG, "domainUpdateToRefreshNavi mIsResume = " + isResume);
        // Navi is requested again only while resumed; a domain change while stopped starts no
        // request here.
        if (isResume) {
            HomeDataManager.getInstance().requestNaviInfo(2, naviFeedback);
        }
    }

    /**
     * Starts the content request for the current level at contentIndex, and sets isPreloading
     * until type 4 feedback clears it. A missing card for the level, an empty page code, or a
     * naviLevel other than 1 or 2 starts nothing and sends message 256 true to the main view
     * instead.
     */
    private void loadPageByLevel() {
        if (1 == naviLevel) {
            if (naviCardInfo != null && !TextUtils.isEmpty(naviCardInfo.pageCode)) {
                isPreloading = true;
                HomeHttpRequest.getInstance().requestPageContent(naviCardInfo, naviCardInfo, true, contentIndex,
                        4, naviFeedback);
                return;
            }
        } else if (2 == naviLevel) {
            if (secondNaviCardInfo != null && !TextUtils.isEmpty(secondNaviCardInfo.pageCode)) {
                isPreloading = true;
                HomeHttpRequest.getInstance().requestPageContent(secondNaviCardInfo, naviCardInfo, true, contentIndex,
                        4, naviFeedback);
                return;
            }
        }
        mainViewManager.handleMessage(256, true);
    }

    /**
     * Always asks for page 1, whatever contentIndex is, and leaves isPreloading alone, so these
     * preloads never block event 769.
     */
    private void requestPageContent(HomeNaviCardInfo startCard, boolean focusChanged) {
        int type = focusChanged ? 8 : 16;
        HomeNaviCardInfo parentCard = focusChanged ? startCard : naviCardInfo;
        HomeHttpRequest.getInstance().requestPageContent(startCard, parentCard, true, 1, type, naviFeedback);
    }

    private void requestFeedsByPageType(String preloadType) {
        String pageCode = HomeDataManager.getInstance().getPageCodeForType();
        // Sends nothing while isFirst is set or no current page code exists, so no type 6 feedback
        // follows.
        if (!TextUtils.isEmpty(pageCode) && !isFirst) {
            HomeHttpRequest.getInstance().requestFeedsList(pageCode, preloadType, feedsPageIndex, 6, naviFeedback);
        }
    }

    /**
     * Looks up cached content for the card, reads the feeds style of its first table, then either
     * requests feeds page 1 as type 9 or starts the program preloader directly. It returns early
     * when the card, its content or the style is missing.
     */
    private void preloadFeeds(HomeNaviCardInfo card) {
        if (card != null && !TextUtils.isEmpty(card.pageCode)) {
            SparseArray<HomeTableInfos> contentArray;
            // Level 1 cards read page content memory. A deeper card whose code matches the
            // first-level card reads that card's page memory; any other deeper card reads sub navi
            // memory.
            if (1 == card.naviLevel) {
                contentArray = HomeDataManager.getInstance().getPageContentMemory(card.pageCode, card.pageType);
            } else {
                if (naviCardInfo != null && TextUtils.equals(card.pageCode, naviCardInfo.pageCode)) {
                    contentArray = HomeDataManager.getInstance().getPageContentMemory(naviCardInfo.pageCode, naviCardInfo.pageType);
                } else {
                    contentArray = HomeDataManager.getInstance().getSubNaviPageContentMemory(card.pageCode);
                }
            }
            if (CollectionUtil.getSize(contentArray) <= 0) return;
            // Only the first entry of the SparseArray, the one with the smallest key, decides the
            // feeds style.
            HomeTableInfos tableInfos = contentArray.valueAt(0);
            String preloadFeedsType = HomeContentHelper.getInstance().getFeedsStyleType(tableInfos);
            if (TextUtils.isEmpty(preloadFeedsType)) return;
            // A card whose pageType is not 2 is replaced by the matching card from the table's sub
            // navi data, and kept only if that card has pageType 2. As a result, feeds are
            // preloaded only for pageType 2 cards.
            if (2 != card.pageType) {
                if (tableInfos != null && tableInfos.hasSubNaviContentInfo()) {
                    HomeNaviContentInfo naviContentInfo = tableInfos.naviContentInfo;
                    card = HomeContentHelper.getInstance().findNaviCard(naviContentInfo.cards, card.pageCode);
                    if (card == null || 2 != card.pageType) {
                        card = null;
                    }

                } else {
                    card = null;
                }
            }

            if (card != null) {
                FeedsInfo preloadFeedsInfo = HomeDataManager.getInstance().getFeedsPreloadListInfo(card.pageCode, preloadFeedsType);
                // A missing or empty preloaded list triggers a request for feeds page 1 with type
                // 9, whose feedback starts the preloader. A non-empty list starts the preloader at
                // once.
                if (preloadFeedsInfo == null || CollectionUtil.isEmpty(preloadFeedsInfo.feedsItemInfoList)) {
                    HomeHttpRequest.getInstance().requestFeedsList(card.pageCode, preloadFeedsType, 1, 9, naviFeedback);
                } else {
                    FeedsProgramPreloader.getInstance().initPreloadCacheData();
                    FeedsProgramPreloader.getInstance().startPreloadFeedsProgram(card.pageCode);        //精选流预加载
                }
            }
        }
    }
}
