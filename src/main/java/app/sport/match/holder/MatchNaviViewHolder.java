/*
 * Holds a navigation item view and passes it the date label unchanged; the view must be a
 * MatchNaviItemView for the cast in bind.
 */
package app.sport.match.holder;

import android.view.View;

import com.app.basic.sport.match.view.MatchNaviItemView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;

/**
 * {@link MatchNaviItemView} 对应的 ViewHolder
 */

public class MatchNaviViewHolder extends FocusRecyclerView.ViewHolder {

    public MatchNaviViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(String title) {
        ((MatchNaviItemView) itemView).setData(title);
    }
}
