/*
 * Hosts the right-hand content area of a channel page by choosing one sub-page manager per layout
 * key, caching it, and passing key events, messages and lifecycle calls on to it. A
 * KEY_RESPONSE_CONTENT message carrying a ThemeItem runs through selectStyle and
 * switchViewManager, which create or reuse a PageBase in managerMap; the manager is then bound
 * either to contentView or, for item type 6, to the root layout. For that filter path,
 * loadFilterData fetches or restores a SearchTabConfig, applyFilterData and fillFilterMaps build
 * its key lists, buildFilterParams turns them into a query string, and requestContent sends it,
 * with ContentFeedback delivering the results. The restoring flag is set by onRevertBundle or
 * message 20 and cleared once content arrives; it switches filter loading from the network to
 * stored preferences and is passed along with each request. Events from sub-pages come back
 * through eventListener2.
 */
package com.app.basic.vod;

import android.animation.ObjectAnimator;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.app.basic.rec.manager.RecViewManager;
import com.app.basic.vod.channel.VodLeftWidget;
import com.app.basic.vod.h5.WebViewRightManager;
import com.app.basic.vod.live.VodRightLiveViewManager;
import com.app.basic.vod.normal.VodRightNormalViewManager;
import com.app.basic.vod.player.VodRightPlayerViewManager;
import com.app.basic.vod.time.VodRightTimeLineViewManager;
import com.app.basic.vod.view.VodFilterHeadWidget;
import com.app.basic.vod.view.VodFilterShortVideoItemView;
import com.app.basic.vod.view.VodRectFrameLayout;
import com.app.basic.vod.view.VodScrollingNaviTextTabLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.PlayerView;
import com.lib.baseView.channel.ChannelRightViewManager;
import com.lib.baseView.channel.view.ScrollingNaviTextTabLayout;
import com.lib.baseView.widget.FocusLongVideoView;
import com.lib.data.model.GlobalModel.ThemeInfo.ThemeItem;
import com.lib.router.AppRouterUtil;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.util.CollectionUtil;
import com.quadarix.android.toolbar.ToolBarView;
import com.quadarix.app.library.R;

import app.control.PageManager;
import app.common2.PreferenceStore;
import j.o.y.b.page.PageBase;
import app.track.VodTrackReporter;
import app.cardlink.PlayerDelegate;
import app.search.bean.SearchDataHolder.SearchTabConfig;
import app.search.retrieval.RetrievalRequests;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 点播右视图管理器
 *
 */
public class VodRightViewManager extends ChannelRightViewManager {

	/**
	 * Log tag passed to the log service's publish and develop calls.
	 */
	public static final String TAG = "VodRightViewManager";

	/**
	 * Toolbar above the content; it takes focus when a sub-page reports event 1537, and its
	 * horizontal parent focus search is disabled only while the filter layout is shown.
	 */
	private ToolBarView toolBarView;

	/**
	 * Cache of sub-page managers keyed by the normalized layout key from selectStyle; each key is
	 * created once and then reused, and every cached manager gets pause, stop and destroy.
	 */
	private Map<String, PageBase> managerMap = new HashMap<String, PageBase>();

	/**
	 * siteCode of the last content item, handed to the filter manager after its data is loaded.
	 */
	private String siteCode = "";

	/**
	 * The root view given to bindView; the filter layout binds its manager here instead of to
	 * contentView.
	 */
	private FocusManagerLayout focusManagerLayout;

	/**
	 * Raw subtitle of the last content item, before normalization; message 265 is only forwarded
	 * when its item's subtitle matches this, and it is saved and restored with the bundle.
	 */
	private String currentManagerKey = "";
	/**
	 * The manager that was active on the previous switch; when a switch lands on a different
	 * manager, that manager is sent EVENT_RESTORE_MODEL.
	 */
	private PageBase firstManager;
	/**
	 * True from a state revert (or message 20 with true) until content is delivered; while set,
	 * filter data comes from preferences and requests carry the flag.
	 */
	private boolean restoring = false;

	/**
	 * Message types accepted by handleMessage.
	 */
	public static final int KEY_RESPONSE_CONTENT = 256;
	public static final int KEY_RESPONSE_TITLE = 257;
	public static final int EVENT_CANCEL_EDIT_MODEL = 262;// 取消编辑模式

	/**
	 * Manager ids assigned in switchViewManager and matched in eventListener2 to route sub-page
	 * events.
	 */
	public static final int NORMAL_PAGE_MANAGER_ID = 258; // 普通页

	public static final int HOME_PAGE_MANAGER_ID = 259;

	public static final int TIMELINE_PAGE_MANAGER_ID = 272; // 时间轴

	public static final int LIVE_PAGE_MANAGER_ID = 273;//直播页

	public static final int WEBVIEW_PAGE_MANAGER_ID = 274;

