/*
 * Draws a left-list item's focus as a colored strip beside or around the item, choosing between
 * the base focus frame, a sliding special strip and a fixed hint strip. dispatchKeyEvent stores
 * the last key and onFocusChanged the focus direction. changeViewForStatus then folds focus and
 * selection into mViewStatus and calls handleChange, which sets the base focus alpha, the strip
 * offset and the flags onDraw reads. The base fade hooks widen the strip frame by frame, and two
 * listeners hear of mode changes and animation frames.
 */
package com.lib.baseView.channel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusFrameLayout;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import ui.layout.util.FocusUtils;

public class ChannelLeftListItemView extends FocusFrameLayout {

    /**
     * Bits of mViewStatus: focused is 1 and selected is 2, so the status runs 0 to 3, and each
     * UNMASK value clears one bit while keeping the other.
     */
    public static final int MASK_FOCUSED = 1;
    public static final int UNMASK_FOCUSED = ~MASK_FOCUSED;
    public static final int MASK_SELECTED = MASK_FOCUSED << 1;
    public static final int UNMASK_SELECTED = ~MASK_SELECTED;

    public int mViewStatus;
    /**
     * onDraw and both draw helpers cast its inner drawable to ColorDrawable, so a drawable given
     * through setFocusDrawable must wrap a ColorDrawable.
     */
    public FocusDrawable mFocusDrawable;

    public interface OnItemModeChangeListener {
        public void onModeChanged(View view, boolean focused, boolean selected);
    }

    public interface OnDrawAnimationListener {
        public void OnDrawAnimation(boolean isFadeIn,int curFrame, int totalFrames);
    }

    public OnItemModeChangeListener mOnItemModeChangeListener;
    public OnDrawAnimationListener mOnDrawAnimationListener;

    public boolean mUseSpecialFocus = false;
    public boolean mUseHintFocus = false;
    public Rect mSpecialFocusRect;
    public Rect mSpecialFocusPaddingRect;
    public int mSpecialFocusOffsetX;
    public int mFocusDirection;
    /**
     * Key code of the last event seen by dispatchKeyEvent, down or up, read when the focus change
     * caused by that key arrives.
     */
    public int mPreKeycode;
    public boolean mIsFocusAnimationToRight = true;//默认焦点向右移动
    public boolean mIsStatusDivided = false;//按键触发的动画状态，和焦点状态是独立分开的。是否分离
    public int mStatusDiviedDirection = -1;//按键对应的动画状态
    /**
     * Extra strip width: the hint strip adds it, and the fade hooks add it to every offset, so an
     * offset equal to it marks frame 0.
     */
    public int mNaviTabLength = DimensionUtil.designToScreen(10);// 顶部让出来的位置给别的navgitor
    /**
     * colorStart paints the hint strip and frame 0 of the special strip; colorEnd paints the other
     * frames and is restored before the base draws.
     */
    public int colorEnd = Color.parseColor("#FFFFFF");
    public int colorStart = Color.parseColor("#FFFFFF");

    public ChannelLeftListItemView(Context context) {
        super(context);
        init(context);
    }

