/*
 * Feeds a focus-driven list of category titles, one LiveChannelCategoryItemView per entry, and
 * forwards focus changes to the menu listener. setCategories swaps in a list and redraws
 * everything. onBindViewHolder hands each row its index, and the row reads its title back through
 * getCategory. The index stored at bind time is the one the focus callback reports, so the
 * listener sees the row's latest bound position.
 */
package app.livechannel.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.app.basic.play.liveChannel.LiveChannelDefine;
import com.app.basic.play.liveChannel.view.LiveChannelCategoryItemView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.data.model.GlobalModel;
import com.lib.util.CollectionUtil;

import java.util.List;

/**
 * 直播频道列表类别Adapter
 */
public class LiveChannelCategoryAdapter extends FocusRecyclerView.Adapter<LiveChannelCategoryAdapter.CategoryViewHolder> {
    public List<GlobalModel.ThemeInfo.ThemeItem> categories;
    public LiveChannelDefine.OnLiveChannelMenuListener menuListener;

    public LiveChannelCategoryAdapter(LiveChannelDefine.OnLiveChannelMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public GlobalModel.ThemeInfo.ThemeItem getCategory(int position) {
        // The range check guards both ends: with four categories, position 4 or -1 returns null,
        // as does a null or empty list.
        if (!CollectionUtil.isEmpty(categories) && position < categories.size() && position >= 0) {
            return categories.get(position);
        }
        return null;
    }

    public void setCategories(List<GlobalModel.ThemeInfo.ThemeItem> categories) {
        // The list is kept by reference, not copied, and notifyDataSetChanged rebinds every
        // visible row because no finer change is known.
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(new LiveChannelCategoryItemView(parent.getContext()));
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.isEmpty(categories) ? 0 : categories.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.bind(position);
    }

    //---------------------------------ViewHolder-------------------------------------------

    public class CategoryViewHolder extends FocusRecyclerView.ViewHolder {
        public int position;

        public CategoryViewHolder(LiveChannelCategoryItemView view) {
            super(view);
            // Registered once per holder, the callback reads the position field at event time, so
            // after recycling it reports the row's new index.
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (menuListener != null) {
                        menuListener.onFocused(itemView, position, hasFocus);
                    }
                }
            });
        }

        public void bind(int position) {
            this.position = position;
            LiveChannelCategoryItemView tv = (LiveChannelCategoryItemView) itemView;
            tv.setText(getCategory(position).title);
        }
    }
}
