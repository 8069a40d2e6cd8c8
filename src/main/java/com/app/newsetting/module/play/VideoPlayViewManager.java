/*
 * Drives a two-level play settings list in one list view. Clicking a first-level entry, or
 * pressing right on the definition or TV name entry, rebuilds the list as a second-level menu of
 * that entry's options. Picking an option writes it to preferences according to the current title,
 * then rebuilds the first level with focus on the entry just edited. The 1080P and 4K definitions
 * may first need a login or a membership charge; those paths return early and save from a listener
 * callback instead. viewLevel and the title copied in setData are the shared state that clicks and
 * the back key use to tell which level is showing.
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

import app.setting.data.SettingDataHelper;
import app.setting.data.SettingPrefs;
import ui.layout.util.KeyEventUtil;
import account.AccountManager;
import account.MemberManager;
import app.member.AccountMemberHelper;
import app.playback2.BackPressHandler;
import app.helper.DefinitionHelper;
import app.context2.ResManager;

public class VideoPlayViewManager extends BaseSettingViewManager {
	public Context viewContext;

	/**
	 * Which list is showing; it starts at the first level and is switched by the click handler,
	 * the right key, the back key and reloadPlaySettings.
	 */
	public SettingDefine.VIEW_LEVEL viewLevel = SettingDefine.VIEW_LEVEL.FIRST_LEVEL;
	public SettingListAdapter listAdapter;
	public FocusManagerLayout focusLayout;
	/**
	 * Set only by handleMessage; it decides where a back press at the first level goes.
	 */
	public boolean playSettingActive = false;
	/**
	 * Option chosen in the definition menu, kept as a field because saveDefinition may run later
	 * from a login or charge callback.
	 */
	public String selectedDefinition;
	
	@Override
	public void bindView(View view) {
		// The bound root must be a FocusManagerLayout; posting, focus setting and first-focus
		// toggling all go through it.
		focusLayout = (FocusManagerLayout)view;
		// First-focus search stays off while this list is shown and is turned back on only when
		// back leaves the first level.
		focusLayout.setFindFirstFocusEnable(false);
		viewContext = view.getContext();
		titleView = (FocusTextView) view.findViewById(R.id.common_list_layout_title);
		listView = (FocusListView) view.findViewById(R.id.common_list_layout_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SettingDefine.SettingEntry item = (SettingDefine.SettingEntry) parent.getAdapter().getItem(position);
				if (viewLevel == SettingDefine.VIEW_LEVEL.FIRST_LEVEL) {
					// These entries open no submenu; they are passed to eventListener with the
					// values 3 and 512.
					if (ResManager.getInstance().getString(R.string.setting_title_play_test).equals(item.subtitle)) {
						eventListener.handleViewManager(3, 512, item);
					} else if (ResManager.getInstance().getString(R.string.setting_title_tv_helper_bind).equals(item.subtitle)) {
						eventListener.handleViewManager(3, 512, item);
					} else {
						SettingDataHelper.getInstance().setCheckStyle(true);
						SettingDefine.SettingGroup group = new SettingDefine.SettingGroup();
						group.name = item.subtitle;
						group.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.PLAY_SETTING_MENU, item.handler.getItems());
						// Each new submenu opens on its first option.
						focusIndex = 0;
						setData(group);
						viewLevel = SettingDefine.VIEW_LEVEL.SECOND_LEVEL;
					}

				} else if (viewLevel == SettingDefine.VIEW_LEVEL.SECOND_LEVEL) {
					// Here title is the name of the first-level entry that opened this menu,
					// because the submenu group was named with that entry's subtitle and setData
					// copied it into title.
					if (ResManager.getInstance().getString(R.string.setting_title_definition).equals(title)) {
						selectedDefinition = item.subtitle;
						if (ResManager.getInstance().getString(R.string.setting_definition_fhd).equals(item.subtitle)) {
							// 1080P: login required
							if (!AccountManager.getInstance().isLoggedIn()) {
								// Both listeners are registered before login(1) starts. The rights
								// listener saves with login taken as true. The account listener
								// drops the rights listener on any state other than 2 and removes
								// itself either way.
								MemberManager.getInstance().addRightsListener(memberRightsListener);
								AccountManager.getInstance().addAccountListener(accountEventListener);
								AccountManager.getInstance().login(1);
								// the rights listener saves and reloads once login is done
								return;
							} else {
								saveDefinition(MemberManager.getInstance().hasEachMember(), true);
							}
						} else if (ResManager.getInstance().getString(R.string.setting_definition_4k).equals(item.subtitle)) {
							// 4K: membership required
							if (!MemberManager.getInstance().hasEachMember()) {
								MoreTvAMDefine.ChargeParams chargeParams = new MoreTvAMDefine.ChargeParams();
								chargeParams.chargeListener = new MoreTvAMDefine.OnMemberChargeListener() {
									@Override
									public void onClosePage(int result, int exitType, Object exitArgs) {
										// Saves and reloads only when isPrivilegedCode accepts the
										// result and exit type; any other close leaves the menu
										// and settings as they were.
										if (AccountMemberHelper.isPrivilegedCode(result, exitType)) {
											ServiceManager.getLogService().publish("VideoPlayViewManager", "onClosePage--exitType=" + exitType);
											saveDefinition(true, true);
											reloadPlaySettings();
										}
									}
								};
								chargeParams.memberCode = "you_member";
								chargeParams.fromKey = "4K";
								chargeParams.addFlag(1);
								MemberManager.getInstance().chargeDefault(chargeParams);
								// the charge listener saves and reloads after a successful charge
								return;
							} else {
								saveDefinition(true, true);
							}
						} else {
							// Other definitions need no gate and save with the current membership
							// and login states.
							saveDefinition(MemberManager.getInstance().hasEachMember(), AccountManager.getInstance().isLoggedIn());
						}
					} else if (ResManager.getInstance().getString(R.string.setting_title_videoratio).equals(title)) {
						// Stores the option's position within the VIDEO_SCALE list, not its text.
						int index = SettingDataHelper.getInstance().getIndex(SettingDefine.VIEW_TYPE.VIDEO_SCALE, item.subtitle);
						SettingPrefs.getInstance().setPlayScale(index);
					} else if (ResManager.getInstance().getString(R.string.setting_title_self_player).equals(title)) {
						int index = SettingDataHelper.getInstance().getIndex(SettingDefine.VIEW_TYPE.SELF_PLAYER, item.subtitle);
						SettingPrefs.getInstance().setPlaySelfPlayer(index);
					} else if (ResManager.getInstance().getString(R.string.setting_title_skiptitle).equals(title)) {
						// Stores true only when the option text equals the "open" string; any
						// other option stores false.
						boolean skipTitle = ResManager.getInstance().getString(R.string.setting_select_text_open).equals(item.subtitle);
						SettingPrefs.getInstance().setSkipTitleTrailer(skipTitle);
					} else if (ResManager.getInstance().getString(R.string.setting_title_detail_scaleplayview).equals(title)) {
						int index = SettingDataHelper.getInstance().getIndex(SettingDefine.VIEW_TYPE.WINDOW_PLAY_MODE, item.subtitle);
						SettingPrefs.getInstance().setDetailPlayStatus(index);
					} else if (ResManager.getInstance().getString(R.string.setting_title_detail_float_window_player).equals(title)) {
						// Stores true only for the "auto" option text.
						boolean detailFloatPlay = ResManager.getInstance().getString(R.string.setting_select_text_auto).equals(item.subtitle);
						SettingPrefs.getInstance().setDetailFloatPlay(detailFloatPlay);
					} else if (ResManager.getInstance().getString(R.string.setting_title_remotevolume).equals(title)) {
						boolean remoteVolModel = ResManager.getInstance().getString(R.string.setting_select_text_open).equals(item.subtitle);
						SettingPrefs.getInstance().setRemoteVolModel(remoteVolModel);
					} else if (ResManager.getInstance().getString(R.string.setting_title_play_thumbnail).equals(title)) {
						boolean thumbnailSwitch = ResManager.getInstance().getString(R.string.setting_select_text_open).equals(item.subtitle);
						SettingPrefs.getInstance().setThumbnailSwitch(thumbnailSwitch);
					} else if(ResManager.getInstance().getString(R.string.setting_title_tv_name).equals(title)){
						SettingPrefs.getInstance().setTvName(item.subtitle);
					}
					// Every second-level choice that did not return early ends here, back at the
					// first level.
					reloadPlaySettings();
				}
			}
		});
		super.bindView(view);
	}
	
	/**
	 * Example: if title is the definition entry's name and that entry is third in the play
	 * settings list, focusIndex becomes 2. getIndex must run before setData, because setData
	 * replaces title with the first-level group name.
	 */
	private void reloadPlaySettings() {
		SettingDefine.SettingGroup group = new SettingDefine.SettingGroup();
		group.name = SettingDataHelper.getInstance().getTitle(SettingDefine.VIEW_TYPE.PLAY_SETTING, true);
		group.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.PLAY_SETTING, null);
		focusIndex = SettingDataHelper.getInstance().getIndex(SettingDefine.VIEW_TYPE.PLAY_SETTING, title);
		setData(group);
		viewLevel = SettingDefine.VIEW_LEVEL.FIRST_LEVEL;
	}
	
	/**
	 * One-shot: after the first rights update it saves the pending definition, reloads and
	 * unregisters itself.
	 */
	public MoreTvAMDefine.OnMemberRightsListener memberRightsListener = new MoreTvAMDefine.OnMemberRightsListener() {
		@Override
		public void onRightsUpdate() {
			saveDefinition(MemberManager.getInstance().hasEachMember(), true);
			reloadPlaySettings();
			MemberManager.getInstance().removeRightsListener(this);
		}
	};
	
	/**
	 * Also one-shot: it removes itself on the first state change it receives.
	 */
	public MoreTvAMDefine.OnAccountEventListener accountEventListener = new MoreTvAMDefine.OnAccountEventListener() {

		@Override
		public void onStateChanged(int state) {
			if (2 != state) {
				MemberManager.getInstance().removeRightsListener(memberRightsListener);
			}
			AccountManager.getInstance().removeAccountListener(accountEventListener);
		}
	};
	
	/**
	 * Turns selectedDefinition into its position in the DEFINITION list and marks the definition
	 * as manually changed before handing both flags and the index to DefinitionHelper.
	 */
	private void saveDefinition(boolean isMember, boolean loginStatus) {
		int index = SettingDataHelper.getInstance().getIndex(SettingDefine.VIEW_TYPE.DEFINITION, selectedDefinition);
		StorageManager.getInstance().saveSharedPreferenceData(ResManager.getInstance().getString(R.string.key_manual_change_definition), true, 2);
		DefinitionHelper.getInstance().saveDefinition(isMember, loginStatus, index);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Back is handled on key up; the matching key down is swallowed below, so super never sees
		// either half of a back press.
		if (KeyEvent.ACTION_UP == event.getAction()) {
			if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_BACK) {
				if (viewLevel == SettingDefine.VIEW_LEVEL.FIRST_LEVEL) {
					focusLayout.setFindFirstFocusEnable(true);
					// At the first level, back goes to the global handler when the play setting
					// message was last received, otherwise to eventListener with this manager's id
					// and 768.
					if (playSettingActive) {
						BackPressHandler.onBackPressed();
					} else {
						eventListener.handleViewManager(getViewManagerId(), 768, null);
					}
				} else {
					// Second level: back rebuilds the first level focused on the entry that opened
					// the menu, the same steps as reloadPlaySettings, without saving anything.
					SettingDefine.SettingGroup group = new SettingDefine.SettingGroup();
					group.name = SettingDataHelper.getInstance().getTitle(SettingDefine.VIEW_TYPE.PLAY_SETTING, true);
					group.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.PLAY_SETTING, null);
					focusIndex = SettingDataHelper.getInstance().getIndex(SettingDefine.VIEW_TYPE.PLAY_SETTING, title);
					setData(group);
					viewLevel = SettingDefine.VIEW_LEVEL.FIRST_LEVEL;
				}
				return true;
			}
		} else if (KeyEvent.ACTION_DOWN == event.getAction()) {
			int code = KeyEventUtil.normalizeKey(event);
			if (code == KeyEvent.KEYCODE_BACK) return true;
			//right
			if (code == KeyEvent.KEYCODE_DPAD_RIGHT) {
				// With no adapter yet or no entry under the selection, the key goes straight to
				// super.
				if(null == listAdapter || null == listAdapter.getItem(listView.getSelectedItemPosition()))return super.dispatchKeyEvent(event);
				SettingDefine.SettingEntry item = (SettingDefine.SettingEntry)listAdapter.getItem(listView.getSelectedItemPosition());
				// Only the definition and TV name entries open their submenu on right; the key is
				// consumed so super does not also move focus.
				if (item != null && (ResManager.getInstance().getString(R.string.setting_title_definition).equals(item.subtitle)
						|| ResManager.getInstance().getString(R.string.setting_title_tv_name).equals(item.subtitle)
						)) {
					SettingDataHelper.getInstance().setCheckStyle(true);
					SettingDefine.SettingGroup group = new SettingDefine.SettingGroup();
					group.name = item.subtitle;
					group.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.PLAY_SETTING_MENU, item.handler.getItems());
					focusIndex = 0;
					setData(group);
					viewLevel = SettingDefine.VIEW_LEVEL.SECOND_LEVEL;
					return true;
				}else if(item != null && ResManager.getInstance().getString(R.string.setting_title_play_test).equals(item.subtitle)){
					// These entries are forwarded like a click, but the key then still falls
					// through to super.
					eventListener.handleViewManager(3, 512, item);
				}else if(item != null && ResManager.getInstance().getString(R.string.setting_title_tv_helper_bind).equals(item.subtitle)){
					eventListener.handleViewManager(3, 512, item);
				}else if(item != null && ResManager.getInstance().getString(R.string.setting_title_bind_cloud_disk).equals(item.subtitle)){
					eventListener.handleViewManager(3, 512, item);
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public <T> void handleMessage(int event, T obj) {
		super.handleMessage(event, obj);
		// The flag is true only right after event 4608; any other message clears it.
		if (event == 4608) {
			playSettingActive = true;
		} else {
			playSettingActive = false;
		}
	}

	@Override
	public <T> void setData(T data) {
		// Data that is not a SettingGroup reaches super only; the title, adapter and focus are
		// left as they were.
		super.setData(data);
		if (data instanceof SettingDefine.SettingGroup) {
			SettingDefine.SettingGroup group = (SettingDefine.SettingGroup) data;
			title = group.name;
			titleView.setText(title);
			// One adapter is created on first use and updated in place afterwards, so the list
			// view keeps the same adapter across both levels.
			if (listAdapter == null) {
				listAdapter = new SettingListAdapter(viewContext, group);
				listView.setAdapter(listAdapter);
			} else {
				listAdapter.updateData(group);
			}
			// Selection is posted so it runs after the new data is laid out; focus is posted once
			// more so getSelectedView returns the row at focusIndex rather than the old one.
			focusLayout.post(new Runnable()
			{
				@Override
				public void run() {
					listView.setSelectionFromTop(focusIndex, calcScrollOffset(focusIndex));
					focusLayout.post(new Runnable()
					{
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
