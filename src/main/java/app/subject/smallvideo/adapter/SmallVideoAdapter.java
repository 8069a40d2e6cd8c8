/*
 * Feeds a focus-aware recycler list of SmallVideoItemView rows from RouterDetailInfo entries, with
 * one click listener and one focus listener shared by all rows. bind tags each view with its
 * position so the shared listeners can tell which row fired. onViewRecycled passes onRecycle to
 * the view when the list reuses its holder. setItems only swaps the list and does not notify the
 * adapter, so refreshing is left to the caller.
 */
package app.subject.smallvideo.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.app.smallvideo.view.SmallVideoItemView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.data.model.GlobalModel;

import java.util.List;

public class SmallVideoAdapter extends FocusRecyclerView.Adapter<SmallVideoAdapter.SmallVideoViewHolder> {

    public List<GlobalModel.RouterDetailInfo> items;
    public View.OnClickListener clickListener;
    public View.OnFocusChangeListener focusListener;

    public SmallVideoAdapter(List<GlobalModel.RouterDetailInfo> items, View.OnClickListener clickListener, View.OnFocusChangeListener focusListener) {
        this.items = items;
        this.clickListener = clickListener;
        this.focusListener = focusListener;
    }

    public void setItems(List<GlobalModel.RouterDetailInfo> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(SmallVideoViewHolder holder, int position) {
        if (holder instanceof SmallVideoViewHolder) {
            holder.bind(position);
        }
    }

    @Override
    public SmallVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SmallVideoItemView itemView = new SmallVideoItemView(parent.getContext());
        return new SmallVideoViewHolder(itemView);
    }

    @Override
    public void onViewRecycled(SmallVideoViewHolder holder) {
        holder.recycle();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class SmallVideoViewHolder extends FocusRecyclerView.ViewHolder {
        public SmallVideoItemView videoView;

        public SmallVideoViewHolder(View view) {
            super(view);
            // Any other view type leaves videoView null, and bind and recycle then do nothing for
            // that holder.
            if (view instanceof SmallVideoItemView) {
                videoView = (SmallVideoItemView)view;
            }
        }

        public void bind(int position) {
            // A position past the end of the list, or a null entry, leaves the view showing
            // whatever it was last bound to.
            if (items != null && items.size() > position) {
                GlobalModel.RouterDetailInfo item = items.get(position);
                if (item != null && videoView != null) {
                    // The position tag is what the shared listeners read to tell rows apart. It
                    // and both listeners are set before setData fills the view.
                    videoView.setTag(position);
                    videoView.setOnClickListener(clickListener);
                    videoView.setOnFocusChangeListener(focusListener);
                    videoView.setData(item);
                }
            }
        }

        public void recycle() {
            if (videoView instanceof SmallVideoItemView) {
                videoView.onRecycle();
            }
        }
    }
}
