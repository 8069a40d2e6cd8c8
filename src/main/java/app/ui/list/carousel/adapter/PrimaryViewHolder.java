/*
 * Holds one level-one PrimaryItemView row and fills it from a channel group, tagging the view with
 * the group code and showing the id and name.
 */
package app.ui.list.carousel.adapter;

import android.view.View;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.viewModule.list.carousel.view.item.PrimaryItemView;

import app.sport.model.ChannelCatalog;

/**
 * 一级目录项ViewHolder
 */
public class PrimaryViewHolder extends FocusRecyclerView.ViewHolder {

    public PrimaryViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(ChannelCatalog.ChannelGroup groupInfo) {
        // A null group shows empty texts but leaves any earlier tag in place.
        if (null != groupInfo) {
            itemView.setTag(groupInfo.groupCode);
            ((PrimaryItemView) itemView).setData(groupInfo.groupId, groupInfo.groupName);
        } else {
            ((PrimaryItemView) itemView).setData("", "");
        }
    }
}
