/*
 * Sets up the filter screen by inflating its layout with a generated background, showing a loading
 * indicator, giving the focus layout its focus-animation config, then wiring a new
 * FilterViewManager into the FilterPageManager. The page manager needs the activity bound and the
 * view manager added before any saved state is reverted, and only then is initViews called to
 * start loading.
 */
package com.app.basic.search.filter;

import android.os.Bundle;
import android.view.View;

import j.o.loading.LoadingUtil;
import app.common2.UiHelper;
import app.focus.FocusConfig;
import app.interpolator.BezierInterpolator;
import app.context2.ResManager;
import com.app.basic.search.filter.manager.FilterPageManager;
import com.app.basic.search.filter.manager.FilterViewManager;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.MedusaActivity;
import com.quadarix.app.library.R;

public class FilterActivity extends MedusaActivity {

    @Override
    public void initPageManager() {
        pageManager = new FilterPageManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view;
        view = ResManager.getInstance().inflate(R.layout.activity_filter, null, false);
        view.setBackgroundDrawable(UiHelper.createSubjectBackground());
        setContentView2(view);

        // The indicator stays up until results arrive; FilterPageManager.loadFilterData shows it
        // again after issuing its request.
        LoadingUtil.showLoading(getSingleActivity());

        FocusManagerLayout mFilterFocusManager = (FocusManagerLayout) findView(R.id.filter_focusmanager);
        BezierInterpolator bezierInterpolator = new BezierInterpolator(0.53f, 0.33f, 0.35f, 0.97f);
        BezierInterpolator moveInterpolator = new BezierInterpolator(0.48f, 0.46f, 0.59f, 1);
        // Both Bezier curves go into this config, which the focus layout uses to animate focus
        // changes.
        FocusConfig focusConfig = new FocusConfig(15, 250, 1.00f, 1.0f, 0f, 1.0f, moveInterpolator, bezierInterpolator);
        mFilterFocusManager.setAnimationSetter(focusConfig);
        FilterViewManager mFilterViewManager = new FilterViewManager();
        mFilterViewManager.bindView(mFilterFocusManager);
        pageManager.bindActivity(getSingleActivity());
        pageManager.addViewManager(mFilterViewManager);
        // Reverting has to follow addViewManager because FilterPageManager.onRevertBundle forwards
        // the bundle to its view manager.
        if (savedInstanceState != null) {
            pageManager.onRevertBundle(savedInstanceState);
        }
        // Called last so that a restored state (restored flag, params, page index) is already in
        // place when loading starts.
        pageManager.initViews();
    }
}
