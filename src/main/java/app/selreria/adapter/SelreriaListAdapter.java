/*
 * Shows ranking items as a row of centered FocusTextView labels and tracks the selected one by its
 * name. selectedText is set from a start index by setItems, by setSelectedText, or by whichever
 * row gains focus. bind draws the row whose name matches in the brighter colour and selected
 * state. Focus changes also switch the label to bold and are passed, with the item, to the
 * optional listener.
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

public class SelreriaListAdapter extends FocusRecyclerView.Adapter {
    public List<RankingModels.RankingItem> items;
    public OnRecyclerItemListener<RankingModels.RankingItem> listener;
    public String selectedText;

    public RankingModels.RankingItem getItem(int position) {
        // Returns null for any position outside 0 to size minus one.
        return position >= 0 && position < getItemCount() ? items.get(position) : null;
    }

    public void setListener(OnRecyclerItemListener<RankingModels.RankingItem> listener) {
        this.listener = listener;
    }

    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new SelreriaListHolder(viewGroup.getContext());
    }

    public void setItems(List<RankingModels.RankingItem> items, int focusPosition) {
        this.items = items;
        if (!CollectionUtil.isEmpty(items)) {
            // An index at or past the end falls back to the first item: with three items and
            // focusPosition 5, the first item's name is selected. A null or empty list leaves the
            // previous selectedText unchanged.
            selectedText = items.get((focusPosition >= getItemCount()) ? 0 : focusPosition).name;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, int i) {
        if (holder instanceof SelreriaListHolder) {
            ((SelreriaListHolder) holder).bind(i);
        }
    }

    /**
     * Unlike the two-argument overload, this neither picks a selected name nor calls
     * notifyDataSetChanged, so visible rows keep their old content until something else rebinds
     * them.
     */
    public void setItems(List<RankingModels.RankingItem> items) {
        this.items = items;
    }

    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.getSize(items);
    }

    public class SelreriaListHolder extends FocusRecyclerView.ViewHolder {

        public int position;

        public SelreriaListHolder(Context context) {
            super(new FocusTextView(context));
            FocusTextView v = (FocusTextView) itemView;
            v.setGravity(Gravity.CENTER);
            // Focus padding, the focus background and a 5 percent enlargement on focus are applied
            // through the UI helper before the text styling below.
            UiHelper.FocusParamsBuilder.create()
                    .setPadding(16, 13, 16, 41)
                    .setFocusDrawable(R.drawable.titbits_title_focused_bg)
                    .setScale(1.05f, 1.05f)
                    .applyFocus(v);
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
                    // Only gaining focus changes the selection. No notify call follows, so the
                    // other rows keep their colours until they are next bound.
                    if (hasFocus) {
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
            // Matching is by name, so if two items share a name, both rows are drawn selected.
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
