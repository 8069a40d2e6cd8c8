/*
 * Activity that inflates the paid-product layout, binds its list to a PaidProductListViewManager
 * and connects that to a PaidProductPageManager, which then runs the page.
 */
package com.app.ucenter.paidProduct;

import android.os.Bundle;
import android.view.ViewGroup;

import com.app.ucenter.paidProduct.manager.PaidProductListViewManager;
import com.app.ucenter.paidProduct.manager.PaidProductPageManager;
import com.lib.baseView.MedusaActivity;
import com.quadarix.app.library.R;

import app.context2.ResManager;

public class PaidProductActivity extends MedusaActivity {
    @Override
    public void initPageManager() {
        // Creates the page manager that onCreate uses below.
        pageManager = new PaidProductPageManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup rootView = (ViewGroup) ResManager.getInstance().inflate(R.layout.activity_paid_product, null, false);
        setContentView2(rootView);
        PaidProductListViewManager mainListManager = new PaidProductListViewManager();
        mainListManager.bindView(rootView.findViewById(R.id.paid_product_main_list));
        // The list manager must be added before onRevertBundle, because the page manager forwards
        // saved state to it.
        pageManager.addViewManager(mainListManager);
        // bindActivity finds the focus layout that initViews searches in, so it must come first.
        pageManager.bindActivity(hostActivity);
        if (null != savedInstanceState) {
            pageManager.onRevertBundle(savedInstanceState);
        }
        pageManager.initViews();
    }
}
