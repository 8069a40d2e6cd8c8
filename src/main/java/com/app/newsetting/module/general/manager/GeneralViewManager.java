/*
 * Runs a two-level general settings list. At the first level, five on/off style entries open a
 * second-level option list; one entry routes to link type 117; the rest are passed to
 * eventListener with code 512. Picking an option stores it in SettingPrefs and rebuilds the first
 * level. setData copies the group name into title, so the second-level click and back handlers use
 * title to tell which setting is open. viewLevel, title and focusIndex are the shared state behind
 * every rebuild. waitingFlag, set by handleMessage, decides whether the back key goes to
 * BackPressHandler instead.
 */
package com.app.newsetting.module.general.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.app.newsetting.adapter.SettingListAdapter;
import com.app.newsetting.entity.SettingDefine;
import com.app.newsetting.module.home.BaseSettingViewManager;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.quadarix.app.library.R;

import app.playback2.BackPressHandler;
import app.setting.data.SettingDataHelper;
import app.setting.data.SettingPrefs;
import app.setting.helper.StatisticsHelper;
import app.context2.ResManager;
import ui.layout.util.KeyEventUtil;

/**
 * 通用ViewManager
 */
public class GeneralViewManager extends BaseSettingViewManager {

    /**
     * The click and back handlers both branch on this. Each rebuild through setData is followed by
     * setting it to the new depth.
     */
    public SettingDefine.VIEW_LEVEL viewLevel = SettingDefine.VIEW_LEVEL.FIRST_LEVEL;
    /**
     * Only handleMessage changes this. While it is true, back is passed to BackPressHandler
     * instead of moving between levels.
     */
    public boolean waitingFlag = false;
    /**
     * Created on the first setData that receives a SettingGroup and refilled through updateData
     * after that.
     */
    public SettingListAdapter listAdapter;
    public FocusManagerLayout focusLayout;
    public Context context;

