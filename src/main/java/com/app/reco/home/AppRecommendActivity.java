/*
 * Hosts the app recommendation screen. It inflates the layout and binds a new view manager to the
 * focus-manager root, then registers that manager with the page manager. After that it either
 * restores saved state from the bundle or starts a fresh load. setupViews reads pageManager, which
 * initPageManager creates and binds to the activity, and the saved-state hooks forward to that
 * page manager.
 */
package com.app.reco.home;

import android.os.Bundle;
import android.view.View;

import app.common2.UiHelper;
import app.context2.ResManager;
import app.recommend.activity.ActivityHolder;

import com.app.reco.home.manager.AppRecommedViewManager;
import com.app.reco.home.manager.AppRecommendPageManager;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.baseView.MedusaActivity;
import com.quadarix.app.library.R;

public class AppRecommendActivity extends MedusaActivity {
    public FocusManagerLayout focusManagerLayout;
    public AppRecommedViewManager viewManager;
    public FocusRelativeLayout focusRelativeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = ResManager.getInstance().inflate(R.layout.activity_app_recommend, null, false);
        setContentView2(rootView);

        setupViews(savedInstanceState);
        focusRelativeLayout =  (FocusRelativeLayout)findView(R.id.app_rec_layout);
        focusRelativeLayout.setBackgroundDrawable(UiHelper.createSubjectBackground());
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        ActivityHolder.release();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Saved state is written entirely by the page manager, which hands it on to the view manager.
     * The null check covers a save that arrives before any page manager exists.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (pageManager != null) {
            pageManager.onSaveBundle(outState);
        }
    }

    /**
     * The view manager must be added before either branch, because both restoring and initViews
     * forward to it. A non-null bundle restores the previous section and focus. A null bundle
     * starts a new recommend-list request.
     */
    private void setupViews(Bundle svae) {
        focusManagerLayout = (FocusManagerLayout) findView(R.id.app_rec_manager_layout);
        viewManager = new AppRecommedViewManager();
        viewManager.bindView(focusManagerLayout);
        pageManager.addViewManager(viewManager);
        if (svae != null) {
            pageManager.onRevertBundle(svae);
        } else {
            pageManager.initViews();
        }
    }

    @Override
    public void initPageManager() {
        pageManager = new AppRecommendPageManager();
        pageManager.bindActivity(getSingleActivity());
    }
}
