/*
 * Renders tab labels from a TagInfo list and highlights every tab whose name equals selectedTitle.
 * The selection is tracked by name, not by index, so tabs that share a name highlight together.
 * Gaining focus on a tab updates selectedTitle without a rebind and forwards each focus change to
 * itemListener. setItems(list, index) and setSelectedTitle refresh all rows; the one-argument
 * setItems does not.
 */
package app.ui.tabs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.lib.data.model.GlobalModel;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import app.common2.UiHelper;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

import java.util.List;

public class TitleTabAdapter extends FocusRecyclerView.Adapter {
    public List<GlobalModel.TagInfo> items;
    /**
     * Compared with TextUtils.equals in bind, so a null title matches only a null name.
     */
    public String selectedTitle;
    public OnRecyclerItemListener<GlobalModel.TagInfo> itemListener;

    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabViewHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder aHolder, int position) {
        if (aHolder instanceof TabViewHolder) {
            ((TabViewHolder) aHolder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.getSize(items);
    }

    /**
     * An index at or past the end falls back to 0. For example, with 3 items and index 5, the
     * first tab is selected. An empty or null list leaves the previous selectedTitle unchanged.
     */
    public void setItems(List<GlobalModel.TagInfo> items2, int index) {
        this.items = items2;
        if (!CollectionUtil.isEmpty(items2)) {
            if (index >= getItemCount()) {
                index = 0;
            }
            this.selectedTitle = items2.get(index).name;
        }
        notifyDataSetChanged();
    }

    public void setSelectedTitle(String title) {
        this.selectedTitle = title;
        notifyDataSetChanged();
    }

    public GlobalModel.TagInfo getItem(int position) {
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return this.items.get(position);
    }

    /**
     * Swaps the list without notifying, so the rows change only on the next refresh.
     */
    public void setItems(List<GlobalModel.TagInfo> items2) {
        this.items = items2;
    }

    public void setItemListener(OnRecyclerItemListener<GlobalModel.TagInfo> itemLis) {
        this.itemListener = itemLis;
    }


    public class TabViewHolder extends FocusRecyclerView.ViewHolder {
        /**
         * Set by bind and read by the focus listener, so focus events report the row this holder
         * was last bound to.
         */
        public int position;

        public TabViewHolder(Context context) {
            super(new FocusTextView(context));

            FocusTextView label = (FocusTextView) this.itemView;
            label.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            label.setGravity(Gravity.CENTER);
            UiHelper.FocusParamsBuilder.create()
                    .setPadding(16, 8, 16, 36)
                    .setFocusDrawable(R.drawable.titbits_title_focused_bg)
                    .setScale(1f, 1f)
                    .attach(label);
            // The text size and padding are converted from design units to screen pixels: 36 for
            // the text, 30 horizontal and 0 vertical for padding.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(36));
            label.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
            label.setDrawFocusAboveContent(false);
            int ver = DimensionUtil.designToScreen(0);
            int hor = DimensionUtil.designToScreen(30);
            label.setPadding(hor, ver, hor, ver);
            label.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // The highlight styling is not redrawn here. It follows the new
                        // selectedTitle only when rows are bound again.
                        selectedTitle = getOuter().getItem(position).name;
                    }
                    if(itemListener != null) {
                        itemListener.onItemFocusChangeListener(v, position, hasFocus, getOuter().getItem(position));
                    }
                }
            });
        }

        public void bind(int position) {
            this.position = position;
            FocusTextView label = (FocusTextView) this.itemView;
            label.setText(TitleTabAdapter.this.getItem(position).name);
            // Both branches set the color, the selected state and the background, so a recycled
            // label drops the styling of its previous tab.
            if (TextUtils.equals(selectedTitle, TitleTabAdapter.this.getItem(position).name)) {
                label.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
                label.setSelected(true);
                Drawable bg = ResManager.getInstance().getDrawable(R.drawable.history_tab_select_bg);
                label.setBackgroundDrawable(bg);
            } else {
                label.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
                label.setSelected(false);
                label.setBackgroundDrawable(null);
            }
        }

        /**
         * Gives the anonymous focus listener a way to reach the adapter's getItem, since inside
         * that listener "this" is the listener.
         */
        final TitleTabAdapter getOuter() {
            return TitleTabAdapter.this;
        }
    }
}
