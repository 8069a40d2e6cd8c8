/*
 * Hosts the screen for reordering navigation tabs. It inflates the layout, wires a
 * NaviEditViewManager to the root view and registers it with the NaviEditPageManager created in
 * initPageManager. onCreate then restores any saved state and calls initViews last, so the cards
 * are loaded only after the view manager is bound.
 */
package com.app.naviedit;

import android.os.Bundle;

import app.common2.UiHelper;
import app.context2.ResManager;
import com.app.naviedit.manager.NaviEditPageManager;
import com.app.naviedit.manager.NaviEditViewManager;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.MedusaActivity;
import com.quadarix.app.library.R;

/**
 * 导航标签内容编辑: tab交换位置
 */
public class NaviEditActivity extends MedusaActivity {

    @Override
    public void initPageManager() {
        pageManager = new NaviEditPageManager();
        pageManager.bindActivity(getSingleActivity());
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FocusManagerLayout rootView = (FocusManagerLayout) ResManager.getInstance().inflate(
                R.layout.activity_navi_edit, null, false);
        setContentView2(rootView);
        rootView.setBackgroundDrawable(UiHelper.createSubjectBackground());
        // Automatic first-focus search and focus requests are turned off here because
        // NaviEditViewManager.setData places focus itself, on the first unlocked tab.
        rootView.setFindFirstFocusEnable(false);
        rootView.ignoreRequestFocus(true);

        final NaviEditViewManager pageView = new NaviEditViewManager();
        pageView.bindView(rootView);
        pageManager.addViewManager(pageView);
        if (savedInstanceState != null) {
            pageManager.onRevertBundle(savedInstanceState);
        }
        pageManager.initViews();
    }
}
