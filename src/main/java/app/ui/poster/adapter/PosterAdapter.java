/*
 * RecyclerView adapter that builds and binds poster row views for a list of ElementInfo, with an
 * optional loop mode that presents a non-empty list as endless. getItemViewType returns the
 * (wrapped) data index, so onCreateViewHolder treats its viewType argument as a position and asks
 * PosterFactory for a view matching that item. Holders forward click, focus and key events to the
 * adapter's current listeners. bind sizes the view from the card layout, hands over the data and
 * tags the focus view with the parent element. setData notifies observers itself, while setLoop,
 * setViewType and setConverter do not.
 */
package app.ui.poster.adapter;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.lib.baseView.rowview.imageloader.IConverter;
import com.lib.baseView.rowview.templete.poster.base.IConverterPosterView;
import com.lib.data.table.CardLayoutInfo;
import com.lib.data.table.ElementInfo;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.base.IProxyItemView;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.poster.factory.PosterFactory;
import poster.image.PosterConverter;
import ui.layout.util.DimensionUtil;

import java.util.List;

/**
 * 海报适配器，
 *
 */
public class PosterAdapter extends FocusRecyclerView.Adapter<PosterAdapter.ItemViewHolder> {
    /**
     * 普通海报
     */
    public static final int VIEW_TYPE_NORMAL = 0;
    /**
     * 超级大片
     */
    public static final int VIEW_TYPE_BLOCK_BUSTER = 1;

    /**
     * May be null; getItemCount and wrapPosition treat a null list as empty.
     */
    public List<ElementInfo>items;

    /**
     * When null, the PosterConverter singleton is used. It is read only when a holder is created,
     * so changing it affects new holders only.
     */
    public IConverter converter;

    /**
     * Read at event time by every holder's forwarding listener, so setListeners also takes effect
     * for holders created earlier.
     */
    public IRowItemListener rowItemListener;

    public OnRecyclerItemListener<ElementInfo> itemListener;

    public ElementInfo parentInfo;

    /**
     * 视图类型
     */
    public int viewType = VIEW_TYPE_NORMAL;

    /**
     * Changing this through setLoop does not notify observers, so callers must refresh the view
     * themselves.
     */
    public boolean loop = false;

    public PosterAdapter(List<ElementInfo>items, ElementInfo parentInfo) {
        this.items = items;
        this.parentInfo = parentInfo;
    }

    public ElementInfo getItem(int position) {
        // Example: in loop mode with 5 items, position 12 wraps to index 2.
        int p = loop? wrapPosition(position):position;

        // In loop mode with items getItemCount is Integer.MAX_VALUE, so this check always passes
        // after wrapping; an empty or null list reports 0 and yields null.
        if (p >= 0 && p < getItemCount()) {
            return this.items.get(p);
        }

        return null;
    }

    private IConverter getOrDefaultConverter() {
        return this.converter == null ? PosterConverter.getInstance() : this.converter;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setConverter(IConverter converter) {
        this.converter = converter;
    }

    public void setData(List<ElementInfo>items, ElementInfo parentInfo) {
        this.items = items;
        this.parentInfo = parentInfo;
        notifyDataSetChanged();
    }

    public void setLoop(boolean loop){
        this.loop = loop;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType here is a data index produced by getItemViewType, so the item at that index
        // must exist for item.getViewType to be read.
        ElementInfo item = getItem(viewType);

        IRowItemView<ElementInfo> rowView = PosterFactory.createViewOfType(parent, item.getViewType(), item);
        if (rowView instanceof IConverterPosterView) {
            ((IConverterPosterView)rowView).setConverter(getOrDefaultConverter());
        }

        // Proxy row views supply a separate Android view to host; any other row view is itself the
        // View.
        View itemView = rowView instanceof IProxyItemView ? ((IProxyItemView)rowView).getView() : (View)rowView;
        return new ItemViewHolder(itemView, rowView);
    }

    /**
     * 设置item的监听
     */
    public void setListeners(IRowItemListener rowItemListener, OnRecyclerItemListener<ElementInfo> itemListener) {
        this.rowItemListener = rowItemListener;
        this.itemListener = itemListener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // Loop mode reports an effectively endless list when there are items; getItem and
        // getItemViewType wrap positions back into the data.
        if (this.loop && !CollectionUtil.isEmpty(items)) return Integer.MAX_VALUE;
        return CollectionUtil.getSize(items);
    }

    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        holder.recycle();
    }

