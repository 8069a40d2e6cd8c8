/*
 * Activity for the live sport page that inflates its layout and then drives a SportLivePageManager
 * through bind, add and init in that order, forwarding page destruction to it.
 */
package com.app.basic.sport.live;

import android.os.Bundle;
import android.view.View;

import com.app.basic.sport.live.manager.SportLivePageManager;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.MedusaActivity;
import com.quadarix.app.library.R;

import app.context2.ResManager;

public class SportLiveActivity extends MedusaActivity {

    /**
     * The null check guards against destruction before a manager has been assigned.
     */
    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        if (pageManager != null) {
            pageManager.onDestroy();
        }
    }

    @Override
    public void initPageManager() {
        pageManager = new SportLivePageManager();
    }


    /**
     * pageManager must already be set by this point. bindActivity has to come before initViews,
     * which looks up the manager layout through the bound activity. initViews then replaces the
     * background cleared here with the page color.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = ResManager.getInstance().inflate(R.layout.activity_sport_live, null, false);
        setContentView2(rootView);
        FocusManagerLayout manageLayout = (FocusManagerLayout) findView(R.id.sport_live_match_manager_layout);
        manageLayout.setBackgroundDrawable(null);
        pageManager.bindActivity(getSingleActivity());
        pageManager.addViewManager();
        pageManager.initViews();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
