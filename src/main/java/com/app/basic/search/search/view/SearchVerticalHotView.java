/*
 * Shows a row of up to five long-video posters built from hot search items, each with a score, a
 * VIP mark, a corner mark and a title. setData puts the first five items, in order, into the five
 * slots. It then binds focus and click listeners on each slot's inner focus view, and these report
 * the slot index. Unused slots are made invisible, so they keep their space in the layout. The
 * listener fields are read at event time, so the two setters may run before or after setData.
 * While filling, the shared view fields are pointed at each slot's children in turn, so after
 * setData they refer to the last filled slot.
 */
package com.app.basic.search.search.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.app.basic.search.search.manager.SearchAllHotViewManager;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.score.ScoreTextView;
import com.lib.baseView.widget.FocusLongVideoView;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import base.image.load.drawable.ImagePlaceholder;
import ui.layout.util.DimensionUtil;
import base.data.search.SearchHotDataHelper;
import app.context2.ResManager;

import java.util.List;

public class SearchVerticalHotView extends FocusRelativeLayout {
    /**
     * Slot i shows hotItems.get(i), with i running from 0 to 4.
     */
    public FocusLongVideoView[] mItemViews = new FocusLongVideoView[5];
    public NetFocusImageView mImgView, mVipView, mImageOperate;
    public ScoreTextView mScoreView;
    public ScrollingTextView mTitleView;

    public SearchAllHotViewManager.OnItemVerticalHotViewClickListener mItemClickListener;
    public SearchAllHotViewManager.OnItemVerticalHotViewFocusChangeListener mItemFocusChangeListener;

    public SearchVerticalHotView(Context context) {
        super(context);
        initView(context);
    }

    public SearchVerticalHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setClipChildren(false);
        View view = ResManager.getInstance().inflate(
                R.layout.search_hot_vertical_view, this, true);
        mItemViews[0] = (FocusLongVideoView) view.findViewById(R.id.search_vertical_hot_poster_item_view1);
        mItemViews[1] = (FocusLongVideoView) view.findViewById(R.id.search_vertical_hot_poster_item_view2);
        mItemViews[2] = (FocusLongVideoView) view.findViewById(R.id.search_vertical_hot_poster_item_view3);
        mItemViews[3] = (FocusLongVideoView) view.findViewById(R.id.search_vertical_hot_poster_item_view4);
        mItemViews[4] = (FocusLongVideoView) view.findViewById(R.id.search_vertical_hot_poster_item_view5);
    }

    /**
     * index must be 0 to 4; returns the slot's first child rather than the slot.
     */
    public View getFocusView(int index) {
        return mItemViews[index].getChildAt(0);
    }

    public void setData(List<GlobalModel.HotItem> hotItems) {
        // Number of slots to fill is the list size capped at 5. For example, 8 items fill all 5
        // slots, and 3 items fill slots 0 to 2.
        int min;
        if (hotItems.size() > 5) {
            min = 5;
        } else {
            min = hotItems.size();
        }
        for (int i = 0; i < min; i++) {
            // Runs on each item before any of that item's fields are read below.
            SearchHotDataHelper.prepare(hotItems.get(i));
            mItemViews[i].setVisibility(View.VISIBLE);

            /**
             * 以下几个数据是给定控件数据（默认控件）
             */
            //初始化
            mImgView = (NetFocusImageView) mItemViews[i].findViewById(R.id.focus_long_video_view_poster);
            mScoreView = (ScoreTextView) mItemViews[i].findViewById(R.id.focus_long_video_view_score_text);
            mImageOperate = (NetFocusImageView) mItemViews[i].findViewById(R.id.focus_long_video_view_corner_image);
            mVipView = (NetFocusImageView) mItemViews[i].findViewById(R.id.focus_long_video_view_vip);
            mTitleView =(ScrollingTextView) mItemViews[i].findViewById(R.id.focus_long_video_view_title);

            //海报图片
            Drawable drawable = ImagePlaceholder.create();
            // The same placeholder drawable is passed in all three drawable arguments, along with
            // a design value of 8 converted to screen pixels.
            mImgView.loadNetImg(hotItems.get(i).imgUrl, DimensionUtil.designToScreen(8), drawable,drawable,drawable);

            //评分
            if (!TextUtils.isEmpty(hotItems.get(i).score) && Float.valueOf(hotItems.get(i).score) > 0) {
                mScoreView.setText(hotItems.get(i).score);
                mScoreView.setVisibility(VISIBLE);
            } else {
                mScoreView.setVisibility(GONE);
            }

            //默认的VIP角标
            String markUrl = AppShareManager.getInstance().getTableValue(hotItems.get(i).markCode);
            if (!TextUtils.isEmpty(markUrl)) {
                mVipView.setVisibility(VISIBLE);
                mVipView.loadNetImg(markUrl);
            } else {
                mVipView.setVisibility(GONE);
            }

            //自定义的角标
            String cornerUrl = AppShareManager.getInstance().getTableValue(hotItems.get(i).cornerCode);
            if (!TextUtils.isEmpty(cornerUrl)) {
                mImageOperate.setVisibility(VISIBLE);
                mImageOperate.loadNetImg(cornerUrl);
            } else {
                mImageOperate.setVisibility(GONE);
            }

            //标题
            mTitleView.setText(hotItems.get(i).title);


            /**
             * 以下是事件绑定
             */
            final int index = i;

            //焦点变化事件
            mItemViews[i].mFocusView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (mItemFocusChangeListener != null) {
                        mItemFocusChangeListener.onFocusChangeListener(v, hasFocus, index);
                    }

                    if (hasFocus) {
                        ((ScrollingTextView) mItemViews[index].findViewById(R.id.focus_long_video_view_title)).start(500);
                    } else {
                        ((ScrollingTextView) mItemViews[index].findViewById(R.id.focus_long_video_view_title)).finish();
                    }
                }
            });

            //点击事件
            mItemViews[i].mFocusView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onClickListener(v, index);
                    }
                }
            });
        }

        // INVISIBLE rather than GONE keeps each empty slot's space in the layout. For example,
        // with 3 items, slots 3 and 4 are hidden.
        for (int index = min; index < 5; index++) {
            mItemViews[index].setVisibility(INVISIBLE);
        }
    }

    public void setLongVideoItemClickListener(SearchAllHotViewManager.OnItemVerticalHotViewClickListener listener) {
        mItemClickListener = listener;
    }

    public void setLongVideoItemFocusChangeListener(SearchAllHotViewManager.OnItemVerticalHotViewFocusChangeListener listener) {
        mItemFocusChangeListener = listener;
    }

}
