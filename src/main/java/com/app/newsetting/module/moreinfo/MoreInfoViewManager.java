/*
 * Shows a read-only second-level list built from a SettingGroup through MoreInfoAdapter. Back is
 * swallowed when pressed and acted on when released. If the last message received was 8960, the
 * shared back handler runs; otherwise the manager's id, code 768 and the page title go to
 * eventListener.
 */
package com.app.newsetting.module.moreinfo;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.app.newsetting.adapter.MoreInfoAdapter;
import com.app.newsetting.entity.SettingDefine;
import com.app.newsetting.module.home.BaseSettingViewManager;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.playback2.BackPressHandler;
import ui.layout.util.KeyEventUtil;

/**
 * 说明：二级菜单页
 */

public class MoreInfoViewManager extends BaseSettingViewManager {
    public Context context;
    public MoreInfoAdapter adapter = null;
    public boolean moreInfoShown = false;

    @Override
    public void bindView(View v) {
        context = v.getContext();
        titleView = (FocusTextView) v.findViewById(R.id.common_list_layout_title);
        listView = (FocusListView) v.findViewById(R.id.common_list_layout_listview);
        // The list cannot take focus, so the page only displays entries.
        listView.setFocusable(false);
        super.bindView(v);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        if (ev.getAction() == KeyEvent.ACTION_DOWN) {
            switch (KeyEventUtil.normalizeKey(ev)) {
                case KeyEvent.KEYCODE_BACK:

                    // Consuming the press means only the release triggers the back action.
                    return true;
            }
        } else if (KeyEvent.ACTION_UP == ev.getAction()) {
            if (KeyEventUtil.normalizeKey(ev) == KeyEvent.KEYCODE_BACK) {
                if (moreInfoShown) {
                    BackPressHandler.onBackPressed();
                } else {
                    // Passes the page title along; eventListener is assumed to be set here.
                    eventListener.handleViewManager(this.getViewManagerId(), 768, this.title);
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(ev);
    }


    @Override
    public <T> void handleMessage(int eventID, T object) {
        super.handleMessage(eventID, object);
        // Any other message clears the flag, so it reflects only the most recent message.
        if (eventID == 8960) {
            moreInfoShown = true;
        } else {
            moreInfoShown = false;
        }
    }

    @Override
    public <T> void setData(T data) {
        // Data that is not a SettingGroup is ignored, and the base setData is not called.
        if (data instanceof SettingDefine.SettingGroup) {
            SettingDefine.SettingGroup pageInfo = (SettingDefine.SettingGroup) data;
            title = pageInfo.name;
            titleView.setText(pageInfo.name);
            if (adapter == null) {
                adapter = new MoreInfoAdapter(context, pageInfo);
                listView.setAdapter(adapter);
            } else {
                adapter.updateData(pageInfo);
            }
        }
    }
}
