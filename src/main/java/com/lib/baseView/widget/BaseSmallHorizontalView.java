/*
 * Builds a poster card with an image, corner badges, a bottom time strip and two title lines.
 * initView must run once before setData, because setData styles the title views that initView
 * creates. On focus, the shared listener first runs ButtonRecView's play-button logic, then
 * repositions the play button from the subtitle's line count and slides the time strip up. The
 * draw listener fades the two-line subtitle in and out with the focus frame. useRealTitleSize
 * picks a one-line or two-line subtitle box, which decides whether the time strip slides at all.
 */
package com.lib.baseView.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.data.table.ElementInfo;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import app.common2.BitmapCorners;
import app.common2.UiHelper;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

public class BaseSmallHorizontalView extends ButtonRecView {

    public static final String TAG = "BaseSmallHorizontalView";
    public NetFocusImageView mImgView;
    public FocusTextView mTitleView;
    public FocusTextView mTitleSubView;
    public FocusTextView mTimeView;

    //角标标识
    public NetFocusImageView mMarkView;
    public NetFocusImageView mVipView;

    public FocusRelativeLayout mPosterRootView;

    public NetFocusImageView mFlagView;

    public static int LINE_COUNT_ONE = 1;
    public static int LINE_COUNT_TWO = 2;


    public String mTitleData;
    public String mHighlightData;
    /**
     * Distance in screen pixels that the time strip rises on focus, taken from 40 design units.
     */
    public int moveOffset = DimensionUtil.designToScreen(40);
    /**
     * Cleared by useRealTitleSize when the title fits on one line. It is checked on both focus
     * gain and focus loss before the time strip is animated.
     */
    public boolean mIsNeedMove = true;

    /**
     * Guards initView so that calling it again does not add a second set of child views.
     */
    public boolean mIsInited = false;

    public BaseSmallHorizontalView(Context context) {
        super(context);
    }

