/*
 * Hosts the recommendation page. onCreate builds the root layout and shows a loading indicator,
 * which the page manager's request callback later hides. It then wires one RecViewManager into the
 * RecPageManager created by initPageManager.
 */
package com.app.basic.normal;

import android.os.Bundle;

import com.app.basic.rec.manager.RecViewManager;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.MedusaActivity;
import com.quadarix.app.library.R;

import app.common2.UiHelper;
import app.context2.ResManager;
import j.o.loading.LoadingUtil;

public class RecHomeActivity extends MedusaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FocusManagerLayout rootLayout = (FocusManagerLayout) ResManager.getInstance().inflate(R.layout.activity_rec, null, false);
        rootLayout.setBackgroundDrawable(UiHelper.createSubjectBackground());
        rootLayout.setFindFirstFocusEnable(false);
        rootLayout.ignoreRequestFocus(true);
        setContentView2(rootLayout);
        LoadingUtil.showLoading(getSingleActivity());
        RecViewManager viewManager = new RecViewManager();
        viewManager.bindView(rootLayout.findViewById(R.id.rec_content_view));
        // The view manager must be added before onRevertBundle and initViews, because both hand
        // work to it.
        pageManager.addViewManager(viewManager);
        if (savedInstanceState != null) {
            pageManager.onRevertBundle(savedInstanceState);
        }
        pageManager.initViews();
    }

    @Override
    public void initPageManager() {
        pageManager = new RecPageManager();
        pageManager.bindActivity(getSingleActivity());
    }
}
