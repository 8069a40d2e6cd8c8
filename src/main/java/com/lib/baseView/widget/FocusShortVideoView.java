/*
 * Builds a focusable short-video card whose title, sub-title and time labels are animated by a
 * ViewSwitchHelper in step with the focus frame's fade in and fade out. useRealTitleSize measures
 * a title and resizes the sub-title label, which keeps the same bottom edge, so long titles get
 * more room and translation in the switch animation. As in the double card, an optional shadow
 * drawable is painted under the children while unfocused, but here it is sized from fixed design
 * values rather than the view's measured size.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.HighLightFocusRelativeLayout;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.common2.BitmapCorners;
import app.common2.CommonUtil;
import app.common2.UiHelper;
import app.common2.ViewSwitchHelper;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

public class FocusShortVideoView extends HighLightFocusRelativeLayout {
    public FocusTextView mTitleView;
    public FocusTextView mTimeView;
    public FocusTextView mTitleSubView;
    public ViewSwitchHelper mAnimHelper;
    public boolean mIsFocused = false;
    public Rect mShadowRect = new Rect();
    public Drawable mShadowDrawable;
    public Rect mShadowPaddingRect;
    public NetFocusImageView mCornerView;

    public FocusShortVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public FocusShortVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FocusShortVideoView(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public boolean canInside() {
        return false;
    }

    private void initView(Context context) {
        setClipChildren(false);
        setFocusable(true);

        LayoutInflater.from(context).inflate(R.layout.focus_short_video_view, this, true);

        mTitleView = (FocusTextView) findViewById(R.id.focus_short_video_view_title);
        mTimeView = (FocusTextView) findViewById(R.id.focus_short_video_view_time);
        mTitleSubView = (FocusTextView) findViewById(R.id.focus_short_video_view_title_sub);

        int radius = CommonUtil.getConfigIntValue();
        float[] rids = {0, 0, 0, 0, radius, radius, radius, radius};

        //标题文字背景
        Drawable bgDrawable = BitmapCorners.createRoundRectDrawable(rids, 0x16FFFFFF);
        mTitleView.setBackgroundDrawable(bgDrawable);

        //抽出来的标题文字背景
        Drawable subTitleBgDrawable = BitmapCorners.createRoundRectDrawable(rids, 0xFFFFFFFF);
        mTitleSubView.setBackgroundDrawable(subTitleBgDrawable);

        // The helper is given all three labels and is later fed the frame's fade progress through
        // show and hide.
        mAnimHelper = new ViewSwitchHelper(mTitleView, mTitleSubView, mTimeView);

        FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0, 1f, 0, 0, 12, 200);
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        focusParams.setDrawable(focusDrawable);

        setFocusPadding(new Rect(46, 16, 46, 88));
        setFocusParams(focusParams);

        mShadowDrawable = null;
        mShadowPaddingRect = new Rect(0, 0, 0, 0);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Uses design values 361 by 263 passed through DimensionUtil.designToScreen instead of
        // getWidth and getHeight, so the shadow size does not follow this view's measured size.
        if(!mIsFocused && mShadowDrawable != null && mShadowPaddingRect != null) {
            mShadowRect.left = 0 - mShadowPaddingRect.left;
            mShadowRect.right = DimensionUtil.designToScreen(361) + mShadowPaddingRect.right;
            mShadowRect.top = 0 - mShadowPaddingRect.top;
            mShadowRect.bottom = DimensionUtil.designToScreen(263) + mShadowPaddingRect.bottom;
            mShadowDrawable.setBounds(mShadowRect);
            mShadowDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void onDrawFadeInAnimation(int curPro, int totalPro) {
        super.onDrawFadeInAnimation(curPro, totalPro);
        mAnimHelper.show(curPro, totalPro);
    }

    @Override
    public void onDrawFadeOutAnimation(int curPro, int totalPro) {
        super.onDrawFadeOutAnimation(curPro, totalPro);
        mAnimHelper.hide(curPro, totalPro);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        mIsFocused = gainFocus;
    }

    /**
     * Must run after construction, since it edits mTitleSubView's RelativeLayout params. The width
     * is measured at design text size 30 against a limit of 325. Both branches end the label at
     * design 263, as 203 + 60 or 163 + 100, so a long title grows upward.
     */
    public void useRealTitleSize(String title) {
        int titleWidth = UiHelper.measureTextWidth(title, DimensionUtil.designToScreen(30));
        boolean isLongTitle;
        if (titleWidth < DimensionUtil.designToScreen(325)) {
            isLongTitle = false;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleSubView.getLayoutParams();
            params.height = DimensionUtil.designToScreen(60);
            params.setMargins(0, DimensionUtil.designToScreen(203), 0, 0);
            mTitleSubView.setLayoutParams(params);
        } else {
            isLongTitle = true;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleSubView.getLayoutParams();
            params.height = DimensionUtil.designToScreen(100);
            params.setMargins(0, DimensionUtil.designToScreen(163), 0, 0);
            mTitleSubView.setLayoutParams(params);
        }

        // Only long titles turn on translation in the switch animation.
        mAnimHelper.setTranslationEnabled(isLongTitle);
    }

}
