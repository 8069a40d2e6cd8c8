/*
 * Adapter for the left tab column that turns each SiteItem into a KidsLeftListItemView showing its
 * title centred; a null list counts as empty in getCount and gives a null item from getItem.
 */
package com.app.kids.collect.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.kids.animation.view.KidsLeftListItemView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import core.base.data.model.kids.collect.SiteItem;
import app.focus.FocusDrawable;
import app.context2.ResManager;

import java.util.ArrayList;

public class KidsCollectLeftViewAdapter extends BaseAdapter {

    public Context mContext;
    public ArrayList<SiteItem> mTitleListData;

    public KidsCollectLeftViewAdapter(Context context, ArrayList<SiteItem> titleListData) {
        this.mContext = context;
        this.mTitleListData = titleListData;
    }
    @Override
    public int getCount() {
        return (this.mTitleListData == null ? 0 : this.mTitleListData.size());
    }

    @Override
    public Object getItem(int i) {
        return (this.mTitleListData == null ? null : this.mTitleListData.get(i));
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they change if the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        SiteItem title = mTitleListData.get(i);
        // New rows are built once and their title view is cached in a ViewHolder tag, so recycled
        // rows skip the id lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = new KidsLeftListItemView(mContext);
            holder.titleText = (FocusTextView) convertView.findViewById(R.id.view_kids_anim_list_item_title);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        ((KidsLeftListItemView)convertView).setFocusDrawable(new FocusDrawable(ResManager.getInstance()
                .getDrawable(R.drawable.kids_left_list_focus_bg)));
        // Focus drawable, gravity and text are set on every bind, so a recycled row carries
        // nothing over from its previous position.
        holder.titleText.setGravity(Gravity.CENTER);
        holder.titleText.setText(title.title);
        return convertView;
    }

    public class ViewHolder{
        public FocusTextView titleText;
    }
}
