/*
 * Adapts a list of content items to a FocusRecyclerView, with one SmallVideoItemView per row. Each
 * holder binds its row by reading the adapter's list and the click and focus listeners given to
 * the constructor, and it tags the view with its position. It calls onRecycle on the view when the
 * row is recycled.
 */
package subject;

import android.view.View;
import android.view.ViewGroup;

import com.app.smallvideo.view.SmallVideoItemView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.data.model.GlobalModel;

import java.util.List;

public class SmallVideoAdapter extends FocusRecyclerView.Adapter<SmallVideoAdapter.SmallVideoViewHolder> {

    private List<GlobalModel.ContentItem> items;
    View.OnClickListener itemClickListener;
    View.OnFocusChangeListener itemFocusListener;

    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SmallVideoAdapter(List<GlobalModel.ContentItem> items, View.OnClickListener clickListener, View.OnFocusChangeListener focusChangeListener) {
        // The list is kept by reference, so getItemCount and bind read whatever it holds at call
        // time.
        this.items = items;
        this.itemClickListener = clickListener;
        this.itemFocusListener = focusChangeListener;
    }

    public SmallVideoViewHolder createHolder(ViewGroup parent, int viewType) {
        return new SmallVideoViewHolder(new SmallVideoItemView(parent.getContext()));
    }


    @Override
    public void onBindViewHolder(SmallVideoViewHolder holder, int position) {
        if (holder instanceof SmallVideoViewHolder) {
            holder.bind(position);
        }
    }

    @Override
    public void onViewRecycled(SmallVideoViewHolder holder) {
        holder.recycle();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }


    public class SmallVideoViewHolder extends FocusRecyclerView.ViewHolder {

        private SmallVideoItemView videoItemView;

        public SmallVideoViewHolder(View itemView) {
            super(itemView);
            if (itemView instanceof SmallVideoItemView) {
                videoItemView = (SmallVideoItemView) itemView;
            }
        }


        public void bind(int position) {
            // Positions at or past the list size, null items and views that aren't a
            // SmallVideoItemView are skipped, and the view keeps its earlier data.
            if (items != null && items.size() > position) {
                GlobalModel.ContentItem item = items.get(position);
                if (item != null && videoItemView != null) {
                    // The shared click and focus listeners can read the row back from this tag;
                    // row 3 gets tag 3.
                    videoItemView.setTag(Integer.valueOf(position));
                    videoItemView.setOnClickListener(itemClickListener);
                    videoItemView.setOnFocusChangeListener(itemFocusListener);
                    videoItemView.setData(item);
                }
            }
        }

        public void recycle() {
            if (videoItemView instanceof SmallVideoItemView) {
                videoItemView.onRecycle();
            }
        }
    }
}
