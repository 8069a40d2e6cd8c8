/*
 * Adapts a list of ElementInfo items to poster views in a focusable recycler row. setItems
 * replaces the list and records the focus position and item. getItemViewType returns the position,
 * so onCreateViewHolder receives a position, looks up that element and has PosterFactory build a
 * view for its view type. Each holder forwards focus, click and key events to the two optional
 * listeners. bind sizes the view from the element's card layout before handing it the data.
 */
package app.row.poster;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.lib.baseView.rowview.imageloader.IConverter;
import com.lib.baseView.rowview.templete.poster.base.IConverterPosterView;
import com.lib.data.table.ElementInfo;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.base.IProxyItemView;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.listener.IRowItemListener;

import poster.image.PosterConverter;
import app.poster.factory.PosterFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PosterRowAdapter extends FocusRecyclerView.Adapter<PosterRowAdapter.PosterViewHolder> {

    /**
     * Passed to each element on bind through setPreviewBottomLength.
     */
    public int focusPosition=0;
    public final List<ElementInfo> items = new ArrayList<>();
    public OnRecyclerItemListener<ElementInfo> itemListener;
    public IRowItemListener rowItemListener;
    public IConverter converter;
    /**
     * Attached on bind to each view's focus view under the parent tag key.
     */
    public ElementInfo focusItem;


    /**
     * Falls back to the shared PosterConverter when none has been set.
     */
    public IConverter getConverter() {
        return (null == converter) ? PosterConverter.getInstance() : converter;
    }

    /**
     * Returns null for a position outside the list instead of throwing.
     */
    public ElementInfo getItem(int position) {
        if (position >= 0 && position < this.getItemCount()) {
            return this.items.get(position);
        }
        return null;
    }

    /**
     * The list's elements are copied into items, so later adds or removes on the caller's list are
     * not seen; a null or empty list leaves the row empty.
     */
    public void setItems(List<ElementInfo> list, int focusPosition, ElementInfo focusItem) {
        this.items.clear();
        if (!CollectionUtil.isEmpty(list)) {
            this.items.addAll(list);
        }
        this.focusPosition = focusPosition;
        this.focusItem =focusItem;

    }


    /**
     * The second argument is the view type, which here equals the position, so each position gets
     * its own holder type and holders are reused only for the same position.
     */
    @Override
    public PosterRowAdapter.PosterViewHolder onCreateViewHolder(ViewGroup view, int position) {
        ElementInfo element=getItem(position);
        IRowItemView<ElementInfo> infoiRowItemView = PosterFactory.createViewOfType(view, element.getViewType(), element);
        if (infoiRowItemView instanceof IConverterPosterView) {
            ((IConverterPosterView) infoiRowItemView).setConverter(getConverter());
        }

        View itemview;
        // Proxy items supply a separate View; other items are the View themselves.
        if (infoiRowItemView instanceof IProxyItemView) {
            itemview = ((IProxyItemView) infoiRowItemView).getView();
        } else {
            itemview = (View) infoiRowItemView;
        }

        return new PosterViewHolder(itemview, infoiRowItemView);
    }

    public void setListeners(IRowItemListener rowItemListener, OnRecyclerItemListener<ElementInfo> itemListener) {
        this.rowItemListener = rowItemListener;
        this.itemListener = itemListener;
    }

    public void setConverter(IConverter converter) {
        this.converter = converter;
    }


    @Override
    public void onBindViewHolder(PosterViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.getSize((Collection) this.items);
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class PosterViewHolder extends FocusRecyclerView.ViewHolder {

        public final IRowItemView<ElementInfo> itemView;
        /**
         * Updated on every bind and read when an event fires, so focus callbacks report the
         * position that was last bound.
         */
        public int position;

       public PosterViewHolder(View view, IRowItemView<ElementInfo> itemView) {
            super(view);
            this.itemView=itemView;

           itemView.setContentListener(new IRowItemListener() {
               @Override
               public void onFocusChange(View view, boolean focus) {
                   if (itemListener != null) {
                       itemListener.onItemFocusChangeListener(view, position, focus, PosterRowAdapter.this.getItem(position));
                   }
                   if (null != rowItemListener) {
                       rowItemListener.onFocusChange(view, focus);
                   }

               }

               @Override
               public void onClick(View view) {
                   if (null != rowItemListener) {
                       rowItemListener.onClick(view);
                   }
               }

               @Override
               public boolean onKey(View view, int keyCode, KeyEvent event) {
                   return (null != rowItemListener) ? rowItemListener.onKey(view, keyCode, event) : false;
               }
           }, position);

        }

        public void bind(int position) {
            this.position=position;

            ElementInfo elementInfo=getItem(position);
            // Nothing is bound when no element exists at this position.
            if(elementInfo==null){
                return;
            }

            elementInfo.setPreviewBottomLength(focusPosition);
            //设置删格布局位置和高度信息
            int width=elementInfo.mCardLayoutInfo.w;
            int height=elementInfo.mCardLayoutInfo.h;

            // Local bounds only: a card 200 wide and 300 high gives Rect(0, 0, 200, 300).
            Rect rect = new Rect(0, 0, width, height);
            itemView.initPosition(rect);

            itemView.setData(elementInfo);
            // The one-argument setTag stores the id value itself as the plain tag; focusItem then
            // goes under the keyed parent tag.
            itemView.getFocusView().setTag(R.id.multi_tag_name_item_tag);
            itemView.getFocusView().setTag(R.id.multi_tag_name_item_parent_tag,focusItem);

        }

    }
}
