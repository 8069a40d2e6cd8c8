/*
 * Drives automatic refreshes of the home screen from several triggers: a pushed navigation-refresh
 * message, the hiding of a dialog or the screen saver, a return to resume, and a page-stay timer.
 * Delayed triggers go through a main-looper handler, and the others call doRefresh directly. Most
 * paths first pass canRefresh, which checks view state, playback and page type, and canDoRefresh,
 * which checks for overlays and the resume flag. Refresh requests reach the page as
 * handleViewManager calls on the listener passed to register, so nothing is delivered until
 * register has run.
 */
package app.home.data;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.home.entity.HomeNaviHttpInfo;
import com.app.home.entity.HomeNaviInfo;
import com.app.home.widget.top.HomeTopView;
import com.lib.service.ServiceManager;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.util.LinkMessageManager;
import com.lib.view.widget.dialog.view.DialogRootLayout;
import com.lib.view.widget.topwindow.TopWindowListener;
import com.quadarix.android.service.impl.screen.saver.ScreenSaverListener;

import ad.screensaver.ScreenSaverImpl;
import app.home.init.HomeInitHelper;
import app.home.init.HomeLogger;
import app.home.quit.QuitRecommendManager;
import app.topwindow.TopWindowHelper;

import java.util.Random;

/**
 * 首页刷新
 */

public class HomeRefreshManager {

    public static final String TAG = "HomeRefreshManager";

    /**
     * Message codes handled by the handler below; each delayed trigger uses its own code so it can
     * be cancelled or replaced on its own.
     */
    public static final int MSG_NAVIGATION_REFRESH_FIRST = 1;
    public static final int MSG_PAGE_STAY_REFRESH_PAGE = 2;
    public static final int MSG_RESUME_REFRESH_DELAY = 3;

    /**
     * Created lazily by getInstance.
     */
    public static HomeRefreshManager instance;

    /**
     * Set by register; every refresh request goes through it, and while it is null requests are
     * dropped without notice.
     */
    public BasePageManager.EventListener eventListener;

    /**
     * Maintained by setPlaying; while true, canRefresh rejects every refresh type.
     */
    public boolean isPlaying = false;
    /**
     * Starts true and is updated by setResume; canDoRefresh rejects refreshes while it is false.
     */
    public boolean isResume = true;

    /**
     * Bound to the main looper so the view visibility and focus checks in canRefresh and the
     * listener calls run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RESUME_REFRESH_DELAY:
                    doRefresh();
                    break;
                // This navigation refresh is sent without canRefresh or canDoRefresh checks.
                case MSG_NAVIGATION_REFRESH_FIRST:
                    HomeLogger.log(TAG,"handleMessage MSG_LONG_CONNECT_REFRESH_FIRST_NAVI!!!!");
                    if (eventListener != null) {
                        eventListener.handleViewManager(4, 1280, null);
                    }
                    break;
                case MSG_PAGE_STAY_REFRESH_PAGE:
                    HomeLogger.log(TAG,"handleMessage MSG_PAGE_STAY_REFRESH_PAGE!!!!");
                    // When the page cannot refresh now, the timer is restarted for a full interval
                    // rather than dropped, so the stay refresh keeps retrying. canDoRefresh is not
                    // consulted on this path.
                    if (canRefresh(2)) {
                        if (eventListener != null) {
                            eventListener.handleViewManager(4, 1281, null);
                        }
                    } else {
                        scheduleStayRefresh();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public static HomeRefreshManager getInstance() {
        if (instance == null) {
            synchronized (HomeRefreshManager.class) {
                if (instance == null) {
                    instance = new HomeRefreshManager();
                }
            }
        }
        return instance;
    }

    /**
     * Removing any pending message first collapses repeated pushes into one refresh. The random
     * delay spreads refreshes over 0 to 59 seconds, for example nextInt returning 17 gives a delay
     * of 17000 ms.
     */
    public final LinkMessageManager.LongMessageListener longMessageListener = new LinkMessageManager.LongMessageListener() {
        @Override
        public void onReceiveLongMessage(String type, String data) {
            HomeLogger.log(TAG,"onReceiveLongMessage type = " + type + ", msg = " + data);
            if ("MSG_NAVIGATION_REFRESH".equals(type)) {
                handler.removeMessages(MSG_NAVIGATION_REFRESH_FIRST);
                int randomNum = new Random().nextInt(60);
                HomeLogger.log(TAG,"onReceiveLongMessage MSG_NAVIGATION_REFRESH randomNum = " + randomNum);
                handler.sendEmptyMessageDelayed(MSG_NAVIGATION_REFRESH_FIRST, randomNum * 1000L);
            }
        }
    };

