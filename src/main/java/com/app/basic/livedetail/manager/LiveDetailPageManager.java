/*
 * Controls the live-detail page. It reads the route URI, requests the live detail by its sid,
 * stores the result in the shared LiveDetailManager singleton and pushes it into the
 * LiveDetailViewManager. The activity must call addViewManager and bindActivity before initViews
 * or onRevertBundle, because loading and the callbacks use both. Playback status and user events
 * reach viewEventListener, which the singleton also holds, and are routed to the view manager. The
 * activity field doubles as a liveness flag: release clears it, and late callbacks and dialogs
 * check it first. Failures show a prompt dialog, and dismissing it navigates back.
 */
package com.app.basic.livedetail.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import app.playback2.BackPressHandler;
import app.event.http.JsonResult;
import j.o.y.b.page.PageBase;
import app.ui.dialog.DialogPresenter;
import app.context2.ResManager;
import app.playback.webcast.WebCastPlayInfo;
import app.playback.webcast.WebCastPlayStatus;
import app.ui.page.live.manager.LiveDetailManager;
import app.livedetail.request.LiveDetailRequest;
import app.livedetail.util.LiveDetailStats;
import com.app.basic.livedetail.LiveDetailDefine;
import com.lib.router.AppRouterUtil;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BasePageManager;
import com.quadarix.app.library.R;

import java.util.HashMap;

/**
 * 直播详情 页面控制器
 *
 */
public class LiveDetailPageManager extends BasePageManager<PageBase> {

    public static final String TAG = "LiveDetailPageManager";
    public static final String HOME_CACHE_URI_KEY = "live_detail_home_cache_uri";

    /**
     * Set in bindActivity and cleared in release; while it is null, callbacks and dialogs do
     * nothing.
     */
    public Activity activity;
    public LiveDetailViewManager viewManager;
    public boolean isRestoring;


