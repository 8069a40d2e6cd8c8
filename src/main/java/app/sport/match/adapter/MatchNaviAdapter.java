/*
 * Backs the date navigation bar: each entry of matchDates becomes one item view that shows its
 * label. findDateIndex maps a position in another list to the date whose
 * startPosition..endPosition range holds it, and getMatchCount reads one date's matchCount. The
 * focus listener is attached only when a view is created, so setFocusListener has to come before
 * the views are built.
 */
package app.sport.match.adapter;

import android.view.View;
import android.view.ViewGroup;

import app.sport.match.holder.MatchNaviViewHolder;
import app.sport.match.model.MatchModels.MatchDateInfo;

import com.app.basic.sport.match.view.MatchNaviItemView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;

import java.util.List;

/**
 * 日期导航栏 Item 是 {@link MatchNaviItemView}
 */

public class MatchNaviAdapter extends FocusRecyclerView.Adapter {

    public List<MatchDateInfo> matchDates;

    public View.OnFocusChangeListener focusListener;

    public void setMatchDates(List<MatchDateInfo> matchDates) {
        this.matchDates = matchDates;
    }

    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = new MatchNaviItemView(parent.getContext());
        // Views that already exist keep the listener they were given here, because
        // onBindViewHolder does not attach it again.
        view.setOnFocusChangeListener(focusListener);
        return new MatchNaviViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return matchDates == null ? 0 : matchDates.size();
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MatchNaviViewHolder) {
            ((MatchNaviViewHolder) holder).bind(matchDates.get(position).label);
        }
    }

    /**
     * 判断该子项在第几个日期项下面
     */
    public int findDateIndex(int position) {
        if (matchDates == null || matchDates.size() <= 0) return 0;

        // Ranges are scanned in list order and the first one that holds the position wins. For
        // example, with ranges 0–3 and 4–9, position 5 gives 1. A position outside every range
        // gives 0, the same as an empty list, so the caller cannot tell it from the first date.
        for (int i = 0; i < matchDates.size(); i++) {
            MatchDateInfo date = matchDates.get(i);
            if (position >= date.startPosition && position <= date.endPosition) {
                return i;
            }
        }

        return 0;
    }

    /**
     * 获取指定索引下面的子条目数
     */
    public int getMatchCount(int index) {
        if (matchDates != null) {
            // The index must lie within matchDates, because get is called without a range check.
            return matchDates.get(index).matchCount;
        }

        return 0;
    }

    /**
     * 设置焦点监听事件
     */
    public void setFocusListener(View.OnFocusChangeListener l) {
        focusListener = l;
    }

}
