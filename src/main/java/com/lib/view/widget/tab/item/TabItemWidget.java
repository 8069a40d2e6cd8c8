/*
 * Focusable side-bar tab item that tracks its focused and selected states as bits and, on each
 * change, picks how its focus highlight is drawn. Focus changes and setSelectedStatus both run
 * changeViewForStatus. That method updates the bits and decides, from the last key and focus
 * direction, whether to animate. It then lets handleChange choose the focus drawable, alpha, and
 * special or hint mode before telling the mode listener. During fades, the frame callbacks forward
 * progress to the animation listener and widen a strip that onDraw paints beneath the content.
 */
package com.lib.view.widget.tab.item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import ui.layout.util.FocusUtils;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.lib.view.R;

/**
 * 侧边栏: 单个Item
 */
public class TabItemWidget extends FocusFrameLayout {

    /**
     * Bit flags held in mViewStatus. The UNMASK values are their complements, used with & to clear
     * one bit and keep the other.
     */
    private static final int MASK_FOCUSED = 0x1;
    private static final int MASK_SELECTED = 0x2;

    private static final int UNMASK_FOCUSED = 0xFFFFFFFE;
    private static final int UNMASK_SELECTED = 0xFFFFFFFD;

    private OnDrawAnimationListener mOnDrawAnimationListener; // 模拟动画绘制监听
    private OnItemModeChangeListener mOnItemModeChangeListener; // 状态切换监听

    private FocusDrawable mFocusDrawableMask;
    private FocusDrawable mFocusDrawable;
    private int mFocusDirection; // 来自获\失焦点时的焦点方向

    /** 以下逻辑是为了处理焦点特殊绘制 */
    private boolean mUseSpecialFocus = false; // 是否使用特殊焦点绘制
    private boolean mUseHintFocus = false; // 是否使用焦点高亮提示
    private int mPreKeycode; // 上一次按下的按键值
    private boolean mIsFocusAnimationToRight = true; // 焦点绘制是否从左到右
    /**
     * Current width in pixels of the animated strip, growing from 0 toward the view width over a
     * fade.
     */
    private int mSpecialFocusOffsetX;
    private Rect mSpecialFocusRect;
    private Rect mSpecialFocusPaddingRect;
    /**
     * Holds the MASK_FOCUSED and MASK_SELECTED bits, so its value is 0 to 3. handleChange switches
     * on the exact value.
     */
    private int mViewStatus;

    /**
     * When set, a key moving toward mStatusDiviedDirection also marks the item selected.
     */
    private boolean mIsStatusDivided = false;
    private int mStatusDiviedDirection = -1;

    public TabItemWidget(Context context) {
        super(context);
        init(context);
    }

    public TabItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        Resources res = context.getResources();
        setDrawFocusAboveContent(false);
        mFocusDrawable = new FocusDrawable(
                res.getDrawable(R.drawable.sidebar_focus_shadow));

        mFocusDrawableMask = new FocusDrawable(res
                .getDrawable(R.drawable.tab_mask_drawable));

        // Starts with the mask drawable; handleChange later swaps between it and mFocusDrawable.
        mFocusParams = new FocusParams(1.0f, 1.0f, 0.0f,
                1.0f, 15, 200);

