/*
 * Page manager for the carousel screen. It keeps the first registered view manager and asks it to
 * load with null data in initViews. On destroy it removes two carousel data entries from memory
 * storage.
 */
package com.app.basic.play.carousel.manager;

import android.app.Activity;

import com.lib.baseView.BasicTokenPageManager;

import app.core.AppBootstrap;
import j.o.y.b.page.PageBase;

public class CarouselPageManager extends BasicTokenPageManager {
    public Activity activity;
    public CarouselViewManager viewManager;

    @Override
    public void addViewManager(PageBase... pageBases) {
        super.addViewManager(pageBases);
        // Only the first argument is kept. It must be a CarouselViewManager or the cast fails, and
        // an empty call fails on the index.
        viewManager = (CarouselViewManager) pageBases[0];
    }

    @Override
    public void bindActivity(Activity activity) {
        // Stores the activity without calling the parent method.
        this.activity = activity;
    }

    @Override
    public void initViews() {
        // Fails if initViews runs before addViewManager has set viewManager.
        viewManager.setData(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppBootstrap.getStorageManager().deleteMemoryData("carousel_channel_group_data");
        AppBootstrap.getStorageManager().deleteMemoryData("carousel_channel_one_day_data");
    }
}
