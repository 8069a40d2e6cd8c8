/*
 * Hosts the small video page: it builds a SmallVideoPageManager from the page record's uuid,
 * attaches a SmallVideoViewManager bound to the inflated layout, and then starts loading with
 * initViews.
 */
package com.app.smallvideo;

import android.os.Bundle;
import android.view.View;

import com.app.smallvideo.manager.SmallVideoPageManager;
import com.app.smallvideo.manager.SmallVideoViewManager;
import com.lib.baseView.MedusaActivity;
import com.lib.control.PageRecord;
import com.quadarix.app.library.R;

import app.context2.ResManager;

public class SmallVideoActivity extends MedusaActivity {

    @Override
    public void initPageManager() {
        PageRecord pageRecord = this.getPageRecord();
        // A missing page record gives an empty uuid, which is still passed on to the view manager
        // and to the subject request.
        String uuid = pageRecord != null ? pageRecord.uuid : "";
        pageManager = new SmallVideoPageManager(uuid);
        pageManager.bindActivity(getSingleActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = ResManager.getInstance().inflate(R.layout.activity_small_video, null, false);
        setContentView2(view);
        SmallVideoViewManager viewManager = new SmallVideoViewManager();
        View managerRootView = view.findViewById(R.id.small_video_manager_layout);
        viewManager.bindView(managerRootView);
        // This must run before initViews, because the data callback treats a null viewManager as a
        // failed load and shows the retry dialog.
        pageManager.addViewManager(viewManager);

        pageManager.initViews();
    }
}
