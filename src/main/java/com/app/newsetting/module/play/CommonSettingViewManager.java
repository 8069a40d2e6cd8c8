/*
 * Shows a third-level list of choices for one setting, such as definition, TV name or screen-saver
 * time. A click applies the choice for the page whose title matches, rebuilds that page's items
 * from SettingDataHelper and calls setData so the list shows the new value. Choosing the FHD
 * definition while logged out starts a login and registers listeners that later apply the
 * definition and reload the page. Choosing 4K without membership opens a charge page. Back acts on
 * key release.
 */
package com.app.newsetting.module.play;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.app.newsetting.adapter.SettingListAdapter;
import com.app.newsetting.entity.SettingDefine;
import com.app.newsetting.module.home.BaseSettingViewManager;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.am.MoreTvAMDefine;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.StorageManager;
import com.quadarix.app.library.R;

import account.AccountManager;
import account.MemberManager;
import app.context2.ResManager;
import app.helper.DefinitionHelper;
import app.member.AccountMemberHelper;
import app.playback2.BackPressHandler;
import app.setting.data.SettingDataHelper;
import app.setting.data.SettingPrefs;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;

/**
 * 说明：设置三级目录，比如清晰度设置
 */

public class CommonSettingViewManager extends BaseSettingViewManager {
    public static final String TAG3 = CommonSettingViewManager.class.getSimpleName();
    public Context context;
    /**
     * Set from the clicked subtitle before applySettingItem runs, and later mapped to a list index
     * by applyDefinition.
     */
    public String selectedDefinition;
    /**
     * True only while the last message received was 5632; it decides what the back key does.
     */
    public boolean subMenuActive = false;
    public SettingListAdapter adapter = null;
    public FocusManagerLayout layout;
    /**
     * After rights change, applies the definition as logged in and unregisters itself, so it runs
     * once per registration. It then rebuilds the definition page so the list shows the saved
     * choice.
     */
    public MoreTvAMDefine.OnMemberRightsListener rightsListener = new MoreTvAMDefine.OnMemberRightsListener() {
        @Override
        public void onRightsUpdate() {
            boolean isSuccess = MemberManager.getInstance().
                    hasEachMember();
            applyDefinition(isSuccess, true);
            MemberManager.getInstance().removeRightsListener(this);
            SettingDefine.SettingGroup pageInfo = new SettingDefine.SettingGroup();
            pageInfo.name = ResManager.getInstance().getString(R.string.setting_title_definition);
            ArrayList<SettingDefine.SettingEntry> items =
                    SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.PLAY_SETTING, null);
            int index = SettingDataHelper.getInstance().indexOfTitle(items, pageInfo.name);
            // Finds the definition entry among the play settings, then builds the menu rows from
            // that entry handler's items.
            pageInfo.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.PLAY_SETTING_MENU, items.get(index).handler.getItems());
            setData(pageInfo);
        }
    };
    /**
     * On any state other than 2, drops the pending rights listener. It always unregisters itself
     * after the first callback.
     */
    public MoreTvAMDefine.OnAccountEventListener accountListener = new MoreTvAMDefine.OnAccountEventListener() {
        @Override
        public void onStateChanged(int state) {
            if (2 != state)
                MemberManager.getInstance().removeRightsListener(
                        rightsListener
                );
            AccountManager.getInstance().removeAccountListener(accountListener);
        }
    };

    @Override
    public void bindView(View v) {
        layout = (FocusManagerLayout) v;
        // First-focus search stays off while this page is open and is turned back on when back is
        // released.
        layout.setFindFirstFocusEnable(false);
        context = v.getContext();
        titleView = (FocusTextView) v.findViewById(R.id.common_list_layout_title);
        listView = (FocusListView) v.findViewById(R.id.common_list_layout_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SettingDefine.SettingEntry settingItem = (SettingDefine.SettingEntry) parent.getAdapter().getItem(position);
                int index = 0;
                // Recording the clicked row lets setData restore the selection on the same row.
                focusIndex = position;
                SettingDefine.SettingGroup pageInfo = new SettingDefine.SettingGroup();
                // Each branch compares the page title with a resource string.
                // getTitleForDefinition and getCurrentTitle both return title, so all three
                // branches test the same field.
                if (ResManager.getInstance().getString(R.string.setting_title_tv_name).equals(title)) {
                    // The TV name is stored directly from the clicked row's subtitle.
                    SettingPrefs.getInstance().setTvName(settingItem.subtitle);
                    pageInfo.name = ResManager.getInstance().getString(R.string.setting_title_tv_name);
                    ArrayList<SettingDefine.SettingEntry> items =
                            SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.PLAY_SETTING, null);
                    index = SettingDataHelper.getInstance().indexOfTitle(items, pageInfo.name);
                    pageInfo.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.PLAY_SETTING_MENU, items.get(index).handler.getItems());
                } else if (ResManager.getInstance().getString(R.string.setting_title_definition).equals(getTitleForDefinition())) {
                    selectedDefinition = settingItem.subtitle;
                    applySettingItem(settingItem);
                    pageInfo.name = ResManager.getInstance().getString(R.string.setting_title_definition);
                    ArrayList<SettingDefine.SettingEntry> items =
                            SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.PLAY_SETTING, null);
                    index = SettingDataHelper.getInstance().indexOfTitle(items, pageInfo.name);
                    pageInfo.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.PLAY_SETTING_MENU, items.get(index).handler.getItems());
                } else if (ResManager.getInstance().getString(R.string.sys_general_screenprotect).equals(getCurrentTitle())) {
                    // The subtitle is converted to its index in the screen-saver time list, and
                    // that index is what gets stored.
                    int screenProtectTime = SettingDataHelper.getInstance().getIndex(SettingDefine.VIEW_TYPE.SCREENPROTECT_TIME, settingItem.subtitle);
                    SettingPrefs.getInstance().setScreenProtectTime(screenProtectTime);
                    pageInfo.name = ResManager.getInstance().getString(R.string.sys_general_screenprotect);
                    ArrayList<SettingDefine.SettingEntry> items =
                            SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.SYS_GENERAL, null);
                    index = SettingDataHelper.getInstance().indexOfTitle(items, pageInfo.name);
                    pageInfo.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.SYS_GENERAL_MENU, items.get(index).handler.getItems());
                }

                setData(pageInfo);
            }
        });

        super.bindView(v);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        if (KeyEvent.ACTION_UP == ev.getAction()) {
            if (KeyEventUtil.normalizeKey(ev) == KeyEvent.KEYCODE_BACK) {
                // Re-enabled before leaving, so the next page can pick its first focus again.
                layout.setFindFirstFocusEnable(true);
                if (subMenuActive) {
                    BackPressHandler.onBackPressed();
                } else {
                    // Unlike the second-level page, this passes no title with code 768.
                    eventListener.handleViewManager(this.getViewManagerId(), 768, null);
                }
                return true;
            }
        } else if (ev.getAction() == KeyEvent.ACTION_DOWN) {
            switch (KeyEventUtil.normalizeKey(ev)) {
                case KeyEvent.KEYCODE_BACK:
                    // Swallowing the press keeps the list from reacting before the release is
                    // handled.
                    return true;
            }
        }

        return super.dispatchKeyEvent(ev);
    }


    @Override
    public <T> void handleMessage(int eventID, T object) {
        super.handleMessage(eventID, object);
        if (eventID == 5632) {
            subMenuActive = true;
        } else {
            subMenuActive = false;
        }
    }

    @Override
    public <T> void setData(T data) {
        super.setData(data);
        if (data instanceof SettingDefine.SettingGroup) {
            SettingDefine.SettingGroup pageInfo = (SettingDefine.SettingGroup) data;
            ServiceManager.getLogService().publish(TAG3, "setData pageInfo.title = " + pageInfo.name);
            title = pageInfo.name;
            titleView.setText(pageInfo.name);
            if (adapter == null) {
                adapter = new SettingListAdapter(context, pageInfo);
                listView.setAdapter(adapter);
            } else {
                adapter.updateData(pageInfo);
            }
            // The first post scrolls once the rows are laid out. The nested post waits one more
            // pass so that getSelectedView returns the newly selected row, and focus lands on that
            // row view rather than on the list.
            layout.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelectionFromTop(focusIndex, getScrollOffset(focusIndex));
                    getLayout().post(new Runnable() {
                        @Override
                        public void run() {
                            getLayout().setFocusedView(getItemListView().getSelectedView(), 0);
                        }
                    });
                }
            });
        }

    }

    private int getScrollOffset(int position) {
        return calcScrollOffset(position);
    }

    /**
     * Three cases are chosen by the clicked subtitle: FHD, 4K, and every other definition.
     */
    private void applySettingItem(SettingDefine.SettingEntry settingItem) {
        if (ResManager.getInstance().getString(R.string.setting_definition_fhd)
                .equals(settingItem.subtitle)) {
            // When logged out, the listeners are registered before login starts; the definition is
            // applied later by rightsListener.
            if (!AccountManager.getInstance().isLoggedIn()) {
                MemberManager.getInstance().addRightsListener(rightsListener);
                AccountManager.getInstance().addAccountListener(accountListener);
                AccountManager.getInstance().login(1);
            } else {
                boolean isSuccess = MemberManager.getInstance().
                        hasEachMember();
                applyDefinition(isSuccess, true);
            }
        } else if (ResManager.getInstance().getString(R.string.setting_definition_4k).equals(settingItem.subtitle)) {
            // Without membership, the charge page opens. Its close callback applies the definition
            // only when isPrivilegedCode accepts the exit and member types.
            if (!MemberManager.getInstance().hasEachMember()) {
                MoreTvAMDefine.ChargeParams chargeParams = new MoreTvAMDefine.ChargeParams();
                chargeParams.chargeListener = new MoreTvAMDefine.OnMemberChargeListener() {
                    @Override
                    public void onClosePage(int exitType, int memberType, Object customerParms) {
                        if (AccountMemberHelper.isPrivilegedCode(exitType, memberType)) {
                            ServiceManager.getLogService().publish(TAG3, "onClosePage--exitType=" + memberType);
                            applyDefinition(true, true);
                        }
                    }
                };
                chargeParams.memberCode = "you_member";
                chargeParams.fromKey = "4K";
                chargeParams.addFlag(1);
                MemberManager.getInstance().chargeDefault(chargeParams);
            } else {
                applyDefinition(true, true);
            }
        } else {
            // Other definitions are saved with the current membership and login state.
            boolean isSuccess = MemberManager.getInstance().
                    hasEachMember();
            applyDefinition(isSuccess, AccountManager.getInstance().
                    isLoggedIn());
        }
    }

    /**
     * Maps selectedDefinition to its index in the definition list, records the manual-change flag
     * as true under a resource-string key, and then saves the definition through DefinitionHelper.
     */
    private void applyDefinition(boolean hasEachMember, boolean didLogined) {
        int savePosition = SettingDataHelper.getInstance().getIndex(SettingDefine.VIEW_TYPE.DEFINITION, selectedDefinition);
        boolean flag = true;
        StorageManager.getInstance().saveSharedPreferenceData(ResManager.getInstance().getString(R.string.key_manual_change_definition), flag, 2);
        DefinitionHelper.getInstance().saveDefinition(hasEachMember, didLogined, savePosition);
    }

    private String getTitleForDefinition() {
        return title;
    }

    private String getCurrentTitle() {
        return title;
    }

    private FocusListView getItemListView() {
        return listView;
    }

    private FocusManagerLayout getLayout() {
        return layout;
    }


}
