/*
 * Shows the top-level settings list. bindView wires the views and a click handler. setData fills
 * or refreshes the adapter from a SettingGroup and then restores the selection after layout. Both
 * a click and a right key press forward the chosen entry to eventListener with the codes 2 and
 * 512. The selected position is written to a Bundle under KEY_FOCUSED_INDEX and read back into
 * focusIndex, which setData then scrolls to.
 */
package com.app.newsetting.module.home;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.app.newsetting.adapter.SettingListAdapter;
import com.app.newsetting.entity.SettingDefine;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.setting.data.SettingDataHelper;
import ui.layout.util.KeyEventUtil;

/**
 * 说明：设置主页listview
 */

public class SettingMainViewManager extends BaseSettingViewManager {
    public final String TAG2 = SettingMainViewManager.class.getSimpleName();
    public static final String KEY_FOCUSED_INDEX = "list_focused_index_key";
    public FocusManagerLayout layout;
    public Context context;
    public SettingListAdapter adapter;

    @Override
    public void bindView(View v) {
        // The views are assigned before super.bindView, because the base setup uses listView.
        layout = (FocusManagerLayout) v;
        context = v.getContext();
        titleView = (FocusTextView) v.findViewById(R.id.common_list_layout_title);
        listView = (FocusListView) v.findViewById(R.id.common_list_layout_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                if (adapterView != null && adapterView.getAdapter() != null) {
                    SettingDefine.SettingEntry item = (SettingDefine.SettingEntry) adapterView.getAdapter().getItem(position);
                    if (item != null) {
                        // Overwrites the entry's type with its list position, so the receiver of
                        // the 512 event can tell which row was chosen.
                        item.type = position;
                        ServiceManager.getLogService().develop(TAG2, "On Item Click :: " + item.subtitle);
                    }
                    // Forwarding still happens when the adapter returned null for that position.
                    if (eventListener != null) {
                        eventListener.handleViewManager(2, 512, item);
                    }
                }
            }
        });

        super.bindView(v);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {

        // Only the null check reads this local copy; the cast below reads the field directly.
        SettingListAdapter adapterX = adapter;
        if (ev.getAction() == KeyEvent.ACTION_DOWN) {
            switch (KeyEventUtil.normalizeKey(ev)) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    //右键打开当前选中项
                    if (adapterX != null &&
                            adapterX.getItem(listView.getSelectedItemPosition()) != null) {
                        // Reached only when the selected row has a non-null entry; otherwise the
                        // key falls through to the base handler.
                        SettingDefine.SettingEntry settingItem = (SettingDefine.SettingEntry) adapter.getItem(
                                listView.getSelectedItemPosition()
                        );
                        if (eventListener != null) {
                            eventListener.handleViewManager(2,
                                    512, settingItem);
                        }
                        // Consumes the right key so the list does not also move focus.
                        return true;
                    }
            }

        }

        // Key releases and every other key go to the base handler.
        return super.dispatchKeyEvent(ev);
    }

    @Override
    public <T> void handleMessage(int eventID, T object) {
        super.handleMessage(eventID, object);
    }

    @Override
    public <T> void onRevertBundle(T object) {
        super.onRevertBundle(object);

        if (object instanceof Bundle) {
            Bundle bundle = (Bundle) object;

            // focusIndex changes only when the key is present, and the stored value is unboxed as
            // an int.
            if (bundle.get(KEY_FOCUSED_INDEX) != null)
                focusIndex = (int) bundle.get(KEY_FOCUSED_INDEX);
        }
    }

    @Override
    public <T> void onSaveBundle(T object) {
        super.onSaveBundle(object);
        if (object instanceof Bundle) {
            Bundle bundle = (Bundle) object;
            // Saves the list's current selection, not focusIndex, so a row the user moved to
            // without clicking is kept.
            bundle.putInt(KEY_FOCUSED_INDEX, listView.getSelectedItemPosition());
        }
    }

    @Override
    public <T> void setData(T data) {
        super.setData(data);
        if (data instanceof SettingDefine.SettingGroup) {
            SettingDefine.SettingGroup pageInfo = (SettingDefine.SettingGroup) data;
            title = pageInfo.name;
            // The check style is turned off only when the group's name equals the main page title
            // string.
            if (ResManager.getInstance().getString(R.string.setting_main_pagetitle).equals(title)) {
                SettingDataHelper.getInstance().setCheckStyle(false);
            }
            titleView.setText(pageInfo.name);
            // The adapter is built once; later groups reuse it through updateData.
            if (adapter == null) {
                adapter = new SettingListAdapter(context, pageInfo);
                listView.setAdapter(adapter);
            } else {
                adapter.updateData(pageInfo);
            }
            // Deferred until after the list has laid out the new rows. The selected row is then
            // placed calcScrollOffset pixels below the top, for example 3 × (item height + gap)
            // for index 3, and the layout moves focus into the list.
            layout.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelectionFromTop(focusIndex, calcScrollOffset(focusIndex));
                    layout.setFocusedView(listView, 0);
                }
            });

        }

    }
}
