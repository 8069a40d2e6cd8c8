/*
 * Activity for the sport match detail page. It inflates the layout, attaches a
 * SportDetailViewManager to the page manager and lets that manager build the page. On destroy it
 * removes the detail data held in memory under the same key the page manager reads after its
 * request.
 */
package com.app.basic.sport.detail;

import android.os.Bundle;
import android.view.View;

import com.app.basic.sport.detail.manager.SportDetailPageManager;
import com.app.basic.sport.detail.manager.SportDetailViewManager;
import com.lib.baseView.MedusaActivity;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.core.AppBootstrap;

/**
 * 赛事详情页
 */
public class SportDetailActivity extends MedusaActivity {

    @Override
    public void onPageStart() {
        super.onPageStart();
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        // This key matches the one loadDetailData reads, so a revisit cannot show stale detail
        // data.
        AppBootstrap.getStorageManager().deleteMemoryData("com.app.sports.detail.DATA");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = ResManager.getInstance().inflate(R.layout.activity_sport_detail, null, false);
        setContentView2(rootView);

        // The order matters. The view manager must be registered before bindActivity looks up
        // views, any saved state is restored, and only then does initViews bind and load.
        pageManager.addViewManager(new SportDetailViewManager());
        pageManager.bindActivity(getSingleActivity());
        if (savedInstanceState != null) {
            pageManager.onRevertBundle(savedInstanceState);
        }
        pageManager.initViews();
    }

    @Override
    public void initPageManager() {
        // onCreate drives this SportDetailPageManager instance.
        pageManager = new SportDetailPageManager();
    }
}
