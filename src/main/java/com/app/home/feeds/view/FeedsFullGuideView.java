/*
 * Shows a guide panel for one feed entry: a poster loaded from the entry's guide image URL, a
 * title, program info, a tip text and an optional score badge. initView inflates the layout and
 * gives the poster and the two content layouts single-color backgrounds, all rounded with one
 * configured radius. setData fills the views and can be called again to rebind the panel to
 * another entry.
 */
package com.app.home.feeds.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.app.home.entity.FeedsItemInfo;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.common2.BitmapCorners;
import app.common2.CommonUtil;
import app.ui.drawable.CenteredIconDrawable;
import app.ui.drawable.RoundedColorDrawable;
import app.context2.ResManager;
import ui.layout.util.BitmapLoader;
import ui.layout.util.DimensionUtil;

/**
 * Description : 全屏引导视图
 */
public class FeedsFullGuideView extends FocusRelativeLayout {
    /**
     * The last entry passed to setData, which may be null.
     */
    public FeedsItemInfo mFeedsItemInfo;

    public NetFocusImageView mPosterView;
    public FocusTextView mTitleView;
    public FeedsProgramBaseItemView mScoreView;
    public FocusTextView mInfoView;
    public FocusTextView mTipView;

    public FeedsFullGuideView(Context context) {
        super(context);
        initView();
    }

    public FeedsFullGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FeedsFullGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setClipChildren(false);
        setClipToPadding(false);
        ResManager.getInstance().inflate(R.layout.feeds_full_guide_view, this, true);

        mPosterView = (NetFocusImageView) findViewById(R.id.feeds_full_guide_image_view);
        mTitleView = (FocusTextView) findViewById(R.id.feeds_full_guide_title_view);
        mScoreView = (FeedsProgramBaseItemView) findViewById(R.id.feeds_full_guide_score_view);
        mInfoView = (FocusTextView) findViewById(R.id.feeds_full_guide_info_view);
        mTipView = (FocusTextView) findViewById(R.id.feeds_full_guide_tip_view);

        int round = CommonUtil.getConfigIntValue();
        // The three background drawables share out the four corner slots: the poster takes the
        // first and last, the top layout the second and the bottom layout the third, each with the
        // same configured radius.
        int[] radii = new int[]{round, 0, 0, round};
        CenteredIconDrawable drawable = new CenteredIconDrawable(radii, ResManager.getInstance().
                getColor(R.color.feeds_list_item_normal_color));
        mPosterView.setBackgroundDrawable(drawable);

        FocusRelativeLayout contentTopLayout = (FocusRelativeLayout) findViewById(R.id.feeds_full_guide_content_top_layout);
        int[] topRadii = new int[]{0, round, 0, 0};
        CenteredIconDrawable topDrawable = new CenteredIconDrawable(topRadii,
                ResManager.getInstance().getColor(R.color.feeds_guide_top_bg_color));
        contentTopLayout.setBackgroundDrawable(topDrawable);

        FocusRelativeLayout contentBottomLayout = (FocusRelativeLayout) findViewById(R.id.feeds_full_guide_content_bottom_layout);
        int[] bottomRadii = new int[]{0, 0, round, 0};
        CenteredIconDrawable bottomDrawable = new CenteredIconDrawable(bottomRadii,
                ResManager.getInstance().getColor(R.color.feeds_guide_poster_bg_color));
        contentBottomLayout.setBackgroundDrawable(bottomDrawable);
    }

    public FeedsItemInfo getFeedsItemInfo() {
        return mFeedsItemInfo;
    }

    public void setData(FeedsItemInfo feedsItemInfo) {
        mFeedsItemInfo = feedsItemInfo;
        // The radius is read from the configuration on every call, so a changed configured value
        // takes effect at the next setData.
        int round = CommonUtil.getConfigIntValue();
        int[] radii = new int[]{round, 0, 0, round};

        // The default bitmap is loaded on every call and wrapped once; the same rounded drawable
        // is passed as all three fallback images of loadNetImg.
        Bitmap defaultBgBitmap = BitmapLoader.loadBitmap(getContext(), R.drawable.feeds_default_img);
        BitmapCorners.CornerBitmapDrawable corner =
                new BitmapCorners.CornerBitmapDrawable(defaultBgBitmap, radii, 0);

        if (feedsItemInfo != null) {
            // Uses the entry's guide image URL, not the list image URL that the list card uses.
            mPosterView.loadNetImg(mFeedsItemInfo.jumpGuideImgUrl, radii,
                    corner, corner, corner);
            mTitleView.setText(mFeedsItemInfo.jumpGuideTitle);
            mInfoView.setText(mFeedsItemInfo.jumpGuideProgramInfo);
            mTipView.setText(mFeedsItemInfo.jumpGuideText);

            // An empty or null score hides the badge with GONE so it takes no space; otherwise the
            // badge gets the score text, 8-unit side padding and a rounded background with a
            // 4-design-unit radius.
            if (!TextUtils.isEmpty(mFeedsItemInfo.score)) {
                mScoreView.setVisibility(View.VISIBLE);
                mScoreView.setTextData(mFeedsItemInfo.score);
                mScoreView.setTextPadding(DimensionUtil.designToScreen(8), 0, DimensionUtil.designToScreen(8), 0);
                mScoreView.setBgImageDrawable(new RoundedColorDrawable(R.color.feeds_program_info_second_bg_color, DimensionUtil.designToScreen(4)));
            } else {
                mScoreView.setVisibility(View.GONE);
            }
        } else {
            // With no entry, only the poster is reset to the default image; title, info, tip and
            // score badge keep whatever the previous entry set.
            mPosterView.setImageDrawable(corner);
        }
    }
}
