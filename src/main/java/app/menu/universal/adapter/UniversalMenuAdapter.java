/*
 * Adapts the universal menu's content rows to a FocusRecyclerView, mapping items to eight view
 * types that range from text entries to actor, film and image views. menuType picks the data
 * source: "episode" with a play list helper builds rows from the helper, and "titbits" reads
 * ChannelItems from the current ChannelProgramInfo and counts them with PlayUtil. "series" binds
 * the ChannelItem payload of each MenuItem, and any other value binds the MenuItem itself. Each
 * bind also passes the item count and rowMenuKey to the holder.
 */
package app.menu.universal.adapter;

import android.view.ViewGroup;

import com.app.basic.detail.module.recommend.FilmItemView;
import com.app.basic.detail.module.recommend.ImageItemView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.menu.define.MenuDefine;
import com.hm.playsdk.viewModule.menu.universal.view.EpisodeNumberItemView;
import com.hm.playsdk.viewModule.menu.universal.view.EpisodeProgramItemView;
import com.hm.playsdk.viewModule.menu.universal.view.EpisodeTitleItemView;
import com.hm.playsdk.viewModule.menu.universal.view.MenuActorItemView;
import com.hm.playsdk.viewModule.menu.universal.view.UniversalNormalItemView;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.lib.util.CollectionUtil;

import app.detail.data.DetailItemData;
import app.play.info.model.PlayInfo2;
import app.channel.row.ChannelItem;
import app.channel.row.ChannelProgramInfo;
import app.play.util.PlayUtil;
import app.play.menu.item.MenuItem;
import app.play.menu.universal.item.MenuItemHolder;

import java.util.List;

public class UniversalMenuAdapter extends FocusRecyclerView.Adapter<MenuItemHolder> {

	public static final String TAG = "NewPlayMenuAdapter";

	/**
	 * Row keys handed to holders on bind; the adapter starts as a normal row until setRowMenuKey
	 * changes it.
	 */
	public static final String UNIVERSAL_FIRST_ROW_MENU = "universal_first_row_menu";
	public static final String UNIVERSAL_LAST_ROW_MENU = "universal_last_row_menu";
	public static final String UNIVERSAL_NORMAL_ROW_MENU = "universal_normal_row_menu";

	/**
	 * SHORT shares the program view, and FILM and IMAGE come only from UNIVERSAL_POSTER items.
	 */
	public static final int VIEW_TYPE_NORMAL = 0;
	public static final int VIEW_TYPE_NUMBER = 1;
	public static final int VIEW_TYPE_PROGRAM = 2;
	public static final int VIEW_TYPE_TITLE = 3;
	public static final int VIEW_TYPE_SHORT = 4;
	public static final int VIEW_TYPE_ACTOR = 5;
	public static final int VIEW_TYPE_FILM = 6;
	public static final int VIEW_TYPE_IMAGE = 7;

	public String rowMenuKey = UNIVERSAL_NORMAL_ROW_MENU;
	public String menuType;// 普通菜单：normal
	public List<MenuItem> items;
	public MenuDefine.TYPE_MENU_ITEM menuItemType;
	/**
	 * Given to every holder on bind, so all rows report to one listener.
	 */
	public final OnRecyclerItemListener<Object> itemListener;

	public UniversalMenuAdapter(List<MenuItem> items, OnRecyclerItemListener<Object> listener) {
		super();
		this.items = items;
		this.itemListener = listener;
	}

	/**
	 * In episode mode a new MenuItem is built on every call. In list mode the stored item is
	 * returned with its position set, or null when the position is out of range.
	 */
	private MenuItem getMenuItem(int position) {
		IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;
		if ("episode".equals(menuType) && playListHelper != null) {
			PlayInfo2 playInfo2 = playListHelper.getItemData(PlayUtil.getReversedIndex(position));
			return buildMenuItem(playInfo2, position);
		} else {
			MenuItem item = null;
			if (items != null && items.size() > 0 && position <= (items.size() - 1)) {
				item = items.get(position);
				item.position = position;
			}
			return item;
		}
	}

	/**
	 * Returns a new empty ChannelItem, never null, when the play info is not a ChannelProgramInfo
	 * or the position falls outside channelItems, so binding always has an object.
	 */
	private ChannelItem getPlayInfoItem(int position) {// 花絮
		PlayInfo2 info = PlayInfoCenter.getPlayInfo();
		ChannelItem item = new ChannelItem();
		if (info instanceof ChannelProgramInfo) {
			List<ChannelItem> items = ((ChannelProgramInfo) info).channelItems;
			if (!CollectionUtil.isEmpty(items) && 0 <= position && position < items.size()) {
				item = items.get(position);
			}

		}
		return item;
	}

	public void setItems(List<MenuItem> items) {
		this.items = items;
	}

