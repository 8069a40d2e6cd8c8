/*
 * Hosts the member account-info screen. It inflates the layout, installs it with the normal
 * background, and hands the activity to a MemberAccountInfoPageManager, which finds its views,
 * restores any saved bundle and fills in the logged-in account.
 */
package com.app.ucenter.memberCenter;

import android.os.Bundle;
import android.view.View;

import com.app.ucenter.memberCenter.manager.MemberAccountInfoPageManager;
import com.lib.baseView.MedusaActivity;
import com.quadarix.app.library.R;

import app.common2.UiHelper;
import app.context2.ResManager;

public class MemberAccountInfoActivity extends MedusaActivity {

    @Override
    public void initPageManager() {
        pageManager = new MemberAccountInfoPageManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View pageView = ResManager.getInstance().inflate(R.layout.activity_member_account_info, null, false);
        setContentView2(pageView);
        pageView.setBackgroundDrawable(UiHelper.createNormalBackground());
        // This must come after setContentView2, because bindActivity looks up the focus manager
        // layout inside the activity.
        pageManager.bindActivity(hostActivity);
        if (savedInstanceState != null) {
            pageManager.onRevertBundle(savedInstanceState);
        }
        pageManager.initViews();
    }
}
