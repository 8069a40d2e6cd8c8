/*
 * Sets up the kids alarm clock screen as an activity paired with one page manager and one view
 * manager. onCreate inflates the layout, registers the view manager, binds it to the focus-manager
 * view, restores saved state if any and then initializes the views.
 */
package com.app.kids.alarmclock;

import android.os.Bundle;
import android.view.View;

import com.app.kids.alarmclock.manager.KidsAlarmClockPageManager;
import com.app.kids.alarmclock.manager.KidsAlarmClockViewManager;
import com.lib.baseView.MedusaActivity;
import com.quadarix.app.library.R;

import com.lib.trans.page.bus.BaseViewManager;
import app.context2.ResManager;

public class KidsAlarmClockActivity extends MedusaActivity {

    public BaseViewManager viewManager;

    @Override
    public void initPageManager() {
        // onCreate uses pageManager right after super.onCreate, so it must already be assigned by
        // then.
        pageManager = new KidsAlarmClockPageManager();
        pageManager.bindActivity(getSingleActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = ResManager.getInstance().inflate(R.layout.activity_kids_alarm_clock, null, true);
        this.setContentView2(rootView);
        viewManager = new KidsAlarmClockViewManager();
        // Registration has to come before bindView and initViews, because the page manager
        // forwards those calls to the viewManager it holds.
        pageManager.addViewManager(viewManager);
        viewManager.bindView(this.findView(R.id.kids_almarm_clock_focus_manager));
        // Restoring before initViews means the views start from the saved state.
        if (savedInstanceState != null) {
            pageManager.onRevertBundle(savedInstanceState);
        }
        pageManager.initViews();
    }
}