	@Override
	public void onBindViewHolder(MenuItemHolder viewHolder, int position) {
		viewHolder.setItemListener(itemListener);
		// Titbits rows bind a ChannelItem with the third argument true, while series rows bind
		// their payload with false.
		if ("titbits".equals(menuType)) {
			ChannelItem item = getPlayInfoItem(position);
			viewHolder.bindEpisodeItem(item, position, true, getItemCount(), rowMenuKey);
		} else {// 选集，花絮，分类菜单
			MenuItem item = getMenuItem(position);
			if ("series".equals(menuType)) {// 列表
				// A series row whose item is null or whose payload is not a ChannelItem is not
				// bound; only the listener and the tag are set.
				if (item != null) {
					Object obj = item.payload;
					if (obj instanceof ChannelItem) {
						viewHolder.bindEpisodeItem((ChannelItem) obj, position, false, getItemCount(), rowMenuKey);
					}
				}
			} else {// 其他菜单
				viewHolder.bindMenuItem(item, position, getItemCount(), rowMenuKey);
			}
		}
		viewHolder.itemView.setTag(viewHolder);

	}

	@Override
	public MenuItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		MenuItemHolder viewHolder = null;
		if (viewType == VIEW_TYPE_NORMAL) {
			viewHolder = new MenuItemHolder(new UniversalNormalItemView(parent.getContext()));
		} else if (viewType == VIEW_TYPE_NUMBER) {
			viewHolder = new MenuItemHolder(new EpisodeNumberItemView(parent.getContext()));
		} else if (viewType == VIEW_TYPE_PROGRAM || viewType == VIEW_TYPE_SHORT) {
			viewHolder = new MenuItemHolder(new EpisodeProgramItemView(parent.getContext()));
		} else if (viewType == VIEW_TYPE_TITLE) {
			viewHolder = new MenuItemHolder(new EpisodeTitleItemView(parent.getContext()));
		} else if (viewType == VIEW_TYPE_ACTOR) {
			viewHolder = new MenuItemHolder(new MenuActorItemView(parent.getContext()));
		} else if (viewType == VIEW_TYPE_FILM) {
			viewHolder = new MenuItemHolder(new FilmItemView(parent.getContext()));
		} else if (viewType == VIEW_TYPE_IMAGE) {
			viewHolder = new MenuItemHolder(new ImageItemView(parent.getContext()));
		}
		return viewHolder;
	}

	@Override
	public int getItemViewType(int position) {

		// Titbits rows have no MenuItem, so getMenuItem is skipped and they always use the program
		// view.
		if ("titbits".equals(menuType)) {
			return VIEW_TYPE_PROGRAM;
		}

		MenuItem info = getMenuItem(position);
		if (info.itemType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_NORMAL) {
			return VIEW_TYPE_NORMAL;
		} else if (info.itemType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_NUMBER) {
			return VIEW_TYPE_NUMBER;
		} else if (info.itemType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_PROGRAM) {
			return VIEW_TYPE_PROGRAM;
		} else if (info.itemType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_TITLE) {
			return VIEW_TYPE_TITLE;
		} else if (info.itemType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_SHORT) {
			return VIEW_TYPE_SHORT;
		} else if (info.itemType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_CIRCLE) {
			return VIEW_TYPE_ACTOR;
		} else if (info.itemType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_POSTER) {
			// Poster items choose from the DetailItemData view type: "1" gives film and any other
			// value gives image. A payload of any other class gives film.
			Object payload = info.payload;
			if (payload instanceof DetailItemData) {
				if ("1".equals(((DetailItemData) payload).getViewType())) {
					return VIEW_TYPE_FILM;
				}
				return VIEW_TYPE_IMAGE;
			}
			return VIEW_TYPE_FILM;
		}
		return VIEW_TYPE_NORMAL;
	}

	@Override
	public int getItemCount() {
		IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;
		// The count follows menuType: the helper total for episode, PlayUtil's titbits count for
		// titbits, otherwise the items list. For example, three items in a normal menu give 3, and
		// a null list gives 0.
		if ("episode".equals(menuType) && playListHelper != null) {
			return playListHelper.getTotleCount();
		}
		if ("titbits".equals(menuType)) {
			return PlayUtil.getTitbitsCount();// 花絮
		}
		return items == null || items.size() == 0 ? 0 : items.size();
	}

	@Override
	public void onViewRecycled(MenuItemHolder viewHolder) {
		super.onViewRecycled(viewHolder);
		viewHolder.recycle();
	}

	private MenuItem buildMenuItem(PlayInfo2 data, int position) {
		MenuItem item = new MenuItem();
		item.payload = data;
		item.key = menuType;
		item.itemType = menuItemType;
		item.title = data != null ? data.getTitle() : "";
		item.index = 1;
		item.selected = false;
		item.checked = false;
		item.position = position;
		// Unlike NaviMenuAdapter's builder, episode rows built here also carry the enabled flag.
		item.flags = MenuDefine.MenuStateFlags.enabled;
		return item;
	}

	public void setRowMenuKey(String rowMenuKey) {
		this.rowMenuKey = rowMenuKey;
	}

	public void setItemType(MenuDefine.TYPE_MENU_ITEM menuItemType) {
		this.menuItemType = menuItemType;
	}

	public void setMenuType(String menuType) {
		this.menuType = menuType;
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they shift when rows are inserted or removed.
		return position;
	}

}
