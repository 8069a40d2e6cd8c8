/*
 * A navigation tab that shows its title in a single-line ScrollingTextView and restyles that text
 * as the base NaviTabLayout reports state changes and fade animations. init creates and positions
 * the text view, setData and setTabText fill it, and changeViewForStatus switches weight, color,
 * scale, alpha and scrolling for each status code. The fade callbacks turn the alpha ratio they
 * receive into a scale of 1 plus 0.1 times the ratio, and into an alpha that moves from mAlpha
 * toward 1.
 */
package com.lib.baseView.channel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.view.widget.navi.INaviItemInfo;
import com.lib.view.widget.navi.NaviTabLayout;

import ui.layout.util.DimensionUtil;

/**
 * Navi文本菜单
 * 
 */
public class ScrollingNaviTextTabLayout extends NaviTabLayout<ScrollingTextView> {

    public ScrollingNaviTextTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollingNaviTextTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollingNaviTextTabLayout(Context context) {
        super(context);
    }

    @Override
    public void init(Context context) {
        // super.init runs first, and the text view is created and added as a child only after it,
        // so mTabView is not available until init has run.
        super.init(context);
        mTabView = new ScrollingTextView(getContext());
        mTabView.setSingleLine();
        mTabView.setFocusable(false);
        mTabView.setShadowLayer(2, 0, 2, Color.parseColor("#4c000000"));
        mTabView.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimensionUtil.designToScreen(190), FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = DimensionUtil.designToScreen(70);
        // The pivot sits at the left edge and 48 design units down, so the scaling in
        // changeViewForStatus and updateTextView grows the text rightward from its left margin
        // instead of about its center.
        mTabView.setPivotX(0);
        mTabView.setPivotY(DimensionUtil.designToScreen(48));
        addView(mTabView, layoutParams);
        setTextSize(DimensionUtil.designToScreen(30));
        mTabView.setAlpha(mAlpha);
    }

    /**
     * 设置文字加粗
     */
    public void setBoldText(boolean isBold) {
        TextPaint tp = mTabView.getPaint();
        if (null != tp) {
            if (isBold) {
                tp.setFakeBoldText(true);
            } else {
                tp.setFakeBoldText(false);
            }
        }
    }

    @SuppressLint("MissingSuperCall")
    public void onTempFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Gives callers direct access to the base class focus handling.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * 文字大小
     */
    public void setTextSize(float value) {
        // The size is taken as raw pixels, so callers must pass already converted values, such as
        // designToScreen(30) in init.
        mTabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
    }

    @Override
    public void setData(INaviItemInfo data, int position) {
        super.setData(data, position);
        mTabView.setTextColor(colorText);
        // A null item shows an empty title.
        final String title = data == null ? "" : data.getTitle();
        mTabView.setText(title);
    }

    /**
     * 设置文字修改
     */
    @Override
    public void setTabText(String text) {
        // Null or empty text is ignored, so the current title stays.
        if (mTabView != null && text != null && !TextUtils.isEmpty(text)) {
            mTabView.setText(text);
        }
    }

    @Override
    public void changeViewForStatus(int status) {
        super.changeViewForStatus(status);

        // Status 0 restores the normal color and stops scrolling, and is bold only with special
        // focus. Status 1 bolds, applies the focus color and starts scrolling. Status 2 bolds,
        // scales to 1.1 only while this view has focus, and sets full alpha. Status 3 restores
        // normal weight, scale 1 and the resting alpha mAlpha.
        switch (status) {
            case 0:
                if (mUseSpecialFocus) {
                    setBoldText(true);
                } else {
                    setBoldText(false);
                }
                mTabView.setTextColor(colorText);
                mTabView.postInvalidate();
                mTabView.finish();
                break;
            case 1:
                setBoldText(true);
                mTabView.setTextColor(colorTextFocus);
                mTabView.postInvalidate();
                mTabView.start();
                break;
            case 2:
                boolean focus = hasFocus();
                setBoldText(true);
                mTabView.setScaleX(focus ? 1 + 0.1f : 1);
                mTabView.setScaleY(focus ? 1 + 0.1f : 1);
                mTabView.setAlpha(1);
                mTabView.finish();
                break;
            case 3:
                setBoldText(false);
                mTabView.setScaleX(1);
                mTabView.setScaleY(1);
                mTabView.setAlpha(mAlpha);
                mTabView.finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onDrawFadeInAnimation(int startAlpha, int endAlpha) {
        super.onDrawFadeInAnimation(startAlpha, endAlpha);
        updateTextView(true, startAlpha / (float) endAlpha);
    }

    @Override
    public void onDrawFadeOutAnimation(int startAlpha, int endAlpha) {
        super.onDrawFadeOutAnimation(startAlpha, endAlpha);
        updateTextView(false, startAlpha / (float) endAlpha);
    }

    private void updateTextView(boolean isFadeIn, float value) {
        // Example: with mAlpha 0.4 and value 0.5, scale is 1.05 and alpha is 0.4 + 0.6 × 0.5 =
        // 0.7. With special focus, alpha stays at 1 and only the scale changes.
        float scale = 1 + 0.1f * value;
        float alpha = 1f;
        if (!mUseSpecialFocus) {
            float tempAlpha = 1f - mAlpha;
            alpha = mAlpha + tempAlpha * value;
        }
        mTabView.setScaleX(scale);
        mTabView.setScaleY(scale);
        mTabView.setAlpha(alpha);
    }
}