    public ChannelLeftListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChannelLeftListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setDrawFocusAboveContent(false);
        mFocusDrawable = new FocusDrawable(new ColorDrawable(colorEnd));
        mFocusParams = new FocusParams(1.0f, 1.0f, 0f, 1.0f, 15, 200);
        mFocusParams.setDrawable(mFocusDrawable);
        mSpecialFocusRect = new Rect();
        mSpecialFocusPaddingRect = new Rect();
        setFocusable(true);
    }

    public void setOnItemModeChangeListener(OnItemModeChangeListener l) {
        mOnItemModeChangeListener = l;
    }

    public boolean isViewSelected() {
        return (mViewStatus & MASK_SELECTED) != 0;
    }

    public boolean isViewFocused() {
        return (mViewStatus & MASK_FOCUSED) != 0;
    }

    /**
     * In divided mode, losing focus by a key whose direction equals mStatusDiviedDirection marks
     * the item selected, so it falls into the selected case with a strip still shown.
     */
    private void changeViewForStatus(boolean focused) {
        //如果动画状态的焦点状态独立出来，则实现动画状态和焦点状态的分开
        if (mIsStatusDivided && FocusUtils.keyCodeToDirection(mPreKeycode) == mStatusDiviedDirection && !focused) {
            setSelected(true);
        }
        if (focused)
            mViewStatus |= MASK_FOCUSED;
        else
            mViewStatus &= UNMASK_FOCUSED;

        if (isSelected())
            mViewStatus |= MASK_SELECTED;
        else
            mViewStatus &= UNMASK_SELECTED;

        // The strip animates when focus moved in with FOCUS_LEFT while growing right (or
        // FOCUS_RIGHT while growing left), after a DPAD left or right key, or on a
        // divided-direction key; an up or down key with no divided match gives the plain base
        // frame.
        if ((mIsFocusAnimationToRight && View.FOCUS_LEFT == mFocusDirection) ||
                (!mIsFocusAnimationToRight && View.FOCUS_RIGHT == mFocusDirection)
                || mPreKeycode == KeyEvent.KEYCODE_DPAD_LEFT || mPreKeycode == KeyEvent.KEYCODE_DPAD_RIGHT
                || (mIsStatusDivided && FocusUtils.keyCodeToDirection(mPreKeycode) == mStatusDiviedDirection)) {
            handleChange(true);
        } else
            handleChange(false);

        if (mOnItemModeChangeListener != null)
            mOnItemModeChangeListener.onModeChanged(this, isFocused(), isSelected());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Stored before dispatch so the focus change this key triggers already sees it.
        mPreKeycode = event.getKeyCode();
        return super.dispatchKeyEvent(event);
    }

    public void setFocusDrawable(FocusDrawable focusDrawable) {
        mFocusDrawable = focusDrawable;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawn before super.onDraw, so the strip lies under the content; the special strip wins
        // when both flags are set, as for a selected item after a horizontal move.
        if (mUseSpecialFocus)
            drawSpecialFocus(canvas);
        else if (mUseHintFocus) {
            drawHintFocus(canvas);
        }
        ((ColorDrawable) mFocusDrawable.drawable).setColor(colorEnd);
        super.onDraw(canvas);
    }

    /**
     * Growing right, the strip spans mSpecialFocusPaddingRect.right plus mNaviTabLength from the
     * padded left edge: item left 0, padding 4 on each side and tab 10 give -4 to 10. Growing
     * left, it spans both paddings, ending at the padded right edge.
     */
    private void drawHintFocus(Canvas canvas) {
        Rect itemRect = getItemRect();
        if (mIsFocusAnimationToRight) {
            mSpecialFocusRect.left = itemRect.left - mSpecialFocusPaddingRect.left;
            mSpecialFocusRect.right = itemRect.left - mSpecialFocusPaddingRect.left
                    + mSpecialFocusPaddingRect.right + mNaviTabLength;
        } else {
            mSpecialFocusRect.right = itemRect.right + mSpecialFocusPaddingRect.right;
            mSpecialFocusRect.left = itemRect.right - mSpecialFocusPaddingRect.left;
        }
        mSpecialFocusRect.top = itemRect.top - mSpecialFocusPaddingRect.top;
        mSpecialFocusRect.bottom = itemRect.bottom + mSpecialFocusPaddingRect.bottom;
        ((ColorDrawable) mFocusDrawable.drawable).setColor(colorStart);
        mFocusDrawable.setBounds(mSpecialFocusRect);
        mFocusDrawable.setAlpha(255);
        mFocusDrawable.draw(canvas);
    }

    /**
     * Width comes from mSpecialFocusOffsetX plus padding, anchored at the left edge when growing
     * right and at the right edge otherwise: item 0 to 200, padding 4 and offset 110 growing right
     * give -4 to 110.
     */
    private void drawSpecialFocus(Canvas canvas) {
        Rect itemRect = getItemRect();
        if (mIsFocusAnimationToRight) {
            mSpecialFocusRect.left = itemRect.left - mSpecialFocusPaddingRect.left;
            mSpecialFocusRect.right = itemRect.left - mSpecialFocusPaddingRect.left
                    + mSpecialFocusOffsetX + mSpecialFocusPaddingRect.right;
        } else {
            mSpecialFocusRect.right = itemRect.right + mSpecialFocusPaddingRect.right;
            mSpecialFocusRect.left = itemRect.right - mSpecialFocusOffsetX - mSpecialFocusPaddingRect.left;
        }
        mSpecialFocusRect.top = itemRect.top - mSpecialFocusPaddingRect.top;
        mSpecialFocusRect.bottom = itemRect.bottom + mSpecialFocusPaddingRect.bottom;
        if (mSpecialFocusOffsetX == mNaviTabLength) {
            ((ColorDrawable) mFocusDrawable.drawable).setColor(colorStart);
        } else
            ((ColorDrawable) mFocusDrawable.drawable).setColor(colorEnd);
        mFocusDrawable.setAlpha(255);
        mFocusDrawable.setBounds(mSpecialFocusRect);
        mFocusDrawable.draw(canvas);
    }


    @Override
    public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        mFocusDirection = direction;
        // Gaining focus clears selection, so a focused item normally has status 1, the value
        // handleChange's MASK_FOCUSED case needs.
        if (hasFocus)
            this.setSelected(false);
        changeViewForStatus(hasFocus);
        // Cleared so later calls from setSelectedStatus do not see a stale direction.
        mFocusDirection = -1;
    }

    /**
     * mFocusDirection is -1 here, so only the stored key or divided mode can make the strip
     * animate. The draw listener gets a single step: true, 1, 1 when selected and false, 0, 1 when
     * not.
     */
    public void setSelectedStatus(boolean selected) {
        setSelected(selected);
        changeViewForStatus(isFocused());
        if (null != mOnDrawAnimationListener) {
            mOnDrawAnimationListener.OnDrawAnimation(selected, selected ? 1 : 0, 1);
        }
    }

    @Override
    public void onDrawFadeInAnimation(int curFrame, int totalFrames) {
        super.onDrawFadeInAnimation(curFrame, totalFrames);
        // Offset is width times progress plus the tab: width 200, frame 5 of 10 and tab 10 give
        // 110.
        float ratio = (float) curFrame / totalFrames;
        float distance = getWidth();
        if (null != mOnDrawAnimationListener) {
            mOnDrawAnimationListener.OnDrawAnimation(true,curFrame, totalFrames);
        }
        if (mUseSpecialFocus) {
            setSpecialFocusOffsetX((int) (distance * ratio) + mNaviTabLength);
        }
    }

    @Override
    public void onDrawFadeOutAnimation(int curFrame, int totalFrames) {
        super.onDrawFadeOutAnimation(curFrame, totalFrames);
        float ratio = (float) curFrame / totalFrames;
        float distance = getWidth();
        // A selected item sends no fade-out frames to the listener.
        if (!isSelected()) {
            if (null != mOnDrawAnimationListener) {
                mOnDrawAnimationListener.OnDrawAnimation(false,curFrame, totalFrames);
            }
        }
        if (mUseSpecialFocus) {
            setSpecialFocusOffsetX((int) (distance * ratio) + mNaviTabLength);
        }
    }

    private void setSpecialFocusOffsetX(int specialFocusOffsetX) {
        this.mSpecialFocusOffsetX = specialFocusOffsetX;
    }

    /**
     * The switch matches only status 2, selected without focus, and status 1, focused without
     * selection; statuses 0 and 3 take the default branch, which leaves the offset as it was.
     */
    private void handleChange(boolean isNeedSpecialFocus) {
        switch (mViewStatus) {
            //select
            case MASK_SELECTED:
                //动画的时候用特殊动画
                if (isNeedSpecialFocus) {
                    // Selected after a horizontal move: the base frame is hidden and the strip
                    // starts at full width. Otherwise the hint strip shows.
                    mFocusParams.setDrawable(mFocusDrawable);
                    mFocusParams.setAlpha(0f);
                    setSpecialFocusOffsetX(getWidth());
                    //非动画，静止的时候使用正常动画
                } else {
                    setSpecialFocusOffsetX(0);
                }
                mUseHintFocus = true;
                break;
            //focus
            case MASK_FOCUSED:
                //动画的时候用特殊动画
                if (isNeedSpecialFocus) {
                    // Focused with animation: the base frame is hidden and the strip starts at
                    // zero for the fade hooks to widen. Otherwise the base frame shows at full
                    // alpha.
                    mFocusParams.setDrawable(mFocusDrawable);
                    mFocusParams.setAlpha(0f);
                    setSpecialFocusOffsetX(0);
                    //非动画，静止的时候使用正常动画
                } else {
                    mFocusParams.setDrawable(mFocusDrawable);
                    mFocusParams.setAlpha(1f);
                    setSpecialFocusOffsetX(getWidth());
                }
                mUseHintFocus = false;
                break;
            //release
            default:
                if (isNeedSpecialFocus) {
                    mFocusParams.setDrawable(mFocusDrawable);
                    mFocusParams.setAlpha(0f);
                } else {
                    mFocusParams.setDrawable(mFocusDrawable);
                    mFocusParams.setAlpha(1f);
                }
                mUseHintFocus = false;
                break;
        }
        mUseSpecialFocus = isNeedSpecialFocus;
        invalidate();
    }

    @Override
    public void setFocusPadding(int l, int t, int r, int b) {
        super.setFocusPadding(l, t, r, b);
        mSpecialFocusPaddingRect.left = l;
        mSpecialFocusPaddingRect.top = t;
        mSpecialFocusPaddingRect.right = r;
        mSpecialFocusPaddingRect.bottom = b;
    }

    @Override
    public void setFocusPadding(Rect r) {
        super.setFocusPadding(r);
        // Keeps the caller's Rect itself, so later edits to it change the strip padding.
        mSpecialFocusPaddingRect = r;
    }

    public void setFocusAnimationDirection(boolean isFocusAnimationToRight) {
        mIsFocusAnimationToRight = isFocusAnimationToRight;
    }

    public void setStatusDivided(boolean isStatusDivied, int dicsDirection) {
        mIsStatusDivided = isStatusDivied;
        mStatusDiviedDirection = dicsDirection;
    }

    //重置焦点绘制参数
    public void resetViewDrawStatus() {
        mFocusDirection = -1;
        mPreKeycode = -1;
        mUseHintFocus = false;
        mUseSpecialFocus = false;
    }

    @Override
    public void setSelected(boolean selected) {
        // Keeps the selected bit in step with the View state even when selection changes outside
        // changeViewForStatus.
        if (selected)
            mViewStatus |= MASK_SELECTED;
        else
            mViewStatus &= UNMASK_SELECTED;
        super.setSelected(selected);
    }

    public void setOnDrawAnimationListener(OnDrawAnimationListener onDrawAnimationListener) {
        mOnDrawAnimationListener = onDrawAnimationListener;
    }

    public void setStartAndEndColor(int start, int end) {
        colorEnd = end;
        colorStart = start;
    }
}
