/*
 * Adapts a list of FeedbackInfo entries into VTimeWeiboListItemView rows. getView reuses a
 * recycled row through the WeiboViewHolder in its tag, or builds one. It then shows content as the
 * detail text and loads the poster from the entry's time value. The user line joins title and
 * contact, leaving out whichever part is empty. A null list gives zero rows.
 */
package com.app.sub.vtime.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.sub.vtime.view.VTimeWeiboListItemView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.data.model.GlobalModel;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import java.util.List;

public class VTimeWeiboListAdapter extends BaseAdapter {
    public Context mContext;
    public List<GlobalModel.FeedbackInfo> mWeiBoData;

    public VTimeWeiboListAdapter(Context context, List<GlobalModel.FeedbackInfo> data) {
        this.mContext = context;
        this.mWeiBoData = data;
    }

    @Override
    public int getCount() {
        return mWeiBoData == null ? 0 : mWeiBoData.size();
    }

    @Override
    public Object getItem(int position) {
        return (mWeiBoData == null) ? null : mWeiBoData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        GlobalModel.FeedbackInfo itemData = (GlobalModel.FeedbackInfo) getItem(position);
        WeiboViewHolder holder;
        View convertView;
        // A null view means nothing to recycle: the row is built and its three child views are
        // cached on its tag.
        if (null == view) {
            convertView = new VTimeWeiboListItemView(mContext);
            holder = new WeiboViewHolder();
            holder.poster = (NetFocusImageView) convertView
                    .findViewById(R.id.verticaltime_blog_item_user_poster);
            holder.detail = (FocusTextView) convertView.findViewById(R.id.verticaltime_blog_item_detail);
            holder.userData = (FocusTextView) convertView
                    .findViewById(R.id.verticaltime_blog_item_user_data);
            convertView.setTag(holder);
        } else {
            convertView = view;
            holder = (WeiboViewHolder) view.getTag();
        }

        if (null != itemData) {
            holder.detail.setText(itemData.content);
            // The time field is what is handed to the image loader as the poster source.
            holder.poster.loadNetImg(itemData.time, 28);
            // Example: title "Ann" and contact "x1" give "Ann  x1". A contact alone gives "  x1"
            // with its leading spaces. Both empty give an empty text, which clears the text a
            // recycled row showed.
            StringBuffer sb = new StringBuffer();
            if (!TextUtils.isEmpty(itemData.title)) {
                sb.append(itemData.title);
            }

            if (!TextUtils.isEmpty(itemData.contact)) {
                sb.append("  " + itemData.contact);
            }
            holder.userData.setText(sb);
        }

        return convertView;
    }

    public class WeiboViewHolder {
        public NetFocusImageView poster;
        public FocusTextView detail;
        public FocusTextView userData;
    }
}
