/*
 * Drives the loading of a program detail page. initData reads the program sid from the route URI.
 * It then either serves a cached page after a history lookup, or fires the detail, layout, params,
 * home-ad and history requests, plus episodes or member info later. Each callback ORs its bit into
 * receivedMask, and rows are built and handed to the main view once that equals requiredMask, or
 * after the 5-second timeout once detail is in. An optional open ad runs alongside, and while
 * loadAdState is loading, success or data-ready, base info and row rendering are deferred and
 * replayed later.
 */
package com.app.basic.detail.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.PlaySDK;
import com.lib.ad.MedusaAdManager;
import com.lib.ad.adInterface.IAdOperation;
import com.lib.ad.adInterface.IAdRequestListener;
import com.lib.ad.define.AdDefine;
import com.lib.ad.open.define.AdDefine.AdConfig;
import com.lib.router.AppRouterUtil;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;
import com.zalneren.define.DBDefine;

import app.detail.data.DetailRowData;
import app.detail.data.ProgramInfo;
import app.detail.cache.DetailDataCache;
import app.detail.cache.DetailDataManager;
import app.detail.request.DetailRequests;
import app.detail.stat.DetailStatistics;
import app.detail.stat.DetailUtils;
import app.play.util.PlayUtil;
import app.ui.dialog.DialogPresenter;
import app.toast.ToastPopup;
import app.core.AppBootstrap;
import app.playback2.BackPressHandler;
import app.event.http.JsonResult;
import j.o.y.b.page.PageBase;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.context2.ResManager;
import app.history.cache.StorageHelper;
import app.player.settings.TitbitsMemoryCache;

import java.util.List;

/**
 * Page manager shared by the main, minor and ad view managers. Callbacks from DetailDataManager
 * and the child views route back here through viewEventListener.
 */
public class DetailHomePageManager extends BasePageManager {

    public static final String TAG = "DetailHomePageManager";

    /**
     * Each REQ_ value is a distinct bit, so completions can be ORed together. For example, the
     * default requiredMask is 0x01|0x02|0x04|0x08|0x10 = 0x1F, and adding REQ_EPISODES makes it
     * 0x3F.
     */
    public static final int REQ_DETAIL = 0x01;
    public static final int REQ_LAYOUT = 0x2;
    public static final int REQ_PARAMS = 0x4;
    public static final int REQ_AD = 0x8;
    public static final int REQ_HISTORY = 0x10;
    public static final int REQ_EPISODES = 0x20;
    public static final int REQ_MEMBER = 0x40;

    /**
     * Starts with the five requests that a network load tracks. requestEpisodes and
     * requestMemberInfo widen it at runtime, so the equality check in handleDetailReqCallback also
     * waits for those bits.
     */
    public int requiredMask = REQ_DETAIL | REQ_LAYOUT | REQ_PARAMS | REQ_AD | REQ_HISTORY;
    /**
     * Filled by handleDetailReqCallback and forced to requiredMask on the cache path. initData
     * does not reset it.
     */
    public int receivedMask;

    /**
     * Set false when the detail request fails. openAdListener then returns early, so no ad view is
     * set up behind the error dialog.
     */
    public boolean detailReqSuccess = true;

    /*
     * 详情页加载广告的状态
     * */
    public static final int STATE_INIT = 100;
    /**
     * STATE_AD_LOADING, STATE_AD_SUCCESS and STATE_DATA_READY make setDetailBaseInfo,
     * setDetailPageData and checkPlayTitbitsWithoutEpisode return early. STATE_INIT,
     * STATE_AD_FAILED and STATE_DATA_UPDATED let them run.
     */
    public static final int STATE_AD_LOADING = 101;
    public static final int STATE_AD_SUCCESS = 102;
    public static final int STATE_AD_FAILED = 103;
    public static final int STATE_DATA_READY = 104;
    public static final int STATE_DATA_UPDATED = 105;
    /**
     * Reset to STATE_INIT at the start of every initData.
     */
    public int loadAdState = STATE_INIT;

