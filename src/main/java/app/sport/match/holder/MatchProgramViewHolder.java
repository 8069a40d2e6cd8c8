/*
 * Holds a match row view and hands it the whole MatchProgram to display; null data is skipped, so
 * a reused view keeps its old content.
 */
package app.sport.match.holder;

import android.view.View;

import app.sport.match.model.MatchModels.MatchProgram;

import com.app.basic.sport.match.view.MatchProgramItemView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;

/**
 * {@link MatchProgramItemView} 对应的 ViewHolder
 */

public class MatchProgramViewHolder extends FocusRecyclerView.ViewHolder {

    public MatchProgramViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(MatchProgram data) {
        if (data != null) {
            ((MatchProgramItemView) this.itemView).setData(data);
        }
    }
}
