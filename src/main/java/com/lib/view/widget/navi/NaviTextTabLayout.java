/*
 * Puts a single-line FocusTextView in the tab and restyles it per status: focus makes it bold in
 * the focus color, selection gives full alpha and scale 1.1 when focused, and unselecting returns
 * it to scale 1 at mAlpha. During fade animations updateTextView scales the text from 1 toward 1.1
 * and raises alpha from mAlpha toward 1, or holds 1 while the special bar is active.
 */
package com.lib.view.widget.navi;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.telvino.lib.uisdk.widget.FocusTextView;

import ui.layout.util.DimensionUtil;

public class NaviTextTabLayout extends NaviTabLayout<FocusTextView> {
    public NaviTextTabLayout(Context context) {
        super(context);
    }

    public NaviTextTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NaviTextTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateTextView(boolean isFadeIn, float rate) {
        // With mAlpha 0.6 and rate 0.5 the text gets scale 1.05 and alpha 0.6 + 0.4 × 0.5 = 0.8.
        float scaleRate = 1f + 0.1f * rate;
        float alphaRate = mAlpha;
        if (!mUseSpecialFocus) {
            alphaRate += (1f - mAlpha) * rate;
        } else {
            alphaRate = 1f;
        }
        mTabView.setScaleX(scaleRate);
        mTabView.setScaleY(scaleRate);
        mTabView.setAlpha(alphaRate);
    }

    @Override
    public void changeViewForStatus(int status) {
        // super runs first to record the status, set the selected state and redraw the frame.
        super.changeViewForStatus(status);
        switch (status) {
            case UN_FOCUS:
                // Losing focus keeps bold text while the bar is active, which marks the selected
                // tab.
                if (mUseSpecialFocus) {
                    setBoldText(true);
                } else {
                    setBoldText(false);
                }
                mTabView.setTextColor(colorText);
                mTabView.postInvalidate();
                break;
            case FOCUS:
                setBoldText(true);
                mTabView.setTextColor(colorTextFocus);
                mTabView.postInvalidate();
                break;
            case SELECTED:
                setBoldText(true);
                mTabView.setScaleX(hasFocus() ? 1.1f : 1f);
                mTabView.setScaleY(hasFocus() ? 1.1f : 1f);
                mTabView.setAlpha(1f);
                mTabView.postInvalidate();
                break;
            case UNSELECTED:
                setBoldText(false);
                mTabView.setScaleX(1f);
                mTabView.setScaleY(1f);
                mTabView.setAlpha(mAlpha);
                mTabView.postInvalidate();
                break;
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);
        mTabView = new FocusTextView(getContext());
        mTabView.setSingleLine();
        // Kept unfocusable so focus and key handling stay on the tab frame.
        mTabView.setFocusable(false);
        mTabView.setShadowLayer(2, 0, 2, Color.parseColor("#4c000000"));
        mTabView.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        lp.leftMargin = DimensionUtil.designToScreen(70);
        // Pivot X 0 makes scaling grow rightward from the text's left edge; pivot Y 48 is half the
        // base's 96 design-pixel height.
        mTabView.setPivotX(0);
        mTabView.setPivotY(DimensionUtil.designToScreen(48));
        addView(mTabView, lp);

        setTextSize(DimensionUtil.designToScreen(30));
        mTabView.setAlpha(mAlpha);
    }

    @Override
    public void onDrawFadeInAnimation(int progress, int max) {
        super.onDrawFadeInAnimation(progress, max);
        updateTextView(true, progress / (float) max);
    }

    @Override
    public void onDrawFadeOutAnimation(int progress, int max) {
        super.onDrawFadeOutAnimation(progress, max);
        updateTextView(false, progress / (float) max);
    }

    public void setBoldText(boolean bold) {
        // Uses the paint's fake-bold flag rather than changing the typeface.
        TextPaint paint = mTabView.getPaint();
        if (paint != null) {
            if (bold) {
                paint.setFakeBoldText(true);
            } else {
                paint.setFakeBoldText(false);
            }
        }
    }

    @Override
    public void setData(INaviItemInfo itemInfo, int position) {
        super.setData(itemInfo, position);
        // Resets the text color for reuse; a null item shows empty text.
        mTabView.setTextColor(colorText);
        mTabView.setText(itemInfo == null ? "" : itemInfo.getTitle());
    }

    @Override
    public void setTabText(String title) {
        // Null or empty titles leave the current text unchanged.
        if (mTabView != null) {
            if (title != null && !TextUtils.isEmpty(title)) {
                mTabView.setText(title);
            }
        }
    }

    public void setTextSize(float size) {
        // Takes raw pixels, so callers pass sizes already scaled with designToScreen.
        mTabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
