/*
 * Presents the universal play menu: it owns a UniversalPlayMenuView and a PlayMenuModel, rebuilds
 * the model from the current PlayInfoCenter state and hands the root MenuItem to the view.
 * onCreate must run first, because it creates the view and the model before the first build.
 * canFocus fills the model, and refreshMenu then attaches a click listener and sets the data.
 * onUpdate sends typed HashMap messages to single view updates and rebuilds the menu on other
 * payloads; the Integer 8 drops the model and releases the view. onResume recreates a dropped
 * model and may inject cached titbits groups and rebuild.
 */
package app.menu.universal;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import app.player.settings.TitbitsMemoryCache;
import app.player.msg.MsgCenter;
import app.play.info.model.PlayInfo2;
import app.play.info.request2.DelegatingPlayInfoRequester;
import app.channel.row.ChannelItem;
import app.channel.row.ChannelProgramInfo;
import app.channel.row.ChannelRowData;
import app.channel.row.VodPlayInfoRequester;
import app.player.model.PlayController;
import app.player.model.VideoItem;
import play.message.PlayerStateMsg;
import app.play.util.PlayUtil;
import app.player.presenter.PlayViewPresenter;
import play.list.PlayListUtil;
import app.play.menu.item.MenuItem;
import app.play.menu.model.PlayMenuModel;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.viewModule.menu.define.MenuDefine;
import com.hm.playsdk.viewModule.menu.universal.UniversalPlayMenuView;
import com.hm.playsdk.viewModule.menu.util.MenuClickHelper;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;
import com.belravex.player.info.LanguageItem;

import java.util.HashMap;
import java.util.List;

public class UniversalMenuController extends PlayViewPresenter<UniversalPlayMenuView> {

	/**
	 * Set in onCreate and cleared in onDestory, so it is null before creation and after
	 * destruction.
	 */
	public Context context;

	/**
	 * canFocus and refreshMenu read it directly, so it must be non-null when they run; onUpdate
	 * with 8 sets it to null, and the later paths recreate it before use.
	 */
	public PlayMenuModel menuData;

	public UniversalMenuController() {
		// Delegates with a default name; the presenter group passed to the base is always "menu".
		this("universalmenu");
	}

	public UniversalMenuController(String name) {
		super("menu", name);
	}

	@Override
	public void onCreate(Context context, RelativeLayout parent, int zindex) {
		this.context = context;
		// The view and the model must both exist before refreshMenu runs at the end, which builds
		// the model and hands it to the view.
		view = new UniversalPlayMenuView(this.context);
		menuData = new PlayMenuModel();
		super.onCreate(context, parent, zindex);
		refreshMenu();
	}

	@Override
	public void onReset(Object data) {
		if (menuData != null) {
			// Only the entries are cleared and the model object stays, so a later onResume does
			// not rebuild it (it rebuilds only when the model is null).
			menuData.clear();
		}
		super.onReset(data);
	}

	@Override
	public void onResume(Object data) {
		// An Integer payload is taken as the view's focus type; other payloads skip this step.
		if (data instanceof Integer) {
			if (view != null) {
				view.setFocusType((Integer) data);
			}
		}
		// The model is null after an onUpdate with 8, so it is recreated here before getRootMenu
		// is read below.
		if (menuData == null) {
			menuData = new PlayMenuModel();
			refreshMenu();
		}

		MenuItem mItem = menuData.getRootMenu();
		boolean isDelete = false;
		PlayData tempPlayData = PlayInfoCenter.getPlayData();
		// Scans the root's children for the highlights label, and focusView is skipped when one is
		// found. If pid or sid is empty, or the root has no children, isDelete stays false and
		// focusView runs; focusView checks pid and sid again itself.
		if (tempPlayData != null && !TextUtils.isEmpty(tempPlayData.getPid()) && !TextUtils.isEmpty(tempPlayData.getSid()) && mItem != null
				&& !CollectionUtil.isEmpty(mItem.children)) {
			for (int i = 0; i < mItem.children.size(); i++) {
				MenuItem sItem = mItem.children.get(i);
				if (sItem != null && TextUtils.equals(sItem.title, MenuDefine.menuLabelHighlights)) {
					isDelete = true;
					break;
				}
			}
		}
		if (!isDelete) {
			focusView();
		}

		super.onResume(data);
	}

	@Override
	public void onDestory() {
		if (view != null) {
			view.release();
		}
		super.onDestory();
		context = null;
	}

	@Override
	public int getWeight() {
		return 90;
	}

