/*
 * Runs the settings home screen: it inflates the layout, picks a view manager id from the router
 * URI's "linkValue" parameter or from a saved bundle, and passes it to a SettingMainPageManager
 * created in initPageManager. The ids and the restore flag are set before super.onCreate, and
 * pageManager is used only after that call. A statistics entry is logged with true on create and
 * false in onPageDestroy.
 */
package com.app.newsetting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.app.newsetting.module.home.SettingMainPageManager;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.MedusaActivity;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.common2.UiHelper;
import app.setting.data.SettingPrefs;
import app.setting.helper.StatisticsHelper;

public class SettingMainActivity extends MedusaActivity {

	public String viewManagerId;
	public String originalViewManagerId;
	public boolean restoredFromBundle = false;
	
	public FocusManagerLayout rootLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView2(ResManager.getInstance().inflate(R.layout.activity_setting_home, null, false));
		rootLayout = (FocusManagerLayout) findView(R.id.setting_root_layout);
		viewManagerId = getRouterUri().getQueryParameter("linkValue");
		// On restore, the saved ids replace the URI value, so a recreated screen shows the same
		// manager it had before.
		if (savedInstanceState != null) {
			viewManagerId = (String) savedInstanceState.get("view_manager_id");
			originalViewManagerId = (String) savedInstanceState.get("original_view_manager_id");
			restoredFromBundle = true;
		} else {
			originalViewManagerId = viewManagerId;
		}
		// The fields above must already be set here, because initPageManager reads them when it
		// builds pageManager.
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			pageManager.onRevertBundle(savedInstanceState); 
		}
		rootLayout.setBackgroundDrawable(UiHelper.createNormalBackground());
		StatisticsHelper.logInterview(true);
		// Views are built here only for an empty or "default" id.
		if (TextUtils.isEmpty(viewManagerId) || viewManagerId.equals("default")) {
			pageManager.initViews();
		}
	}

	@Override
	public void onPageDestroy() {
		super.onPageDestroy();
        StatisticsHelper.logInterview(false);
        // The shared preference instance is dropped when the page goes away.
        SettingPrefs.resetInstance();
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	@Override
	public void initPageManager() {
		pageManager = new SettingMainPageManager(viewManagerId,originalViewManagerId,restoredFromBundle);
		pageManager.bindActivity(getSingleActivity());
		pageManager.addViewManager();
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}
}
