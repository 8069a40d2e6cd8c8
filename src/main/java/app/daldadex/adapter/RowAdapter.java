/*
 * Lays out a FocusRecyclerView list as header views, then data rows, then footer views, mapping
 * each adapter position to one of the three ranges. Header and footer views are wrapped in inert
 * StubRowHolder instances and never bound; row holders come from the RowViewFactory by each row's
 * view type and are bound with the listener and row data. Header and footer view types are their
 * keys in the two SparseArrays, and item ids are simply positions.
 */
package app.daldadex.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.quadarix.daldadex.base.IRowView;
import com.quadarix.daldadex.data.IRowData;
import com.quadarix.daldadex.data.IRowItemData;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.daldadex.factory.RowViewFactory;
import app.daldadex.holder.RowHolder;
import app.daldadex.holder.StubRowHolder;

import java.util.List;

public class RowAdapter<T extends IRowData, E extends IRowItemData> extends FocusRecyclerView.Adapter<RowHolder<T, E>> {

    // View types of header and footer rows start at these bases
    public final static int HEADER_TYPE_BASE = 100000;
    public final static int FOOTER_TYPE_BASE = 200000;

    /**
     * Keys are the view types HEADER_TYPE_BASE plus insertion index, so keyAt(i) is the type of
     * the i-th header.
     */
    public SparseArray<IRowView> headerViews = new SparseArray<>();

    public SparseArray<IRowView> footerViews = new SparseArray<>();

    public final RowViewFactory<T, E> factory;

    public List<T> rows;

    public final IRowItemListener listener;

    public RowAdapter(List<T> rows, IRowItemListener listener, RowViewFactory<T, E> factory) {
        this.rows = rows;
        this.listener = listener;
        this.factory = factory;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getDataCount();
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    public T getRow(int position) {
        // Data rows start after the headers, e.g. with 2 headers position 5 reads rows.get(3).
        return rows.get(position - getHeaderCount());
    }

    public RowViewFactory<T, E> getFactory() {
        return factory;
    }

    public boolean isHeaderPosition(int pos) {
        return pos < getHeaderCount();
    }

    private int getDataCount() {
        if (rows == null) {
            return 0;
        }

        return rows.size();
    }

    @Override
    public void onBindViewHolder(RowHolder<T, E> holder, int position) {
        // Header and footer views are static and get no data or listener.
        if (isHeaderPosition(position)) {
            return;
        }

        if (isFooterPosition(position)) {
            return;
        }

        // The listener receives the adapter position, which includes the header count.
        holder.setContentListener(listener, position);
        holder.setData(getRow(position));
    }

    public int getHeaderCount() {
        return headerViews.size();
    }


    public boolean isFooterPosition(int pos) {
        // E.g. with 2 headers and 3 rows, positions 5 and up are footers.
        return pos >= getHeaderCount() + getDataCount();
    }

    @Override
    public RowHolder<T, E> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer types are checked before the factory, so row view types must not equal
        // any header or footer key.
        if (headerViews.get(viewType) != null) {
            return StubRowHolder.create(headerViews.get(viewType));
        }

        if (footerViews.get(viewType) != null) {
            return StubRowHolder.create(footerViews.get(viewType));
        }

        return factory.obtainHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RowHolder<T, E> holder) {
        holder.recycle();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }

    public void addFooterView(IRowView view) {
        // The type is the base plus the current count, e.g. the third footer gets 200002, keeping
        // key order equal to insertion order for keyAt.
        footerViews.put(FOOTER_TYPE_BASE + footerViews.size(), view);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return headerViews.keyAt(position);
        }

        if (isFooterPosition(position)) {
            // E.g. with 2 headers and 3 rows, position 6 is footer index 1, type 200001.
            return footerViews.keyAt(position - getHeaderCount() - getDataCount());
        }

        return getRow(position).getRowViewType();
    }

    public void addHeaderView(IRowView view) {

        headerViews.put(HEADER_TYPE_BASE + headerViews.size(), view);
    }

    public boolean fixedRows;

    /**
     * Rows keep their ids (their positions) across refreshes, so their views are bound in place.
     */
    public void setFixedRows(boolean fixed) {
        fixedRows = fixed;
        setHasStableIds(fixed);
    }
}
