/*
 * Draws one tab of a navigation bar: a centered text label in a focusable frame whose look is set
 * by status codes (0 unfocused, 1 focused, 2 selected, 3 unselected) passed to
 * changeViewForStatus. onFocusChanged decides from the move direction, the last key and the tab
 * position whether to hide the regular focus frame and use a "special focus" instead. In that mode
 * onDraw paints a colored strip rising from the bottom edge. The strip's height comes from
 * mSpecialFocusOffsetY, which the fade-in and fade-out callbacks advance. Those callbacks also
 * scale and fade the label.
 */
package com.hm.playsdk.viewModule.menu.universal.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.resource.PlayResColor;

import app.play.menu.item.MenuItem;
import play.ui.PlayViewHelper;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

public class NaviMenuItemView extends FocusFrameLayout implements IUniversalMenuItemView {

    public static final String TAG = "NaviMenuItemView";

    /**
     * Base height in screen pixels of the bottom strip drawn in special-focus mode; the strip
     * grows upward from this height toward the full item height.
     */
    public static final int SPECIAL_FOCUS_DOWN_HINT_HEIGHT = DimensionUtil.designToScreen(10);//底部下拉焦点框高度
    /**
     * Together with colorStart, the end of the strip's color gradient; it is also the fill
     * restored on the regular focus drawable in onDraw.
     */
    public int colorEnd = Color.parseColor("#f5f5f5");
    public int colorStart = PlayResColor.white;

    /**
     * 当不选中焦点在顶部和底部的时候是特殊焦点
     * 直接控制底部焦点的绘制与参数
     */
    public boolean mUseSpecialFocus = false;
    /**
     * Extra strip height added above the base height, ranging from 0 to getHeight() minus the base
     * height as the focus animation runs.
     */
    public int mSpecialFocusOffsetY;

    public MenuItem mItemInfo;
    public FocusTextView mTabView;
    public FocusDrawable mFocusDrawable;
    /**
     * Index from setData; tab 0 gets extra special-focus cases for left and right moves in
     * onFocusChanged.
     */
    public int mPosition;

    public NaviMenuItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setDrawFocusAboveContent(false);
        setClipChildren(false);
        // The drawable must stay a ColorDrawable, because onDraw and drawSpecialFocus cast it back
        // to recolor it on every draw.
        mFocusDrawable = new FocusDrawable(new ColorDrawable(colorEnd));
        mFocusParams = new FocusParams(1.0f, 1.0f, 0f, 1.0f, 15, 250);
        mFocusParams.setDrawable(mFocusDrawable);
        setFocusable(true);

