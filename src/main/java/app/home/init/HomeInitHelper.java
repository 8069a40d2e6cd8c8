/*
 * Builds the home screen's view tree and the page manager that drives it, keeps them in one shared
 * instance, and runs the preload that fetches navigation and page content. initRootViews creates
 * each layer once. A ground layout holds the background image and later a player at index 0 of the
 * root. A content layout at index 1 holds the top mask, top view, content view, error view and
 * progress bar. initPageManager builds those views first and then binds three view managers to the
 * root. preload starts its requests with feedbackListener, which records arrivals in preloadStatus
 * and pushes content to the page manager only once both bits are set.
 */
package app.home.init;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.app.home.entity.HomeDefine;
import com.app.home.entity.HomeNaviCardInfo;
import com.app.home.feeds.FeedsInfoView;
import com.app.home.manager.HomeContentViewManager;
import com.app.home.manager.HomeMainViewManager;
import com.app.home.manager.HomePageManager;
import com.app.home.manager.HomeTopViewManager;
import com.app.home.widget.base.HomeErrorView;
import com.app.home.widget.base.HomeRootLayout;
import com.app.home.widget.content.AbstractContentView;
import com.app.home.widget.content.HomeBlockBustersContentView;
import com.app.home.widget.content.HomeContentView;
import com.app.home.widget.mask.HomeBottomMaskView;
import com.app.home.widget.mask.HomeTopMaskView;
import com.app.home.widget.navi.HomeNaviFocusTipView;
import com.app.home.widget.top.HomeTopView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.hm.playsdk.PlayerView;
import com.lib.baseView.widget.ProgressBar;
import com.lib.router.AppRouterUtil;
import com.lib.trans.event.EventParams;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import app.home.data.HomeDataManager;

public class HomeInitHelper {
    public static final String TAG = "HomeInitHelper";
    /**
     * Created lazily by getInstance; the views and flags below live in this one object and stay
     * attached until one of the remove or clear methods detaches them.
     */
    public static HomeInitHelper instance;
    public HomeRootLayout rootLayout;
    public HomePageManager pageManager;
    public HomeTopView topView;
    public HomeErrorView errorView;
    public ProgressBar progressBar;
    public AbstractContentView contentView;
    public NetFocusImageView backgroundImageView;
    public FocusRelativeLayout groundLayout;
    public FocusRelativeLayout contentLayout;
    public HomeTopMaskView topMaskView;
    public PlayerView playerView;
    public FeedsInfoView feedsInfoView;
    public HomeNaviFocusTipView naviFocusTipView;
    public HomeBottomMaskView bottomMaskView;
    /**
     * Starts true; while it is true, the navigation result builds the page views and may request
     * the previous page's content, and otherwise it only refreshes navigation data.
     */
    public boolean firstOnCreate = true;
    /**
     * Bit set of preload results received so far. PRELOAD_NAVI_DONE is 1, PRELOAD_REQ_DONE is 2
     * and PRELOAD_ALL_DONE is 3, so the status equals 3 only after both results have arrived, in
     * either order.
     */
    public int preloadStatus;
    public static final int PRELOAD_NAVI_DONE = 1;
    public static final int PRELOAD_REQ_DONE = PRELOAD_NAVI_DONE << 1;
    public static final int PRELOAD_ALL_DONE = PRELOAD_REQ_DONE | PRELOAD_NAVI_DONE;