	@Override
	public void onUpdate(Object data) {
		super.onUpdate(data);
		if (data instanceof HashMap) {
			if (view == null) {
				return;
			}
			HashMap info = (HashMap) data;
			// Key 0 must hold an Integer update type, and key 1 holds its value. For example,
			// {0:2, 1:"hd"} refreshes only the definition entry with "hd"; an unmatched type
			// changes nothing.
			int updatetype = (Integer) info.get(0);
			if (updatetype == 2) {
				view.updateDefinitionMenu((String) info.get(1));
			} else if (updatetype == 12) {
				view.updateLanguageMenu((LanguageItem) info.get(1));
			} else if (updatetype == 3) {
				view.updateCollectMenu((Boolean) info.get(1));
			} else if (updatetype == 4) {
				view.updateSourceMenu((Integer) info.get(1));
			} else if (updatetype == 5) {
				view.updateSingleCycleMenu((Boolean) info.get(1));
			} else if (updatetype == 6) {
				view.updateScaleMenu((Integer) info.get(1));
			} else if (updatetype == 7) {
				view.updatePlayerMenu((Boolean) info.get(1));
			} else if (updatetype == 10) {
				view.updatePlaySpeedMenu((Float) info.get(1));
			} else if (updatetype == 13) {
				view.updatePlaySortMenu((Integer) info.get(1));
			} else if (updatetype == 9) {
				// 重新配置菜单数据
				if (menuData == null) {
					menuData = new PlayMenuModel();
				}
				// When the menu is showing, the model is rebuilt and updateData replaces the items
				// in place. When it is hidden, refreshMenu rebuilds and also reattaches the click
				// listener through setData.
				if (view != null) {
					if (view.getVisibility() == View.VISIBLE) {
						canFocus();
						view.updateData(menuData.getRootMenu());
					} else {
						refreshMenu();
					}
				}
			} else if (updatetype == 11) {
				// 重新配置菜单数据
				if (menuData == null) {
					menuData = new PlayMenuModel();
				}
				if (view != null) {
					if (view.getVisibility() == View.VISIBLE) {
						canFocus();
						view.updateData(menuData.getRootMenu());
					} else {
						refreshMenu();
					}
				}
			}
		} else if (data instanceof Integer) {
			int what = (int) data;
			// 8 tears the menu down: the model is cleared and set to null, and the view is
			// released. The next onResume or non-map update recreates the model.
			if (what == 8) {
				if (menuData != null) {
					menuData.clear();
					menuData = null;
				}
				if (view != null) {
					view.release();
				}
			}

		} else {
			// Any other payload, null included, rebuilds the whole menu, creating the model first
			// if it was dropped.
			if (menuData == null) {
				menuData = new PlayMenuModel();
			}
			refreshMenu();
		}
	}

	/**
	 * When selreria group data for the current pid/sid is cached and the play info is a
	 * ChannelProgramInfo, the cache is copied into the info and the menu is rebuilt so the titbits
	 * menu item gets created. If the cache is empty, nothing changes.
	 */
	private void focusView() {
		// 根据播放信息拿到相关数据
		PlayData playData = PlayInfoCenter.getPlayData();
		if (playData != null && !TextUtils.isEmpty(playData.getPid()) && !TextUtils.isEmpty(playData.getSid())) {
			PlayInfo2 info = PlayInfoCenter.getPlayInfo();
			if (info instanceof ChannelProgramInfo) {
				// The cache is keyed by pid and sid. The groups and PlayUtil's titbit items are
				// written into the shared ChannelProgramInfo, and canShowSeriesMenu counts
				// playable entries of channelItems during the rebuild that follows.
				List<ChannelRowData> data = TitbitsMemoryCache.getCache(playData.getPid(), playData.getSid());
				if (!CollectionUtil.isEmpty(data)) {// 花絮分组数据已注入
					ChannelProgramInfo temp = (ChannelProgramInfo) info;
					temp.groupList = data;
					temp.channelItems = PlayUtil.getAllTitbits();
					// 刷新菜单，创建花絮菜单项
					refreshMenu();
				}
			}
		}
	}

	/**
	 * Rebuilds the model through canFocus, then sets a fresh click listener and the root item on
	 * the view. If PlayParams is null, canFocus returns early and the model's previous contents
	 * are set again.
	 */
	private void refreshMenu() {
		canFocus();
		MenuItem menuItems = menuData.getRootMenu();
		if (view != null) {
			view.setMenuItemClickListener(new MenuClickHelper().getMenuItemClickListener());
			view.setData(menuItems);
		}
	}