    public BaseSmallHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSmallHorizontalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Registered on mFocusLayoutView in initView, so it only receives events after initView has
     * run.
     */
    public FocusDrawRelativeLayout.OnFocusChangedListener mFocusChangedListener = new FocusDrawRelativeLayout.OnFocusChangedListener() {
        @Override
        public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
            // Must run before dealPlayButton(). The inherited call makes the play button VISIBLE,
            // and dealPlayButton() returns early for a button that is not visible.
            BaseSmallHorizontalView.super.onFocusChange(hasFocus);
            if (hasFocus) {
                //播放按钮特殊处理
                dealPlayButton();
                if (mIsNeedMove) {
                    ObjectAnimator.ofFloat(mTimeView, "translationY", new float[]{0.0f, -moveOffset}).setDuration(300).start();
                }
            } else {
                if (mIsNeedMove) {
                    // Animating from 0 to 0 sets translationY back to 0 at once, returning the
                    // strip from its raised position.
                    ObjectAnimator.ofFloat(mTimeView, "translationY", new float[]{0.0f, 0.0f}).setDuration(400).start();
                }
            }
        }
    };

    public FocusDrawRelativeLayout.OnDrawFocusListener mDrawListener = new FocusDrawRelativeLayout.OnDrawFocusListener() {
        @Override
        public void onFadeInAnimation(float value) {
            doAnimation(true, value);
        }

        @Override
        public void onFadeOutAnimation(float value) {
            doAnimation(false, value);
        }
    };

    /**
     * The subtitle's alpha follows the animated value in both directions. It starts at 0 in
     * initView, so it shows only while the focus frame is fading in or shown.
     */
    private void doAnimation(boolean isFocus, float value) {

        if (isFocus) {
            mTitleSubView.setAlpha(value);
        } else {
            mTitleSubView.setAlpha(value);
        }

    }

    /**
     * Moves the play button to sit beside the subtitle's last line. The margins depend on whether
     * the button can animate and on the subtitle's line count. For example, an animating button
     * beside a two-line subtitle gets right -38 and bottom 32 design units. A line count other
     * than 1 or 2, such as 0 before layout, leaves bottomMargin as it was.
     */
    public void dealPlayButton() {
        if (mPlayButtonParams == null || mPlayButtonView == null || mPlayButtonView.getVisibility() != View.VISIBLE) {
            return;
        }

        if(mPlayButtonView.canPlayAnimation()){
            int lineCount = mTitleSubView.getLineCount();
            mPlayButtonParams.rightMargin = DimensionUtil.designToScreen(-38);

            if (BaseSmallHorizontalView.LINE_COUNT_ONE == lineCount) {
                mPlayButtonParams.bottomMargin = DimensionUtil.designToScreen(-12);
            } else if (BaseSmallHorizontalView.LINE_COUNT_TWO == lineCount) {
                mPlayButtonParams.bottomMargin = DimensionUtil.designToScreen(32);
            }
        } else {
            int lineCount = mTitleSubView.getLineCount();
            mPlayButtonParams.rightMargin = DimensionUtil.designToScreen(-11);
            if (BaseSmallHorizontalView.LINE_COUNT_ONE == lineCount) {
                mPlayButtonParams.bottomMargin = DimensionUtil.designToScreen(17);
            } else if (BaseSmallHorizontalView.LINE_COUNT_TWO == lineCount) {
                mPlayButtonParams.bottomMargin = DimensionUtil.designToScreen(61);
            }
        }

        // mPlayButtonParams is the same object that was passed to addView, so setting it back
        // requests a new layout with the changed margins.
        mPlayButtonView.setLayoutParams(mPlayButtonParams);

    }

    /**
     * Wraps the common focused drawable in a FocusDrawable and builds a new FocusParams object on
     * each call.
     */
    @Override
    public FocusParams getRecFocusParams() {
        Drawable drawable = ResManager.getInstance().getDrawable(R.drawable.common_normal_focused);
        FocusDrawable focusDrawable = new FocusDrawable(drawable);
        FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0f, 1f, 0f, 0f, 12, 200);
        focusParams.setDrawable(focusDrawable);
        return focusParams;
    }

    public void initView(Context context) {
        if (mIsInited) return;
        mIsInited = true;

        mFocusLayoutView.setOnFocusChangedListener(mFocusChangedListener);
        mFocusLayoutView.setOnDrawFocusListener(mDrawListener);

        //poster和标签的容器
        mPosterRootView = new FocusRelativeLayout(context);
        // Lets badges and other children draw outside the container's bounds instead of being
        // clipped.
        mPosterRootView.setClipChildren(false);

        LayoutParams posterRootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mFocusLayoutView.addView(mPosterRootView, posterRootParams);

        mImgView = new NetFocusImageView(context);
        mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams imgLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPosterRootView.addView(mImgView, imgLP);

        mFlagView = new NetFocusImageView(context);
        mFlagView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams flagParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        flagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        flagParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The flag and the mark are both pinned top-right. The mark is added later, so it draws
        // above the flag, offset by 9 design units from the top and right.
        mPosterRootView.addView(mFlagView, flagParams);

        //首页浮层角标布局
        mMarkView = new NetFocusImageView(context);
        LayoutParams markParams = new LayoutParams(DimensionUtil.designToScreen(84), DimensionUtil.designToScreen(30));
        markParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        markParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        markParams.setMargins(0, DimensionUtil.designToScreen(9), DimensionUtil.designToScreen(9), 0);
        mPosterRootView.addView(mMarkView, markParams);

        mVipView = new NetFocusImageView(context);
        LayoutParams vipParams = new LayoutParams(DimensionUtil.designToScreen(81), DimensionUtil.designToScreen(66));
        vipParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        vipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mPosterRootView.addView(mVipView, vipParams);

        mTimeView = new FocusTextView(context);
        mTimeView.setTextColor(Color.parseColor("#ffffff"));
        mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28));
        mTimeView.setMaxLines(1);
        mTimeView.setAlpha(0.6f);
        mTimeView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        mTimeView.setPadding(0, 0, DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(8));
        mTimeView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.long_video_mark_bg));
        // A 60-unit strip at the bottom of the poster. Its text sits at the bottom-right, inside
        // 12 units of right padding and 8 units of bottom padding.
        LayoutParams timeViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(60));
        timeViewParams.addRule(ALIGN_PARENT_BOTTOM);
        mPosterRootView.addView(mTimeView, timeViewParams);

        //标题
        mTitleView = new FocusTextView(context);
        mTitleView.setSingleLine();
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setGravity(Gravity.CENTER_VERTICAL);
        mTitleView.setTextColor(Color.parseColor("#99ffffff"));
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(30));
        mTitleView.setPadding(DimensionUtil.designToScreen(18), 0, DimensionUtil.designToScreen(18), 0);
        LayoutParams titleViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(60));
        titleViewParams.addRule(ALIGN_PARENT_RIGHT);
        titleViewParams.addRule(ALIGN_PARENT_BOTTOM);
        // 203 + 60 = 263 design units, the same bottom edge the subtitle reaches (163 + 100). The
        // two title layers overlap there, and the subtitle fades in over the title.
        titleViewParams.setMargins(0, DimensionUtil.designToScreen(203), 0, 0);
        mFocusLayoutView.addView(mTitleView, titleViewParams);

        mTitleSubView = new FocusTextView(context);
        mTitleSubView.setMaxLines(2);
        mTitleSubView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleSubView.setGravity(Gravity.CENTER_VERTICAL);
        mTitleSubView.setTextColor(Color.parseColor("#cc000000"));
        mTitleSubView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(30));
        // Starts fully transparent. Only doAnimation changes this, during focus fades.
        mTitleSubView.setAlpha(0.0f);
        mTitleSubView.setPadding(DimensionUtil.designToScreen(18), 0, DimensionUtil.designToScreen(18), 0);
        LayoutParams titleViewSubParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(100));
        titleViewSubParams.addRule(ALIGN_PARENT_RIGHT);
        titleViewSubParams.addRule(ALIGN_PARENT_BOTTOM);
        titleViewSubParams.setMargins(0, DimensionUtil.designToScreen(163), 0, 0);
        mFocusLayoutView.addView(mTitleSubView, titleViewSubParams);

    }

    /**
     * Measures the text at 30 design units and compares it with the width left after 18 units of
     * padding on each side. At a 1:1 scale, a width of 400 leaves 364, so a 300-wide text takes
     * the 60-high, one-line box and disables the time-strip slide. A 364-wide text fails the
     * strict < test and gets the 100-high box. Both branches set the top margin to trueHeight
     * minus the box height so that the subtitle sits flush with the bottom.
     */
    public void useRealTitleSize(String text, int trueWidth, int trueHeight) {
        float width = UiHelper.measureTextWidth(text, DimensionUtil.designToScreen(30));
        if (width < (trueWidth - DimensionUtil.designToScreen(18) * 2)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleSubView.getLayoutParams();
            params.height = DimensionUtil.designToScreen(60);
            params.setMargins(0, trueHeight - DimensionUtil.designToScreen(60), 0, 0);
            mTitleSubView.setLayoutParams(params);
            mIsNeedMove = false;
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleSubView.getLayoutParams();
            params.height = DimensionUtil.designToScreen(100);
            params.setMargins(0, trueHeight - DimensionUtil.designToScreen(100), 0, 0);
            mTitleSubView.setLayoutParams(params);
            mIsNeedMove = true;
        }
    }

    /**
     * Requires initView to have run, since it sets backgrounds on mTitleView and mTitleSubView.
     * super.setData stores the element and may add the play button first.
     */
    @Override
    public void setData(ElementInfo data) {
        super.setData(data);
        int size = getConverter().getRound(data);
        // The first four entries are 0 and the last four are size. If the helper reads them as x/y
        // pairs clockwise from top-left, as Android corner-radius arrays do, only the bottom
        // corners are rounded.
        float[] radius = {0, 0, 0, 0, size, size, size, size};
        Drawable drawable1 = BitmapCorners.createRoundRectDrawable(radius, Color.parseColor("#16ffffff"));
        mTitleView.setBackgroundDrawable(drawable1);

        Drawable drawable2 = BitmapCorners.createRoundRectDrawable(radius, Color.parseColor("#ffffff"));
        mTitleSubView.setBackgroundDrawable(drawable2);
    }
}