    @Override
    public void bindView(View view) {
        focusLayout = (FocusManagerLayout) view;
        // Stays off while this list is shown. It is turned back on only when back leaves the first
        // level and control goes to the listener.
        focusLayout.setFindFirstFocusEnable(false);
        context = view.getContext();
        titleView = (FocusTextView) view.findViewById(R.id.common_list_layout_title);
        listView = (FocusListView) view.findViewById(R.id.common_list_layout_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries are matched by their display text against ResManager strings, so the
                // item's subtitle is the key for every branch below.
                SettingDefine.SettingEntry item = (SettingDefine.SettingEntry) (parent.getAdapter().getItem(position));
                if (item != null && !TextUtils.isEmpty(item.subtitle)) {
                    if (viewLevel == SettingDefine.VIEW_LEVEL.FIRST_LEVEL) {
                        // 消息通知 自动启动 简洁模式 屏保时间 个性化推荐
                        if ((ResManager.getInstance().getString(R.string.sys_general_message)).equals(item.subtitle) ||
                                (ResManager.getInstance().getString(R.string.sys_general_autostart)).equals(item.subtitle) ||
                                (ResManager.getInstance().getString(R.string.setting_title_simple_model)).equals(item.subtitle) ||
                                (ResManager.getInstance().getString(R.string.sys_general_screenprotect)).equals(item.subtitle) ||
                                (ResManager.getInstance().getString(R.string.sys_general_personalized_rec)).equals(item.subtitle)) {

                            // Check style is switched on before the option list is built from the
                            // entry's handler items.
                            SettingDataHelper.getInstance().setCheckStyle(true);
                            SettingDefine.SettingGroup group = new SettingDefine.SettingGroup();
                            group.name = item.subtitle;
                            group.items = SettingDataHelper.getInstance().buildItems((SettingDefine.VIEW_TYPE.SYS_GENERAL_MENU), item.handler.getItems());

                            // A second-level list always opens with its first option focused.
                            focusIndex = 0;
                            // setData sets title to group.name, which is this entry's subtitle.
                            // The second-level branch later matches that title against the same
                            // five strings.
                            setData(group);
                            viewLevel = SettingDefine.VIEW_LEVEL.SECOND_LEVEL;

                        } else if ((ResManager.getInstance().getString(R.string.sys_general_edit_navi)).equals(item.subtitle)) {

                            // Same log and route as the right-key shortcut in dispatchKeyEvent,
                            // with the clicked position as the element.
                            StatisticsHelper.logElementClickEvent("", "Setting", 117, "" + position);
                            AppRouterUtil.routerTo(context, new BasicRouterInfo.Builder().setLinkType(117).build());

                        } else {
                            SettingDefine.ViewInfo info = new SettingDefine.ViewInfo();
                            info.name = item.subtitle;
                            info.level = viewLevel;
                            // Every other first-level entry is handed to the listener under code
                            // 512, with its subtitle as the payload.
                            eventListener.handleViewManager(getViewManagerId(), 512, item.subtitle);
                        }
                    } else if (viewLevel == SettingDefine.VIEW_LEVEL.SECOND_LEVEL) {
                        // Only the option whose text equals the "open" string counts as on. Any
                        // other option is stored as off.
                        boolean isOpen = (ResManager.getInstance().getString(R.string.setting_select_text_open).equals(item.subtitle));
                        if ((ResManager.getInstance().getString(R.string.sys_general_message)).equals(title)) {
                            SettingPrefs.getInstance().setNotification(isOpen);
                        } else if ((ResManager.getInstance().getString(R.string.sys_general_autostart)).equals(title)) {
                            SettingPrefs.getInstance().setAutoStart(isOpen);
                        } else if ((ResManager.getInstance().getString(R.string.setting_title_simple_model)).equals(title)) {
                            SettingPrefs.getInstance().setSimplifyMode(isOpen);
                        } else if ((ResManager.getInstance().getString(R.string.sys_general_screenprotect)).equals(title)) {
                            // The screen-protect time stores the option's position in the
                            // SCREENPROTECT_TIME list, not an on/off value.
                            int index = SettingDataHelper.getInstance().getIndex(SettingDefine.VIEW_TYPE.SCREENPROTECT_TIME, item.subtitle);
                            SettingPrefs.getInstance().setScreenProtectTime(index);
                        } else if ((ResManager.getInstance().getString(R.string.sys_general_personalized_rec)).equals(title)) {
                            SettingPrefs.getInstance().setPersonalizedRec(isOpen);
                        }

                        //返回一级界面
                        SettingDefine.SettingGroup group = new SettingDefine.SettingGroup();
                        group.name = SettingDataHelper.getInstance().getTitle(SettingDefine.VIEW_TYPE.SYS_GENERAL, true);
                        group.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.SYS_GENERAL, null);
                        // This must run before setData, which replaces title with the first-level
                        // name. Until then title still names the setting just edited, so focus
                        // lands back on that entry.
                        focusIndex = SettingDataHelper.getInstance().getIndex(SettingDefine.VIEW_TYPE.SYS_GENERAL, title);
                        setData(group);
                        viewLevel = SettingDefine.VIEW_LEVEL.FIRST_LEVEL;
                    }
                }
            }
        });
        // The base binding runs only after titleView and listView are assigned and the click
        // listener is attached.
        super.bindView(view);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The base class always sees the event first. Its result is ignored, so this method
        // returns true only for the keys it consumes below.
        super.dispatchKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Right on the first level is a shortcut. For the network diagnosis, speed test and
            // clear cache entries it fires the 512 event, and for the navigation editor it fires
            // the route.
            if (KeyEventUtil.normalizeKey(event) == android.view.KeyEvent.KEYCODE_DPAD_RIGHT) {
                // The selected item is null-checked before any subtitle is read.
                if (viewLevel == SettingDefine.VIEW_LEVEL.FIRST_LEVEL && listAdapter.getItem(listView.getSelectedItemPosition()) != null) {
                    if ((ResManager.getInstance().getString(R.string.sys_general_net_diagnosis)).equals(((SettingDefine.SettingEntry) listAdapter.getItem(listView.getSelectedItemPosition())).subtitle)
                            || (ResManager.getInstance().getString(R.string.sys_general_net_speed)).equals(((SettingDefine.SettingEntry) listAdapter.getItem(listView.getSelectedItemPosition())).subtitle)
                            || (ResManager.getInstance().getString(R.string.setting_title_clear_cache)).equals(((SettingDefine.SettingEntry) listAdapter.getItem(listView.getSelectedItemPosition())).subtitle)) {
                        //网络诊断, 测试网速, 清除缓存
                        eventListener.handleViewManager(getViewManagerId(), 512, ((SettingDefine.SettingEntry) listAdapter.getItem(listView.getSelectedItemPosition())).subtitle);
                        return true;
                    } else if ((ResManager.getInstance().getString(R.string.sys_general_edit_navi)).equals(((SettingDefine.SettingEntry) listAdapter.getItem(listView.getSelectedItemPosition())).subtitle)) {
                        StatisticsHelper.logElementClickEvent("", "Setting", 117, "" + listView.getSelectedItemPosition());
                        AppRouterUtil.routerTo(context, new BasicRouterInfo.Builder().setLinkType(117).build());
                        return true;
                    }
                }
            }
        } else if (KeyEvent.ACTION_UP == event.getAction()) {
            // Back is acted on at key-up. Key-down back falls through to return false.
            if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_BACK) {
                if (waitingFlag) {
                    BackPressHandler.onBackPressed();
                } else if (viewLevel == SettingDefine.VIEW_LEVEL.FIRST_LEVEL) {
                    focusLayout.setFindFirstFocusEnable(true);
                    eventListener.handleViewManager(getViewManagerId(), 768, title);
                } else {
                    SettingDefine.SettingGroup group = new SettingDefine.SettingGroup();
                    group.name = SettingDataHelper.getInstance().getTitle(SettingDefine.VIEW_TYPE.SYS_GENERAL, true);
                    group.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.SYS_GENERAL, null);
                    focusIndex = SettingDataHelper.getInstance().getIndex(SettingDefine.VIEW_TYPE.SYS_GENERAL, title);
                    setData(group);
                    viewLevel = SettingDefine.VIEW_LEVEL.FIRST_LEVEL;
                }
                // Back key-up is consumed in all three branches.
                return true;
            }
        }
        return false;
    }

    @Override
    public <T> void handleMessage(int action, T obj) {
        super.handleMessage(action, obj);
        // Any other action clears the flag, so it reflects only the latest message.
        if (action == 9728) {
            waitingFlag = true;
        } else {
            waitingFlag = false;
        }
    }

    @Override
    public <T> void setData(T data) {
        super.setData(data);
        // Data that is not a SettingGroup is handled only by the base class.
        if (data instanceof SettingDefine.SettingGroup) {
            SettingDefine.SettingGroup group = (SettingDefine.SettingGroup) data;
            title = group.name;
            titleView.setText(title);

            if (listAdapter == null) {
                listAdapter = new SettingListAdapter(context, group);
                listView.setAdapter(listAdapter);
            } else {
                listAdapter.updateData((SettingDefine.SettingGroup) data);
            }
            // Selection waits on the layout's message queue until after the adapter change. Focus
            // is posted once more, so getSelectedView is read only after setSelectionFromTop has
            // run.
            focusLayout.post(new Runnable() {
                @Override
                public void run() {
                    // calcScrollOffset gives the top offset for the focused row.
                    listView.setSelectionFromTop(focusIndex, calcScrollOffset(focusIndex.intValue()));

                    focusLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            focusLayout.setFocusedView(listView.getSelectedView(), 0);
                        }
                    });
                }
            });
        }
    }
}
