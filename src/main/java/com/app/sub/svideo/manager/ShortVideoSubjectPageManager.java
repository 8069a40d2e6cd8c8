/*
 * Builds the short-video subject page from a left information panel and a right program list and
 * routes events between them. addViewManager inflates the layout, binds both managers to it, gives
 * them ids 1 and 2 and registers the shared eventListener; those ids pick the branch in
 * handleViewManager. initViews, onDestroy and the bundle save and restore are forwarded to each
 * manager in viewManagers in the order added. Key events go to the right list while it holds
 * focus.
 */
package com.app.sub.svideo.manager;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.app.sub.base.BaseSubPageManager;
import app.context2.ResManager;
import com.lib.data.model.GlobalModel;
import com.lib.trans.page.bus.BasePageManager;
import com.quadarix.app.library.R;

import j.o.y.b.page.PageBase;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoSubjectPageManager extends BaseSubPageManager {
    public ShortVideoLeftViewManager leftViewManager;
    public ShortVideoRightListViewManager rightListViewManager;
    public View subjectView;
    public ArrayList<PageBase> viewManagers = new ArrayList<PageBase>();

    /**
     * From the list (id 2), action 256 passes an Integer index to the left panel's click listener
     * and action 1024 passes a page of programs to refreshListView. From the left panel (id 1),
     * action 512 passes an Integer play index to the list's status update. Type and action 1929
     * together reset the left panel's focus view. For 256 and 512, obj must be an Integer or the
     * cast throws.
     */
    public BasePageManager.EventListener eventListener = new BasePageManager.EventListener() {
        @Override
        public <T> void handleViewManager(int viewMgrType, int action, T obj) {
            if (2 == viewMgrType) {
                if (action == 256) {
                    leftViewManager.getListItemClickListener().onItemClick((Integer) obj);
                }

                if (action == 1024) {
                    if (obj instanceof List) {
                        // An unchecked cast: the element type is not verified here, so a list of
                        // other objects fails only when its elements are read.
                        List<GlobalModel.RouterDetailInfo> contents = (List<GlobalModel.RouterDetailInfo>) obj;
                        rightListViewManager.refreshListView(contents);
                    }
                }

            } else if (1 == viewMgrType) {
                if (action == 512) {
                    int index = (Integer) obj;
                    rightListViewManager.setPlayListStatus(index);
                }
            } else if (1929 == viewMgrType) {
                if (action == 1929)
                    leftViewManager.setRestFocusView();
            }
        }
    };

    public ShortVideoSubjectPageManager(String pageName) {
        super(pageName);
    }

    @Override
    public void addViewManager(PageBase[] vManagers) {
        // 构建布局
        subjectView = ResManager.getInstance().inflate(R.layout.subject_shortvideo_view, managerLayout, true);

        // 左侧专题信息管理
        leftViewManager = new ShortVideoLeftViewManager();
        leftViewManager.bindView(subjectView);
        leftViewManager.setViewManagerId(1);
        leftViewManager.registerEventListener(eventListener);
        viewManagers.add(leftViewManager);

        // 右侧节目列表管理
        rightListViewManager = new ShortVideoRightListViewManager();
        rightListViewManager.bindView(subjectView);
        rightListViewManager.setViewManagerId(2);
        rightListViewManager.registerEventListener(eventListener);
        viewManagers.add(rightListViewManager);
    }

    @Override
    public void bindActivity(Activity activity) {
        super.bindActivity(activity);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the list holds focus, its manager alone decides on the key, and the page's own
        // handling is skipped.
        if (rightListViewManager.hasFocus()) {
            return rightListViewManager.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // Without a page model no manager receives data.
        if (pageModel != null) {
            for (PageBase viewManager : viewManagers) {
                viewManager.setData(pageModel);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (PageBase viewManager : viewManagers) {
            viewManager.onDestroy();
        }
    }

    @Override
    public void onRevertBundle(final Object bundleObj) {
        super.onRevertBundle(bundleObj);
        for (PageBase viewManager : viewManagers) {
            viewManager.onRevertBundle(bundleObj);
        }

    }

    @Override
    public void onSaveBundle(final Object bundleObj) {
        super.onSaveBundle(bundleObj);
        for (PageBase viewManager : viewManagers) {
            viewManager.onSaveBundle(bundleObj);
        }
    }
}