    @Override
    public int getItemViewType(int position) {
        // Each data index becomes its own view type, so a holder is reused only for the same
        // index. In loop mode with 5 items, positions 2 and 7 share type 2.
        return this.loop ? wrapPosition(position) : position;
    }

    private int wrapPosition(int position) {
        int p = position;
        if (this.loop) {
            if (CollectionUtil.isEmpty(this.items)) {
                p = 0;
            } else {
                // For non-negative positions the remainder always lies within 0 to size minus 1.
                p = p % this.items.size();
            }
        }

        return p;
    }

    public class ItemViewHolder extends FocusRecyclerView.ViewHolder {
        public final IRowItemView<ElementInfo> itemView;

        public int position;

        public ItemViewHolder(View itemView, IRowItemView<ElementInfo> rowItemView) {
            super(itemView);
            this.itemView = rowItemView;
            // The callbacks read the holder's position field when an event fires. The position
            // argument passed alongside is the field's value at construction time, which is 0
            // before any bind.
            this.itemView.setContentListener(new IRowItemListener() {
                @Override
                public void onClick(View v) {
                    if (rowItemListener != null) {
                        rowItemListener.onClick(v);
                    }
                }

                @Override
                public void onFocusChange(View itemView, boolean focus) {
                    if (null != rowItemListener) {
                        rowItemListener.onFocusChange(itemView, focus);
                    }

                    if (null != itemListener) {
                        // Reports the position stored by the latest bind, which in loop mode is
                        // the raw adapter position; getItem wraps it back into the data.
                        itemListener.onItemFocusChangeListener(itemView, position, focus, getAdapter().getItem(position));
                    }
                }

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (rowItemListener != null) {
                        return rowItemListener.onKey(v, keyCode, event);
                    }

                    return false;
                }
            }, position);
        }

        /**
         * 绑值
         */
        public void bind(int pos) {
            // Stored even when the item is null, so focus callbacks always report the last bound
            // position.
            position = pos;
            ElementInfo elementInfo = getItem(pos);
            if (elementInfo != null) {
                CardLayoutInfo layoutInfo = elementInfo.mCardLayoutInfo;
                // Bounds start at the origin with the card's w and h, so mCardLayoutInfo must be
                // non-null for every bound element.
                Rect bonds = new Rect(0, 0, layoutInfo.w, layoutInfo.h);
                itemView.initPosition(bonds);
                itemView.setData(elementInfo);

                itemView.getFocusView().setTag(Integer.valueOf(R.id.multi_tag_poster_item_tag));
                // Keyed tags let handlers holding only the focus view identify it as a poster item
                // and recover the row's parent element.
                itemView.getFocusView().setTag(R.id.multi_tag_poster_item_parent_tag, parentInfo);
                if (VIEW_TYPE_BLOCK_BUSTER == viewType) {
                    itemView.getFocusView().setTag(R.id.blockbuster_list_data_tag, Integer.valueOf(R.id.blockbuster_poster_item_tag));
                    // In blockbuster mode, the card's design-space y is converted to screen units
                    // and stored on the element as its preview top length.
                    elementInfo.setPreviewTopLength(DimensionUtil.designToScreen(layoutInfo.y));
                }
            }
        }

        /**
         * Called from onViewRecycled so a holder's images are released before it is reused for
         * another position.
         */
        public void recycle() {
            if (itemView != null) {
                itemView.recycleImg();
            }
        }

        public IRowItemView<ElementInfo> getItemView() {
            return itemView;
        }

        /**
         * Lets the anonymous listener built in the constructor reach the enclosing adapter to look
         * up the item for a position.
         */
        final PosterAdapter getAdapter() {
            return PosterAdapter.this;
        }
    }
}
