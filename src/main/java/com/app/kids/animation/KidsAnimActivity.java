/*
 * Hosts the animation page. onCreate inflates the layout, registers the activity on ActivityStack,
 * binds a left list manager and a right content manager to their subviews, and hands both to the
 * page manager with the host activity. Any saved bundle is passed to the page manager before
 * initViews runs, so restored state is in place when views are set up.
 */
package com.app.kids.animation;

import android.os.Bundle;
import android.view.ViewGroup;

import com.app.kids.activity.KidsPageActivity;
import com.app.kids.animation.manager.KidsAnimLeftViewManager;
import com.app.kids.animation.manager.KidsAnimPageManager;
import com.app.kids.animation.manager.KidsAnimRightViewManager;
import com.quadarix.app.library.R;

import app.activity.ActivityStack;
import app.context2.ResManager;

public class KidsAnimActivity extends KidsPageActivity {
    @Override
    public void initPageManager() {
        pageManager = new KidsAnimPageManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup rootLayout = (ViewGroup) ResManager.getInstance().inflate(R.layout.activity_kids_anim, null, false);
        setContentView2(rootLayout);
        ActivityStack.getInstance().addActivity(getSingleActivity());
        KidsAnimLeftViewManager leftViewManager = new KidsAnimLeftViewManager();
        leftViewManager.bindView(rootLayout.findViewById(R.id.kids_anim_left_view));
        KidsAnimRightViewManager rightViewManager = new KidsAnimRightViewManager();
        rightViewManager.bindView(rootLayout.findViewById(R.id.kids_anim_right_content_layout));
        pageManager.addViewManager(leftViewManager, rightViewManager);
        pageManager.bindActivity(hostActivity);
        // Only a recreated activity has a bundle; a first launch skips the restore step.
        if (savedInstanceState != null) {
            pageManager.onRevertBundle(savedInstanceState);
        }
        pageManager.initViews();
    }
}
