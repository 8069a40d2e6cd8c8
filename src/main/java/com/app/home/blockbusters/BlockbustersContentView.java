/*
 * Builds in code a bottom-anchored stack of text lines plus an optional logo image, and fills them
 * from a CardInfo. initView chains RelativeLayout ABOVE rules upward from an invisible bottom
 * anchor: the below-info recommendation, the base info, the recommendation text and the title,
 * with the logo placed in the recommendation text's slot. setData fills the info lines and chooses
 * between the network logo and the text title, falling back to setTitleData when there is no logo
 * URL or the load fails. After release drops the logo view, setData always uses the text title.
 */
package com.app.home.blockbusters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.data.table.CardInfo;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

/**
 * 超能大片界面
 */
public class BlockbustersContentView extends FocusRelativeLayout {

    /**
     * These fields are public and are created once in initView; the views are never rebuilt.
     */
    public FocusTextView mTitleView;
    public FocusTextView mBelowBaseInfoRecommendView;
    public FocusTextView mBaseInfoView;
    public FocusTextView mRecommendTextView;
    public NetFocusImageView mTitleImageView;

    public BlockbustersContentView(Context context) {
        super(context);
        initView();
    }

    public BlockbustersContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BlockbustersContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Turning off child and padding clipping lets children draw outside this view's bounds.
     */
    private void initView() {
        setClipChildren(false);
        setClipToPadding(false);
        
        // The anchor stays INVISIBLE rather than GONE, so it still takes up its one design unit of
        // height at the bottom and the stack above rests on it.
        TextView bottomView = new FocusTextView(getContext());
        bottomView.setId(R.id.blockbuster_bottom_view);
        bottomView.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(1));
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomView, lp);

        mBelowBaseInfoRecommendView = new FocusTextView(getContext());
        mBelowBaseInfoRecommendView.setId(R.id.blockbuster_actor_info_text_view);
        mBelowBaseInfoRecommendView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
        // Text sizes are passed in pixels because designToScreen already returns a screen-scaled
        // value.
        mBelowBaseInfoRecommendView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28));
        mBelowBaseInfoRecommendView.setSingleLine();
        mBelowBaseInfoRecommendView.setIncludeFontPadding(false);
        mBelowBaseInfoRecommendView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Each view gets its id before the next view refers to it through an ABOVE rule, so
        // changing an id breaks the chain above it.
        lp2.addRule(ABOVE, R.id.blockbuster_bottom_view);
        addView(mBelowBaseInfoRecommendView, lp2);

        mBaseInfoView = new FocusTextView(getContext());
        mBaseInfoView.setId(R.id.blockbuster_base_info_text_view);
        mBaseInfoView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
        mBaseInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28));
        mBaseInfoView.setSingleLine();
        mBaseInfoView.setIncludeFontPadding(false);
        mBaseInfoView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp3.addRule(ABOVE, R.id.blockbuster_actor_info_text_view);
        // The margins set the vertical gaps in design units: 12 above the base info, 34 above the
        // recommendation, and 5 above the title.
        lp3.bottomMargin = DimensionUtil.designToScreen(12);
        addView(mBaseInfoView, lp3);

        mRecommendTextView = new FocusTextView(getContext());
        mRecommendTextView.setId(R.id.blockbuster_recommend_text_view);
        mRecommendTextView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
        mRecommendTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(30));
        mRecommendTextView.setSingleLine();
        mRecommendTextView.setIncludeFontPadding(false);
        mRecommendTextView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp4.addRule(ABOVE, R.id.blockbuster_base_info_text_view);
        lp4.bottomMargin = DimensionUtil.designToScreen(34);
        addView(mRecommendTextView, lp4);

        mTitleView = new FocusTextView(getContext());
        mTitleView.setId(R.id.blockbuster_title_view);
        mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white));
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(96));
        mTitleView.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The title sits on top of the recommendation text, so hiding that line lets the title
        // drop into its place.
        lp5.addRule(ABOVE, R.id.blockbuster_recommend_text_view);
        lp5.bottomMargin = DimensionUtil.designToScreen(5);
        addView(mTitleView, lp5);


        //标题logo
        mTitleImageView = new NetFocusImageView(getContext());
        // FIT_XY stretches whatever image loads to fill the fixed 560 by 240 design-unit box.
        mTitleImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Starts GONE; only setData makes it visible, when a logo URL exists.
        mTitleImageView.setVisibility(GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(560), DimensionUtil.designToScreen(240));
        // Anchored above the base info with the same 34 margin as the recommendation text, so the
        // logo occupies the slot that setData clears by hiding the title and the recommendation
        // text.
        params.addRule(ABOVE, R.id.blockbuster_base_info_text_view);
        params.bottomMargin = DimensionUtil.designToScreen(34);
        addView(mTitleImageView, params);
    }

    /**
     * After this call mTitleImageView is null; setData and setTitleData check for null, so they
     * keep working and show only the text title.
     */
    public void release() {
        if (mTitleImageView != null) {
            mTitleImageView.setImageDrawable(null);
            mTitleImageView = null;
        }
    }

    public void setData(final CardInfo cardInfo) {
        // A null card returns early and leaves the previous card's content on screen.
        if (cardInfo == null) {
            return;
        }

        if (!TextUtils.isEmpty(cardInfo.recommandInfo)) {
            mBelowBaseInfoRecommendView.setText(cardInfo.recommandInfo);
            mBelowBaseInfoRecommendView.setVisibility(View.VISIBLE);
        } else {
            mBelowBaseInfoRecommendView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(cardInfo.baseInfo)) {
            mBaseInfoView.setText(cardInfo.baseInfo);
            mBaseInfoView.setVisibility(View.VISIBLE);
        } else {
            mBaseInfoView.setVisibility(View.GONE);
        }
        // The old logo is cleared first so the previous card's image does not show while a new one
        // loads.
        if (mTitleImageView != null) {
            mTitleImageView.setImageDrawable(null);
        }

        // A logo needs at least two poster images and always uses index 1; for example, a
        // posterImgs list of size 1 goes straight to setTitleData.
        if (mTitleImageView != null && CollectionUtil.getSize(cardInfo.posterImgs) >= 2) {
            mTitleView.setVisibility(View.GONE);
            mRecommendTextView.setVisibility(View.GONE);
            mTitleImageView.setVisibility(VISIBLE);

            // A failed load, or a completed load with a null bitmap, falls back to the text title;
            // a cancelled load leaves the logo view visible with no image.
            mTitleImageView.loadNetImg(cardInfo.posterImgs.get(1).childrenViewUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    setTitleData(cardInfo);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage == null) {
                        setTitleData(cardInfo);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            setTitleData(cardInfo);
        }
    }

    /**
     * Always hides the logo, then shows the title only when its text is non-empty;
     * mRecommendTextView ends GONE whatever recommandInfo holds.
     */
    private void setTitleData(CardInfo cardInfo) {
        if (mTitleImageView != null) {
            mTitleImageView.setVisibility(View.GONE);
        }
        if (cardInfo == null) {
            return;
        }

        if (!TextUtils.isEmpty(cardInfo.title)) {
            mTitleView.setText(cardInfo.title);
            mTitleView.setVisibility(View.VISIBLE);
        } else {
            mTitleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(cardInfo.recommandInfo)) {
            mRecommendTextView.setVisibility(View.GONE);
        } else {
            mRecommendTextView.setVisibility(View.GONE);
        }
    }


}
