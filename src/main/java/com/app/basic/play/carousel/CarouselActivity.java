/*
 * Shows the carousel channel screen. onCreate inflates the layout, binds a carousel view manager
 * to its focus layout, and lets the carousel page manager set up the views. On pause the page
 * manager is torn down and all carousel records are cleared.
 */
package com.app.basic.play.carousel;

import android.os.Bundle;
import android.view.View;

import com.app.basic.play.ScreenPlayActivity;
import com.app.basic.play.carousel.manager.CarouselPageManager;
import com.app.basic.play.carousel.manager.CarouselViewManager;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.quadarix.app.library.R;

import app.play.core.ui.list.carousel.record.CarouselRecordUtil;
import app.context2.ResManager;

public class CarouselActivity extends ScreenPlayActivity {

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // Teardown happens on pause rather than destroy. This deletes the page manager's stored
        // channel data each time the screen leaves the foreground.
        if (pageManager != null)
            pageManager.onDestroy();
        CarouselRecordUtil.clearAll();
    }

    @Override
    public void initPageManager() {
        pageManager = new CarouselPageManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = ResManager.getInstance().inflate(R.layout.activity_carousel_channel, null, false);
        setContentView2(view);
        // The view manager is bound to the focus layout found after setContentView2, not to the
        // inflated root.
        FocusManagerLayout focusLayout = (FocusManagerLayout) findView(R.id.activity_carousel_focus_manager_layout_view);
        CarouselViewManager viewManager = new CarouselViewManager();
        viewManager.bindView(focusLayout);
        // The order matters: activity, then view manager, then initViews, because initViews uses
        // the view manager that addViewManager stores.
        pageManager.bindActivity(getSingleActivity());
        pageManager.addViewManager(viewManager);
        pageManager.initViews();
    }
}
