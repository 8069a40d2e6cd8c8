/*
 * Cross-fades between two stacked, full-size images as this focusable layout gains or loses focus.
 * init builds the focus settings and both image views, then shows only the default image. The
 * fade-in and fade-out callbacks turn elapsed time into a fraction and pass it through drawFade to
 * setImgStatus, which splits alpha between the two views. Callers load pictures into the views
 * from getDefImg and getFocusImg, and release blanks both.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.view.widget.NetFocusImageView;

import animation.interpolator.EaseOutPowerInterpolator;
import animation.interpolator.ProgressInterpolator;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import app.interpolator.BezierInterpolator;

public class AlphaSwitchImageView extends FocusRelativeLayout {
    public NetFocusImageView mDefImg;
    public NetFocusImageView mFocusImg;
    public Interpolator mIn = new EaseOutPowerInterpolator(2.0);

    public AlphaSwitchImageView(Context context) {
        super(context);
        init();
    }

    public AlphaSwitchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AlphaSwitchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setFocusable(true);

        mFocusParams = new FocusParams(1.2F, 1.2F, 0.0F, 1.0F);
        mFocusParams.setDrawable(new FocusDrawable(new ColorDrawable(Color.TRANSPARENT)));
        mFocusParams.setMoveInterpolator(new BezierInterpolator(0.4f, 0.6f, 0.64f, 1.07f));
        mFocusParams.setZoomInterpolator(new ProgressInterpolator());

        mDefImg = createImgView();
        // The focus image is added second, so it draws above the default image, and the alphas set
        // below decide which one shows.
        mFocusImg = createImgView();

        // Fraction 0 makes the default image opaque and the focus image invisible. This is the
        // unfocused look before any fade callback runs.
        setImgStatus(0);
    }

    private NetFocusImageView createImgView() {
        NetFocusImageView img = new NetFocusImageView(getContext());
        img.setFocusable(false);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(img, params);
        return img;
    }

    public void setInterpolator(Interpolator pIn) {
        mIn = pIn;
    }

    @Override
    public FocusParams getFocusParams() {
        return mFocusParams;
    }

    /**
     * The two alphas always sum to 1. At 0.25 the default image shows at 0.75 and the focus image
     * at 0.25.
     */
    public void setImgStatus(float pPercent) {
        mDefImg.setAlpha(1 - pPercent);
        mFocusImg.setAlpha(pPercent);
    }

    private void drawFade(float pPercent) {
        setImgStatus(pPercent);
    }

    @Override
    public void onDrawFadeInAnimation(int currentTime, int fadeDuration) {
        super.onDrawFadeInAnimation(currentTime, fadeDuration);
        // Example: at 150 of a 300 fade duration the fraction is 0.5, and both images are half
        // transparent.
        drawFade((float) currentTime / fadeDuration);
    }

    @Override
    public void onDrawFadeOutAnimation(int currentTime, int fadeDuration) {
        super.onDrawFadeOutAnimation(currentTime, fadeDuration);
        drawFade((float) currentTime / fadeDuration);
    }

    public NetFocusImageView getDefImg() {
        return mDefImg;
    }

    public NetFocusImageView getFocusImg() {
        return mFocusImg;
    }

    /**
     * Swaps in transparent drawables rather than removing the views, so both stay attached and can
     * be loaded again.
     */
    public void release() {
        if (mDefImg != null){
            mDefImg.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (mFocusImg != null){
            mFocusImg.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
