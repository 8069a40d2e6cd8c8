/*
 * Feeds the second-level list of programs for one channel. setCategory swaps in that channel's
 * program list and remembers its sid as categoryName. Each created row view gets the shared click
 * listener, and each bind passes the playing sid and category name to LiveSecondLevelHolder. Index
 * lookups return null or "" outside the list.
 */
package live.list.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.viewModule.list.live.view.item.LiveSecondItemView;
import com.lib.util.CollectionUtil;

import app.live.webcast.model.ChannelItem;
import app.live.webcast.model.WebCastInfo;

import java.util.List;

public class LiveSecondLevelAdapter extends FocusRecyclerView.Adapter<FocusRecyclerView.ViewHolder> {

    public static String TAG = "LiveLevelSecondRecyclerAdapter";
    public List<WebCastInfo> items;
    public View.OnClickListener clickListener;
    public String playingSid;
    public String categoryName;

    public void setCategory(ChannelItem item) {
        // Items are cleared first, so a null channel or one with no programs shows an empty list,
        // while categoryName keeps its previous value.
        items = null;
        if (item != null && !CollectionUtil.isEmpty(item.programs)) {
            items = item.programs;
            categoryName = item.sid;
        }
    }


    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LiveSecondItemView v = new LiveSecondItemView(parent.getContext());
        // The listener is taken at creation time, so setClickListener must come before views are
        // created; a later call does not reach existing rows.
        v.setOnClickListener(clickListener);
        return new LiveSecondLevelHolder(v);
    }

    public WebCastInfo getItemAt(int pos) {
        // An index outside 0..size-1 returns null here and "" from getSidAt.
        if (items != null && pos >= 0 && pos < items.size()) {
            return items.get(pos);
        }
        return null;
    }

    public String getSidAt(int pos) {
        String sid = "";
        if (items != null && pos >= 0 && pos < items.size()) {
            WebCastInfo webCastInfo = items.get(pos);
            if (webCastInfo != null) {
                sid = webCastInfo.sid;
            }
        }
        return sid;
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder viewHolder, int i) {
        // Out-of-range positions leave the holder unbound rather than throwing.
        if (items == null || i < 0 || i >= items.size()) {
            return;
        }
        WebCastInfo webCastInfo = items.get(i);
        LiveSecondLevelHolder holder = (LiveSecondLevelHolder) viewHolder;
        holder.bind(webCastInfo, playingSid, categoryName);
    }

    public void setPlayingSid(String sid) {
        // Nothing is refreshed here; the new sid only reaches rows when they are next bound.
        playingSid = sid;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
