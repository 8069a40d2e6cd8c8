/*
 * Hosts the page by inflating the blockbusters layout into contentLayout, then creating and
 * binding a BlockBustersSubViewManager in addViewManager. initViews hands it pageData, and key
 * events, bundle save and restore, and destroy are forwarded to it after the base class.
 * addViewManager must run before initViews, since the sub manager only exists after it.
 */
package com.app.sub.blockbusters.manager;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.app.sub.R;
import com.app.sub.base.BaseSubPageManager;
import com.lib.trans.page.bus.ViewManager;
import com.plugin.res.ResourceManager;

public class BlockBustersSubjectPageManager extends BaseSubPageManager {

    private View pageView;
    private BlockBustersSubViewManager subViewManager;

    public BlockBustersSubjectPageManager(String uuid) {
        super(uuid);
    }

    /**
     * 加载页面布局并初始化视图管理器
     */
    @Override
    public void addViewManager(ViewManager[] viewManagers) {
        super.addViewManager(viewManagers);

        pageView = ResourceManager.getInstance().inflate(R.layout.subject_blockbusters_view, contentLayout, true);
        subViewManager = new BlockBustersSubViewManager();
        subViewManager.bindView(pageView);
    }

    @Override
    public void bindActivity(Activity activity) {
        super.bindActivity(activity);
    }

    @Override
    public void initViews() {
        super.initViews();
        if (pageData != null){
            subViewManager.setData(pageData);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        if (subViewManager != null){
            // The sub manager's result is ignored; the base class decides whether the key is
            // consumed.
            subViewManager.dispatchKeyEvent(event);
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onSaveBundle(Object bundle){
        super.onSaveBundle(bundle);

        if (subViewManager != null)
            subViewManager.onSaveBundle(bundle);
    }

    @Override
    public void onRevertBundle(Object bundle){
        super.onRevertBundle(bundle);

        if (subViewManager != null)
            subViewManager.onRevertBundle(bundle);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        if (subViewManager != null)
            subViewManager.onDestroy();

        // Drops the activity reference after the base and sub managers are destroyed.
        activity = null;
    }

}
