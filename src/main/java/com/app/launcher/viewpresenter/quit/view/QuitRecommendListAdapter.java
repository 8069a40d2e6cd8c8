/*
 * Supplies QuitRecommendItemView tiles to a list from a list of ElementInfo and a map from link
 * value to watch-record text. getView reuses the view it is given, creates a tile only when there
 * is none, and binds item, position, record text and listener on every call. setData swaps both
 * collections and notifies observers, and a listener passed to the setter reaches the tiles on
 * their next getView.
 */
package com.app.launcher.viewpresenter.quit.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvino.lib.uisdk.widget.AbsListView;
import com.lib.data.table.ElementInfo;
import com.lib.util.CollectionUtil;

import j.g.a.a.e.h_2;

import java.util.List;
import java.util.Map;

public class QuitRecommendListAdapter extends BaseAdapter {
    public List<ElementInfo> mPosterDataList;
    public Map<String, String> mRecordContentMap;
    public QuitRecommendView.IQuitRecommendItemListener mQuitRecommendItemListener;


    public QuitRecommendListAdapter(List<ElementInfo> posterDataList,Map<String, String> recordContentMap){
        this.mPosterDataList = posterDataList;
        this.mRecordContentMap = recordContentMap;
    }


    @Override
    public int getCount() {
        return CollectionUtil.getSize(mPosterDataList);
    }

    @Override
    public ElementInfo getItem(int position) {
        // An index outside 0..count-1 returns null instead of throwing, and
        // QuitRecommendItemView.setData ignores a null item.
        if (position >= 0 && position < getCount()){
            return mPosterDataList.get(position);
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
            QuitRecommendItemView poster = new QuitRecommendItemView(parent.getContext());
            // The width matches the focus container built inside the tile; the height wraps so
            // that the title and subtitle below it fit.
            poster.setLayoutParams(new AbsListView.AbsListLayoutParams(h_2.a(361), AbsListView.AbsListLayoutParams.WRAP_CONTENT));
            convertView = poster;
        }
        // The tag is reset on each bind, so on a reused tile it always holds the current position.
        convertView.setTag(position);

        ElementInfo itemBean = getItem(position);
        String recordContent = getRecordContent(itemBean);
        QuitRecommendItemView poster = (QuitRecommendItemView) convertView;
        poster.setData(itemBean, position, recordContent);
        // The listener is assigned on every bind, so tiles built before
        // setQuitRecommendItemListener was called still receive it when they are next rebound.
        poster.setQuitRecommendItemListener(mQuitRecommendItemListener);
        return convertView;
    }

    private String getRecordContent(ElementInfo itemBean) {
        // Returns "" when the item, its data or its link value is missing, or when the map has no
        // entry. For example, a link value that is absent from the map gives "", so the tile hides
        // its record strip and reports a click as "recommend".
        String recordTxt = "";
        if (itemBean != null && itemBean.data != null && !TextUtils.isEmpty(itemBean.data.linkValue)) {
            if (mRecordContentMap != null && mRecordContentMap.containsKey(itemBean.data.linkValue)) {
                recordTxt = mRecordContentMap.get(itemBean.data.linkValue);
            }
        }
        return recordTxt;
    }
    public void setData(List<ElementInfo> data,Map<String,String> recordContentMap) {
        mPosterDataList = data;
        mRecordContentMap = recordContentMap;
        notifyDataSetChanged();
    }

    /*设置监听*/
    public void setQuitRecommendItemListener(QuitRecommendView.IQuitRecommendItemListener quitRecommendItemListener) {
        this.mQuitRecommendItemListener = quitRecommendItemListener;
    }
}
