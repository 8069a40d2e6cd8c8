/*
 * Supplies poster items for a ranking program list, binding each RankingProgram to a
 * RankProgramItemView that is recycled through an ItemHolder kept in the view's tag. Each bind
 * sets the title, a rounded placeholder and poster, an optional tag icon looked up by tagIconCode,
 * an optional program-info text with a masked background, and fixed title padding. Callers set the
 * list, the current nav position and the playing index. The playing index highlights its row only
 * while the parent list is selected.
 */
package com.app.basic.rank.adapter;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.basic.rank.manager.RankingViewManager;
import com.app.basic.rank.widget.RankProgramItemView;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import poster.image.PosterImageLoader;
import app.common2.BitmapCorners;
import app.common2.CommonUtil;
import ui.layout.util.BitmapLoader;
import ui.layout.util.DimensionUtil;
import ranking.model.RankingModels.RankingProgram;

import java.util.List;

/**
 * 排行 节目列表适配器
 *
 */
public class RankingProgramAdapter extends BaseAdapter {

    /**
     * This list can be null, which getCount treats as empty.
     */
    public List<RankingProgram> mProgramList;

    /**
     * This value is written into each bound view under item_position_tag, so recycled views always
     * carry the latest value.
     */
    public int mCurNavPosition = 0;

    public RankingViewManager.OnProgramItemFocusChangeListener mOnListItemFocusChangeListener;

    /**
     * This is the corner radius used for the two rounded corners of the title mask.
     */
    public int mRound = CommonUtil.getConfigIntValue();

    public RankingProgramAdapter(List<RankingProgram> list, RankingViewManager.OnProgramItemFocusChangeListener listener) {
        mProgramList = list;
        mOnListItemFocusChangeListener = listener;
    }

    public void setCurrentPlayIndex(int playIndex) {
        mCurrentPlayIndex = playIndex;
    }

    public void setFirstNavPosition(int first_nav_position) {
        mCurNavPosition = first_nav_position;
    }

    /**
     * This only swaps the reference; the list shows the new data after notifyDataSetChanged is
     * called.
     */
    public void updateData(List<RankingProgram> list) {
        mProgramList = list;
    }

    @Override
    public int getCount() {
        return null == mProgramList ? 0 : mProgramList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or for a position at or past the end, so getView must
        // handle a null item.
        return (null != mProgramList && position < mProgramList.size()) ? mProgramList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ItemHolder {
        public ScrollingTextView nameView;

        public FocusTextView programInfoBackgroundView;

        public FocusTextView programInfoView;

        public NetFocusImageView posterView;

        public NetFocusImageView tagIconView;
    }

    /**
     * Index of the playing program. It defaults to 0, so the first row counts as playing until
     * setCurrentPlayIndex changes it.
     */
    public int mCurrentPlayIndex = 0;

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final RankingProgram rankingProgram = (RankingProgram) getItem(position);
        final ItemHolder holder;
        View view = convertView;
        // A fresh view gets its focus listener and holder only here; a recycled view reuses both
        // from its tag.
        if (view == null) {
            RankProgramItemView itemView = new RankProgramItemView(parent.getContext());
            view = itemView;
            view.setLayoutParams(new AbsListView.AbsListLayoutParams(DimensionUtil.designToScreen(230), ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.setOnItemFocusChangeListener(mOnListItemFocusChangeListener);
            holder = new ItemHolder();
            holder.posterView = (NetFocusImageView) itemView.findViewById(R.id.iv_program_poster);
            holder.tagIconView = (NetFocusImageView) itemView.findViewById(R.id.iv_tag_icon);
            holder.programInfoView = (FocusTextView) itemView.findViewById(R.id.tv_program_info);
            holder.programInfoBackgroundView = (FocusTextView) itemView.findViewById(R.id.tv_program_info);
            holder.nameView = (ScrollingTextView) itemView.findViewById(R.id.tv_program_name);
            itemView.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }
        view.setTag(R.id.item_position_tag, mCurNavPosition);
        RankProgramItemView itemView = (RankProgramItemView) view;
        // setData is called before the null check, so it also receives a null program.
        itemView.setData(rankingProgram,position);
        // A null item leaves the holder's texts and images as they were after the previous bind.
        if (rankingProgram != null) {
            String name = "";
            if (TextUtils.isEmpty(rankingProgram.title)) {
                name = "";
            } else {
                name = rankingProgram.title;
            }
            holder.nameView.setText(name);

            AppShareManager.getInstance().getTableValue(rankingProgram.markCode);
            int radius = CommonUtil.getConfigIntValue();
            Drawable listDrawable = PosterImageLoader.createPlaceholder(new int[]{
                    radius, radius, radius, radius
            });
            holder.posterView.loadNetImg(rankingProgram.imgUrl, CommonUtil.getConfigIntValue(),
                    listDrawable, listDrawable, listDrawable);

            String tagIconUrl = AppShareManager.getInstance().
                    getTableValue(rankingProgram.tagIconCode, "ranking_operation_mark");
            // An empty URL hides the icon with INVISIBLE, which keeps its layout space, and clears
            // the image so a recycled row shows no stale icon.
            if(!TextUtils.isEmpty(tagIconUrl)){
                holder.tagIconView.setVisibility(View.VISIBLE);
                holder.tagIconView.loadNetImg(tagIconUrl);
            }else{
                holder.tagIconView.setImageDrawable(null);
                holder.tagIconView.setVisibility(View.INVISIBLE);
            }

            int cornerRadius2[] = new int[] {
                    0, 0, mRound, mRound
            };
            Bitmap maskBitmap = BitmapLoader.loadBitmap(parent.getContext(), R.drawable.poster_title_mask);
            BitmapCorners.CornerBitmapDrawable drawableToChange = new BitmapCorners.CornerBitmapDrawable(maskBitmap,
                    cornerRadius2, 0);
            // The mask background appears only together with program info text, so rows without
            // that text show neither text nor mask.
            if(!TextUtils.isEmpty(rankingProgram.programInfo)){
                holder.programInfoView.setText(rankingProgram.programInfo);
                holder.programInfoBackgroundView.setBackgroundDrawable(drawableToChange);
            }else{
                holder.programInfoView.setText("");
                holder.programInfoBackgroundView.setBackgroundDrawable(null);
            }

            // Padding is reset on each bind, in design units: top 18, left and right 5, bottom 0.
            Rect rect = holder.nameView.getPaddingRect();
            rect.top = DimensionUtil.designToScreen(18);
            rect.bottom = DimensionUtil.designToScreen(0);
            rect.left = DimensionUtil.designToScreen(5);
            rect.right = DimensionUtil.designToScreen(5);
            holder.nameView.setPadding(rect.left,rect.top,rect.right,rect.bottom);
        }

        // Example: with mCurrentPlayIndex 2, position 2 is highlighted only if the parent is
        // selected. Any other position, or an unselected parent, clears the highlight.
        boolean isPlaying = (mCurrentPlayIndex == position) && parent.isSelected();
        itemView.setProgramItemHighlight(isPlaying);
        return view;
    }

}
