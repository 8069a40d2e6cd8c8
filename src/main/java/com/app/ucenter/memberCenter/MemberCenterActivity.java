/*
 * Hosts the member-center screen. After installing the layout it shows a loading indicator and
 * attaches a MemberCenterViewManager to the recycler view inside a MemberCenterPageManager. It
 * then binds the activity, restores any saved bundle and calls initViews, which hides that
 * indicator and loads the data.
 */
package com.app.ucenter.memberCenter;

import android.os.Bundle;
import android.view.View;

import com.app.ucenter.memberCenter.manager.MemberCenterPageManager;
import com.app.ucenter.memberCenter.manager.MemberCenterViewManager;
import com.lib.baseView.MedusaActivity;
import com.quadarix.app.library.R;

import j.o.loading.LoadingUtil;
import app.common2.UiHelper;
import app.context2.ResManager;

public class MemberCenterActivity extends MedusaActivity {

	@Override
	public void initPageManager() {
		pageManager = new MemberCenterPageManager();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View pageView = ResManager.getInstance().inflate(R.layout.activity_member_center, null, false);
		setContentView2(pageView);
		LoadingUtil.showLoading(getSingleActivity());

		pageView.setBackgroundDrawable(UiHelper.createNormalBackground());

		//绑定viewManager
		MemberCenterViewManager viewManager = new MemberCenterViewManager();
		viewManager.bindView(pageView.findViewById(R.id.member_center_recycler_view));
		// This has to come before bindActivity, which calls setFocusManagerLayout on this view
		// manager.
		pageManager.addViewManager(viewManager);

		pageManager.bindActivity(hostActivity);

		if(savedInstanceState != null) {
			pageManager.onRevertBundle(savedInstanceState);
		}

		pageManager.initViews();
	}
}
