/*
 * A focusable list card that shows a program image and title, draws a shadow behind its children,
 * and slides and cross-fades its title while focus animates. The constructors all run initView,
 * which inflates the layout, finds the child views, builds the shadow and title backgrounds, and
 * sets a fixed size. The base class's fade-in and fade-out callbacks pass progress into
 * doAnimation. setData fills the card from a RouterDetailInfo and picks the tag image from its
 * content type. Focus changes go to a listener that can be swapped at any time.
 */
package com.app.sub.bigsvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.sub.util.ViewHelper;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.baseView.widget.PlayingImageView;
import com.lib.data.model.GlobalModel;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.common2.BitmapCorners;
import app.common2.CommonUtil;
import app.play.util.PlayUtil;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

public class LargeProgramItem extends FocusRelativeLayout implements ViewHelper.ISubListItem {

    public NetFocusImageView mImageView;
    public TextView mTitleViewOneLine;
    public TextView mTitleViewTwoLine;
    public PlayingImageView mPlayView;
    public NetFocusImageView mTagView;
    public FocusRelativeLayout mDateLayoutView;
    public Drawable mShadowDrawable;
    public NetFocusImageView mAdTagImg;
    public AnimationDrawable mPlayAnimation;

    public View.OnFocusChangeListener mOnFocusChangeListener;
    public GlobalModel.RouterDetailInfo mProgramBean;

    /**
     * Reused by every dispatchDraw, which rewrites all four sides before using it.
     */
    public Rect mShadowRect = new Rect();
    /**
     * How far the shadow reaches past each edge of the card, in screen pixels; set once in init.
     */
    public Rect mShadowPaddingRect;

    public LargeProgramItem(Context context) {
        super(context);

        initView();
    }

