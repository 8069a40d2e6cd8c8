/*
 * Hosts the live-detail page on top of the base play activity and hands page logic to the
 * LiveDetailPageManager created in initPageManager. onCreate inflates the layout and binds it to a
 * LiveDetailViewManager. It registers that view manager with the page manager and then binds the
 * activity, so the page manager holds both before any data is loaded. A fresh start triggers
 * initViews, while a recreation passes the saved bundle to onRevertBundle. Resume and destroy
 * callbacks are logged and forwarded to the page manager, and back presses are ignored unless this
 * activity owns the current page record.
 */
package com.app.basic.livedetail;

import android.os.Bundle;
import android.view.View;

import app.control.PageManager;
import app.context2.ResManager;
import com.app.basic.livedetail.manager.LiveDetailPageManager;
import com.app.basic.livedetail.manager.LiveDetailViewManager;
import com.hm.playsdk.BasePlayActivity;
import com.lib.control.PageRecord;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

/**
 * 直播详情页
 */
public class LiveDetailActivity extends BasePlayActivity {

    public static final String TAG = "LiveDetailActivity";

    @Override
    public void initPageManager() {
        // onCreate and the lifecycle forwards below all use pageManager, and the forwards cast it
        // to LiveDetailPageManager, so they rely on this assignment.
        pageManager = new LiveDetailPageManager();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        ServiceManager.getLogService().publish(
                "LiveDetail-LiveDetailActivity", "onActivityDestroy!");
        if (pageManager != null) {
            ((LiveDetailPageManager) pageManager).onActivityDestroy();
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        ServiceManager.getLogService().publish(
                "LiveDetail-LiveDetailActivity", "onActivityResume!");
        if (pageManager != null) {
            ((LiveDetailPageManager) pageManager).onActivityResume();
        }
    }

    @Override
    public void onBackPressed() {
        PageRecord record = PageManager.getInstance().getCurrentRecord();
        // When another activity holds the current page record, the back key is swallowed; a null
        // record falls through to the default handling.
        if (record != null && record.getActivity() != this) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = ResManager.getInstance().inflate(R.layout.activity_live_detail, null, false);
        setContentView2(layout);
        LiveDetailViewManager viewManager = new LiveDetailViewManager();
        viewManager.bindView(layout);
        // The view manager is added before bindActivity and initViews because loading and the
        // request callback both use the view manager stored here.
        pageManager.addViewManager(viewManager);
        pageManager.bindActivity(getSingleActivity());
        // A null bundle means a fresh start that loads from the route URI; otherwise loading
        // restarts from the URI saved in the bundle.
        if (savedInstanceState == null) {
            pageManager.initViews();
        } else {
            pageManager.onRevertBundle(savedInstanceState);
        }
    }

}
