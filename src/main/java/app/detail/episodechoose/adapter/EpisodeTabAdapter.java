/*
 * Shows the group tabs that sit with the episode list, taking them from the cached detail info
 * rather than from an argument. refreshTabs picks reverseGroups or positiveGroups according to the
 * reverseOrder flag, so it has to be called again whenever that flag or those lists change. Each
 * holder keeps its bound position and forwards clicks and focus changes to itemListener, together
 * with the tab at that position.
 */
package app.detail.episodechoose.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.app.basic.detail.module.detailInfo.episodeChoose.view.EpisodeChooseTabItem;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.quadarix.app.library.R;

import app.detail.cache.DetailDataManager;
import app.detail.data.DetailItemState;

import java.util.List;

/**
 * 剧集列表所在的 Tab列表 适配器
 */
public class EpisodeTabAdapter extends FocusRecyclerView.Adapter<EpisodeTabAdapter.EpisodeTabViewHolder> {

    public List<DetailItemState> tabs;
    public OnRecyclerItemListener<DetailItemState> itemListener;

    /**
     * 外部调用 刷新整个列表
     */
    public void refreshTabs() {
        // The reverseOrder flag decides which group list is shown. For example, true displays
        // reverseGroups, which lets the tabs follow the episode order.
        boolean isReversed = DetailDataManager.getInstance().getDetailInfo().reverseOrder;
        if (isReversed) {
            tabs = DetailDataManager.getInstance().getDetailInfo().reverseGroups;
        } else {
            tabs = DetailDataManager.getInstance().getDetailInfo().positiveGroups;
        }

        //通知刷新列表
        notifyDataSetChanged();
    }

    public DetailItemState getTab(int position){
        int itemCount = getItemCount();
        if (position >=0 && position < itemCount){
            // An out-of-range position, or any position while tabs is null, gives null.
            return tabs.get(position);
        }
        return null;
    }

    public void setItemListener(OnRecyclerItemListener<DetailItemState> itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onBindViewHolder(EpisodeTabViewHolder holder, int position) {
        if (holder instanceof EpisodeTabViewHolder){
            holder.bindData(position);
        }
    }

    @Override
    public EpisodeTabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EpisodeTabViewHolder(new EpisodeChooseTabItem(parent.getContext()));
    }

    @Override
    public int getItemCount() {
        return null == tabs ? 0 : tabs.size();
    }

    public class EpisodeTabViewHolder extends FocusRecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnClickListener {

        public int position;

        public EpisodeTabViewHolder(View itemView) {
            super(itemView);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnClickListener(this);
        }

        public void bindData(int position) {
            // Only the tab at position 0 is tagged true for detail_left_border_tag.
            this.itemView.setTag(R.id.detail_left_border_tag, position == 0);

            this.position = position;
            // tab is read directly on the next line, so this relies on the in-range position that
            // onBindViewHolder supplies.
            DetailItemState tab = getTab(position);

            ((EpisodeChooseTabItem)this.itemView).setData(tab.name, tab.focused);
        }

        @Override
        public void onClick(View v) {
            if (EpisodeTabAdapter.this.itemListener != null){
                // The tab is looked up at click time, so after refreshTabs the listener gets the
                // tab now at that index.
                EpisodeTabAdapter.this.itemListener.onItemClickListener(v, position, getTab(position));
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (EpisodeTabAdapter.this.itemListener != null){
                EpisodeTabAdapter.this.itemListener.onItemFocusChangeListener(v, position, hasFocus, getTab(position));
            }
        }
    }
}
