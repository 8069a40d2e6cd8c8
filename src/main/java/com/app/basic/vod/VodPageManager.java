/*
 * Runs a video-on-demand channel page on top of the shared channel page manager. It picks the
 * content type, tree site and site code from the route URI or from a restored bundle, loads the
 * site tree, and then loads program pages as the left list selection changes. Every load reports
 * back through one shared feedback object, which drops stale results, switches the loading and
 * empty views and forwards data to the right-side manager as numbered messages. bindActivity must
 * run before initViews, because every view is looked up under the root layout it finds. Key events
 * pass through collect mode, the classify list, the left list and the right content, in that
 * order.
 */
package com.app.basic.vod;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.app.basic.vod.channel.VodLeftWidget;
import com.app.basic.vod.view.VodFilterGridView;
import com.telvino.lib.uisdk.focus.FocusFinder;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.ad.util.AdOperationUtil;
import com.lib.baseView.channel.ChannelPageManager;
import com.lib.baseView.widget.CommonErrorView;
import com.lib.control.activity.BaseActivity;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.quadarix.android.App;
import com.quadarix.android.toolbar.ToolBarView;
import com.quadarix.app.library.R;
import com.zalneren.define.DBDefine;

import app.track.VodTrackReporter;
import app.sports.match.util.SportMatchHelper;
import app.sport.match.model.MatchModels;
import app.sport.request.SportRequest;
import app.vod.common.ErrorCodes2;
import app.home.parser.ProgramLoader;
import device.info.NetUtils;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;
import app.ui.dialog.DialogPresenter;
import app.popup.image.ImagePopup;
import app.toast.ToastPopup;
import j.o.loading.LoadingUtil;
import app.control.PageManager;
import app.control.PageHolder;
import app.core.AppBootstrap;
import app.playback2.BackPressHandler;
import app.event.http.JsonResult;
import app.common2.CommonUtil;
import app.live.player.TimeStampManager;
import app.common2.PreferenceStore;
import app.context2.ResManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class VodPageManager extends ChannelPageManager {
    public static final String TAG = "VodPageManager";
    public static final String CONTENT_TYPE_KEY = "KEY_CONTENT_TYPE";
    public static final String TREESITE_TYPE_KEY = "KEY_TREESITE_TYPE";
    public static final String SITECODE_TYPE_KEY = "KEY_SITECODE_TYPE";
    public static final String CAN_REORDER_KEY = "KEY_CAN_REORDER";
    /**
     * Used both as the request type for endless page loads of item type 36 and as the feedback
     * case that handles their results.
     */
    public static final int REQUEST_TYPE_REC_HOME_LIMITLESS = 8;
    /**
     * Preference key set to true once the automatic right move of the focus has run; onDestroy
     * removes it.
     */
    public static String FIRST_FOCUS_RIGHT_KEY = "key_vod_first_focus_right";
    public static String PLAYER_AUTO_FOCUS_KEY = "key_vod_player_delegate_auto_foucs";
    public static String MULTI_SEARCH = "multi_search";
    public Activity activity;
    public FocusManagerLayout rootLayout;
    public VodLeftWidget leftWidget;
    public VodLeftWidget classifyWidget;
    public SportMatchHelper timeLineHelper = new SportMatchHelper();
    /**
     * True from onRevertBundle until clearRestoreFlags resets it after the first successful load.
     * While it is true, initViews skips route parsing and the channel tip popup is not shown.
     * onSaveBundle also clears it.
     */
    public boolean isRestoring = false;
    /**
     * Set while clearRestoreFlags waits for its posted reset; dispatchKeyEvent consumes every key
     * during that window.
     */
    public boolean isRestoreLocked = false;
    public String contentType = "";
    public String siteCode = "";
    public String treeSite = "";
    public GlobalModel.ThemeInfo.ThemeItem currentItem;
    /**
     * Counts left-list change events and automatic focus moves. It starts at -1 and is set to 1 on
     * restore, and the feedback's focus move runs only while it is below 2.
     */
    public int leftChangeCount = -1;
    public View loadingBar;
    public View emptyLayout;
    public FocusTextView titleView;
    public CommonErrorView errorView;
    public boolean isCollectMode = false;
    public VodFilterGridView filterGridView;
    public boolean isDestroyed = false;
    /**
     * Page last requested from ProgramLoader; a fresh selection through methods 1 and 2 restarts
     * it at 1.
     */
    public int pageIndex;
    /**
     * Page confirmed by the last successful endless load; event 768 compares it with pageIndex to
     * pick the next request.
     */
    public int targetPageIndex;
    /**
     * When false, event 768 only hides the title instead of requesting another page. Failed later
     * pages set it false while the network is up and true while it is down.
     */
    public boolean isFirstFocusEnabled = true;
    public FocusImageView leftArrowView;
    public AnimatorSet arrowAnimatorSet;
    /**
     * Read from the route's canReorder query parameter and written to the saved bundle.
     */
    public String canReorder = "0";
    public ToolBarView toolBarView;
    /**
     * True between a key-4 refresh and key-1 method 17. While it is true, the site tree result
     * reports and selects its first item, and no automatic focus move is scheduled.
     */
    public boolean isRefreshing = false;

    /**
     * Focus saved when collect mode is switched on and given back when it is switched off.
     */
    public View savedFocusedView;
    /**
     * Lets the classify data and the channel tip in the site tree result be handled only once per
     * page.
     */
    public boolean isClassifyLoaded = false;
    /**
     * Of these ids, 4 is the request type for sport pages, 5 and 6 tag the two sport date
     * requests, and 7 is a feedback case.
     */
    public static final int EVENT_REFRESH_PAGE = 1;
    public static final int EVENT_SWITCH_TAB = 2;
    public static final int EVENT_LEFT_SWITCH = 3;
    public static final int EVENT_SPORT_SWITCH = 4;
    public static final int EVENT_SPORT_DATE = 5;
    public static final int EVENT_SPORT_LIST = 6;
    public static final int EVENT_RECOMMEND_HOME = 7;

    /**
     * Method codes of handleEvent that start and stop the looping arrow hint animation.
     */
    public static final int CANCLE_LEFT_ARROW_VIEW_ANIMATION = 19;
    public static final int DO_LEFT_ARROW_VIEW_ANIMATION = 18;
    /**
     * Message id handled by focusHandler; the feedback sends it 100 ms after a successful load.
     */
    public static final int MESSAGE_CHECK = 0;
    @SuppressLint("HandlerLeak")
    public Handler focusHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Acts only while the left list holds focus; handleEvent removes pending checks
            // whenever it counts a left-list change.
            if (msg.what == MESSAGE_CHECK && rootLayout != null && leftViewManager != null && ((VodLeftViewManager) leftViewManager).hasFocus()) {
                // With the classify list hidden, a synthetic right press moves focus from the left
                // list into the content, sent as down and then up so the focus layout sees a full
                // key press.
                if (classifyWidget.getVisibility() != View.VISIBLE) {
                    KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
                    rootLayout.dispatchKeyEvent(keyEventDown);
                    KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
                    rootLayout.dispatchKeyEvent(keyEventUp);
                    PreferenceStore.savePreference(VodPageManager.FIRST_FOCUS_RIGHT_KEY, true);
                }
            }
        }
    };

    @Override
    public void bindActivity(Activity act) {
        super.bindActivity(act);
        activity = act;
        rootLayout = (FocusManagerLayout) act.findViewById(R.id.poster_root);
    }

    @Override
    public void initViews() {
        super.initViews();
        loadingBar = rootLayout.findViewById(R.id.poster_loading_bar);
        emptyLayout = rootLayout.findViewById(R.id.poster_right_content_empty_layout);
        errorView = (CommonErrorView) rootLayout.findViewById(R.id.view_right_error_view);
        String errorHint = ResManager.getInstance().getString(R.string.content_empty);
        errorView.setData(1, errorHint, null);
        titleView = (FocusTextView) rootLayout.findViewById(R.id.rec_content_load_title);
        filterGridView = (VodFilterGridView) rootLayout.findViewById(R.id.filter_grid_view);
        leftWidget = (VodLeftWidget) rootLayout.findViewById(R.id.poster_left_view);
        classifyWidget = (VodLeftWidget) rootLayout.findViewById(R.id.poster_classify_view);
        leftArrowView = (FocusImageView) rootLayout.findViewById(R.id.left_arrow_image_view);
        toolBarView = (ToolBarView) rootLayout.findViewById(R.id.poster_right_toolbar);
        // Widths are given in design units and converted to screen pixels by DimensionUtil.
        ViewGroup.LayoutParams lp = leftWidget.getLayoutParams();
        lp.width = DimensionUtil.designToScreen(230);
        leftWidget.setLayoutParams(lp);

        ViewGroup.LayoutParams classifyParams = classifyWidget.getLayoutParams();
        classifyParams.width = DimensionUtil.designToScreen(228);
        classifyWidget.setLayoutParams(classifyParams);

        // A fresh open reads its parameters from the current route URI. A restore keeps the values
        // from onRevertBundle and turns off the layout's automatic first focus.
        if (!isRestoring) {
            Uri uri = AppRouterUtil.getCurrPageRouteUri();
            canReorder = uri.getQueryParameter("canReorder");
            String linkValue = uri.getQueryParameter("linkValue");
            // linkValue either carries attributes, which are parsed into a map, or is a plain tree
            // site name.
            Map attrsMap = AppRouterUtil.speAttributeConveToMap(linkValue);
            // Each attribute overrides its field only when it is non-empty, so missing keys keep
            // the current values.
            if (attrsMap.keySet().size() > 0) {
                String queryTreeSite = (String) attrsMap.get("treeSite");
                String queryContentType = (String) attrsMap.get("contentType");
                String querySiteCode = (String) attrsMap.get("siteCode");
                if (!TextUtils.isEmpty(queryContentType)) {
                    contentType = queryContentType;
                }
                if (!TextUtils.isEmpty(queryTreeSite)) {
                    treeSite = queryTreeSite;
                }
                if (!TextUtils.isEmpty(querySiteCode)) {
                    siteCode = querySiteCode;
                }
            } else {
                // In the plain form the whole value becomes the tree site. When it splits into
                // exactly two parts on an underscore, the second part becomes the content type:
                // "abc_tv" gives treeSite "abc_tv" and contentType "tv", while "a_b_c" leaves
                // contentType unchanged.
                if (!TextUtils.isEmpty(linkValue)) {
                    treeSite = linkValue;
                    if (linkValue.split("_").length == 2) {
                        contentType = linkValue.split("_")[1];
                    }
                }
            }
            // Falls back to "movie" when neither form supplied a content type.
            if (TextUtils.isEmpty(contentType)) {
                contentType = "movie";
            }
            VodTrackReporter.channelType = contentType;
            VodTrackReporter.lastPageIdentify = treeSite;
            // The third reportPageStay argument is true only for the multi-search site code; the
            // fourth is true here and false in onDestroy.
            if (TextUtils.equals(siteCode, MULTI_SEARCH)) {
                VodTrackReporter.reportPageStay(contentType, treeSite, true, true);
            } else {
                VodTrackReporter.reportPageStay(contentType, treeSite, false, true);
            }
            ServiceManager.getLogService().publish(TAG, "initViews mContentType = " + contentType + " mTreeSite = " + treeSite + " mSiteCode = " + siteCode);
        } else {
            rootLayout.setFindFirstFocusEnable(false);
        }
        // Runs on both paths; its result comes back as feedback case 1.
        loadClassifyData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once isDestroyed is set, feedback arriving later returns without touching the views.
        isDestroyed = true;
        classifyManager.onDestroy();
        leftViewManager.onDestroy();
        rightViewManager.onDestroy();
        rightMenuManager.onDestroy();
        feedback = null;
        // loadLiveReservation builds a new helper if it finds this field null.
        timeLineHelper = null;
        // Drops any pending focus check and the delayed second sport page load, both of which are
        // posted to this handler.
        if (focusHandler != null) {
            focusHandler.removeCallbacksAndMessages(null);
            focusHandler = null;
        }
        FocusFinder.release();
        AdOperationUtil.releaseChannelAdData(true);
        // Reports leaving the page for the last selected item. The flag is set when its item type
        // is 6, as in the feedback's refresh path.
        if(currentItem != null ) {
            if(currentItem.itemType == 6){
                VodTrackReporter.reportPageStay(currentItem.contentType, currentItem.treeSite, true, false);
            }else{
                VodTrackReporter.reportPageStay(currentItem.contentType, currentItem.treeSite, false, false);
            }
        }
        VodTrackReporter.lastPageIdentify = "";
        VodTrackReporter.stationCode = "";
        VodTrackReporter.conditionText = "";
        // Page-scoped preferences are removed so the next page opens without the stored filter,
        // classify or focus values.
        PreferenceStore.removePreference("key_vod_filter_data");
        PreferenceStore.removePreference("key_vod_classify_data");
        PreferenceStore.removePreference(FIRST_FOCUS_RIGHT_KEY);
        PreferenceStore.removePreference(PLAYER_AUTO_FOCUS_KEY);
        if(arrowAnimatorListener != null){
            arrowAnimatorListener = null;
        }
        if(arrowAnimatorSet != null){
            arrowAnimatorSet = null;
        }
        if(arrowRunnable != null){
            arrowRunnable = null;
        }
    }

    @Override
    public <E> void onSaveBundle(E data) {
        super.onSaveBundle(data);
        // Writes the four route values and then lets the left and right managers add their own
        // state to the same bundle.
        isRestoring = false;
        Bundle bundle = (Bundle) data;
        bundle.putString(CONTENT_TYPE_KEY, contentType);
        bundle.putString(TREESITE_TYPE_KEY, treeSite);
        bundle.putString(SITECODE_TYPE_KEY, siteCode);
        bundle.putString(CAN_REORDER_KEY, canReorder);
        leftViewManager.onSaveBundle(data);
        rightViewManager.onSaveBundle(data);
        FocusFinder.release();
    }

    @Override
    public <E> void onRevertBundle(E data) {
        super.onRevertBundle(data);
        // initViews checks this flag to skip route parsing, so it takes effect there only if set
        // before initViews runs.
        isRestoring = true;
        // Starting at 1 leaves room for exactly one automatic focus move after the restored page
        // loads, because that move needs the count below 2.
        leftChangeCount = 1;
        Bundle bundle = (Bundle) data;
        // Defaults apply when a key is missing: "movie", "movie_site" and an empty site code.
        contentType = bundle.getString(CONTENT_TYPE_KEY, "movie");
        treeSite = bundle.getString(TREESITE_TYPE_KEY, "movie_site");
        siteCode = bundle.getString(SITECODE_TYPE_KEY, "");
        leftViewManager.onRevertBundle(data);
        rightViewManager.onRevertBundle(data);
    }

    @Override
    public <T> void handleEvent(int key, int method, T data) {
        ServiceManager.getLogService().develop(TAG, "handleEvent event=" + method + ", viewPageId=" + key);
        // key is the view page id (logged as viewPageId) and method is the event; each branch
        // below routes its pairs to the matching sub-manager.
        if (key == 1) {
            // Every method except 6, 18 and 20 counts as a left-list change. Such a method cancels
            // a pending focus check and raises leftChangeCount, which limits the automatic focus
            // move.
            if (method != 6 && method != DO_LEFT_ARROW_VIEW_ANIMATION && method != 20) {
                if (focusHandler != null) {
                    focusHandler.removeMessages(MESSAGE_CHECK);
                }
                leftChangeCount++;
                ServiceManager.getLogService().develop(TAG, "handleEvent event=" + method + ", mLeftChangeCount=" + leftChangeCount);
            }
            switch (method) {
                // Methods 1, 2, 5 and 7 select a new item and reset the right side. Methods 1 and
                // 2 restart at page 1 with request types 2 and 3. Method 5 requests page 1 with
                // type 7 without resetting pageIndex.
                case 1:
                    rightViewManager.handleMessage(257, false);
                    onContentSelected(data);
                    pageIndex = 1;
                    loadPage(1, 2);
                    break;
                case 2:
                    rightViewManager.handleMessage(257, true);
                    onContentSelected(data);
                    pageIndex = 1;
                    loadPage(1, 3);
                    break;
                // Method 3 first loads the live reservations, then the date list chosen by the
                // item type.
                case 3:
                    rightViewManager.handleMessage(257, false);
                    onContentSelected(data);
                    loadLiveReservation();
                    break;
                case 5:
                    rightViewManager.handleMessage(257, false);
                    onContentSelected(data);
                    loadPage(1, 7);
                    break;
                case 6:
                    rightViewManager.handleMessage(1281, data);
                    break;
                // Method 7 requests nothing; the item goes straight to the right side together
                // with the current change count.
                case 7:
                    rightViewManager.handleMessage(257, false);
                    rightViewManager.handleMessage(1282, leftChangeCount);
                    onContentSelected(data);
                    pageIndex = 1;
                    rightViewManager.handleMessage(256, data);
                    break;
                case 8:
                    classifyManager.handleMessage(8, data);
                    break;
                case 9:
                    classifyManager.handleMessage(9, data);
                    break;
                case 16:
                    rightViewManager.handleMessage(16, data);
                    // event 16 is also forwarded as event 20
                case 20:
                    rightViewManager.handleMessage(20, data);
                    break;
                case 17:
                    // Ends the refresh started by key 4, method 1.
                    isRefreshing = false;
                    break;
                case DO_LEFT_ARROW_VIEW_ANIMATION:
                    startArrowAnimation();
                    break;
                case CANCLE_LEFT_ARROW_VIEW_ANIMATION:
                    cancelArrowAnimation();
                    break;
                default:
                    break;
            }
        } else if (key == 2) {
            switch (method) {
                case 517:
                    // Loads the given page number with request type 2.
                    pageIndex = ((Integer) data).intValue();
                    loadPage(pageIndex, 2);
                    break;
                case 768:
                    // If pageIndex differs from targetPageIndex, the confirmed page is requested
                    // again; otherwise the next page is requested. With both at 3 this requests
                    // page 4, while pageIndex 4 with target 3 requests page 3.
                    if (isFirstFocusEnabled) {
                        if (pageIndex != targetPageIndex) {
                            pageIndex = targetPageIndex;
                        } else {
                            pageIndex++;
                        }
                        loadPage(pageIndex, REQUEST_TYPE_REC_HOME_LIMITLESS);
                    } else {
                        if (titleView != null) {
                            titleView.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 1280:
                    // 1280 shows the empty view and sends message 4 to the left manager; 1536 only
                    // sends message 4.
                    emptyLayout.setVisibility(View.VISIBLE);
                    leftViewManager.handleMessage(4, null);
                    break;
                case 1536:
                    leftViewManager.handleMessage(4, null);
                    break;
                default:
                    break;
            }
        } else if (key == 3) {
            // Any key-3 event leaves collect mode.
            isCollectMode = false;
            switch (method) {
                case 1024:
                    isCollectMode = false;
                    rightViewManager.handleMessage(1024, currentItem);
                    break;
                case 1040:
                    rightViewManager.handleMessage(1040, currentItem);
                    leftViewManager.handleMessage(4, null);
                    break;
                default:
                    break;
            }
        } else if (key == 4) {
            switch (method) {
                case 1:
                    // A refresh takes the route values from the new item, clears the site code,
                    // resets the filter grid and reloads the site tree. That result is then
                    // handled with isRefreshing set.
                    isRefreshing = true;
                    currentItem = (GlobalModel.ThemeInfo.ThemeItem) data;
                    contentType = currentItem.contentType;
                    treeSite = currentItem.treeSite;
                    ServiceManager.getLogService().publish(TAG, "handleEvent HANDLE_REFRESH_PAGE contentType = " + contentType + " treeSite = " + treeSite);
                    siteCode = "";
                    VodTrackReporter.conditionText = "";
                    filterGridView.resetPosition();
                    rightViewManager.handleMessage(1, currentItem);
                    loadClassifyData();
                    break;
                case DO_LEFT_ARROW_VIEW_ANIMATION:
                    startArrowAnimation();
                    break;
                case 2:
                    leftViewManager.handleMessage(2, data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Page results are taken again once the page resumes after a stop.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Puts back the callback that onStop cleared; pageFeedback holds the original object.
        feedback = pageFeedback;
    }

    @Override
    public void onStop() {
        super.onStop();
        leftViewManager.onStop();
        rightViewManager.onStop();
        classifyManager.onStop();
        rightMenuManager.onStop();
        AdOperationUtil.releaseChannelAdData(false);
        // While the page is stopped, loads started here pass a null callback. Pending focus checks
        // and the arrow loop are cancelled below.
        feedback = null;
        cancelArrowAnimation();
        if (focusHandler != null) {
            focusHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While clearRestoreFlags waits for its posted reset, every key is consumed and reaches no
        // manager.
        if (isRestoreLocked) {
            return true;
        }
        int action = event.getAction();
        final int curKeyCode = KeyEventUtil.normalizeKey(event);

        // Collect mode applies only to the collect site: menu switches it on, back switches it
        // off, and while it is on the right menu manager sees keys first. currentItem.siteCode
        // must be non-null here.
        if (currentItem != null && currentItem.siteCode.equals("collect")) {
            if (KeyEvent.KEYCODE_MENU == curKeyCode && action == KeyEvent.ACTION_DOWN) {
                // When this page token has no cached programs, menu only shows a toast.
                if (!ProgramLoader.hasCachedPrograms(currentItem, pageToken)) {
                    String hint = "当前无任何收藏";
                    ToastPopup.show(PageManager.getInstance().getTopActivity(), hint, 1).scheduleShow();

                    return true;
                }
                isCollectMode = true;
                handleFocusToggle(true);

                return true;
            } else if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_BACK && isCollectMode) {
                handleFocusToggle(false);
                isCollectMode = false;
                return true;
            } else if (rightMenuManager != null && isCollectMode) {
                if (rightMenuManager.dispatchKeyEvent(event)) {
                    return true;
                }
            }
        }

        // Only down events with a selected item reach the sub-managers; up events, and keys before
        // the first selection, go to the base class.
        if (action == KeyEvent.ACTION_DOWN && currentItem != null) {
            if(classifyWidget.getVisibility() == View.VISIBLE && classifyWidget.hasFocus()){
                // A right press in the classify list is also handed to the right manager before
                // the classify manager may consume it.
                if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    rightViewManager.dispatchKeyEvent(event);
                }
                if (classifyManager != null &&  classifyManager.dispatchKeyEvent(event)) {
                    return true;
                }
            }
            if (leftViewManager != null && leftViewManager.dispatchKeyEvent(event)) {
                // A left press consumed by the left manager is mirrored to the right manager as
                // well.
                if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                    rightViewManager.dispatchKeyEvent(event);
                }
                return true;
            } else if (rightViewManager != null && rightViewManager.dispatchKeyEvent(event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Ends restore mode one main-loop pass after the first successful load. The lock is set at
     * once, and both flags are cleared in a runnable posted to the root layout, so keys arriving
     * in between are swallowed. Does nothing when not restoring or already locked.
     */
    private void clearRestoreFlags() {
        if (!isRestoring || isRestoreLocked || rootLayout == null) {
            return;
        }
        isRestoreLocked = true;
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                isRestoring = false;
                isRestoreLocked = false;
            }
        });
    }

    private void loadClassifyData() {
        // The 1 passed here matches the feedback case that handles the site tree result.
        ProgramLoader.loadSiteTree(contentType, treeSite, feedback, 1, pageId);
    }

    /**
     * Item types 35, 37 and 44 are the ones openItemByType loads dates for; loadPage uses this
     * check to exempt them from the league reservation check.
     */
    private boolean isSpecialItemType() {
        if (null != currentItem) {
            if (37 == currentItem.itemType ||
                    44 == currentItem.itemType ||
                    35 == currentItem.itemType) {
                return true;
            }
        }
        return false;
    }

    private void loadLiveReservation() {
        DBDefine.LiveReservationType reservationType = DBDefine.LiveReservationType.RESERVATION_GAME;
        // Sports content uses the sport reservation type; anything else uses the game type.
        if ("sports".equals(contentType)) {
            reservationType = DBDefine.LiveReservationType.RESERVATION_SPORT;
        }
        SportRequest.queryLiveReservation(reservationType, "", new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int id, String errorCode, boolean success, T data) {
                // openItemByType runs on success and failure alike. Reservations are restored only
                // when the result is an item list holder.
                if (data instanceof DBDefine.ItemListHolder) {
                    if (timeLineHelper == null) {
                        timeLineHelper = new SportMatchHelper();
                    }
                    timeLineHelper.restoreReservations((DBDefine.ItemListHolder) data);
                }
                openItemByType();
            }
        });
    }

    /**
     * Requires currentItem. Types 37 and 44 request the match date list (feedback case 5), type 35
     * requests the sport match dates (case 6), and any other type requests nothing.
     */
    private void openItemByType() {
        if (37 == currentItem.itemType ||
                44 == currentItem.itemType) {
            //请求日期列表
            ProgramLoader.loadMatchDates(rootLayout.getContext(), EVENT_SPORT_DATE, contentType, currentItem, pageId, feedback);
        }

        if (35 == currentItem.itemType) {
            //请求预约列表
            SportRequest.requestSportMatchDate(rootLayout.getContext(), EVENT_SPORT_LIST, contentType, pageId, feedback);
        }
    }

    private void showErrorDialog() {
        DialogPresenter.Builder builder = new DialogPresenter.Builder(PageManager.getInstance().getTopActivity());

        builder.setMessage(ResManager.getInstance().getString(R.string.dialog_title_prompt))
                .setTitle(ResManager.getInstance().getString(R.string.dialog_failed_get_content_try_again))
                .setNeutralButton(ResManager.getInstance().getString(R.string.dialog_back_btn), null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        BackPressHandler.onBackPressed();
                    }
                });

        builder.show();
    }

    /**
     * data must be a ThemeItem. Switching to an item with a different site code first sends
     * message 263 to clear the right side; the tracker fields then follow the new item.
     */
    private void onContentSelected(Object data) {
        loadingBar.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.INVISIBLE);
        GlobalModel.ThemeInfo.ThemeItem themeItem = (GlobalModel.ThemeInfo.ThemeItem) data;
        if (currentItem != null && !TextUtils.equals(themeItem.siteCode, currentItem.siteCode)) {
            rightViewManager.handleMessage(263, false);
        }
        currentItem = themeItem;
        VodTrackReporter.stationCode = currentItem.siteCode;
        VodTrackReporter.channelType = currentItem.contentType;
        VodTrackReporter.lastPageIdentify = currentItem.treeSite;
    }

    /**
     * Shared result handler for every request this page makes. id selects the case, and data is
     * also used to drop results meant for another page or item.
     */
    public EventParams.IFeedback feedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int id, String errorCode, boolean success, T data) {
            if (isDestroyed) {
                return;
            }
            switch (id) {
                case 1:
                    if (success) {
                        // A site tree result tagged with a different page holder belongs to
                        // another page instance and is ignored.
                        if (data instanceof JsonResult && ((JsonResult) data).data instanceof PageHolder
                                && (PageHolder) ((JsonResult) data).data != pageToken) {
                            return;
                        }
                        // Classify data stored under key_vod_classify_data is applied once. The
                        // left-switch tip appears 1.5 s later only on a fresh open with classify
                        // items, and only while the tip preference count is still 0.
                        if(!isClassifyLoaded) {
                            isClassifyLoaded = true;
                            Object classifyObj = PreferenceStore.getPreference("key_vod_classify_data", null);
                            if(classifyObj != null && classifyObj instanceof GlobalModel.ThemeInfo){
                                GlobalModel.ThemeInfo classifyModel = (GlobalModel.ThemeInfo)classifyObj;
                                classifyManager.setData(classifyModel);

                                if (leftViewManager instanceof VodLeftViewManager) {
                                    VodLeftViewManager lvm = (VodLeftViewManager) leftViewManager;
                                    lvm.setClassifyData(classifyModel);
                                }
                                if (isRestoring == false) {
                                    if (CollectionUtil.isEmpty(classifyModel.items) == false) {
                                        int changeChannelCount = PreferenceStore.getPreference("key_left_change_channel_tip_switch", 0);
                                        if(changeChannelCount == 0) {
                                            rootLayout.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    BaseActivity topAct = PageManager.getInstance().getTopActivity();
                                                    if (topAct != null) {
                                                        ImagePopup.show(topAct, R.drawable.key_left_switch_channel_tip, DimensionUtil.designToScreen(420), DimensionUtil.designToScreen(126), 0).scheduleShow();
                                                    }
                                                }
                                            }, 1500);
                                        }
                                    }
                                }
                            }
                        }

                        Map<String, GlobalModel.ThemeInfo> siteMap = PreferenceStore.getExtra(pageToken, "KEY_PROGSITE_LIST", Map.class);
                        // An empty or missing site map means the page cannot be built, so the
                        // error dialog is shown; dismissing it goes back. A missing entry for this
                        // content type and tree site is only logged, and the loading ends.
                        if (siteMap == null || siteMap.size() == 0) {
                            ServiceManager.getLogService().publish(TAG, "processFeedback showError siteMap");
                            showErrorDialog();
                            return;
                        }
                        // The lookup key is the two values joined, e.g. "movie" and "movie_site"
                        // give "moviemovie_site".
                        GlobalModel.ThemeInfo themeInfo = siteMap.get(contentType + treeSite);
                        if (themeInfo == null) {
                            ServiceManager.getLogService().publish(TAG, "processFeedback showError site contentType = " + contentType + " treeSite = " + treeSite);
                            LoadingUtil.hideLoading(activity);
                            return;
                        }
                        // Tells the left manager whether this result comes from a refresh.
                        if (leftViewManager instanceof VodLeftViewManager) {
                            VodLeftViewManager lvm = (VodLeftViewManager) leftViewManager;
                            lvm.setSwitchFlag(isRefreshing);
                        }
                        // On refresh, the first item of the new site is reported as entered and
                        // selected in the classify list with message 8.
                        if (isRefreshing && themeInfo != null && CollectionUtil.isEmpty(themeInfo.items) == false) {
                            GlobalModel.ThemeInfo.ThemeItem currItem = themeInfo.items.get(0);
                            if(currItem != null ) {
                                if(currItem.itemType == 6){
                                    VodTrackReporter.reportPageStay(currItem.contentType, currItem.treeSite, true, true);
                                }else{
                                    VodTrackReporter.reportPageStay(currItem.contentType, currItem.treeSite, false, true);
                                }
                            }
                            classifyManager.handleMessage(8, currItem);
                        }
                        // The left manager receives the values in the order contentType, siteCode,
                        // treeSite.
                        leftViewManager.setData(new String[]{contentType, siteCode, treeSite});
                    } else {
                        ServiceManager.getLogService().publish(TAG, "processFeedback showError false");
                        showErrorDialog();
                    }
                    LoadingUtil.hideLoading(activity);
                    break;
                case 2:
                    // Drops page results whose site code, passed as a String or a ThemeItem, no
                    // longer matches the current item, so a late answer for an earlier selection
                    // cannot overwrite the view.
                    if (data != null) {
                        if(data instanceof String) {
                            String newSiteCode = (String) data;
                            if(!newSiteCode.equals(currentItem.siteCode)) {
                                return;
                            }
                        } else if(data instanceof GlobalModel.ThemeInfo.ThemeItem) {
                            BasicRouterInfo nextItem = (GlobalModel.ThemeInfo.ThemeItem) data;
                            if( !currentItem.siteCode.equals(nextItem.siteCode) ) {
                                return;
                            }
                        }
                    }
                    loadingBar.setVisibility(View.INVISIBLE);
                    if (success) {
                        emptyLayout.setVisibility(View.INVISIBLE);
                        rightViewManager.handleMessage(256, currentItem);
                        AdOperationUtil.handleChannelAdRequest(App.instance, rightViewManager, contentType, currentItem);
                        clearRestoreFlags();

                        // Item type 36 pages endlessly. A LinkedList with more than one entry sets
                        // pageIndex and targetPageIndex to its size, so 3 entries give 3.
                        // Otherwise targetPageIndex keeps the loaded page and the next page is
                        // requested with the endless type.
                        if (36 == currentItem.itemType) {
                            targetPageIndex = pageIndex;
                            if (data instanceof LinkedList && ((LinkedList) data).size()>1) {
                                pageIndex = ((LinkedList) data).size();
                                targetPageIndex = pageIndex;
                            } else {
                                pageIndex++;
                                loadPage(pageIndex, REQUEST_TYPE_REC_HOME_LIMITLESS);
                            }
                        }
                    } else {
                        if (toolBarView != null) {
                            toolBarView.setDisableHorizontalParentFocusSearch(false);
                        }
                        // A failure on the first page shows the empty view. On later pages of type
                        // 36, the right side gets 1536 with true only while the network is down,
                        // which also lets event 768 retry.
                        if (pageIndex <= 1) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            rightViewManager.handleMessage(263, null);
                        } else {
                            if (36 == currentItem.itemType) {
                                if ((rootLayout != null && NetUtils.isNetworkAvailable(rootLayout.getContext()))) {
                                    isFirstFocusEnabled = false;
                                    rightViewManager.handleMessage(1536, false);
                                } else {
                                    isFirstFocusEnabled = true;
                                    rightViewManager.handleMessage(1536, true);
                                }
                            }
                        }
                    }
                   break;
                // Answers the type-3 load from method 2; unlike case 2, it checks no site code and
                // requests no ads.
                case 3:
                    loadingBar.setVisibility(View.INVISIBLE);
                    if (success) {
                        emptyLayout.setVisibility(View.INVISIBLE);
                        rightViewManager.handleMessage(256, currentItem);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        rightViewManager.handleMessage(263, null);
                    }
                    break;
                // Answers the sport page loads from restoreTimeLine. A failure logs the sport page
                // error code and shows the empty view, but sends nothing to the right side.
                case 4:
                    loadingBar.setVisibility(View.INVISIBLE);
                    if (success) {
                        emptyLayout.setVisibility(View.INVISIBLE);
                        rightViewManager.handleMessage(256, currentItem);
                    } else {
                        ServiceManager.getLogService().publish(ErrorCodes2.errorTag, ErrorCodes2.errorCodeSportPage);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case EVENT_SPORT_DATE:
                case EVENT_SPORT_LIST://体育数据，通过两种接口拿到最终播放列表
                    loadingBar.setVisibility(View.INVISIBLE);
                    if (success) {
                        restoreTimeLine("sport_match_date");//通过上一个接口拿到数据，通过此处进行解析出时间轴
                    } else {
                        ServiceManager.getLogService().publish(ErrorCodes2.errorTag, ErrorCodes2.errorCode0004);
                        emptyLayout.setVisibility(View.VISIBLE);
                        rightViewManager.handleMessage(263, null);
                    }
                    break;
                case EVENT_RECOMMEND_HOME:
                    // Shows the right content whatever the success flag says.
                    loadingBar.setVisibility(View.INVISIBLE);
                    emptyLayout.setVisibility(View.INVISIBLE);
                    rightViewManager.handleMessage(256, currentItem);
                    break;
                case REQUEST_TYPE_REC_HOME_LIMITLESS:
                    // Endless page result with the same site code check as case 2. Success
                    // confirms pageIndex as targetPageIndex and sends 265 where case 2 sends 256.
                    if (data != null) {
                        if(data instanceof String) {
                            String newSiteCode = (String) data;
                            if(!newSiteCode.equals(currentItem.siteCode)) {
                                return;
                            }
                        } else if(data instanceof GlobalModel.ThemeInfo.ThemeItem) {
                            BasicRouterInfo nextItem = (GlobalModel.ThemeInfo.ThemeItem) data;
                            if( !currentItem.siteCode.equals(nextItem.siteCode) ) {
                                return;
                            }
                        }
                    }
                    loadingBar.setVisibility(View.INVISIBLE);
                    if (success) {
                        targetPageIndex = pageIndex;
                        rightViewManager.handleMessage(265, currentItem);
                        AdOperationUtil.handleChannelAdRequest(App.instance, rightViewManager, contentType, currentItem);
                        clearRestoreFlags();
                    } else {
                        ServiceManager.getLogService().publish(TAG, "REQUEST_TYPE_REC_HOME_LIMITLESS fail! pageIndex = " + pageIndex);
                        if ((rootLayout != null && NetUtils.isNetworkAvailable(rootLayout.getContext()))) {
                            isFirstFocusEnabled = false;
                            rightViewManager.handleMessage(1536, false);
                        } else {
                            isFirstFocusEnabled = true;
                            rightViewManager.handleMessage(1536, true);
                        }
                    }
                    break;
                default:
                    break;
            }
            ServiceManager.getLogService().develop(TAG, "mLeftChangeCount = " + leftChangeCount);
            // after the first successful page loads, move the focus from the left list to the content once
            if(isRefreshing == false && leftChangeCount < 2 && id != 1 && success){
                // Trace on a fresh open: the first left change raises the count from -1 to 0, the
                // first successful load raises it to 1 and the next to 2, after which no moves are
                // scheduled. A restore starts at 1 and gets one move. Early returns inside the
                // switch skip this step.
                leftChangeCount ++;
                ServiceManager.getLogService().develop(TAG, "mLeftChangeCount = " + leftChangeCount);
                // The focused left item is recorded as the list's last selected view before the
                // focus check, sent as message 0, runs 100 ms later.
                View selectView = leftWidget.getListView().getFocusedChild();
                if(currentItem != null && selectView != null && selectView.isFocused()){
                    leftWidget.getListView().setLastSelectedView(selectView);
                }
                if(focusHandler != null) {
                    focusHandler.sendEmptyMessageDelayed(0, 100);
                }
            }
        }
    };

    /**
     * Field initializers run in order, so this captures the non-null object assigned to feedback
     * above; onResume uses it to restore feedback.
     */
    private final EventParams.IFeedback pageFeedback = feedback;

    /**
     * Turns the stored date list into a paging position: it counts the matches on days before the
     * current server time and loads the page where that count ends.
     */
    private void restoreTimeLine(String key) {
        List sportDateList = PreferenceStore.getExtra(pageToken, key, List.class);
        if (sportDateList != null && sportDateList.size() > 0) {
            ArrayList<MatchModels.MatchDateInfo> dayList = timeLineHelper.copyDayList(sportDateList);
            //根据服务器当前日期之前的实际列表内容计算出止确的分页信息
            long nowTime = TimeStampManager.getCurrentTimeStamp();
            int indexNum = 0;
            int dayIndex = 0;

            // Stops at the first day whose date is not earlier than now.
            while (dayIndex < dayList.size() && nowTime > dayList.get(dayIndex).date) {
                indexNum += dayList.get(dayIndex).matchNum;
                ++dayIndex;
            }
            int pageSize = 50;
            // pageIndex is the count divided by 50 and rounded up: 120 earlier matches give page
            // 3, 100 give page 2, and none give page 0.
            if (indexNum % pageSize == 0) {
                pageIndex = indexNum / pageSize;
            } else {
                pageIndex = indexNum / pageSize + 1;
            }

            //写入全局内存，第一次请求，只需要把时间轴赋值给内存即可
            HashMap<String, Object> timeLineMap = new HashMap<String, Object>();
            timeLineMap.put("pageSize", pageSize);
            timeLineMap.put("naviList", dayList);
            timeLineMap.put("dayPageIndex", pageIndex);

            // The time line is kept in memory under vod_time_line_info, together with the page
            // size and the starting page.
            AppBootstrap.getStorageManager().saveMemoryData("vod_time_line_info", timeLineMap);

            // The starting page loads now and the next page 500 ms later; the delayed load reads
            // pageIndex when it runs.
            loadPage(pageIndex, EVENT_SPORT_SWITCH);

            if(focusHandler != null) {
                focusHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadPage(pageIndex + 1, EVENT_SPORT_SWITCH);
                    }
                }, 500);
            }
        } else {
            // With no date data there is nothing to page through, so the empty view is shown.
            loadingBar.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
            rightViewManager.handleMessage(263, null);
            ServiceManager.getLogService().publish(ErrorCodes2.errorTag, ErrorCodes2.errorCode0005);
        }
    }

    private void startArrowAnimation() {
        // Fades the left arrow from 0.3 to full alpha while sliding it from 14 to -1 design units
        // over 500 ms. The set is reused, and the listener is added only when the set has none.
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(leftArrowView, "alpha", 0.3f, 1f);
        ObjectAnimator translationAnnim = ObjectAnimator.ofFloat(leftArrowView, "translationX", DimensionUtil.designToScreen(14), DimensionUtil.designToScreen(-1));
        if (arrowAnimatorSet == null) {
            arrowAnimatorSet = new AnimatorSet();
        }
        arrowAnimatorSet.playTogether(fadeAnim, translationAnnim);
        arrowAnimatorSet.setDuration(500);
        if (CollectionUtil.isEmpty(arrowAnimatorSet.getListeners())) {
            arrowAnimatorSet.addListener(arrowAnimatorListener);
        }
        arrowAnimatorSet.start();
    }

    /**
     * Each end schedules arrowRunnable after 300 ms, which restarts the animation, so the arrow
     * loops until cancelArrowAnimation runs.
     */
    public AnimatorListenerAdapter arrowAnimatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            CommonUtil.getMainHandler().postDelayed(arrowRunnable, 300);
        }
    };

    public Runnable arrowRunnable = new Runnable() {
        @Override
        public void run() {
            // Zero-duration property animations snap the arrow back to its start values before the
            // next run.
            leftArrowView.animate().setDuration(0).alpha(0.3f);
            leftArrowView.animate().setDuration(0).translationX(DimensionUtil.designToScreen(14));

            startArrowAnimation();
        }
    };
    private void loadPage(int pageIndex, int requestType) {
        // The pageIndex parameter shadows the field. League reservation templates show the empty
        // view without a request unless the item is one of the special types. Otherwise the
        // requestType passed in (2, 3, 4, 7 or 8) matches the feedback case that handles the
        // result.
        if (currentItem != null && "template_league_reservation".equals(currentItem.subtitle) && isSpecialItemType() == false) {
            loadingBar.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            ProgramLoader.loadProgramList(rootLayout.getContext(), contentType, currentItem, pageIndex, feedback, requestType, pageId);
        }
    }

    private void cancelArrowAnimation() {
        // The listener is removed before cancel because cancelling a running AnimatorSet still
        // calls onAnimationEnd, which would post the restart again; any restart already posted is
        // removed afterwards.
        if (arrowAnimatorSet != null && arrowAnimatorListener != null ) {
            arrowAnimatorSet.removeListener(arrowAnimatorListener);
        }
        if (arrowAnimatorSet != null) {
            arrowAnimatorSet.cancel();
        }
        if (arrowRunnable != null) {
            CommonUtil.getMainHandler().removeCallbacks(arrowRunnable);
        }
    }

    /**
     * data must be a Boolean and is passed on to the right menu manager as message 0. True saves
     * the focused view; false puts focus back on the saved view and sends 262 to the right side.
     */
    private <T> void handleFocusToggle(T data) {
        boolean isToggle = (Boolean) data;
        rightMenuManager.handleMessage(0, data);
        if (isToggle) {
            savedFocusedView = rootLayout.getFocusedView();
        } else {
            rootLayout.setFocusedView(savedFocusedView, -1);
            rightViewManager.handleMessage(262, false);
        }
    }
 }
