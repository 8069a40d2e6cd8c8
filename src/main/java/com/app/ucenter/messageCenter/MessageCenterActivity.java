/*
 * Builds the message center screen by inflating its layout, wiring one view manager into the page
 * manager, and then taking the page manager through binding, optional state restore and view
 * setup.
 */
package com.app.ucenter.messageCenter;

import android.os.Bundle;
import android.view.ViewGroup;

import com.app.ucenter.messageCenter.manager.MessageCenterPageManager;
import com.app.ucenter.messageCenter.manager.MessageCenterViewManager;
import com.lib.baseView.MedusaActivity;
import com.quadarix.app.library.R;

import app.context2.ResManager;

public class MessageCenterActivity extends MedusaActivity {
    @Override
    public void initPageManager() {
        pageManager = new MessageCenterPageManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewGroup contentView = (ViewGroup) ResManager.getInstance().inflate(R.layout.activity_message_center, null, false);
        setContentView2(contentView);

        MessageCenterViewManager viewManager = new MessageCenterViewManager();
        viewManager.bindView(contentView);
        pageManager.addViewManager(viewManager);

        // Binding comes first because initViews looks up its widgets inside the layout found here.
        // The restore must come before initViews so that saved list focus is already pending when
        // message data arrives.
        pageManager.bindActivity(singleActivity);
        if (savedInstanceState != null) {
            pageManager.onRevertBundle(savedInstanceState);
        }
        pageManager.initViews();
    }
}
