/*
 * Hosts the user center screen. onCreate inflates the channel layout, gives its poster root the
 * subject background, and registers a left, a right and a menu view manager with the page manager.
 * The page manager is then tied to the host activity, given any saved state and told to build its
 * views.
 */
package com.app.ucenter.home;

import android.os.Bundle;

import com.app.ucenter.home.manager.UCenterMenuViewManager;
import com.app.ucenter.home.manager.UCenterPageManager;
import com.app.ucenter.home.manager.UserCenterLeftViewManager;
import com.app.ucenter.home.manager.UserCenterRightViewManager;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.MedusaActivity;
import com.quadarix.app.library.R;

import app.common2.UiHelper;
import app.context2.ResManager;
import ucenter.UCenterUtils;

/**
 * 主页（包含tabs和海报区）
 */
public class UserCenterActivity extends MedusaActivity {

    public FocusManagerLayout posterRoot;

    @Override
    public void
    initPageManager() {
        // onCreate calls pageManager without a null check and expects it to hold this
        // UCenterPageManager.
        pageManager = new UCenterPageManager();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView2(ResManager.getInstance().inflate(R.layout.activity_channel, null, false));

        posterRoot = (FocusManagerLayout) findView(R.id.poster_root);
        posterRoot.setBackgroundDrawable(UiHelper.createSubjectBackground());

        UserCenterLeftViewManager leftViewManager = new UserCenterLeftViewManager();
        // Only the left manager binds to its own child view; the right and menu managers both bind
        // to posterRoot.
        leftViewManager.bindView(findView(R.id.poster_left_view));

        UserCenterRightViewManager rightViewManager = new UserCenterRightViewManager();
        rightViewManager.bindView(posterRoot);

        UCenterMenuViewManager menuViewManager = new UCenterMenuViewManager();
        menuViewManager.bindView(posterRoot);

        pageManager.addViewManager(leftViewManager, rightViewManager, menuViewManager);

        pageManager.bindActivity(hostActivity);
        // A fresh launch passes null and skips restoring; otherwise restoring runs before
        // initViews.
        if (savedInstanceState != null) {
            pageManager.onRevertBundle(savedInstanceState);
        }

        // The page code comes from this page's record uuid and is set before initViews runs.
        UCenterUtils.setPageCode(pageRecord.uuid);

        pageManager.initViews();
    }
}
