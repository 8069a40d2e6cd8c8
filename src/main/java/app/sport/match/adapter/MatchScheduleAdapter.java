/*
 * Shows one flat list of MatchProgram entries: header entries render as date rows and the others
 * as match rows. getItemViewType reads isHeader to choose the type, onCreateViewHolder builds the
 * matching view, and onBindViewHolder dispatches on the holder's class. The click listener given
 * to the constructor is attached only to match rows, when they are created. setPrograms only swaps
 * the list reference.
 */
package app.sport.match.adapter;

import android.view.View;
import android.view.ViewGroup;

import app.sport.match.holder.MatchDateViewHolder;
import app.sport.match.holder.MatchProgramViewHolder;
import app.sport.match.model.MatchModels.MatchProgram;

import com.app.basic.sport.match.view.MatchDateItemView;
import com.app.basic.sport.match.view.MatchProgramItemView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;

import java.util.List;

/**
 * 体育赛事页赛程子项列表 Adapter
 * <p>
 * 列表 Item 分成两类，一是赛程日期 Item，二是赛程 Item，对应的 ViewHolder 分别为：
 * <p>
 * 1）日期行 Item，是 {@link MatchDateItemView}、对应 ViewHolder 为 {@link MatchDateViewHolder}
 * <p>
 * 2）赛事节目 Item，是 {@link MatchProgramItemView}、对应 ViewHolder 为 {@link MatchProgramViewHolder}
 */

public class MatchScheduleAdapter extends FocusRecyclerView.Adapter {

    /**
     * getItemViewType returns one of these values, and onCreateViewHolder switches on the same
     * values.
     */
    public final static int TYPE_DATE = 0;
    public final static int TYPE_PROGRAM = 1;

    public List<MatchProgram> programs;

    /* 赛事节目 Item 的点击事件 */
    public View.OnClickListener clickListener;

    public MatchScheduleAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setPrograms(List<MatchProgram> programs) {
        this.programs = programs;
    }

    @Override
    public int getItemViewType(int position) {
        // getProgram returns a non-null entry only for positions below getItemCount, so this
        // expects a position inside the list.
        final MatchProgram program = getProgram(position);
        return program.isHeader ? TYPE_DATE : TYPE_PROGRAM;
    }

    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder stays null for any view type other than the two constants.
        FocusRecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_DATE) {
            holder = new MatchDateViewHolder(new MatchDateItemView(parent.getContext()));
        } else if (viewType == TYPE_PROGRAM) {
            final MatchProgramItemView itemView = new MatchProgramItemView(parent.getContext());
            // All match rows share this one listener, so the handler has to work out which row was
            // clicked from the view it receives.
            itemView.setOnClickListener(clickListener);
            holder = new MatchProgramViewHolder(itemView);
        }

        return holder;
    }

    @Override
    public int getItemCount() {
        return programs == null ? 0 : programs.size();
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, int position) {
        // Both holders skip a null program, so a position past the end leaves the reused view
        // unchanged.
        if (holder instanceof MatchDateViewHolder) {
            ((MatchDateViewHolder) holder).bind(getProgram(position));
        } else if (holder instanceof MatchProgramViewHolder) {
            ((MatchProgramViewHolder) holder).bind(getProgram(position));
        }
    }

    private MatchProgram getProgram(int position) {
        // This is null when the list is missing or the position is at or beyond its size.
        return programs != null && position < programs.size() ? programs.get(position) : null;
    }
}
