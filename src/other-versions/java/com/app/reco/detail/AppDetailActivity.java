/*
 * Shows the app recommendation detail page: onCreate inflates the layout, registers the activity
 * as the current one, then wires an AppDetailViewManager into the page manager and asks it to
 * load. initPageManager stores the router URI in MemoryDataManager before it creates
 * AppDetailPageManager, because bindActivity reads the source id back from that entry.
 */
package com.app.reco.detail;

import android.os.Bundle;
import android.view.View;

import com.app.reco.detail.manager.AppDetailPageManager;
import com.app.reco.detail.manager.AppDetailViewManager;
import com.app.sub.R;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.MedusaActivity;
import com.lib.core.MemoryDataManager;
import com.lib.trans.page.bus.BaseViewManager;
import app.context2.ResManager;

import subject.CurrentActivity;
import subject.PageInitializer;

/**
 * 应用推荐详情页
 */
public class AppDetailActivity extends MedusaActivity {
    private FocusManagerLayout focusLayout;

    private AppDetailViewManager viewManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = ResManager.getInstance().inflate(R.layout.activity_app_detail, null, false);
        setRootView(contentView);
        CurrentActivity.getInstance().setActivity(this.getSingleActivity());
        // PageInitializer.init runs only on a fresh launch, not when the activity is being
        // recreated from saved state.
        if (null == savedInstanceState) {
            PageInitializer.init();
        }
        bindViews();
    }

    public void initPageManager() {
        MemoryDataManager.getInstance().saveMemoryData("com.app.apprecommend.router.APP_RECOMMEND_ROUTER_VALUE", getRouterUri());
        this.pageManager = new AppDetailPageManager();
        pageManager.bindActivity(this.getSingleActivity());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPageDestroy() {
        super.onPageDestroy();
        if (viewManager != null) {
            viewManager.onDestroy();
        }
    }

    private void bindViews() {
        focusLayout = (FocusManagerLayout) findView(R.id.app_rec_detail_manager_layout);
        viewManager = new AppDetailViewManager();
        viewManager.bindView(focusLayout);

        // pageManager must already be assigned here, as initPageManager does. The page manager
        // keeps the first view manager, and initViews then starts the detail request.
        pageManager.addViewManager(new BaseViewManager[]{viewManager});
        pageManager.initViews();
    }
}