        mFocusParams.setDrawable(mFocusDrawableMask);
        mSpecialFocusRect = new Rect();
        mSpecialFocusPaddingRect = new Rect();
        setFocusable(true);
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            // Mirrors the selected bit here so that isViewSelected agrees with isSelected between
            // focus changes.
            mViewStatus |= MASK_SELECTED;
        } else {
            mViewStatus &= UNMASK_SELECTED;
        }
        super.setSelected(selected);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        mFocusDirection = direction; // 保存焦点因按键而得到时的方向
        // The direction is meaningful only during this call. Resetting it to -1 afterwards means
        // calls from setSelectedStatus never match FOCUS_LEFT or FOCUS_RIGHT.
        changeViewForStatus(gainFocus);
        mFocusDirection = -1; // 还原方向
    }

    @Override
    public void setFocusPadding(int left, int top, int right, int bottom) {
        super.setFocusPadding(left, top, right, bottom);
        // Keeps a screen-scaled copy of the padding for the hand-drawn strip and hint rectangles.
        mSpecialFocusPaddingRect.left = DimensionUtil.designToScreen(left);
        mSpecialFocusPaddingRect.top = DimensionUtil.designToScreen(top);
        mSpecialFocusPaddingRect.right = DimensionUtil.designToScreen(right);
        mSpecialFocusPaddingRect.bottom = DimensionUtil.designToScreen(bottom);
    }

    @Override
    public void setFocusPadding(Rect rect) {
        super.setFocusPadding(rect);
        mSpecialFocusPaddingRect.left = DimensionUtil.designToScreen(rect.left);
        mSpecialFocusPaddingRect.top = DimensionUtil.designToScreen(rect.top);
        mSpecialFocusPaddingRect.right = DimensionUtil.designToScreen(rect.right);
        mSpecialFocusPaddingRect.bottom = DimensionUtil.designToScreen(rect.bottom);
    }

    @Override
    public void onDrawFadeInAnimation(int currentFrameIndex, int durationFrames) {
        super.onDrawFadeInAnimation(currentFrameIndex, durationFrames);
        // Progress drives the strip width. With a width of 200 at frame 5 of 10, the offset
        // becomes 100.
        float percent = (float)currentFrameIndex / durationFrames;
        float width = getWidth();

        if (mOnDrawAnimationListener != null) {
            mOnDrawAnimationListener.OnDrawAnimation(true, currentFrameIndex, durationFrames);
        }
        if (mUseSpecialFocus) {
            setSpecialFocusOffsetX((int)(percent * width));
        }
    }

    @Override
    public void onDrawFadeOutAnimation(int currentFrameIndex, int durationFrames) {
        super.onDrawFadeOutAnimation(currentFrameIndex, durationFrames);
        float percent = (float)currentFrameIndex / durationFrames;
        float width = getWidth();

        // Selected items skip the listener during fade-out, so a listener such as a scaling label
        // keeps its faded-in state.
        if (!isSelected()) {
            if (mOnDrawAnimationListener != null) {
                mOnDrawAnimationListener.OnDrawAnimation(
                        false, currentFrameIndex, durationFrames);
            }
        }

        if (mUseSpecialFocus) {
            setSpecialFocusOffsetX((int)(percent * width));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        // 每次键盘分发事件时,都要记录并保存当前的按键值
        mPreKeycode = e.getKeyCode();
        return super.dispatchKeyEvent(e);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Only one of the two highlights is drawn, and special focus takes precedence. It is drawn
        // before super.onDraw, so it lies under the content.
        if (mUseSpecialFocus) {
            drawSpecialFocus(canvas);
        } else if (mUseHintFocus) {
            drawHintFocus(canvas);
        }
        super.onDraw(canvas);
    }

    public void setFocusDrawable(FocusDrawable focusDrawable) {
        mFocusDrawable = focusDrawable;
    }

    public void setStatusDivided(boolean divided, int direction) {
        mIsStatusDivided = divided;
        mStatusDiviedDirection = direction;
    }

    public void setOnItemModeChangeListener(OnItemModeChangeListener listener) {
        mOnItemModeChangeListener = listener;
    }

    public void setOnDrawAnimationListener(OnDrawAnimationListener listener) {
        mOnDrawAnimationListener = listener;
    }

    public void setFocusAnimationDirection(boolean toRight) {
        mIsFocusAnimationToRight = toRight;
    }

    public void setSelectedStatus(boolean select) {
        setSelected(select); // setSelect --> invalidate();
        // Recomputes the status with the real focus state. The saved focus direction is -1 here,
        // so only the last key or the divided direction can trigger animation.
        changeViewForStatus(isFocused());

        if (mOnDrawAnimationListener != null) {
            // Sends a single full or empty frame, so the listener jumps straight to its end state:
            // (true, 1, 1) or (false, 0, 1).
            mOnDrawAnimationListener.OnDrawAnimation(select, (select) ? 1 : 0, 1);
        }
    }

    public boolean isViewSelected() {
        return (mViewStatus & MASK_SELECTED) != 0;
    }

    public boolean isViewFocused() {
        return (mViewStatus & MASK_FOCUSED) != 0;
    }

    private void drawHintFocus(Canvas canvas) {
        Rect itemRect = getItemRect();
        if (mIsFocusAnimationToRight) {
            // The hint's width comes from padding alone. With item left 0, padding left 10 and
            // padding right 20, the rectangle spans -10 to 10.
            mSpecialFocusRect.left = itemRect.left - mSpecialFocusPaddingRect.left;
            mSpecialFocusRect.right = mSpecialFocusRect.left
                    + mSpecialFocusPaddingRect.right;
        } else {
            mSpecialFocusRect.right = itemRect.right + mSpecialFocusPaddingRect.right;
            mSpecialFocusRect.left = itemRect.right - mSpecialFocusPaddingRect.left;
        }
        mSpecialFocusRect.top = itemRect.top - mSpecialFocusPaddingRect.top;
        mSpecialFocusRect.bottom = itemRect.bottom + mSpecialFocusPaddingRect.bottom;
        mFocusDrawable.setBounds(mSpecialFocusRect);
        mFocusDrawable.setAlpha(255);
        mFocusDrawable.draw(canvas);
    }

    private void drawSpecialFocus(Canvas canvas) {
        Rect itemRect = getItemRect();
        if (mIsFocusAnimationToRight) {
            // Same as the hint rectangle but widened by mSpecialFocusOffsetX. Moving right, the
            // strip grows from the left edge; otherwise it grows leftward from the right edge.
            mSpecialFocusRect.left = itemRect.left - mSpecialFocusPaddingRect.left;
            mSpecialFocusRect.right = mSpecialFocusRect.left + mSpecialFocusOffsetX
                    + mSpecialFocusPaddingRect.right;
        } else {
            mSpecialFocusRect.right = itemRect.right + mSpecialFocusPaddingRect.right;
            mSpecialFocusRect.left = itemRect.right - mSpecialFocusOffsetX
                    - mSpecialFocusPaddingRect.left;
        }
        mSpecialFocusRect.top = itemRect.top - mSpecialFocusPaddingRect.top;
        mSpecialFocusRect.bottom = itemRect.bottom + mSpecialFocusPaddingRect.bottom;
        mFocusDrawable.setAlpha(255);
        mFocusDrawable.setBounds(mSpecialFocusRect);
        mFocusDrawable.draw(canvas);
    }

    private void setSpecialFocusOffsetX(int offset) {
        mSpecialFocusOffsetX = offset;
    }

    /**
     * 按状态改变绘制的View的显示
     *
     * @param gainFocus
     *            获取焦点与否
     */
    private void changeViewForStatus(boolean gainFocus) {
        // 按键方向与分隔方向一致时置为选中
        if (mIsStatusDivided
            && FocusUtils.keyCodeToDirection(mPreKeycode) == mStatusDiviedDirection) {
            // This path only ever turns selection on; it never clears it.
            setSelected(true);
        }

        // 根据焦点和选中状态更新标志位
        if (gainFocus) {
            mViewStatus |= MASK_FOCUSED;
        } else {
            mViewStatus &= UNMASK_FOCUSED;
        }
        if (isSelected()) {
            mViewStatus |= MASK_SELECTED;
        } else {
            mViewStatus &= UNMASK_SELECTED;
        }

        // Animation is chosen in any of these cases: the focus direction is FOCUS_LEFT with a
        // rightward strip or FOCUS_RIGHT with a leftward one; the last key was DPAD left or right;
        // or the divided direction matched.
        if ((mIsFocusAnimationToRight && View.FOCUS_LEFT == mFocusDirection)
                || (!mIsFocusAnimationToRight && View.FOCUS_RIGHT == mFocusDirection)
                || mPreKeycode == KeyEvent.KEYCODE_DPAD_LEFT
                || mPreKeycode == KeyEvent.KEYCODE_DPAD_RIGHT
                || (mIsStatusDivided
                    && FocusUtils.keyCodeToDirection(mPreKeycode) == mStatusDiviedDirection)) {
            handleChange(true);
        } else {
            handleChange(false);
        }

        if (mOnItemModeChangeListener != null) {
            // Called after the drawing mode is set, so the listener sees the final focus and
            // selection.
            mOnItemModeChangeListener.onModeChanged(this, isFocused(), isSelected());
        }
    }

    /**
     * 重置视图绘制状态
     */
    public void resetViewDrawStatus() {
        // With the saved key and direction cleared, the next status change animates only if a new
        // key or focus direction calls for it.
        mFocusDirection = -1;
        mPreKeycode = -1;
        mUseHintFocus = false;
        mUseSpecialFocus = false;
    }

    private void handleChange(boolean animated) {
        // Matches the bits exactly, so value 3 (focused and selected) falls to default, just like
        // 0.
        switch (mViewStatus) {
            case MASK_FOCUSED: // 获得焦点但未被选中
                // An animated entry hides the framework focus (alpha 0) and starts the strip at 0
                // so the fade-in grows it. Without animation, the regular focus drawable shows
                // fully and the strip is already at full width.
                if (animated) {
                    mFocusParams.setDrawable(mFocusDrawableMask);
                    mFocusParams.setAlpha(0.0f);
                    setSpecialFocusOffsetX(0);
                } else {
                    mFocusParams.setDrawable(mFocusDrawable);
                    mFocusParams.setAlpha(1.0f);
                    setSpecialFocusOffsetX(getWidth());
                }
                mUseHintFocus = false;
                break;
            case MASK_SELECTED: // 被选中但没有获得焦点
                if (animated) {
                    mFocusParams.setDrawable(mFocusDrawableMask);
                    mFocusParams.setAlpha(0.0f);
                    setSpecialFocusOffsetX(getWidth());
                } else {
                    // Without animation only the offset changes; the drawable and alpha stay as
                    // last set.
                    setSpecialFocusOffsetX(0);
                }
                // Since onDraw prefers special focus, this hint shows only when the change was not
                // animated.
                mUseHintFocus = true;
                break;
            default: // 无状态, 或被选中且获得焦点
                if (animated) {
                    mFocusParams.setDrawable(mFocusDrawableMask);
                    mFocusParams.setAlpha(0.0f);
                } else {
                    mFocusParams.setDrawable(mFocusDrawable);
                    mFocusParams.setAlpha(1.0f);
                }
                mUseHintFocus = false;
                break;
        }
        // Animated changes switch onDraw to the strip, and invalidate schedules the repaint with
        // the new mode.
        mUseSpecialFocus = animated;
        invalidate();
    }

    /**
     * 模拟动画绘制监听
     */
    public interface OnDrawAnimationListener {

        /**
         * Called on each fade frame with the frame index and the total frame count.
         * setSelectedStatus also calls it with a one-frame pair.
         */
        public void OnDrawAnimation(boolean isFadeIn, int currentFrameIndex, int durationFrames);
    }

    /**
     * Selector选择状态切换监听
     */
    public interface OnItemModeChangeListener {
        public void onModeChanged(View view, boolean hasFocus, boolean isSelected);
    }

}
