/*
 * Coordinates a channel page made of four view managers. addViewManager takes them in a fixed
 * order (classify, left, right, right menu), tags each with its id constant and registers one
 * shared listener on all of them. That listener forwards every event to the subclass's handleEvent
 * along with the sender's id. bindActivity looks up the poster root and its background image.
 * onStop unregisters the listener from all four managers and clears the field.
 */
package com.lib.baseView.channel;

import android.app.Activity;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.BasicTokenPageManager;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import j.o.y.b.page.PageBase;

public abstract class ChannelPageManager extends BasicTokenPageManager<PageBase> {

    public FocusManagerLayout posterRoot;
    public NetFocusImageView posterBgImage;
    public static final int CHANNEL_CLASSIFY_ID = 4;
    public static final int CHANNEL_LEFT_ID = 1;
    public static final int CHANNEL_RIGHT_ID = 2;
    public static final int CHANNEL_RIGHT_MENU_ID = 3;

    public PageBase classifyManager;
    public PageBase leftViewManager;
    public PageBase rightViewManager;
    public PageBase rightMenuManager;

    @Override
    public void initViews() {
    }

    /**
     * The array must hold at least four managers in the order classify, left, right, right menu; a
     * shorter array throws at the index that is missing.
     */
    @Override
    public void addViewManager(PageBase... viewManagers) {
        super.addViewManager(viewManagers);
        // onStop sets the field to null, so adding managers again after a stop creates a fresh
        // listener instead of registering null.
        if (eventListener == null) {
            eventListener = newEventListener();
        }
        classifyManager = viewManagers[0];
        leftViewManager = viewManagers[1];
        rightViewManager = viewManagers[2];
        rightMenuManager = viewManagers[3];

        classifyManager.setViewManagerId(CHANNEL_CLASSIFY_ID);
        leftViewManager.setViewManagerId(CHANNEL_LEFT_ID);
        rightViewManager.setViewManagerId(CHANNEL_RIGHT_ID);
        rightMenuManager.setViewManagerId(CHANNEL_RIGHT_MENU_ID);

        classifyManager.registerEventListener(eventListener);
        leftViewManager.registerEventListener(eventListener);
        rightViewManager.registerEventListener(eventListener);
        rightMenuManager.registerEventListener(eventListener);
    }

    @Override
    public void bindActivity(Activity activity) {
        // The activity's layout must contain poster_root with a poster_bg_img child, and the casts
        // assume those view types.
        posterRoot = (FocusManagerLayout) activity.findViewById(R.id.poster_root);
        posterBgImage = (NetFocusImageView) posterRoot.findViewById(R.id.poster_bg_img);
    }

    public BasePageManager.EventListener eventListener = new BasePageManager.EventListener() {

        @Override
        public <T> void handleViewManager(int viewManagerId, int eventType, T param) {
            handleEvent(viewManagerId, eventType, param);
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        eventListener = null;
        classifyManager.registerEventListener(null);
        leftViewManager.registerEventListener(null);
        rightViewManager.registerEventListener(null);
        rightMenuManager.registerEventListener(null);
    }

    /**
     * Receives every event from the four child managers; viewManagerId is the CHANNEL_*_ID
     * constant of the manager that sent it.
     */
    public abstract <T> void handleEvent(int viewManagerId, int eventType, T param);

    private BasePageManager.EventListener newEventListener() {
        return new BasePageManager.EventListener() {

            @Override
            public <T> void handleViewManager(int viewManagerId, int eventType, T param) {
                handleEvent(viewManagerId, eventType, param);
            }
        };
    }
}
