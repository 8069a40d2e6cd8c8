/*
 * Builds the large-window subject page from two view managers, a left one and a right list, and
 * relays lifecycle calls and events between them. addViewManager inflates the layout and binds
 * both managers to the same root view, giving them ids 1 and 2. initViews, onDestroy and the
 * bundle callbacks forward to each manager in list order, left then right. eventListener routes an
 * event from one manager to the other by these ids.
 */
package com.app.sub.bigsvideo.manager;

import android.app.Activity;
import android.view.View;

import com.app.sub.base.BaseSubPageManager;
import com.lib.trans.page.bus.BasePageManager;
import com.quadarix.app.library.R;

import j.o.y.b.page.PageBase;
import app.context2.ResManager;

import java.util.ArrayList;

/**
 * 大视窗布局的页面
 */
public class LargeWindowSubjectPageManager extends BaseSubPageManager {

    public View rootView;

    public ArrayList<PageBase> viewManagers = new ArrayList<>();

    public LargeWindowLeftViewManager leftViewManager;

    public LargeWindowRightListViewManager rightViewManager;

    public LargeWindowSubjectPageManager(String x) {
        super(x);
    }

    @Override
    public void addViewManager(PageBase[] pageBases) {
        // The layout is attached to managerLayout here, so both managers find their own views
        // inside the one root that is returned.
        this.rootView = ResManager.getInstance().inflate(R.layout.subject_largewindow_view, managerLayout, true);
        leftViewManager = new LargeWindowLeftViewManager();
        leftViewManager.bindView(rootView);
        // The ids 1 and 2 must match the checks in eventListener, or events will not reach the
        // other manager.
        leftViewManager.setViewManagerId(1);
        leftViewManager.registerEventListener(eventListener);
        viewManagers.add(leftViewManager);

        rightViewManager = new LargeWindowRightListViewManager();
        rightViewManager.bindView(rootView);
        rightViewManager.setViewManagerId(2);
        rightViewManager.registerEventListener(eventListener);
        viewManagers.add(rightViewManager);
    }

    @Override
    public void bindActivity(Activity activity) {
        super.bindActivity(activity);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Data is pushed to the managers only when the page has a model. Otherwise they keep
        // whatever state they already have.
        if (pageModel != null) {
            for (PageBase pageBase : viewManagers) {
                pageBase.setData(pageModel);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        for (PageBase pageBase : viewManagers) {
            pageBase.onDestroy();
        }
    }


    @Override
    public void onRevertBundle(Object object) {
        super.onRevertBundle(object);
        for (PageBase pageBase : viewManagers) {
            pageBase.onRevertBundle(object);
        }
    }


    @Override
    public void onSaveBundle(Object object) {
        super.onSaveBundle(object);
        for (PageBase pageBase : viewManagers) {
            pageBase.onSaveBundle(object);
        }
    }

    /**
     * Event 256 from the right list (id 2) becomes a click on the left manager's list item. Event
     * 512 from the left (id 1) updates the right list's play status. Both carry the position as an
     * Integer, and the casts fail on any other type.
     */
    public BasePageManager.EventListener eventListener = new BasePageManager.EventListener() {


        @Override
        public <T> void handleViewManager(int viewId, int event, T object) {
            if (2 == viewId) {
                if (event == 256) {
                    leftViewManager.getListItemClickListener().onItemClick((Integer) object);
                }
            } else if (1 == viewId) {
                if (event == 512) {
                    rightViewManager.updatePlayListStatus((Integer) object);
                }
            }
        }

    };
}
