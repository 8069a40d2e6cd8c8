/*
 * Builds a vertical poster card. initView creates a network poster, a corner tag view, an episode
 * label and a scrolling title, and registers two listeners on mFocusLayoutView. On each focus
 * change, ButtonRecView is told first, then the title starts or stops scrolling. Each frame of the
 * focus fade repaints the highlighted title with an alpha between mTxtFromAlpha and mTxtEndAlpha.
 * A second call to initView returns early through mIsInited, so the views and listeners are set up
 * only once.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.score.ScoreTextView;
import com.lib.view.widget.NetFocusImageView;

import app.common2.HighLightUtil;
import app.common2.UiHelper;
import ui.layout.util.DimensionUtil;

public class BaseVerticalView extends ButtonRecView {
    public NetFocusImageView mImgView;
    public FocusTextView mEpisodeView;
    public ScrollingTextView mTitleView;
    public ScoreTextView mScoreView;
    public BaseTagView mBaseTagView;


    /**
     * Each fade frame passes these two strings, with the computed colour, to
     * HighLightUtil.highlightText. They should be assigned before the card can take focus.
     */
    public String mTitleData;
    public String mHighlightData;

    /**
     * These are the title's alpha when unfocused and when fully focused. drawTitleWithAlpha
     * interpolates between them, so changing either one changes the whole fade range.
     */
    public float mTxtFromAlpha = 0.6f;
    public float mTxtEndAlpha = 1.0f;

    public BaseVerticalView(Context context) {
        super(context);
    }

    public BaseVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseVerticalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Registered on mFocusLayoutView in initView, so it fires for focus changes of the poster
     * area, not of the title below it.
     */
    public FocusDrawRelativeLayout.OnFocusChangedListener mFocusChangedListener = new FocusDrawRelativeLayout.OnFocusChangedListener() {
        @Override
        public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
            // Lets ButtonRecView show or hide the play button before the title starts or stops
            // scrolling.
            BaseVerticalView.this.onFocusChange(hasFocus);
           if (hasFocus) {
                mTitleView.start();
            } else {
                mTitleView.finish();
            }
        }
    };

    /**
     * Fade in and fade out share one path. The fade value alone decides where the alpha sits in
     * the range.
     */
    public FocusDrawRelativeLayout.OnDrawFocusListener mDrawListener = new FocusDrawRelativeLayout.OnDrawFocusListener() {
        @Override
        public void onFadeInAnimation(float value) {
            drawTitleWithAlpha(value);
        }

        @Override
        public void onFadeOutAnimation(float value) {
            drawTitleWithAlpha(value);
        }
    };

    private void drawTitleWithAlpha(float value) {
        // Alpha runs linearly from mTxtFromAlpha to mTxtEndAlpha. For example, value 0.5 gives 0.6
        // + 0.5 × 0.4 = 0.8, which is 204 out of 255, on white text.
        int color = Color.argb((int) ((mTxtFromAlpha + value * (mTxtEndAlpha - mTxtFromAlpha)) * 255), 255, 255, 255);
        // The highlight is reapplied on each frame because the color is part of the highlighted
        // text.
        HighLightUtil.highlightText(mTitleView, mTitleData, mHighlightData, color);
        mTitleView.invalidate();
    }

    public void initView(Context context) {
        // Without this guard a repeated call would add every child a second time and replace the
        // listeners.
        if (mIsInited) return;
        mIsInited = true;

        mFocusLayoutView.setOnFocusChangedListener(mFocusChangedListener);
        mFocusLayoutView.setOnDrawFocusListener(mDrawListener);

        mImgView = new NetFocusImageView(context);
        mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams imgViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mFocusLayoutView.addView(mImgView, imgViewParams);

        // The returned BaseTagView is kept so callers can later fill its left and right tags
        // through its setData.
        mBaseTagView = UiHelper.addCornerTag(mFocusLayoutView);

        //集数
        mEpisodeView = new FocusTextView(context);
        mEpisodeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(24));
        mEpisodeView.setTextColor(Color.parseColor("#99ffffff"));
        mEpisodeView.setPadding(DimensionUtil.designToScreen(12), 0, 0, 0);
        RelativeLayout.LayoutParams episodeViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(62));
        episodeViewParams.addRule(ALIGN_PARENT_BOTTOM);
        // The episode label starts GONE. It fills the bottom 62dp of the poster area and shows
        // only once something makes it visible.
        mEpisodeView.setVisibility(View.GONE);
        mEpisodeView.setGravity(Gravity.CENTER_VERTICAL);
        mFocusLayoutView.addView(mEpisodeView, episodeViewParams);


        //标题
        mTitleView = new ScrollingTextView(context);
        mTitleView.setTextColor(Color.parseColor("#66ffffff"));
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28));
        mTitleView.setGravity(Gravity.CENTER);
        // Dropping font padding keeps the 28px text inside the 32dp title height.
        mTitleView.setIncludeFontPadding(false);
        LayoutParams titleViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(32));
        // Added to this view rather than the focus layout, so the title sits below the poster and
        // is not scaled with it. This relies on mFocusLayoutView having an id.
        titleViewParams.addRule(BELOW, mFocusLayoutView.getId());
        // The 14dp top margin leaves space between the poster bottom and the title.
        titleViewParams.setMargins(0, DimensionUtil.designToScreen(14), 0, 0);
        addView(mTitleView, titleViewParams);
    }
}
