/*
 * Drives the launcher home widget: it takes CMS home data from a shared data presenter, merges ad
 * positions into it, and hands it to an IHomeWidgetView through a handler on the main looper.
 * Lifecycle is kept in lifecycleState, which is 1 after onResume, 2 after onStop and 4 after
 * onRelease; work that arrives while the presenter is not resumed is recorded in pending flags,
 * and onResume replays it. New data is requested from several sources: long-connection messages, a
 * Timer that polls while the long connection is down, network recovery, risk-area changes and the
 * account, member, message-count and OTA listeners, which each refresh a single layout. attach
 * must run first because it binds the view, fills the layout-id lists and registers every callback
 * in initEvent; onRelease undoes the registrations it pairs with.
 */
package com.app.launcher.viewpresenter.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.app.launcher.behavior.LauncherBehaviorManager;
import com.app.launcher.dao.dataManage.LauncherBiUtil;
import com.app.launcher.dao.dataManage.LauncherInitHelp;
import com.app.launcher.entity.LauncherDefine;
import com.app.launcher.entity.LauncherTableInfos;
import com.app.launcher.theme.ThemeManager;
import com.app.launcher.viewpresenter.base.CMSDataListener;
import com.app.launcher.viewpresenter.base.ILauncherViewListener;
import com.app.launcher.viewpresenter.base.IPosterClickListener;
import com.app.launcher.viewpresenter.base.LauncherRootLayout;
import com.app.launcher.viewpresenter.base.ModelCallback;
import com.lib.ad.MedusaAdManager;
import com.lib.ad.adInterface.IAdOperation;
import com.lib.ad.adInterface.IAdRequestListener;
import com.lib.ad.define.AdDefine;
import com.lib.ad.open.OpenScreenAdManager;
import com.lib.am.MoreTvAMDefine;
import com.lib.baseView.rowview.update.IScrollStateListener;
import com.lib.data.model.GlobalModel;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.data.table.TableItemInfo;
import com.lib.data.table.ThemeData;
import com.lib.external.AppShareManager;
import com.lib.monitor.MonitorDefine;
import com.lib.router.AppRouterUtil;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.lib.util.LinkMessageManager;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import module.common.account.AccountManager;
import module.common.account.MemberManager;
import module.common.app.AppContext;
import module.common.event.EventManager;
import module.common.monitor.NetworkMonitor;
import module.common.monitor.OtaMonitor;
import module.common.report.ClickReporter;
import module.common.subject.SubjectUpdater;
import module.common.task.core.event.EventTask;
import module.common.ui.home.report.ExposureManager;
import module.common.widget.toast.impl.ToastWidget;
import module.launcher.data.config.request.CmsVersionHelper;
import module.launcher.data.entity.AdRecommendContentInfo;
import module.launcher.data.entity.CmsData;
import module.launcher.data.entity.CmsError;
import module.launcher.data.presenter.HomeDataNotifier;
import module.launcher.data.presenter.base.BaseLauncherPresenter;
import module.launcher.data.presenter.contract.IHomeDataPresenter;
import module.launcher.data.presenter.contract.IHomeWidgetView;
import module.launcher.data.push.model.TablePushInfo;
import module.launcher.util.NetworkUtil;
import module.message.center.monitor.MessageCountMonitor;
import app.context2.ResManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONObject;

/**
 * One object receives theme, poster-click, behavior, risk-area, root-layout and simplify-mode
 * callbacks, so all of them read and write the same homeData, lifecycleState and pending flags.
 */