        setLayoutParams(new FocusRecyclerView.RecyclerLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimensionUtil.designToScreen(100)));
        mTabView = PlayViewHelper.createTextView(context, PlayResColor.white, "",
                                                 DimensionUtil.designToScreen(30));
        mTabView.setFocusable(false);
        mTabView.setGravity(Gravity.CENTER);
        // 0.4 is the idle alpha, the same value status 3 sets and the start of the fade-in range.
        mTabView.setAlpha(0.4f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                       DimensionUtil.designToScreen(90));
        params.leftMargin = DimensionUtil.designToScreen(44);
        params.rightMargin = DimensionUtil.designToScreen(44);
        mTabView.setPadding(0, DimensionUtil.designToScreen(12), 0, 0);
        addView(mTabView, params);
    }

    @Override
    public MenuItem getItemInfo() {
        return mItemInfo;
    }

    @Override
    public void setData(Object item, int pos) {
        // Anything other than a MenuItem is ignored, leaving the previous item, position and text
        // in place.
        if (!(item instanceof MenuItem)) {
            return;
        }

        this.mPosition = pos;
        mItemInfo = (MenuItem) item;
        mTabView.setText(mItemInfo.title);
    }

    @Override
    public void setContentListener(IUniversalMenuListener menuListener) {
        setOnClickListener(menuListener);
        setOnFocusChangeListener(menuListener);
    }

    @Override
    public void changeViewForStatus(int status) {
        switch (status) {
            case 0: //未获焦
                // With special focus active, losing focus keeps the tab selected and bold instead
                // of reverting to plain text.
                if (mUseSpecialFocus) {
                    setSelected(true);
                    setBoldText(true);
                } else {
                    setBoldText(false);
                }
                // Both views are invalidated because changing the fake-bold flag on the label's
                // paint does not by itself trigger a redraw.
                postInvalidate();
                mTabView.postInvalidate();
                break;
            case 1: //获焦
                if (isSelected()) {
                    setSelected(false);
                }
                postInvalidate();
                setBoldText(true);
                mTabView.postInvalidate();
                break;
            case 2: //选中
                // Selected tabs rest at alpha 0.8, between idle 0.4 and focused 1.0, at normal
                // scale.
                setSelected(true);
                postInvalidate();
                setBoldText(false);
                mTabView.setScaleX(1f);
                mTabView.setScaleY(1f);
                mTabView.setAlpha(0.8f);
                break;
            case 3: //未选中
                setSelected(false);
                postInvalidate();
                setBoldText(false);
                mTabView.setScaleX(1f);
                mTabView.setScaleY(1f);
                mTabView.setAlpha(0.4f);
                break;
            default:
                break;
        }
    }

    private void setBoldText(boolean isBold) {
        TextPaint paint = mTabView.getPaint();
        if (paint != null) {
            if (isBold) {
                paint.setFakeBoldText(true);
            } else {
                paint.setFakeBoldText(false);
            }
        }
    }

    @Override
    public void setSelectStatus() {
        // Forces special focus with zero offset, so the next onDraw paints only the base-height
        // strip. The label becomes bold and fully opaque, and grows to 1.1 only if focus is inside
        // this view.
        mUseSpecialFocus = true;
        mSpecialFocusOffsetY = 0;
        setSelected(true);
        postInvalidate();

        setBoldText(true);
        if (hasFocus()) {
            mTabView.setScaleX(1.1f);
            mTabView.setScaleY(1.1f);
        } else {
            mTabView.setScaleX(1f);
            mTabView.setScaleY(1f);
        }
        mTabView.setAlpha(1.0f);
    }

    @Override
    public void resetStatus() {
        // Clearing the flag first makes onDraw skip the strip and restore colorEnd on the shared
        // drawable.
        mUseSpecialFocus = false;
        changeViewForStatus(3);
    }

    public boolean mIgnoreDrawStatus;
    public int mPreKeycode;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Stored before dispatch so onFocusChanged can check which key moved focus when the
        // direction argument is not FOCUS_UP or FOCUS_LEFT.
        mPreKeycode = KeyEventUtil.normalizeKey(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Special focus is chosen when focus arrives moving down, when tab 0 gains focus moving right,
     * when focus leaves upward (by direction or last key), or when tab 0 loses focus leftward.
     * Otherwise the regular frame is shown at full alpha.
     */
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // mIgnoreDrawStatus主要是用于判断哪些场景需要显示特殊焦点，哪些情况不显示
        mIgnoreDrawStatus = (gainFocus && (direction == View.FOCUS_DOWN)) || (gainFocus && (mPosition == 0) && (direction == View.FOCUS_RIGHT)) || (
                !gainFocus && (direction == View.FOCUS_UP || mPreKeycode == KeyEvent.KEYCODE_DPAD_UP)) || (!gainFocus && (mPosition == 0) && (direction
                == View.FOCUS_LEFT || mPreKeycode == KeyEvent.KEYCODE_DPAD_LEFT));
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (mIgnoreDrawStatus) {
            mFocusParams.setDrawable(mFocusDrawable);
            // Alpha 0 hides the regular focus frame so only the strip drawn in onDraw shows.
            mFocusParams.setAlpha(0f);
            mUseSpecialFocus = true;
        } else {
            mFocusParams.setDrawable(mFocusDrawable);
            mFocusParams.setAlpha(1.0f);
            mUseSpecialFocus = false;
        }
        // Runs after mUseSpecialFocus is set, because status 0 reads it to decide whether to stay
        // selected and bold.
        changeViewForStatus(gainFocus ? 1 : 0);
        mTabView.setTextColor(gainFocus ? PlayResColor.playing_btn_bg : PlayResColor.white);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The reset branch is needed because drawSpecialFocus leaves a gradient color on the
        // shared ColorDrawable.
        if (mUseSpecialFocus) {
            drawSpecialFocus(canvas);
        } else {
            ((ColorDrawable) mFocusDrawable.drawable).setColor(colorEnd);
        }
        super.onDraw(canvas);
    }

    // 绘制一个带有颜色渐变的特殊焦点
    private void drawSpecialFocus(Canvas canvas) {
        Rect rect = getItemRect();
        Rect specialRect = new Rect();
        specialRect.left = rect.left;
        // Example with a 100 px item, a 10 px base and offset 45: the strip spans from y=45 to
        // y=100.
        specialRect.top = rect.bottom - SPECIAL_FOCUS_DOWN_HINT_HEIGHT - mSpecialFocusOffsetY;
        specialRect.right = rect.right;
        specialRect.bottom = rect.bottom;
        // This reduces to offset divided by item height, 45/100 = 0.45 in the example above, and
        // is 0 at zero offset.
        float faction = ((float) specialRect.height() - SPECIAL_FOCUS_DOWN_HINT_HEIGHT) / (float) getHeight();

        // With factor 5 the curve is 1-(1-x)^10, so 0.45 becomes about 0.9975 and the color
        // reaches colorEnd early.
        Interpolator decelerateInterpolator = new DecelerateInterpolator(5.0f);
        //设置使用的Interpolator
        faction = decelerateInterpolator.getInterpolation(faction);
        // The evaluator blends colorStart at fraction 0 into colorEnd at fraction 1.
        Integer color = (Integer) new ArgbEvaluator().evaluate(faction, colorStart, colorEnd);
        ((ColorDrawable) mFocusDrawable.drawable).setColor(color);
        mFocusDrawable.setBounds(specialRect);
        mFocusDrawable.draw(canvas);
    }

    @Override
    public void onDrawFadeInAnimation(int animationTime, int animationDuration) {
        // The offset grows linearly with animationTime/animationDuration. Halfway through, the
        // label is at alpha 0.7 and scale 1.05, or alpha 0.9 if the tab is selected. In
        // special-focus mode the label is fixed at alpha 1 and scale 1.1.
        super.onDrawFadeInAnimation(animationTime, animationDuration);
        if (mUseSpecialFocus) {
            mSpecialFocusOffsetY = (int) ((getHeight() - SPECIAL_FOCUS_DOWN_HINT_HEIGHT) * ((float) animationTime / (float) animationDuration));
        }
        float factor = animationTime / (animationDuration * 1f);
        float alpha = 0.4f + 0.6f * factor;
        float font = 1f + factor * 0.1f;
        if (isSelected()) { //选中状态下文字alpha从0.8开始变化
            alpha = 0.8f + 0.2f * factor;
        }
        if (mUseSpecialFocus) { //tabView不需要淡入淡出，只需要字号放大
            font = 1.1f;
            alpha = 1.0f;
        }
        mTabView.setAlpha(alpha);
        mTabView.setScaleX(font);
        mTabView.setScaleY(font);
    }

    @Override
    public void onDrawFadeOutAnimation(int animationTime, int animationDuration) {
        // Uses the same formulas as fade-in, except that special focus pins only the alpha at 1
        // while the scale still follows the factor.
        super.onDrawFadeOutAnimation(animationTime, animationDuration);
        if (mUseSpecialFocus) {
            mSpecialFocusOffsetY = (int) ((getHeight() - SPECIAL_FOCUS_DOWN_HINT_HEIGHT) * ((float) animationTime / (float) animationDuration));
        }
        float factor = animationTime / (animationDuration * 1f);
        float alpha = 0.4f + 0.6f * factor;
        float font = 1f + factor * 0.1f;
        if (isSelected()) { //选中状态下文字alpha从0.8开始变化
            alpha = 0.8f + 0.2f * factor;
        }
        if (mUseSpecialFocus) { //tabView不需要淡入淡出
            alpha = 1.0f;
        }
        mTabView.setAlpha(alpha);
        mTabView.setScaleX(font);
        mTabView.setScaleY(font);
    }
}
