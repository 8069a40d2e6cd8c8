package com.app.newsetting.module.customerservice.manager;

import android.view.View;

import com.app.newsetting.module.customerservice.view.CustomerServiceHelperContentItemView;

/**
 * 选中并且展开Runable
 */
public class SelectAndExpandRunnable implements Runnable {

    public final CustomerServiceHelperViewManager manager;

    public SelectAndExpandRunnable(CustomerServiceHelperViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // The selected view must be read before setSelectionFromTop below, which can rebind or
        // recycle rows.
        View itemView = CustomerServiceHelperViewManager.getRightListView(manager).getSelectedView();
        if (itemView instanceof CustomerServiceHelperContentItemView) {
            CustomerServiceHelperViewManager.setFocusedItemView(manager, itemView);
            ((CustomerServiceHelperContentItemView) itemView).expandDetail();
        }

        // Always runs, even when no content item was selected, so the focused row is pinned at the
        // top offset whatever happened above.
        CustomerServiceHelperViewManager.getRightListView(manager).setSelectionFromTop(
                CustomerServiceHelperViewManager.getRightFocusedPosition(manager),
                CustomerServiceHelperViewManager.getTopOffset()
        );
        // The expanded row's new height is only known after layout, so the overflow check in
        // ScrollToFocusRunnable is posted rather than called here.
        CustomerServiceHelperViewManager.getRightListView(manager).post(new ScrollToFocusRunnable(this, itemView));
    }
}
