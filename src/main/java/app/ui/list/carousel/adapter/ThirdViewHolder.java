/*
 * Binds one program to a third-level row, tagging the row with the program sid and marking it as
 * playing when that sid matches the given one.
 */
package app.ui.list.carousel.adapter;

import android.text.TextUtils;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.viewModule.list.carousel.view.item.ThirdItemView;

import app.sport.model.ChannelInfo;

/**
 * 三级列表项ViewHolder
 */
public class ThirdViewHolder extends FocusRecyclerView.ViewHolder {

    public ThirdViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 数据绑定
     */
    public void bind(ChannelInfo.ChannelDayItem.ProgramItem programItem, String childMode, int state, boolean showTimeline, String channelCode) {
        if (null != programItem) {

            itemView.setTag(programItem.sid);
            ((ThirdItemView) itemView).setData(programItem.startMillis, programItem.endMillis, programItem.title, programItem.state, showTimeline, state, channelCode);

            // LevelThreeAdapter passes its selectedSid as childMode and its channelSid as
            // channelCode; an empty childMode marks no row.
            if (!TextUtils.isEmpty(childMode) && TextUtils.equals(childMode, programItem.sid)) {
                ((ThirdItemView) itemView).setPlayFlag(true);
            }
        } else {
            ((ThirdItemView) itemView).setData(0l, 0l, "", 0, false, 0, "");
        }

    }
}
