/*
 * Sets up the detail page activity. On create it wraps the inflated detail layout in a
 * focus-managing root and installs a thread-local DetailFocusFinder. It then binds four view
 * managers, registers them with the page manager, and either builds fresh views or restores them
 * from a saved bundle. Resume is forwarded to the main view manager, and back presses are handled
 * only when this activity owns the current page record.
 */
package com.app.basic.detail;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.app.basic.detail.manager.DetailHomePageManager;
import com.app.basic.detail.manager.DetailInfoViewManager;
import com.app.basic.detail.manager.DetailLoadAdViewManager;
import com.app.basic.detail.manager.DetailMainViewManager;
import com.app.basic.detail.manager.DetailMinorViewManager;
import com.telvino.lib.uisdk.focus.FocusFinder;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.BasePlayActivity;
import com.lib.control.PageRecord;
import com.quadarix.app.library.R;

import app.control.PageManager;
import app.common2.UiHelper;
import app.detail.stat.DetailFocusFinder;
import app.context2.ResManager;

public class DetailHomeActivity extends BasePlayActivity
{
    /**
     * Each thread gets its own DetailFocusFinder, created lazily on that thread's first get.
     */
    public ThreadLocal<FocusFinder> focusFinderHolder = new ThreadLocal<FocusFinder>() {
        @Override
        public FocusFinder initialValue() {
            return new DetailFocusFinder();
        }
    };

    public DetailMainViewManager mainViewManager;

    @Override
    public void onDestroy() {
        // The current thread's finder is removed and the holder nulled, so nothing from this
        // activity stays in the ThreadLocal after destroy.
        super.onDestroy();
        if(focusFinderHolder != null){
            focusFinderHolder.remove();
            focusFinderHolder = null;
        }
    }

    @Override
    public void initPageManager()
    {
        // onCreate calls addViewManager on pageManager, so pageManager must already be set by
        // then.
        pageManager = new DetailHomePageManager();
    }

    @Override
    public void onActivityResume()
    {
        super.onActivityResume();
        // mainViewManager is null until onCreate has bound it, so an early resume skips this step.
        if (null != mainViewManager)
            mainViewManager.resume();
    }

    @Override
    public void onBackPressed()
    {
        PageRecord pageRecord = PageManager.getInstance().getCurrentRecord();
        // When another activity owns the current record, the back press is ignored here.
        if (pageRecord == null || pageRecord.getActivity() == this)
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ViewGroup rootLayout = new FocusManagerLayout(getSingleActivity()); // 焦点管理控件
        View view = ResManager.getInstance().inflate(R.layout.activity_detail, rootLayout, true);

        rootLayout.setBackgroundDrawable(UiHelper.createSubjectBackground());
        // The finder holder is registered before the content is set.
        FocusFinder.setFocusFinderHolder(focusFinderHolder);
        setContentView2(rootLayout);

        DetailInfoViewManager baseInfoManager = new DetailInfoViewManager();
        baseInfoManager.bindView(view);

        DetailMinorViewManager recommendViewManager = new DetailMinorViewManager();
        recommendViewManager.bindView(view);

        // The main manager receives the info and recommend managers after both are bound to the
        // same inflated view.
        mainViewManager = new DetailMainViewManager(baseInfoManager,recommendViewManager);
        mainViewManager.bindView(view);

        DetailLoadAdViewManager loadAdView = new DetailLoadAdViewManager();
        loadAdView.bindView(view);

        // All four managers are registered before bindActivity, so the page manager sees them when
        // it binds.
        pageManager.addViewManager(baseInfoManager,mainViewManager,recommendViewManager,loadAdView);

        pageManager.bindActivity(getSingleActivity());
        // A fresh start builds the views; a recreated activity restores state from the saved
        // bundle instead.
        if (null == savedInstanceState)
        {
            pageManager.initViews();
        }
        else
        {
            pageManager.onRevertBundle(savedInstanceState);
        }
    }
}
