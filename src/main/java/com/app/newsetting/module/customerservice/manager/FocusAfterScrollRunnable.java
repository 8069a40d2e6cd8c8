/*
 * Last step of the select, scroll and focus chain: after the list has been moved, it hands focus
 * to the tagged button inside the remembered item view.
 */
package com.app.newsetting.module.customerservice.manager;

import com.app.newsetting.module.customerservice.view.CustomerServiceHelperContentItemView;

/**
 * 落焦的Runable
 */
public class FocusAfterScrollRunnable implements Runnable {

    public final ScrollToFocusRunnable scrollToFocusRunnable;

    public FocusAfterScrollRunnable(ScrollToFocusRunnable scrollToFocusRunnable) {
        this.scrollToFocusRunnable = scrollToFocusRunnable;
    }

    /**
     * The unchecked cast holds because this runnable is only posted from ScrollToFocusRunnable's
     * instanceof branch.
     */
    @Override
    public void run() {
        ((CustomerServiceHelperContentItemView) scrollToFocusRunnable.itemView).setFocusView(
                scrollToFocusRunnable.selectAndExpandRunnable.manager.rootManagerLayout,
                scrollToFocusRunnable.selectAndExpandRunnable.manager.rightClickBtnTag
        );
    }
}
