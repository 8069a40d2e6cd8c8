/*
 * A focusable list cell with a translucent white background and inflated content, which draws a
 * shadow drawable around itself while unfocused. onFocusChanged records focus in mIsFocused, and
 * dispatchDraw reads it before drawing the children, so the shadow sits under the content and is
 * dropped while the view is focused.
 */
package com.app.basic.vod.live;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

public class LiveTimeItemView extends FocusRelativeLayout {
    public LiveTimeItemView(Context context) {
        super(context);
        initView();
    }

    public LiveTimeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LiveTimeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setFocusable(true);
        setBackgroundColor(ResManager.getInstance().getColor(R.color.white_10));
        ResManager.getInstance().inflate(R.layout.vod_live_time_item_view, this, true);
        FocusParams focusParams = new FocusParams(1.05f, 1.05f, 0, 1f, 0f, -10f, 12, 200);
        focusParams.setDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));
        // Focus padding is given in raw pixels, while the shadow padding below is converted from
        // design units.
        setFocusPadding(new Rect(48, 16, 48, 90));
        setFocusParams(focusParams);
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow);
        mShadowPaddingRect = new Rect(DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(4), DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(20));
    }

    public Drawable mShadowDrawable;
    public Rect mShadowPaddingRect;
    /**
     * Reused on every draw, so no Rect is allocated per frame.
     */
    public Rect mShadowRect = new Rect();

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The shadow extends past the view bounds by the padding: with padding that converts to
        // 12, 4, 12 and 20 and a 300 by 200 view, the bounds are (-12, -4, 312, 220). Drawing
        // before super puts it beneath the children.
        if (!mIsFocused && mShadowDrawable != null) {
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
    public void onDrawFadeInAnimation(int arrayIndex, int value) {
        super.onDrawFadeInAnimation(arrayIndex, value);
    }

    @Override
    public void onDrawFadeOutAnimation(int arrayIndex, int value) {
        super.onDrawFadeOutAnimation(arrayIndex, value);
    }

    /**
     * Written only by onFocusChanged; false until the view first gains focus.
     */
    public boolean mIsFocused;

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        mIsFocused = gainFocus;
    }
}
