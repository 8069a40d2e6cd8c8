/*
 * Assembles the search screen. It inflates the layout, binds four view managers (keyboard, hot
 * words, associated words and results) to their views and to one shared FocusManagerLayout,
 * registers them with a SearchPageManager, and then initialises the views. State is saved through
 * the page manager in onSaveInstanceState and handed back to it in onCreate when the activity is
 * recreated.
 */
package com.app.basic.search.search;

import android.os.Bundle;
import android.view.View;

import com.app.basic.search.search.manager.SearchAllHotViewManager;
import com.app.basic.search.search.manager.SearchAssociateWordViewManager;
import com.app.basic.search.search.manager.SearchKeyBoardViewManager;
import com.app.basic.search.search.manager.SearchPageManager;
import com.app.basic.search.search.manager.SearchResultViewManager;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.MedusaActivity;
import com.quadarix.app.library.R;

import app.common2.UiHelper;
import app.context2.ResManager;

public class SearchActivity extends MedusaActivity {

    @Override
    public void initPageManager() {
        // Chooses the concrete page manager; onCreate uses pageManager without assigning it.
        pageManager = new SearchPageManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = ResManager.getInstance().inflate(R.layout.activity_search, null, false);
        setContentView2(root);
        root.setBackgroundDrawable(UiHelper.createSubjectBackground());
        FocusManagerLayout layout = (FocusManagerLayout) root.findViewById(R.id.search_manager_layout);
        layout.setFindFirstFocusEnable(false);

        // All four managers receive the same FocusManagerLayout, so one object handles focus for
        // the whole page.
        SearchKeyBoardViewManager keyBoardViewManager = new SearchKeyBoardViewManager();
        keyBoardViewManager.setFocusManagerLayout(layout);
        keyBoardViewManager.bindView(findView(R.id.search_keyboard_view));

        SearchAllHotViewManager hotViewManager = new SearchAllHotViewManager();
        hotViewManager.setFocusManagerLayout(layout);
        hotViewManager.bindView(findView(R.id.search_all_hot_view));

        SearchAssociateWordViewManager associateWordViewManager = new SearchAssociateWordViewManager();
        associateWordViewManager.setFocusManagerLayout(layout);
        associateWordViewManager.bindView(findView(R.id.search_associate_word_view));

        SearchResultViewManager resultViewManager = new SearchResultViewManager();
        resultViewManager.setFocusManagerLayout(layout);
        resultViewManager.bindView(findView(R.id.search_result_view));

        // Each manager is bound to its view before it is registered, and all are registered before
        // the activity is bound.
        pageManager.addViewManager(keyBoardViewManager, hotViewManager, associateWordViewManager, resultViewManager);
        pageManager.bindActivity(getSingleActivity());
        if (savedInstanceState != null) {//如果不为空，表示activity被回收，需要恢复
            // Restored state is applied before initViews runs.
            pageManager.onRevertBundle(savedInstanceState);
        }
        // 初始化页面ui view
        pageManager.initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bundle written here is the one passed back to onCreate as savedInstanceState when
        // the activity is recreated.
        pageManager.onSaveBundle(outState);
    }
}
