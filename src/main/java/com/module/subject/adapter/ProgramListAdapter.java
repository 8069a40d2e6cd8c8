/*
 * Supplies ListView rows for a program list, each row a ProgramListItemView whose child views are
 * cached in a ViewHolder. getView fills the title, an ad or live tag and a mark-code tag, then
 * marks the row as playing when its position equals mCurrentPlayIndex and the parent list is
 * selected. The item views read the play index through mFocusedChangeListener, so it and
 * mCurNavPosition are state shared with them. updateData, setCurrentPlayIndex and setNavPosition
 * only change fields without calling notifyDataSetChanged, so rows show new values only when the
 * list next redraws them.
 */
package com.module.subject.adapter;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.app.sub.util.ViewHelper;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.PlayingImageView;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.lib.view.widget.WrapContentNetFocusImageView;
import com.module.subject.widget.NavDoubleListView;
import com.module.subject.widget.ProgramListItemView;
import com.quadarix.app.library.R;

import app.common2.VersionUtil;
import app.context2.ResManager;
import app.cache2.SubjectUtils;
import ui.layout.util.DimensionUtil;

import java.util.ArrayList;

public class ProgramListAdapter extends BaseAdapter {

    public ArrayList<GlobalModel.RouterDetailInfo> mProgramList;
    public int mCurrentPlayIndex = 0;
    public int mCurNavPosition = 0;
    public NavDoubleListView.OnListItemFocusChangeListener mOnListItemFocusChangeListener;
    /**
     * Reads mCurrentPlayIndex when called, so later setCurrentPlayIndex calls reach every row
     * without replacing this listener.
     */
    public ViewHelper.OnFocusedChangeListener mFocusedChangeListener = new ViewHelper.OnFocusedChangeListener() {
        @Override
        public int getCurrentPlayIndex() {
            return mCurrentPlayIndex;
        }
    };

    public ProgramListAdapter(ArrayList<GlobalModel.RouterDetailInfo> programList, NavDoubleListView.OnListItemFocusChangeListener onListItemFocusChangeListener) {
        mProgramList = programList;
        mOnListItemFocusChangeListener = onListItemFocusChangeListener;
    }

    /**
     * Replaces the reference only; the caller must trigger a redraw.
     */
    public void updateData(ArrayList<GlobalModel.RouterDetailInfo> programList) {
        mProgramList = programList;
    }

