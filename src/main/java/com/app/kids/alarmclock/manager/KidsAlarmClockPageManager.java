/*
 * Page manager that routes its work through one view manager: addViewManager must run first, and
 * key events, view initialization and bundle save and restore are then passed to that view
 * manager.
 */
package com.app.kids.alarmclock.manager;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;

import com.lib.trans.page.bus.BasePageManager;

import com.lib.trans.page.bus.BaseViewManager;
import j.o.y.b.page.PageBase;

public class KidsAlarmClockPageManager extends BasePageManager<PageBase> {

    public Context context;
    public BaseViewManager viewManager;

    @Override
    public void addViewManager(PageBase... pageManagers) {
        // Only the first element is kept; an empty argument list throws
        // ArrayIndexOutOfBoundsException, and a later call replaces the earlier view manager.
        this.viewManager = (BaseViewManager) pageManagers[0];
    }

    @Override
    public void bindActivity(Activity activity) {
        this.context = activity;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The view manager gets the key first, and the base class sees it only if the view manager
        // does not consume it.
        if(viewManager.dispatchKeyEvent(event)){
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void initViews() {
        // Sends message code 0 with a null payload, so initialization runs through the view
        // manager's handleMessage.
        viewManager.handleMessage(0,null);
    }

    @Override
    public <E> void onRevertBundle(E bundle) {
        super.onRevertBundle(bundle);
        viewManager.onRevertBundle(bundle);
    }

    @Override
    public <E> void onSaveBundle(E bundle) {
        super.onSaveBundle(bundle);
        viewManager.onSaveBundle(bundle);
    }
}
