/*
 * Shows device information as name/value rows, with the entry's icon title on the left and its
 * summary on the right. Rows use DeviceInfoListItemView and a ViewHolder kept in the view's tag.
 */
package com.app.newsetting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.newsetting.entity.SettingDefine;
import com.app.newsetting.view.DeviceInfoListItemView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import java.util.ArrayList;

public class DeviceInfoListAdapter extends BaseAdapter {
	public Context mContext;
	public ArrayList<SettingDefine.SettingEntry> mDeviceListInfo;
	
	public DeviceInfoListAdapter(Context context, SettingDefine.SettingGroup data) {
		mContext = context;
		// With null data the list stays null, so getCount returns 0.
		if (data != null) {
			mDeviceListInfo = data.items;
		}
	}
	
	@Override
	public int getCount() {
		return mDeviceListInfo == null ? 0 : mDeviceListInfo.size();
	}

	@Override
	public Object getItem(int position) {
		if (mDeviceListInfo != null && position < mDeviceListInfo.size()) {
			return mDeviceListInfo.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Any position the list asks for is below getCount, so the list is non-null here.
		SettingDefine.SettingEntry item = mDeviceListInfo.get(position);
		
		// A new row gets its two text views looked up once and stored in the tag; a recycled row
		// reuses them.
		if (convertView == null) {
			convertView = new DeviceInfoListItemView(mContext);
			holder = new ViewHolder();
			holder.nameText = (FocusTextView) convertView.findViewById(R.id.view_info_name_txt);
			holder.valueText = (FocusTextView) convertView.findViewById(R.id.view_info_value_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (item != null) {
			holder.nameText.setText(item.icon.getTitle());
			holder.valueText.setText(item.icon.getSummary());
		}
		return convertView;
	}

	public class ViewHolder {
		public FocusTextView nameText;
		public FocusTextView valueText;
	}
	
	/**
	 * This only swaps the list; the caller has to call notifyDataSetChanged for the rows to
	 * redraw.
	 */
	public void updateData(SettingDefine.SettingGroup data) {
		mDeviceListInfo = data.items;
	}
}
