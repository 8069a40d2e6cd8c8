/*
 * Feeds a list of ElementInfo records into an adapter-backed list, building one QuitListItemView
 * per row. The list is held by reference, so the caller keeps it and changes show up only when
 * rows are rebound. Listeners and the converter are stored on the adapter by setListener and
 * setConverter and pushed into each row view every time getView binds it, so values set later
 * reach a row only when it is bound again.
 */
package com.lib.baseView.rowview.templete.poster.cyclelist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvino.lib.uisdk.widget.AbsListView;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.lib.baseView.rowview.imageloader.IConverter;
import com.lib.data.table.ElementInfo;
import com.lib.util.CollectionUtil;
import com.quadarix.daldadex.listener.IRowItemListener;

import poster.image.PosterConverter;

import java.util.Collection;
import java.util.List;

public class QuitListPosterAdapter extends BaseAdapter {

    public final List<ElementInfo> mPosterDataList;
    public IRowItemListener mContentItemKeyListener;
    public IConverter mConverter;

    public OnRecyclerItemListener<ElementInfo> mListPosterItemListener;

    public QuitListPosterAdapter(List<ElementInfo> list) {
        this.mPosterDataList = list;
    }

    /**
     * Falls back to the shared PosterConverter instance when no converter has been set.
     */
    public IConverter getConverter() {
        return mConverter == null ? PosterConverter.getInstance() : mConverter;
    }

    @Override
    public int getCount() {
        return CollectionUtil.getSize((Collection) mPosterDataList);
    }

    /**
     * Returns null rather than throwing for an empty list or an index outside 0..count-1, e.g.
     * position 3 of a 3-item list.
     */
    @Override
    public ElementInfo getItem(int position) {
        if (CollectionUtil.isEmpty(mPosterDataList)) {
            return null;
        }
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return mPosterDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuitListItemView itemView = null;
        // A recycled view is reused as is and must be a QuitListItemView, since it is cast below;
        // new views get wrap-content sizing.
        if (convertView == null) {
            convertView = new QuitListItemView(parent.getContext());
            convertView.setLayoutParams(new AbsListView.AbsListLayoutParams(AbsListView.AbsListLayoutParams.WRAP_CONTENT, AbsListView.AbsListLayoutParams.WRAP_CONTENT));
        }
        itemView = (QuitListItemView) convertView;
        // Listeners and converter are reapplied on every bind so each reused row reflects the
        // adapter's current settings.
        itemView.setListener(mContentItemKeyListener, mListPosterItemListener);
        itemView.setConverter(mConverter);
        itemView.setData(getItem(position), position);
        return convertView;
    }

    public void setConverter(IConverter converter) {
        this.mConverter = converter;
    }

    public void setListener(IRowItemListener contentItemKeyListener,
                            OnRecyclerItemListener<ElementInfo> listener) {
        this.mContentItemKeyListener = contentItemKeyListener;
        mListPosterItemListener = listener;
    }

}
