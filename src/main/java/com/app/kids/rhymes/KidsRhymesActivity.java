/*
 * Builds the rhymes channel page. It inflates the layout, registers the activity with
 * ActivityStack, and binds a left and a right view manager to their subtrees. It then hands both
 * managers to the page manager made in initPageManager, binds the host activity, applies any saved
 * state and calls initViews. Saved state is applied before initViews so that values such as the
 * left list's restoring flag are already set when the views are filled.
 */
package com.app.kids.rhymes;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.app.kids.activity.KidsPageActivity;
import com.app.kids.rhymes.manager.KidsRhymesLeftViewManager;
import com.app.kids.rhymes.manager.KidsRhymesPageManager;
import com.app.kids.rhymes.manager.KidsRhymesRightViewManager;
import com.quadarix.app.library.R;

import app.activity.ActivityStack;
import app.context2.ResManager;

/**
 * 儿童模块儿歌频道列表入口
 */
public class KidsRhymesActivity extends KidsPageActivity {

    /**
     * Supplies the page manager that onCreate uses; it must be non-null by the time onCreate calls
     * addViewManager.
     */
    @Override
    public void initPageManager() {
        pageManager = new KidsRhymesPageManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewGroup contentLayout = (ViewGroup) ResManager.getInstance().inflate(R.layout.activity_kids_rhymes, null, false);
        setContentView2(contentLayout);

        ActivityStack.getInstance().addActivity(getSingleActivity());

        KidsRhymesLeftViewManager leftViewManager = new KidsRhymesLeftViewManager();
        View leftView = contentLayout.findViewById(R.id.kids_rhymes_left_view);
        leftViewManager.bindView(leftView);

        KidsRhymesRightViewManager rightViewManager = new KidsRhymesRightViewManager();
        View rightView = contentLayout.findViewById(R.id.kids_rhymes_right_content_layout);
        rightViewManager.bindView(rightView);

        pageManager.addViewManager(leftViewManager, rightViewManager);
        pageManager.bindActivity(hostActivity);

        // This runs only on re-creation; a fresh start skips restore and the managers use their
        // default field values.
        if (savedInstanceState != null) {
            pageManager.onRevertBundle(savedInstanceState);
        }

        pageManager.initViews();
    }


}
