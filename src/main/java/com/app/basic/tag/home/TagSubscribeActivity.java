/*
 * Builds the tag subscription screen. onCreate inflates the layout, applies a generated
 * background, attaches a TagSubscribeViewManager to the page manager created in initPageManager,
 * restores any saved state and then starts the page with initViews. State saving is passed to the
 * page manager.
 */
package com.app.basic.tag.home;

import android.os.Bundle;
import android.view.View;

import com.app.basic.tag.home.manager.TagSubscribePageManager;
import com.app.basic.tag.home.manager.TagSubscribeViewManager;
import com.lib.baseView.MedusaActivity;
import com.quadarix.app.library.R;

import app.common2.UiHelper;
import j.o.y.b.page.PageBase;
import app.context2.ResManager;

public class TagSubscribeActivity extends MedusaActivity {
    public PageBase viewManager;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        pageManager.onSaveBundle(outState);
    }

    @Override
    public void initPageManager() {
        pageManager = new TagSubscribePageManager();
        pageManager.bindActivity(getSingleActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = ResManager.getInstance().inflate(R.layout.activity_tag_subscribe, null, true);
        setContentView2(rootView);
        rootView.setBackgroundDrawable(UiHelper.createSubjectBackground());

        viewManager = new TagSubscribeViewManager();
        // The view manager must be added before onRevertBundle, because the page manager reads the
        // tag name, sid and template code from the bundle only while it holds a view manager.
        pageManager.addViewManager(viewManager);
        viewManager.bindView(findView(R.id.tag_subscribe_focus_manager));

        if(null != savedInstanceState){
            pageManager.onRevertBundle(savedInstanceState);
        }

        // Runs last so that it sees restored values; after a restore it skips the route URI.
        pageManager.initViews();
    }
}
