/*
 * Feeds a focus-aware list of ChannelItem entries into EpisodeProgramItemView rows and forwards
 * each row's click and focus events to one OnRecyclerItemListener. Each holder remembers the
 * position it was last bound to. Its listeners look the item up again through getItem when the
 * event fires, so they report whatever item is at that position at that moment.
 */
package app.player.menu.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.viewModule.menu.universal.view.EpisodeProgramItemView;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.lib.util.CollectionUtil;

import app.channel.row.ChannelItem;

import java.util.List;

public class EpisodeListAdapter extends FocusRecyclerView.Adapter {
    public List<ChannelItem> items;
    public OnRecyclerItemListener<ChannelItem> listener;

    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EpisodeViewHolder(new EpisodeProgramItemView(parent.getContext()));
    }

    @Override
    public int getItemCount() {
        // getItem uses this count for its bounds check, so positions at or past it give null
        // rather than an index error.
        return CollectionUtil.getSize(items);
    }

    public List<ChannelItem> getItems() {
        return items;
    }

    public ChannelItem getItem(int position){
        // A negative or too-large position returns null, so the row view and the listener can
        // receive null here instead of an exception.
        if (position < 0 || position >= getItemCount()) return null;

        return items.get(position);
    }

    public void setItems(List<ChannelItem> items) {
        // The list is kept by reference and every row is rebound. Changes made to that list later
        // stay invisible until something calls notifyDataSetChanged again.
        this.items = items;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EpisodeViewHolder){
            ((EpisodeViewHolder) holder).bind(position);
        }
    }

    public void setListener(OnRecyclerItemListener<ChannelItem> listener) {
        this.listener = listener;
    }

    public class EpisodeViewHolder extends FocusRecyclerView.ViewHolder {
        public int position;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Until setListener is called the listener is null, and clicks are dropped.
                    if (listener != null){
                        listener.onItemClickListener(v, position, getItem(position));
                    }
                }
            });
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (listener != null){
                        listener.onItemFocusChangeListener(v, position, hasFocus, getItem(position));
                    }
                }
            });
        }

        public void bind(int position) {
            // The click and focus listeners are created once in the constructor. They read this
            // field, so a recycled holder reports its current row rather than the row it was first
            // built for.
            this.position = position;
            EpisodeProgramItemView itemView = (EpisodeProgramItemView) this.itemView;
            itemView.setData(getItem(position));
        }
    }
}
