/*
 * Loads the data for the detail page. bindActivity takes the source id from the router Uri that
 * the activity stored, and initViews requests the detail for that id. The feedback callback then
 * passes a successful result to the view manager registered through addViewManager. A failure, or
 * a missing id, shows a network error dialog whose OK and cancel both go back, unless onStop has
 * already set the stopped flag.
 */
package com.app.reco.detail.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.lib.baseView.BasicTokenPageManager;
import com.lib.trans.event.EventParams;
import com.quadarix.app.library.R;

import app.control.PageManager;
import app.core.AppBootstrap;
import app.playback2.BackPressHandler;
import app.ui.dialog.DialogPresenter;
import j.o.y.b.page.PageBase;
import app.recommend.parser.AppRequests;
import app.recommend.stats.AppAccessStats;
import app.context2.ResManager;

/**
 * app详情页数据管理器
 */
public class AppDetailPageManager extends BasicTokenPageManager {

    public AppDetailViewManager viewManager;
    public Activity activity;
    /**
     * Set in onStop and cleared in addViewManager; while it is true, failures raise no dialog.
     */
    public boolean stopped;

    public String sourceId;

    @Override
    public void addViewManager(PageBase[] baseViews) {
        super.addViewManager(baseViews);
        // Only the first entry is kept, and feedback forwards data to it.
        viewManager = (AppDetailViewManager) baseViews[0];
        stopped = false;
    }

    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
        // 获取sourceId
        Uri uri = (Uri) AppBootstrap.getStorageManager()
                .getMemoryData("com.app.apprecommend.router.APP_RECOMMEND_ROUTER_VALUE");
        // The sid query parameter wins; when it is absent or empty, linkValue is used. For
        // example, a Uri with only linkValue=42 gives sourceId 42.
        sourceId = uri.getQueryParameter("sid");
        if (TextUtils.isEmpty(sourceId)) {
            sourceId = uri.getQueryParameter("linkValue");
        }

        AppAccessStats.reportAppAccess(sourceId, "view");
    }

    @Override
    public void initViews() {
        // An empty id skips the request and goes straight to the error dialog.
        if (!TextUtils.isEmpty(sourceId)) {
            // 请求数据
            AppRequests.requestDetail(sourceId, feedback);
        } else {
            if (!stopped) {
                showNetErrorDialog();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    // 获取app数据后回调
    public EventParams.IFeedback feedback = new EventParams.IFeedback() {
        @Override
        public  <T> void processFeedback(int i, String msg, boolean result, T object) {
            if (result) {
                // setData checks the type of object itself and shows its own error dialog for
                // anything other than app info.
                if (viewManager != null) {
                    viewManager.setData(object);
                }
            } else {
                if (!stopped) {
                    showNetErrorDialog();
                }
            }
        }
    };

    /**
     * The dialog is built on the top activity from PageManager, and both of its dismissal paths
     * call BackPressHandler.onBackPressed.
     */
    private void showNetErrorDialog() {
        new DialogPresenter .Builder(PageManager.getInstance().getTopActivity())
                .setMessage(ResManager.getInstance().getString(R.string.common_net_error))
                .setNeutralButton(ResManager.getInstance().getString(R.string.common_ok_btn), new
                        DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BackPressHandler.onBackPressed();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        BackPressHandler.onBackPressed();
                    }
                })
                .show();
    }

}
