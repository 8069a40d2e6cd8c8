/*
 * Manages two lazily created overlay images at the top of a non-focusable frame: a top mask whose
 * height and drawable depend on the mode, and a bottom band placed at the scroll distance read
 * from HomeDataManager. showTopMaskView builds a layered solid-plus-gradient drawable, in either
 * the normal background color or a caller-supplied color string, and can fade both views in with
 * 250 ms alpha animators. showTopUpMaskView instead reuses the top view for a black-to-transparent
 * gradient, shifted up by an offset. Hiding cancels the animators, sets the views GONE and drops
 * their drawables; clear also detaches the children so they are rebuilt later.
 */
package com.app.home.widget.mask;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.quadarix.app.library.R;

import app.home.data.HomeDataManager;
import app.context2.ResManager;
import app.interpolator.BezierInterpolator;
import ui.layout.util.DimensionUtil;

/**
 * 首页上方蒙层
 */
public class HomeTopMaskView extends FocusFrameLayout {
    public FocusImageView mUpTopMaskView;
    public FocusImageView mUpBottomMaskView;
    /**
     * The animators are kept so a hide or clear can cancel a fade still in progress and a new fade
     * can restart the previous one.
     */
    public ObjectAnimator mTopMaskAnimator;
    public ObjectAnimator mBottomMaskAnimator;

    //蒙层渐变高度
    public static final int SHADOW_BOTTOM_GRADIENT_HEIGHT = DimensionUtil.designToScreen(60 +60);

    public HomeTopMaskView(Context context) {
        super(context);
        initView();
    }

