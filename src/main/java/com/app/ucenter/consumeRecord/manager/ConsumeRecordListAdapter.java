/*
 * Turns a list of consumption records into rows showing title, purchase time and price. Rows are
 * built as ConsumeRecordListItemView instances. Their three text fields are looked up once and
 * cached in a holder stored as the view tag, so recycled rows skip the lookups.
 */
package com.app.ucenter.consumeRecord.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.ucenter.consumeRecord.view.ConsumeRecordListItemView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.order.model.ConsumeRecordInfo;
import app.common2.DateUtil;

import java.util.ArrayList;

/**
 * 我的消费记录列表项配接器
 * 
 */
public class ConsumeRecordListAdapter extends BaseAdapter{

	public ArrayList<ConsumeRecordInfo> mMessageData = new ArrayList<ConsumeRecordInfo>();
	public ConsumeRecordInfo mItemInfo;
	public Context mContext;
	
	public static class ViewHolder {
		public FocusTextView titleView;
		public FocusTextView dateView;
		public FocusTextView priceView;
	}
	
	public ConsumeRecordListAdapter(Context context, ArrayList<ConsumeRecordInfo> messageData) {
		mContext = context;
		mMessageData = messageData;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		if (mMessageData != null)
			return mMessageData.size();
		
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// mItemInfo is overwritten on every call, so it only holds the record of the row built
		// last.
		mItemInfo = mMessageData.get(position);
		ViewHolder holder;
		
		if (convertView == null) {
			view = new ConsumeRecordListItemView(mContext);
			holder = new ViewHolder();
			holder.titleView = (FocusTextView) view.findViewById(R.id.consume_record_list_item_title);
			holder.dateView = (FocusTextView) view.findViewById(R.id.consume_record_list_item_date);
			holder.priceView = (FocusTextView) view.findViewById(R.id.consume_record_list_item_price);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// A null or empty title or price becomes an empty string, so a recycled row never keeps
		// the previous record's text.
		holder.titleView.setText(TextUtils.isEmpty(mItemInfo.orderTitle) ? "" : mItemInfo.orderTitle);
		// purchaseTime is unboxed directly, so a null value throws here, unlike title and price,
		// which are guarded.
		holder.dateView.setText(DateUtil.formatDateTime(mItemInfo.purchaseTime.longValue(), "yyyy-MM-dd HH:mm:ss"));
		holder.priceView.setText(TextUtils.isEmpty(mItemInfo.price) ? "" : mItemInfo.price);
		
		return view;
	}
}
