/*
 * Shows a list of strings as focusable FocusTextView rows and tracks one selected string, which is
 * drawn in a brighter colour and marked selected. The selection is set by index in setItems and
 * replaced through setSelected. It also moves to whichever row gains focus. bind compares each
 * row's text with the selection, so every row whose text equals it is highlighted. Focus changes
 * go to the listener with the row's bound position and text.
 */
package app.player.menu.adapter;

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

import app.common2.UiHelper;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

import java.util.List;

public class TextListAdapter extends FocusRecyclerView.Adapter {
    public List<String> items;
    public OnRecyclerItemListener<String> listener;
    public boolean large;
    /**
     * The selection is held as text, not as an index, and TextUtils.equals in bind matches rows by
     * content.
     */
    public String selected;

    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextViewHolder(parent.getContext());
    }

    public void setItems(List<String> items, int selectedPosition, boolean large) {
        this.items = items;
        this.large = large;
        if (!CollectionUtil.isEmpty(items)) {
            // An index at or past the end falls back to the first item: with three items and
            // selectedPosition 5, the first string becomes selected. With an empty list the
            // previous selection is left as it was.
            String t = selectedPosition >= getItemCount() ? items.get(0) : items.get(selectedPosition);
            selected = t;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TextViewHolder) {
            ((TextViewHolder) holder).bind(position);
        }
    }

    public void setSelected(String selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    public void setListener(OnRecyclerItemListener<String> listener) {
        this.listener = listener;
    }

    public String getItem(int position) {
        // Out-of-range positions give an empty string, never null, so setText and the selection
        // compare always receive a string.
        if (position < 0 || position >= getItemCount()) return "";

        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.getSize(items);
    }

    public class TextViewHolder extends FocusRecyclerView.ViewHolder {
        public int position;

        public TextViewHolder(Context context) {
            super(new FocusTextView(context));
            FocusTextView item = (FocusTextView) this.itemView;
            item.setGravity(Gravity.CENTER);
            UiHelper.FocusParamsBuilder.create().
                    setPadding(20, 7, 20, 40).
                    setFocusDrawable(R.drawable.titbits_title_focused_bg_new).
                    setScale(1.05f, 1.05f).
                    applyFocus(item);

            // The text size is taken from large when the holder is built: 42 or 36 design units,
            // converted to screen pixels. Holders that already exist keep the size they were built
            // with, even if large changes in a later setItems.
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(large ? 42 : 36));
            item.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
            item.setDrawFocusAboveContent(false);
            int verticalPadding = DimensionUtil.designToScreen(0), horizontalPadding = DimensionUtil.designToScreen(27);
            item.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    ((FocusTextView) v).setTypeface(hasFocus ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                    if (hasFocus) {
                        // Focus moves the stored selection without a notify, so other rows keep
                        // their old colours until they are rebound.
                        selected = getItem(position);
                    }
                    if (listener != null) {
                        listener.onItemFocusChangeListener(v, position, hasFocus, getItem(position));
                    }
                }
            });
        }

        public void bind(int position) {
            this.position = position;
            FocusTextView item = (FocusTextView) this.itemView;

            item.setText(getItem(position));
            // The white_90 color is switched back to white_40 on unselected rows, so a recycled
            // holder that was once selected does not keep the brighter color.
            if (TextUtils.equals(selected, getItem(position))) {
                item.setTextColor(ResManager.getInstance().getColor(R.color.white_90));
                item.setSelected(true);
            } else {
                item.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
                item.setSelected(false);
            }
        }
    }
}
