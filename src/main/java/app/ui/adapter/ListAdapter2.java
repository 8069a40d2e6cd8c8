/*
 * Base adapter that holds a list of items for a FocusRecyclerView and refreshes the view whenever
 * that list changes. Subclasses supply the view holders and the binding.
 */
package app.ui.adapter;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.util.CollectionUtil;

import java.util.List;

public abstract class ListAdapter2<T, VH extends FocusRecyclerView.ViewHolder> extends FocusRecyclerView.Adapter<VH> {
    public List<T> items;

    public void addItems(List<T> items) {
        if (this.items == null) {
            setItems(items);
        } else {
            // setItems keeps the caller's list itself, not a copy, so addAll also grows the list
            // the caller passed in.
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        // Positions outside 0 to getItemCount() - 1 return null instead of throwing.
        return position >= getItemCount() || position < 0 ? null : items.get(position);
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.getSize(items);
    }
}