    public Activity activity;
    public DetailMainViewManager mainViewManager;
    public DetailMinorViewManager minorViewManager;
    public DetailLoadAdViewManager loadAdViewManager;


    @Override
    public void addViewManager(PageBase[] addedViews) {
        // Expects the views at indices 1 to 3 in this order; index 0 is not used here. A different
        // order fails the casts with ClassCastException.
        mainViewManager = (DetailMainViewManager) addedViews[1];
        minorViewManager = (DetailMinorViewManager) addedViews[2];
        loadAdViewManager = (DetailLoadAdViewManager) addedViews[3];
        // Lets the shared data manager report view events through the same listener the child
        // views use.
        DetailDataManager.getInstance().eventListener = viewEventListener;
    }

    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
        DetailDataManager.getInstance().setActivity(activity);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys skip every child view and go straight to default handling.
        if (KeyEvent.KEYCODE_VOLUME_DOWN == event.getKeyCode() || KeyEvent.KEYCODE_VOLUME_UP == event.getKeyCode()) {
            return super.dispatchKeyEvent(event);
        }

        // The ad view gets the first chance to consume a key, ahead of the page content.
        if (loadAdViewManager != null && loadAdViewManager.dispatchKeyEvent(event)) {
            return true;
        }

        // While the summary or stage-photo overlay is visible, the main view is skipped so it does
        // not react to keys meant for the overlay.
        if (minorViewManager != null && (minorViewManager.isSummaryViewShow() || minorViewManager.isStagePhotoShow())) {
            return super.dispatchKeyEvent(event);
        }

        if (mainViewManager != null && mainViewManager.dispatchKeyEvent(event)) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Bundle key under which onSaveBundle stores the route URI and onRevertBundle reads it back.
     */
    public static final String BUNDLE_KEY_CACHE_URI = "detail_home_cache_uri";

    /**
     * True only after onRevertBundle. On a restored page it suppresses the open-ad request, the
     * writes to DetailDataCache and the low-version toast.
     */
    public boolean isPageResume;
    /**
     * Set by requestTimeoutRunnable after 5 seconds. From then on, a detail callback renders at
     * once instead of waiting for the full mask.
     */
    public boolean isRequestTimeout;
    /**
     * Last rows passed to setDetailPageData. They are stored before the ad-state gate, so
     * openAdListener and view events can render them later.
     */
    public List<DetailRowData> rowDataList;

    @Override
    public void initViews() {
        // initViews always starts a fresh load; onRevertBundle sets isPageResume before it calls
        // initData itself.
        isPageResume = false;
        initData(AppRouterUtil.getCurrPageRouteUri());
    }