    /**
     * Receives the detail request result. Only a success with status 200 and non-null data binds
     * the page; any other outcome hides the loading view and shows an error dialog with the status
     * code, or 0 when there is no result.
     */
    public final EventParams.IFeedback feedbackListener = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int requestId, String method, boolean isSuccess, T data) {
            if (activity == null) { // 页面可能已经销毁
                return;
            }
            JsonResult info = (JsonResult) data;
            ServiceManager.getLogService().publish(
                    "LiveDetail-LiveDetailPageManager", "requestLiveDetailInfo back : "
                            + (info == null ? " null " : info.statusCode));
            if (isSuccess && info != null && 200 == info.statusCode
                    && info.data != null) {
                LiveDetailManager.getInstance().setDetailInfo((WebCastPlayInfo) info.data);
                // 设置页面View数据
                bindLiveDetail();
                // The detail now lives in LiveDetailManager, so the result drops its reference
                // after binding.
                info.data = null;
            } else {
                viewManager.setLoadingViewVisibility(false);
                showErrorDialog(info != null ? info.statusCode : 0);
            }
        }
    };

    /**
     * ViewManager 事件监听
     */
    public final EventListener viewEventListener = new EventListener() {

        @Override
        public <T> void handleViewManager(int source, int event, T obj) {
            ServiceManager.getLogService().publish(
                    "LiveDetail-LiveDetailPageManager", "page receive viewPageId: " + source + " event:"
                            + event + " obj " + obj);
            // 1000 is the id that bindLiveDetail gives the view manager, so only events from that
            // source are handled.
            if (source == 1000) {
                if (LiveDetailDefine.LiveDetailEventId.ID_PLAY_LIVE_STATUS == event) {
                    // 播放代理发来消息
                    if (viewManager != null && obj instanceof HashMap<?, ?>) {
                        HashMap<Object, Object> statusInfo = (HashMap<Object, Object>) obj;
                        // The status falls back to LIVE_DETAIL_STATUS_NORMAL when the key is
                        // absent or not an Integer; for example, a map holding live_status_key → 2
                        // yields status 2 (living).
                        int status = statusInfo.containsKey(LiveDetailDefine.LIVE_STATUS_KEY)
                                && statusInfo.get(LiveDetailDefine.LIVE_STATUS_KEY) instanceof Integer
                                ? ((Integer) statusInfo.get(LiveDetailDefine.LIVE_STATUS_KEY)).intValue()
                                : LiveDetailDefine.LIVE_DETAIL_STATUS_NORMAL;
                        // The status object is used only when the status key is present and the
                        // object key holds a WebCastPlayStatus; otherwise null is passed.
                        WebCastPlayStatus webCastPlayStatus = statusInfo.containsKey(
                                LiveDetailDefine.LIVE_STATUS_KEY) && statusInfo
                                .get(LiveDetailDefine.LIVE_STATUS_OBJECT) instanceof WebCastPlayStatus
                                ? (WebCastPlayStatus) statusInfo.get(LiveDetailDefine.LIVE_STATUS_OBJECT) : null;
                        viewManager.setLiveStatus(status, webCastPlayStatus);
                    }
                } else if (viewManager != null) {
                    // Every other event from source 1000 goes to the view manager's switch.
                    viewManager.handleViewManager(source, event, obj);
                }
            }
        }
    };

    /**
     * A null URI, or one with neither sid nor linkValue, shows the generic error dialog (code -1)
     * and sends no request.
     */
    private void initData(Uri uri) {
        if (uri == null) {
            showErrorDialog(-1);
            return;
        }
        ServiceManager.getLogService().publish(
                "LiveDetail-LiveDetailPageManager", uri.toString());

        // sid takes precedence; linkValue is tried only when sid is null or empty.
        String webCastSid = uri.getQueryParameter("sid");
        if (TextUtils.isEmpty(webCastSid)) {
            webCastSid = uri.getQueryParameter("linkValue");
        }
        if (TextUtils.isEmpty(webCastSid)) {
            showErrorDialog(-1);
            return;
        }
        LiveDetailManager.getInstance().parseUri(uri);
        // The answer arrives through feedbackListener, which checks activity before touching the
        // page.
        LiveDetailRequest.requestLiveDetail(webCastSid, feedbackListener);
    }

    @Override
    public void addViewManager(PageBase... managers) {
        // Only the first manager is kept, and the cast fails unless it is a LiveDetailViewManager.
        // Putting the listener on the singleton here lets status events arrive before
        // bindLiveDetail registers it on the view manager.
        viewManager = (LiveDetailViewManager) managers[0];
        LiveDetailManager.getInstance().eventListener = viewEventListener;
    }

    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
        LiveDetailManager.getInstance().setActivity(this.activity);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The volume keys skip the view manager and always go to the base handler.
        if(KeyEvent.KEYCODE_VOLUME_DOWN==event.getKeyCode() || KeyEvent.KEYCODE_VOLUME_UP==event.getKeyCode()){
            return super.dispatchKeyEvent(event);
        }
        // Keys the view manager consumes, such as every key while the player is full screen, stop
        // here; the rest go to the base handler.
        if (viewManager.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void initViews() {
        isRestoring = false;
        initData(AppRouterUtil.getCurrPageRouteUri());
    }

    public void onActivityDestroy() {
        if (viewManager != null) {
            viewManager.onActivityDestroy();
        }
    }

    public void onActivityResume() {
        if (viewManager != null) {
            viewManager.onActivityResume();
        }
        // Resetting sourceType to NORMAL means the next status from the play agent differs from
        // it, so setLiveStatus applies that status in full instead of taking its early return.
        LiveDetailManager.getInstance().sourceType = LiveDetailDefine.LIVE_DETAIL_STATUS_NORMAL;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    @Override
    public void onRevertBundle(Object obj) {
        super.onRevertBundle(obj);
        // The view manager gets the bundle first so its saved focus is pending when the reloaded
        // data reaches setData; the URI saved in onSaveBundle then restarts loading.
        if (obj != null && obj instanceof Bundle) {
            Bundle bundle = (Bundle) obj;
            viewManager.onRevertBundle(bundle);
            isRestoring = true;
            initData((Uri) bundle.getParcelable(HOME_CACHE_URI_KEY));
        }
    }

    @Override
    public void onSaveBundle(Object obj) {
        super.onSaveBundle(obj);
        if (obj != null && obj instanceof Bundle) {
            Bundle bundle = (Bundle) obj;
            viewManager.onSaveBundle(bundle);
            // Saves the singleton's URI so onRevertBundle can repeat the request.
            bundle.putParcelable(HOME_CACHE_URI_KEY, LiveDetailManager.getInstance().uri);
        }
        // Saving state also releases the singleton and view manager and clears activity, so
        // request callbacks that arrive later are dropped.
        release();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The same reset as in onActivityResume, so the status is applied again when the page
        // returns.
        LiveDetailManager.getInstance().sourceType = LiveDetailDefine.LIVE_DETAIL_STATUS_NORMAL;
        if (viewManager != null) {
            viewManager.onStop();
        }
    }

    /**
     * 创建、设置页面View数据
     */
    private void bindLiveDetail() {
        // Shows the generic error (code 0) when the page has been released or the singleton holds
        // no detail.
        if (activity == null || LiveDetailManager.getInstance().detailInfo == null) {
            ServiceManager.getLogService().publish(
                    "LiveDetail-LiveDetailPageManager", "handleLiveDetailReqCallback mContext or LiveDetailInfo is null!");
            showErrorDialog(0);
            return;
        }
        LiveDetailStats.sendDetailPageStats();
        // The id and listener are set before setData so that events from this view manager pass
        // the source check in viewEventListener.
        viewManager.setViewManagerId(1000);
        viewManager.registerEventListener(viewEventListener);
        viewManager.setLoadingViewVisibility(false);
        viewManager.setData(LiveDetailManager.getInstance().detailInfo);
    }

    /**
     * Code -1404 swaps in the program-offline texts; any other code, including 0 and -1, uses the
     * generic retry texts. The dialog has one back button, and any dismissal runs
     * BackPressHandler.onBackPressed to leave the page. Nothing is shown once activity is null.
     */
    private void showErrorDialog(int code) {
        if (activity == null) {
            return;
        }
        String msg = ResManager.getInstance().getString(R.string.dialog_title_prompt);
        String netMsg = ResManager.getInstance().getString(R.string.dialog_failed_get_content_try_again);
        String doubleBtnText = ResManager.getInstance().getString(
                R.string.dialog_back_btn);
        if (-1404 == code) {
            msg = ResManager.getInstance().getString(R.string.detail_program_downline_title);
            netMsg = ResManager.getInstance().getString(R.string.detail_program_downline_message);
            doubleBtnText = ResManager.getInstance().getString(
                    R.string.dialog_back_btn);
        }


        new DialogPresenter.Builder(activity).setMessage(msg)
                .setTitle(netMsg)
                .setPositiveButton(doubleBtnText, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        BackPressHandler.onBackPressed();
                    }
                }).show();
    }

    /**
     * Clears activity first so pending callbacks see the page as gone, then releases the shared
     * singleton and destroys the view manager; both onSaveBundle and onDestroy call it.
     */
    private void release() {
        activity = null;
        LiveDetailManager.release();
        if (viewManager != null) {
            viewManager.onDestroy();
        }
    }
}
