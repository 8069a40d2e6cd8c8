/*
 * Lists the groups of a ChannelCatalog as PrimaryItemView rows in a focusable recycler and tracks
 * one selected position. Until setChannelGroup supplies groups the count is zero; selectChannel
 * stores the position and returns that group's code, and getSelectedChannelCode reads the code
 * back and logs it.
 */
package app.ui.list.carousel.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.viewModule.list.carousel.view.item.PrimaryItemView;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;

import app.sport.model.ChannelCatalog;

import java.util.List;

/**
 * 一级项目列表适配器
 */
public class LevelOneAdapter extends FocusRecyclerView.Adapter {

    public static final String TAG = "LevelOneRecyclerAdapter";
    public List<ChannelCatalog.ChannelGroup> items;
    /**
     * Starts at 0, so the first group counts as selected before any selectChannel call.
     */
    public int selectedPosition;


    public ChannelCatalog channelGroup;

    public void setChannelGroup(ChannelCatalog channelGroup) {
        this.channelGroup = channelGroup;

        // A null catalog leaves items unchanged, so earlier groups stay listed.
        if (channelGroup != null) {
            items = this.channelGroup.groups;
        }
    }

    /**
     * 在这里创建RecyclerView.ViewHolder，此方法是在RecyclerView每次创建item的时候调用
     */
    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PrimaryItemView primaryItemView = new PrimaryItemView(parent.getContext());
        return new PrimaryViewHolder(primaryItemView);
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, int position) {

        ChannelCatalog.ChannelGroup groupInfo = items.get(position);
        ((PrimaryViewHolder) holder).bind(groupInfo);
    }

    /**
     * 返回 数目
     */
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 按groupCode查找
     */
    public ChannelCatalog.ChannelGroup findItemByCode(String code) {
        // Returns the first group whose groupCode equals code; an empty code, no items or no match
        // gives null.
        if (TextUtils.isEmpty(code) || items == null) {
            return null;
        }
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(code, items.get(i).groupCode)) {
                return items.get(i);
            }
        }
        return null;
    }

    /**
     * 返回选中项的位置
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 获取选中的频道编码
     */
    public String getSelectedChannelCode() {
        String channelCodes = "";
        // A selectedPosition outside the items gives an empty string. The
        // value returned is the groupCode field.
        if (selectedPosition >= 0 && items != null && selectedPosition < items.size()) {
            ChannelCatalog.ChannelGroup item = items.get(selectedPosition);
            channelCodes = item != null ? item.groupCode : "";
            // Each in-range read is logged, including the empty code of a null item.
            ServiceManager.getLogService().publish(LevelOneAdapter.TAG, "channelCodes=" + channelCodes);
        }
        return channelCodes;
    }


    /**
     * 选中指定的频道
     */
    public String selectChannel(int position) {
        // The position is stored before the range check, so an out-of-range one is kept: with 3
        // groups, selectChannel(5) stores 5, returns an empty string, and getSelectedChannelCode
        // then also returns empty.
        selectedPosition = position;

        if (!CollectionUtil.isEmpty(items)) {
            if (position >= 0 && position < items.size() && items.get(position) != null) {

                ChannelCatalog.ChannelGroup channelInfo = items.get(position);

                return channelInfo.groupCode;

            }
        }
        return "";
    }


}
