/*
 * Builds the kids collection screen: it inflates the layout, binds a left tab manager, a right
 * content manager and an edit menu manager to their views, and hands them to
 * KidsCollectPageManager. The page manager casts them by position, so the left, right, edit order
 * passed to addViewManager must stay fixed.
 */
package com.app.kids.collect;

import android.os.Bundle;
import android.view.View;

import com.app.kids.activity.KidsPageActivity;
import com.app.kids.collect.manager.KidsCollectLeftViewManager;
import com.app.kids.collect.manager.KidsCollectPageManager;
import com.app.kids.collect.manager.KidsCollectRightViewManager;
import com.app.kids.collect.manager.KidsRightEditManager;
import com.quadarix.app.library.R;

import app.context2.ResManager;

public class KidsCollectActivity extends KidsPageActivity {

    @Override
    public void initPageManager() {
        pageManager = new KidsCollectPageManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = ResManager.getInstance().inflate(R.layout.activity_kids_collect,null,true);
        setContentView2(contentView);

        //左边的viewManager
        KidsCollectLeftViewManager leftManager = new KidsCollectLeftViewManager();
        leftManager.bindView(findView(R.id.kids_collect_left_view));

        //右边的viewManager
        KidsCollectRightViewManager rightManager = new KidsCollectRightViewManager();
        rightManager.bindView(findView(R.id.kids_collect_focus_manager));

        //编辑viewManager
        KidsRightEditManager editManager = new KidsRightEditManager();
        editManager.bindView(contentView);

        //关联到具体的pageManager上
        pageManager.addViewManager(leftManager,rightManager,editManager);
        pageManager.bindActivity(hostActivity);
        // Restoring before initViews matters: the left manager only marks a pending index here,
        // and applies it when initViews sends it its first message.
        if (savedInstanceState != null) {
            pageManager.onRevertBundle(savedInstanceState);
        }
        pageManager.initViews();
    }
}
