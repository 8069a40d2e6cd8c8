package com.telvino.lib.uisdk.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * An adapter that shows the header views of a list before the items of the wrapped adapter and
 * its footer views after them. Header and footer positions have the view type -2, are not
 * recycled and have no id.
 */
public class HeaderViewListAdapter implements WrapperListAdapter {
    public static final int ITEM_VIEW_TYPE_HEADER_OR_FOOTER = -2;

    public final ListAdapter mAdapter;
    public final ArrayList<AbsListView.FixedViewInfo> mHeaderViewInfos;
    public final ArrayList<AbsListView.FixedViewInfo> mFooterViewInfos;

    public HeaderViewListAdapter(ArrayList<AbsListView.FixedViewInfo> headerViewInfos,
                                 ArrayList<AbsListView.FixedViewInfo> footerViewInfos, ListAdapter adapter) {
        mAdapter = adapter;
        mHeaderViewInfos = headerViewInfos == null ? new ArrayList<AbsListView.FixedViewInfo>() : headerViewInfos;
        mFooterViewInfos = footerViewInfos == null ? new ArrayList<AbsListView.FixedViewInfo>() : footerViewInfos;
    }

    public int getHeadersCount() {
        return mHeaderViewInfos.size();
    }

    public int getFootersCount() {
        return mFooterViewInfos.size();
    }

    public int getAdapterCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    /**
     * The index in the wrapped adapter of position, or -1 for a header and the count of the
     * wrapped adapter and more for a footer.
     */
    public int toAdapterPosition(int position) {
        return position - getHeadersCount();
    }

    public AbsListView.FixedViewInfo getFixedViewInfo(int position) {
        int adjusted = toAdapterPosition(position);
        if (adjusted < 0) {
            return mHeaderViewInfos.get(position);
        }
        if (adjusted >= getAdapterCount()) {
            return mFooterViewInfos.get(adjusted - getAdapterCount());
        }
        return null;
    }

    @Override
    public boolean isEmpty() {
        return getAdapterCount() == 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter == null || mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        AbsListView.FixedViewInfo info = getFixedViewInfo(position);
        return info != null ? info.isSelectable : mAdapter.isEnabled(toAdapterPosition(position));
    }

    @Override
    public int getCount() {
        return getHeadersCount() + getAdapterCount() + getFootersCount();
    }

    @Override
    public Object getItem(int position) {
        AbsListView.FixedViewInfo info = getFixedViewInfo(position);
        return info != null ? info.data : mAdapter.getItem(toAdapterPosition(position));
    }

    @Override
    public long getItemId(int position) {
        int adjusted = toAdapterPosition(position);
        return adjusted >= 0 && adjusted < getAdapterCount() ? mAdapter.getItemId(adjusted) : -1;
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter != null && mAdapter.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbsListView.FixedViewInfo info = getFixedViewInfo(position);
        return info != null ? info.view : mAdapter.getView(toAdapterPosition(position), convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        AbsListView.FixedViewInfo info = getFixedViewInfo(position);
        return info != null ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER : mAdapter.getItemViewType(toAdapterPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter == null ? 1 : mAdapter.getViewTypeCount();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(observer);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return mAdapter;
    }
}