    /**
     * Only hides of a DialogRootLayout trigger a refresh; other top windows are ignored.
     */
    public final TopWindowListener topWindowListener = new TopWindowListener() {
        @Override
        public void onHide(View view) {
            HomeLogger.log(TAG,"TopWindowListener onHide view = " + view);
            if (view instanceof DialogRootLayout) {
                HomeLogger.log(TAG,"Dialog hide!!!!");
                doRefresh();
            }
        }
    };

    public final ScreenSaverListener screenSaverListener = new ScreenSaverListener() {
        @Override
        public void onHide() {
            HomeLogger.log(TAG,"ScreenSaverListener screen saver hide!!!!");
            doRefresh();
        }
    };

    /**
     * Prefers a navigation refresh (1282) when the long-connection navigation info carries navi
     * data and both checks pass. Otherwise it falls back to a page-content refresh (1283) when
     * refresh info exists for the current page code. If the navi data is present but the checks
     * fail, the page-content branch is still tried.
     */
    private void doRefresh() {
        HomeLogger.log(TAG,"onRefresh!!!!");
        HomeNaviHttpInfo naviHttpInfo = HomeDataManager.getInstance().getLongConnectNaviInfo();
        if (naviHttpInfo != null) {
            HomeNaviInfo homeNaviInfo = naviHttpInfo.homeNaviInfo;
            if (homeNaviInfo != null && homeNaviInfo.hasNaviData()){
                if (canRefresh(1) && canDoRefresh()) {
                    if (eventListener != null) {
                        HomeLogger.log(TAG,"onRefresh navi refresh!");
                        eventListener.handleViewManager(4, 1282, null);
                    }
                    // Returning here keeps each call to at most one refresh request.
                    return;
                }
            }
        }
        if (HomeDataManager.getInstance().getHomePageContentRefreshInfo(HomeDataManager.getInstance().getCurrentPageCode()) != null){
            if (canRefresh(2) && canDoRefresh()) {
                if (eventListener != null) {
                    HomeLogger.log(TAG,"onRefresh page content refresh!");
                    eventListener.handleViewManager(4, 1283, null);
                }
            }
        }
    }

    /**
     * Stores the listener and subscribes to the three refresh sources. The screen saver listener
     * is attached only when service 3 is a ScreenSaverImpl.
     */
    public void register(BasePageManager.EventListener eventListener){
        this.eventListener = eventListener;
        LinkMessageManager.getInstance().addMessageListener("MSG_NAVIGATION_REFRESH",longMessageListener);
        TopWindowHelper.addListener(topWindowListener);
        ServiceManager.IService iService = ServiceManager.getService(3);
        if (iService instanceof ScreenSaverImpl) {
            ((ScreenSaverImpl)iService).addListener(screenSaverListener);
        }
    }

    /**
     * Any pending stay refresh is cancelled first, so each call restarts the countdown. The
     * configured time is in minutes, for example 5 gives 5 * 60 * 1000L = 300000 ms. A zero or
     * negative value leaves no timer scheduled.
     */
    public void scheduleStayRefresh(){
        handler.removeMessages(MSG_PAGE_STAY_REFRESH_PAGE);
        int refreshTime = HomeDataManager.getInstance().getPageStayRefreshTime();
        if (refreshTime > 0) {
            handler.sendEmptyMessageDelayed(MSG_PAGE_STAY_REFRESH_PAGE, refreshTime * 60 * 1000L);
        }
    }

