/*
 * Adapts MenuItem lists to a FocusRecyclerView and maps each item's itemType to one of six view
 * types, which onCreateViewHolder turns into five item view classes. When menuType is "episode"
 * and a play list helper exists, the count and rows come from the helper, and each row is a
 * MenuItem built on demand around the PlayInfo2 at the reversed index. Otherwise rows come from
 * the items list. Every holder receives the same IUniversalMenuListener at bind time.
 */
package app.menu.universal.adapter;

import android.view.ViewGroup;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.menu.define.MenuDefine;
import com.hm.playsdk.viewModule.menu.universal.view.EpisodeNumberItemView;
import com.hm.playsdk.viewModule.menu.universal.view.EpisodeProgramItemView;
import com.hm.playsdk.viewModule.menu.universal.view.EpisodeTitleItemView;
import com.hm.playsdk.viewModule.menu.universal.view.IUniversalMenuListener;
import com.hm.playsdk.viewModule.menu.universal.view.NaviMenuItemView;
import com.hm.playsdk.viewModule.menu.universal.view.UniversalNormalItemView;

import app.play.info.model.PlayInfo2;
import app.play.util.PlayUtil;
import app.play.menu.item.MenuItem;
import app.play.menu.universal.item.BasicMenuItemHolder;

import java.util.List;

public class NaviMenuAdapter extends FocusRecyclerView.Adapter<BasicMenuItemHolder> {

    /**
     * View type codes returned by getItemViewType and read back by onCreateViewHolder; SHORT
     * shares the program item view.
     */
    public static final int VIEW_TYPE_NAVI = 0;
    public static final int VIEW_TYPE_NORMAL = 1;
    public static final int VIEW_TYPE_NUMBER = 2;
    public static final int VIEW_TYPE_PROGRAM = 3;
    public static final int VIEW_TYPE_TITLE = 4;
    public static final int VIEW_TYPE_SHORT = 5;

    /**
     * Only "episode" changes behaviour here: it switches both the count and the item lookup to the
     * play list helper.
     */
    public String menuType;// 普通菜单：normal
    public List<MenuItem> items;
    /**
     * Item type stamped on each MenuItem built in episode mode.
     */
    public MenuDefine.TYPE_MENU_ITEM menuItemType;
    /**
     * Handed to every holder on bind, so all rows report to the same listener.
     */
    public final IUniversalMenuListener itemListener;

    public NaviMenuAdapter(List<MenuItem> items, IUniversalMenuListener listener) {
        super();
        this.items = items;
        this.itemListener = listener;
    }

    /**
     * Replaces the reference only; no change notification is sent here.
     */
    public void setItems(List<MenuItem> items) {
        this.items = items;
    }

    /**
     * Episode rows are built fresh on each call, so changes made to a returned item are not kept.
     * List rows return the stored instance with its position written in. A list position outside
     * the range gives null.
     */
    public MenuItem getMenuItem(int position) {
        IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;
        if ("episode".equals(menuType) && playListHelper != null) {
            // The position passes through PlayUtil.getReversedIndex before lookup, so row order
            // follows that mapping and not the helper's own index order.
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

    @Override
    public void onBindViewHolder(BasicMenuItemHolder viewHolder, int position) {
        viewHolder.setMenuListener(itemListener);
        // getMenuItem runs again here, so in episode mode the holder binds a different MenuItem
        // object from the one getItemViewType saw.
        viewHolder.bindData(getMenuItem(position), position);
        // The tag holds the holder, so code that has only the item view can reach it.
        viewHolder.itemView.setTag(viewHolder);
    }

    @Override
    public BasicMenuItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BasicMenuItemHolder viewHolder = null;
        // A view type not matched below leaves the holder null.
        if (viewType == VIEW_TYPE_NAVI) {
            viewHolder = new BasicMenuItemHolder(new NaviMenuItemView(parent.getContext()));
        } else if (viewType == VIEW_TYPE_NORMAL) {
            viewHolder = new BasicMenuItemHolder(new UniversalNormalItemView(parent.getContext()));
        } else if (viewType == VIEW_TYPE_NUMBER) {
            viewHolder = new BasicMenuItemHolder(new EpisodeNumberItemView(parent.getContext()));
        } else if (viewType == VIEW_TYPE_PROGRAM || viewType == VIEW_TYPE_SHORT) {
            viewHolder = new BasicMenuItemHolder(new EpisodeProgramItemView(parent.getContext()));
        } else if (viewType == VIEW_TYPE_TITLE) {
            viewHolder = new BasicMenuItemHolder(new EpisodeTitleItemView(parent.getContext()));
        }

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;
        // In episode mode the helper's total is used even when items is set.
        if ("episode".equals(menuType) && playListHelper != null) {
            return playListHelper.getTotleCount();
        }

        return items == null || items.size() == 0 ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {

        MenuItem info = getMenuItem(position);
        // Types not listed fall back to the normal view. Example: a UNIVERSAL_SHORT item maps to
        // 5, which onCreateViewHolder builds as a program view.
        if (info.itemType == MenuDefine.TYPE_MENU_ITEM.HAVE_CHILD) {
            return VIEW_TYPE_NAVI;
        } else if (info.itemType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_NORMAL) {
            return VIEW_TYPE_NORMAL;
        } else if (info.itemType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_NUMBER) {
            return VIEW_TYPE_NUMBER;
        } else if (info.itemType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_PROGRAM) {
            return VIEW_TYPE_PROGRAM;
        } else if (info.itemType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_TITLE) {
            return VIEW_TYPE_TITLE;
        } else if (info.itemType == MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_SHORT) {
            return VIEW_TYPE_SHORT;
        }
        return VIEW_TYPE_NORMAL;
    }

    @Override
    public void onViewRecycled(BasicMenuItemHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        viewHolder.recycle();
    }

    /**
     * Builds an episode row: the PlayInfo2 becomes the payload, the title is empty when the play
     * info is null, the key is menuType, and the index is fixed at 1.
     */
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
        return item;
    }

    public void setItemType(MenuDefine.TYPE_MENU_ITEM menuItemType) {
        this.menuItemType = menuItemType;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id moves with its row whenever rows are inserted or removed.
        return position;
    }

}
