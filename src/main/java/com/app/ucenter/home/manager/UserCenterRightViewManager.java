/*
 * Manages the right-hand pane of the user center: it binds the title, content and history-tab
 * views, then picks a content page manager from the template code in each KEY_RESPONSE_CONTENT
 * message. After that, key events, lifecycle calls, saved state and delete or release messages are
 * passed on to that current manager. Managers are created once per style key and cached in
 * managerMap. lastManager is used to send release and restore messages when the style changes. A
 * horizontal tab bar is shown only for the watch-history category, and focusing a tab reloads the
 * history list into the poster manager.
 */
package com.app.ucenter.home.manager;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import app.control.PageManager;
import app.common2.PreferenceStore;
import j.o.y.b.page.PageBase;
import ucenter.UCenterUtils;
import app.ui.tabs.TitleTabAdapter;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;
import ui.layout.util.FocusUtils;
import ui.layout.util.KeyEventUtil;

import com.app.basic.vod.view.VodRectFrameLayout;
import com.app.ucenter.IResetFocus;
import com.app.ucenter.home.category.UCenterPosterViewManager;
import com.app.ucenter.home.model.UCenterTabInfo;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;
import com.zalneren.define.DBDefine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCenterRightViewManager extends BasicTokenViewManager {
	public static final String TAG = "UserCenterRightViewManager";
	public static final String STYLE_NORMAL = "normal";
	public static final String STYLE_TAG = "tag";
	public static final String STYLE_TIMELINE = "time_line";
	
	/**
	 * Receives every delegated key, lifecycle, bundle and message call. It stays null until the
	 * first switchManagerForStyle.
	 */
	public PageBase currentManager;
	/**
	 * The previous manager. It is told to release its model before the current one restores its
	 * model.
	 */
	public PageBase lastManager;
	public String currentManagerKey;
	public UCenterTabInfo tabInfo;
	// 各个管理器
	public Map<String, PageBase> managerMap = new HashMap<String, PageBase>();
	
	// 菜单细标题
	public FocusImageView menuIconView;
	public FocusTextView menuTitleView;
	public VodRectFrameLayout contentView;
	public View leftView;
	public IResetFocus resetFocusListener;
	public FocusFrameLayout posterContentLayout;
	
	/**
	 * Also compared against TagInfo.count in the tab listener and against the index in
	 * setTabLayoutForIndex. Value 2 is the only index that shows the tab bar.
	 */
	public static final int CHILD_CAT_WATCH_HISTORY = 2; //播放历史
	public static final int CHILD_CAT_VIDEO_WATCH_HISTORY = 9; //播放历史
	
	/**
	 * Set as the view manager id of the created poster manager. managerEventListener forwards
	 * upward only events from this id.
	 */
	public final static int NORMAL_PAGE_MANAGER_ID = 512;
	public static final int TIMELINE_PAGE_MANAGER_ID = 513;
	
	public final static int EVENT_RELEASE_MODEL = 514;
	public static final int EVENT_RESTORE_MODEL = 515;
	
	public final static int EVENT_DELETE_ONE_MODEL = 516;
	public static final int EVENT_DELETE_ALL_MODEL = 517;
	public static final int EVENT_ENTER_DELETE_MODEL = 518;
	public static final int EVENT_CANCEL_DELETE_MODEL = 519;
	public static final int KEY_RESPONSE_TITLE = 256;
	public static final int KEY_RESPONSE_CONTENT = 257;
	public static final int MAKE_LEFT_FOCUS_EVENT = 258;
	
	public static final int KEY_HANDLE_TAB = 259;
	public static final int HANDLE_SHOW_HISTORY_NO_DATA = 260;
	public static final int HANDLE_HIDE_EMPTY_VIEW = 261;
	public static final int HANDLE_HISTORY_TAB_REQUEST_FOCUS= 262;
	
	/**
	 * Bundle keys written by onSaveBundle and read back by onRevertBundle.
	 */
	public static final String KEY_CURRENT_MANAGER = "KEY_CURRENT_MANAGER";
	public static final String KEY_CURRENT_FOCUSED_TAB_INDEX = "key_current_focused_tab_index";
	
	/**
	 * Persisted in the bundle and used to index the history tab list. refreshTabs assumes it is
	 * within that list's size.
	 */
	public int focusedTabIndex = 0; //聚焦tab的pos
	public FocusFrameLayout tabLayout;
	public FocusRecyclerView tabRecycleView;
	public TitleTabAdapter tabAdapter;
	
	@Override
	public void bindView(View view) {
		// Looks up and configures every view before any message arrives, because handleMessage and
		// the tab listener use these fields without null checks.
		posterContentLayout=(FocusFrameLayout)view.findViewById(R.id.poster_right_content_layout);
		posterContentLayout.setClipChildren(false);
		menuIconView = (FocusImageView) view.findViewById(R.id.poster_right_menu_icon_view);
		menuIconView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.common_icon_menu));
		menuTitleView = (FocusTextView) view.findViewById(R.id.poster_right_menu_title);
		contentView = (VodRectFrameLayout) view.findViewById(R.id.poster_right_content_view);
		
		//tab相关控件
		tabLayout = (FocusFrameLayout) view.findViewById(R.id.tab_layout);
		tabRecycleView = (FocusRecyclerView) view.findViewById(R.id.tab_recycleview);
		// Called after tabRecycleView is assigned, because it calls refreshTabs, which sets the
		// adapter on that view.
		initTabRecycleView();
		// Hidden by default. Only KEY_HANDLE_TAB with CHILD_CAT_WATCH_HISTORY makes it visible.
		tabLayout.setVisibility(View.GONE);
		
		contentView.setClipChildren(false);
		menuTitleView.setText(ResManager.getInstance().getString(R.string.ucenter_tip_menu_info_normal));
		// The left menu is found through the enclosing focus-manager layout of contentView.
		// dispatchKeyEvent then uses it to tell whether focus is on the left side.
		leftView = FocusUtils.findFocusManagerLayout(contentView).findViewById(R.id.poster_left_view);
	}
	
	/**
	 * 返回键：焦点不在左侧时，tab栏有焦点则交给当前内容管理器处理，否则先尝试重置焦点
	 * 
	 * @param event
	 * @return
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only a back key-down while focus is outside the left view takes this path, and only when
		// the current manager implements IResetFocus.
		if (!leftView.hasFocus() && event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_BACK && (resetFocusListener != null)) {
			if (tabRecycleView != null && tabRecycleView.hasFocus()) {
				if (currentManager != null) {
					// With focus on the tab bar, the current manager handles back by itself and
					// restFocus is not tried.
					return currentManager.dispatchKeyEvent(event);
				}
			}
			// If restFocus returns false, control falls through and the current manager still gets
			// the key.
			if (resetFocusListener.restFocus()) {
				return true;
			}
		}
		if (currentManager != null) {
			return currentManager.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public <T> void setData(T data) {

	}

	@Override
	public <T> void handleMessage(int eventID, T obj) {
		super.handleMessage(eventID, obj);
		switch (eventID) {
		// 数据回来，将数据交由具体的内容页面来处理
		case KEY_RESPONSE_CONTENT:
			if (obj instanceof UCenterTabInfo) {
				tabInfo = (UCenterTabInfo) obj;
			}
			// The template code decides the manager; for example "template_time_line" maps to
			// STYLE_TIMELINE in setManagerForTemplate.
			currentManagerKey = tabInfo.templateCode;
			setManagerForTemplate(currentManagerKey);
			updateTitle();
			// 绑定视图
			currentManager.bindView(contentView);
			currentManager.registerEventListener(managerEventListener);
			contentView.setVisibility(View.VISIBLE);
			contentView.bringToFront();
			// The same event id and tabInfo are passed down, so the content manager receives the
			// response exactly as this pane did.
			currentManager.handleMessage(eventID, tabInfo);
			//更新tab状态
			refreshTabs();
			break;
		case KEY_RESPONSE_TITLE:
			// The payload must be a Boolean. contentView is hidden whatever the value.
			boolean visible = (Boolean) obj;
			menuTitleView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			menuIconView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			contentView.setVisibility(View.INVISIBLE);
			break;
		case EVENT_ENTER_DELETE_MODEL:
		case EVENT_CANCEL_DELETE_MODEL:
		case EVENT_DELETE_ALL_MODEL:
		case EVENT_DELETE_ONE_MODEL:
			// Delete-mode events carry no payload downward. The current manager alone decides what
			// to delete.
			currentManager.handleMessage(eventID, null);
			break;
		// Forwarded unchanged with a null payload.
		case 1041:
			currentManager.handleMessage(1041, null);
			break;
		case EVENT_RELEASE_MODEL:
			if (currentManager != null) {
				currentManager.handleMessage(EVENT_RELEASE_MODEL, tabInfo);
			}
			break;
		case KEY_HANDLE_TAB:
			if(obj instanceof Integer){
				int index = (Integer)obj;
				setTabLayoutForIndex(index);
			}
			break;
		case HANDLE_HISTORY_TAB_REQUEST_FOCUS:
			 // Picks the attached child at focusedTabIndex and asks the focus-manager layout to
			 // focus it as if entered with FOCUS_UP.
			 View focusedCHild = tabRecycleView.getChildAt(focusedTabIndex);
			 FocusUtils.findFocusManagerLayout(tabRecycleView)
					 .setFocusedView(focusedCHild, View.FOCUS_UP);
			break;
			
		default:
			break;
		}

	}
	
	public void makeLeftManagerFocused() {
		// Sends the request upward under this manager's own id. The parent page decides how to
		// focus the left side.
		eventListener.handleViewManager(getViewManagerId(), MAKE_LEFT_FOCUS_EVENT, null);
	}

	public boolean isFocus() {
		if(contentView!=null){
			return contentView.hasFocus();
		}
		return false;
	}

	@Override
	public <T> void onRevertBundle(T obj) {
		super.onRevertBundle(obj);
		if (obj instanceof Bundle) {
			Bundle bundle = (Bundle) obj;
			// Restoring the key alone does not rebuild content. setManagerForTemplate re-selects
			// the manager from it below.
			currentManagerKey = bundle.getString(KEY_CURRENT_MANAGER);
			focusedTabIndex  = bundle.getInt(KEY_CURRENT_FOCUSED_TAB_INDEX);
			// Runs before the manager switch, so the restored focusedTabIndex picks the selected
			// tab title.
			refreshTabs();
			setManagerForTemplate(currentManagerKey);
			// The bundle is then handed to the newly selected manager so it can restore its own
			// state.
			currentManager.onRevertBundle(bundle);
		}
	}

	@Override
	public <T> void onSaveBundle(T obj) {
		super.onSaveBundle(obj);
		if (obj instanceof Bundle) {
			Bundle bundle = (Bundle) obj;
			bundle.putString(KEY_CURRENT_MANAGER, currentManagerKey);
			bundle.putInt(KEY_CURRENT_FOCUSED_TAB_INDEX, focusedTabIndex);
			if (currentManager != null) {
				// The child manager writes into the same bundle after this class's two keys.
				currentManager.onSaveBundle(bundle);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The lifecycle calls below are skipped while no currentManager has been set.
		if (currentManager != null) {
			currentManager.onResume();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (currentManager != null) {
			currentManager.onStop();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (currentManager != null) {
			currentManager.onPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (currentManager != null) {
			currentManager.onDestroy();
		}
	}

	/**
	 * Events raised by the content manager are re-emitted to this manager's parent under this
	 * manager's id. Events from any other id are dropped.
	 */
	public BasePageManager.EventListener managerEventListener = new BasePageManager.EventListener() {

		@Override
		public <T> void handleViewManager(int viewManagerId, int eventId, T params) {
			switch (viewManagerId) {
			case NORMAL_PAGE_MANAGER_ID:
				eventListener.handleViewManager(getViewManagerId(), eventId, params);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 按UI风格切换当前内容页管理器，并通知上一个管理器释放、当前管理器恢复
	 * 
	 * @param key
	 */
	private void switchManagerForStyle(String key) {
		// A cached manager is reused as is. setData(this) runs only when the manager is first
		// created.
		if (managerMap.get(key) != null) {
			currentManager = managerMap.get(key);
		} else {
			// 找到具体的页面管理器来处理不同UI风格的内容页
			if (STYLE_NORMAL.equals(key)) {
				// Only STYLE_NORMAL constructs a manager here, a UCenterPosterViewManager that is
				// registered under NORMAL_PAGE_MANAGER_ID.
				currentManager = new UCenterPosterViewManager();
				currentManager.setViewManagerId(NORMAL_PAGE_MANAGER_ID);
				managerMap.put(key, currentManager);
			}

			currentManager.setData(this);
			// On first creation lastManager becomes the new manager itself. The release/restore
			// pair below then goes to that same instance.
			if (lastManager == null) {
				lastManager = currentManager;
			}
		}
		// resetFocusListener follows the current manager. dispatchKeyEvent skips its back-key
		// handling when this is null.
		if(currentManager instanceof IResetFocus){
			resetFocusListener = (IResetFocus)currentManager;
		}else{
			resetFocusListener = null;
		}

		if (lastManager != null) {
			// Release goes out before restore, and lastManager then points at the current manager
			// for the next switch.
			lastManager.handleMessage(EVENT_RELEASE_MODEL, null);
			currentManager.handleMessage(EVENT_RESTORE_MODEL, null);
			lastManager = currentManager;
		}
	}

	// 由后台模板标识来区分UI风格
	private void setManagerForTemplate(String templateId) {
		// Clears padding on every switch so no earlier inset remains.
		contentView.setPadding(0, 0, 0, 0);
		String key = STYLE_NORMAL;
		// Any other value, including null, falls through to STYLE_NORMAL because equals is called
		// on the literal.
		if ("template_code_tag".equals(templateId)) {
			key = STYLE_TAG;
		} else if ("template_time_line".equals(templateId)) {
			key = STYLE_TIMELINE;
		}
		switchManagerForStyle(key);
	}

	public void setTitleViewState(boolean visible) {
		if (visible) {
			menuIconView.setVisibility(View.VISIBLE);
			menuTitleView.setVisibility(View.VISIBLE);
		} else {
			menuIconView.setVisibility(View.INVISIBLE);
			menuTitleView.setVisibility(View.INVISIBLE);
		}
	}
	
	private void refreshTabs() {
		// Tabs come from the shared AppShareManager. An empty or missing list leaves the adapter
		// untouched.
		List<GlobalModel.TagInfo> historyTabList = AppShareManager.getInstance().getHistoryTabs();
		if (!CollectionUtil.isEmpty(historyTabList)) {
			if (tabAdapter == null) {
				// On first use the adapter is created, attached and given the item listener. Later
				// calls only replace items and notify.
				tabAdapter = new TitleTabAdapter();
				tabRecycleView.setAdapter(tabAdapter);
				tabAdapter.setItems(historyTabList, focusedTabIndex);
				tabAdapter.setItemListener(tabItemListener);
				// The selected title is the name at focusedTabIndex. For example, index 1 in a
				// two-tab list selects the second tab's name.
				tabAdapter.setSelectedTitle(historyTabList.get(focusedTabIndex).name);
			} else {
				tabAdapter.setItems(historyTabList);
				tabAdapter.setSelectedTitle(historyTabList.get(focusedTabIndex).name);
				tabAdapter.notifyDataSetChanged();
			}
		}
	}

	private void updateTitle() {
		if (tabInfo != null) {
			String title = "";
			// Types 1 and 2 share the history title. A type with no case, such as 7, sets the
			// title to an empty string.
			switch (tabInfo.type) {
			case 1:
			case 2:
				title = ResManager.getInstance().getString(R.string.tip_menu_program_history);
				break;
			case 3:
				title = ResManager.getInstance().getString(R.string.tip_menu_program_collect);
				break;
			case 4:
				title = ResManager.getInstance().getString(R.string.tip_menu_subject_collect);
				break;
			case 5:
				title = ResManager.getInstance().getString(R.string.tip_menu_short_video_collect);
				break;
			case 6:
				title = ResManager.getInstance().getString(R.string.tip_menu_sky_class);
				break;
			case 8:
				title = ResManager.getInstance().getString(R.string.tip_menu_star_attention);
				break;
			}
			menuTitleView.setText(title);
		}
	}
	
	private void initTabRecycleView() {
		tabRecycleView.setClipChildren(false);
		tabRecycleView.setDisableHorizontalParentFocusSearch(true);
		// Focus memory lets the bar return focus to the last focused tab when re-entered.
		tabRecycleView.setFocusMemoryEnabled(true);
		//parent找焦点时，可以找到该view
		tabRecycleView.setTag(R.id.find_focus_view, 1);
		LinearLayoutManager manager = new LinearLayoutManager(PageManager.getInstance().getTopActivity(),
				0, false);
		tabRecycleView.setLayoutManager(manager);
		refreshTabs();
	}
	
	private void setTabLayoutForIndex(int index) {
		if (tabLayout != null && contentView != null) {
			// 仅播放历史显示tab栏，其他分类隐藏tab栏并回到第一个tab
			if (index == CHILD_CAT_WATCH_HISTORY) {
				// The visibility flag is saved to preferences as well as applied to the view.
				PreferenceStore.savePreference("key_history_tabs_visible", true);
				tabLayout.setVisibility(View.VISIBLE);
				// With tabs shown, the clip rect's top edge moves down 120 design units, converted
				// by designToScreen, so content is clipped below the tab bar.
				contentView.setClipPaddingRect(new Rect(DimensionUtil.designToScreen(-90), DimensionUtil.designToScreen(120), 0, 0));
			} else {
				PreferenceStore.savePreference("key_history_tabs_visible", false);
				tabLayout.setVisibility(View.GONE);
				contentView.setClipPaddingRect(new Rect(DimensionUtil.designToScreen(-90), DimensionUtil.designToScreen(0), 0, 0));
				// Leaving history resets the tab index. The next visit then starts on the first
				// tab.
				focusedTabIndex = 0;
			}
		}
	}
	
public int getFocusedTabIndex() {
		return focusedTabIndex;
	}

	public FocusRecyclerView getTabRecycleView() {
		return tabRecycleView;
	}

	public OnRecyclerItemListener<GlobalModel.TagInfo> tabItemListener = new OnRecyclerItemListener<GlobalModel.TagInfo>() {
			@Override
			public void onItemFocusChangeListener(final View view, final int position, boolean hasFocus, final GlobalModel.TagInfo subItem) {
				// Reloads only when focus lands on a tab other than the remembered one.
				// Re-focusing the same tab does not reload.
				if (hasFocus && (focusedTabIndex != position) && tabInfo != null) { //「初始焦点不在第一个或tabIndex变化」才处理
					// TagInfo.count is logged as the tab type and is also the value compared
					// against the child category constants below.
					ServiceManager.getLogService().publish(TAG, "mTabItemListenerProxy mSiteItem.categoryID = " + tabInfo.type + " type = " + subItem.count);
					
					if (CHILD_CAT_WATCH_HISTORY == subItem.count) { //播放历史
						// Stored on tabInfo before the history list is fetched with that same
						// tabInfo.
						tabInfo.childCategoryId = subItem.count; //tab的categotyCode
						PreferenceStore.savePreference("key_history_current_focused_tab_index", CHILD_CAT_WATCH_HISTORY);
						List<DBDefine.INFO_HISTORY> histoyList = UCenterUtils.getHistoryList(tabInfo);
						// An empty list hides the content and asks the parent to show the no-data
						// view. Otherwise the parent hides the empty view, and the list goes to
						// the poster adapter.
						if (CollectionUtil.isEmpty(histoyList)) {
							contentView.setVisibility(View.INVISIBLE);
							eventListener.handleViewManager(getViewManagerId(), HANDLE_SHOW_HISTORY_NO_DATA, tabInfo);
						} else {
							eventListener.handleViewManager(getViewManagerId(), HANDLE_HIDE_EMPTY_VIEW, tabInfo);
							if (currentManager instanceof UCenterPosterViewManager) {
								((UCenterPosterViewManager) currentManager).getUCenterPosterAdapter().setDataList(histoyList);
								contentView.setVisibility(View.VISIBLE);
							}
						}
					} else if (CHILD_CAT_VIDEO_WATCH_HISTORY == subItem.count) {
						// Same flow as the branch above, but it stores
						// CHILD_CAT_VIDEO_WATCH_HISTORY.
						tabInfo.childCategoryId = subItem.count;
						PreferenceStore.savePreference("key_history_current_focused_tab_index", CHILD_CAT_VIDEO_WATCH_HISTORY);
						List<DBDefine.INFO_HISTORY> histoyList = UCenterUtils.getHistoryList(tabInfo);
						if (CollectionUtil.isEmpty(histoyList)) {
							contentView.setVisibility(View.INVISIBLE);
							eventListener.handleViewManager(getViewManagerId(), HANDLE_SHOW_HISTORY_NO_DATA, tabInfo);
						} else {
							eventListener.handleViewManager(getViewManagerId(), HANDLE_HIDE_EMPTY_VIEW, tabInfo);
							if (currentManager instanceof UCenterPosterViewManager) {
								((UCenterPosterViewManager) currentManager).getUCenterPosterAdapter().setDataList(histoyList);
								contentView.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				if (view instanceof FocusTextView) {
					final FocusTextView textView = (FocusTextView) view;
					if (hasFocus) {
						// Runs after the reload check above, so the check compares against the
						// previous index.
						focusedTabIndex = position;
						textView.setTextColor(Color.parseColor("#1e2931"));
						textView.setSelected(true);
					} else {
						textView.setSelected(false);
						// Posted so the check runs after focus has moved. If focus left the whole
						// bar and this was the remembered tab, it stays highlighted as selected;
						// otherwise it is dimmed and its background cleared.
						tabRecycleView.post(new Runnable() {
							@Override
							public void run() {
								boolean hasFocus = tabRecycleView.hasFocus();
								if (hasFocus == false && focusedTabIndex == position) {
									textView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
									textView.setSelected(true);
									textView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.history_tab_select_bg));
								} else {
									textView.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
									textView.setBackgroundDrawable(null);
								}
							}
						});
					}
				}
			}
			
			@Override
			public void onItemClickListener(View view, int position, GlobalModel.TagInfo subItem) {

			}

	};

}