    public HomeTopMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeTopMaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setFocusable(false);
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * 下半截蒙层
     */
    private void addBottomMaskView() {
        if (mUpBottomMaskView == null) {
            mUpBottomMaskView = new FocusImageView(getContext());
            mUpBottomMaskView.setVisibility(View.GONE);
            mUpBottomMaskView.setId(R.id.home_up_bottom_mask);
            mUpBottomMaskView.setScaleType(ImageView.ScaleType.FIT_XY);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(60 + 40));
            // The scroll distance is read only when the band is created, so later changes do not
            // move it until clear forces a rebuild.
            int topScroll = HomeDataManager.getInstance().getTopScrollDistance();
            params.topMargin = topScroll;
            addView(mUpBottomMaskView, params);
        }
    }

    private void addTopMaskView(int positionTop) {
        if (mUpTopMaskView == null) {
            mUpTopMaskView = new FocusImageView(getContext());
            mUpTopMaskView.setVisibility(View.GONE);
            mUpTopMaskView.setId(R.id.home_up_top_mask);
            mUpTopMaskView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The height is the caller's positionTop with no top margin, so the view spans the
            // frame from its top edge down to that height.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, positionTop);
            addView(mUpTopMaskView, params);
        }
    }

    public void showTopUpMaskView(boolean show, int verticalOffset) {
        if (show) {
            if (mUpTopMaskView == null) {
                // The height from designToScreen(300) is used only at creation. A top view first
                // built by showTopMaskView keeps whatever height that call gave it.
                addTopMaskView(DimensionUtil.designToScreen(240 + 60));
            }
            if (mUpTopMaskView != null) {
                // An offset of 0 leaves the existing margin unchanged. For example, a margin of
                // -20 set by an earlier offset of 20 stays in place rather than resetting to 0.
                if (verticalOffset != 0) {
                    LayoutParams layoutParams = (LayoutParams) mUpTopMaskView.getLayoutParams();
                    layoutParams.topMargin = -verticalOffset;
                    mUpTopMaskView.setLayoutParams(layoutParams);
                }
                // Alpha is forced to 1 because an earlier animated show may have left it partly
                // faded.
                mUpTopMaskView.setAlpha(1f);
                mUpTopMaskView.setVisibility(View.VISIBLE);
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{ResManager.getInstance().getColor(R.color.black_80), ResManager.getInstance().getColor(R.color.transparent)});
                mUpTopMaskView.setImageDrawable(gradientDrawable);
            }
        } else {
            if (mUpTopMaskView != null) {
                // The running fade is cancelled first so it cannot keep changing the alpha of a
                // hidden view.
                doTopMaskAnimation(false);
                mUpTopMaskView.setVisibility(View.GONE);
                mUpTopMaskView.setImageDrawable(null);
            }
        }
    }


    public void showTopMaskView(boolean show, boolean animation, int offsetY, String color) {
        if (show) {
            // Default mode: the mask reaches designToScreen(300) plus the current top scroll
            // distance.
            int positionTop = DimensionUtil.designToScreen(240 + 60) + HomeDataManager.getInstance().getTopScrollDistance();
            boolean defaultColor = true;
            if (!TextUtils.isEmpty(color)) {
                defaultColor = false;
                // With a color, the height follows the caller's offset instead. For example,
                // offsetY 100 gives 100 + designToScreen(5) + SHADOW_BOTTOM_GRADIENT_HEIGHT.
                int topOffset = offsetY + DimensionUtil.designToScreen(5);
                positionTop = topOffset + SHADOW_BOTTOM_GRADIENT_HEIGHT;
            }
            // The bottom band is created only in default mode. A band already created by an
            // earlier default call is still shown in color mode, but its drawable is assigned only
            // in default mode.
            if (mUpBottomMaskView == null && defaultColor) {
                addBottomMaskView();
            }
            if (mUpTopMaskView == null) {
                addTopMaskView(positionTop);
            } else {
                // The top margin is reset to 0 because showTopUpMaskView may have shifted this
                // shared view upward.
                LayoutParams layoutParams = (LayoutParams) mUpTopMaskView.getLayoutParams();
                layoutParams.topMargin = 0;
                layoutParams.height = positionTop;
                mUpTopMaskView.setLayoutParams(layoutParams);
            }
            if (animation) {
                if (mUpTopMaskView != null) {
                    // Each view is made visible at alpha 0 so the animator fades it in from fully
                    // transparent.
                    mUpTopMaskView.setAlpha(0f);
                    mUpTopMaskView.setVisibility(View.VISIBLE);
                    doTopMaskAnimation(true);
                }
                if (mUpBottomMaskView != null) {
                    mUpBottomMaskView.setAlpha(0f);
                    mUpBottomMaskView.setVisibility(View.VISIBLE);
                    doBottomMaskAnimation(true);
                }
            } else {
                if (mUpTopMaskView != null) {
                    mUpTopMaskView.setAlpha(1f);
                    mUpTopMaskView.setVisibility(View.VISIBLE);
                }
                if (mUpBottomMaskView != null) {
                    mUpBottomMaskView.setAlpha(1f);
                    mUpBottomMaskView.setVisibility(View.VISIBLE);
                }
            }
            if (mUpTopMaskView != null) {
                Drawable[] drawables = new Drawable[2];
                int topShadowHeight = DimensionUtil.designToScreen(130 + 60);
                if (defaultColor) {
                    drawables[0] = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ResManager.getInstance().getColor(R.color.normal_bg_color), ResManager.getInstance().getColor(R.color.normal_bg_color)});
                    drawables[1] = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ResManager.getInstance().getColor(R.color.normal_bg_color), ResManager.getInstance().getColor(R.color.transparent)});
                } else {
                    // Color.parseColor throws IllegalArgumentException for an unparseable string.
                    // This happens after the views were already made visible.
                    drawables[0] = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor(color), Color.parseColor(color)});
                    drawables[1] = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor(color), ResManager.getInstance().getColor(R.color.transparent)});
                    topShadowHeight = SHADOW_BOTTOM_GRADIENT_HEIGHT;
                }
                LayerDrawable layerDrawable = new LayerDrawable(drawables);
                // Layer 0 is solid and stops topShadowHeight above the bottom edge. Layer 1 starts
                // positionTop - topShadowHeight from the top, so in a view of height positionTop
                // it fills the last topShadowHeight pixels and fades from the color to
                // transparent. With the offsetY 100 example, the fade begins at 100 +
                // designToScreen(5).
                layerDrawable.setLayerInset(0, 0, 0, 0, topShadowHeight);
                layerDrawable.setLayerInset(1, 0, positionTop - topShadowHeight, 0, 0);
                mUpTopMaskView.setImageDrawable(layerDrawable);
            }
            if (mUpBottomMaskView != null && defaultColor) {
                Drawable drawable = ResManager.getInstance().getDrawable(R.drawable.feeds_nav_bgmask);
                mUpBottomMaskView.setImageDrawable(drawable);
            }
        } else {
            if (mUpTopMaskView != null) {
                // Both fades are cancelled before each view is hidden and its drawable released.
                doTopMaskAnimation(false);
                mUpTopMaskView.setVisibility(GONE);
                mUpTopMaskView.setImageDrawable(null);
            }
            if (mUpBottomMaskView != null) {
                doBottomMaskAnimation(false);
                mUpBottomMaskView.setVisibility(GONE);
                mUpBottomMaskView.setImageDrawable(null);
            }
        }
    }

    public void clear() {
        // The animators are cancelled and nulled here as well, so no fade keeps a reference to a
        // view that is about to be detached.
        if (mTopMaskAnimator != null) {
            mTopMaskAnimator.cancel();
            mTopMaskAnimator = null;
        }
        if (mBottomMaskAnimator != null) {
            mBottomMaskAnimator.cancel();
            mBottomMaskAnimator = null;
        }
        // A false show flag takes only the hide branch, so the animation flag, offset and empty
        // color are ignored there.
        showTopMaskView(false,false, 0,"");
        removeAllViews();
        mUpTopMaskView = null;
        mUpBottomMaskView = null;
    }

    private void doTopMaskAnimation(boolean isNeedAnimation) {
        if (mUpTopMaskView == null) {
            return;
        }
        if (isNeedAnimation) {
            // A fade still running is cancelled and alpha reset to 0, so the new animator always
            // starts from transparent.
            if (mTopMaskAnimator != null && mTopMaskAnimator.isRunning()) {
                mTopMaskAnimator.cancel();
                mUpTopMaskView.setAlpha(0f);
            }
            mTopMaskAnimator = ObjectAnimator.ofFloat(mUpTopMaskView, "alpha", 0f, 1f);
            mTopMaskAnimator.setDuration(250);
            mTopMaskAnimator.setInterpolator(new BezierInterpolator(0.25f, 0.1f, 0.25f, 1));
            mTopMaskAnimator.start();
        } else {
            if (mTopMaskAnimator != null) {
                mTopMaskAnimator.cancel();
                mTopMaskAnimator = null;
            }
        }
    }

    private void doBottomMaskAnimation(boolean isNeedAnimation) {
        // This mirrors doTopMaskAnimation for the bottom band: it does nothing when the band does
        // not exist, fades it in over 250 ms with the same curve, or cancels and forgets the
        // animator.
        if (mUpBottomMaskView == null) {
            return;
        }
        if (isNeedAnimation) {
            if (mBottomMaskAnimator != null && mBottomMaskAnimator.isRunning()) {
                mBottomMaskAnimator.cancel();
                mUpBottomMaskView.setAlpha(0f);
            }
            mBottomMaskAnimator = ObjectAnimator.ofFloat(mUpBottomMaskView, "alpha", 0f, 1f);
            mBottomMaskAnimator.setDuration(250);
            mBottomMaskAnimator.setInterpolator(new BezierInterpolator(0.25f, 0.1f, 0.25f, 1));
            mBottomMaskAnimator.start();
        } else {
            if (mBottomMaskAnimator != null) {
                mBottomMaskAnimator.cancel();
                mBottomMaskAnimator = null;
            }
        }
    }

}
