/*
 * Relative layout whose focus state drives three things: a shadow drawable painted behind its
 * children while unfocused, shake handling that is cancelled when focus leaves, and forwarding of
 * focus changes and focus fade progress to optional listeners. setShadow supplies the drawable and
 * its padding, and dispatchDraw reads both on each draw. onFocusChanged updates mIsFocused, which
 * decides whether the next draw paints the shadow. Shake eligibility comes from mCanShake through
 * isShakeAble, and onShakeCancle restores translation and scale.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.widget.HighLightFocusRelativeLayout;
import com.telvino.lib.uisdk.widget.iview.IShakeView;

import app.focus.FocusParams;
import ui.layout.util.ShakeUtil;

public class FocusDrawRelativeLayout extends HighLightFocusRelativeLayout implements IItemFocusPositionListener, IShakeView
{
    public Drawable mShadowDrawable;
    public Rect mShadowPaddingRect;
    public Rect mShadowRect = new Rect();
    /**
     * Written in onFocusChanged and read in dispatchDraw; while it is true the shadow is skipped.
     */
    public volatile boolean mIsFocused = false;
    public boolean mCanShake = false;

    /**
     * Returned unchanged by the matching getPreview*Length methods, so each stays
     * Integer.MAX_VALUE unless a caller assigns these public fields.
     */
    public int mRightPreview = Integer.MAX_VALUE;
    public int mLeftPreview = Integer.MAX_VALUE;
    public int mTopPreview = Integer.MAX_VALUE;
    public int mBottomPreview = Integer.MAX_VALUE;

    public interface OnFocusChangedListener
    {
        public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect);
    }

    public OnFocusChangedListener mOnFocusChangedListener;

    public void setOnFocusChangedListener(OnFocusChangedListener onFocusChangedListener)
    {
        mOnFocusChangedListener = onFocusChangedListener;
    }

    public FocusDrawRelativeLayout(Context context) {
        super(context);
    }

    public FocusDrawRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusDrawRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canInside()
    {
        return false;
    }

    /**
     * The padding rect must be non-null whenever the drawable is non-null, because dispatchDraw
     * reads it without a check. Passing a null drawable turns the shadow off.
     */
    public void setShadow(Drawable shadowDrawable, Rect paddingRect)
    {
        mShadowDrawable = shadowDrawable;
        mShadowPaddingRect = paddingRect;
    }

    @Override
    public void dispatchDraw(Canvas canvas)
    {
        // Shadow bounds grow outward from the view by the padding on each side. For example, a
        // 200x100 view with padding (16, 6, 16, 36) gives bounds (-16, -6, 216, 136). The shadow
        // is drawn before super.dispatchDraw so the children paint over it.
        if (!mIsFocused && mShadowDrawable != null)
        {
            mShadowRect.left = 0 - mShadowPaddingRect.left;
            mShadowRect.right = getWidth() + mShadowPaddingRect.right;
            mShadowRect.top = 0 - mShadowPaddingRect.top;
            mShadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;
            mShadowDrawable.setBounds(mShadowRect);
            mShadowDrawable.draw(canvas);
        }

        super.dispatchDraw(canvas);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
    {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // Recorded here so the next dispatchDraw hides the shadow while focused and shows it again
        // once focus is gone.
        mIsFocused = gainFocus;

        if (mOnFocusChangedListener != null)
        {
            mOnFocusChangedListener.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        }

        // Losing focus stops any shake still running on this view.
        if (!gainFocus)
        {
            ShakeUtil.cancelShake(FocusDrawRelativeLayout.this);
        }
    }

    @Override
    public FocusParams getShakeFocusParams()
    {
        return FocusDrawRelativeLayout.this.getFocusParams();
    }

    @Override
    public View getShakeView()
    {
        return FocusDrawRelativeLayout.this;
    }

    /**
     * Puts the view back to zero offset and unit scale, so a cancelled shake leaves no
     * displacement.
     */
    @Override
    public void onShakeCancle()
    {
        this.setTranslationX(0);
        this.setTranslationY(0);
        this.setScaleX(1f);
        this.setScaleY(1f);
    }

    public void setShakable(boolean b)
    {
        mCanShake = b;
    }

    @Override
    public boolean isHighLightAble()
    {
        return super.isHighLightAble();
    }

    @Override
    public void setIsCircle(boolean isCircle)
    {
        super.setIsCircle(isCircle);
    }

    @Override
    public void setFocusRect(Rect r)
    {
        super.setFocusRect(r);
    }

    public void setCancleShakeAnimation()
    {
        ShakeUtil.cancelShake(this);
    }

    /**
     * The direction is ignored; only the flag set by setShakable decides.
     */
    @Override
    public boolean isShakeAble(int direction)
    {
        return mCanShake;
    }

    public OnDrawFocusListener mOnDrawFocusListener;

    public void setOnDrawFocusListener(OnDrawFocusListener l)
    {
        mOnDrawFocusListener = l;
    }

    public static interface OnDrawFocusListener
    {
        public void onFadeInAnimation(float progress);

        public void onFadeOutAnimation(float progress);
    }

    @Override
    public void onDrawFadeInAnimation(int cur, int total)
    {
        super.onDrawFadeInAnimation(cur, total);

        if (mOnDrawFocusListener != null)
        {
            mOnDrawFocusListener.onFadeInAnimation((float)cur / (float)total);
        }
    }

    @Override
    public void onDrawFadeOutAnimation(int cur, int total)
    {
        super.onDrawFadeOutAnimation(cur, total);

        if (mOnDrawFocusListener != null)
        {
            mOnDrawFocusListener.onFadeOutAnimation((float)cur / (float)total);
        }
    }

    @Override
    public int getPreviewRightLength()
    {
        return mRightPreview;
    }

    @Override
    public int getPreviewLeftLength()
    {
        return mLeftPreview;
    }

    @Override
    public int getPreviewTopLength()
    {
        return mTopPreview;
    }

    @Override
    public int getPreviewBottomLength()
    {
        return mBottomPreview;
    }
}