	/**
	 * Events from the manager with this id are not among the cases in eventListener2, so they fall
	 * to the default branch there.
	 */
	public static final int PLAYER_PAGE_MANAGER_ID = 265; // 播放页

	// 筛选页
	public static final int VOD_FILTER_PAGE_MANAGER_ID = 275;

	/**
	 * Left list whose selected tab view is updated for focus; the BACK handling only runs while
	 * this widget does not hold focus.
	 */
	private VodLeftWidget leftWidget;
	private View loadingBar;
	/**
	 * Set to the current manager when it implements IRestFocus, otherwise null; on BACK it may
	 * consume the key.
	 */
	private IRestFocus restFocusHandler;
	private VodRectFrameLayout filterContent;
	/**
	 * Active sub-page manager; several handleMessage cases call into it without a null check, so
	 * they expect a KEY_RESPONSE_CONTENT message to have set it first.
	 */
	private PageBase currentManager;

	/**
	 * Second left widget whose visibility decides the player slide on left/right keys, the up-key
	 * routing on the filter page and whether results take focus.
	 */
	private VodLeftWidget classifyView;

	// 子页面上报的事件
	private BasePageManager.EventListener eventListener2 = new BasePageManager.EventListener() {
		@Override
		public <T> void handleViewManager(int managerId, int eventType, T obj) {
			// Routes a sub-page event by the id of the manager that raised it; id 1 is handled as
			// a filter result whose obj must be a VodFilterViewManager.FilterRequest.
			switch (managerId) {
			case 1:
				handleFilterResult(eventType, obj);
				break;
			case NORMAL_PAGE_MANAGER_ID:
			case TIMELINE_PAGE_MANAGER_ID:
			case LIVE_PAGE_MANAGER_ID:
			case WEBVIEW_PAGE_MANAGER_ID:
				// Event 1537 from these pages moves focus up to the toolbar's first child when the
				// toolbar is visible and has children, and is not passed on; other events are
				// re-sent to the outer listener under this manager's own id.
				if (eventType == 1537) {
					if (toolBarView != null && toolBarView.getVisibility() == View.VISIBLE
							&& toolBarView.getChildCount() > 0) {
						focusManagerLayout.setFocusedView(toolBarView.getChildAt(0), View.FOCUS_UP);
					}
					return;
				}
				if (eventListener != null) {
					eventListener.handleViewManager(VodRightViewManager.this.getViewManagerId(), eventType, obj);
				}
				break;
			case HOME_PAGE_MANAGER_ID:
				// From the home page, event 512 clears the temporary focus state of the left
				// list's last selected tab, event 768 is re-sent to the outer listener, and any
				// other event is dropped.
				if (eventType == 512) {
					if (leftWidget instanceof VodLeftWidget) {
						View lastSelectedView = leftWidget.getListView().getLastSelectedView();
						if (lastSelectedView instanceof ScrollingNaviTextTabLayout) {
							((ScrollingNaviTextTabLayout) lastSelectedView).onTempFocusChanged(false,
									View.FOCUS_RIGHT, null);
						}
					}
					return;
				}
				if (eventType == 768 && eventListener != null) {
					eventListener.handleViewManager(VodRightViewManager.this.getViewManagerId(), eventType, obj);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void bindView(View v) {
		// The parent class is bound to the inner content layout, while the whole view is kept as
		// the focus root for the filter page and focus moves.
		super.bindView(v.findViewById(R.id.poster_right_content_layout));
		focusManagerLayout = (FocusManagerLayout) v;
		loadingBar = focusManagerLayout.findViewById(R.id.poster_loading_bar);
		toolBarView = (ToolBarView) v.findViewById(R.id.poster_right_toolbar);
		leftWidget = (VodLeftWidget) v.findViewById(R.id.poster_left_view);
		filterContent = (VodRectFrameLayout) v.findViewById(R.id.filter_content);
		classifyView = (VodLeftWidget) v.findViewById(R.id.poster_classify_view);
		// On a fresh open (not a restore) the content type is taken from the current route; when
		// the linkValue map is empty, a value of exactly two underscore-separated parts such as
		// "x_tv" yields "tv".
		if (!restoring) {
			Uri router = AppRouterUtil.getCurrPageRouteUri();
			canReorder = router.getQueryParameter("canReorder");
			String linkValue = router.getQueryParameter("linkValue");
			Map map = AppRouterUtil.speAttributeConveToMap(linkValue);
			if (map.keySet().size() > 0) {
				String contentType = (String) map.get("contentType");
				if (!TextUtils.isEmpty(contentType)) {
					this.contentType = contentType;
				}
			} else {
				if (!TextUtils.isEmpty(linkValue)) {
					String values[] = linkValue.split("_");
					if (values.length == 2) {
						contentType = values[1];
					}
				}
			}
			// With no content type found in either form, the page falls back to "movie".
			if (TextUtils.isEmpty(contentType)) {
				contentType = "movie";
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Without an active manager no key is handled here.
		if (currentManager == null) {
			return false;
		}

		// The recommendation page sees every key first and ends handling when it consumes it.
		if (currentManager instanceof RecViewManager) { // 推荐页优先处理按键
			if (((RecViewManager) currentManager).dispatchKeyEvent(event)) {
				return true;
			}
		}
		int keyCode = KeyEventUtil.normalizeKey(event);
		// Only key-down events get the extra handling below; every other event goes straight to
		// the current manager.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// With the classify view shown, left slides the recommendation page's player from
				// 0 to 188 design units over 350 ms and right slides it back from 188 to 0, before
				// the key still reaches the manager.
				if (currentManager instanceof RecViewManager && classifyView.getVisibility() == View.VISIBLE) {
					PlayerDelegate playerDelegate = ((RecViewManager) currentManager).getPlayerDelegate();
					if (playerDelegate != null) {
						PlayerView playerView = playerDelegate.getPlayerView();
						if (playerView != null) {
							animatePlayerTranslation(playerView, 0, 188, 350);
						}
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (classifyView.getVisibility() == View.VISIBLE) {
					if (currentManager instanceof RecViewManager) {
						PlayerDelegate playerDelegate = ((RecViewManager) currentManager).getPlayerDelegate();
						if (playerDelegate != null) {
							PlayerView playerView = playerDelegate.getPlayerView();
							if (playerView != null) {
								animatePlayerTranslation(playerView, 188, 0, 350);
							}
						}
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				// On the filter page with the classify view shown, up goes to the parent class and
				// never reaches the filter manager.
				if (currentManager instanceof VodFilterViewManager) {
					if (classifyView.getVisibility() == View.VISIBLE) {
						return super.dispatchKeyEvent(event);
					}
				}
				break;
			case KeyEvent.KEYCODE_BACK:
				// BACK outside the left list first lets the current manager restore its own focus;
				// a true result consumes the key.
				if (!leftWidget.hasFocus()) {
					if (restFocusHandler != null && restFocusHandler
							.restFocus()) {
						return true;
					}
				}
				break;
			default:
				break;
			}
		}
		return currentManager.dispatchKeyEvent(event);
	}

	@Override
	public synchronized <T> void handleMessage(int type, T obj) {
		super.handleMessage(type, obj);
		switch (type) {
		// Message 1 takes the content type from a ThemeItem and ends the restoring state.
		case 1:
			if (obj instanceof ThemeItem) {
				contentType = ((ThemeItem) obj).contentType;
			}
			restoring = false;
			break;
		case KEY_RESPONSE_CONTENT:
			ThemeItem item = null;
			if (obj instanceof ThemeItem) {
				item = (ThemeItem) obj;
			}
			if (item == null) {
				return;
			}
			// selectStyle normalizes the subtitle and switches managers, while currentManagerKey
			// keeps the raw subtitle for later matching.
			selectStyle(currentManagerKey = item.subtitle, item.siteCode);
			siteCode = item.siteCode;
			// The listener is registered on every content message, whether the manager is new or
			// reused.
			currentManager.registerEventListener(eventListener2);
			// Item type 6 hides contentView and binds the manager to the root layout, then loads
			// filter data and passes siteCode to the filter manager.
			if (item.itemType == 6) {
				// 筛选页直接绑定到根布局
				contentView.setVisibility(View.GONE);
				currentManager.bindView(focusManagerLayout);
				if (currentManager instanceof VodFilterViewManager) {
					((VodFilterViewManager) currentManager).doRelease();
				}
				loadFilterData();
				if (currentManager instanceof VodFilterViewManager) {
					((VodFilterViewManager) currentManager).setDataToCurrentManager(false, siteCode);
				}
				toolBarView.setDisableHorizontalParentFocusSearch(true);
			} else {
				// Other item types bind to contentView, hide the filter container, bring the
				// content to the front and forward the item.
				currentManager.bindView(contentView);
				contentView.setVisibility(View.VISIBLE);
				filterContent.setVisibility(View.INVISIBLE);
				contentView.bringToFront();
				currentManager.handleMessage(KEY_RESPONSE_CONTENT, item);
				// For the recommendation page, unless the auto-focus preference is already true,
				// the left tab at selectedIndex is later marked selected and the preference saved,
				// so this happens once per stored preference.
				if (currentManager instanceof RecViewManager) {
					Object o = PreferenceStore.getPreference(VodPageManager.PLAYER_AUTO_FOCUS_KEY, null);
					boolean isFocus = false;
					if (o instanceof Boolean) {
						isFocus = (boolean) o;
					}
					PlayerDelegate playerDelegate = ((RecViewManager) currentManager).getPlayerDelegate();
					if (!isFocus && selectedIndex != -1 && playerDelegate != null) {
						// Posted to the widget's queue so the list children are looked up on a
						// later pass of the UI thread rather than during this message.
						leftWidget.post(new Runnable() {
							@Override
							public void run() {
								View c = leftWidget.getListView().getChildAt(selectedIndex);
								leftWidget.getListView().setLastSelectedView(c);
								if (c != null && c instanceof VodScrollingNaviTextTabLayout) {
									((VodScrollingNaviTextTabLayout) c).setSelectedStateDelay();
									PreferenceStore.savePreference(VodPageManager.PLAYER_AUTO_FOCUS_KEY, true);
								}
							}
						});
					}
				}
				toolBarView.setDisableHorizontalParentFocusSearch(false);
			}
			ServiceManager.getLogService().publish(TAG,
					"handle response_content message, begin to show right content..");
			break;
		case KEY_RESPONSE_TITLE:
			// The obj must be a Boolean, since it is cast without a check; the title is shown or
			// hidden and the content view hidden either way.
			boolean doShow = ((Boolean) obj).booleanValue();
			titleView.setVisibility(doShow ? View.VISIBLE : View.INVISIBLE);
			contentView.setVisibility(View.INVISIBLE);
			break;
		// Refresh message 265 is passed on only when its item's subtitle matches the current
		// manager key and a manager exists.
		case 265:
			item = null;
			if (obj instanceof ThemeItem) {
				item = (ThemeItem) obj;
			}
			if (item == null || !TextUtils.equals(currentManagerKey, item.subtitle)) {
				return;
			}
			if (currentManager == null) {
				return;
			}
			currentManager.handleMessage(265, item);
			ServiceManager.getLogService().publish(TAG,
					"handle limitless_response_content message, refresh right content..");
			break;
		case EVENT_CANCEL_EDIT_MODEL:
			currentManager.handleMessage(EVENT_CANCEL_EDIT_MODEL, null);
			break;
		case EVENT_RELEASE_MODEL:
			if (currentManager != null) {
				currentManager.handleMessage(EVENT_RELEASE_MODEL, null);
			}
			break;
		// Message 20 sets or clears the restoring state from a Boolean.
		case 20:
			if (obj instanceof Boolean) {
				restoring = (boolean) obj;
			}
			break;
		case MENU_DELETE_ONE_EVENT:
			currentManager.handleMessage(MENU_DELETE_ONE_EVENT, null);
			break;
		case EVENT_DELETE_ALL_MODEL:
			currentManager.handleMessage(EVENT_DELETE_ALL_MODEL, null);
			break;
		case EVENT_SET_LEFT_CHANGE_COUNT:
			// Cast directly, so obj must be an Integer; a value of 0 or less lets ContentFeedback
			// schedule its focus step again.
			leftChangeCount = (int) obj;
			break;
		// Index of the left tab to select after the recommendation page loads.
		case 16:
			if (obj instanceof Integer) {
				selectedIndex = (int) obj;
			}
			break;
		case EVENT_SET_TOOLBAR_LAYOUT:
			// Expects a Bundle with layoutCode, contentType and siteName, which configure the
			// toolbar's layout and statistics.
			Bundle bundle = (Bundle) obj;
			toolBarView.setLayoutCode(bundle.getString("layoutCode"));
			toolBarView.setBiChannelType(bundle.getString("contentType"));
			toolBarView.setStatisticBIInfo(bundle.getString("contentType"),
					bundle.getString("siteName"), "channel_btn_open_vip");
			break;
		case 1536:
			if (currentManager != null) {
				currentManager.handleMessage(1536, obj);
			}
			break;
		case 3840:
			if (currentManager != null) {
				currentManager.handleMessage(3840, null);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Every cached manager is destroyed, not only the current one.
		if (managerMap != null) {
			Collection<PageBase> values = managerMap.values();
			Iterator<PageBase> it = values.iterator();
			while (it.hasNext()) {
				PageBase next = it.next();
				next.onDestroy();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Every cached manager is paused, but onResume resumes only the current one.
		if (managerMap != null) {
			Collection<PageBase> values = managerMap.values();
			Iterator<PageBase> it = values.iterator();
			while (it.hasNext()) {
				PageBase next = it.next();
				next.onPause();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (currentManager != null) {
			currentManager.onResume();
		}
	}

	@Override
	public <T> void onRevertBundle(T bundle) {
		super.onRevertBundle(bundle);
		// Restoring is set before selectStyle so a newly created recommendation manager receives
		// true with message 513; the switch uses an empty siteCode.
		restoring = true;
		Bundle parent = (Bundle) bundle;
		currentManagerKey = parent.getString(CURRENT_MANAGER_KEY, "");
		selectStyle(currentManagerKey, "");
		contentType = parent.getString(CONTENT_TYPE_KEY, "");
		// Missing values default to "-1" for canReorder and 2 for picType.
		canReorder = parent.getString(CAN_REORDER_KEY, "-1");
		filterParams = parent.getString(FILTER_PARAMS_KEY);
		filterPageIndex = parent.getInt(FILTER_PAGE_INDEX_KEY);
		picType = parent.getInt(FILTER_PIC_TYPE_KEY, 2);
		if (currentManager != null) {
			currentManager.onRevertBundle(bundle);
		}
		toolBarView.onRevertFocus(parent);
	}

	@Override
	public <T> void onSaveBundle(T bundle) {
		super.onSaveBundle(bundle);
		// Saving ends the restoring state and stores the fields that onRevertBundle reads back,
		// then lets the current manager and the toolbar add their own state.
		restoring = false;
		Bundle parent = (Bundle) bundle;
		parent.putString(CURRENT_MANAGER_KEY, currentManagerKey);
		parent.putString(CONTENT_TYPE_KEY, contentType);
		parent.putString(CAN_REORDER_KEY, canReorder);
		parent.putString(FILTER_PARAMS_KEY, filterParams);
		parent.putInt(FILTER_PAGE_INDEX_KEY, filterPageIndex);
		parent.putInt(FILTER_PIC_TYPE_KEY, picType);
		if (currentManager != null) {
			currentManager.onSaveBundle(bundle);
		}
		if (toolBarView.onSaveFocus(parent)) {
			parent.putBoolean(KEY_FOCUS_TOOLBAR_FOCUSED, true);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops every cached manager and then releases the toolbar.
		if (managerMap != null) {
			Collection<PageBase> values = managerMap.values();
			Iterator<PageBase> it = values.iterator();
			while (it.hasNext()) {
				PageBase next = it.next();
				next.onStop();
			}
		}
		toolBarView.release();
	}

	private void switchViewManager(String key, String siteCode) {
		// A cached manager is reused as is, without being bound again to the page id and token.
		if (managerMap.get(key) != null) {
			currentManager = managerMap.get(key);
			resetPlayerPosition();
		} else {
			// selectStyle only passes one of the seven keys below, so one branch always sets a
			// manager; only the recommendation page is told the restoring state through message
			// 513.
			if (key.equals("template_layout_page")) {
				currentManager = new RecViewManager();
				currentManager.setViewManagerId(HOME_PAGE_MANAGER_ID);
				managerMap.put("template_layout_page", currentManager);
				currentManager.handleMessage(513, restoring);
				resetPlayerPosition();
			} else if (key.equals("template_league_reservation")) {
				currentManager = new VodRightTimeLineViewManager();
				currentManager.setViewManagerId(TIMELINE_PAGE_MANAGER_ID);
				managerMap.put("template_league_reservation", currentManager);
			} else if (key.equals("template_cantonese_play")) {
				currentManager = new VodRightPlayerViewManager();
				currentManager.setViewManagerId(PLAYER_PAGE_MANAGER_ID);
				managerMap.put("template_cantonese_play", currentManager);
			} else if (key.equals("DEFAULT_STYLE")) {
				currentManager = new VodRightNormalViewManager();
				currentManager.setViewManagerId(NORMAL_PAGE_MANAGER_ID);
				managerMap.put("DEFAULT_STYLE", currentManager);
			} else if (key.equals("template_program_preview_normal")) {
				currentManager = new VodRightLiveViewManager();
				currentManager.setViewManagerId(LIVE_PAGE_MANAGER_ID);
				managerMap.put("template_program_preview_normal", currentManager);
			} else if (key.equals("template_webview")) {
				currentManager = new WebViewRightManager();
				currentManager.setViewManagerId(WEBVIEW_PAGE_MANAGER_ID);
				managerMap.put("template_webview", currentManager);
			} else if (key.equals("template_filter")) {
				currentManager = new VodFilterViewManager();
				currentManager.setViewManagerId(VOD_FILTER_PAGE_MANAGER_ID);
				managerMap.put("template_filter", currentManager);
			}
			// New managers get the page id and token once at creation.
			currentManager.bindPageId(pageId);
			currentManager.bindPageToken(pageToken);
			if (firstManager == null) {
				firstManager = currentManager;
			}
		}
		// The BACK focus handler follows the active manager and is cleared for managers without
		// IRestFocus.
		if (currentManager instanceof IRestFocus) {
			restFocusHandler = (IRestFocus) currentManager;
		} else {
			restFocusHandler = null;
		}

		ServiceManager.getLogService().develop(TAG, "handleViewManager key=" + key);

		// On the first switch firstManager is the new manager and nothing is sent; switching from
		// manager A to B sends B EVENT_RESTORE_MODEL and records B.
		if (firstManager != null && firstManager != currentManager) {
			currentManager.handleMessage(EVENT_RESTORE_MODEL, null);
			firstManager = currentManager;
		}
	}

	public static final String CURRENT_MANAGER_KEY = "KEY_CURRENT_MANAGER";
	public static final String CONTENT_TYPE_KEY = "KEY_CONTENT_TYPE";
	public static final String CAN_REORDER_KEY = "KEY_CAN_REORDER";
	public static final String FILTER_PARAMS_KEY = "KEY_FILTER_PARAMS";
	public static final String FILTER_PAGE_INDEX_KEY = "KEY_FILTER_PAGE_INDEX";
	public static final String FILTER_PIC_TYPE_KEY = "KEY_FILTER_PIC_TYPE";

	public static final String KEY_FOCUS_TOOLBAR_FOCUSED = "KEY_FOCUS_TOOLBAR_FOCUSED";
	public static final int MENU_DELETE_ONE_EVENT = 1024;
	public static final int EVENT_DELETE_ALL_MODEL = 1040;
	public static final int EVENT_RELEASE_MODEL = 263;
	public static final int EVENT_RESTORE_MODEL = 264;

	public static final int EVENT_SET_TOOLBAR_LAYOUT = 1281;
	public static final int EVENT_SET_LEFT_CHANGE_COUNT = 1282;
	public static final int EVENT_EMPTY_SHOW = 1280;

	/**
	 * Picture type sent with each content request; it follows the filter data's spanCount once
	 * filter data is applied.
	 */
	private int picType = 2;
	private String contentType = "movie";
	private String canReorder = "0";
	private String filterParams = "";
	/**
	 * Page index sent with filter content requests; buildFilterParams resets it to 1.
	 */
	private int filterPageIndex = -1;
	private SearchTabConfig filterData;
	/**
	 * ContentFeedback schedules its focus step only while this is 0 or less and increments it each
	 * time; from -1 that allows two runs until message 1282 sets it again.
	 */
	private int leftChangeCount = -1;

	private void loadFilterData() {
		// While restoring, the filter config is read back from the preference that a successful
		// request stores, so no request is made.
		if (restoring) {
			filterData = (SearchTabConfig) PreferenceStore.getPreference("key_vod_filter_data", null);
			applyFilterData();
		} else {
			// The request query joins content type and reorder flag, e.g.
			// "contentType=movie&canReorder=0"; on failure the loading bar is hidden and the
			// manager gets message 4.
			RetrievalRequests.requestFilterChoices(new EventParams.IFeedback() {

				@SuppressWarnings("unchecked")
				@Override
				public <T> void processFeedback(int responseId, String responseMessage, boolean success, T obj) {
					if (success) {
						filterData = (SearchTabConfig) obj;
						PreferenceStore.savePreference("key_vod_filter_data", filterData);
						applyFilterData();
					} else {
						loadingBar.setVisibility(View.INVISIBLE);
						currentManager.handleMessage(4, null);
					}
				}
			}, PageManager.getInstance().getTopActivity().getString(R.string.vod_retrieval_site),
					"contentType=" + contentType + "&canReorder=" + canReorder, pageToken, restoring);
		}
	}

	/**
	 * Left list index of the tab to mark after the recommendation page loads, set by message 16;
	 * -1 skips that step.
	 */
	private int selectedIndex = -1;

	private void resetPlayerPosition() {
		if (currentManager != null && currentManager instanceof RecViewManager) {
			PlayerDelegate playerDelegate = ((RecViewManager) currentManager).getPlayerDelegate();
			if (playerDelegate != null) {
				PlayerView playerView = playerDelegate.getPlayerView();
				if (playerView != null) {
					// Snaps the player back to its resting position with a zero-length animation
					// from 188 to 0.
					animatePlayerTranslation(playerView, 188, 0, 0);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private <T> void handleFilterResult(int what, T obj) {
		// what == 1 marks a changed filter and becomes the renew flag of the request.
		boolean changed = (what == 1);
		VodFilterViewManager.FilterRequest request = (VodFilterViewManager.FilterRequest) obj;
		filterParams = ((VodFilterViewManager.FilterRequest) obj).keyword;
		filterPageIndex = request.position;
		SearchTabConfig.SearchTabItem filterItem = request.filterItem;
		// A changed item with order 1 and a name rebuilds the tab maps around its column, takes
		// spanCount from rowIndex and refreshes the head view; buildFilterParams then sets the
		// page index to 1 in place of request.position.
		if (what == 1 && filterItem != null && 1 == filterItem.order && !TextUtils.isEmpty(filterItem.name)) {
			filterData.spanCount = filterItem.rowIndex;
			fillFilterMaps(filterItem.columnIndex);
			buildFilterParams(true, filterItem.columnIndex, filterItem.iconUrl);
			currentManager.setData(filterData);
			if(currentManager instanceof VodFilterViewManager) {
				((VodFilterViewManager) currentManager).changeFirstSelectedPosition(filterItem.columnIndex);
				((VodFilterViewManager) currentManager).refreshHeadView();
			}
			picType = filterData.spanCount;
		}
		requestContent(filterParams, filterPageIndex, changed);
	}

	private void selectStyle(String key, String siteCode) {
		// Every layout gets 290 design units of left padding except the layout page, which gets
		// 150 units of top padding and none on the left.
		contentView.setPadding(DimensionUtil.designToScreen(290), 0, 0, 0);
		if ("template_layout_page".equals(key)) {
			contentView.setPadding(0, DimensionUtil.designToScreen(150), 0, 0);
			key = "template_layout_page";
		} else if ("template_league_reservation".equals(key)) {
			key = "template_league_reservation";
		} else if ("template_cantonese_play".equals(key)) {
			key = "template_cantonese_play";
		} else if ("template_program_preview_normal".equals(key)) {
			key = "template_program_preview_normal";
		} else if ("template_webview".equals(key)) {
			key = "template_webview";
		}else if ("template_filter".equals(key)) {
			key = "template_filter";
		} else {
			key = "DEFAULT_STYLE";
		}
		switchViewManager(key, siteCode);
	}

	//=====动画效果======

	private void animatePlayerTranslation(PlayerView playerView, int startDp, int endDp, long duration) {
		if (playerView != null) {
			// Start and end are design units, converted to screen pixels before animating
			// translationX.
			ObjectAnimator translationX = ObjectAnimator.ofFloat(playerView, "translationX",
					DimensionUtil.designToScreen(startDp), DimensionUtil.designToScreen(endDp));
			translationX.setDuration(duration);
			translationX.start();
		}
	}

	private void fillFilterMaps(int columnIndex) {
		// Rebuilds keys and tabsByKey with the default tab first, mapped to its channel items.
		filterData.keys.clear();
		filterData.tabsByKey.clear();
		filterData.keys.add(filterData.defaultTab.name);
		List<SearchTabConfig.SearchTabItem> defaultTabItems = filterData.tabsByChannel
				.get(filterData.defaultTab.name);
		filterData.tabsByKey.put(filterData.defaultTab.name, defaultTabItems);
		// With columnIndex in range, e.g. 2 of 3 default items, the groups listed in groupedTabs
		// under item 2's name are appended in list order; otherwise only the default tab remains.
		if (!CollectionUtil.isEmpty(defaultTabItems) && columnIndex >= 0 && columnIndex < defaultTabItems.size()) {
			SearchTabConfig.SearchTabItem current = defaultTabItems.get(columnIndex);
			if (current != null && filterData.groupedTabs != null && filterData.groupedTabs.containsKey(current.name)) {
				List<Map<String, List<SearchTabConfig.SearchTabItem>>> currentSelectedTabGroupList = filterData.groupedTabs
						.get(current.name);
				if (!CollectionUtil.isEmpty(currentSelectedTabGroupList)) {
					for (int i = 0; i < currentSelectedTabGroupList.size(); i++) {
						Map<String, List<SearchTabConfig.SearchTabItem>> currentGroup = currentSelectedTabGroupList
								.get(i);
						filterData.tabsByKey.putAll(currentGroup);
						for (Iterator<Map.Entry<String, List<SearchTabConfig.SearchTabItem>>> it = currentGroup.entrySet()
								.iterator(); it.hasNext(); ) {
							Map.Entry<String, List<SearchTabConfig.SearchTabItem>> entry = it.next();
							Object object = entry.getKey();
							if (object instanceof String) {
								filterData.keys.add((String) object);
							}
						}
					}
				}
			}
		}
	}

	private void applyFilterData() {
		if (filterData == null) {
			return;
		}
		// When the default tab has channel items, the maps are built around its first column.
		if (filterData.defaultTab != null && filterData.tabsByChannel != null
				&& filterData.tabsByChannel.containsKey(filterData.defaultTab.name)) {
			fillFilterMaps(0);
		} else {
			// 从groupedTabs中随便拿一组展示
			List<Map<String, List<SearchTabConfig.SearchTabItem>>> currentSelectedTabGroupList = null;
			// Otherwise the first group list the groupedTabs iterator yields is shown, and the
			// maps keep their old contents if there is none.
			if (filterData.groupedTabs != null) {
				for (Iterator<Map.Entry<String, List<Map<String, List<SearchTabConfig.SearchTabItem>>>>> it = filterData.groupedTabs
						.entrySet().iterator(); it
						.hasNext(); ) {
					Map.Entry<String, List<Map<String, List<SearchTabConfig.SearchTabItem>>>> entry = it.next();
					currentSelectedTabGroupList = entry.getValue();
					break;
				}
			}
			if (!CollectionUtil.isEmpty(currentSelectedTabGroupList)) {
				filterData.keys.clear();
				filterData.tabsByKey.clear();
				for (int i = 0; i < currentSelectedTabGroupList.size(); i++) {
					Map<String, List<SearchTabConfig.SearchTabItem>> currentGroup = currentSelectedTabGroupList.get(i);
					filterData.tabsByKey.putAll(currentGroup);
					for (Iterator<Map.Entry<String, List<SearchTabConfig.SearchTabItem>>> it = currentGroup.entrySet()
							.iterator(); it.hasNext(); ) {
						Map.Entry<String, List<SearchTabConfig.SearchTabItem>> entry = it.next();
						Object object = entry.getKey();
						if (object instanceof String) {
							filterData.keys.add((String) object);
						}
					}
				}
			}
		}
		// After the maps are built, every tab takes its first item, the manager gets the config,
		// and content is requested with renew set.
		buildFilterParams(false, 0, "");
		currentManager.setData(filterData);
		picType = filterData.spanCount;
		requestContent(filterParams, filterPageIndex, true);
	}

	private void buildFilterParams(boolean isSort, int selectedIndex, String sortKey) {
		// Builds one "&key=name" pair per tab in tabsByKey iteration order, e.g. key "area" with
		// items ["All","US"] gives "&area=All"; each list needs at least one item.
		filterParams = "";
		for (Iterator<String> it = filterData.tabsByKey.keySet().iterator(); it.hasNext(); ) {
			String key = it.next();
			List<SearchTabConfig.SearchTabItem> filterItems = filterData.tabsByKey.get(key);
			// In sort mode only the tab whose key equals sortKey takes the item at selectedIndex,
			// when that index is in range.
			if (isSort && TextUtils.equals(key, sortKey) && selectedIndex >= 0
					&& selectedIndex < filterItems.size()) {

				filterParams = filterParams + String.format("&%s=%s", key,
						filterItems.get(selectedIndex).name);
			} else {
				filterParams = filterParams + String.format("&%s=%s", key, filterItems.get(0).name);
			}
		}
		filterPageIndex = 1;
	}

	private void requestContent(String params, int pageIndex, boolean renew) {
		// Appends the picture type, so "&area=All" with picType 2 becomes "&area=All&picType=2",
		// which is also stored as the tracking condition text.
		String conditions = VodTrackReporter.conditionText = params + "&picType=" + picType;
		RetrievalRequests.requestProgramList(new ContentFeedback(pageIndex),
				PageManager.getInstance().getTopActivity(),
				contentType, conditions, pageIndex, renew, pageToken, restoring);
	}

	/**
	 * Result handler that remembers which page its request asked for.
	 */
	public class ContentFeedback implements EventParams.IFeedback {
		public int pageIndex;

		public ContentFeedback(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		@SuppressWarnings("unchecked")
		@Override
		public <T> void processFeedback(int responseId, String responseMessage, boolean success, T obj) {
			// The loading bar is hidden on every reply, success or failure.
			loadingBar.setVisibility(View.INVISIBLE);
			if (currentManager == null) {
				return;
			}
			if (success) {
				if (obj != null) {
					// Page 1 replaces the manager's data; a later page replaces it only while
					// restoring, and otherwise the manager gets message 3; either way restoring
					// ends once data arrives.
					if (pageIndex - 1 == 0) {
						currentManager.setData(obj);
						if (restoring) {
							restoring = false;
						}
					} else {
						if (restoring) {
							currentManager.setData(obj);
							restoring = false;
						} else {
							currentManager.handleMessage(3, null);
						}
					}
				}
				if (focusManagerLayout != null && leftChangeCount <= 0) {
					// After a 200 ms delay the filter page syncs the left list's selected view and
					// focuses its first result.
					focusManagerLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (currentManager instanceof VodFilterViewManager) {
								VodFilterHeadWidget headView = ((VodFilterViewManager) currentManager).getHeaderView();
								ViewGroup parent = ((VodFilterViewManager) currentManager).getFilterGridView();
								if (parent == null) {
									return;
								}
								// With a header view the first result is the grid's child 1,
								// otherwise child 0.
								View child = headView != null ? parent.getChildAt(1) : parent.getChildAt(0);
								View currentFocusChild = leftWidget.getListView().getFocusedChild();
								if (currentFocusChild != null && currentFocusChild.isFocused()) {
									leftWidget.getListView().setLastSelectedView(currentFocusChild);
									if (currentFocusChild != null && currentFocusChild instanceof VodScrollingNaviTextTabLayout) {
										((VodScrollingNaviTextTabLayout) currentFocusChild).setFilterSelectedViewDelayed();
									}
								}
								// Focus moves to the result only while the classify view is
								// hidden, for long or short video items.
								if (classifyView.getVisibility() != View.VISIBLE) {
									if (child != null && child instanceof FocusLongVideoView) {
										focusManagerLayout.setFocusedView(((FocusLongVideoView) child).mFocusView, View.FOCUS_RIGHT);
									} else if (child != null && child instanceof VodFilterShortVideoItemView) {
										focusManagerLayout.setFocusedView((VodFilterShortVideoItemView) child, View.FOCUS_RIGHT);
									}
								}
								PreferenceStore.savePreference(VodPageManager.FIRST_FOCUS_RIGHT_KEY, true);
							}
						}
					}, 200);
					leftChangeCount++;
				}
			} else {
				// A failed first page sends message 4 to the manager, while failures on later
				// pages change nothing.
				if (pageIndex == 1) {
					currentManager.handleMessage(4, null);
				}
			}
		}
	}

}
