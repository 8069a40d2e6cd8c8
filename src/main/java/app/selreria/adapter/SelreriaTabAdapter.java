/*
 * Builds the category tab strip for rankings, one focusable centered text label per
 * RankingCategory, styled the same way as the list adapter. The selected tab is remembered as a
 * name in selectedText rather than as an index. setItems seeds that name from a starting index,
 * setSelectedText overrides it, and a tab gaining focus replaces it. Each bind compares the row's
 * name with that text to choose colour and selected state, and focus changes reach the optional
 * listener together with the category.
 */
package app.selreria.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import app.context2.ResManager;
import ranking.model.RankingModels;
import app.focus.FocusParams;
import app.common2.UiHelper;

import java.util.List;

public class SelreriaTabAdapter extends FocusRecyclerView.Adapter {
    public List<RankingModels.RankingCategory> items;
    public OnRecyclerItemListener<RankingModels.RankingCategory> listener;
    public String selectedText;

    public RankingModels.RankingCategory getItem(int position) {
        // Yields null outside the range 0 to getItemCount minus one, for example position 3 of a
        // three-tab list.
        return position >= 0 && position < getItemCount() ? items.get(position) : null;
    }

    public void setListener(OnRecyclerItemListener<RankingModels.RankingCategory> listener) {
        this.listener = listener;
    }

    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new SelreriaTabHolder(viewGroup.getContext());
    }

    public void setItems(List<RankingModels.RankingCategory> items, int focusPosition) {
        this.items = items;
        // Skipped for a null or empty list, so a previous selectedText survives. Otherwise a
        // focusPosition of 2 on four tabs picks the third tab, while 4 or more falls back to the
        // first.
        if (!CollectionUtil.isEmpty(items)) {
            // 初始的选中项，可以根据某个数值指定。
            selectedText = items.get((focusPosition >= getItemCount()) ? 0 : focusPosition).name;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, int i) {
        if (holder instanceof SelreriaTabHolder) {
            ((SelreriaTabHolder) holder).bind(i);
        }
    }

    /**
     * Swaps the list only: no selection is chosen and no redraw is requested, so a redraw has to
     * come from elsewhere.
     */
    public void setItems(List<RankingModels.RankingCategory> items) {
        this.items = items;
    }

    /**
     * Redraws every row, so the tab whose name equals the new text turns bright and selected and
     * the others revert.
     */
    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.getSize(items);
    }

    public class SelreriaTabHolder extends FocusRecyclerView.ViewHolder {

        public int position;

        public SelreriaTabHolder(Context context) {
            super(new FocusTextView(context));
            FocusTextView v = (FocusTextView) itemView;
            v.setGravity(Gravity.CENTER);
            UiHelper.FocusParamsBuilder.create()
                    .setPadding(16, 13, 16, 41)
                    .setFocusDrawable(R.drawable.titbits_title_focused_bg)
                    .setScale(1.05f, 1.05f)
                    .applyFocus(v);
            // Text is 30 design units scaled to screen pixels, with 30-unit side padding and none
            // at top or bottom.
            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(30));
            v.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
            v.setDrawFocusAboveContent(false);
            int verticalPadding = DimensionUtil.designToScreen(0);
            int horizontalPadding = DimensionUtil.designToScreen(30);
            v.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    ((FocusTextView) v).setTypeface(hasFocus ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                    if (hasFocus) {
                        // Focus movement updates the remembered name at once, so any later rebind
                        // that does not reset it highlights the last focused tab.
                        selectedText = getItem(position).name;
                    }
                    if (listener != null) {
                        listener.onItemFocusChangeListener(v, position, hasFocus, getItem(position));
                    }
                }
            });
        }

        public void bind(int position) {
            this.position = position;
            FocusTextView v = (FocusTextView) itemView;
            v.setText(getItem(this.position).name);
            // Rows that do not match are reset to the dim colour and unselected, because a
            // recycled view may carry the previous row's state.
            if (TextUtils.equals(selectedText, getItem(this.position).name)) {
                v.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
                v.setSelected(true);
            } else {
                v.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
                v.setSelected(false);
            }
        }
    }
}
