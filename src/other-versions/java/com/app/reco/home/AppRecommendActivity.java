/*
 * Hosts the app recommendation screen: onCreate inflates the layout, hands it to a page manager
 * through setupViews, paints the background, and starts the recommendation session only on a fresh
 * launch. The page manager owns the view manager's lifecycle and forwards save, restore and key
 * events to it, and onRelease clears the current-activity record.
 */
package com.app.reco.home;

import android.os.Bundle;
import android.view.View;

import com.app.reco.home.manager.AppRecommedViewManager;
import com.app.reco.home.manager.AppRecommendPageManager;
import com.app.sub.R;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.baseView.MedusaActivity;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.ViewHelper;
import app.context2.ResManager;

import subject.AppRecommendSession;
import subject.CurrentActivity;

/**
 * 类名：AppRecommendActivity
 * 备注：应用推荐主界面
 */

public class AppRecommendActivity extends MedusaActivity{
	
	/**
	 * 布局相关View
	 */
	private FocusRelativeLayout rootLayout;
	private FocusManagerLayout managerLayout;
	
	/**
	 * 数据核心管理器
	 */
	private AppRecommedViewManager viewManager;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        View view = ResManager.getInstance().inflate(R.layout.activity_app_recommend, null, false);
        setRootView(view);
        
        // setupViews calls pageManager.addViewManager, so pageManager must already be non-null at
        // this point; within this class only initPageManager assigns it.
        setupViews(savedInstanceState);
        
        rootLayout = (FocusRelativeLayout) findView(R.id.app_rec_layout);
        rootLayout.setBackgroundDrawable(ViewHelper.getBackgroundDrawable());
        
        // A non-null bundle means the page was rebuilt from saved state and setupViews has already
        // restored its data, so the session is not started a second time.
        if(savedInstanceState==null){
        	//仅在非恢复场景下执行
        	AppRecommendSession.start();
        }
    }
	
	/**
	 * 子类要重建PageManager对象
	 */
	public void initPageManager() {
		pageManager = new AppRecommendPageManager();
		pageManager.bindActivity(getSingleActivity());
	}

	/**
	 * 需要保存的状态
	 */
	protected void saveManagerState(Bundle outState) {
		if (null != pageManager) {
			pageManager.onSaveBundle(outState);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onRelease() {
		super.onRelease();
		CurrentActivity.release();
	}

	/**
	 * 创建内容试图管理器，并通过page添加生命周期
	 */
	private void setupViews(Bundle savedInstanceState) {
		managerLayout  = (FocusManagerLayout) findView(R.id.app_rec_manager_layout);
		viewManager = new AppRecommedViewManager();
        viewManager.bindView(managerLayout);

        /**
         * 将其他View的生命周期交给页面管理器
         */
        pageManager.addViewManager(new BaseViewManager[]{viewManager});

        /**
         * 执行页面的初始化或者状态恢复
         */
        if(savedInstanceState != null) {
        	pageManager.onRevertBundle(savedInstanceState);
        } else {
        	pageManager.initViews();
        }
	}
}
