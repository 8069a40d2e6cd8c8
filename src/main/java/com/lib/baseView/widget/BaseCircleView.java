/*
 * Circular item with an image, a badge and a scrolling title whose white text fades between two
 * alpha levels as focus animates. initView runs once: it makes the focus layout round, registers
 * the two listeners, adds the image and badge inside it and puts the title below it. Fade
 * callbacks from the focus layout pass a fraction to drawTitleWithAlpha, which re-highlights the
 * title in the blended color. Focus changes are forwarded to onFocusChange.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.view.widget.NetFocusImageView;

import app.common2.HighLightUtil;
import ui.layout.util.DimensionUtil;

public class BaseCircleView extends ButtonRecView {

    public NetFocusImageView mImgView;
    public NetFocusImageView mMarkView;
    public ScrollingTextView mTitleView;
    public float mTxtFromAlpha = 0.6f;//未聚焦时title的透明度
    public float mTxtEndAlpha = 1.0f;//焦点选中的Item的title透明度
    public String mTitleData;
    public String mHighlightData;

    public BaseCircleView(Context context) {
        super(context);
    }

    public BaseCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FocusDrawRelativeLayout.OnDrawFocusListener mDrawListener = new FocusDrawRelativeLayout.OnDrawFocusListener() {

        @Override
        public void onFadeInAnimation(float percent) {
            // Fade-in and fade-out share one path, so the direction comes only from the percent
            // the focus layout supplies.
            drawTitleWithAlpha(percent);
        }

        @Override
        public void onFadeOutAnimation(float percent) {
            drawTitleWithAlpha(percent);
        }
    };

    public FocusDrawRelativeLayout.OnFocusChangedListener mFocusChangedListener = new FocusDrawRelativeLayout.OnFocusChangedListener() {

        @Override
        public void onFocusChanged(boolean isFocused, int direction, Rect rect) {
            onFocusChange(isFocused);
        }
    };

    //根据聚焦程度更新标题透明度
    private void drawTitleWithAlpha(float percent) {
        // Linear blend from mTxtFromAlpha to mTxtEndAlpha, scaled to 0..255. Percent 0 gives 153,
        // 0.5 gives 204 and 1 gives 255.
        int alpha = (int) ((mTxtFromAlpha + percent * (mTxtEndAlpha - mTxtFromAlpha)) * 255);
        int color = Color.argb(alpha, 0xff, 0xff, 0xff);
        // The title is rebuilt through HighLightUtil with the new color on every fade frame, using
        // mTitleData and mHighlightData as the caller set them.
        HighLightUtil.highlightText(mTitleView, mTitleData, mHighlightData, color);
        mTitleView.invalidate();
    }

    public void initView(Context context) {
        // Returns early on later calls so the children are not added a second time.
        if (mIsInited) return;
        mIsInited = true;

        mFocusLayoutView.setOnDrawFocusListener(mDrawListener);
        mFocusLayoutView.setOnFocusChangedListener(mFocusChangedListener);
        mFocusLayoutView.setIsCircle(true);

        mImgView = new NetFocusImageView(context);
        mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams imgParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mFocusLayoutView.addView(mImgView, imgParams);

        mMarkView = new NetFocusImageView(context);
        LayoutParams markParams = new LayoutParams(
                DimensionUtil.designToScreen(60), DimensionUtil.designToScreen(30));
        markParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        markParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        markParams.setMargins(0, 0, 0, DimensionUtil.designToScreen(12));
        mFocusLayoutView.addView(mMarkView, markParams);

        mTitleView = new ScrollingTextView(context);
        // Static starting color that holds until the first fade callback replaces it with the
        // blended one.
        mTitleView.setTextColor(Color.parseColor("#66ffffff"));
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,DimensionUtil.designToScreen(28));
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setIncludeFontPadding(false);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title is added to this view rather than to mFocusLayoutView, so it sits outside the
        // focus frame. The BELOW rule needs mFocusLayoutView to carry a view id.
        titleParams.addRule(RelativeLayout.BELOW, mFocusLayoutView.getId());
        titleParams.setMargins(0, DimensionUtil.designToScreen(14), 0, 0);
        this.addView(mTitleView, titleParams);
    }

}