    /**
     * Playback suspends the stay timer entirely. Stopping playback starts a fresh full interval
     * rather than resuming the old one.
     */
    public void setPlaying(boolean isPlaying){
        this.isPlaying = isPlaying;
        if (isPlaying){
            resetStayRefresh(false);
        }else{
            scheduleStayRefresh();
        }
    }

    /**
     * Always cancels the pending stay refresh, and reschedules it only when asked.
     */
    public void resetStayRefresh(boolean isSchedule){
        handler.removeMessages(MSG_PAGE_STAY_REFRESH_PAGE);
        if (isSchedule){
            scheduleStayRefresh();
        }
    }

    /**
     * The 500 ms delay defers the resume refresh. Setting false does not cancel an already posted
     * message, but doRefresh then fails canDoRefresh because isResume is false.
     */
    public void setResume(boolean isResume){
        HomeLogger.log(TAG,"setIsResume isResume = " + isResume);
        this.isResume = isResume;
        if (isResume) {
            handler.sendEmptyMessageDelayed(MSG_RESUME_REFRESH_DELAY, 500);
        }
    }

    /**
     * Type 1 (navigation) adds top-view checks: the view must be visible, its navi view must hold
     * focus and its scroll state must be 0. Both types require a visible content layout, a page
     * type other than 2, and no playback.
     */
    public boolean canRefresh(int type) {
        HomeLogger.log(TAG,"canRefresh refreshType = " + type);
        RelativeLayout contentLayout = HomeInitHelper.getInstance().getContentLayout();
        if (contentLayout == null) {
            HomeLogger.log(TAG,"canRefresh contentLayout is null!");
            return false;
        }
        if (contentLayout.getVisibility() != View.VISIBLE) {
            HomeLogger.log(TAG,"canRefresh contentLayout is not visible!");
            return false;
        }
        if (1 == type) {
            HomeTopView homeTopView = HomeInitHelper.getInstance().getTopView();
            if (homeTopView == null) {
                HomeLogger.log(TAG, "canRefresh homeTopView is null!");
                return false;
            }
            if (homeTopView.getVisibility() != View.VISIBLE) {
                HomeLogger.log(TAG,"canRefresh homeTopView is not visible!");
                return false;
            }
            if (!homeTopView.naviViewHasFocus()) {
                HomeLogger.log(TAG,"canRefresh homeTopView is not focus navi view!");
                return false;
            }

            // Any nonzero scroll state rejects the refresh.
            int scrollState = homeTopView.getNaviScrollState();
            if (scrollState != 0) {
                HomeLogger.log(TAG,"canRefresh homeTopView first navi is scrolling!");
                return false;
            }
        }
        if (2 == HomeDataManager.getInstance().getPageType()) {
            HomeLogger.log(TAG,"canRefresh cur page is feeds page!");
            return false;
        }
        if (isPlaying) {
            HomeLogger.log(TAG,"canRefresh IsPlaying!");
            return false;
        }
        HomeLogger.log(TAG,"canRefresh!!!!");
        return true;
    }

    /**
     * Rejects a refresh while a dialog, the screen saver or the quit recommendation is showing, or
     * while not resumed. These checks are separate from canRefresh, and the stay-refresh path
     * skips them.
     */
    public boolean canDoRefresh(){
        View dialog = TopWindowHelper.getCurrentDialogView();
        if (dialog != null) {
            HomeLogger.log(TAG,"canDoRefresh Dialog show!!!!");
            return false;
        }

        ServiceManager.IService iService = ServiceManager.getService(3);
        if (iService instanceof ScreenSaverImpl) {
            ScreenSaverImpl screenSaver = (ScreenSaverImpl) iService;
            if (screenSaver.isShowing()) {
                HomeLogger.log(TAG,"canDoRefresh ScreenSaver show!!!!");
                return false;
            }
        }

        if (QuitRecommendManager.getInstance().isShowing()){
            HomeLogger.log(TAG,"canDoRefresh QuitRecommend show!!!!");
            return false;
        }

        if (!isResume) {
            HomeLogger.log(TAG,"canDoRefresh IsResume false!!!!");
            return false;
        }

        return true;
    }
}
