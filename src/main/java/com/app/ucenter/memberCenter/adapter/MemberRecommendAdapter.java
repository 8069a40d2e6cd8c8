/*
 * Turns a list of member card items into MemberRecommendItemView rows, one row per item. getView
 * reuses rows through a holder stored as the view's tag, and setData fills each row's image, tag
 * text and member name from the item at that position. Each row reports focus changes to a
 * listener set from outside. The report carries the row position, the recycler position given at
 * construction and the last index.
 */
package com.app.ucenter.memberCenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.ucenter.memberCenter.manager.MemberCenterViewManager;
import com.app.ucenter.memberCenter.view.item.MemberRecommendItemView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import plugin.config.member.MemberConfig;
import app.base.loading.view.drawable.PlaceholderDrawable;
import ui.layout.util.DimensionUtil;

import java.util.List;

public class MemberRecommendAdapter extends BaseAdapter {

    public Context mContext;
    public List<MemberConfig.MemberCardItem> mItemData;
    public MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener mItemFocusChangeListener;
    /**
     * Position of this list within the enclosing recycler. It is passed unchanged to every focus
     * callback.
     */
    public int mRecyclerPosition;

    public MemberRecommendAdapter(Context mContext,
                                  List<MemberConfig.MemberCardItem> itemData, int recyclerPosition) {
        this.mContext = mContext;
        mItemData = itemData;
        mRecyclerPosition = recyclerPosition;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return null == mItemData ? 0 : mItemData.size();
    }

    @Override
    public Object getItem(int position) {
        return null == mItemData ? 0 : mItemData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MemberRecommendItemHolder holder;
        final View itemView;
        if (null == convertView) {
            itemView = new MemberRecommendItemView(mContext);
            holder = new MemberRecommendItemHolder(itemView);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (MemberRecommendItemHolder) itemView.getTag();
        }

        ((MemberRecommendItemView) itemView).setOnFocusChangeListener(
                new android.view.View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(android.view.View v,
                                              boolean hasFocus) {
                        if (null != mItemFocusChangeListener) {
                            // The listener field is read at focus time, so a listener set after
                            // binding still takes effect. The last argument is the last valid
                            // index, for example 3 for four items.
                            mItemFocusChangeListener.onFocusChangeListener(v, hasFocus, position, itemView,
                                    mRecyclerPosition, mItemData.size() - 1);
                        }
                    }
                });

        setData(holder, position);

        return itemView;
    }

    public void setData(MemberRecommendItemHolder holder, int postion) {
        // A new placeholder is built for each bind from the screen-scaled design size 8. It is
        // passed to all three placeholder slots of loadNetImg.
        PlaceholderDrawable placeholderDrawable = new PlaceholderDrawable(new int[]{DimensionUtil.designToScreen(8)});
        MemberRecommendItemHolder.getImageView(holder).loadNetImg(mItemData.get(postion).pic, DimensionUtil.designToScreen(8), placeholderDrawable ,placeholderDrawable, placeholderDrawable);
        MemberRecommendItemHolder.getTagView(holder).setText(mItemData.get(postion).tag);
        MemberRecommendItemHolder.getIntroduceView(holder).setText(mItemData.get(postion).memberName);
    }

    public void setMemberRecommendItemFocusChangeListener(
            MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener listener) {
        mItemFocusChangeListener = listener;
    }

    /**
     * Caches the three child views of a row so that reused rows skip findViewById. The static
     * getters only return these fields.
     */
    public static class MemberRecommendItemHolder {

        public NetFocusImageView imageView;
        public FocusTextView tagView;
        public FocusTextView introduceView;

        public MemberRecommendItemHolder(View view) {
            imageView = (NetFocusImageView) view.findViewById(R.id.member_center_recommend_item_img);
            tagView = (FocusTextView) view.findViewById(R.id.member_center_recommend_tag);
            introduceView = (FocusTextView) view.findViewById(R.id.member_center_recommend_introduce);
        }

        public static NetFocusImageView getImageView(MemberRecommendItemHolder holder) {
            return holder.imageView;
        }

        public static FocusTextView getTagView(MemberRecommendItemHolder holder) {
            return holder.tagView;
        }
        public static FocusTextView getIntroduceView(MemberRecommendItemHolder holder) {
            return holder.introduceView;
        }

    }

}
