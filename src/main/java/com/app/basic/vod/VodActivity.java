package com.app.basic.vod;

import android.os.Bundle;
import android.view.View;

import com.app.basic.vod.menu.VodRightEditManager;
import com.lib.baseView.MedusaActivity;
import com.quadarix.app.library.R;

import app.context2.ResManager;

/**
 * The list page (link type 17: a site tree's channels and their programmes), the page class that
 * the rows and reports name "VodActivity". Layout activity_vod; VodPageManager drives its four view
 * managers in ChannelPageManager's order: classify, left, right, right menu.
 */
public class VodActivity extends MedusaActivity {

    @Override
    public void initPageManager() {
        pageManager = new VodPageManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = ResManager.getInstance().inflate(R.layout.activity_vod, null, false);
        setContentView2(root);

        VodClassifyViewManager classifyManager = new VodClassifyViewManager();
        classifyManager.bindView(root);
        VodLeftViewManager leftManager = new VodLeftViewManager();
        leftManager.bindView(root);
        VodRightViewManager rightManager = new VodRightViewManager();
        rightManager.bindView(root);
        VodRightEditManager menuManager = new VodRightEditManager();
        menuManager.bindView(root);

        pageManager.addViewManager(classifyManager, leftManager, rightManager, menuManager);
        pageManager.bindActivity(hostActivity);
        if (savedInstanceState != null) {
            pageManager.onRevertBundle(savedInstanceState);
        }
        pageManager.initViews();
    }
}
