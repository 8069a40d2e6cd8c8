/*
 * Feeds associated search words into a list of SearchAssociateItemView rows. Each row gets its
 * word, its pinyin and a 1-based rank, plus the shared focus listener, so focus changes on any row
 * reach the owner.
 */
package com.app.basic.search.search.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.basic.search.search.model.SearchDataModel;
import com.app.basic.search.search.view.item.SearchAssociateItemView;

import java.util.List;

public class SearchAssociateAdapter extends BaseAdapter {

    public List<SearchDataModel.SearchHotWordGroup.SearchHotWord> mData;
    public SearchDataModel.OnItemAssociateFocusChangeListener mOnItemAssociateFocusChangeListener;

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? Integer.valueOf(0) : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchDataModel.SearchHotWordGroup.SearchHotWord hotWord = (SearchDataModel.SearchHotWordGroup.SearchHotWord) getItem(position);
        if (convertView == null) {
            // Rows are recycled; the listener and data are applied again on every call, so a
            // reused row never keeps another word's state.
            convertView = new SearchAssociateItemView(parent.getContext());
        }
        SearchAssociateItemView itemView = (SearchAssociateItemView) convertView;
        itemView.setAssociateItemFocusChangeListener(mOnItemAssociateFocusChangeListener);
        // position + 1 turns the zero-based position into a rank, so the first word gets 1.
        itemView.setData(hotWord.word, hotWord.pinyin, position + 1, true);
        return convertView;
    }

    public void setData(List<SearchDataModel.SearchHotWordGroup.SearchHotWord> list) {
        // Only swaps the reference; observers are not notified here.
        mData = list;
    }

    public void setAssociateItemFocusChangeListener(SearchDataModel.OnItemAssociateFocusChangeListener listener) {
        mOnItemAssociateFocusChangeListener = listener;
    }

}
