/*
 * Builds the shopping detail screen by inflating its layout and binding three view managers
 * straight to the root focus layout, with no data parsing or view creation first. The managers are
 * then registered with the page manager, which restores saved state and initialises the views. The
 * page manager is created and given the activity in initPageManager, and onCreate needs it to be
 * assigned before it registers the managers.
 */
package com.app.basic.shop.detail;

import android.os.Bundle;
import android.view.View;

import com.app.basic.R;
import com.app.basic.shop.detail.manager.DetailInfoViewManager;
import com.app.basic.shop.detail.manager.DetailPlayerViewManager;
import com.app.basic.shop.detail.manager.GoodsBelowViewManager;
import com.app.basic.shop.detail.manager.ShoppingPageManager;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.MedusaActivity;
import app.context2.ResManager;

public class ShoppingDetailActivity extends MedusaActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        View contentView = ResManager.getInstance().inflate(R.layout.activity_shopping_detail,null,true);
        setContentView2(contentView);

        /** 不需要数据解析,不需要创建，直接绑定 **/
        FocusManagerLayout rootView = (FocusManagerLayout) findView(R.id.shopping_focus_manager_layout);
        DetailPlayerViewManager playerViewManager = new DetailPlayerViewManager();
        playerViewManager.bindView(rootView);
        // The info manager also needs the activity, because it later passes it to the introduce
        // view with the detail data.
        DetailInfoViewManager shoppingInfoViewManager = new DetailInfoViewManager();
        shoppingInfoViewManager.bindView(rootView);
        shoppingInfoViewManager.setActivity(getSingleActivity());
        GoodsBelowViewManager goodsViewManager = new GoodsBelowViewManager();
        goodsViewManager.bindView(rootView);

        // The managers are registered before saved state is restored and initViews runs.
        pageManager.addViewManager(playerViewManager,shoppingInfoViewManager,goodsViewManager);
        pageManager.onRevertBundle(savedInstanceState);
        pageManager.initViews();
    }

    @Override
    public void initPageManager() {
        pageManager = new ShoppingPageManager();
        pageManager.bindActivity(getSingleActivity());
    }

}
