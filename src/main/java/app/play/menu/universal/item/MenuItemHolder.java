/*
 * Binds menu entries or episode entries to whichever concrete item view the holder wraps, choosing
 * the data path by the view's runtime type. The bind methods store the current position and data
 * in fields. The two listener objects read those fields when an event fires, so clicks and focus
 * changes report the most recently bound item. setItemListener wires the matching listener into
 * the view. recycle releases view state or images by the same type checks.
 */
package app.play.menu.universal.item;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.app.basic.detail.module.recommend.FilmItemView;
import com.app.basic.detail.module.recommend.ImageItemView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.menu.universal.view.EpisodeProgramItemView;
import com.hm.playsdk.viewModule.menu.universal.view.IUniversalMenuItemView;
import com.hm.playsdk.viewModule.menu.universal.view.IUniversalMenuListener;
import com.hm.playsdk.viewModule.menu.universal.view.MenuActorItemView;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.detail.data.AdItem;
import app.detail.data.DetailItemData;
import app.channel.row.ChannelItem;
import app.play.menu.item.MenuItem;
import app.context2.ResManager;

public class MenuItemHolder extends FocusRecyclerView.ViewHolder {

    /**
     * Shared target for both listener objects; while it is null, clicks and focus changes are
     * dropped.
     */
    public OnRecyclerItemListener<Object> itemListener;
    /**
     * Either a MenuItem or a ChannelItem, depending on which bind method ran last; listeners pass
     * it on as an Object.
     */
    public Object data;
    public int position;

    /**
     * The title background is set once here for episode views, not on each bind, so it holds
     * across recycling.
     */
    public MenuItemHolder(View itemView) {
        super(itemView);
        if (itemView instanceof EpisodeProgramItemView) {
            ((EpisodeProgramItemView) itemView).setTitleBackgroundColor(ResManager.getInstance().getColor(R.color.play_content_normal_bg_color));
        }
    }

    /**
     * Only the universal item view receives the whole MenuItem. The actor, film and image views
     * need item.payload to be an AdItem or DetailItemData; with a null item or any other payload,
     * no data is set on them.
     */
    public void bindMenuItem(MenuItem item, int position, int tagPosition, String tag) {
        this.position = position;
        this.data = item;
        if (itemView instanceof IUniversalMenuItemView) {
            ((IUniversalMenuItemView) itemView).setData(item, position);
        } else if (itemView instanceof MenuActorItemView) {
            if (item != null && item.payload instanceof AdItem) {
                ((MenuActorItemView) itemView).setData((AdItem) item.payload, position);
            }
        } else if (itemView instanceof FilmItemView) {
            if (item != null && item.payload instanceof DetailItemData) {
                ((FilmItemView) itemView).setLeftPadding(0);
                // The payload's bounds become the right and bottom of the rect, so bounds of 300
                // by 200 give Rect(0, 0, 300, 200).
                Rect padding = new Rect(0,0,((DetailItemData) item.payload).bounds.width, ((DetailItemData) item.payload).bounds.height);
                ((FilmItemView) itemView).initPosition(padding);
                ((FilmItemView) itemView).setData((DetailItemData) item.payload);
            }
        } else if (itemView instanceof ImageItemView) {
            if (item != null && item.payload instanceof DetailItemData) {
                ((ImageItemView) itemView).setLeftPadding(0);
                Rect padding = new Rect(0,0,((DetailItemData) item.payload).bounds.width, ((DetailItemData) item.payload).bounds.height);
                ((ImageItemView) itemView).initPosition(padding);
                ((ImageItemView) itemView).setData((DetailItemData) item.payload);
            }
        }
        // Border tags mark edge items for focus handling. With tagPosition 5, only position 0 gets
        // the left tag and only position 4 gets the right tag. A null or other tag string sets
        // both the up and down tags to false.
        if (itemView != null) {
            itemView.setTag(R.id.play_menu_left_border_tag, position == 0);
            itemView.setTag(R.id.play_menu_right_border_tag, tagPosition - 1 == position);
            itemView.setTag(R.id.play_menu_up_border_tag, "universal_first_row_menu".equals(tag));
            itemView.setTag(R.id.play_menu_down_border_tag, "universal_last_row_menu".equals(tag));
        }
    }

