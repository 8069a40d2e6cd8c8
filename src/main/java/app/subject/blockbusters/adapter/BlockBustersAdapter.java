/*
 * Supplies a focus-aware recycler list of FocusBlockBusterItemView rows built from
 * RouterDetailInfo entries, and forwards focus and click events to an OnProgramListListener along
 * with the row's position. Each view holder stores its position in bind, and its listeners read
 * that field later, so events report the index from the most recent bind. The shared playing flag
 * and selectedIndex decide which row shows the playing state. bind marks only the row matching
 * selectedIndex, while focus changes toggle the state only when playing is false. setSelectedIndex
 * and setPlaying just assign their fields; only setItems triggers a rebind.
 */
package app.subject.blockbusters.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.app.sub.base.SubInterfaceDefine;
import com.app.sub.blockbusters.view.FocusBlockBusterItemView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.data.model.GlobalModel;
import com.lib.util.CollectionUtil;

import java.util.List;

public class BlockBustersAdapter extends FocusRecyclerView.Adapter<BlockBustersAdapter.BlockBustersViewHolder> {

    public List<GlobalModel.RouterDetailInfo> items;
    public SubInterfaceDefine.OnProgramListListener listener;
    public boolean playing = false; //代表当前焦点所在的大片是否正在播放
    public int selectedIndex;

    public BlockBustersAdapter(List<GlobalModel.RouterDetailInfo> items, SubInterfaceDefine.OnProgramListListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public GlobalModel.RouterDetailInfo getItem(int index) {
        // Returns null for a null or empty list and for any index outside 0..size-1 (for example
        // index 3 on a three-item list), so callers must check the result.
        if (!CollectionUtil.isEmpty(items) && index < items.size() && index >= 0) {
            return items.get(index);
        }

        return null;
    }

    /**
     * Only stores the index, so rows already on screen keep their playing state until they are
     * bound again, for example after setItems.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setItems(List<GlobalModel.RouterDetailInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public BlockBustersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FocusBlockBusterItemView blockBusterView = new FocusBlockBusterItemView(parent.getContext());
        return new BlockBustersViewHolder(blockBusterView);
    }

    @Override
    public void onBindViewHolder(BlockBustersViewHolder holder, int position) {
        if (holder != null) {
            holder.bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.isEmpty(items) ? 0 : items.size();
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public class BlockBustersViewHolder extends FocusRecyclerView.ViewHolder {
        public int position;
        public BlockBustersViewHolder(final FocusBlockBusterItemView blockBusterView) {
            super(blockBusterView);
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focus) {
                    if (listener != null) {
                        listener.onFocused(blockBusterView, position, focus);
                    }

                    // While playing is true, focus moving on or off a row leaves its playing
                    // indicator as bind set it.
                    if (blockBusterView != null && !playing) {
                        blockBusterView.setIsPlaying(focus);
                    }

                    if (blockBusterView != null) {
                        if (focus) {
                            blockBusterView.getTitleView().start();
                        } else {
                            blockBusterView.getTitleView().finish();
                        }
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick(blockBusterView, position);
                    }
                }
            });
        }

        public void bind(int index) {
            // Stored before the null check so the focus and click listeners still report this
            // index even when getItem returns null.
            position = index;
            GlobalModel.RouterDetailInfo info = getItem(index);
            if (info != null) {
                ((FocusBlockBusterItemView)itemView).setData(info.templateCode, info.title);
                ((FocusBlockBusterItemView)itemView).setIsPlaying(selectedIndex == index);
            }
        }
    }
}
