/*
 * Feeds the first-level list of channel groups. setData takes the channels of a ChannelGroup, and
 * each row is bound through LiveFirstLevelHolder. Rows can be looked up by index or by sid.
 * getSidAt also records the index it was asked for as the selected one.
 */
package live.list.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.viewModule.list.live.view.item.LiveFirstItemView;
import com.lib.util.CollectionUtil;

import app.live.webcast.model.ChannelGroup;
import app.live.webcast.model.ChannelItem;

import java.util.List;

public class LiveFirstLevelAdapter extends FocusRecyclerView.Adapter<FocusRecyclerView.ViewHolder> {
    public static final String TAG = "LiveLevelFirstRecyclerAdapter";
    public List<ChannelItem> items;
    public ChannelGroup liveData;
    public int selectedIndex;

    public void setData(ChannelGroup data) {
        liveData = data;
        // A null group clears liveData but keeps the previous items.
        if (data != null) {
            items = data.channels;
        }
    }

    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LiveFirstLevelHolder(new LiveFirstItemView(parent.getContext()));
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
    public String getSidAt(int selectedIndex) {
        String groupSid = "";
        // The index is stored before it is checked, so a call with -1 still makes getSelectedIndex
        // return -1 while the sid comes back as "".
        this.selectedIndex = selectedIndex;
        if (!CollectionUtil.isEmpty(items) && (selectedIndex >= 0 && selectedIndex < items.size()) && items.get(selectedIndex) != null) {
            groupSid = items.get(selectedIndex).sid;
        }
        return groupSid;
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder viewHolder, int i) {
        // There is no bounds check; this relies on positions staying below getItemCount.
        final ChannelItem channelItem = items.get(i);
        LiveFirstLevelHolder holder = (LiveFirstLevelHolder) viewHolder;
        holder.bind(channelItem);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public ChannelItem findItemBySid(String liveGroupSid) {
        if (!TextUtils.isEmpty(liveGroupSid) && items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                // The first channel whose sid matches wins; an empty sid or an empty list returns
                // null.
                if (TextUtils.equals(liveGroupSid, items.get(i).sid)) {
                    return items.get(i);
                }
            }
        }
        return null;
    }

}