    /**
     * Unlike bindMenuItem, this sets data and border tags only for an EpisodeProgramItemView;
     * other view types keep their previous tags.
     */
    public void bindEpisodeItem(ChannelItem item, int position, boolean isRetainReserve, int tagPosition, String tag) {
        this.position = position;
        this.data = item;
        if (itemView instanceof EpisodeProgramItemView) {
            PlayData playData = PlayInfoCenter.getPlayData();
            // isReserved is written only when retention is requested, play data exists and the
            // jump type is 1; in every other case the item keeps whatever value it already had.
            // item must be non-null when this check runs.
            if (isRetainReserve && playData != null) {
                // flag the item that links to the video being played
                if (1 == playData.getJumpType()) {
                    item.isReserved = 95 == item.linkType && TextUtils.equals(item.channelName, playData.getVid());
                }
            }
            ((EpisodeProgramItemView) itemView).setData(item);
            itemView.setTag(R.id.play_menu_left_border_tag, position == 0);
            itemView.setTag(R.id.play_menu_right_border_tag, tagPosition - 1 == position);
            itemView.setTag(R.id.play_menu_up_border_tag, "universal_first_row_menu".equals(tag));
            itemView.setTag(R.id.play_menu_down_border_tag, "universal_last_row_menu".equals(tag));
        }
    }

    /**
     * Reads position and data at event time rather than at creation, so one listener serves every
     * item this holder is rebound to.
     */
    public final IUniversalMenuListener universalMenuListener = new IUniversalMenuListener() {
        @Override
        public void onClick(View view) {
            if (itemListener != null) {
                itemListener.onItemClickListener(view, position, data);
            }
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (itemListener != null) {
                itemListener.onItemFocusChangeListener(view, position, hasFocus, data);
            }
        }

    };

    /**
     * Same forwarding as universalMenuListener, for the row-style film, image and actor views.
     */
    public final IRowItemListener rowItemListener = new IRowItemListener() {

        @Override
        public void onClick(View view) {
            if (itemListener != null) {
                itemListener.onItemClickListener(view, position, data);
            }
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (itemListener != null) {
                itemListener.onItemFocusChangeListener(view, position, hasFocus, data);
            }
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Returning false leaves every key event unconsumed, so the view's normal key handling
            // still runs.
            return false;
        }

    };

    /**
     * The checks are separate ifs rather than else-ifs, so a view matching more than one type gets
     * every matching cleanup.
     */
    public void recycle() {
        if (itemView instanceof IUniversalMenuItemView) {
            ((IUniversalMenuItemView) itemView).resetStatus();
        }
        if (itemView instanceof MenuActorItemView) {
            ((MenuActorItemView) itemView).recycleImg();
        }
        if (itemView instanceof FilmItemView) {
            ((FilmItemView) itemView).recycleImg();
        }
        if (itemView instanceof ImageItemView) {
            ((ImageItemView) itemView).recycleImg();
        }
    }

    /**
     * The row views receive the position value the field holds at the moment of this call, which
     * is 0 if no bind has run yet.
     */
    public void setItemListener(OnRecyclerItemListener<Object> listener) {
        this.itemListener = listener;
        if (itemView instanceof IUniversalMenuItemView) {
            ((IUniversalMenuItemView) itemView).setContentListener(universalMenuListener);
        }
        if (itemView instanceof FilmItemView) {
            ((FilmItemView) itemView).setContentListener(rowItemListener, position);
        }
        if (itemView instanceof ImageItemView) {
            ((ImageItemView) itemView).setContentListener(rowItemListener, position);
        }
        if (itemView instanceof MenuActorItemView) {
            ((MenuActorItemView) itemView).setContentListener(rowItemListener, position);
        }
    }

}
