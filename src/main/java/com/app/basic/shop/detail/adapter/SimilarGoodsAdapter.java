package com.app.basic.shop.detail.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.basic.shop.detail.view.SimilarGoodsItemView;
import com.app.basic.shop.model.GoodsListModel;
import com.lib.util.CollectionUtil;

import java.util.Collection;
import java.util.List;

/**
 * The similar goods' grid of the shopping detail page: one SimilarGoodsItemView a goods.
 */
public class SimilarGoodsAdapter extends BaseAdapter {

    public List<GoodsListModel.GoodsInfo> mDataList;

    public void setData(List<GoodsListModel.GoodsInfo> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return CollectionUtil.getSize((Collection) mDataList);
    }

    @Override
    public GoodsListModel.GoodsInfo getItem(int position) {
        if (position >= 0 && position < getCount()) {
            return mDataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new SimilarGoodsItemView(parent.getContext());
        }
        ((SimilarGoodsItemView) convertView).setData(getItem(position));
        return convertView;
    }
}
