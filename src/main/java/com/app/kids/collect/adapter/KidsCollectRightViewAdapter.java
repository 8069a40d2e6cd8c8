/*
 * Adapter for the right content grid, listing the saved history entries of one tab kind.
 * setSiteItemInfo fetches the list for the item's type from KidsHistoryHelper, and getItemViewType
 * reports that same type for every row, so getView picks one row style per list. Types 1 and 2
 * render KidsCollectItemView cards, with record mode on only for type 1; type 3 renders a
 * FocusSubjectView poster with a title and a VIP mark.
 */
package com.app.kids.collect.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.kids.collect.view.item.KidsCollectItemView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.score.ScoreTextView;
import com.lib.baseView.widget.FocusSubjectView;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.zalneren.define.DBDefine;

import core.base.data.helper.KidsHistoryHelper;
import app.vod.common.TemplateHelper;
import core.base.data.model.kids.collect.SiteItem;
import ui.layout.util.DimensionUtil;

import java.util.List;

public class KidsCollectRightViewAdapter extends BaseAdapter {

    public List<DBDefine.INFO_HISTORY> mInfoData;
    public SiteItem mSiteItem;
    public Context mContext;

    public KidsCollectRightViewAdapter(Context context, SiteItem siteItem){
        this.mContext = context;
        setSiteItemInfo(siteItem);
    }

    public void setSiteItemInfo(SiteItem siteItem){
        // A null item keeps the current item and list, so the adapter goes on showing the previous
        // tab's data.
        if (siteItem == null) {
            return;
        }
        mSiteItem = siteItem;
        // The list is replaced as a whole; getCount reads it fresh, with null counting as zero
        // rows.
        mInfoData = KidsHistoryHelper.getHistoryList(mSiteItem.type);
    }

    @Override
    public int getCount() {
        return mInfoData == null ? 0 : mInfoData.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfoData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the tab, not the position: with the left tabs, 1 is history, 2
        // episodes and 3 subjects.
        return mSiteItem.type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        DBDefine.INFO_HISTORY infoHistory = mInfoData.get(position);
        if (viewType == 1
                || viewType == 2){
            ItemViewHolder holder;
            // An instanceof check rather than a null check, so when the tab changes, a recycled
            // view of the other row kind is replaced instead of being cast to the wrong class.
            if (!(convertView instanceof KidsCollectItemView)){
                holder = new ItemViewHolder();
                convertView = new KidsCollectItemView(mContext);
                convertView.setTag(holder);
            }else{
                holder = (ItemViewHolder) convertView.getTag();
            }
            if (infoHistory != null){
                // Record mode is set on every bind because a recycled card may have come from
                // either type 1 or type 2.
                if (viewType == 1) {
                    ((KidsCollectItemView)convertView).setUseRecord(true);
                }else{
                    ((KidsCollectItemView)convertView).setUseRecord(false);
                }
                ((KidsCollectItemView)convertView).setData(infoHistory);
            }
        }else if (viewType == 3){
            SubjectViewHolder holder;
            if (!(convertView instanceof FocusSubjectView)){
                holder = new SubjectViewHolder();
                convertView = new FocusSubjectView(mContext);

                holder.posterImage = (NetFocusImageView) convertView
                        .findViewById(R.id.focus_subject_item_view_poster);
                holder.titleText = (FocusTextView) convertView
                        .findViewById(R.id.focus_subject_item_view_title);
                holder.cornerImage = (NetFocusImageView) convertView
                        .findViewById(R.id.focus_subject_item_view_corner_image);
                holder.vipImage = (NetFocusImageView) convertView
                        .findViewById(R.id.focus_subject_item_view_vip);
                holder.updateTimeView = (FocusTextView) convertView
                        .findViewById(R.id.focus_subject_item_view_update_time_view);
                // Hidden once when the view is created; later binds never show it.
                holder.updateTimeView.setVisibility(View.INVISIBLE);

                convertView.setTag(holder);
            }else {
                holder = (SubjectViewHolder) convertView.getTag();
            }
            if (infoHistory != null) {
                ((FocusSubjectView)convertView).setWidthHeight(DimensionUtil.designToScreen(420), DimensionUtil.designToScreen(236));

                holder.titleText.setText(infoHistory.title);

                // One corner drawable fills all three fallback slots of loadNetImg.
                Drawable defaultImg = TemplateHelper.createCornerDrawable();
                holder.posterImage.loadNetImg(infoHistory.imgHorizentalUrl, DimensionUtil.designToScreen(8),
                        defaultImg, defaultImg , defaultImg);
                // The VIP mark URL is looked up from the shared table by the entry's markCode.
                holder.vipImage.loadNetImg(AppShareManager.getInstance().getTableValue(infoHistory.markCode));

            }
        }
        // Types other than 1 to 3 return the incoming convertView untouched.
        return convertView;
    }

    public static class SubjectViewHolder{
        public NetFocusImageView posterImage;             //主图
        public FocusTextView titleText;                  //标题
        public NetFocusImageView cornerImage;             //角标
        public NetFocusImageView vipImage;                //vip标记
        public FocusTextView updateTimeView;             //更新时间
    }

    /**
     * Set as the tag of KidsCollectItemView rows; getView fills none of its fields.
     */
    public static class ItemViewHolder{
        public NetFocusImageView posterImage;             //主图
        public ScrollingTextView scrollingTitle;          //标题
        public FocusTextView titleText;                  //标题
        public NetFocusImageView cornerImage;             //角标
        public NetFocusImageView vipImage;
        public ScoreTextView scoreText;                   //评分

    }
}
