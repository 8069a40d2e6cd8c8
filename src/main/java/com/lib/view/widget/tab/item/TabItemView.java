/*
 * Text label for one tab item that reacts to its item widget's callbacks. Mode changes set the
 * text color and bold weight, and animation frames scale the text up by a fixed fraction.
 */
package com.lib.view.widget.tab.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class TabItemView extends TextView
    implements TabItemWidget.OnDrawAnimationListener, TabItemWidget.OnItemModeChangeListener {

    /**
     * Extra scale at full focus, so the text grows from 1.0 to 1.125.
     */
    private float mScaleWeight = 0.125f;

    private int mFocusColor;
    private int mSelectedColor;
    private int mUnSelectedColor;

    public TabItemView(Context context) {
        super(context);
        init(context);
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Never takes focus itself; it only follows the states reported through the listener
     * callbacks.
     */
    private void init(final Context context) {
        setFocusable(false);
    }

    private void setTextSizeInner(int textSize) {
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setBoldText(boolean isBoldText) {
        TextPaint paint = getPaint();
        if (paint != null) {
            if (isBoldText) {
                paint.setFakeBoldText(true);
            } else {
                paint.setFakeBoldText(false);
            }
        }
    }

    public void setTextColors(int focus, int select, int unselect) {
        mFocusColor = focus;
        mSelectedColor = select;
        mUnSelectedColor = unselect;
        // Starts in the unselected color until the first mode change.
        setTextColor(mUnSelectedColor);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void OnDrawAnimation(boolean isFadeIn, int currentFrameIndex, int durationFrames) {
        float scaleX = this.getScaleX();
        // Skips frames once the end scale of the current direction is reached. Otherwise the scale
        // is linear in the frame: frame 4 of 8 gives 4/8 × 0.125 + 1 = 1.0625.
        if ((isFadeIn && scaleX == 1.0f + mScaleWeight)
            || (!isFadeIn && scaleX == 1.0f)) {
            return;
        } else {
            float scale = ((float)currentFrameIndex / durationFrames) * mScaleWeight + 1.0f;
            setScaleX(scale);
            setScaleY(scale);
        }
    }

    @Override
    public void onModeChanged(View v, boolean hasFocus, boolean isSelected) {
        // Focus wins over selection. A focused item is bold in the focus color; otherwise
        // selection picks both the color and the weight.
        if (hasFocus) {
            setTextColor(mFocusColor);
            setBoldText(true);
        } else {
            setTextColor(isSelected ? mSelectedColor : mUnSelectedColor);
            setBoldText(isSelected);
        }
    }

}