    public LargeProgramItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public LargeProgramItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    /**
     * Must run before the first draw, because dispatchDraw uses both mShadowPaddingRect and
     * mShadowDrawable without a null check.
     */
    private void init() {
        int left = DimensionUtil.designToScreen(12);
        int top = DimensionUtil.designToScreen(4);
        int right = DimensionUtil.designToScreen(12);
        int bottom = DimensionUtil.designToScreen(20);

        mShadowPaddingRect = new Rect(left, top, right, bottom);

        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow);
    }

    private void initView() {
        // Attaching to this layout makes the inflated views its children, which the findViewById
        // calls below need.
        ResManager.getInstance().inflate(R.layout.large_window_itemview, this, true);
        setFocusable(true);

        setClipChildren(false);

        init();

        FocusParams params = new FocusParams(1.1f, 1.1f, 0, 1f);
        params.setDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));
        setFocusParams(params);
        setFocusPadding(47, 16, 47, 89);
        setDrawFocusAboveContent(true);

        mDateLayoutView = (FocusRelativeLayout) findViewById(R.id.variety_show_program_item_date_layout_view);
        mTitleViewOneLine = (TextView) findViewById(R.id.variety_show_program_item_title_text_view);
        mTitleViewTwoLine =  (TextView) findViewById(R.id.variety_show_program_item_title_focus_view);
        mImageView =  (NetFocusImageView) findViewById(R.id.variety_show_program_item_image_view);
        mTagView = (NetFocusImageView) findViewById(R.id.variety_show_program_item_vip);
        mPlayView = (PlayingImageView) findViewById(R.id.variety_show_program_item_play_view);

        mAdTagImg = (NetFocusImageView) findViewById(R.id.sub_content_tag);
        // A default tag image; setData replaces it to match each program's content type.
        mAdTagImg.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ad_common_bg));

        // Following the corner order above, entries 0-3 stay zero and 4-7 take the configured
        // radius, so the title backgrounds are rounded only at the bottom.
        float[] outerRadii = new float[8];
        int configRound = CommonUtil.getConfigIntValue();
        // 左上，右上，右下，左下
        outerRadii[0] = 0;
        outerRadii[1] = 0;
        outerRadii[2] = 0;
        outerRadii[3] = 0;
        outerRadii[4] = configRound;
        outerRadii[5] = configRound;
        outerRadii[6] = configRound;
        outerRadii[7] = configRound;

        Drawable bg1 = BitmapCorners.createRoundRectDrawable(outerRadii, Color.parseColor("#16ffffff"));
        mTitleViewOneLine.setBackgroundDrawable(bg1);

        Drawable bg2 = BitmapCorners.createRoundRectDrawable(outerRadii, Color.parseColor("#ffffff"));
        mTitleViewTwoLine.setBackgroundDrawable(bg2);

        // Fixes the card at 324 x 242 design units, scaled to the screen, as layout params for the
        // list widget.
        setLayoutParams(new AbsListView.AbsListLayoutParams(DimensionUtil.designToScreen(324), DimensionUtil.designToScreen(242)));

        // 设置焦点变化监听器
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (mOnFocusChangeListener != null) {
                    mOnFocusChangeListener.onFocusChange(view, hasFocus);
                }
            }
        });
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The rect grows past the view on every side, so the shadow spills out around the card:
        // left is the negative scaled 12 and bottom is the height plus scaled 20.
        mShadowRect.left = 0 - mShadowPaddingRect.left;
        mShadowRect.right = this.getWidth() + mShadowPaddingRect.right;
        mShadowRect.top = 0 - mShadowPaddingRect.top;
        mShadowRect.bottom = this.getHeight() + mShadowPaddingRect.bottom;

        mShadowDrawable.setBounds(mShadowRect);
        mShadowDrawable.draw(canvas);

        // Drawing the children after the shadow keeps them on top of it.
        super.dispatchDraw(canvas);
    }

    /**
     * percent runs from 0 to 1. At 0 the date layout's top margin is 122 and the two-line title's
     * is 182 (design units), and the one-line title is fully opaque. At 1 both move up by 39 to 83
     * and 143, and only the two-line title shows.
     */
    private void doAnimation(float percent) {
        int scaleOffset = DimensionUtil.designToScreen(39);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDateLayoutView.getLayoutParams();
        lp.topMargin = DimensionUtil.designToScreen(122) - (int) (scaleOffset * percent);
        mDateLayoutView.setLayoutParams(lp);

        lp = (RelativeLayout.LayoutParams) mTitleViewTwoLine.getLayoutParams();
        lp.topMargin = DimensionUtil.designToScreen(182) - (int) (scaleOffset * percent);
        mTitleViewTwoLine.setLayoutParams(lp);

        mTitleViewTwoLine.setAlpha(percent);
        mTitleViewOneLine.setAlpha(1F - percent);
    }

    @Override
    public void onDrawFadeInAnimation(int curP, int totalP) {
        super.onDrawFadeInAnimation(curP, totalP);

        // Multiplying by 1.0f forces float division: curP 5 of totalP 10 gives 0.5, not the 0 that
        // integer division would give.
        doAnimation(curP / (totalP * 1.0f));
    }

    @Override
    public void onDrawFadeOutAnimation(int curP, int totalP) {
        super.onDrawFadeOutAnimation(curP, totalP);

        // Uses the same ratio as fade-in, so the direction of the movement follows how the base
        // class steps curP.
        doAnimation(curP / (totalP * 1.0f));
    }

    /**
     * The text color is reset even for a null program; a null program leaves the earlier image,
     * titles and tag in place.
     */
    public void setData(final GlobalModel.RouterDetailInfo programInfo) {
        mProgramBean = programInfo;
        mTitleViewOneLine.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
        if (null != mProgramBean) {
            int cornerRadius = CommonUtil.getConfigIntValue();
            int[] radius = {cornerRadius, cornerRadius, 0, 0};
            PlayUtil.loadImageWithCorners(getContext(), mImageView, mProgramBean.imgUrl, radius, null);

            mTitleViewOneLine.setText(mProgramBean.title);
            mTitleViewTwoLine.setText(mProgramBean.title);

            // Calling equals on the literal means a null contentType does not throw here.
            if ("ad_video".equals(programInfo.contentType)) {
                mAdTagImg.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ad_common_bg));
                RelativeLayout.LayoutParams adTagLayoutParams = (RelativeLayout.LayoutParams) mAdTagImg.getLayoutParams();
                adTagLayoutParams.width = DimensionUtil.designToScreen(48);
                adTagLayoutParams.height = DimensionUtil.designToScreen(27);
                // The ad tag (48 wide at 678) and the live tag (84 wide at 642) both end at 726
                // design units, so they share a right edge.
                adTagLayoutParams.leftMargin = DimensionUtil.designToScreen(678);
                mAdTagImg.setLayoutParams(adTagLayoutParams);
                mAdTagImg.setVisibility(View.VISIBLE);
            } else if (app.cache2.SubjectUtils.isLiveContentType(programInfo.contentType)) {
                mAdTagImg.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.tag_def_live));
                RelativeLayout.LayoutParams liveTagLayoutParams = (RelativeLayout.LayoutParams) mAdTagImg.getLayoutParams();
                liveTagLayoutParams.width = DimensionUtil.designToScreen(84);
                liveTagLayoutParams.height = DimensionUtil.designToScreen(30);
                liveTagLayoutParams.leftMargin = DimensionUtil.designToScreen(642);
                mAdTagImg.setLayoutParams(liveTagLayoutParams);
                mAdTagImg.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE, unlike GONE, keeps the tag's layout space.
                mAdTagImg.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setFocusChangeListener(OnFocusChangeListener onFocuseChagneListener) {
        mOnFocusChangeListener = onFocuseChagneListener;
    }

    @Override
    public void setPlayingStatus(boolean isPlaying) {
        mPlayView.setVisibility(isPlaying);
    }
}
