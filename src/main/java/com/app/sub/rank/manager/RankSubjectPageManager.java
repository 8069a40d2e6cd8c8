/*
 * Manages the rank subject page. It inflates the multiline layout into the base manager's layout
 * and hands it to a MultilineViewManager. It then forwards page data, state save and restore, and
 * destroy to that manager. addViewManager must run before initViews, because initViews uses
 * multilineManager without a null check.
 */
package com.app.sub.rank.manager;

import android.app.Activity;
import android.view.View;

import com.app.sub.base.BaseSubPageManager;
import com.quadarix.app.library.R;

import j.o.y.b.page.PageBase;
import app.context2.ResManager;
import app.subject.rank.RankManager;

/**
 * 榜单界面管理类
 */
public class RankSubjectPageManager extends BaseSubPageManager {

    public View rootView;

    public MultilineViewManager multilineManager;

    public RankSubjectPageManager(String data) {
        super(data);
    }

    @Override
    public void addViewManager(PageBase[] paramArrayOfPageBase) {

        rootView = ResManager.getInstance().inflate(R.layout.multiline_subject_view, managerLayout, true);
        multilineManager = new MultilineViewManager();
        multilineManager.bindView(rootView);
    }

    @Override
    public void bindActivity(Activity paramActivity) {
        super.bindActivity(paramActivity);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Without a page model, no data is bound.
        if(pageModel != null){
            multilineManager.setData(pageModel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The multiline manager is torn down before the activity is cleared and RankManager is
        // released.
        if (multilineManager!=null) multilineManager.onDestroy();
        this.activity = null;
        RankManager.release();
    }

    @Override
    public void onRevertBundle(Object obj) {
        super.onRevertBundle(obj);
        if(multilineManager!=null){
            multilineManager.onRevertBundle(obj);
        }
    }

    @Override
    public void onSaveBundle(Object bundle) {
        super.onSaveBundle(bundle);
        if(multilineManager!=null){
            multilineManager.onSaveBundle(bundle);
        }
    }

}
