/*
 * Lazily builds and toggles three overlay image views inside a non-focusable frame: a mask filling
 * the frame, a lower band mask and a small arrow. Each show method creates its child with addView
 * on first use, makes it visible and assigns its drawable. Each hide sets the child GONE and drops
 * its drawable but leaves it attached. clear hides all three, detaches every child and nulls the
 * fields, so the next show call builds the view again from scratch.
 */
package com.app.home.widget.mask;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

/**
 * 首页底部蒙层
 */
public class HomeBottomMaskView extends FocusFrameLayout {
    /**
     * Each field is null until its first show call and again after clear, so every caller must
     * handle null.
     */
    public FocusImageView mDownMaskView;
    public FocusImageView mDownArrowView;
    public FocusImageView mFullMaskView;

    public HomeBottomMaskView(Context context) {
        super(context);
        initView();
    }

    public HomeBottomMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeBottomMaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // The frame takes no focus and lets children draw outside its bounds and padding.
        setFocusable(false);
        setClipChildren(false);
        setClipToPadding(false);
    }

    private void addDownMaskView() {
        if (mDownMaskView == null) {
            mDownMaskView = new FocusImageView(getContext());
            mDownMaskView.setVisibility(View.GONE);
            mDownMaskView.setId(R.id.home_down_mask);
            mDownMaskView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The band height is the designToScreen value for 400 (340 + 60), and its top margin
            // is the value for 680, so it sits in the lower part of the frame.
            int height = DimensionUtil.designToScreen(340 + 60);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            params.topMargin = DimensionUtil.designToScreen(680);
            addView(mDownMaskView, params);
        }
    }

    private void addDownArrowView() {
        if (mDownArrowView == null) {
            mDownArrowView = new FocusImageView(getContext());
            mDownArrowView.setVisibility(View.GONE);
            mDownArrowView.setId(R.id.home_down_arrow);
            mDownArrowView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The arrow is sized from 46 by 30 design units and offset 937 from the left and 1020
            // from the top.
            LayoutParams params = new LayoutParams(DimensionUtil.designToScreen(46), DimensionUtil.designToScreen(30));
            params.topMargin = DimensionUtil.designToScreen(1020);
            params.leftMargin = DimensionUtil.designToScreen(937);
            addView(mDownArrowView, params);
        }
    }

    private void addFullMaskView() {
        if (mFullMaskView == null) {
            mFullMaskView = new FocusImageView(getContext());
            mFullMaskView.setVisibility(View.GONE);
            mFullMaskView.setId(R.id.home_full_mask);
            mFullMaskView.setScaleType(ImageView.ScaleType.FIT_XY);
            int height = LayoutParams.MATCH_PARENT;
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            addView(mFullMaskView, params);
        }
    }

    public void clear() {
        // Hiding each view first releases its drawable before removeAllViews detaches it. The
        // fields are then nulled, so a later show recreates the child rather than reusing a
        // detached view.
        showFullMaskView(false);
        showDownMaskView(false, 0);
        showDownArrowView(false);
        removeAllViews();
        mFullMaskView = null;
        mDownMaskView = null;
        mDownArrowView = null;
    }

    public void showDownMaskView(boolean show, int color) {
        if (show) {
            // A show call while the band is already visible changes nothing, so a new color only
            // applies after a hide call.
            if (mDownMaskView == null || mDownMaskView.getVisibility() != View.VISIBLE) {
                if (mDownMaskView == null) {
                    addDownMaskView();
                }
                mDownMaskView.setVisibility(View.VISIBLE);
                // A nonzero color replaces the layout params with MATCH_PARENT in both directions
                // and no top margin, so the band covers the whole frame. addDownMaskView runs only
                // once per child, so these params remain for later calls with color 0 until clear.
                if (color != 0) {
                    int height = FrameLayout.LayoutParams.MATCH_PARENT;
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
                    mDownMaskView.setLayoutParams(params);
                    mDownMaskView.setImageDrawable(new ColorDrawable(color));
                } else {
                    Drawable drawable = ResManager.getInstance().getDrawable(R.drawable.feeds_mask_fullscreen_down);
                    mDownMaskView.setImageDrawable(drawable);
                }
            }
        } else {
            if (mDownMaskView != null) {
                mDownMaskView.setVisibility(View.GONE);
                // Dropping the drawable on hide lets it be freed; the next show reloads it from
                // ResManager.
                mDownMaskView.setImageDrawable(null);
            }
        }
    }

    public void showDownArrowView(boolean show) {
        if (show) {
            // As with the band, a repeat show while visible returns without reloading the arrow
            // drawable.
            if (mDownArrowView == null || mDownArrowView.getVisibility() != View.VISIBLE) {
                if (mDownArrowView == null) {
                    addDownArrowView();
                }
                mDownArrowView.setVisibility(View.VISIBLE);
                Drawable drawable = ResManager.getInstance().getDrawable(R.drawable.ic_arrow_down);
                mDownArrowView.setImageDrawable(drawable);
            }
        } else {
            if (mDownArrowView != null) {
                mDownArrowView.setVisibility(View.GONE);
                mDownArrowView.setImageDrawable(null);
            }
        }
    }

    public void showFullMaskView(boolean show) {
        if (show) {
            // The full mask is created MATCH_PARENT in both directions with no margins, so it
            // covers the whole frame.
            if(mFullMaskView == null || mFullMaskView.getVisibility() != View.VISIBLE){
                if(mFullMaskView == null){
                    addFullMaskView();
                }
                mFullMaskView.setVisibility(View.VISIBLE);
                Drawable drawable = ResManager.getInstance().getDrawable(R.drawable.feeds_mask_fullscreen_list);
                mFullMaskView.setImageDrawable(drawable);
            }
        } else {
            if (mFullMaskView != null) {
                mFullMaskView.setVisibility(View.GONE);
                mFullMaskView.setImageDrawable(null);
            }
        }
    }
}
