/*
 * Adds two stacked network images, default and focused, above the text tab. setData loads both
 * addresses through mLoaderListener, whose callbacks record each image's success and call
 * switchImg, so the images replace the text only after both load. The fade hooks let the text tab
 * update first, then cross-fade the default image into the focused one while scaling toward 1.1.
 */
package com.lib.view.widget.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lib.view.widget.NetFocusImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import app.anim.interpolator.PowerInterpolator;
import ui.layout.util.DimensionUtil;

public class NaviImgTextTabLayout extends NaviTextTabLayout {
    /**
     * Set in init, which runs from the base constructor before this class's field initializers; an
     * initializer here would replace the views already added.
     */
    public NetFocusImageView mDefImg;
    public NetFocusImageView mFocusImg;

    public Interpolator mIn = new PowerInterpolator(2.0);

    /**
     * Both start false, so the text shows until each image loads.
     */
    public boolean isDefSuccess;
    public boolean isFocusSuccess;

    public NaviImgTextTabLayout(Context context) {
        super(context);
    }

    public NaviImgTextTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public NaviImgTextTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void drawFade(boolean isFadeIn, float rate) {
        // Halfway (rate 0.5) gives scale 1.05 and the end gives 1.1; with the special bar active,
        // alpha is pinned at 1 so the focused image shows fully throughout.
        float scaleRate = 1f + 0.1f * rate;
        float alphaRate = rate;
        if (mUseSpecialFocus) {
            alphaRate = 1f;
        }
        setImgStatus(mIn.getInterpolation(alphaRate), scaleRate);
    }

    /**
     * The two alphas always sum to 1 and both images share one scale, keeping them aligned.
     */
    private void setImgStatus(float alphaIn, float scale) {
        mDefImg.setAlpha(1 - alphaIn);
        mDefImg.setScaleX(scale);
        mDefImg.setScaleY(scale);

        mFocusImg.setAlpha(alphaIn);
        mFocusImg.setScaleX(scale);
        mFocusImg.setScaleY(scale);
    }

    private void switchImg() {
        // Show the images only when both have loaded, otherwise fall back to the text
        boolean isSuccess = isDefSuccess && isFocusSuccess;
        mTabView.setVisibility(isSuccess ? View.INVISIBLE : View.VISIBLE);
        mDefImg.setVisibility(isSuccess ? View.VISIBLE : View.INVISIBLE);
        mFocusImg.setVisibility(isSuccess ? View.VISIBLE : View.INVISIBLE);
    }

    public NetFocusImageView getDefImg() {
        return mDefImg;
    }

    public NetFocusImageView getFocusImg() {
        return mFocusImg;
    }

    @Override
    public void init(Context context) {
        super.init(context);

        // Added before the default image, so the default one draws on top; pivot Y 40 is half the
        // 80 height and pivot X 70 matches the text's left margin.
        mFocusImg = new NetFocusImageView(getContext());
        mFocusImg.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DimensionUtil.designToScreen(270), DimensionUtil.designToScreen(80));
        lp.gravity = Gravity.CENTER_VERTICAL;
        mFocusImg.setPivotX(DimensionUtil.designToScreen(70));
        mFocusImg.setPivotY(DimensionUtil.designToScreen(40));
        addView(mFocusImg, lp);

        mDefImg = new NetFocusImageView(getContext());
        mDefImg.setScaleType(ImageView.ScaleType.FIT_XY);
        lp = new FrameLayout.LayoutParams(DimensionUtil.designToScreen(270), DimensionUtil.designToScreen(80));
        lp.gravity = Gravity.CENTER_VERTICAL;
        mDefImg.setPivotX(DimensionUtil.designToScreen(70));
        mDefImg.setPivotY(DimensionUtil.designToScreen(40));
        addView(mDefImg, lp);

        // Starting state: default image opaque, focused image transparent, no scale.
        setImgStatus(0, 1);
    }

    @Override
    public void onDrawFadeInAnimation(int progress, int max) {
        super.onDrawFadeInAnimation(progress, max);
        drawFade(true, progress / (float) max);
    }

    @Override
    public void onDrawFadeOutAnimation(int progress, int max) {
        super.onDrawFadeOutAnimation(progress, max);
        drawFade(false, progress / (float) max);
    }

    @Override
    public void resetStatus() {
        super.resetStatus();
        setImgStatus(0f, 1f);
    }

    @Override
    public void setData(INaviItemInfo itemInfo, int position) {
        super.setData(itemInfo, position);
        // mItemInfo was just set by the super call, so these load the new item's addresses.
        mDefImg.loadNetImg(mItemInfo.getDefaultUrl(), mLoaderListener);
        mFocusImg.loadNetImg(mItemInfo.getFocusUrl(), mLoaderListener);
    }

    @Override
    public void setSelectStatus() {
        super.setSelectStatus();
        // Runs even when the super call returned early because the tab was already selected; focus
        // enlarges to 1.1.
        float scaleRate = 1f;
        if (hasFocus()) {
            scaleRate = 1.1f;
        }
        setImgStatus(1f, scaleRate);
    }

    /**
     * Each callback tells the images apart by comparing the view with mDefImg, so any other view
     * counts as the focused image; every outcome re-runs switchImg.
     */
    public ImageLoadingListener mLoaderListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String url, View view, FailReason failReason) {
            // Failure and cancellation both clear the flag, sending the tab back to text.
            if (mDefImg == view) {
                isDefSuccess = false;
            } else {
                isFocusSuccess = false;
            }
            switchImg();
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            if (mDefImg == view) {
                isDefSuccess = true;
            } else {
                isFocusSuccess = true;
            }
            switchImg();
        }

        @Override
        public void onLoadingCancelled(String url, View view) {
            if (mDefImg == view) {
                isDefSuccess = false;
            } else {
                isFocusSuccess = false;
            }
            switchImg();
        }
    };
}
