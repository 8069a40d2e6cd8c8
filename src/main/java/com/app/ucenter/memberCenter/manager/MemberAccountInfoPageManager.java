/*
 * Page manager for the account-info screen. bindActivity stores the focus manager layout, and
 * initViews then finds the account-info view inside it and fills it with the logged-in account.
 * The view is left unfilled when no one is logged in. The two calls must run in that order, and
 * addViewManager ignores its arguments.
 */
package com.app.ucenter.memberCenter.manager;

import android.app.Activity;

import com.app.ucenter.memberCenter.view.MemberAccountInfoView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.data.model.GlobalDBDefine;
import com.lib.trans.page.bus.BasePageManager;
import com.quadarix.app.library.R;

import account.AccountManager;
import j.o.y.b.page.PageBase;

public class MemberAccountInfoPageManager extends BasePageManager<PageBase> {

    public FocusManagerLayout focusManagerLayout;
    public MemberAccountInfoView accountInfoView;

    @Override
    public void addViewManager(PageBase... iviews) {

    }

    @Override
    public void bindActivity(Activity activity) {
        focusManagerLayout = (FocusManagerLayout) activity.findViewById(R.id.member_account_info_focusmanager);
    }

    @Override
    public void initViews() {
        accountInfoView = (MemberAccountInfoView) focusManagerLayout.findViewById(R.id.member_center_account_info_manager_view_layout);
        GlobalDBDefine.AccountInfo account = AccountManager.getInstance().getLoginAccountInfo();
        if(account != null) {
            accountInfoView.setAccountInfoData(account);
        }
    }
}
