/*
 * Adapter for a live schedule list that mixes heading rows and program rows in one list. Each
 * item's getType() picks the row kind, onCreateViewHolder builds the matching item view and
 * holder, and onBindViewHolder casts both back to fill them. Recycled holders get recycle(), so
 * program rows drop their reservation indicator state before reuse.
 */
package app.live.list;

import android.view.ViewGroup;

import com.app.basic.vod.live.LiveItem;
import com.app.basic.vod.live.LiveTimeItemView;
import com.app.basic.vod.live.LiveTitleItemView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.data.model.GlobalModel;

import java.util.ArrayList;
import java.util.List;

public class LiveListAdapter extends FocusRecyclerView.Adapter<LiveItemViewHolder> {
    public static final int TITLE_TYPE = 1;
    public static final int CONTENT_TYPE = 2;

    /**
     * The constructor replaces this with the caller's list, so later changes the caller makes to
     * that list are what the adapter shows.
     */
    public List<LiveItem> items=new ArrayList<>();
    /**
     * Handed to each program row at bind time, where its siteCode goes into the click report.
     */
    public GlobalModel.ThemeInfo.ThemeItem contentConfig;
    public LiveListAdapter(List<LiveItem> items,GlobalModel.ThemeInfo.ThemeItem contentConfig){
        this.items=items;
        this.contentConfig=contentConfig;
    }
    @Override
    public void onBindViewHolder(LiveItemViewHolder holder, int position) {
        LiveItem item = items.get(position);
        int type=getItemViewType(position);
        // A TITLE_TYPE item must be a LiveTitleItem; a CONTENT_TYPE item is cast to
        // LiveProgramItem inside bindData.
        switch (type){
            case TITLE_TYPE:
                LiveTitleViewHolder liveTitleViewHolder= (LiveTitleViewHolder) holder;
                LiveTitleItem liveTitleItem= (LiveTitleItem) item;
                liveTitleViewHolder.setTitle(liveTitleItem.title);
                break;
            case CONTENT_TYPE:
                LiveTimeViewHolder liveTimeViewHolder= (LiveTimeViewHolder) holder;
                liveTimeViewHolder.bindData(item,contentConfig,position);
                break;
        }

    }

    @Override
    public LiveItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LiveItemViewHolder itemHolder=null;
        // Any other view type matches no case and null is returned.
        switch (viewType){
            case TITLE_TYPE:
                itemHolder=new LiveTitleViewHolder(new LiveTitleItemView(parent.getContext()));
                break;
            case CONTENT_TYPE:
                itemHolder=new LiveTimeViewHolder(new LiveTimeItemView(parent.getContext()));
                break;
        }
        return itemHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public void onViewRecycled(LiveItemViewHolder holder) {
        super.onViewRecycled(holder);
        holder.recycle();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
