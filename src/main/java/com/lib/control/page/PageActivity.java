package com.lib.control.page;

import android.os.Bundle;
import android.view.KeyEvent;

import com.lib.control.activity.SingleActivity;
import com.lib.trans.page.bus.BasePageManager;

import app.control.PageManager;
import app.control.page.BasePage;

/**
 * A page hosted in a SingleActivity: PageControlImpl drives its page lifecycle (create, start,
 * resume, pause, stop, destroy), and the host forwards its own activity lifecycle, keys and back.
 */
public abstract class PageActivity extends BasePage {

    /**
     * The activity that hosts this page, set when the page is created.
     */
    public SingleActivity hostActivity;

    /**
     * Made by the subclass in initPageManager.
     */
    public BasePageManager pageManager;

    public abstract void initPageManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        hostActivity = getSingleActivity();
        initPageManager();
        // The page's id and cache (its record's holder) go to the page manager, which hands them
        // to the view managers it is given; the requests' parsers store their answers there.
        if (pageManager != null && getPageRecord() != null) {
            pageManager.bindPageId(getPageRecord().uuid);
            pageManager.bindPageToken(getPageRecord().cache);
        }
    }

    @Override
    public void onStart() {
        initView();
        onPageStart();
    }

    @Override
    public void onResume() {
        onPageResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onPause() {
        onPagePause();
    }

    @Override
    public void onStop() {
        onPageStop();
    }

    @Override
    public void onDestroy() {
        onPageDestroy();
    }

    /**
     * Runs once the page's views are set, before onPageStart.
     */
    public void initView() {
    }

    public void onPageStart() {
    }

    public void onPageResume() {
        if (pageManager != null) {
            pageManager.onResume();
        }
    }

    public void onPagePause() {
    }

    public void onPageStop() {
        if (pageManager != null) {
            pageManager.onStop();
        }
    }

    public void onPageDestroy() {
        if (pageManager != null) {
            pageManager.onDestroy();
        }
    }

    // host activity lifecycle, forwarded by SingleActivity to the top page

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
    }

    @Override
    public String getTag() {
        return getClass().getSimpleName();
    }

    /**
     * The page manager gets the key first; what it leaves goes the host activity's default way.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (pageManager != null && pageManager.dispatchKeyEvent(event)) {
            return true;
        }
        return singleActivity.dispatchKeyEventDefault(event);
    }

    /**
     * Back finishes this page; the page below it comes back.
     */
    @Override
    public void onBackPressed() {
        PageManager.getInstance().finishPage();
    }
}
