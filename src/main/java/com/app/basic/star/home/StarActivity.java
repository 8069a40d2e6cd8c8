/*
 * Hosts the star detail screen. It inflates the layout over a generated background, wires a
 * StarInfoViewManager to the focus container and hands it to a StarPageManager, which owns loading
 * and state. The view manager must be added before onRevertBundle and initViews, because both of
 * them reach into it.
 */
package com.app.basic.star.home;

import android.os.Bundle;
import android.view.View;

import com.app.basic.star.home.manager.StarInfoViewManager;
import com.app.basic.star.home.manager.StarPageManager;
import com.lib.baseView.MedusaActivity;
import com.quadarix.app.library.R;

import app.common2.UiHelper;
import app.context2.ResManager;

/**
 * 明星详情Activity
 *
 */
public class StarActivity extends MedusaActivity {

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the page manager write the star sid and the grid selection into the same bundle
        // that onCreate later restores.
        pageManager.onSaveBundle(outState);
    }

    @Override
    public void initPageManager() {
        pageManager = new StarPageManager();
        pageManager.bindActivity(getSingleActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = ResManager.getInstance().inflate(R.layout.activity_star, null, true);
        layout.setBackgroundDrawable(UiHelper.createSubjectBackground());
        setContentView2(layout);

        StarInfoViewManager starInfoViewManager = new StarInfoViewManager();
        starInfoViewManager.bindView(findView(R.id.star_focusmanager));
        pageManager.addViewManager(starInfoViewManager);

        if(savedInstanceState != null)
            pageManager.onRevertBundle(savedInstanceState);
        pageManager.initViews();
    }
}