	/**
	 * Returns true only when every check passes: a delegating requester wraps a
	 * VodPlayInfoRequester, play data exists with jump type 0, a movie has at least two playable
	 * channel items or other content has a play list of at least two, and the reply to
	 * PlayerStateMsg 57 is Boolean true.
	 */
	private boolean canShowSeriesMenu() {// 是否可以展示选集菜单
		IPlayInfoRequest re = PlayInfoCenter.getInstance().infoRequester;
		if (re instanceof DelegatingPlayInfoRequester) {
			Object delegate = ((DelegatingPlayInfoRequester) re).getDelegate();
			if (!(delegate instanceof VodPlayInfoRequester))
				return false;
		}
		PlayData playData = PlayInfoCenter.getPlayData();
		if (playData == null) {
			return false;
		}
		if (playData.getJumpType() != 0) {
			return false;
		}
		// 电影至少有两个可播items时展示选集
		boolean isMovie = "movie".equals(playData.getContentType());
		if (isMovie) {
			PlayInfo2 info = PlayInfoCenter.getPlayInfo();
			int count = 0;
			if (info instanceof ChannelProgramInfo) {
				List<ChannelItem> items = ((ChannelProgramInfo) info).channelItems;
				if (!CollectionUtil.isEmpty(items)) {
					// Counting stops at 2. Example: items [playable, null, not playable, playable]
					// reach 2 at the fourth entry and pass; with only one playable item the method
					// returns false.
					for (int i = 0; i < items.size(); i++) {
						ChannelItem item = items.get(i);
						if (item != null && item.isPlayable) {
							count++;
						}
						if (count >= 2) {
							break;
						}
					}
				}
			}
			if (count < 2) {// 少于2个Items时不展示
				return false;
			}
		} else {
			IPlayListHelper helper = PlayInfoCenter.getInstance().playListHelper;
			if (helper == null || helper.getTotleCount() < 2 ) {
				return false;
			}
		}
		// 是否可以展示选集
		Object data = MsgCenter.getInstance()
				.dispatch(new PlayerStateMsg(57));
		// A null or non-Boolean reply counts as false.
		if ((data instanceof Boolean) && (Boolean) data) {
			return true;
		}
		return false;
	}

	/**
	 * Rebuilds the model from scratch, calling the add methods in a fixed sequence: sort (when
	 * series is allowed), language, scale, speed, definition, source, episode, series and titbits,
	 * single cycle, collect and detail. When the PlayController is null it returns without
	 * touching the model.
	 */
	private void canFocus() {
		// 根据播放信息拿到相关数据
		PlayController controller = PlayInfoCenter.getPlayParams();
		if (controller == null) {
			return;
		}
		menuData.clear();
		// 数据准备完毕进入选集
		if (canShowSeriesMenu()) {
			menuData.addSortMenu(0, MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_NORMAL);
		}

		menuData.addLanguageMenu(PlayListUtil.getLanguages(), controller.language, MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_NORMAL);
		menuData.addScaleMenu(0, MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_NORMAL);
		menuData.addPlaySpeedMenu(controller.playRate, MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_NORMAL);

		PlayData playData = PlayInfoCenter.getPlayData();
		if (playData != null) {// 有清晰度列表的时候放入
			if (-20000 != playData.getDefinition()) {
				List<PlayDefine.SortableItem> listSI = PlayListUtil.getPlayItems();
				menuData.addDefinitionMenu(listSI, controller.playName, MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_NORMAL);
			}
		}

		// 片源
		List<VideoItem> items = PlayListUtil.getExtraItems();
		menuData.addSourceMenu(items, controller.itemIndex, MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_NORMAL);
		if (!PlayUtil.isMenuDetailType()) {
			menuData.addEpisodeMenu();
		}
		// A null playData gives an empty content type, so isMOVIE is false and the non-movie order
		// below is used.
		boolean isMOVIE = "movie".equals(playData != null ? playData.getContentType() : "");
		// 电影：先花絮(list图标)再选集；其他：先选集再花絮
		if (playData != null && isMOVIE) {
			menuData.addTitbitsMenu(R.drawable.play_menu_icon_list);
			menuData.addSeriesMenu();
		} else {
			menuData.addSeriesMenu();
			menuData.addTitbitsMenu(R.drawable.play_menu_icon_titbits);
		}
		PlayInfo2 info = PlayInfoCenter.getPlayInfo();
		// Single cycle is offered when the play info's type is "mv" or when the play data asks for
		// it, with controller.isFull passed as its state.
		if (((info != null) && ("mv".equals(info.getContentType()))) || (playData != null && playData.isNeedSingleCycleMenu())) {
			menuData.addSingleCycleMenu(controller.isFull);
		}
		// The collect entry needs the overall play info to be a ChannelProgramInfo and the current
		// item's playInfo to be locked; that item's isLive flag is passed in.
		if (controller.getCurrentItem() != null) {
			if (info instanceof ChannelProgramInfo) {
				ChannelProgramInfo temp = controller.getCurrentItem().playInfo;
				if (temp != null && temp.isLocked) {
					menuData.addCollectMenu(
							temp.isLive
					);
				}
			}
		}
		menuData.addDetailMenus();
	}
};
