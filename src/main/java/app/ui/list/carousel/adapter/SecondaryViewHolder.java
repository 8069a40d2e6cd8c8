/*
 * Binds one channel to a second-level row, tagging the row with its station code and showing its
 * index, station and subtitle.
 */
package app.ui.list.carousel.adapter;

import android.view.View;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.viewModule.list.carousel.view.item.SecondaryItemView;

import app.sport.model.ChannelInfo;

/**
 * 二级列表项ViewHolder
 */
public class SecondaryViewHolder extends FocusRecyclerView.ViewHolder {

    public SecondaryViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Tag holds the station code, which findItemByName matches on.
     */
    public void bind(ChannelInfo channelInfo) {
        // A null channel shows empty text but does not touch the tag, so the row keeps any tag set
        // earlier.
        if (null != channelInfo) {

            itemView.setTag(channelInfo.stationCode);
            ((SecondaryItemView) itemView).setData(channelInfo.index, channelInfo.station, channelInfo.subtitle);
        } else {
            ((SecondaryItemView) itemView).setData("", "", "");
        }
    }
}
