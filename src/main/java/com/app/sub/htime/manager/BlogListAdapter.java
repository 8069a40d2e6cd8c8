/*
 * Turns a list of FeedbackInfo into HTimeBlogItemView rows. Each row caches its avatar, badge and
 * text views in a holder stored as the view's tag, so a recycled row skips the view lookups. A
 * null list gives zero rows.
 */
package com.app.sub.htime.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.sub.htime.view.HTimeBlogItemView;
import com.lib.data.model.GlobalModel;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import java.util.List;

public class BlogListAdapter extends BaseAdapter {

    public Context mContext;
    public List<GlobalModel.FeedbackInfo> mWeiBoData;

    public BlogListAdapter(Context context, List<GlobalModel.FeedbackInfo> weiBoData) {
        mContext = context;
        mWeiBoData = weiBoData;
    }

    @Override
    public int getCount() {
        if (mWeiBoData == null) {
            return 0;
        }
        return mWeiBoData.size();
    }

    @Override
    public Object getItem(int position) {
        if (mWeiBoData == null) {
            return null;
        }
        return mWeiBoData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GlobalModel.FeedbackInfo feedbackInfo = (GlobalModel.FeedbackInfo) getItem(position);
        View contentView = convertView;
        BlogItemHolder itemHolder = null;
        // A new row and holder are created only when no view is recycled; otherwise the holder
        // comes back from the tag.
        if (contentView == null) {
            contentView = new HTimeBlogItemView(mContext);
            itemHolder = new BlogItemHolder();
            itemHolder.posterImage = (NetFocusImageView) contentView
                    .findViewById(R.id.subject_horizontaltime_blog_item_img);
            itemHolder.vipIcon = (ImageView) contentView
                    .findViewById(R.id.subject_horizontaltime_blog_item_vip);
            itemHolder.contentText = (TextView) contentView
                    .findViewById(R.id.subject_horizontaltime_blog_item_content);

            contentView.setTag(itemHolder);
        } else {
            itemHolder = (BlogItemHolder) contentView.getTag();
        }
        if(feedbackInfo != null){
            // code picks the badge: 0 hides it, 1 shows the yellow icon, 2 the blue one. Any other
            // value leaves whatever a recycled row last showed.
            switch(feedbackInfo.code){
                case 0:
                    itemHolder.vipIcon.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    itemHolder.vipIcon.setVisibility(View.VISIBLE);
                    itemHolder.vipIcon.setImageResource(R.drawable.subject_horizontal_timeline_icon_vip_yellow);
                    break;
                case 2:
                    itemHolder.vipIcon.setVisibility(View.VISIBLE);
                    itemHolder.vipIcon.setImageResource(R.drawable.subject_horizontal_timeline_icon_vip_blue);
                    break;
            }
            // The avatar URL is read from the item's time field.
            itemHolder.posterImage.loadNetImg(feedbackInfo.time, 40);
            // The text is "title：content" with a full-width colon; for example title "A" and
            // content "B" give "A：B". An empty title gives just the content, and both empty give
            // an empty line.
            StringBuffer content = new StringBuffer();
            if(!TextUtils.isEmpty(feedbackInfo.title)){
                content.append(feedbackInfo.title);
                content.append("：");
            }
            if(!TextUtils.isEmpty(feedbackInfo.content)){
                content.append(feedbackInfo.content);
            }
            itemHolder.contentText.setText(content);
        }
        return contentView;
    }

    public class BlogItemHolder {
        public NetFocusImageView posterImage;//表情或热评中用户的头像
        public ImageView vipIcon;//微博中红V标识
        public TextView contentText;//热评内容
    }
}
