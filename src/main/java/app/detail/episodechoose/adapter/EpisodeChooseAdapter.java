/*
 * Binds a list of EpisodeInfo to a focusable recycler list, using one item view class for the
 * whole list, chosen from the contentType given to the constructor. Each view holder records the
 * position it was last bound to. It forwards clicks and focus changes to the shared itemListener,
 * together with the episode found at that position. Reversing flips the list in place and writes
 * it back into the cached detail info, so both hold the same order. The list shows nothing until
 * setEpisodes supplies data, because the count is zero while episodes is null.
 */
package app.detail.episodechoose.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.app.basic.detail.module.detailInfo.episodeChoose.view.EpisodeChooseNumberItem;
import com.app.basic.detail.module.detailInfo.episodeChoose.view.EpisodeChooseProgramItem;
import com.app.basic.detail.module.detailInfo.episodeChoose.view.EpisodeChooseTextItem;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import app.detail.cache.DetailDataManager;
import app.detail.data.EpisodeInfo;

import java.util.Collections;
import java.util.List;

/**
 * 剧集Item列表适配器，根据contentType创建不同样式的Item
 */
public class EpisodeChooseAdapter extends FocusRecyclerView.Adapter<EpisodeChooseAdapter.EpisodeChooseViewHolder> {

    public String contentType;
    /**
     * Null until setEpisodes is called; every lookup goes through getItemCount, which treats null
     * as an empty list.
     */
    public List<EpisodeInfo> episodes;
    public OnRecyclerItemListener<EpisodeInfo> itemListener;

    public EpisodeChooseAdapter(String contentType) {
        super();
        this.contentType = contentType;
    }

    /**
     * 集数列表反转
     */
    public void reverseEpisodes(){
        // Skips the work when episodes is null or empty, since getItemCount returns 0 in both
        // cases.
        if (getItemCount() > 0){
            Collections.reverse(episodes);
            // Writes the reversed list back so the detail info's episodes stay in the order this
            // adapter displays.
            DetailDataManager.getInstance().getDetailInfo().episodes = episodes;
            notifyDataSetChanged();
        }
    }

    public EpisodeInfo getEpisode(int position){
        int itemCount = getItemCount();
        // Out-of-range positions, including any position while episodes is null, give null instead
        // of throwing; bindData passes that null straight on to the item's setData.
        if (position >= 0 && position < itemCount){
            return episodes.get(position);
        }
        return null;
    }

    public void setItemListener(OnRecyclerItemListener<EpisodeInfo> itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * 设置分集信息
     * @param episodes
     */
    public void setEpisodes(List<EpisodeInfo> episodes) {
        this.episodes = episodes;
        notifyDataSetChanged();
    }

    @Override
    public EpisodeChooseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The style depends on contentType, not viewType, so all holders in one adapter share a
        // class. "thumbnail" or "thumbnailSimple" gives program cards and "text" gives text items.
        // Any other value falls through to number items.
        if (CollectionUtil.equalOfAny(contentType, new String[]{"thumbnail", "thumbnailSimple"})){
            return new EpisodeChooseViewHolder(new EpisodeChooseProgramItem(parent.getContext()));
        }else if ("text".equals(contentType)){
            return new EpisodeChooseViewHolder(new EpisodeChooseTextItem(parent.getContext()));
        }else {
            return new EpisodeChooseViewHolder(new EpisodeChooseNumberItem(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(EpisodeChooseViewHolder holder, int position) {
        if (holder instanceof EpisodeChooseViewHolder){
            holder.bindData(position);
        }
    }

    @Override
    public int getItemCount() {
        return null == episodes ? 0 : episodes.size();
    }

    /**
     * 自定义View Holder
     */
    public class EpisodeChooseViewHolder extends FocusRecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnClickListener {

        /**
         * Set in bindData; the click and focus callbacks use it to look up the episode, so it is
         * only meaningful after a bind.
         */
        public int position;

        public EpisodeChooseViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
        }

        /**
         * 绑定数据
         * @param position
         */
        public void bindData(int position) {
            this.position = position;

            // Flags whether this is the first item: position 0 stores true and position 3 stores
            // false.
            itemView.setTag(R.id.detail_left_border_tag, position == 0);
            EpisodeInfo episodeInfo = getEpisode(position);

            // Each branch casts to the concrete class that onCreateViewHolder created for this
            // adapter's contentType.
            if (this.itemView instanceof EpisodeChooseProgramItem){
                ((EpisodeChooseProgramItem) this.itemView).setData(episodeInfo);
            }else if (this.itemView instanceof EpisodeChooseTextItem){
                ((EpisodeChooseTextItem) this.itemView).setData(episodeInfo);
            }else if (this.itemView instanceof EpisodeChooseNumberItem){
                ((EpisodeChooseNumberItem) this.itemView).setData(episodeInfo);
            }
        }

        @Override
        public void onClick(View v) {
            if (EpisodeChooseAdapter.this.itemListener != null){
                // The episode is looked up at click time rather than stored. After reverseEpisodes
                // and a rebind, the listener therefore gets whatever is now at that index.
                EpisodeChooseAdapter.this.itemListener.onItemClickListener(v, position, getEpisode(position));
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (EpisodeChooseAdapter.this.itemListener != null){
                EpisodeChooseAdapter.this.itemListener.onItemFocusChangeListener(v, position, hasFocus, getEpisode(position));
            }
        }
    }
}
