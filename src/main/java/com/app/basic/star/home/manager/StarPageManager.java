/*
 * Loads a star's detail data and routes it to the single StarInfoViewManager. initViews takes the
 * star sid from the current route URI, or keeps the one restored from a bundle, shows the loading
 * bar and starts the request. feedback passes a good result to the view manager or shows an error
 * dialog that leaves the page. The sid is saved and restored together with the view manager's
 * state, and a browse log records entry and, on destroy, the seconds spent.
 */
package com.app.basic.star.home.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lib.baseView.BasicTokenPageManager;
import com.lib.router.AppRouterUtil;
import com.lib.trans.event.EventParams;
import com.quadarix.app.library.R;

import app.core.AppBootstrap;
import app.playback2.BackPressHandler;
import j.o.y.b.page.PageBase;
import app.ui.dialog.DialogPresenter;
import app.star.log.model.StarDetailModel;
import app.star.log.model.StarInfoModel;
import app.star.log.StarLog;
import app.star.request.StarRelevanceRequest;
import app.context2.ResManager;

/**
 * 明星实体页PageManager,负责管理数据加载、ViewManager视图处理。
 *
 */
public class StarPageManager extends BasicTokenPageManager<PageBase> {

    /**
     * Holds the activity from bindActivity; showErrorDialog casts it back to Activity for the
     * dialog builder.
     */
    public Context activity;
    public StarInfoViewManager starInfoViewManager;
    public final int TYPE_NET_ERROR = 1;
    public final int TYPE_DATA_ERROR = 2;
    public String sid;
    public long startTime;
    /**
     * Set by onRevertBundle so that initViews keeps the restored sid instead of reading the route
     * URI.
     */
    public boolean fromRevert = false;
    public String sidKey = "KEY_STAR_SID";

    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void addViewManager(PageBase... viewManager) {
        super.addViewManager(viewManager);
        // Only the first argument is kept, and it must be a StarInfoViewManager or the cast
        // throws.
        this.starInfoViewManager = (StarInfoViewManager) viewManager[0];
    }

    @Override
    public void initViews() {
        if (!fromRevert) {
            Uri uri = AppRouterUtil.getCurrPageRouteUri();
            if (uri != null) {
                sid = uri.getQueryParameter("sid");
            }
        }
        // loadingBar exists only after the view manager's bindView, so addViewManager and bindView
        // must both come before initViews.
        starInfoViewManager.loadingBar.setVisibility(View.VISIBLE);

        if(!TextUtils.isEmpty(sid)) {
            StarRelevanceRequest.requestStarRelevance(sid, pageToken, feedback);
        } else {
            // A missing or empty sid gets the network-error dialog, not the data-error one.
            showErrorDialog(TYPE_NET_ERROR);
            starInfoViewManager.loadingBar.setVisibility(View.INVISIBLE);
        }
        // startTime uses uptimeMillis, and onDestroy logs the difference in whole seconds; for
        // example, 95,400 ms logs "95".
        startTime = SystemClock.uptimeMillis();
        StarLog.logStarBrowse("enter", "");
    }

    public EventParams.IFeedback feedback = new EventParams.IFeedback(){
        @Override
        public <T> void processFeedback(int eventType, String tag, boolean isSuccess, T body) {
            // A failed call or an empty body gives the network-error dialog, and a body without
            // info gives the data-error dialog. On success, hiding the loading bar is left to
            // setData; the error paths hide it here.
            if(isSuccess && body != null) {
                StarDetailModel model = (StarDetailModel) body;
                StarInfoModel info = model.info;
                if(info != null) {
                    starInfoViewManager.setData(body);
                } else {
                    showErrorDialog(TYPE_DATA_ERROR);
                    starInfoViewManager.loadingBar.setVisibility(View.INVISIBLE);
                }
            } else {
                showErrorDialog(TYPE_NET_ERROR);
                starInfoViewManager.loadingBar.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // All keys go to the view manager; the page adds no handling of its own.
        return starInfoViewManager.dispatchKeyEvent(event);
    }

    @Override
    public void onDestroy() {
        starInfoViewManager.onDestroy();
        // Clears two memory-cache entries by key when the page goes away.
        AppBootstrap.getStorageManager().deleteMemoryData("com.app.basic.star.manager.Detail_STAR_ALL_DATA");
        AppBootstrap.getStorageManager().deleteMemoryData("com.app.detail.star.manager.STAR_FOLLOW_DATA");
        StarLog.logStarBrowse("exit", String.valueOf((SystemClock.uptimeMillis() - startTime) / 1000));
    }


    @Override
    public <E> void onRevertBundle(E value) {
        super.onRevertBundle(value);
        // Forwards to starInfoViewManager at the end, so it must run after addViewManager.
        fromRevert = true;
        Bundle bundle = (Bundle)value;
        // getString returns null when the key is absent, and initViews then treats that as a
        // missing sid.
        sid = bundle.getString(sidKey);
        starInfoViewManager.onRevertBundle(value);
    }

    @Override
    public <E> void onSaveBundle(E value) {
        super.onSaveBundle(value);
        ((Bundle)value).putString(sidKey, sid);
        starInfoViewManager.onSaveBundle(value);
    }

    private void showErrorDialog(int errorType) {
        DialogPresenter.Builder builder = new DialogPresenter.Builder((Activity) activity);
        switch (errorType) {
            // The network-error dialog leaves the page from both its OK button and cancel.
            case TYPE_NET_ERROR:
                builder.setTitle(ResManager.getInstance().getString(R.string.common_net_error));
                builder.setNeutralButton(ResManager.getInstance().getString(R.string.common_ok_btn),
                                new DialogInterface.OnClickListener() {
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
                break;
            // The data-error dialog has no cancel listener, so only its OK button calls
            // BackPressHandler.onBackPressed.
            case TYPE_DATA_ERROR:
                builder.setTitle(ResManager.getInstance().getString(R.string.star_data_failure));
                builder.setNeutralButton(ResManager.getInstance().getString(R.string.common_ok_btn),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        BackPressHandler.onBackPressed();
                                    }
                                })
                        .show();
                break;
        }
    }

}
