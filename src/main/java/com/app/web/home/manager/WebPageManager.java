/*
 * Drives one web view manager from the page lifecycle. It remembers the activity, keeps only the
 * first registered manager, and forwards every lifecycle, key and bundle call to it. On a fresh
 * start it reads the router URI saved in memory storage to pick what to load.
 */
package com.app.web.home.manager;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;

import app.core.AppBootstrap;
import com.lib.trans.page.bus.BasePageManager;

import j.o.y.b.page.PageBase;

public class WebPageManager extends BasePageManager<PageBase> {


    public static final int WEB_VIEW_MANAGER_ID = 1;
    public PageBase viewManager = null;
    public Activity activity;


    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Assumes addViewManager has already run; only the bundle methods below check viewManager
        // for null.
        return viewManager.dispatchKeyEvent(event);
    }

    @Override
    public void initViews() {
        // Tries the sid query parameter, then linkValue; if neither is set the empty string is
        // passed, which setData records without loading anything.
        Uri uri = (Uri) AppBootstrap.getStorageManager().getMemoryData("com.app.webs.WEB_ROUTER_VALUE");
        String sid = uri.getQueryParameter("sid");
        if (TextUtils.isEmpty(sid)) sid = uri.getQueryParameter("linkValue");
        if (TextUtils.isEmpty(sid)) sid = "";

        viewManager.setData(sid);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewManager.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        viewManager.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        viewManager.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        viewManager.onResume();
    }

    @Override
    public <E> void onRevertBundle(E savedInstanceState) {
        super.onRevertBundle(savedInstanceState);
        if (viewManager != null) viewManager.onRevertBundle(savedInstanceState);
    }

    @Override
    public <E> void onSaveBundle(E outState) {
        super.onSaveBundle(outState);
        if (viewManager != null) viewManager.onSaveBundle(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        viewManager.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        viewManager.onStop();
    }

    @Override
    public void addViewManager(PageBase... viewManagers) {

        // Only the first manager is kept and at least one is required; bindActivity must run first
        // because the activity is copied here, not looked up later.
        viewManager = viewManagers[0];

        if (viewManager instanceof WebViewManager)
            ((WebViewManager) viewManager).setActivity(activity);
    }
}
