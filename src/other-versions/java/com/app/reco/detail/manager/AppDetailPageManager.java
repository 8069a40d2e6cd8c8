/*
 * Loads an app's detail for the recommendation page and hands it to AppDetailViewManager.
 * bindActivity takes the source id from the stored router URI and logs a view. addViewManager
 * keeps the view manager and clears the stopped flag. initViews then sends the request, whose
 * feedback either passes the result to setData or shows a network error dialog. The stopped flag,
 * set by onStop, keeps that dialog from appearing once the page has left the foreground.
 */
package com.app.reco.detail.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.lib.ad.R;
import com.lib.control.ActivityControl;
import com.lib.core.MemoryDataManager;
import com.lib.router.PageRouter;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.view.widget.dialog.CommonDialog;
import app.context2.ResManager;

import subject.AppAccessLogger;
import subject.AppRecommendRequests;

/**
 * 应用推荐
 */
public class AppDetailPageManager extends BasePageManager {

    private Activity activity;

    private AppDetailViewManager viewManager;

    private String sourceId;

    private boolean stopped;

    private EventParams.IFeedback feedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int id, String url, boolean success, T obj) {
            if (success) {
                // 请求成功
                if (viewManager != null) {
                    viewManager.setData(obj);
                }
            } else {
                //请求失败 ！未退出页面时才提示
                if (!stopped) {
                    showNetErrorDialog();
                }
            }
        }
    };

    @Override
    public void initViews() {
        // With no source id there is nothing to request, so the same error dialog is shown as for
        // a failed request.
        if (!TextUtils.isEmpty(sourceId)) {
            AppRecommendRequests.requestAppDetail(sourceId, feedback);
        } else {
            if (!stopped) {
                showNetErrorDialog();
            }
        }
    }

    @Override
    public void addViewManager(BaseViewManager[] viewManagers) {
        // Only the first entry is used, and it must be an AppDetailViewManager or the cast throws.
        viewManager = (AppDetailViewManager) viewManagers[0];
        stopped = false;
    }

    @Override
    public void bindActivity(Activity rootView) {
        activity = rootView;

        Uri uri = (Uri) MemoryDataManager.getInstance().getMemoryData("com.app.apprecommend.router.APP_RECOMMEND_ROUTER_VALUE");
        sourceId = uri.getQueryParameter("sid");
        // Example: a URI with no sid but with linkValue=42 gives sourceId "42", and the access log
        // below uses that value.
        if (TextUtils.isEmpty(sourceId)) {
            //如果没有取到，再取linkValue
            sourceId = uri.getQueryParameter("linkValue");
        }

        AppAccessLogger.reportAppAccess(sourceId, "view");
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        MemoryDataManager.getInstance().deleteMemoryData("com.app.reco.mermory.data");
    }

    /**
     * Both confirming and cancelling the dialog leave the page through PageRouter.back, so the
     * user is not left on an empty detail page.
     */
    private void showNetErrorDialog() {
        //网络异常
        new CommonDialog.Builder(ActivityControl.getInstance().getCurrentActivity())
                .setMessage(ResManager.getInstance().getString(R.string.common_net_error))
                .setPositiveButton(ResManager.getInstance().getString(R.string.common_ok_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PageRouter.back();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        PageRouter.back();
                    }
                }).show();
    }
}
