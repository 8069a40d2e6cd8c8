/*
 * Hosts a single web page screen. It creates the page manager, stores the router URI in memory
 * storage for later view setup, and inflates the web layout. It then attaches one web view manager
 * and either restores saved state or starts a fresh load.
 */
package com.app.web.home;

import android.os.Bundle;
import android.view.View;

import app.common2.UiHelper;
import app.context2.ResManager;
import app.core.AppBootstrap;
import com.app.web.home.manager.WebPageManager;
import com.app.web.home.manager.WebViewManager;
import com.lib.baseView.MedusaActivity;
import com.quadarix.app.library.R;

public class WebActivity extends MedusaActivity {
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        pageManager.onSaveBundle(outState);
    }


    @Override
    public void initPageManager() {
        pageManager = new WebPageManager();
        pageManager.bindActivity(getSingleActivity());

        //保存路由数据,在后面初始化view的时候使用
        AppBootstrap.getStorageManager().saveMemoryData("com.app.webs.WEB_ROUTER_VALUE", getRouterUri());

    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = ResManager.getInstance().inflate(R.layout.activity_web, null , false);
        contentView.setBackgroundDrawable(UiHelper.createSubjectBackground
                ());
        setContentView2(contentView);

        WebViewManager viewManager = new WebViewManager();
        // Registering the manager hands it the bound activity; bindView must follow before
        // initViews or onRevertBundle can load anything.
        pageManager.addViewManager(viewManager);
        viewManager.bindView(findView(R.id.web_focusmanagerlayout));

        // A non-null bundle means re-creation, so the saved URL is reloaded instead of reading the
        // router URI again.
        if (savedInstanceState != null)
            pageManager.onRevertBundle(savedInstanceState);
        else
            pageManager.initViews();

    }



}
