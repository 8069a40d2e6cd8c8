/*
 * Runs the live channel screen. After the base setup it inflates the layout and binds two view
 * managers to the same root view. It then hands the activity and both managers to the page manager
 * made in initPageManager, initialises the views, and loads data from the router URI.
 */
package com.app.basic.play;

import android.os.Bundle;
import android.view.View;

import com.app.basic.play.liveChannel.LiveChannelPageManager;
import com.app.basic.play.liveChannel.LiveChannelSingleProgramViewManager;
import com.app.basic.play.liveChannel.LiveChannelViewManager;
import com.quadarix.app.library.R;

import app.context2.ResManager;

public class LiveChannelActivity extends ScreenPlayActivity {

    @Override
    public void initPageManager() {
        // onCreate casts pageManager to LiveChannelPageManager, so this override must keep
        // creating that type.
        pageManager = new LiveChannelPageManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = ResManager.getInstance().inflate(R.layout.activity_live_channel, null, false);
        setContentView2(view);
        LiveChannelViewManager viewManager = new LiveChannelViewManager();
        viewManager.bindView(view);
        LiveChannelSingleProgramViewManager singleViewManager = new LiveChannelSingleProgramViewManager();
        singleViewManager.bindView(view);
        // The page manager gets the activity before it gets the view managers, and both come
        // before initViews and initData run.
        pageManager.bindActivity(getSingleActivity());
        pageManager.addViewManager(viewManager,singleViewManager);
        pageManager.initViews();
        ((LiveChannelPageManager) pageManager).initData(getRouterUri());
    }
}
