/*
 * Play view contract: show, hide, release, and supply a default focus view.
 */
package com.hm.playsdk.viewModule.base;

import android.view.View;

public interface IPlayView {
    void release();
    void onShow();
    void onHide();
    View getDefaultFocueView();
}
