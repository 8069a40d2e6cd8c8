/*
 * Draws a shadow drawable behind the image whenever the view is unfocused, sized to the view plus
 * a padding rect on each side. onFocusChanged records the focus state that dispatchDraw reads, and
 * the setters let callers replace the drawable or the padding.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import app.context2.ResManager;

/**
 * 未获得焦点时绘制阴影的网络图片控件
 */

public class NetShadowFocusImageView extends NetFocusImageView {
    /**
     * Null turns the shadow off; dispatchDraw checks for it.
     */
    public Drawable mShadowDrawable;
    public Rect mShadowPaddingRect;
    /**
     * Reused on each draw, so no Rect is allocated per frame.
     */
    public Rect mShadowRect = new Rect();
    public boolean mIsFocused = false;

    public NetShadowFocusImageView(Context context) {
        super(context);
        init(context);
    }

    public NetShadowFocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NetShadowFocusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        // The design sizes 12, 4, 12 and 20 are converted to screen pixels once, here.
        int left = DimensionUtil.designToScreen(12);
        int top = DimensionUtil.designToScreen(4);
        int right = DimensionUtil.designToScreen(12);
        int bottom = DimensionUtil.designToScreen(20);
        mShadowPaddingRect = new Rect(left, top, right, bottom);
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow);

    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if(mIsFocused == false && mShadowDrawable != null) {
            // Bounds reach past the view on every side: with padding 12, 4, 12, 20 on a 200×100
            // view the rect is (-12, -4, 212, 120), and the part outside the view shows only where
            // the parent does not clip it.
            mShadowRect.left = 0 - mShadowPaddingRect.left;
            mShadowRect.right = getWidth() + mShadowPaddingRect.right;
            mShadowRect.top = 0 - mShadowPaddingRect.top;
            mShadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;
            mShadowDrawable.setBounds(mShadowRect);
            mShadowDrawable.draw(canvas);
        }

        // The shadow is drawn first, so the view's own content paints over it.
        super.dispatchDraw(canvas);
    }


    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Recorded after super, so the next draw includes or skips the shadow.
        mIsFocused = gainFocus;
    }

    public Drawable getShadowDrawable(){
        return mShadowDrawable;
    }

    public void setShadowDrawable(Drawable drawable, Rect paddingRect) {
        this.mShadowDrawable = drawable;
        this.mShadowPaddingRect = paddingRect;
    }

    /**
     * The current padding rect is kept.
     */
    public void setShadowDrawable(Drawable drawable) {
        this.mShadowDrawable = drawable;
    }

}
