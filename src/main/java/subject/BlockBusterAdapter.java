/*
 * Recycler adapter for the blockbuster program row. Each item is a FocusBlockBusterItemView bound
 * to a ProgramInfo's ad and title. Each holder forwards focus changes and clicks, with its bound
 * position, to the OnProgramListListener. selectedPosition decides which row shows as playing when
 * it is bound; focus then toggles the playing state unless play is disabled and calls start or
 * finish on the title view.
 */
package subject;

import android.view.View;
import android.view.ViewGroup;

import com.app.sub.base.SubInterfaceDefine;
import com.app.sub.blockbusters.view.FocusBlockBusterItemView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.data.model.GlobalModel;
import com.lib.util.CollectionUtil;

import java.util.List;

public class BlockBusterAdapter extends FocusRecyclerView.Adapter<BlockBusterAdapter.BlockBusterViewHolder>{

    private List<GlobalModel.ProgramInfo> items;
    private boolean playDisabled = false;
    private int selectedPosition;
    private SubInterfaceDefine.OnProgramListListener listener;


    public BlockBusterAdapter(List<GlobalModel.ProgramInfo> items, SubInterfaceDefine.OnProgramListListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Called by onCreateViewHolder; viewType is ignored, so every row gets the same view class.
     */
    public BlockBusterViewHolder createViewHolder(ViewGroup parent, int viewType) {
        FocusBlockBusterItemView focusBlockBusterItemView = new FocusBlockBusterItemView(parent.getContext());
        return new BlockBusterViewHolder(focusBlockBusterItemView);
    }

    /**
     * Keeps the given list reference itself and redraws every row; a null list shows as empty.
     */
    public void setItems(List<GlobalModel.ProgramInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so the new playing marker appears only on rows bound after this
     * call.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Read only in the focus listener; bind still sets the playing state from selectedPosition
     * whatever this flag is.
     */
    public void setPlayDisabled(boolean playDisabled) {
        this.playDisabled = playDisabled;
    }

    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createViewHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(BlockBusterViewHolder holder, int position) {
        if (holder != null) {
            holder.bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.isEmpty(items) ? 0 : items.size();
    }

    /**
     * Bounds-checked lookup that returns null for a null or empty list or a position outside
     * 0..size-1, e.g. position 5 with 5 items.
     */
    public GlobalModel.ProgramInfo getItem(int position) {
        if (CollectionUtil.isEmpty(items)
                || position >= items.size()
                || position < 0) {
            return null;
        }
        return items.get(position);
    }


    class BlockBusterViewHolder extends FocusRecyclerView.ViewHolder {
        /**
         * Rewritten on each bind, so the listeners, created once per holder, report the position
         * last bound rather than the one at creation.
         */
        private int position;

        public BlockBusterViewHolder(FocusBlockBusterItemView itemView) {
            super(itemView);
            this.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (listener != null) {
                        listener.onFocused(itemView, position, hasFocus);
                    }
                    // With playDisabled set, focus leaves the playing state alone, but the title
                    // view still starts and finishes below.
                    if (itemView != null && !playDisabled) {
                        itemView.setIsPlaying(hasFocus);
                    }
                    if (itemView != null) {
                        if (hasFocus) {
                            itemView.getmTitleView().start();
                        } else {
                            itemView.getmTitleView().finish();
                        }
                    }
                }
            });
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(itemView, position);
                    }
                }
            });
        }


        /**
         * Stores the position before the lookup, so the listeners use it even when getItem returns
         * null and the view keeps its old data.
         */
        void bind(int position) {
            this.position = position;
            GlobalModel.ProgramInfo item = getItem(position);
            if (item != null) {
                ((FocusBlockBusterItemView) itemView).setData(item.ad, item.title);
                ((FocusBlockBusterItemView) itemView).setIsPlaying(selectedPosition == position);
            }
        }
    }
}
