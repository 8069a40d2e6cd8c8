/*
 * Decorates this layout with a HighlightView sweep and a BreathView child whenever it gains focus,
 * and flashes, animates or hides them as focus changes. onFocusChanged records the focus state
 * and, unless highlighting is off or FocusScrollState reports settling, calls handleHighLightViw,
 * which adds any missing child with params from getHighLightParams. viewIsScrolling removes both
 * children while settling, restoreHighlightView can rebuild them later, and a size change rebuilds
 * them so their params follow the new size.
 */
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.lib.service.ServiceManager;

import app.focus.FocusParams;
import app.focus.layout.FocusScrollState;
import ui.layout.util.DimensionUtil;

public class HighLightFocusRelativeLayout extends FocusRelativeLayout {

    public HighlightView mHighlightView;
    public BreathView mBreathView;
    public Rect mFocusRect;
    /**
     * Last focus state passed to onFocusChanged, stored even when no decoration is drawn so
     * restoreHighlightView and onSizeChanged can act on it later.
     */
    public boolean mGainFocus;
    public boolean mIsHighLightAble = true;
    public boolean mIsCircle;

    public HighLightFocusRelativeLayout(Context context) {
        super(context);
    }

    public HighLightFocusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HighLightFocusRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A positive value makes getHighLightParams stretch the children to this design height; the
     * default -1 uses the focus rect or this view's size instead.
     */
    public int getFocusHeight() {
        return -1;
    }

    private RelativeLayout.LayoutParams getHighLightParams() {
        RelativeLayout.LayoutParams params = null;
        int focusHeight = this.getFocusHeight();
        if (focusHeight > 0) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int layoutHeight = this.getMeasuredHeight();
            if (layoutHeight > 0) {
                // Example: a focus height of 200 on a measured height of 180 gives a delta of 20,
                // converted by DimensionUtil.designToScreen into a negative bottom margin so the
                // child extends below this layout; no margin is set when the layout is unmeasured
                // or the delta is not positive.
                int deltaHeight = focusHeight - layoutHeight;
                if (deltaHeight > 0) {
                    params.bottomMargin = -DimensionUtil.designToScreen(deltaHeight);
                }
            }
        } else {
            int width = this.getWidth();
            int height = this.getHeight();
            if (this.mFocusRect != null) {
                width = this.mFocusRect.width();
                height = this.mFocusRect.height();
            }
            // A set mFocusRect overrides this view's size; a zero side, as before the first
            // layout, falls back to MATCH_PARENT.
            if (width > 0 && height > 0) {
                params = new RelativeLayout.LayoutParams(width, height);
            } else {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            }
        }

        return params;
    }

    private void handleHighLightViw(boolean hasFocus) {
        boolean isScrolling = FocusScrollState.isScrolling();
        if (hasFocus) {
            // The HighlightView is created only while FocusScrollState.isScrolling() is true, the
            // BreathView on any focus gain; each is added once and reused until removed.
            if(this.mHighlightView == null && isScrolling) {
                mHighlightView = new HighlightView(this.getContext());
                mHighlightView.setIsCircle(this.mIsCircle);
                addView(this.mHighlightView, getHighLightParams());
            }

            if (mBreathView == null) {
                mBreathView = new BreathView(this.getContext());
                mBreathView.setIsCircle(this.mIsCircle);
                addView(this.mBreathView, getHighLightParams());
            }
        }

        // Runs on gain and loss alike: true schedules a delayed sweep, false cancels it and hides
        // the view.
        if (mHighlightView != null) {
            mHighlightView.flash(hasFocus);
        }

        if (mBreathView != null) {
            if (isScrolling) {
                if (hasFocus) {
                    mBreathView.startAnimation();
                } else {
                    mBreathView.stopAnimation();
                }
            } else {
                mBreathView.setVisibility(hasFocus ? View.VISIBLE: View.INVISIBLE);
            }
        }
    }

    public boolean isHighLightAble() {
        return mIsHighLightAble;
    }

    @Override
    public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);

        mGainFocus = hasFocus;
        if (!isHighLightAble()) {
            return;
        }

        // While settling, viewIsScrolling has already removed both children, so nothing is
        // re-added until restoreHighlightView runs.
        if (viewIsScrolling()) {
            return;
        }

        handleHighLightViw(hasFocus);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (mHighlightView != null || mBreathView != null) {
            ServiceManager.getLogService().publish("HighLightFocusRelativeLayout", String.format("onSizeChanged w:%s,h:%s oldw:%s,oldh:%s", w, h, oldw, oldh));
            if (mHighlightView != null) {
                mHighlightView.flash(false);
                removeView(mHighlightView);
            }

            if (mBreathView != null) {
                removeView(mBreathView);
            }

            mHighlightView = null;
            mBreathView = null;

            if (viewIsScrolling()) {
                return;
            }

            // Rebuilt only if focus was recorded and is still held; with hasFocus() false the call
            // does nothing, since both children are null.
            if (mGainFocus) {
                handleHighLightViw(this.hasFocus());
            }
        }
    }

    /**
     * Returns true only while FocusScrollState.isSettling(), after ending the flash, stopping the
     * breath animation and removing both children.
     */
    private boolean viewIsScrolling() {
        if (FocusScrollState.isSettling()) {
            if (mHighlightView != null) {
                mHighlightView.flash(false);
                removeView(mHighlightView);
                mHighlightView = null;
            }
            if (mBreathView != null) {
                mBreathView.stopAnimation();
                removeView(mBreathView);
                mBreathView = null;
            }
            return true;
        }
        return false;
    }

    /** 此处需要重新显示HighlightView */
    public void restoreHighlightView() {
        if (!isHighLightAble()) {
            return;
        }

        if (mHighlightView == null && mBreathView == null) {
            handleHighLightViw(mGainFocus);
        }
    }

    @Override
    public void setFocusParams(FocusParams params) {
        // The zero alpha is set before the parent class receives the params; null params or a
        // disabled highlight pass through unchanged.
        if (null != params && isHighLightAble()) {
            params.setAlpha(0F);
        }
        super.setFocusParams(params);
    }

    /**
     * Read only when children are created, so existing children keep their size until rebuilt, for
     * example by the next size change.
     */
    public void setFocusRect(Rect rect) {
        this.mFocusRect = rect;
    }

    public void setHighLightAble(boolean highLightAble) {
        this.mIsHighLightAble = highLightAble;
    }

    public void setIsCircle(boolean isCircle) {
        this.mIsCircle = isCircle;
    }
}
