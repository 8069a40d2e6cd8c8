/*
 * Keeps the catalog's map of channels by group code and shows one group at a time as the rows of
 * the list. setChannelGroup stores the map, and selectGroup then picks the current list out of it.
 * The row count, binding and both lookups read only that current list, so changing the group
 * changes all of them together.
 */
package app.ui.list.carousel.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.viewModule.list.carousel.view.item.SecondaryItemView;

import app.sport.model.ChannelCatalog;
import app.sport.model.ChannelInfo;

import java.util.List;
import java.util.Map;

/**
 * 二级列表项适配器
 */
public class LevelTwoAdapter extends FocusRecyclerView.Adapter {
    /**
     * Adapter for the second-level channels, filled by selectGroup.
     */
    public ChannelCatalog channelGroup;
    public View.OnClickListener clickListener;
    public List<ChannelInfo> items;
    public Map<String, List<ChannelInfo>> groupedItems;


    public void setChannelGroup(ChannelCatalog channelGroup) {
        this.channelGroup = channelGroup;
        if (channelGroup != null) {
            // A null catalog leaves the previous map in place, so a later selectGroup still reads
            // the old groups.
            this.groupedItems = this.channelGroup.channelsByGroup;
        }
    }

    /**
     * Returns 0 when there is no match, which cannot be told apart from a match at index 0.
     */
    public int indexOfChannel(String channelName) {
        int index = 0;
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); ++i) {
                ChannelInfo channelInfo = items.get(i);
                if (channelInfo != null && TextUtils.equals(channelName, channelInfo.stationCode)) {
                    // The scan stops at the first channel whose station code matches, so a
                    // duplicate code later in the list is never returned.
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    public ChannelInfo getItemAt(int index) {
        // getItemCount already gives 0 for a null list, so the range test alone rejects every
        // index in that case.
        if (index >= 0 && index < getItemCount() && items != null) {
            return items.get(index);
        }
        return null;
    }

    /**
     * 在这里创建RecyclerView.ViewHolder，此方法是在RecyclerView每次创建item的时候调用
     */
    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        SecondaryItemView secondaryItemView = new SecondaryItemView(parent.getContext());
        // The listener is read only when a row is made, so rows created before setClickListener
        // keep the earlier value.
        secondaryItemView.setOnClickListener(clickListener);
        return new SecondaryViewHolder(secondaryItemView);
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, int position) {

        // Assumes items is non-null; getItemCount gives 0 when it is null, so no position is bound
        // then.
        ChannelInfo channelInfo = items.get(position);
        ((SecondaryViewHolder) holder).bind(channelInfo);
    }

    /**
     * 返回 数目
     */
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void selectGroup(String channelGroupCode) {
        // groupedItems must be set by setChannelGroup first; an unknown code gives null, which
        // counts as an empty list.
        this.items = groupedItems.get(channelGroupCode);
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 按频道名查找
     */
    public ChannelInfo findItemByName(String tag) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                ChannelInfo channelInfo = items.get(i);
                // stationCode is dereferenced, so a channel with a null code throws here.
                if (channelInfo != null && channelInfo.stationCode.equals(tag)) {
                    return channelInfo;
                }
            }
        }
        return null;
    }


}