    @Override
    public int getCount() {
        return mProgramList == null ? 0 : mProgramList.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end gives null, and getView then skips all content binding but still
        // sets the playing status.
        if (mProgramList != null && position < mProgramList.size()) {
            return mProgramList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they stay the same for a slot even after updateData swaps
        // the list.
        return position;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        ViewHolder holder;
        // Listeners and the ViewHolder are set up only when a row is first created; recycled rows
        // recover the holder from their tag.
        if (converView == null) {
            converView = new ProgramListItemView(parent.getContext());

            ((ProgramListItemView) converView).setOnItemFocusChangeListener(mOnListItemFocusChangeListener);
            ((ProgramListItemView) converView).setOnFocusedChangeListener(mFocusedChangeListener);

            holder = new ViewHolder();
            holder.titleView = (FocusTextView) converView.findViewById(R.id.listitem_title);
            holder.playImage = (PlayingImageView) converView.findViewById(R.id.listitem_play_img);
            holder.autoTagView = (NetFocusImageView) converView.findViewById(R.id.sub_auto_tag);
            holder.vipTagView = (WrapContentNetFocusImageView) converView.findViewById(R.id.sub_vip_tag);

            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }

        // Reset on every call because recycled rows carry old values; the first tag holds the nav
        // position, not the row, so row 3 under nav 2 gets tags 2 and 3.
        converView.setTag(R.id.item_position_tag, mCurNavPosition);
        converView.setTag(R.id.group_sub_item_position_tag, position);

        converView.setNextFocusLeftId(R.id.view_subject_playview_bg);//设置左键对焦点


        GlobalModel.RouterDetailInfo detailInfo = (GlobalModel.RouterDetailInfo) getItem(position);
        boolean hasAutoTag = false;
        if (detailInfo != null) {

            if (!TextUtils.isEmpty(detailInfo.title)) {

                // The title is shortened by VersionUtil to fit a width of 920 design units before
                // display.
                String title = VersionUtil.getEllipsizedText(detailInfo.title, 30, DimensionUtil.designToScreen(920), 2);
                holder.titleView.setText(title);
            }

            // The shared tag view is resized per type; ad is 48 wide at margin 678 and live is 84
            // wide at margin 642, so both end at 726 design units.
            if ("ad_video".equals(detailInfo.contentType)) {
                //广告tag位置调整
                holder.autoTagView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ad_common_bg));
                RelativeLayout.LayoutParams autoLp = (RelativeLayout.LayoutParams) holder.autoTagView.getLayoutParams();
                autoLp.width = DimensionUtil.designToScreen(48);
                autoLp.height = DimensionUtil.designToScreen(27);
                autoLp.leftMargin = DimensionUtil.designToScreen(678);
                holder.autoTagView.setLayoutParams(autoLp);
                holder.autoTagView.setVisibility(View.VISIBLE);
                hasAutoTag = true;

            } else if (SubjectUtils.isLiveContentType(detailInfo.contentType)) {
                //直播tag位置调整
                holder.autoTagView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.tag_def_live));
                RelativeLayout.LayoutParams autoLp = (RelativeLayout.LayoutParams) holder.autoTagView.getLayoutParams();
                autoLp.width = DimensionUtil.designToScreen(84);
                autoLp.height = DimensionUtil.designToScreen(30);
                autoLp.leftMargin = DimensionUtil.designToScreen(642);
                holder.autoTagView.setLayoutParams(autoLp);
                holder.autoTagView.setVisibility(View.VISIBLE);
                hasAutoTag = true;

            } else {
                // INVISIBLE keeps the tag's space in the layout, and hasAutoTag stays false.
                holder.autoTagView.setVisibility(View.INVISIBLE);
            }

            // The URL is looked up before the markCode emptiness check, and is used only when
            // markCode is not empty.
            String tagUrl = AppShareManager.getInstance().getTableValue(detailInfo.markCode);

            // The padding rect is overwritten to 30 design units on each side and applied to the
            // title further down.
            Rect padding = holder.titleView.getPaddingRect();
            padding.top = DimensionUtil.designToScreen(30);
            padding.bottom = DimensionUtil.designToScreen(30);
            padding.left = DimensionUtil.designToScreen(30);
            padding.right = DimensionUtil.designToScreen(30);

            // Shown with the looked-up image for any non-empty markCode; GONE otherwise, so it
            // takes no space.
            if (!TextUtils.isEmpty(detailInfo.markCode)) {
                holder.vipTagView.setVisibility(View.VISIBLE);
                holder.vipTagView.loadNetImg(tagUrl);
            } else {
                holder.vipTagView.setVisibility(View.GONE);
            }

            holder.titleView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
            ((ProgramListItemView) converView).setHasAutoTag(hasAutoTag);
        }

        ((ProgramListItemView) converView).setPlayingStatus((mCurrentPlayIndex == position) && parent.isSelected());
        return converView;
    }

    /**
     * Does not redraw; the focus listener and the next getView call pick up the new index.
     */
    public void setCurrentPlayIndex(int index) {
        mCurrentPlayIndex = index;
    }

    /**
     * Picked up by rows only as getView rebinds them.
     */
    public void setNavPosition(int index) {
        mCurNavPosition = index;
    }

    /**
     * Caches the four child views found once per created row, avoiding findViewById on every bind.
     */
    public class ViewHolder {
        public FocusTextView titleView;
        public PlayingImageView playImage;
        public NetFocusImageView autoTagView;
        public WrapContentNetFocusImageView vipTagView;
    }
}