    public void initData(final Uri uri) {
        loadAdState = STATE_INIT;
        // A missing URI or sid shows the generic error dialog with code -1, and leaving that
        // dialog goes back.
        if (null == uri) {
            DetailUtils.publishLog(TAG, "008-001-1001");
            showErrorDialog(-1);
            return;
        }

        String sid = uri.getQueryParameter("sid");
        String contentType = uri.getQueryParameter("contentType");
        String episodeSid = uri.getQueryParameter("eid");
        // linkValue serves as a fallback parameter when sid is absent or empty.
        if (TextUtils.isEmpty(sid)) {
            sid = uri.getQueryParameter("linkValue");
        }
        if (TextUtils.isEmpty(sid)) {
            DetailUtils.publishLog(TAG, "008-001-1002");
            showErrorDialog(-1);
            return;
        }

        DetailDataManager.getInstance().setRouteUri(uri);
        DetailDataManager.getInstance().isRefreshing = PlayUtil.isDetailPlayEnabled();

        // loadSwitch defaults to 1. If there is no ad config, or it lacks xqjzConfig, the open ad
        // is still requested on a fresh load.
        Object adConfig = AppBootstrap.getStorageManager().getMemoryData("ad_config");
        int loadSwitch = 1;
        if (adConfig != null && adConfig instanceof AdConfig) {
            if (((AdConfig) adConfig).xqjzConfig != null) {
                loadSwitch = ((AdConfig) adConfig).xqjzConfig.loadSwitch;
            }
        }

        DetailUtils.publishLog(TAG, "initData loadSwitch : " + loadSwitch + " mIsPageResume : " + isPageResume);
        if (1 == loadSwitch && !isPageResume) {
            // loading the open ad
            loadAdState = STATE_AD_LOADING;
            DetailRequests.requestDetailOpenAd(activity, sid, contentType, openAdListener);
        }

        // Cache hit path, used only when the entry has a layout. No network requests or timeouts
        // are posted. The history lookup runs with dataFromCache true, so its callback renders
        // directly instead of going through the mask check.
        if (DetailDataCache.getInstance().hasPage(sid)) {
            final DetailDataCache.CacheEntry cacheEntry = DetailDataCache.getInstance().getPage(sid);
            if (cacheEntry != null && cacheEntry.layout != null) {
                // The eid from the URI is set first, but a history record with an episode sid
                // overwrites it inside loadHistoryThen.
                DetailDataManager.getInstance().playingEpisodeSid = episodeSid;

                loadHistoryThen(new EventParams.IFeedback() {
                    @Override
                    public <T> void processFeedback(int what, String msg, boolean isOK, T t) {
                        // Marking every required bit as received makes later checks in
                        // openAdListener and handleViewManagerEvent treat the page as fully
                        // loaded.
                        receivedMask = requiredMask;

                        DetailDataManager.getInstance().setDetailInfo(cacheEntry.layout, false);
                        setDetailBaseInfo();

                        DetailDataManager.getInstance().setCachedModuleList(cacheEntry.rows);
                        setDetailPageData(cacheEntry.rows);
                    }
                }, true);
                return;
            }
        }

        minorViewManager.setLoadingViewVisibility(true);

        // With an eid in the URI, the episode is known, so episodes are requested now and
        // REQ_HISTORY is marked done without querying history.
        if (!TextUtils.isEmpty(episodeSid)) {
            DetailDataManager.getInstance().playingEpisodeSid = episodeSid;
            requestEpisodes();
            handleDetailReqCallback(REQ_HISTORY);
        } else {
            // Without an eid, history may supply playingEpisodeSid. Only then are episodes
            // requested, which adds REQ_EPISODES to requiredMask after the other requests are
            // already out.
            loadHistoryThen(new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int what, String msg, boolean isOK, T t) {
                    if (!TextUtils.isEmpty(DetailDataManager.getInstance().playingEpisodeSid)) {
                        requestEpisodes();
                    }
                }
            }, false);
        }

        // These four requests run in parallel and may complete in any order. Each callback sets
        // only its own bit.
        DetailRequests.requestProgramDetail(sid, detailFeedback);
        DetailRequests.requestProgramLayout(sid, contentType, layoutFeedback);
        DetailRequests.requestProgramDetailWithParams(sid, contentType, paramsFeedback);
        DetailRequests.requestDetailHomeAd(activity, sid, contentType, homeAdListener);

        DetailDataCache.getInstance().loadLayoutsAndRefresh();

        // After 3 seconds, a home ad that has not answered is counted as received. After 5
        // seconds, the page stops waiting for the full mask.
        CommonUtil.getMainHandler().postDelayed(adTimeoutRunnable, 3000);
        CommonUtil.getMainHandler().postDelayed(requestTimeoutRunnable, 5000);
    }

    /**
     * Widens requiredMask before sending, so the page cannot complete until episodesFeedback has
     * set REQ_EPISODES.
     */
    private void requestEpisodes() {
        String episodeSid = DetailDataManager.getInstance().playingEpisodeSid;
        requiredMask |= REQ_EPISODES;
        PlaySDK.getHttpRequest().requestTrailers(
                DetailDataManager.getInstance().getSid(),
                episodeSid,
                episodesFeedback);
    }

    /**
     * Used when the program has no episodes. It asks for trailers with an empty episode sid and
     * tracks the reply under REQ_MEMBER.
     */
    private void requestMemberInfo() {
        requiredMask |= REQ_MEMBER;
        PlaySDK.getHttpRequest().requestTrailers(
                DetailDataManager.getInstance().getSid(),
                "",
                new EventParams.IFeedback() {
                    @Override
                    public <T> void processFeedback(int type, String message, boolean success, T data) {
                        // The bit is set before the check, so checkPlayTitbitsWithoutEpisode sees
                        // REQ_MEMBER as done.
                        handleDetailReqCallback(REQ_MEMBER);
                        if (success && data instanceof List && !CollectionUtil.isEmpty((List) data)) {
                            checkPlayTitbitsWithoutEpisode();
                        }
                    }
                });
    }

    /**
     * Fills the minor view header and the main view's program info from the stored detail. It
     * returns quietly if the detail is missing or an ad state defers it, and openAdListener or a
     * view event calls it again later.
     */
    private void setDetailBaseInfo() {

        DetailUtils.publishLog(TAG, "setDetailBaseInfo loadAdState:" + loadAdState);

        if (null == activity || null == DetailDataManager.getInstance().getDetailInfo()) {
            return;
        }

        if (STATE_AD_LOADING == loadAdState
                || STATE_AD_SUCCESS == loadAdState
                || STATE_DATA_READY == loadAdState) {
            return;
        }

        DetailDataManager.getInstance().getPlayInfo();

        minorViewManager.setLoadingViewVisibility(false);
        minorViewManager.setData(DetailDataManager.getInstance().getDetailInfo());

        FocusManagerLayout frameLayout = DetailDataManager.getInstance().getFocusLayout();
        if(frameLayout != null) {
            // The page background is replaced only when the data manager holds a focus layout.
            frameLayout.setBackgroundDrawable(DetailUtils.createBackgroundDrawable());
        }

        mainViewManager.updateProgramInfo();

        // On a fresh load this creates a cache entry for the sid with no rows yet.
        // setDetailPageData later fills in the rows with updatePage.
        if (!isPageResume) {
            DetailDataCache.getInstance().putPage(DetailDataManager.getInstance().getSid(), null);
        }

        checkPlayTitbitsWithoutEpisode();
    }

    /**
     * True when every bit of mask is required. For example, mask 0x20 with requiredMask 0x1F gives
     * 0x20 & 0x1F = 0, which is not 0x20, so the result is false.
     */
    private boolean isRequiredMask(int mask) {
        return (mask & requiredMask) == mask;
    }

    /**
     * True when every bit of mask has arrived; it has the same shape as isRequiredMask but tests
     * receivedMask.
     */
    private boolean isReqDone(int mask) {
        return (receivedMask & mask) == mask;
    }

    /**
     * Records one finished request. Before the timeout it renders only when the masks are exactly
     * equal: with 0x1D received and layout 0x02 arriving, it gets 0x1F, which matches the default
     * and renders. If episodes are required, 0x3F is needed and it keeps waiting. After the
     * timeout it renders on REQ_DETAIL alone.
     */
    private void handleDetailReqCallback(int taskMask) {

        // releaseResources sets activity to null, so late callbacks after save or destroy do
        // nothing.
        if (activity == null) {
            return;
        }

        receivedMask |= taskMask;
        DetailUtils.publishLog(TAG, "handleDetailReqCallback : " + taskMask);
        if (isRequestTimeout) {
            if (REQ_DETAIL == taskMask) {
                List<DetailRowData> moduleList = DetailDataManager.getInstance().combineRecommendList();
                setDetailPageData(moduleList);
            }
        } else if (requiredMask == receivedMask) {
            List<DetailRowData> moduleList = DetailDataManager.getInstance().combineRecommendList();
            setDetailPageData(moduleList);
        }
    }

    private void setDetailPageData(List<DetailRowData> rowDatas) {
        // The request timeout is cancelled first, even on the early returns below, so the 5-second
        // runnable cannot render a second time.
        CommonUtil.getMainHandler().removeCallbacks(requestTimeoutRunnable);

        if (null == rowDatas) {
            return;
        }

        // Rows without program detail show the error dialog with code 0.
        if (null == activity ||
            null == DetailDataManager.getInstance().getDetailInfo()) {
            showErrorDialog(0);
            return;
        }
        rowDataList = rowDatas;

        DetailUtils.publishLog(TAG, "setDetailPageData loadAdState:" + loadAdState);

        if (STATE_AD_LOADING == loadAdState || STATE_AD_SUCCESS == loadAdState
                || STATE_DATA_READY == loadAdState) {
            return;
        }

        DetailUtils.publishLog(TAG, "setDetailPageData is resume : " + isPageResume
                + ", high config : " + DetailDataManager.getInstance().isRefreshing);

        DetailStatistics.reportDetailPageView();

        // On a fresh load the cache entry created in setDetailBaseInfo now gets its rows, for use
        // by the cache path next time.
        if (!isPageResume) {
            DetailDataCache.getInstance().updatePage(DetailDataManager.getInstance().getSid(), rowDatas);
        }

        // Id 1001 is what viewEventListener matches to route events back to the main view.
        mainViewManager.setViewManagerId(1001);
        mainViewManager.registerEventListener(viewEventListener);
        mainViewManager.updateRecommendData(rowDatas);
        mainViewManager.initBtnArea(DetailDataManager.getInstance().getDetailInfo().btnArea, isPageResume);
        ProgramInfo programInfo = DetailDataManager.getInstance().getDetailInfo();
        DetailUtils.publishLog(TAG, "setDetailPageData android version : " + Build.VERSION.SDK_INT
                + " Android4.2 version is 17(JELLY_BEAN_MR1)!");
        // On a fresh load, a program whose source contains the given marker shows a warning toast
        // when the device is below API 17.
        if (!isPageResume
                && !TextUtils.isEmpty(programInfo.source)
                && programInfo.source.contains("sohu")
                && Build.VERSION.SDK_INT < 17) {
            ToastPopup.show(DetailDataManager.getInstance().getActivity(), ResManager.getInstance().getString(R.string.detail_android_ver_low_tips), 0).scheduleShow();
        }
    }

    @Override
    public void onRevertBundle(Object bundle) {
        super.onRevertBundle(bundle);

        if (bundle == null || !(bundle instanceof Bundle)) {
            return;
        }

        IAdOperation opt = MedusaAdManager.getInstance().createAdOperationByAdType(activity, AdDefine.AdType.DETAIL_HOME_AD);
        if (null != opt) {
            opt.onPageLifeCircle(AdDefine.PageLifeCircle.OnReStore);
        }

        Bundle b = (Bundle) bundle;
        mainViewManager.onRevertBundle(b);
        minorViewManager.onRevertBundle(b);
        isPageResume = true;
        initData((Uri) b.getParcelable(BUNDLE_KEY_CACHE_URI));
    }

    @Override
    public void onSaveBundle(Object bundle) {
        super.onSaveBundle(bundle);
        if (bundle != null && bundle instanceof Bundle) {
            Bundle b = (Bundle) bundle;
            mainViewManager.onSaveBundle(b);
            minorViewManager.onSaveBundle(b);
            b.putParcelable(BUNDLE_KEY_CACHE_URI, DetailDataManager.getInstance().uri);
        }
        releaseResources();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mainViewManager != null) {
            mainViewManager.onStop();
        }

        PreferenceStore.removePreference("key_memory_detail_still_info");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TitbitsMemoryCache.removeCacheByPrefix(DetailDataManager.getInstance().getSid());
        DetailDataCache.getInstance().removePage(DetailDataManager.getInstance().getSid());
        releaseResources();
    }

    /**
     * Clearing activity makes every request callback that checks it return early. The shared
     * DetailDataManager instance is then destroyed.
     */
    private void releaseResources() {
        activity = null;
        PreferenceStore.removePreference("key_titbits_sid");
        DetailDataManager.destroyInstance();

        if (mainViewManager != null) {
            mainViewManager.onDestroy();
        }

        if (minorViewManager != null) {
            minorViewManager.onDestroy();
        }

        if (loadAdViewManager != null) {
            loadAdViewManager.onDestroy();
        }
    }

    /**
     * Codes: -1 for a missing URI or sid, 0 for no result or missing detail, and -1404 for the
     * downline title and message. Any other code gets the generic text. Dismissing the dialog
     * triggers a back press, which leaves the page.
     */
    private void showErrorDialog(int code) {
        if (null == activity) {
            return;
        }
        if (null != loadAdViewManager) {
            // The ad view is torn down before the dialog is built.
            loadAdViewManager.onDestroy();
        }
        String title = ResManager.getInstance().getString(R.string.dialog_title_prompt);
        String message = ResManager.getInstance().getString(R.string.dialog_failed_get_content_try_again);
        String button = ResManager.getInstance().getString(R.string.dialog_back_btn);
        if (-1404 == code) {
            title = ResManager.getInstance().getString(R.string.detail_program_downline_title);
            message = ResManager.getInstance().getString(R.string.detail_program_downline_message);
            button = ResManager.getInstance().getString(R.string.dialog_back_btn);
            DetailUtils.publishLog(TAG, "008-001-1003");
        }
        new DialogPresenter.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        BackPressHandler.onBackPressed();
                    }
                })
                .show();
        DetailStatistics.reportErrorDialog(code);
    }

    /**
     * Looks up the watch history for the current sid. A record with a non-empty episode sid sets
     * playingEpisodeSid before cb runs, so cb can read it. REQ_HISTORY is reported only when the
     * data did not come from the cache.
     */
    private void loadHistoryThen(final EventParams.IFeedback cb, final boolean dataFromCache) {

        StorageHelper.getInstance().queryNewHistory(
                DetailDataManager.getInstance().getSid(),
                new EventParams.IFeedback() {
                    @Override
                    public <T> void processFeedback(int type, String message, boolean success, T data) {
                        if (activity == null) {
                            return;
                        }
                        if (success && data instanceof DBDefine.INFO_HISTORY) {
                            DBDefine.INFO_HISTORY history = (DBDefine.INFO_HISTORY) data;
                            if (!TextUtils.isEmpty(history.episodeSid)) {
                                DetailDataManager.getInstance().playingEpisodeSid = history.episodeSid;
                                DetailUtils.publishLog(TAG,
                                        "history sid : " + history.episodeSid
                                                + ", index : " + history.viewEpisode
                                                + ", duration : " + history.viewDuration);
                            }
                        }
                        if (cb != null) {
                            cb.processFeedback(type, message, success, data);
                        }

                        if (!dataFromCache) {
                            handleDetailReqCallback(REQ_HISTORY);
                        }
                    }
                }
        );
    }

    /**
     * Starts playback of the first playable item, but only for a program with no episodes. It runs
     * only when no ad state defers it and every required episodes and member request has finished.
     * It is called from three places, and the last of those to finish is the one that starts it.
     */
    private void checkPlayTitbitsWithoutEpisode() {

        DetailUtils.publishLog(TAG, "checkPlayTitbitsWithoutEpisode loadAdState:" + loadAdState);

        if (STATE_AD_LOADING == loadAdState || STATE_AD_SUCCESS == loadAdState
                || STATE_DATA_READY == loadAdState) {
            return;
        }

        ProgramInfo programInfo = DetailDataManager.getInstance().getDetailInfo();
        if (programInfo != null && CollectionUtil.isEmpty(programInfo.episodes)) {
            if (isRequiredMask(REQ_EPISODES) && !isReqDone(REQ_EPISODES)) {
                return;
            }
            if (isRequiredMask(REQ_MEMBER) && !isReqDone(REQ_MEMBER)) {
                return;
            }

            DetailUtils.playFirstPlayable("", true);
        }
    }

    /*
     * request detail callback
     * */
    public EventParams.IFeedback detailFeedback = new EventParams.IFeedback() {
        // On success it stores the program and loads the still info. With no episodes it requests
        // member info; otherwise it resolves play info and requests episodes if no episode is
        // chosen yet. Those requests widen requiredMask before REQ_DETAIL is reported, so the page
        // waits for them.
        @Override
        public <T> void processFeedback(int type, String message, boolean success, T data) {
            if (null == activity) {
                return;
            }

            // The cast assumes the request layer delivers a JsonResult. Any reply other than
            // status 200 with data ends in the error dialog carrying that status, or 0 when there
            // is no result.
            JsonResult<ProgramInfo> result = (JsonResult<ProgramInfo>) data;
            DetailUtils.publishLog(TAG, "requestProgramInfo back : " +
                    (result == null ? " null " : result.statusCode));
            if (success && result != null && 200 == result.statusCode && result.data != null) {
                DetailDataManager.getInstance().setDetailInfo(result.data, true);
                DetailDataManager.getInstance().loadStillInfo();

                if (CollectionUtil.isEmpty(result.data.episodes)) {
                    requestMemberInfo();
                } else {
                    if (TextUtils.isEmpty(DetailDataManager.getInstance().playingEpisodeSid)) {
                        DetailDataManager.getInstance().getPlayInfo();
                        requestEpisodes();
                    }
                }

                setDetailBaseInfo();
                handleDetailReqCallback(REQ_DETAIL);
                result.data = null;
            } else {
                // A failed detail request also blocks the open-ad result and hides the loading
                // view before the error dialog appears.
                detailReqSuccess = false;
                minorViewManager.setLoadingViewVisibility(false);
                DetailUtils.publishLog(TAG, "008-001-1004");
                int code = 0;
                if (result != null) {
                    code = result.statusCode;
                }
                showErrorDialog(code);
            }
        }
    };

    /*
     * request layout callback
     * */
    public EventParams.IFeedback layoutFeedback = new EventParams.IFeedback() {
        // The layout reply counts as received whether or not it succeeded.
        @Override
        public <T> void processFeedback(int type, String message, boolean success, T data) {
            handleDetailReqCallback(REQ_LAYOUT);
        }
    };

    /*
     * request params callback
     * */
    public EventParams.IFeedback paramsFeedback = new EventParams.IFeedback() {
        // The params reply also counts regardless of success.
        @Override
        public <T> void processFeedback(int type, String message, boolean success, T data) {
            handleDetailReqCallback(REQ_PARAMS);
        }
    };

    /*
     * request episodes callback
     * */
    public EventParams.IFeedback episodesFeedback = new EventParams.IFeedback() {
        // The bit is set before the playback check, so checkPlayTitbitsWithoutEpisode sees
        // REQ_EPISODES as done.
        @Override
        public <T> void processFeedback(int type, String message, boolean success, T data) {
            handleDetailReqCallback(REQ_EPISODES);
            if (success && data instanceof List) {
                List list = (List) data;
                if (!CollectionUtil.isEmpty(list)) {
                    checkPlayTitbitsWithoutEpisode();
                }
            }
        }
    };

    /**
     * Runs 3 seconds after initData. If the home ad has not answered, REQ_AD is marked so a slow
     * ad cannot hold the page back.
     */
    public Runnable adTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isReqDone(REQ_AD)) {
                DetailUtils.publishLog(TAG, "ad request timeout");
                handleDetailReqCallback(REQ_AD);
            }
        }
    };

    /*
     * request ad callback
     * */
    public IAdRequestListener homeAdListener = new IAdRequestListener() {
        // Whichever comes first, this reply or the timeout, sets REQ_AD. A reply after the timeout
        // is ignored, including its position data.
        @Override
        public void onRequestCallback(AdDefine.RequestStatus status, List<AdDefine.AdTypePositionInfo> data) {
            if (!isReqDone(REQ_AD)) {
                DetailDataManager.getInstance().setAdPositionInfos(data);
                handleDetailReqCallback(REQ_AD);
            }
        }
    };

    /*
     * request ad callback
     * */
    public IAdRequestListener openAdListener = new IAdRequestListener() {
        // Success with data sets STATE_AD_SUCCESS and shows the first ad item, which keeps the
        // page deferred until the ad view reports an event. Any other outcome sets STATE_AD_FAILED
        // and replays the deferred base info and rows.
        @Override
        public void onRequestCallback(AdDefine.RequestStatus status, List<AdDefine.AdTypePositionInfo> data) {
            DetailUtils.publishLog(TAG, "load ad requestStatus:" + status + " mDetailReqIsSuccess:" + detailReqSuccess);
            if (null == activity) {
                return;
            }
            if (!detailReqSuccess) {
                return;
            }
            if (AdDefine.RequestStatus.REQUEST_SUCCESS == status && !CollectionUtil.isEmpty(data)) {
                loadAdState = STATE_AD_SUCCESS;
                loadAdViewManager.setViewManagerId(1002);
                loadAdViewManager.registerEventListener(viewEventListener);
                loadAdViewManager.setData(data.get(0));
            } else {
                loadAdState = STATE_AD_FAILED;
                if (isReqDone(REQ_DETAIL)) {
                    setDetailBaseInfo();
                    mainViewManager.updateStagePhotoEntranceView();
                }

                // Rows are replayed only if they were already built and either every request
                // arrived or the timeout fired.
                if((requiredMask == receivedMask || isRequestTimeout) && rowDataList != null) {
                    setDetailPageData(rowDataList);
                }

            }
        }
    };

    /**
     * Runs 5 seconds after initData and stops waiting for the remaining requests. If detail has
     * not arrived yet, the later detail callback renders instead.
     */
    public Runnable requestTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            isRequestTimeout = true;
            if (isReqDone(REQ_DETAIL)) {
                List<DetailRowData> moduleList = DetailDataManager.getInstance().combineRecommendList();
                setDetailPageData(moduleList);
            }
        }
    };

    /**
     * 来自子view回调
     * @param from  子naui页面的id
     * @param event 事件类型
     * @param data  回调事件附带数据
     */
    private <T> void handleViewManagerEvent(int from, int event, T data) {
        // Events 201, 202 and 203 set STATE_DATA_UPDATED, which releases the deferral, and then
        // replay base info and rows as the ad-failure path does. Event 200 hides the loading view
        // and sets STATE_DATA_READY, which makes later render calls return early.
        DetailUtils.publishLog(TAG, "handleViewManagerEvent event : " + event);
        switch (event) {
            case 201:
            case 202:
            case 203:
                minorViewManager.setLoadingViewVisibility(true);
                loadAdState = STATE_DATA_UPDATED;
                if (isReqDone(REQ_DETAIL)) {
                    setDetailBaseInfo();
                    mainViewManager.updateStagePhotoEntranceView();
                }

                if((requiredMask == receivedMask || isRequestTimeout) && rowDataList != null) {
                    setDetailPageData(rowDataList);
                }

                break;
            case 200:
                minorViewManager.setLoadingViewVisibility(false);
                loadAdState = STATE_DATA_READY;
                break;
        }
    }

    /**
     * Routes child events by view manager id. Id 1001 goes back to the main view, id 1000 goes to
     * handleViewManagerEvent, and other ids are ignored.
     */
    public BasePageManager.EventListener viewEventListener = new BasePageManager.EventListener() {
        @Override
        public <T> void handleViewManager(int viewManagerId, int eventId, T data) {
            DetailUtils.developLog(TAG,
                    "detail receive viewPageId: " + viewManagerId + " event:" + eventId + " obj " + data);
            switch (viewManagerId) {
                case 1001:
                    if (null != mainViewManager) {
                        mainViewManager.handleViewManager(viewManagerId, eventId, data);
                    }
                    break;
                case 1000:
                    handleViewManagerEvent(viewManagerId, eventId, data);
                    break;
            }
        }
    };
}
