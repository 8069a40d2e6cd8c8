/*
 * Hosts the app detail screen. It stores the router Uri in shared memory storage, creates the page
 * manager that reads that Uri, inflates the layout, and hands the focus layout to a new view
 * manager that is registered with the page manager. The order of steps matters: the page manager
 * reads the stored Uri while binding, and setupViewManager uses the pageManager created in
 * initPageManager.
 */
package com.app.reco.detail;

import android.os.Bundle;

import com.app.reco.detail.manager.AppDetailPageManager;
import com.app.reco.detail.manager.AppDetailViewManager;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.MedusaActivity;
import com.quadarix.app.library.R;

import app.core.AppBootstrap;
import app.recommend.activity.ActivityHolder;
import app.context2.ResManager;

/**
 * app详情页
 */
public class AppDetailActivity extends MedusaActivity {

    public AppDetailViewManager viewManager;
    public FocusManagerLayout managerLayout;

    /**
     * 初始化manager
     */
    private void setupViewManager() {
        managerLayout = (FocusManagerLayout) findView(R.id.app_rec_detail_manager_layout);
        viewManager = new AppDetailViewManager();
        viewManager.bindView(managerLayout);
        pageManager.addViewManager(viewManager);
        pageManager.initViews();
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        if (viewManager != null) {
            viewManager.onDestroy();
        }
    }

    @Override
    public void initPageManager() {
        // The key must match the one AppDetailPageManager.bindActivity reads. The save must also
        // come before bindActivity below, because bindActivity reads the value at once.
        AppBootstrap.getStorageManager().saveMemoryData("com.app.apprecommend.router.APP_RECOMMEND_ROUTER_VALUE",
                getRouterUri());

        pageManager = new AppDetailPageManager();
        pageManager.bindActivity(getSingleActivity());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // ------------------------------------------------------------------------------------------
    // 下面是系统生命周期
    // ------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView2(ResManager.getInstance().inflate(R.layout.activity_app_detail, null, false));
        // Records this activity so that AppDetailViewManager.setData can show its error dialog on
        // it.
        ActivityHolder.getInstance().setActivity(getSingleActivity());
        setupViewManager();
    }

}
