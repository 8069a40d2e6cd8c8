/*
 * A subject page manager that inflates its own layout into managerLayout, binds a
 * BlockBustersSubViewManager to it, and passes page events on to that sub-manager. addViewManager
 * must run before initViews, because initViews uses subViewManager without a null check. Save,
 * restore and destroy reach the sub-manager after the base class has handled them.
 */
package com.app.sub.blockbusters.manager;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.app.sub.base.BaseSubPageManager;
import com.quadarix.app.library.R;

import j.o.y.b.page.PageBase;
import app.context2.ResManager;

public class BlockBustersSubjectPageManager extends BaseSubPageManager {

    public BlockBustersSubViewManager subViewManager;
    public View blockbustersView;


    public BlockBustersSubjectPageManager(String pageId) {
        super(pageId);
    }

    @Override
    public void addViewManager(PageBase[] views) {
        super.addViewManager(views);

        blockbustersView = ResManager.getInstance().inflate(R.layout.subject_blockbusters_view, managerLayout, true);
        subViewManager = new BlockBustersSubViewManager();
        subViewManager.bindView(blockbustersView);
    }

    @Override
    public void bindActivity(Activity mainActivity) {
        super.bindActivity(mainActivity);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (null != subViewManager) {
            // The sub-manager's result is ignored; the return value comes from super.
            subViewManager.dispatchKeyEvent(event);
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void initViews() {
        super.initViews();

        // When pageModel is null, no data reaches the sub-manager.
        if (null != pageModel) {
            subViewManager.setData(pageModel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != subViewManager) {
            subViewManager.onDestroy();
        }
        // The activity is cleared only after both managers are destroyed.
        this.activity = null;
    }

    @Override
    public void onRevertBundle(Object bundle) {
        super.onRevertBundle(bundle);
        if (null != subViewManager) {
            subViewManager.onRevertBundle(bundle);
        }
    }

    @Override
    public void onSaveBundle(Object bundle) {
        super.onSaveBundle(bundle);
        if (null != subViewManager) {
            subViewManager.onSaveBundle(bundle);
        }
    }
}
