/*
 * Recycler adapter for small-video rows. Each holder wraps a SmallVideoItemView. Binding tags the
 * view with its position, attaches the shared click and focus listeners and passes the view its
 * ProgramInfo. Because one listener pair serves every row, the position tag is the per-row value
 * those listeners can read from the view they receive. Recycled holders call onRecycle on their
 * view.
 */
package subject;

import android.view.View;
import android.view.ViewGroup;

import com.app.smallvideo.view.SmallVideoItemView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.data.model.GlobalModel;

import java.util.List;

public class SmallVideoAdapter
        extends FocusRecyclerView.Adapter<SmallVideoAdapter.SmallVideoViewHolder> {
    private List<GlobalModel.ProgramInfo> items;
    View.OnClickListener clickListener;
    View.OnFocusChangeListener focusListener;

    public SmallVideoAdapter(List<GlobalModel.ProgramInfo> items,
                             View.OnClickListener clickListener,
                             View.OnFocusChangeListener focusListener) {
        this.items = items;
        this.clickListener = clickListener;
        this.focusListener = focusListener;
    }

    /**
     * Does not notify the adapter, unlike BlockBusterAdapter.setItems, so rows change only when
     * the caller notifies the adapter.
     */
    public void setItems(List<GlobalModel.ProgramInfo> items) {
        this.items = items;
    }

    public SmallVideoViewHolder createViewHolder(ViewGroup parent, int viewType) {
        SmallVideoItemView itemView = new SmallVideoItemView(parent.getContext());
        return new SmallVideoViewHolder(itemView);
    }


    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(SmallVideoViewHolder holder, int position) {
        // The instanceof test also filters out a null holder.
        if (holder instanceof SmallVideoViewHolder) {
            holder.bind(position);
        }
    }

    @Override
    public void onViewRecycled(SmallVideoViewHolder holder) {
        // Lets the item view run its onRecycle before the holder is reused.
        holder.recycle();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class SmallVideoViewHolder extends FocusRecyclerView.ViewHolder {
        private SmallVideoItemView videoView;

        public SmallVideoViewHolder(View itemView) {
            super(itemView);
            // Any other view leaves videoView null, so bind and recycle do nothing for that
            // holder.
            if (itemView instanceof SmallVideoItemView) {
                videoView = (SmallVideoItemView) itemView;
            }
        }

        public void bind(int position) {
            // A position at or past the list size, or a null item, leaves the view with its
            // previous data, tag and listeners.
            if (items != null && items.size() > position) {
                GlobalModel.ProgramInfo item = items.get(position);
                if (item != null) {
                    if (videoView != null) {
                        // Stored as a boxed Integer, e.g. 2 for the third row, for the shared
                        // listeners to read back.
                        videoView.setTag(position);
                        videoView.setOnClickListener(clickListener);
                        videoView.setOnFocusChangeListener(focusListener);
                        videoView.setData(item);
                    }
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
