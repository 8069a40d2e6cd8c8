/*
 * First step of the chain: it expands the currently selected list item, pins the selection at the
 * top offset, and posts ScrollToFocusRunnable to check where the item ended up.
 */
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
        View itemView = manager.rightListView.getSelectedView();
        if (itemView instanceof CustomerServiceHelperContentItemView) {
            manager.focusedItemView = itemView;
            ((CustomerServiceHelperContentItemView) itemView).expandDetail();
        }

        manager.rightListView.setSelectionFromTop(
                manager.rightFocusedPosition,
                CustomerServiceHelperViewManager.RIGHT_ITEM_TOP_OFFSET
        );
        // Posted even when no item view was found; ScrollToFocusRunnable then does nothing,
        // because its instanceof check fails on null.
        manager.rightListView.post(new ScrollToFocusRunnable(this, itemView));
    }
}
