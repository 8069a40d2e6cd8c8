/*
 * Hosts the sport match page. Creation inflates the layout and shows a loading indicator. It then
 * links a SportMatchPageManager to its view manager and to this activity before views are
 * initialised, which starts the data loading. When the page is destroyed, the shared reservation
 * cache is cleared.
 */
package com.app.basic.sport.match;

import android.os.Bundle;
import android.view.View;

import com.app.basic.sport.match.manager.SportMatchPageManager;
import com.app.basic.sport.match.manager.SportMatchViewManager;
import com.lib.baseView.MedusaActivity;
import com.quadarix.app.library.R;

import app.common2.UiHelper;
import j.o.loading.LoadingUtil;
import app.context2.ResManager;
import app.sports.match.util.SportMatchUtils;

public class SportMatchActivity extends MedusaActivity {
    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        SportMatchUtils.clearReservations();
    }

    @Override
    public void initPageManager() {
        this.pageManager = new SportMatchPageManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View pageView = ResManager.getInstance().inflate(R.layout.activity_sport_match, null, false);
        pageView.setBackgroundDrawable(UiHelper.createSubjectBackground());
        setContentView2(pageView);
        // The page manager hides this indicator when a program page reply arrives or when a
        // request fails.
        LoadingUtil.showLoading(this.getSingleActivity());
        // Must run before initViews, because initViews calls bindView on this view manager.
        this.pageManager.addViewManager(new SportMatchViewManager());
        this.pageManager.bindActivity(this.getSingleActivity());
        // The bundle is restored before initViews, so that memory mode is already set when
        // initViews starts the request chain.
        if (null != savedInstanceState) {
            this.pageManager.onRevertBundle(savedInstanceState);
        }
        this.pageManager.initViews();
    }
}
