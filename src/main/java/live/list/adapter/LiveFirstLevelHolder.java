/*
 * Binds a ChannelItem to a LiveFirstItemView, storing its sid as the view tag and showing its
 * name, with empty strings for a null item.
 */
package live.list.adapter;

import android.view.View;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.viewModule.list.live.view.item.LiveFirstItemView;

import app.live.webcast.model.ChannelItem;

public class LiveFirstLevelHolder extends FocusRecyclerView.ViewHolder {

    /**
     * The view must be a LiveFirstItemView because bind casts it.
     */
    public LiveFirstLevelHolder(View itemView) {
        super(itemView);
    }

    public void bind(ChannelItem item) {
        String sid = "";
        String groupName = "";
        if (item != null) {
            sid = item.sid;
            groupName = item.name;
        }
        itemView.setTag(sid);
        ((LiveFirstItemView) itemView).setData(groupName);
    }

}
