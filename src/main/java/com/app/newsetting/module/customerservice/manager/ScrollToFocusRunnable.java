/*
 * Second step of the chain started by SelectAndExpandRunnable. It checks whether the expanded item
 * now runs past the bottom of the screen. If it does, it shifts the list by the bottom offset and
 * defers focus to FocusAfterScrollRunnable; otherwise it focuses the item's button at once.
 */
package com.app.newsetting.module.customerservice.manager;

import android.view.View;

import com.app.newsetting.module.customerservice.view.CustomerServiceHelperContentItemView;
import ui.layout.util.DimensionUtil;


/**
 * 滑动到落焦位置Runable
 */
public class ScrollToFocusRunnable implements Runnable {

    public final SelectAndExpandRunnable selectAndExpandRunnable;
    /**
     * The item captured by SelectAndExpandRunnable. It may be null or another view type, and then
     * run does nothing.
     */
    public final View itemView;

    public ScrollToFocusRunnable(SelectAndExpandRunnable selectAndExpandRunnable, View itemView) {
        this.selectAndExpandRunnable = selectAndExpandRunnable;
        this.itemView = itemView;
    }

    @Override
    public void run() {
        if (itemView instanceof CustomerServiceHelperContentItemView) {
            // Only when the item's bottom edge passes DimensionUtil.screenHeight is the list
            // scrolled to the focus offset; otherwise focus goes straight to the button.
            if ((itemView.getTop() + itemView.getHeight()) > DimensionUtil.screenHeight) {
                selectAndExpandRunnable.manager.rightListView.setSelectionFromTop(
                        selectAndExpandRunnable.manager.rightFocusedPosition,
                        CustomerServiceHelperViewManager.RIGHT_ITEM_BOTTOM_OFFSET
                );

                // Posted rather than run inline, so the button is focused after the list has had a
                // chance to lay out the new selection position.
                selectAndExpandRunnable.manager.rightListView.post(new FocusAfterScrollRunnable(this));
            } else {
                ((CustomerServiceHelperContentItemView) itemView).setFocusView(
                        selectAndExpandRunnable.manager.rootManagerLayout,
                        selectAndExpandRunnable.manager.rightClickBtnTag
                );
            }
        }
    }
}
