/*
 * Fills one program row: a present item sets the view's tag to its sid, shows its start and end
 * times, title and the adapter's category name, and turns the play flag on when its sid equals a
 * non-empty playing sid.
 */
package live.list.adapter;

import android.text.TextUtils;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.viewModule.list.live.view.item.LiveSecondItemView;

import app.live.webcast.model.WebCastInfo;

public class LiveSecondLevelHolder extends FocusRecyclerView.ViewHolder {

    public LiveSecondLevelHolder(View itemView) {
        super(itemView);
    }

    public void bind(WebCastInfo item, String playingSid, String categoryName) {
        // A null item still resets the row to zero times and empty texts, but leaves its tag and
        // play flag as they were.
        if (item != null) {
            itemView.setTag(item.sid);
            ((LiveSecondItemView) itemView).setData(item.startTimeMillis, item.endTimeMillis,item.title,categoryName);
            // The flag is only ever turned on, so a recycled view may keep a play flag set
            // earlier.
            if(!TextUtils.isEmpty(playingSid) && TextUtils.equals(playingSid,item.sid)){
                ((LiveSecondItemView) itemView).setPlayFlag(true);
            }
        } else {
            ((LiveSecondItemView) itemView).setData(0, 0, "", "");

        }

    }


}
