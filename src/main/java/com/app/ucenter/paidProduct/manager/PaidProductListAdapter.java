/*
 * BaseAdapter over a list of order records. Each row is a PaidProductListItemView showing the
 * price as its title and, after a fixed label, the expiry time formatted as yyyy/MM/dd.
 */
package com.app.ucenter.paidProduct.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.ucenter.paidProduct.view.PaidProductListItemView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.am.MoreTvAMDefine;
import com.quadarix.app.library.R;

import app.common2.DateUtil;

import java.util.List;

public class PaidProductListAdapter extends BaseAdapter {

    public Context mContext;

    public List<MoreTvAMDefine.OrderInfo> mMemberRightsData;
    /**
     * Overwritten on every getView call, so it holds the record of whichever row was bound last.
     */
    public MoreTvAMDefine.OrderInfo mItemInfo;

    public PaidProductListAdapter(Context context, List<MoreTvAMDefine.OrderInfo> MemberRightsData) {
        mContext = context;
        mMemberRightsData = MemberRightsData;
    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows.
        return mMemberRightsData != null ? mMemberRightsData.size() : 0;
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
        mItemInfo = mMemberRightsData.get(position);
        ViewHolder holder = null;

        // The two text views are looked up once per new row and cached in a ViewHolder tag;
        // recycled views reuse that holder.
        if (convertView == null) {
            convertView = new PaidProductListItemView(mContext);
            holder = new ViewHolder();
            holder.titleText = (FocusTextView) convertView.findViewById(R.id.paid_product_list_item_title);
            holder.dateText = (FocusTextView) convertView.findViewById(R.id.paid_product_list_item_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null or empty price shows an empty title.
        holder.titleText.setText(TextUtils.isEmpty(mItemInfo.price)?"":mItemInfo.price);
        holder.dateText.setText("有效期至：" + DateUtil.formatDateTime(mItemInfo.expireTime, "yyyy/MM/dd"));
        return convertView;
    }

    public static class ViewHolder {
        public FocusTextView titleText;
        public FocusTextView dateText;

    }

}
