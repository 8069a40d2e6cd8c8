/*
 * Adapts a list of HelpQuestion items into CustomerServiceHelperContentItemView rows for the right
 * content column. A recycled view is reused by casting it directly, and the listener and data are
 * rebound on each getView call. The list stays null until setDataList runs, and setDataList keeps
 * the current list when it is given null.
 */
package com.app.newsetting.module.customerservice.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.newsetting.module.customerservice.view.CustomerServiceHelperContentItemView;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.navi.IContentListener;

import app.help.model.HelpQuestion;

import java.util.List;

public class CustomerServiceHelperRightContentAdapter extends BaseAdapter {

    public List<HelpQuestion> mDataList;

    public IContentListener mContentListener;

    @Override
    public int getCount() {
        return CollectionUtil.getSize(mDataList);
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The model is read before the view is created, so a position outside the list throws
        // before any view work.
        HelpQuestion model = mDataList.get(position);

        if (null == convertView) {

            CustomerServiceHelperContentItemView itemView = new CustomerServiceHelperContentItemView(parent.getContext());

            convertView = itemView;
        }

        CustomerServiceHelperContentItemView view = (CustomerServiceHelperContentItemView) convertView;

        // The listener is reapplied on every bind, so a listener changed later reaches recycled
        // rows too.
        view.setContentListener(mContentListener);
        view.setData(model);

        return convertView;
    }

    public void setContentListener(IContentListener contentListener) {
        mContentListener = contentListener;
    }

    public void setDataList(List<HelpQuestion> dataList) {

        // A null list is ignored, and the previous data stays in place.
        if (null == dataList) {
            return;
        }

        mDataList  = dataList;
    }
}
