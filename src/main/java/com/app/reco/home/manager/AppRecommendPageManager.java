/*
 * Hands page events to the one view manager it holds. initViews requests the recommend list, and
 * the feedback passes the result to setData. Save and restore bundles go straight to the view
 * manager. Each key event goes to the view manager first, but the returned value comes from the
 * base class dispatch.
 */
package com.app.reco.home.manager;

import android.app.Activity;
import android.view.KeyEvent;

import com.lib.baseView.BasicTokenPageManager;
import com.lib.trans.event.EventParams;

import j.o.y.b.page.PageBase;
import app.recommend.parser.AppRequests;

public class AppRecommendPageManager extends BasicTokenPageManager {

    public AppRecommedViewManager recommendViewManager;
    public Activity activity;

    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void addViewManager(PageBase[] views) {
        super.addViewManager(views);
        // The first element must be an AppRecommedViewManager, or the cast throws a
        // ClassCastException.
        recommendViewManager = (AppRecommedViewManager) views[0];
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (recommendViewManager != null) {
            recommendViewManager.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void initViews() {
        AppRequests.requestRecommendList(feedbackListener);
    }

    @Override
    public void onRevertBundle(Object bundle) {
        if (recommendViewManager != null) {
            recommendViewManager.onRevertBundle(bundle);
        }
    }

    @Override
    public void onSaveBundle(Object bundle) {
        if (recommendViewManager != null) {
            recommendViewManager.onSaveBundle(bundle);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public EventParams.IFeedback feedbackListener = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int type, String value, boolean success, T data) {
            if (success) {
                // addViewManager must have run before the response arrives, because
                // recommendViewManager is used here without a null check.
                recommendViewManager.setData(data);
            }
        }
    };
}