    /**
     * The unlocked check skips the lock once an instance exists; the second check inside the lock
     * makes a caller that waited on the lock reuse the instance built by the caller before it.
     */
    public static HomeInitHelper getInstance() {
        if (instance == null) {
            synchronized (HomeInitHelper.class) {
                if (instance == null) {
                    instance = new HomeInitHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Each view is created only when its field is null, so repeated calls keep the existing tree
     * and add nothing; a null context returns before anything is built.
     */
    public void initRootViews(Context cxt) {
        if (cxt == null) {
            return;
        }
        if (rootLayout == null) {
            rootLayout = new HomeRootLayout(cxt);
        }
        if (groundLayout == null) {
            groundLayout = new FocusRelativeLayout(rootLayout.getContext());
            groundLayout.setId(R.id.home_ground_layout);
            groundLayout.setClipChildren(false);
            groundLayout.setClipToPadding(false);
            // Index 0 keeps the ground layer, and anything added to it later, behind the content
            // layer.
            rootLayout.addView(groundLayout, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (backgroundImageView == null) {
            backgroundImageView = new NetFocusImageView(rootLayout.getContext());
            backgroundImageView.setId(R.id.home_background_image_view);
            RelativeLayout.LayoutParams backgroundImageLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            groundLayout.addView(backgroundImageView, backgroundImageLp);
        }
        if (contentLayout == null) {
            contentLayout = new FocusRelativeLayout(rootLayout.getContext());
            contentLayout.setId(R.id.home_content_layout);
            contentLayout.setClipChildren(false);
            contentLayout.setClipToPadding(false);
            FrameLayout.LayoutParams backgroundLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Index 1 places the content layer above the ground layer; a bottom mask added later
            // at index 1 slides in between the two.
            rootLayout.addView(contentLayout, 1, backgroundLp);
        }
        if (topView == null) {
            topView = new HomeTopView(rootLayout.getContext());
            topView.setId(R.id.home_top_view);
            topView.setClipChildren(false);
            topView.setClipToPadding(false);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentLayout.addView(topView, lp);
        }
        if (topMaskView == null) {
            topMaskView = new HomeTopMaskView(rootLayout.getContext());
            topMaskView.setId(R.id.home_mask_view);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Inserted at index 0 so the mask draws behind the top view that was added just before
            // it.
            contentLayout.addView(topMaskView, 0, lp);
        }

        // Needs rootLayout and contentLayout from the steps above; type 0 selects HomeContentView,
        // inserted at index 0 beneath the top mask and top view.
        initContentView(0);

        // The error view and progress bar start hidden and are appended last, so whenever they are
        // shown they draw above the content view, mask and top view.
        if (errorView == null) {
            errorView = new HomeErrorView(rootLayout.getContext());
            errorView.setId(R.id.home_content_page_error_view);
            errorView.setClipChildren(false);
            errorView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            lp.topMargin = HomeDefine.HOME_ERROR_TIP_TOP_MARGIN;
            contentLayout.addView(errorView, lp);
        }

        if (progressBar == null) {
            progressBar = new ProgressBar(rootLayout.getContext());
            progressBar.setId(R.id.home_content_page_progressbar);
            progressBar.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            lp.topMargin = HomeDefine.HOME_LOADING_TOP_MARGIN;
            contentLayout.addView(progressBar, lp);
        }
    }

    /**
     * Returns null for a null context; otherwise it makes sure the view tree exists first, because
     * every manager's bindView receives rootLayout, which initRootViews creates.
     */
    public HomePageManager initPageManager(Context cxt) {
        if (cxt == null) {
            return null;
        }
        initRootViews(cxt);
        if (pageManager == null) {
            pageManager = new HomePageManager();
            // The three managers are created and registered once, all bound to the same root
            // layout; later calls return the same page manager.
            HomeMainViewManager mainViewManager = new HomeMainViewManager();
            mainViewManager.bindView(rootLayout);
            HomeTopViewManager topViewManager = new HomeTopViewManager();
            topViewManager.bindView(rootLayout);
            HomeContentViewManager contentViewManager = new HomeContentViewManager();
            contentViewManager.bindView(rootLayout);
            pageManager.addViewManager(mainViewManager, topViewManager, contentViewManager);
        }

        return pageManager;
    }

    public void clearTopMask() {
        if (topMaskView != null) {
            topMaskView.clear();
        }
    }

    /**
     * Does nothing until initPageManager has run; a navigation refresh is requested only when the
     * data manager reports load state 3, and other states are only logged.
     */
    public void refreshNavi() {
        if (pageManager == null) {
            return;
        }
        int status = HomeDataManager.getInstance().getNaviLoadState();
        HomeLogger.log(TAG, "domainUpdateToRefreshNavi HomeNaviRequestStatus = " + status);
        if (3 == status) {
            pageManager.domainUpdateToRefreshNavi();
        }
    }

    public NetFocusImageView getBackgroundImageView() {
        return backgroundImageView;
    }

    public FocusRelativeLayout getContentLayout() {
        return contentLayout;
    }

    public FocusRelativeLayout getGroundLayout() {
        return groundLayout;
    }

    public AbstractContentView getContentView() {
        return contentView;
    }

    public HomeTopMaskView getTopMaskView() {
        return topMaskView;
    }

    public HomePageManager getPageManager() {
        return pageManager;
    }

    public HomeTopView getTopView() {
        return topView;
    }

    public HomeErrorView getErrorView() {
        return errorView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public HomeRootLayout getRootLayout() {
        return rootLayout;
    }

    public boolean isFirstOnCreate() {
        return firstOnCreate;
    }

    /**
     * Created only while the field is null and the context is non-null; it relies on rootLayout
     * already existing.
     */
    public HomeBottomMaskView initBottomMaskView(Context cxt) {
        if (bottomMaskView == null && cxt != null) {
            bottomMaskView = new HomeBottomMaskView(cxt);
            bottomMaskView.setId(R.id.home_bottom_mask_view);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Index 1 puts the mask above the ground layer and below the content layer, which
            // moves up to index 2.
            rootLayout.addView(bottomMaskView, 1, lp);
        }
        return bottomMaskView;
    }

    /**
     * Receives the results of every request started with this listener: the navigation and
     * saved-page content requests from preload, and the previous page's content request made in
     * its own navigation branch.
     */
    public EventParams.IFeedback feedbackListener = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int taskId, String requestUrl, boolean isSuccess, T t) {
            HomeLogger.log(TAG, "homePreload FeedBack success = " + isSuccess + ", type = " + taskId
                    + ", HomePageManager = " + pageManager);
            // Task id 1 is handled as the navigation result: it records its bit, builds the views
            // on first create or refreshes navigation data otherwise, and then decides which
            // page's content to show.
            if (1 == taskId) {
                preloadStatus |= PRELOAD_NAVI_DONE;
                if (pageManager != null) {
                    if (firstOnCreate) {
                        pageManager.initViews();
                    } else {
                        pageManager.updateNaviData();
                    }
                    // previousNaviCardInfo comes from the data manager and lastPageNaviInfo is the
                    // page saved in preferences; the branches below compare them by pageCode and
                    // pageType.
                    HomeNaviCardInfo previousNaviCardInfo = HomeDataManager.getInstance().getPreviousNaviCardInfo();
                    HomeNaviCardInfo lastPageNaviInfo = HomeDataManager.getInstance().loadHomePageNaviCardInfoFromSpf();
                    // With no previous page, the saved page's content is shown, but only if the
                    // content result has already arrived (status 3); if it has not, the content
                    // branch shows what it loaded when it arrives.
                    if (previousNaviCardInfo == null || TextUtils.isEmpty(previousNaviCardInfo.pageCode)) {
                        if (PRELOAD_ALL_DONE == preloadStatus) {
                            pageManager.updateHomePageContentInfo(lastPageNaviInfo);
                        }
                    } else {
                        // A previous page replaces the saved one in preferences and becomes the
                        // current page before the comparison.
                        HomeDataManager.getInstance().savePageNaviCardInfoToSpf(previousNaviCardInfo);
                        HomeDataManager.getInstance().setCurrentNaviCardInfo(previousNaviCardInfo);
                        // Same code and type as the saved page means the preloaded content fits,
                        // so it is shown once both results are in.
                        if (lastPageNaviInfo != null && TextUtils.equals(lastPageNaviInfo.pageCode, previousNaviCardInfo.pageCode)
                                && lastPageNaviInfo.pageType == previousNaviCardInfo.pageType) {
                            if (PRELOAD_ALL_DONE == preloadStatus) {
                                pageManager.updateHomePageContentInfo(previousNaviCardInfo);
                            }
                        } else {
                            //刷新内容
                            if (PRELOAD_ALL_DONE == preloadStatus && lastPageNaviInfo != null) {
                                // A different page is now current, so the saved page's cached
                                // content is dropped, and only if that content has already
                                // arrived.
                                HomeDataManager.getInstance().clearPageContentMemory(lastPageNaviInfo.pageCode, lastPageNaviInfo.pageType);
                            }
                            if (firstOnCreate) {
                                // Only on first create is the previous page's content fetched; its
                                // result returns through this same listener.
                                HomeDataManager.getInstance().requestPageContentInfoByStart(previousNaviCardInfo, feedbackListener);
                            }
                        }
                    }
                }
            } else if (5 == taskId) {
                // A result with task id 5 records its bit; nothing more happens until the
                // navigation bit is also set and the payload is a HomeNaviCardInfo.
                preloadStatus |= PRELOAD_REQ_DONE;
                HomeLogger.log(TAG, "homePreload FeedBack obj = " + t);
                if (PRELOAD_ALL_DONE == preloadStatus) {
                    if (pageManager != null && t instanceof HomeNaviCardInfo) {
                        HomeLogger.log(TAG, "homePreload FeedBack HOME_PRELOAD_REQ_FINISHED!");
                        HomeNaviCardInfo previousNaviCardInfo = HomeDataManager.getInstance().getPreviousNaviCardInfo();
                        HomeNaviCardInfo successLoadInfo = (HomeNaviCardInfo) t;
                        // With no previous page, the loaded page is shown as it is.
                        if (previousNaviCardInfo == null || TextUtils.isEmpty(previousNaviCardInfo.pageCode)) {
                            if (PRELOAD_ALL_DONE == preloadStatus) {
                                pageManager.updateHomePageContentInfo(successLoadInfo);
                            }
                        } else {
                            // Saves the previous page to preferences; unlike the navigation
                            // branch, it is not made current here.
                            HomeDataManager.getInstance().savePageNaviCardInfoToSpf(previousNaviCardInfo);
                            //刷新内容
                            if (TextUtils.equals(successLoadInfo.pageCode, previousNaviCardInfo.pageCode)
                                    && successLoadInfo.pageType == previousNaviCardInfo.pageType) {
                                // The loaded page matches the previous one, so its content is
                                // shown under the previous page's info.
                                if (PRELOAD_ALL_DONE == preloadStatus) {
                                    pageManager.updateHomePageContentInfo(previousNaviCardInfo);
                                }
                            } else {
                                // Otherwise the loaded page's cached content is discarded rather
                                // than shown, since it belongs to a page other than the previous
                                // one.
                                HomeDataManager.getInstance().clearPageContentMemory(successLoadInfo.pageCode, successLoadInfo.pageType);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * A null context is only logged. The views and page manager are built before any request
     * starts, so the callbacks find pageManager set. The navigation request goes first, and the
     * saved page's content is requested alongside it only when the saved page has a non-empty
     * code.
     */
    public void preload(Context cxt) {
        if (cxt == null) {
            HomeLogger.log(TAG, "homePreload context is null!");
            return;
        }
        initPageManager(cxt);
        HomeDataManager.getInstance().loadBackToTopEnabled();
        HomeDataManager.getInstance().requestNaviInfo(1, feedbackListener);
        HomeNaviCardInfo lastPageNaviInfo = HomeDataManager.getInstance().loadHomePageNaviCardInfoFromSpf();
        HomeLogger.log(TAG, "homePreload homePageNaviCardInfo = " + lastPageNaviInfo);
        if (null != lastPageNaviInfo && !TextUtils.isEmpty(lastPageNaviInfo.pageCode)) {
            HomeDataManager.getInstance().requestPageContentInfoByStart(lastPageNaviInfo, feedbackListener);
        }
    }

    /**
     * Keeps at most one content view: type 1 yields HomeBlockBustersContentView, and any other
     * value yields HomeContentView. An existing view that is an instance of the requested class is
     * kept; otherwise it is removed and the method recurses once, now finding the field null. For
     * example, with a HomeContentView present and type 1 requested, it is replaced by a new
     * block-busters view at index 0.
     */
    public void initContentView(int contentType) {
        if (contentView == null) {
            if (1 == contentType) {
                contentView = new HomeBlockBustersContentView(rootLayout.getContext());
            } else {
                contentView = new HomeContentView(rootLayout.getContext());
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentView.setId(R.id.home_content_view);
            contentView.setClipChildren(false);
            contentView.setClipToPadding(false);
            // Placed below the top view with an 11-unit design margin converted to screen pixels,
            // at index 0 so the mask and top view draw over it.
            lp.addRule(RelativeLayout.BELOW, R.id.home_top_view);
            lp.topMargin = DimensionUtil.designToScreen(11);
            contentLayout.addView(contentView, 0, lp);
        } else {
            if (1 == contentType &&
                    contentView instanceof HomeBlockBustersContentView) {
                return;
            }
            // An existing HomeContentView is kept when the default layout is requested.
            if (1 != contentType && contentView instanceof HomeContentView) {
                return;
            }
            removeContentView();
            initContentView(contentType);
        }
    }

    /**
     * Clears the feeds view's content before detaching it, and nulls the field so
     * initFeedsInfoView can build a new one.
     */
    public void clearFeedsInfoView() {
        if (feedsInfoView != null) {
            feedsInfoView.clearView();
            if (rootLayout != null) {
                rootLayout.removeView(feedsInfoView);
            }
            feedsInfoView = null;
        }
    }

    /**
     * Does nothing unless both the content view and its parent layout exist; clearing the field
     * lets initContentView create a fresh view.
     */
    public void removeContentView() {
        if (contentView != null && contentLayout != null) {
            contentLayout.removeView(contentView);
            contentView = null;
        }
    }

    /**
     * Stops playback before the view leaves the ground layout, then clears the field so
     * initPlayerView can create a new player.
     */
    public void releasePlayer() {
        if (playerView != null) {
            playerView.finishPlay();
            if (groundLayout != null) {
                groundLayout.removeView(playerView);
            }
            playerView = null;
        }
    }

    /**
     * Keeps the local flag and the router's launcher flag in step; setting only the field would
     * leave the two disagreeing.
     */
    public void setFirstOnCreate(boolean firstOnCreate) {
        this.firstOnCreate = firstOnCreate;
        AppRouterUtil.setLauncherFirstOnCreate(firstOnCreate);
    }

    /**
     * Returns the existing player, or null when there is none and the ground layout is missing. A
     * new player starts hidden and is inserted at the given index in the ground layout; for
     * example, index 0 puts it behind the background image added in initRootViews.
     */
    public PlayerView initPlayerView(Context cxt, int index) {
        if (playerView == null && groundLayout != null) {
            playerView = new PlayerView(cxt);
            playerView.setId(R.id.home_player_view);
            playerView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams backgroundLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            groundLayout.addView(playerView, index, backgroundLp);
        }
        return playerView;
    }

    /**
     * When the navigation focus tip is attached, the feeds view takes the tip's index. If the tip
     * sits at index 3, the feeds view takes 3 and pushes the tip to 4, so the tip stays above it.
     * Otherwise the feeds view is appended as the root's last child.
     */
    public FeedsInfoView initFeedsInfoView(Context cxt) {
        if (feedsInfoView == null && cxt != null) {
            feedsInfoView = new FeedsInfoView(cxt);
            feedsInfoView.setId(R.id.home_feeds_info_view);
            FrameLayout.LayoutParams backgroundLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (naviFocusTipView != null) {
                int tipViewIndex = rootLayout.indexOfChild(naviFocusTipView);
                if (tipViewIndex >= 0) {
                    rootLayout.addView(feedsInfoView, tipViewIndex, backgroundLp);
                } else {
                    rootLayout.addView(feedsInfoView, backgroundLp);
                }
            } else {
                rootLayout.addView(feedsInfoView, backgroundLp);
            }
        }
        return feedsInfoView;
    }

    /**
     * A null rect removes the tip. The tip is built only when none exists, so its text and
     * position come from the call that created it, and later calls change nothing while it is
     * attached. Its top margin is the rect's bottom edge: top 200 and height 80 give 280.
     */
    public void showNaviFocusTip(Rect focusRect, String successInfo) {
        if (focusRect == null) {
            removeNaviFocusTip();
            return;
        }
        if (naviFocusTipView == null && rootLayout != null) {
            naviFocusTipView = new HomeNaviFocusTipView(rootLayout.getContext());
            naviFocusTipView.setId(R.id.home_navi_focus_tip_view);
            naviFocusTipView.setTipText(successInfo);
            FrameLayout.LayoutParams backgroundLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DimensionUtil.designToScreen(126));
            backgroundLp.topMargin = focusRect.top + focusRect.height();
            rootLayout.addView(naviFocusTipView, backgroundLp);
            naviFocusTipView.resetPosition(focusRect);
        }
    }

    /**
     * The field is cleared only after the view is detached, so with no root layout the reference
     * is kept.
     */
    public void removeNaviFocusTip() {
        if (naviFocusTipView != null) {
            if (rootLayout != null) {
                rootLayout.removeView(naviFocusTipView);
                naviFocusTipView = null;
            }
        }
    }

    /**
     * Clears the mask before detaching it, and drops the reference so initBottomMaskView can
     * recreate it.
     */
    public void removeBottomMask() {
        if (bottomMaskView != null) {
            bottomMaskView.clear();
            if (rootLayout != null) {
                rootLayout.removeView(bottomMaskView);
            }
            bottomMaskView = null;
        }
    }
}
