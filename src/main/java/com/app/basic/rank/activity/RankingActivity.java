/*
 * Hosts the ranking page. onCreate inflates activity_new_ranking, binds it to a RankingViewManager
 * and hands that to a RankingPageManager, which also saves and restores the page's state through
 * the instance Bundle.
 */
package com.app.basic.rank.activity;

import android.os.Bundle;
import android.view.View;

import com.app.basic.rank.manager.RankingPageManager;
import com.app.basic.rank.manager.RankingViewManager;
import com.hm.playsdk.BasePlayActivity;
import com.lib.control.PageRecord;
import com.quadarix.app.library.R;

import app.control.PageManager;
import app.context2.ResManager;

public class RankingActivity extends BasePlayActivity {
    @Override
    public void initPageManager() {
        pageManager = new RankingPageManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = ResManager.getInstance().inflate(R.layout.activity_new_ranking, null, false);
        setContentView2(contentView);
        RankingViewManager viewManager = new RankingViewManager();
        viewManager.bindView(contentView);

        // The view manager is added and the activity bound before the saved Bundle is restored,
        // and the restore comes before initViews.
        pageManager.addViewManager(viewManager);
        pageManager.bindActivity(getSingleActivity());
        if (savedInstanceState != null) {
            pageManager.onRevertBundle(savedInstanceState);
        }
        pageManager.initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pageManager != null) {
            pageManager.onSaveBundle(outState);
        }
    }

    @Override
    public void onPageStop() {
        super.onPageStop();
    }

    @Override
    public void onBackPressed() {
        PageRecord eventRecord = PageManager.getInstance().getCurrentRecord();
        // Back is ignored while the current page record belongs to another activity; with no
        // record, it falls through to the default handling.
        if(eventRecord != null && eventRecord.getActivity() != this){
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
    }
}