public class LauncherWidgetPresenter extends BaseLauncherPresenter implements
        ThemeManager.OnThemeChangedListener, IPosterClickListener,
        LauncherBehaviorManager.BehaviorListener,
        AppShareManager.RiskAreaListener,ILauncherViewListener, AppShareManager.SimplifyModeListener {


    /**
     * Used by most log lines; the ad merge and ad request code logs under a separate fixed tag.
     */
    public static String TAG = "LauncherWidgetPresenter";

    /**
     * 主线程消息类型
     */
    public static final int MESSAGE_TYPE_0 = 0; // 刷新UI

    /**
     * Delivered with an ElementInfo in message.obj (set in onStyleTypeElementUpdate) and forwarded
     * to launcherView.updateElement.
     */
    public static final int MESSAGE_TYPE_1 = 1; // 更新单个element

    /**
     * Refreshes every id in refreshLayouts through the data presenter.
     */
    public static final int MESSAGE_TYPE_2 = 2; // 首页刷新多个layout数据

    /**
     * Posted 200 ms after onStop; the handler calls onStopDelayed only if the presenter is still
     * stopped when it arrives.
     */
    public static final int MESSAGE_TYPE_3 = 3; // 停止后延迟处理

    /**
     * Posted with a 2000 ms delay; the theme is applied only if the presenter is resumed on
     * delivery, otherwise the message does nothing.
     */
    public static final int MESSAGE_TYPE_4 = 4;  // 更新主题

    /**
     * Posted 3000 ms after a risk-area callback; the handler compares risk levels and may reload
     * all CMS data.
     */
    public static final int MESSAGE_TYPE_5 = 5;  // 处理地域信息回调

    public static final int MESSAGE_TYPE_6 = 6;  // refreshUi

    /**
     * Refreshes the three ids in defaultLayoutNames; posted 100 ms after onResume or 1000 ms after
     * a successful data callback.
     */
    public static final int MESSAGE_TYPE_7 = 7;  // 刷新默认layout

    /**
     * Set in attach; used for routing clicks, for theme lookups and for creating the ad operation.
     */
    public Context context;

    /**
     * Obtained from LauncherInitHelp in initEvent, so it is null until attach has run; most
     * callers check for null first.
     */
    public IHomeDataPresenter dataPresenter;

    /**
     * currentCard is the last pushed card with recommend type 0 and a table code, and it is used
     * for tab BI reports; overlayCard is the last card with recommend type 3, and its timestamp
     * drives the overlay reload in PollingTask.
     */
    public TablePushInfo overlayCard, currentCard;

    /**
     * Replaced or fused in dealWithData and edited in place by the ad merge; updateElementCodes
     * lists the elements that changed, and clearing it is how the code asks the view for a full
     * refresh.
     */
    public LauncherTableInfos homeData;

    /**
     * Overlay codes sent with the most recent requestOverlayData call.
     */
    public ArrayList<String> overlayTags;

    /**
     * Notified on each successful data callback; cached data is processed only while this listener
     * is set.
     */
    public CMSDataListener cmsDataListener;

    /**
     * Each flag is set while the presenter is stopped or not yet resumed and cleared in onResume,
     * which then performs the deferred request, overlay reload, theme update or default-layout
     * refresh.
     */
    public boolean pendingLoadingRefresh, pendingSpecialReload, pendingUpdateRefresh, pendingPollingRefresh;

    public IHomeWidgetView launcherView;

    /**
     * Latest ad positions from requestAdData; mergeAdInfo may append homeRecAdInfo to the same
     * list.
     */
    public List<AdDefine.AdTypePositionInfo> adInfos;
    /**
     * The ad whose String entity replaced homeData.tipsImgUrl; a non-null value tells
     * removeTopBannerAdInfoFromHome there is something to restore.
     */
    public AdDefine.AdTypePositionInfo topBannerAdInfo;
    /**
     * Holds a clone of each CMS element that an element-type ad overwrote, keyed by that ad, so
     * removeAdInfo can put the original back before the next merge.
     */
    public Map<AdDefine.AdTypePositionInfo, ElementInfo> adElementMap = new HashMap<>();
    /**
     * CMS tips image URL saved before a banner ad replaced it.
     */
    public String originalTipsImgUrl = "";
    /**
     * Ad position taken from an open-screen creative group; it is dropped again once the
     * open-screen ad is no longer a creative group.
     */
    public AdDefine.AdTypePositionInfo homeRecAdInfo;
    /**
     * The instance registered for long-connection messages; unregistering works only with the same
     * instance, so it is replaced only after removal.
     */
    public CmsMessageListener messageListener;

    /**
     * Only the most recent risk-area callback is kept; the delayed MESSAGE_TYPE_5 handling reads
     * it.
     */
    public GlobalModel.RiskAreaInfo riskAreaInfo;
    /**
     * Id returned by NetworkMonitor.register and needed by unregisterNetworkListener.
     */
    public int networkListenerId;

    /**
     * Starts at 0, and several checks treat any value other than 2 or 4 as active, so data that
     * arrives before the first onResume is shown at once.
     */
    public int lifecycleState;

    public Timer timer;
    public PollingTask task;
    /**
     * 5 * 60 * 1000 = 300000 ms, used both as the Timer period and as the age limit for
     * overlayCard.
     */
    public int REFRESH_PERIOD = 5 * 60 * 1000;
    /**
     * While true, PollingTask does not request CMS data; unAvailable sets it to false and
     * available sets it back to true.
     */
    public boolean cmsPolling = true;
    /**
     * Set when showHomeData ran while not resumed, so onResume calls refreshUi.
     */
    public boolean pendingRefreshUi;
    public IScrollStateListener scrollListener;

    /**
     * Set by a risk-area callback that arrives while not resumed; onResume then posts
     * MESSAGE_TYPE_5.
     */
    public boolean pendingRiskRefresh;

    public TablePushInfo pendingCard;

    /**
     * Filled by initRefreshLayouts with four layout ids; refreshed when a consumption callback
     * carries no element codes, or on MESSAGE_TYPE_2.
     */
    public ArrayList<String> refreshLayouts = new ArrayList<>();

    /**
     * Filled by initDefaultLayoutNames with three layout ids; refreshed by MESSAGE_TYPE_7.
     */
    public ArrayList<String> defaultLayoutNames = new ArrayList<>();


    /**
     * Lets checkCmsDataSource show the no-network toast only once per presenter instance.
     */
    public int failedToastCount = 0;

    /**
     * Only checkEditorInterest reads this flag, and it clears it.
     */
    public boolean editorInterestPending;

    /**
     * Set by shouldDeferRefresh when full data arrives while stopped or released; onResume then
     * clears updateElementCodes so the view redraws everything.
     */
    public boolean needsRefresh;

    /**
     * Ensures that only the first consumption-style refresh is delayed by 2000 ms; later ones are
     * posted at once.
     */
    public boolean initialRefreshScheduled;

    public boolean isFirstLoad = true;

    /**
     * Bound to the main looper so view work runs on the UI thread even when the request comes from
     * the Timer thread or a data callback.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case MESSAGE_TYPE_0:
                    showHomeData();
                    break;
                case MESSAGE_TYPE_1:
                    // Safe to cast because onStyleTypeElementUpdate posts this type only after an
                    // instanceof ElementInfo check.
                    reportElementToHelper((ElementInfo) message.obj);
                    break;
                case MESSAGE_TYPE_2:
                    refreshLayoutList(refreshLayouts);
                    break;
                case MESSAGE_TYPE_3:
                    // 仍处于停止状态时再处理
                    if (lifecycleState == 2) {
                        LauncherInitHelp.getInstance().onStopDelayed();
                    }
                    break;
                case MESSAGE_TYPE_4:
                    // Clearing pendingUpdateRefresh here is the only place that consumes the flag
                    // after onResume posts this message.
                    if (lifecycleState == 1) {
                        pendingUpdateRefresh = false;
                        if (homeData != null) {
                            ThemeManager.getInstance(context).updateTheme(homeData);
                        }
                    }
                    break;
                case MESSAGE_TYPE_5: {
                    // The level from LauncherInitHelp is compared with the level in the stored
                    // callback; for example, a stored "A" against a callback of "B" reloads CMS
                    // data and ads, while an empty callback level only finishes the switch.
                    String riskLevel = LauncherInitHelp.getInstance().getProgramRiskLevel();
                    try {
                        if (riskAreaInfo != null) {
                            // An equal or empty level falls through to the "same" log line without
                            // requesting anything.
                            if (!TextUtils.isEmpty(riskAreaInfo.programRiskLevel)
                                    && !riskAreaInfo.programRiskLevel.equals(riskLevel)) {
                                ServiceManager.getLogService().publish(TAG,
                                        "programRiskLevel callback and different request cms data");
                                dataPresenter.requestData(1, CmsVersionHelper.getVersionCode());
                                requestAdData();
                                // Leaves the switch at once, so the "same" log line is not written
                                // after a reload.
                                break;
                            }
                            ServiceManager.getLogService().publish(TAG, "onReceiveRiskAreaInfo same");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case MESSAGE_TYPE_6:
                    refreshUi();
                    break;
                case MESSAGE_TYPE_7:
                    refreshLayoutList(defaultLayoutNames);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 初始化更新刷新的布局
     */
    private void initDefaultLayoutNames() {

        // The MESSAGE_TYPE constants serve here only as the case values 0 to 2, which adds the
        // three ids in the order recently, setting, account message.
        for (int i = 0; i < 3 ; i++) {
            switch (i){
                case MESSAGE_TYPE_0 :
                    defaultLayoutNames.add("launRecentlyLayout");
                    break;
                case MESSAGE_TYPE_1 :
                    defaultLayoutNames.add("settinglayout");
                    break;
                case MESSAGE_TYPE_2 :
                    defaultLayoutNames.add("accountMessagelayout");
                    break;
            }
        }
    }

    /**
     * Appends on every call and nothing clears the list, so each call adds the four ids again.
     */
    private void initRefreshLayouts() {
        if(refreshLayouts == null){
            return;
        }
        // The cases 0 to 3 add account, recently, setting and account-message layouts in that
        // order.
        for (int i = 0; i < 4 ; i++) {
            switch (i){
                case MESSAGE_TYPE_0 :
                    refreshLayouts.add("accountLayout");
                    break;
                case MESSAGE_TYPE_1 :
                    refreshLayouts.add("launRecentlyLayout");
                    break;
                case MESSAGE_TYPE_2 :
                    refreshLayouts.add("settinglayout");
                    break;
                case MESSAGE_TYPE_3 :
                    refreshLayouts.add("accountMessagelayout");
                    break;
            }
        }
    }

    /**
     * Only the view is stored here; context, dataPresenter and all listeners stay unset until
     * attach.
     */
    public LauncherWidgetPresenter(IHomeWidgetView ilayout) {
        launcherView = ilayout;
    }

    /**
     * Data callbacks check this listener; cached data is processed only when it is non-null at the
     * moment the cache callback arrives.
     */
    public void setCmsDataListener(CMSDataListener cmsListener){
        cmsDataListener = cmsListener;
        ServiceManager.getLogService().publish(TAG, "setCMSDataListener:" + cmsDataListener);

    }



    /**
     * Visibility follows the base show state; data display itself is driven by showHomeData, which
     * returns early when not showing.
     */
    @Override
    public void onShow() {
        super.onShow();

        if(launcherView!= null){
            launcherView.setVisibility(View.VISIBLE);;
        }
    }

    @Override
    public void onHide() {
        super.onHide();

        if(launcherView!= null){
            launcherView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The view is initialised and given this presenter before initEvent, because initEvent calls
     * showLoading and registers callbacks that end up in launcherView.showData.
     */
    @Override
    public void attach(Context context, View view) {
        super.attach(context, view);
        this.context = context;
        if (launcherView != null) {
            launcherView.init((ViewGroup) view);
            launcherView.setPresenter(this);
        }

        // Both id lists are filled before initEvent registers callbacks, so refresh messages
        // posted by early callbacks find the layout ids.
        initRefreshLayouts();

        initDefaultLayoutNames();

        initEvent();

        /** 设置根布局的监听器 */
        if (view != null && view instanceof LauncherRootLayout) {
            ((LauncherRootLayout) view).setLauncherViewListener(this);
        }
    }

    /**
     * Runs on the main thread for MESSAGE_TYPE_0 and does nothing unless the presenter is showing
     * and both homeData and the view exist.
     */
    private void showHomeData() {
        if (!isShowing()) {
            return;
        }
        if (homeData == null || launcherView == null) {
            return;
        }
        // An empty or null set means a full refresh, and only a full refresh schedules a theme
        // update: after 2000 ms when resumed, or through pendingUpdateRefresh when not.
        Set<String> updateElementCodes = homeData.updateElementCodes;
        if (updateElementCodes == null || updateElementCodes.size() == 0) {
            if (1 == lifecycleState) {
                pendingUpdateRefresh = false;
                Message message = Message.obtain();
                message.what = MESSAGE_TYPE_4;
                mainHandler.sendMessageDelayed(message, 2000);
            } else {
                pendingUpdateRefresh = true;
            }
        }
        ServiceManager.getLogService().publish(TAG, "showData");
        launcherView.showData(homeData, getPageInfo());
        ServiceManager.getLogService().publish(TAG, "showData finish");
        launcherView.hideLoading();
        // Set first and cleared only in the resumed case, so a display while stopped leaves the UI
        // refresh for onResume.
        pendingRefreshUi = true;
        if (1 == lifecycleState) {
            pendingRefreshUi = false;
            refreshUi();
        }
        ServiceManager.getLogService().publish(TAG, "HomeRecommendTask showData start");
        launcherView.showData(homeData, getPageInfo());
        ServiceManager.getLogService().publish(TAG, "HomeRecommendTask showData finish");
        launcherView.hideLoading();
    }

    /**
     * ImageLoader is resumed before anything else, so image loads started by the replayed
     * refreshes below are not held back.
     */
    @Override
    public void onResume() {
        // ImageLoader恢复处理
        ImageLoader.getInstance().resume();
        super.onResume();
        if(homeData!= null){
            List<String> update = homeData.subjectUpdateCodes;
            if (update != null && update.size() > 0) {
                SubjectUpdater.update(homeData.subjectUpdateCodes);
            }
        }
        // 设置bi
        ExposureManager.getInstance().setEnabled(true);
        if (launcherView != null) {
            launcherView.onResume();
        }
        // Only a return from onStop (state 2) refreshes the recently and account layouts and
        // requests ads again; the first resume sees state 0 and skips this.
        if (dataPresenter != null && lifecycleState == 2) {
            dataPresenter.refreshLayout("launRecentlyLayout");
            dataPresenter.refreshLayout("accountLayout");
            requestAdData();
        }

        // Runs before lifecycleState becomes 1, so a cache-only data source triggers a network
        // reload on each resume.
        checkCmsDataSource();

        // From here on, callbacks treat the presenter as resumed and act at once instead of
        // setting pending flags.
        lifecycleState = 1;

        // hasRefreshUI is false when dealWithData stored data without posting it, which happens
        // while the presenter is stopped or released.
        if (homeData != null && (!homeData.hasRefreshUI || needsRefresh)) {
            homeData.hasRefreshUI = true;
            // needsRefresh means full data arrived while stopped, so the element-code set is
            // cleared to force a full redraw instead of a partial one.
            if(needsRefresh){
                homeData.updateElementCodes.clear();
                needsRefresh = false;
            }
            mainHandler.sendEmptyMessage(MESSAGE_TYPE_0);
        }

        // 停止期间被延迟的轮询请求，现在补上
        if (pendingLoadingRefresh) {
            pendingLoadingRefresh = false;
            if (dataPresenter != null) {
                dataPresenter.requestData(4, "");
            }
        }

        if (pendingSpecialReload) {
            pendingSpecialReload = false;

            // Reloads the overlay data that PollingTask found expired while the presenter was
            // stopped.
            loadInBackground();
            // 重置轮询
            stopPollingTask();
            // Stopping first is required because startPollingTask does nothing while a timer
            // exists; the new timer runs its first tick at once.
            startPollingTask();
        }
        // The flag stays set until the MESSAGE_TYPE_4 handler clears it 2000 ms later.
        if (pendingUpdateRefresh) {
            Message message = Message.obtain();
            message.what = MESSAGE_TYPE_4;
            mainHandler.sendMessageDelayed(message, 2000);
        }

        if (pendingRefreshUi) {
            pendingRefreshUi = false;
            refreshUi();
        }

        // The 3000 ms delay matches the one used when a risk-area callback arrives while resumed.
        if (pendingRiskRefresh) {
            pendingRiskRefresh = false;
            Message message = Message.obtain();
            message.what = MESSAGE_TYPE_5;
            mainHandler.sendMessageDelayed(message, 3000);
        }

        // Default layouts are refreshed 100 ms after resume when a successful data load arrived
        // while not resumed.
        if (pendingPollingRefresh) {
            Message message = Message.obtain();
            message.what = MESSAGE_TYPE_7;
            mainHandler.sendMessageDelayed(message, 100);
            pendingPollingRefresh = false;
        }


        refreshFocus();

        // Tabs are shown again only after the first start of the launcher.
        if (LauncherInitHelp.getInstance().getStartCount() > 1) {
            AppShareManager.getInstance().showTabs();
        }

        if(null != dataPresenter){
            dataPresenter.onResume();
        }
    }

    /**
     * A null poster or a missing data presenter routes to the default card (link type -1000)
     * without any reporting.
     */
    @Override
    public void onPosterClick(CardInfo posterInfo) {
        if (posterInfo == null || dataPresenter == null ) {
            AppRouterUtil.routerTo(context,createDefaultCardInfo());
            return;
        }
        int linkType = posterInfo.linkType;
        // Link types 100 and 101 return before the click report, the BI upload and routing.
        if (100 == linkType) {
            return;
        }

        if(101 == linkType){
            return;
        }
        ClickReporter.reportClick(posterInfo.tableName, posterInfo.elementCode, posterInfo.sign, linkType, posterInfo.linkValue, posterInfo.title);

        LauncherBiUtil.uploadBi(posterInfo, 0, null, null);

        if (currentCard != null && currentCard.getTableInfo() != null) {
            LauncherBiUtil.uploadBi(null, 2, currentCard.getTableInfo().tableCode , null);
        }

        logCardInfo(posterInfo);

        // For link type 81, resource state 0 triggers a full data request and a failure toast; any
        // other state refreshes only the clicked element, and the poster is not routed.
        if (linkType == 81) {
            if (dataPresenter.getResourceState() == 0) {
                dataPresenter.requestData(2, 3);
                try {
                    ToastWidget.makeText(AppContext.getInstance().getContext(), ResourceManager
                            .getResources().getString(R.string.failed_update_content_try_again),
                            0).show();
                } catch (Exception e) {

                }
            } else {
                dataPresenter.requestElement(posterInfo.elementCode);
            }
        } else {

            // A creative-ad poster with a link type of 0 or less stops here without reporting the
            // ad click or routing; otherwise the open-screen click is reported before routing.
            if ("from_creative_ad".equalsIgnoreCase(posterInfo.from)) {
                if (posterInfo.linkType <= 0) {
                    return;
                }
                OpenScreenAdManager.getInstance().uploadClickInfo();
            }

            // For link type 58 the element code and table name are copied into the general id and
            // name fields, with location "launcher", before routing.
            if(58 == posterInfo.linkType){
                posterInfo.generalId = posterInfo.elementCode;
                posterInfo.generalName = posterInfo.tableName;
                posterInfo.location = "launcher";
            }
            AppRouterUtil.routerTo(context, posterInfo);
        }
    }

    /**
     * Does nothing with a null card; otherwise it uploads BI and updates currentCard, overlayCard
     * and the shared hasPushed flag.
     */
    @Override
    public void push(TablePushInfo card) {
        if (card == null) {
            return;
        }

        // Push type 2 with a table code gives a type-3 BI upload for that table.
        if (card.getPushType() == 2
                && card.getTableInfo() != null && !TextUtils.isEmpty(card.getTableInfo().tableCode)) {
            LauncherBiUtil.uploadBi(null, 3, null, card.getTableInfo().tableCode);
        }

        // For recommend type 0 with a table code, switching to another table uploads type-2 BI for
        // the previous table and adopts the new card; the same table code keeps the old card
        // object. For example, A then B uploads for A and leaves currentCard as B.
        if (card.getTableInfo() != null && !TextUtils.isEmpty(card.getTableInfo().tableCode)
                && card.getRecommendType() == 0) {
            if (currentCard != null) {
                if (currentCard.getTableInfo() != null && !currentCard.getTableInfo().tableCode.equals(card.getTableInfo().tableCode)) {
                    // 上一次的tab与这次不同，上报上一次tab的数据
                    try {
                        LauncherBiUtil.uploadBi(null, 2,
                                currentCard.getTableInfo().tableCode , null);
                        // Assigned inside the try after the upload, so an exception from the
                        // upload leaves currentCard on the previous table.
                        currentCard = card;
                    } catch (Exception e) {
                        ServiceManager.getLogService().publish(TAG, "push uploadBI Exception");
                    }
                }
            } else {
                currentCard = card;
            }
            // Reset on every type-0 push; the check below may set it back to true when the same
            // card also carries overlay table info.
            LauncherInitHelp.getInstance().hasPushed = false;
        } else if (card.getRecommendType() == 3
                && card.getOverlayTableInfo() != null && !TextUtils.isEmpty(card.getOverlayTableInfo().tableCode)) {
            // overlayCard is replaced only when the overlay table code changes, so repeated pushes
            // of one table keep the first card and its timestamp, which is what PollingTask
            // measures age from.
            if (overlayCard != null) {
                // 只处理不同的tab
                if (!overlayCard.getOverlayTableInfo().tableCode.equals(card.getOverlayTableInfo().tableCode)) {
                    overlayCard = card;
                }
            } else{
                overlayCard = card;
            }
        }

        if (!LauncherInitHelp.getInstance().hasPushed && card.getRecommendType() == 0
                && card.getOverlayTableInfo() != null) {
            LauncherInitHelp.getInstance().hasPushed = true;
        }
    }
    /**
     * Called by the root layout when focus is lost; the view chooses a new focus target.
     */
    @Override
    public void onFocusLost(View view) {
        ServiceManager.getLogService().publish(TAG, "focus has lost,find one for focus");
        refreshFocus();
    }
    /**
     * Tab and detail navigation items do nothing; items with cards route with the first card after
     * BI and click reports, and all others route to the default card.
     */
    @Override
    public void onNaviBtnClick(TableItemInfo tableItemInfo) {
        if (tableItemInfo != null
                && ("tab".equals(tableItemInfo.actionType)
                || "detail".equals(tableItemInfo.actionType))) {
            // tab/detail类型不处理
        } else if (tableItemInfo != null && tableItemInfo.getCardInfos() != null
                && tableItemInfo.getCardInfos().size() != 0) {
            CardInfo cardInfo = null;
            // 取第一个作为跳转数据
            cardInfo = (CardInfo) tableItemInfo.getCardInfos().get(0);

            LauncherBiUtil.uploadBi(cardInfo, 0, null, null);

            ClickReporter.reportClick(cardInfo);

            // For link type 58 the navigation table code and name become the general id and name,
            // with location "home_open_vip".
            if(58 == cardInfo.linkType){
                cardInfo.generalId = tableItemInfo.tableCode;
                cardInfo.generalName = tableItemInfo.tableName;
                cardInfo.location = "home_open_vip";
            }
            AppRouterUtil.routerTo(context,cardInfo);
        } else {
            // 其余情况打开默认页面
            AppRouterUtil.routerTo(context,
                    createDefaultCardInfo());
        }
    }

    /**
     * A null theme is ignored; otherwise the change goes straight to the view.
     */
    @Override
    public void onThemeChanged(ThemeData data, boolean switchUseSelf, boolean isDylink) {
        if (data == null) {
            return;
        }

        if (launcherView != null) {
            launcherView.onThemeChanged(data, switchUseSelf, isDylink);
        }
    }

    /**
     * Returns the view's result, or false when no view is bound.
     */
    @Override
    public boolean reset2Default() {
        if(launcherView != null){
           return launcherView.resetToDefault();
        }
        return false;
    }

    /**
     * The view is stopped before lifecycleState becomes 2, and the delayed MESSAGE_TYPE_3 calls
     * onStopDelayed only if no onResume came within 200 ms.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (launcherView != null) {
            launcherView.onStop();
        }

        // From here on, PollingTask, dealWithData and risk callbacks record pending work instead
        // of touching the UI.
        lifecycleState = 2;
        LauncherInitHelp.getInstance().onStop();

        Message message = Message.obtain();
        message.what = MESSAGE_TYPE_3;
        mainHandler.sendMessageDelayed(message, 200);
    }

    /**
     * Handles the three long-connection message types registered in setCmsListeners; nothing is
     * requested while dataPresenter is null.
     */
    public class CmsMessageListener implements LinkMessageManager.LongMessageListener {

        @Override
        public void onReceiveLongMessage(String msgType, String data) {
            ServiceManager.getLogService().publish(TAG, "LongMessageListener type:" + msgType);
            if (dataPresenter == null) {
                return;
            }

            // For the homepage CMS type, the payload is JSON whose "data" field is itself a JSON
            // string containing "timestamp"; that timestamp is passed to requestData(3, ...) and
            // ads are requested too. A parse failure skips both requests.
            if ("youku_cms_1_all_homepage".equals(msgType)) {
                try {
                    JSONObject obj = new JSONObject(data);
                    JSONObject msgBody = new JSONObject(obj.optString("data"));
                    String timeStamp = msgBody.optString("timestamp");
                    // 数据更新
                    dataPresenter.requestData(3, timeStamp);
                    // 请求广告数据
                    requestAdData();
                } catch (Exception e) {
                    e.printStackTrace();;
                }

            } else if ("usee_ai_homePagePersonal_default".equals(msgType)) {
                dataPresenter.requestData(2, 3);
            } else if ("usee_ai_portalRecommend_default".equals(msgType)) {
                dataPresenter.requestData(3, 3);
            }
        }
    }

    /**
     * Registers or removes the same listener instance for all three message types, and does
     * nothing while messageListener is null.
     */
    private void setCmsListeners(boolean isRegister) {
        if (messageListener == null) {
            return;
        }
        if (isRegister) {
            LinkMessageManager.getInstance().addLongMessageListener("youku_cms_1_all_homepage", messageListener);
            LinkMessageManager.getInstance().addLongMessageListener("usee_ai_portalRecommend_default",
                    messageListener);
            LinkMessageManager.getInstance().addLongMessageListener("usee_ai_homePagePersonal_default",
                    messageListener);
        } else {
            LinkMessageManager.getInstance().removeLongMessageListener("youku_cms_1_all_homepage", messageListener);
            LinkMessageManager.getInstance().removeLongMessageListener("usee_ai_portalRecommend_default",
                    messageListener);
            LinkMessageManager.getInstance().removeLongMessageListener("usee_ai_homePagePersonal_default",
                    messageListener);
        }
    }


    /**
     * Removes earlier ad placements from homeData and applies adInfos again: a banner image, rows
     * inserted after CMS rows, and element cards that overwrite CMS elements. A true result tells
     * the caller to do a full refresh, and the element-code set is cleared in that case too.
     */
    private boolean mergeAdInfo() {
        boolean isMerge = false;
        try {
            ServiceManager.getLogService().publish("MedusaAdSdk--LauncherWidgetPresenter", "mergeAdInfo start");
            // Always restores the banner first; the result is true if a banner was restored or
            // applied.
            isMerge = removeTopBannerAdInfo();

            // A creative-group open-screen ad whose material is ready adds its home recommendation
            // position to adInfos, creating the list if needed.
            com.lib.ad.open.define.AdDefine.OpenScreenAdInfo temporaryAdInfo = OpenScreenAdManager.getInstance().getAdInfo();

                if (temporaryAdInfo != null
                        && temporaryAdInfo.isCreativeGroups
                        && temporaryAdInfo.creativeGroupsInfo != null
                        && temporaryAdInfo.creativeGroupsInfo.checkMaterialIsReady()
                        && temporaryAdInfo.creativeGroupsInfo.homeRecAdInfo != null) {

                    ServiceManager.getLogService().publish("MedusaAdSdk--LauncherWidgetPresenter", "mergeAdInfo homeRecAdInfo");
                    if (adInfos == null) {
                        adInfos = new ArrayList<>();
                    }
                    homeRecAdInfo = temporaryAdInfo.creativeGroupsInfo.homeRecAdInfo;
                    adInfos.add(homeRecAdInfo);
                }


            // Nothing below runs until both home data and ad positions exist; a request callback
            // or a later dealWithData retries the merge.
            if (homeData != null && adInfos != null) {

                // 将之前插入的ad去掉
                removeAdInfo();
                // The mark is taken before the loop; rows that ads still use get needRemove set to
                // false, and clearAdRecommendData runs after the loop.
                homeData.markAdRecommendData();
                for (AdDefine.AdTypePositionInfo adInfo : adInfos) {
                    Object[] obj = null;
                    String tableCode = adInfo.templeteCode;
                    // Both lookups return an array holding the TableItemInfo at index 0 and the
                    // matching RecommendContentInfo at index 1.
                    if (adInfo.entity instanceof RecommendContentInfo) {
                        obj = homeData.findTableLastInfo(tableCode);
                    } else {
                        obj = homeData.findTableInfo(tableCode);
                    }
                    if (obj == null) {
                        continue;
                    }
                    TableItemInfo tableItem = (TableItemInfo) obj[0];
                    RecommendContentInfo contentInfo = (RecommendContentInfo) obj[1];

                    if (contentInfo == null) {
                        continue;
                    }

                    // 走马灯,走马灯是recommend类型的
                    if (adInfo.entity instanceof RecommendContentInfo) {
                        RecommendContentInfo recommendContentInfo = (RecommendContentInfo) adInfo.entity;

                        // A row that an earlier merge inserted receives the new ad content in
                        // place, and its elements are flagged for update, instead of inserting a
                        // second row.
                        if (contentInfo.addFromAd) {
                            // 已插入过广告行，直接替换内容
                            for (ElementInfo cardInfo : recommendContentInfo.getRowDataList()) {
                                if (cardInfo == null || cardInfo.data == null) {
                                    continue;
                                }
                                cardInfo.data.setNeedUpdateInfo(true);
                                homeData.updateElementCodes.add(cardInfo.data.elementCode);
                            }

                            contentInfo.setContentInfo(recommendContentInfo);
                            contentInfo.needRemove = false;
                            continue;
                        }

                        // 在该行之后插入广告行
                        int indexOf = tableItem.recommendContentInfos.indexOf(contentInfo);
                        // The new ad row goes directly after the matched CMS row in the table's
                        // row list.
                        RecommendContentInfo adContentInfo = new AdRecommendContentInfo(recommendContentInfo);
                        adContentInfo.addFromAd = true;
                        adContentInfo.needRemove = false;
                        tableItem.recommendContentInfos.add(indexOf + 1, adContentInfo);
                        isMerge = true;
                    }
                    // 普通item类型的
                    else if (adInfo.entity instanceof ElementInfo ) {

                        // Element ads need a non-empty row; the target is found by elementCode
                        // when one is set, or else by elementIndex. For example, index 2 in a row
                        // of 5 picks the third element, and index 5 skips the ad.
                        Vector<ElementInfo> elementInfos = contentInfo.elementInfos;
                        if (elementInfos == null || elementInfos.isEmpty()) {
                            continue;
                        }

                        ElementInfo cardInfo = (ElementInfo) adInfo.entity;

                        ElementInfo targetElement = null;
                        if (!TextUtils.isEmpty(adInfo.elementCode)) {
                            // 按elementCode查找替换位置
                            for(ElementInfo element : elementInfos){
                                if(adInfo.elementCode.equals(element.getData().elementCode)){
                                    targetElement = element;
                                    break;
                                }
                            }
                        } else if (adInfo.elementIndex >= 0 && adInfo.elementIndex < elementInfos.size()) {
                            // 按位置查找替换位置
                            targetElement = elementInfos.get(adInfo.elementIndex);

                            // With index placement, the ad card takes over the slot's code, name
                            // and show title, so update tracking and the later restore use the CMS
                            // element code.
                            cardInfo.data.elementCode = targetElement.data.elementCode;
                            cardInfo.data.elementName = targetElement.data.elementName;
                            cardInfo.data.elementShowTitle = targetElement.data.elementShowTitle;
                        } else {
                            continue;
                        }

                        if (targetElement == null) {
                            continue;
                        }

                        // Only a non-ad element is saved, so a restore never brings back an
                        // earlier ad card as the original.
                        try {
                            if (!targetElement.data.isAdCard) {
                                adElementMap.put(adInfo, (ElementInfo) targetElement.clone());
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try {
                            // The slot now refers to the ad's data object itself, so the flags set
                            // on the next lines also change the ad entity.
                            targetElement.data = cardInfo.data;
                            targetElement.data.setNeedUpdateInfo(true);
                            targetElement.data.isAdCard = true;
                            homeData.updateElementCodes.add(targetElement.data.elementCode);

                            targetElement.setViewType(cardInfo.getViewType());
                            ServiceManager.getLogService().publish("MedusaAdSdk--LauncherWidgetPresenter", "viewType:" + targetElement.getViewType() +
                                    "preInfo.data:" + targetElement.data.imgUrl);
                        } catch (Exception e) {
                            ServiceManager.getLogService().publish(TAG, "001-006-0022-merge adinfo error", e);
                        }
                    }
                }
            }

            // A true result from clearing unused ad rows also counts as a change that needs a full
            // refresh.
            if(homeData != null && homeData.clearAdRecommendData()){
                isMerge = true;
            }

            if(isMerge){
                // 有标记位变化，更新所有数据
                homeData.updateElementCodes.clear();
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "001-006-0022-merge adinfo error", e);
        }
        return isMerge;
    }

    /**
     * Puts back every CMS element saved in adElementMap, at the saved ad's elementIndex, and flags
     * it for update; the map is emptied afterwards.
     */
    private void removeAdInfo() {
        ServiceManager.getLogService().publish("MedusaAdSdk--LauncherWidgetPresenter", "removeAdInfo start");
        if (homeData == null) {
            return;
        }
        if (adElementMap == null){
            return;
        }

        try {
            for (Map.Entry<AdDefine.AdTypePositionInfo, ElementInfo> entry : adElementMap.entrySet()) {
                AdDefine.AdTypePositionInfo adInfo = entry.getKey();
                // Cloned again, so the restored slot does not share its object with the map entry.
                ElementInfo element = (ElementInfo) entry.getValue().clone();

                Object[] obj = null;
                if (adInfo.entity instanceof ElementInfo) {
                    obj = homeData.findTableInfo(adInfo.templeteCode);
                }
                if (obj == null) {
                    continue;
                }
                RecommendContentInfo contentInfo = (RecommendContentInfo) obj[1];
                if (contentInfo == null) {
                    continue;
                }

                // 条件检测不通过
                if (contentInfo.elementInfos == null || contentInfo.elementInfos.isEmpty()
                        || adInfo.elementIndex < 0 || adInfo.elementIndex >= contentInfo.elementInfos.size()) {
                    continue;
                }
                ElementInfo targetElement = contentInfo.elementInfos.get(adInfo.elementIndex);
                if(targetElement == null){
                    continue;
                }

                targetElement.data = element.data;
                targetElement.getData().setNeedUpdateInfo(true);
                targetElement.getData().isAdCard = false;
                targetElement.setViewType(element.getViewType());

                homeData.updateElementCodes.add(targetElement.data.elementCode);
            }

            // Cleared after the loop, so entries that were skipped are dropped and not retried.
            adElementMap.clear();
        }catch (Exception e){
            ServiceManager.getLogService().publish("MedusaAdSdk--LauncherWidgetPresenter", "001-006-0023-remove adinfo error", e);
        }
    }

    /**
     * Restores any earlier banner, then, for each ad whose entity is a String, marks the first
     * "button" table as an ad and puts that string into tipsImgUrl, keeping the CMS value in
     * originalTipsImgUrl.
     */
    private boolean removeTopBannerAdInfo() {

        boolean isRemove = removeTopBannerAdInfoFromHome();

        if (adInfos != null) {
            for (AdDefine.AdTypePositionInfo adInfo : adInfos) {
                if (adInfo.entity instanceof String) {
                    int btnNum = 0;
                    for (TableItemInfo tableItemObj : homeData.tables) {
                        if ("button".equals(tableItemObj.actionType)) {
                            btnNum ++;
                        }
                    }


                    // btnNum only checks that a button table exists; the inner loop stops at the
                    // first one.
                    if (btnNum >= 1) {
                        // 只替换第一个button
                        for (TableItemInfo tableItemObj : homeData.tables) {
                            if ("button".equals(tableItemObj.actionType)) {
                                if (adInfo.entity instanceof String) {
                                    // 保存original
                                    originalTipsImgUrl = homeData.tipsImgUrl;
                                    // 将新的图片替换进去
                                    homeData.tipsImgUrl = (String) adInfo.entity;
                                }

                                tableItemObj.isAd = true;
                                topBannerAdInfo = adInfo;
                                isRemove = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        return isRemove;
    }

    /**
     * Clears isAd on every "button" table; returns true only when a banner had been applied, in
     * which case the saved tips URL is put back if it is non-empty.
     */
    private boolean removeTopBannerAdInfoFromHome() {
        ServiceManager.getLogService().publish("MedusaAdSdk--LauncherWidgetPresenter", "removeTopBannerAdInfo start");
        if (homeData == null || homeData.tables == null) {
            return false;
        }

        boolean isRemove = false;

        // 先把原来cms数据的还原掉
        for (TableItemInfo tableItemObj : homeData.tables) {

            if ("button".equals(tableItemObj.actionType)) {
                tableItemObj.isAd = false;
            }
        }

        if (topBannerAdInfo != null) {

            topBannerAdInfo = null;
            if (!TextUtils.isEmpty(originalTipsImgUrl)) {
                homeData.tipsImgUrl = originalTipsImgUrl;
                originalTipsImgUrl = null;
            }
            isRemove = true;
        }


        return isRemove;
    }

    /**
     * Only the newest info is stored; when the presenter is not resumed, the comparison waits for
     * onResume.
     */
    @Override
    public void onReceiveRiskAreaInfo(GlobalModel.RiskAreaInfo riskAreaInfo) {
        ServiceManager.getLogService().publish(TAG, "onReceiveRiskAreaInfo:" + riskAreaInfo);
        this.riskAreaInfo = riskAreaInfo;
        if(lifecycleState != 1){
            pendingRiskRefresh = true;
        }else {
            Message message = Message.obtain();
            message.what = MESSAGE_TYPE_5;
            mainHandler.sendMessageDelayed(message, 3000);
        }

    }

    /**
     * lifecycleState becomes 4 first, so a Timer tick or a data callback during teardown is
     * treated as inactive.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        lifecycleState = 4;
        unregisterBehaviorListener();
        setCmsListeners(false);

        if (null != dataPresenter) {
            dataPresenter.onRelease();
        }

        stopPollingTask();

        // 网络
        unregisterNetworkListener();

        AppShareManager.getInstance().removeListener(this);

        if (rootView instanceof LauncherRootLayout) {
            ((LauncherRootLayout) rootView).setLauncherViewListener(null);
        }
    }

    /**
     * Asks the view callback to refresh this presenter type and then broadcasts homeData through
     * HomeDataNotifier; any exception is swallowed.
     */
    private void refreshUi() {
        try {
            // refresh view
            if (getViewCallback() != null) {
                getViewCallback()
                        .refreshUICallback(LauncherDefine.PresenterType.LAUNCHERWIDGETPRESENTER);
            }

            if (homeData != null) {
                HomeDataNotifier.getInstance().notifyDataChanged(homeData);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Lets the view choose a focus target; called after onResume and when the root layout reports
     * focus loss.
     */
    public void refreshFocus() {
        if (launcherView != null) {
            launcherView.resetFocus();
        }
    }

    // 主页针对特殊场景，重新加载缓存数据
    public void loadCacheForSpecialScenario() {
        // Reloads cached data through the data presenter; the result arrives in
        // onSuccessCacheData.
        ServiceManager.getLogService().publish(TAG, "loadCacheForSpecialScenario from LauncherWidgetPresenter");
        if(dataPresenter != null){
            dataPresenter.loadCache();
        }
    }

    private void unregisterNetworkListener() {
        NetworkMonitor.getInstance().unregister(networkListenerId);
    }

    /**
     * Logs the account poster status for account-layout cards; a missing accountPosterInfo is
     * caught and logged.
     */
    private void logCardInfo(CardInfo posterInfo) {
        try {
            if (posterInfo.styleType != null && posterInfo.styleType.equals("accountLayout")) {
                ServiceManager.getLogService().publish(TAG, "testPrintCardInfot accountPosterInfo+" + posterInfo.accountPosterInfo.status);
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "testPrintCardInfot PosterInfo Exception");
        }
    }

    /**
     * Runs as a high-priority linked event and reads homeData when the task runs, not when it is
     * posted; doTask returns true on every path.
     */
    private void logRecommendData() {
        try{
            EventParams eventParams = new EventParams(
                    null, null, EventParams.EVENT_PRIORITY.HIGH, new EventTask() {
                @Override
                public <Params> void inputs(Params param) {

                }

                @Override
                public <TResult> TResult outputs() {
                    return null;
                }

                @Override
                public boolean doTask() {
                    if(homeData == null){
                        return true;
                    }
                    if(homeData.tables == null){
                        return true;
                    }
                    // Rows need an element code and at least one card; rows of data type 2 log
                    // every card, and other rows log only cards with recommend type 1.
                    for(TableItemInfo tableItemInfo : homeData.tables){
                        for(RecommendContentInfo info : tableItemInfo.recommendContentInfos){
                            if(info!= null && !TextUtils.isEmpty(info.elementCode) && !CollectionUtil.isEmpty(info.getCardInfos())){
                                // 兴趣卡片使用dataType == 2来判断
                                if(info.dataType == 2){
                                    for(CardInfo cardInfo : info.getCardInfos()){
                                        ServiceManager.getLogService().publish("testprintInterestrecommend", "cardInfo:" + cardInfo.title + "| dataType:" + info.dataType+
                                        "|elementCode:"+info.elementCode+"| linkValue:"+cardInfo.linkValue +"| linkType:" + cardInfo.linkType );
                                    }
                                }else {
                                    for(CardInfo cardInfo : info.getCardInfos()){
                                        if(cardInfo.recommendType == 1){
                                            ServiceManager.getLogService().publish("testPrintAggregation", "cardInfo:" + cardInfo.title +
                                                    "| tag:" + cardInfo.tag + "|elementCode:"+info.elementCode+"| linkValue:"+cardInfo.linkValue +
                                                    "| linkType:" + cardInfo.linkType );
                                        }
                                    }
                                }

                            }

                        }
                    }
                    return true;
                }
            });
            EventManager.getInstance().executeLinkedEvent(eventParams);
        }catch (Exception e){

        }
    }

    /**
     * Logs the account status of account-layout element updates; exceptions from missing fields
     * are caught.
     */
    private void logElementInfo(ElementInfo elementInfo) {
        if (elementInfo == null) {
            return;
        }

        try {
            if (elementInfo.data.styleType != null && elementInfo.data.styleType.equals("accountLayout")) {
                ServiceManager.getLogService().publish(TAG, "testPrintElementaccountPosterInfo+" + elementInfo.data.accountPosterInfo.status);
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "testPrintElement accountPosterInfo Exception");
        }
    }

    /**
     * Called for MESSAGE_TYPE_1 on the main thread; pushes one changed element to the view.
     */
    private void reportElementToHelper(ElementInfo elementInfo) {
        if (elementInfo == null || launcherView == null) {
            return;
        }

        launcherView.updateElement(elementInfo);
    }


    /**
     * Used by the account and member listeners; does nothing before dataPresenter exists.
     */
    private void refreshLayout(String layoutID) {
        if (dataPresenter != null) {
            dataPresenter.refreshLayout(layoutID);
        }
    }

    /**
     * Requests a refresh for each id in order, through the shared data presenter.
     */
    private void refreshLayoutList(ArrayList<String> layoutNameList) {
        if (dataPresenter == null) {
            return;
        }

        for (String layoutId : layoutNameList) {
            dataPresenter.refreshLayout(layoutId);
        }
    }

    /**
     * Decides how incoming CMS data changes homeData and whether the view gets a partial or a full
     * refresh. The modes are: consumption data fused into the current data; full data that
     * replaces it; and a regional update (msgType 1 with the same version or layout) that replaces
     * it but updates every element code. Display is posted only when the presenter is active;
     * otherwise hasRefreshUI stays false and onResume posts it.
     */
    private void dealWithData(CmsData cmsData, boolean isConsumption, boolean isMergeAdInfo, int msgType) {
        try {

            boolean needRefreshData;

            if (isConsumption) {
                // 消费型数据，融合到当前数据
                if (homeData == null) {
                    return;
                }
                // Fusion needs existing data; with none, the method returns before the
                // asynchronous template requests at the end.
                fuseUpdatedData(homeData, cmsData.getTableInfos());
                needRefreshData = false;
            } else if (msgType != 1 || !cmsData.getTableInfos().isSameToPre && !cmsData.getTableInfos().layoutSameToPre) {
                // The && binds tighter than ||, so every msgType other than 1 lands here, and
                // msgType 1 lands here only when the data matches neither the previous version nor
                // the previous layout; for example, msgType 1 with isSameToPre true takes the
                // regional branch below.
                ServiceManager.getLogService().publish(TAG, msgType==1?"regionalblock reset data":"not regionalblock");
                dataPresenter.resetUpdate();
                // 全新数据，先清空旧数据中平铺的cardInfo
                if (homeData != null) {
                    homeData.getCardInfos().clear();
                }
                homeData = cmsData.getTableInfos().clone();
                // 整体刷新
                homeData.updateElementCodes.clear();
                needRefreshData = true;
            } else {
                // 区域性数据，版本或layout一致，按全部element更新
                homeData = cmsData.getTableInfos().clone();
                // Every element code is marked, so the view updates all elements in place instead
                // of rebuilding the layout.
                homeData.updateElementCodes = homeData.getAllElementCodes();
                ServiceManager.getLogService().publish(TAG, "regionalblock update");
                // Regional data is then handled like consumption data: the first display may be
                // delayed and the asynchronous template requests are issued.
                isConsumption = true;
                needRefreshData = false;
            }

            if(homeData == null){
                return;
            }

            // Logging is queued as an event task and does not block the steps below.
            logRecommendData();

            // 合并ad信息
            if (isMergeAdInfo) {
                // Cache data passes false, so ads are merged only for network data; a merge that
                // changed placements forces a full refresh.
                needRefreshData = needRefreshData | mergeAdInfo();
            }

            // Marks the data as not yet displayed; onResume uses this to post MESSAGE_TYPE_0 when
            // the display below is skipped.
            homeData.hasRefreshUI = false;

            if (needRefreshData) {
                // 整体刷新
                homeData.updateElementCodes.clear();
            }


            ServiceManager.getLogService().publish(TAG, "HomeRecommendTask sendMessage" + "| isConsumption:" + isConsumption);

            // shouldDeferRefresh returns true when the presenter is neither stopped nor released,
            // and only then is the display posted.
            if(shouldDeferRefresh(isConsumption)){
                homeData.hasRefreshUI = true;
                // The first consumption-style display waits 2000 ms once per presenter; every
                // later one is posted at once.
                if(isConsumption && !initialRefreshScheduled){
                    initialRefreshScheduled = true;
                    mainHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_0, 2000);
                }else {
                    mainHandler.sendEmptyMessage(MESSAGE_TYPE_0);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "checkRefresh Exception");
        }

        if (dataPresenter == null) {
            return;
        }
        // 消费型数据的异步更新
        if (isConsumption && cmsData.getAsyncTemplateTypes().size() > 0) {
            // Each asynchronous template type from a consumption update is requested with a second
            // argument of 5.
            for (Integer templateType : cmsData.getAsyncTemplateTypes()) {
                dataPresenter.requestData(templateType , 5);
            }
        }

    }

    /**
     * Returns true for any state other than 2 or 4, which includes the initial 0; when it returns
     * false for full data it sets needsRefresh so onResume forces a full redraw.
     */
    private boolean shouldDeferRefresh(boolean isConsumption) {
        ServiceManager.getLogService().publish("checkRefresh", "mPresenterLifeCycle:" + lifecycleState);
        if (lifecycleState != 2 && lifecycleState != 4) {
            return true;
        }
        if(!isConsumption){
            needsRefresh = true;
        }

        return false;
    }

    /**
     * Merges each updated row into the matching row of the current data and replaces the current
     * update set with the codes handled. For example, codes {a, b, c}, where a is an ad-inserted
     * row and c has no source row, leave {b, c}.
     */
    private void fuseUpdatedData(LauncherTableInfos srcData, LauncherTableInfos updatedData){
        // srcData 是原始数据，updatedData是更新的数据
        if(srcData == null || updatedData ==null){
            return;
        }

        Set<String> recommendCodes = updatedData.updateElementCodes;
        Set<String> needRemoveRecommendCodes = new HashSet<>();

        for(String recommendCode : recommendCodes){

            ServiceManager.getLogService().publish(TAG, "fusionData code:" + recommendCode);

            RecommendContentInfo srcContentInfo = srcData.getRecommendContentInfo(recommendCode);
            if(srcContentInfo != null){

                // An ad-inserted row is skipped before its code is recorded, so it is neither
                // fused nor counted as updated.
                if(srcContentInfo.addFromAd){
                    // 广告插入的行不融合
                    continue;
                }

                srcData.fusionRecommendContentInfo(srcContentInfo, updatedData.getRecommendContentInfo(recommendCode));
            }

            // Codes with no matching source row are still kept in the update set.
            needRemoveRecommendCodes.add(recommendCode);
        }

        // 保留需要更新的code
        srcData.updateElementCodes = needRemoveRecommendCodes;

        // The data presenter's own update state is reset after fusion, the same as after a full
        // replacement.
        if(dataPresenter != null){
            dataPresenter.resetUpdate();
        }
    }

    /**
     * Only clears editorInterestPending, and only when the code contains "editor_interest" and the
     * flag is set.
     */
    private void checkEditorInterest(String elementCode, RecommendContentInfo recommendContentInfo) {
        if(TextUtils.isEmpty(elementCode) || !elementCode.contains("editor_interest")){
            return;
        }

        if(!editorInterestPending){
            return;
        }

        editorInterestPending = false;
    }

    /**
     * Forwards the listener to the view; nothing happens if no view is bound.
     */
    public void setScrollListener(IScrollStateListener mScrollListener) {
        if (launcherView != null) {
            launcherView.setScrollStateListener(mScrollListener);
        }
    }


    /**
     * 注册行为监听器
     */
    private void registerBehaviorListener() {
        LauncherBehaviorManager.addListener(this);
    }

    /**
     * Each call registers a new anonymous listener; an OTA status change refreshes the setting
     * layout.
     */
    private void registerOtaListener() {
        OtaMonitor.getInstance().register(new MonitorDefine.OtaUpdateStatusChanged() {
            @Override
            public void onUpdateStatusChanged(boolean hasNewVersion) {
                ServiceManager.getLogService().publish(TAG, "001-004-0017-Launcher setOtaUpdateListener hasNewVersion");
                if (dataPresenter != null) {
                    dataPresenter.refreshLayout("settinglayout");
                }
            }
        });
    }

    // 注册长链接
    private void registerLinkListener() {
        // A new listener instance is made before registering, and cmsPolling is set to true so the
        // Timer does not poll CMS while the long connection is up.
        messageListener = new CmsMessageListener();
        setCmsListeners(true);
        cmsPolling = true;

        LinkMessageManager.getInstance()
                .setAvailableListener(new LinkMessageManager.AvailableListener() {
                    @Override
                    public void available() {
                        ServiceManager.getLogService().publish(TAG, "LongConnectionListener available");
                        // The old instance is removed before it is replaced; removing after the
                        // replacement would no longer match the registered listener.
                        setCmsListeners(false);
                        // 重新注册长链接消息监听
                        messageListener = new CmsMessageListener();
                        setCmsListeners(true);
                        cmsPolling = true;
                    }

                    @Override
                    public void unAvailable() {
                        ServiceManager.getLogService().publish(TAG, "001-005-0021-LongConnectionListener unAvailable");
                        // 删除长链接监听器，改为轮询
                        setCmsListeners(false);
                        // With cmsPolling false, each following PollingTask tick requests CMS data
                        // and ads, or sets pendingLoadingRefresh while stopped.
                        cmsPolling = false;
                    }
                });
    }

    /**
     * Every account state change refreshes the account layout.
     */
    private void registerAccountListener(){
        AccountManager.getInstance().setAccountEventListener(new MoreTvAMDefine.OnAccountEventListener() {
            @Override
            public void onStateChanged(int newState) {
                ServiceManager.getLogService().publish(TAG, "setAccountEventListener:"+newState);
                refreshLayout("accountLayout");
            }
        });
    }

    /**
     * Updated member rights refresh the account layout.
     */
    private void registerMemberRights(){
        MemberManager.getInstance().setMemberRightsListener(new MoreTvAMDefine.OnMemberRightsListener() {
            @Override
            public void onRightsUpdate() {
                ServiceManager.getLogService().publish(TAG, "setMemberEventListener onRightsUpdate");
                refreshLayout("accountLayout");
            }
        });
    }

    /**
     * A change in the unread message count refreshes the account-message layout.
     */
    private void registerMessageCount(){
        MessageCountMonitor.getInstance().register(new MonitorDefine.MessageCountChanged() {
            @Override
            public void unreadMessageCountChanged() {
                refreshLayout("accountMessagelayout");
                ServiceManager.getLogService().publish(TAG, "unreadMessageCountChanged");
            }
        });
    }

    /**
     * Only a change to connected triggers a full data request with the current version code and an
     * ad request; going offline does nothing.
     */
    private void registerNetworkListener() {
        networkListenerId = NetworkMonitor.getInstance().register(new MonitorDefine.NetworkStatusChanged() {
            @Override
            public void onNetworkStatusChanged(boolean isOn) {
                if (isOn) {
                    ServiceManager.getLogService().publish(TAG, "onNetworkStatusChanged requestCMSData");
                    if (dataPresenter != null) {
                        // 请求完整的数据
                        dataPresenter.requestData(2, CmsVersionHelper.getVersionCode());
                        requestAdData();
                    }
                }
            }
        });
    }



    private void registerRiskAreaListener() {
        // Registers this presenter for risk-area callbacks, handled in onReceiveRiskAreaInfo.
        AppShareManager.getInstance().addRiskAreaListener((AppShareManager.RiskAreaListener) this);
    }

    /**
     * Acts only after the first start and while resumed; unlike most callers, it does not check
     * dataPresenter for null.
     */
    @Override
    public void simplifyModeCallback() {
        ServiceManager.getLogService().publish(TAG, "simplifyModeCallback");
        if(LauncherInitHelp.getInstance().getStartCount() > 1 && lifecycleState == 1){
            ServiceManager.getLogService().publish(TAG, "simplifyModeCallback enter");
            dataPresenter.refreshSimplifyMode();
        }
    }

    /**
     * Does nothing while a timer exists; with a delay of 0, the first tick runs at once on the
     * Timer thread and then every 300000 ms.
     */
    private void startPollingTask() {
        if (timer == null && task == null) {
            timer = new Timer();
            task = new PollingTask();
            // 定时轮询
            timer.schedule(task, 0, REFRESH_PERIOD);
        }
    }

    /**
     * Cancels both the task and the timer and clears the fields, so a later startPollingTask can
     * create new ones.
     */
    private void stopPollingTask() {
        if (timer != null && task != null) {
            task.cancel();
            timer.cancel();
            task = null;
            timer = null;
        }
    }

    /**
     * Runs on the Timer's background thread and does two checks per tick: CMS polling while the
     * long connection is down, and reloading overlay data that has grown too old. While stopped or
     * released, both only set flags for onResume.
     */
    public class PollingTask extends TimerTask {

        @Override
        public void run() {
            if (!cmsPolling) {
                // 长链接不可用，轮询cms
                if (lifecycleState != 2 && lifecycleState != 4) {
                    // The data request is guarded against a null presenter, but the ad request is
                    // made in either case.
                    ServiceManager.getLogService().publish(TAG, "LongConnection unAvailable polling CMS");
                    if (dataPresenter != null) {
                        dataPresenter.requestData(4, "");
                    }
                    requestAdData();
                } else {
                    pendingLoadingRefresh = true;
                    ServiceManager.getLogService().publish(TAG, "set mCMSPolling true");
                }
            }
            // 覆盖数据超过轮询间隔时重新请求
            if (overlayCard != null) {
                // Age is measured from the overlay card's own timestamp. For example, a card
                // stamped at t becomes due at t + 300000 ms; nothing here updates that timestamp,
                // so each later tick reloads again until push stores a card with a different code.
                long nowTime = ServiceManager.getTimeService().getMillis();
                if (nowTime - overlayCard.getTimestamp() >= REFRESH_PERIOD) {
                    if (lifecycleState != 2 && lifecycleState != 4) {
                        ServiceManager.getLogService().publish(TAG, "polling CMS");
                        loadInBackground();
                    } else {
                        pendingSpecialReload = true;
                        ServiceManager.getLogService().publish(TAG, "set mFocusSelectBehaviorPolling true");
                    }
                }
            }

        }
    }

    /**
     * Requests overlay data only when the overlay card has overlay codes and the data presenter
     * exists; the codes are kept in overlayTags.
     */
    private void loadInBackground() {
        if (overlayCard == null || overlayCard.getOverlayTableInfo() == null) {
            return;
        }
        if (CollectionUtil.isEmpty(overlayCard.getOverlayTableInfo().getOverlayCodes())) {
            // 没有异步覆盖的内容
            return;
        }
        if (dataPresenter == null) {
            return;
        }
        overlayTags = overlayCard.getOverlayTableInfo().getOverlayCodes();
        dataPresenter.requestOverlayData(overlayTags);
    }

    /**
     * Applies only when the displayed data came from cache: a connected network triggers a full
     * request, and a missing network shows the failure toast once.
     */
    private void checkCmsDataSource() {
        if (homeData != null && homeData.mResourceFromCache && dataPresenter != null) {
            // 数据源为缓存，重新请求
            if (NetworkUtil.isNetworkConnected(AppContext.getInstance().getContext())) {
                dataPresenter.requestData(1, CmsVersionHelper.getVersionCode());
                ServiceManager.getLogService().publish(TAG, "checkDataOnResume requestCMSData");
            } else {
                // 无网络时只提示一次
                if (failedToastCount == 0) {
                    ToastWidget.makeText(AppContext.getInstance().getContext(), R.string.dialog_failed_get_content, 0).show();
                    failedToastCount++;
                    ServiceManager.getLogService().publish(TAG, "checkDataSource ToastWidget");
                }

            }
        }
    }

    public void requestAdData() {

        // The operation is created for the launcher home ad type; a null operation means no
        // request and no callback.
        IAdOperation adOperation = MedusaAdManager.getInstance().createAdOperationByAdType(context, AdDefine.AdType.LAUNCHER_HOME_AD);
        if (adOperation != null) {
            ServiceManager.getLogService().publish("MedusaAdSdk--LauncherWidgetPresenter", "startAdRequest");
            adOperation.startAdRequest(null, new IAdRequestListener() {
                @Override
                public void onRequestCallback(AdDefine.RequestStatus status, List<AdDefine.AdTypePositionInfo> result) {
                    try{
                        ServiceManager.getLogService().publish("MedusaAdSdk--LauncherWidgetPresenter", "onRequestCallback" + "status:" + status + "| result:" + result);
                            // A success is applied when the result is non-empty or earlier ads
                            // exist, so an empty success replaces earlier ads with none, and the
                            // merge then restores the CMS elements and banner.
                            if (AdDefine.RequestStatus.REQUEST_SUCCESS == status
                                    && (!CollectionUtil.isEmpty(result)
                                    || !CollectionUtil.isEmpty(adInfos))) {
                                adInfos = result;
                                ServiceManager.getLogService().publish(TAG, "RequestCallback enter onAsync");

                                // When home data is not loaded yet, the ads stay in adInfos and
                                // are merged by the next dealWithData that merges ads.
                                if (homeData != null) {
                                    ServiceManager.getLogService().publish("MedusaAdSdk--LauncherWidgetPresenter", "onRequestCallback" + "--mHomeData is ready immediately refresh ui");
                                    mergeAdInfo();
                                    homeData.hasRefreshUI = true;
                                    mainHandler.sendEmptyMessage(MESSAGE_TYPE_0);

                                } else {
                                    ServiceManager.getLogService().publish("MedusaAdSdk--LauncherWidgetPresenter", "onRequestCallback" + "--mHomeData is not ready waiting to refresh ui");
                                }

                            } else {
                                // A failed or empty response keeps the current ads, but drops the
                                // creative-group position once the open-screen ad is no longer a
                                // creative group, then merges again and redisplays.
                                ServiceManager.getLogService().publish("MedusaAdSdk--LauncherWidgetPresenter", "check need remove creative groups rec ad start");
                                if (adInfos != null){
                                    com.lib.ad.open.define.AdDefine.OpenScreenAdInfo adSelectedInfo = OpenScreenAdManager
                                            .getInstance().getAdInfo();
                                    if ((adSelectedInfo == null
                                            || !adSelectedInfo.isCreativeGroups)
                                            && homeRecAdInfo != null) {
                                        ServiceManager.getLogService().publish("MedusaAdSdk--LauncherWidgetPresenter", "remove creative groups rec ad");
                                        if (adInfos != null){
                                            adInfos.remove(homeRecAdInfo);
                                        }
                                        homeRecAdInfo = null;
                                        // 去掉创意组合的数据
                                        mergeAdInfo();
                                        homeData.hasRefreshUI = true;
                                        mainHandler.sendEmptyMessage(MESSAGE_TYPE_0);
                                    }
                                }
                            }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Removes the behavior listener added by registerBehaviorListener; called from onRelease.
     */
    private void unregisterBehaviorListener() {
        LauncherBehaviorManager.removeListener(this);
    }


    // 初始化数据回调和各类监听
    private void initEvent() {
        // Shows the loading state before any data callback can arrive; onFailure and showHomeData
        // hide it.
        ServiceManager.getLogService().publish(TAG, "initEvent onStart");
        if(launcherView != null){
            launcherView.showLoading();
        }
        // Taken from LauncherInitHelp and used right away without a null check, so that helper
        // must already hold a data presenter when attach runs.
        dataPresenter = LauncherInitHelp.getInstance().getDataPresenter();
        dataPresenter.setModelCallback(new ModelCallback() {

            @Override
            public void onStyleTypeElementUpdate(Object ob) {
                try {
                    if (ob != null && ob instanceof ElementInfo) {
                        ServiceManager.getLogService().publish(TAG, "initEvent onStyleTypeElementUpdate"+((ElementInfo) ob).data.styleType);
                        logElementInfo(((ElementInfo) ob));
                        Message message = Message.obtain();
                        message.what = MESSAGE_TYPE_1;
                        message.obj = ob;
                        mainHandler.sendMessageDelayed(message, 200);
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onSuccessCacheData(Object ob) {
                ServiceManager.getLogService().publish(TAG, "initEvent onSuccessCacheData");
                if (ob == null) {
                    ServiceManager.getLogService().publish(TAG, "initEvent onSuccessCacheData ob is null");
                    return;
                }


                // dealWithData sits inside this check, so cached data arriving before
                // setCmsDataListener is not shown.
                if (cmsDataListener != null) {
                    ServiceManager.getLogService().publish(TAG, "initEvent onSuccessCacheData onReceive");
                    cmsDataListener.onReceive();
                    dealWithData((CmsData) ob, false, false,
                            -100);
                }

                dataPresenter.finishRequest();
            }

            @Override
            public void onSuccess(Object ob , int msgType, boolean isFinish) {
               ServiceManager.getLogService().publish(TAG, "initEvent onSuccess");
                if (ob == null) {
                    ServiceManager.getLogService().publish(TAG, "initEvent onSuccess ob is null");
                    return;
                }

                if (cmsDataListener != null) {
                    ServiceManager.getLogService().publish(TAG, "initEvent onSuccess onReceive");
                    cmsDataListener.onReceive();
                }

                dealWithData((CmsData) ob, false, true,
                        msgType);


                if (lifecycleState == 1) {
                    Message message = Message.obtain();
                    message.what = MESSAGE_TYPE_7;
                    mainHandler.sendMessageDelayed(message, 1000);
                    pendingPollingRefresh = false;
                }else {
                    pendingPollingRefresh = true;
                }

                dataPresenter.finishRequest();
            }

            @Override
            public void onFailure(CmsError errorModel) {
                launcherView.hideLoading();
            }

            @Override
            public void onConsumption(Object ob, int msgType) {
                ServiceManager.getLogService().publish(TAG, "initEvent onConsumption");

                if(ob == null){
                    return;
                }

                try {
                    if (ob instanceof CmsData) {

                        // A consumption update with element codes goes through the fusion path;
                        // one without any refreshes the four ids in refreshLayouts.
                        if (((CmsData) ob).getTableInfos() != null && ((CmsData) ob).getTableInfos().updateElementCodes != null && ((CmsData) ob).getTableInfos().updateElementCodes.size() > 0) {
                            ServiceManager.getLogService().publish(TAG, "initEvent onConsumption dealWithData");
                            dealWithData((CmsData) ob, true, false, -100);
                        } else {
                            // 没有需要更新的element时，刷新固定的layout
                            refreshLayoutList(refreshLayouts);
                        }
                    }
                }catch (Exception e){

                }
            }
        });
        //注册长链接
        registerLinkListener();
        // 风险区监听
        registerRiskAreaListener();

        // Network recovery triggers a full request and an ad request; the id is kept for
        // unregisterNetworkListener.
        registerNetworkListener();

        registerBehaviorListener();

        // The first polling tick runs immediately; cmsPolling is already true from the
        // long-connection registration above, so that tick checks only the overlay age.
        startPollingTask();

        // ota监听
        registerOtaListener();

        // The account, member and message-count listeners each refresh one layout through the data
        // presenter.
        registerAccountListener();

        registerMemberRights();

        registerMessageCount();
        ServiceManager.getLogService().publish(TAG, "initEvent end");
    }

    /**
     * Card with link type -1000 and no other fields, routed when a click carries no usable card.
     */
    private CardInfo createDefaultCardInfo() {
        CardInfo cardInfo = new CardInfo();
        cardInfo.linkType = -1000;
        return cardInfo;
    }
}
