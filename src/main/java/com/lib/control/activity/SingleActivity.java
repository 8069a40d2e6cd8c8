package com.lib.control.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lib.control.page.PageActivity;
import com.lib.core.router.RouterManager;
import com.lib.service.IScreenSaver;
import com.lib.service.ServiceManager;

import app.topwindow.TopWindowHelper;

/**
 * The one activity that hosts the pages (PageActivity): PageControlImpl sets the page it shows,
 * and this activity hands its lifecycle, keys and back to that page. Started with a route uri
 * under the extra "uri" (AppRouterUtil.startActivity, PageManager.startActivityByName), it opens
 * that route.
 */
public class SingleActivity extends BaseActivity {

    public static final String TAG = "SingleActivity";

    public PageActivity pageActivity;

    public void setPageActivity(PageActivity pageActivity) {
        this.pageActivity = pageActivity;
    }

    public PageActivity getPageActivity() {
        return pageActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getParcelableExtra("uri");
        if (uri != null) {
            RouterManager.getInstance().routeTo(this, uri);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pageActivity != null) {
            pageActivity.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pageActivity != null) {
            pageActivity.onActivityPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (pageActivity != null) {
            pageActivity.onActivityDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // a key that closes a showing screen saver goes no further, as in BaseActivity
        IScreenSaver screenSaver = ServiceManager.getScreenSaver();
        if (screenSaver != null && screenSaver.onDispatchKeyEvent(event)) {
            return true;
        }
        // the pop-ups over the page (TopWindowHelper) take the keys first, as in BaseAmActivity
        if (TopWindowHelper.handleBackKey(this, event)) {
            return true;
        }
        if (pageActivity != null) {
            return pageActivity.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        if (pageActivity != null) {
            pageActivity.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (pageActivity != null) {
            return pageActivity.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (pageActivity != null) {
            return pageActivity.onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (pageActivity != null) {
            return pageActivity.onKeyLongPress(keyCode, event);
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        if (pageActivity != null) {
            return pageActivity.onKeyMultiple(keyCode, repeatCount, event);
        }
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    // the activity's own handling, for pages that leave a key to it

    public boolean dispatchKeyEventDefault(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    public boolean onKeyDownDefault(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUpDefault(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public boolean onKeyLongPressDefault(int keyCode, KeyEvent event) {
        return super.onKeyLongPress(keyCode, event);
    }

    public boolean onKeyMultipleDefault(int keyCode, int repeatCount, KeyEvent event) {
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }
}
