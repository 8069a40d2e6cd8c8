/*
 * Builds a list of read-only information rows from SettingListAdapter's data. Each row is a
 * non-focusable SettingCommonItemView showing the entry's icon data in its disabled look.
 */
package com.app.newsetting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app.newsetting.entity.SettingDefine;
import com.app.newsetting.view.SettingCommonItemView;

public class MoreInfoAdapter extends SettingListAdapter {

	public MoreInfoAdapter(Context context, SettingDefine.SettingGroup data) {
		super(context, data);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SettingDefine.SettingEntry item = mDataItems.get(position);
		if (convertView == null) {
			SettingCommonItemView itemView = new SettingCommonItemView(mContext);
			// Set only when the view is created; recycled views are still non-focusable.
			itemView.setFocusable(false);
			convertView = itemView;
		}
		SettingCommonItemView itemView = (SettingCommonItemView) convertView;
		itemView.setData(item.icon);
		itemView.setDisable(true);
		return convertView;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
}
