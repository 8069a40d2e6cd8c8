/*
 * Shows the good-night page. On create it inflates the layout, registers a
 * KidsGoodNightViewManager with the page manager, binds it to the focus layout, restores saved
 * state if there is any and then starts the views.
 */
package com.app.kids.goodnight;

import android.os.Bundle;
import android.view.View;

import com.app.kids.goodnight.manager.KidsGoodNightPageManager;
import com.app.kids.goodnight.manager.KidsGoodNightViewManager;
import com.lib.baseView.MedusaActivity;
import com.quadarix.app.library.R;

import com.lib.trans.page.bus.BaseViewManager;
import app.context2.ResManager;

public class KidsGoodNightActivity extends MedusaActivity {

    public BaseViewManager viewManager;

    @Override
    public void initPageManager() {
        pageManager = new KidsGoodNightPageManager();
        pageManager.bindActivity(getSingleActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View layout = ResManager.getInstance().inflate(R.layout.activity_kids_good_night, null, true);
        setContentView2(layout);

        viewManager = new KidsGoodNightViewManager();
        // Registering first gives the view manager its id and the page's event listener before it
        // is bound or receives keys.
        pageManager.addViewManager(viewManager);
        viewManager.bindView(findView(R.id.kids_good_night_focus_manager));

        //恢复状态
        if (savedInstanceState != null) {
            // Must run before initViews, so that handleMessage finds the restored mode and button
            // index instead of falling back to the home state.
            pageManager.onRevertBundle(savedInstanceState);
        }
        pageManager.initViews();
    }
}
