/*
 * Adapter that shows a list of ElementInfo items as SearchResultTabItemView cells in a
 * FocusRecyclerView. Binding looks the element up by position, sets the cell height from its card
 * layout, and hands the shared item listener and the element to the view. items and itemListener
 * are plain fields, and setItems only swaps the reference without notifying the view.
 */
package app.search.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.app.basic.search.search.view.item.SearchResultTabItemView;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.lib.data.table.CardLayoutInfo;
import com.lib.data.table.ElementInfo;
import com.lib.util.CollectionUtil;

import ui.layout.util.DimensionUtil;

import java.util.Collection;
import java.util.List;

public class SearchTabAdapter extends FocusRecyclerView.Adapter<SearchTabAdapter.SearchTabViewHolder> {
    public List<ElementInfo> items;
    public OnRecyclerItemListener<ElementInfo> itemListener;

    /**
     * Positions outside 0 to getItemCount()-1 give null instead of throwing, and bindData then
     * skips the cell.
     */
    public ElementInfo getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return items.get(position);
        }
        return null;
    }

    public void setItems(List<ElementInfo> items) {
        this.items = items;
    }

    public void setItemListener(OnRecyclerItemListener<ElementInfo> itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public SearchTabViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        SearchResultTabItemView searchGridItemView = new SearchResultTabItemView(viewGroup.getContext());
        return new SearchTabViewHolder(searchGridItemView);
    }

    @Override
    public void onBindViewHolder(SearchTabViewHolder searchTabViewHolder, int i) {
        searchTabViewHolder.bindData(i);
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.getSize((Collection) items);
    }

    @Override
    public int getItemViewType(int i) {
        // Returning the position gives every index its own view type.
        return i;
    }

    public class SearchTabViewHolder extends FocusRecyclerView.ViewHolder {
        public SearchTabViewHolder(View view) {
            super(view);
            mView = view;
        }

        public final View mView;

        public void bindData(int position) {
            // This holds for every holder made by onCreateViewHolder, which always builds a
            // SearchResultTabItemView.
            if (mView instanceof SearchResultTabItemView) {
                ElementInfo elementInfo = getItem(position);
                if (elementInfo != null) {
                    CardLayoutInfo cardLayoutInfo = elementInfo.mCardLayoutInfo;
                    if (cardLayoutInfo != null) {
                        // Existing recycler params are reused with only the height changed, so the
                        // width is kept; otherwise new params with WRAP_CONTENT width are set. The
                        // height is cardLayoutInfo.h converted by DimensionUtil.designToScreen.
                        if (mView.getLayoutParams() != null && mView.getLayoutParams() instanceof FocusRecyclerView.RecyclerLayoutParams) {
                            FocusRecyclerView.RecyclerLayoutParams lp = (FocusRecyclerView.RecyclerLayoutParams) mView.getLayoutParams();
                            lp.height = DimensionUtil.designToScreen(cardLayoutInfo.h);
                            mView.setLayoutParams(lp);
                        } else {
                            mView.setLayoutParams(new AbsListView.AbsListLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimensionUtil.designToScreen(cardLayoutInfo.h)));
                        }
                    }

                    // When the element has no card layout, the view keeps its current size but
                    // still gets the listener and the data.
                    SearchResultTabItemView tabItemView = (SearchResultTabItemView) mView;
                    tabItemView.setSearchContentTabListener(itemListener);
                    tabItemView.setData(elementInfo, position);
                }
            }
        }
    }
}
