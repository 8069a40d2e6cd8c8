/*
 * Binds a list of AdItem people into ActorStarItemView cells. getView creates or reuses a cell
 * whose ViewHolder sits in its tag, then setViewData sets the name and head image and attaches a
 * focus listener. On focus the name scrolls in white and, for roleType 2, may show a formatted
 * role text. On losing focus it reports an exposure, restores the name, ellipsizes and dims it.
 */
package com.app.basic.detail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.app.basic.detail.module.actorStar.ActorStarItemView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.adapter.BaseListAdapter;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.detail.data.AdItem;
import app.detail.stat.DetailStatistics;
import app.base.loading.view.drawable.PlaceholderDrawable;
import app.context2.ResManager;

public class DetailActorAdapter extends BaseListAdapter<AdItem> {
    public Context mContext;

    public DetailActorAdapter(Context context) {
        this.mContext = context;
    }

    private void setViewData(final ViewHolder holder, int position) {
        final AdItem item = getItem(position);
        //姓名
        if (1 == item.roleType) {//如果是导演
            // roleType 1 gets the director label, a space, then personName.
            holder.nameView.setText(ResManager.getInstance().getString(R.string.detail_director) + " " + item.personName);
        } else {
            //演员或者配角
            holder.nameView.setText(item.personName);
        }
        //图片
        PlaceholderDrawable placeholder = new PlaceholderDrawable(new int[]{Integer.MAX_VALUE});
        // The same placeholder instance is passed in all three drawable slots.
        holder.imageView.loadNetImg(item.headImg, Integer.MAX_VALUE, placeholder, placeholder, placeholder);
        // A new listener is set on every bind, so a reused view always reacts with the item of its
        // current position.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //焦点框设为圆形
                if (holder.itemView instanceof ActorStarItemView) {
                    ActorStarItemView actorView = (ActorStarItemView) holder.itemView;
                    // The focus frame is fitted to the image rect each time focus changes.
                    actorView.setFocusRect(holder.imageView.getItemRect());
                    actorView.setIsCircle(true);
                }
                // Only roleType 2 swaps its text on focus; other roles keep the text set above.
                boolean isActor = 2 == item.roleType;
                if (hasFocus) {
                    //滚动显示
                    holder.nameView.setEllipsize(null);
                    holder.nameView.setTextColor(ResManager.getInstance().getColor(R.color.white));
                    holder.nameView.start(500);
                    //焦点态文字改变(角色:演员)
                    if (isActor) {
                        // If either name is empty, the plain name stays.
                        if (!TextUtils.isEmpty(item.personName) && !TextUtils.isEmpty(item.roleName)) {
                            String name = String.format(ResManager.getInstance().getString(R.string.detail_act_as_format), item.personName, item.roleName);
                            holder.nameView.setText(name);
                        }
                    }
                } else {
                    // Exposure is reported only when focus is lost.
                    DetailStatistics.reportFocusExpose(v, item.personSid, "", "");
                    //非焦点态文字改变(角色:演员)
                    if (isActor) {
                        holder.nameView.setText(item.personName);
                    }
                    //超出显示省略号
                    holder.nameView.setEllipsize(TextUtils.TruncateAt.END);
                    holder.nameView.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
                    holder.nameView.finish();
                }
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            ActorStarItemView actorStarItemView = new ActorStarItemView(mContext);
            convertView = actorStarItemView;
            holder = new ViewHolder();
            holder.itemView = convertView;
            holder.nameView = actorStarItemView.tvName;
            holder.imageView = actorStarItemView.ivHeadimg;
            actorStarItemView.setTag(holder);
        } else {
            // Reused views must come from this adapter, since the tag is cast to ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        setViewData(holder, position);
        // Rewritten on each bind because a recycled view can move. With 5 items, only position 0
        // is the left border, and positions 0 and 4 are shakeable.
        convertView.setTag(R.id.detail_left_border_tag, position == 0);
        convertView.setTag(R.id.detail_item_shakeable, position == 0 || position == getCount() - 1);
        return convertView;
    }

    public static class ViewHolder {
        public View itemView;
        public NetFocusImageView imageView;
        public ScrollingTextView nameView;
    }
}
