/*
 * Holds a date row view and fills it with the program's scheduleDate text; a null program leaves
 * the view showing its previous date.
 */
package app.sport.match.holder;

import android.view.View;

import app.sport.match.model.MatchModels.MatchProgram;

import com.app.basic.sport.match.view.MatchDateItemView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;

/**
 * {@link MatchDateItemView} 对应的 ViewHolder
 */
public class MatchDateViewHolder extends FocusRecyclerView.ViewHolder {

    public MatchDateViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(MatchProgram data) {
        if (data != null) {
            ((MatchDateItemView) this.itemView).setData(data.scheduleDate);
        }
    }
}
