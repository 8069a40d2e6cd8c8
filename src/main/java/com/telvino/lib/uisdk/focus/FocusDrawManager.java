/*
 * Chooses a focus drawer from bit flags in drawMode, builds an animator for each focused item, and
 * draws the focus on each canvas pass. The low four bits select the draw mode: the item bit gives
 * a DirectFocusDrawer and the parent bit a FadeFocusDrawer. The next four bits select frame-based
 * or time-based animation. applyFocusListener hands the drawer a FocusItem whose animator takes
 * its values from the listener's FocusParams and falls back to animationSetter. drawFrame counts
 * down optional delays before drawing the outer and inner focus, and invalidates focusLayout while
 * a delay remains.
 */
package com.telvino.lib.uisdk.focus;

import android.graphics.Canvas;
import android.view.animation.Interpolator;

import app.animation.Animator2;
import app.animation.FrameAnimator;
import app.animation.TimeAnimator;
import app.focus.FocusConfig;
import app.focus.FocusDrawable;
import app.focus.FocusItem;
import app.focus.FocusParams;
import app.focus.drawer.DirectFocusDrawer;
import app.focus.drawer.FadeFocusDrawer;
import app.focus.drawer.FocusDrawer;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.service.ServiceManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 功能：用于管理各种效果绘制的manager，
 * Draw Mode有两种：项目展现模式（FLAG_DRAW_MODE_ITEM，即移动模式），父容器焦点模式（FLAG_DRAW_MODE_PARENT）
 * Animation Mode只有两种方式： 帧动画，时间动画，两种模式只能选择其一
 * 核心方法：
 * 1. drawFrame(Canvas)
 * 2. applyFocusListener(FocusListener focusListener)
 */
public class FocusDrawManager {

    public final String logTag = this.getClass().getSimpleName();
    public final static boolean DBG = false;

    private final static int FRAME_LIMIT = 15;
    private final static int TIME_LIMIT = 240;

    /**
     * Starts as 1 | 32 = 33: item drawing with a DirectFocusDrawer and time-based animators.
     */
    private int drawMode = FLAG_DRAW_MODE_ITEM | FLAG_MODE_INTERPOLATED_TIME;

    /**
     * Empty source-only marker for int arguments holding draw-mode bits; it checks nothing at
     * compile or run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DrawMode {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimationMode {
    }

    /**
     * While positive, drawFrame skips drawFocusIn and lowers it by one per call.
     */
    private int pendingFrames = 0;

    /**
     * 等待时间，如果有大于此值，则在此时间结束前的绘制都不绘制焦点
     */
    private int pendingTime = 0;

    /**
     * 以下三项为最终焦点绘制的部分，用户绘制运动，边框，以及父布局焦点的绘制
     */
    public FocusDrawable drawable;

    /**
     * Fallback interpolators, frame count and duration for items whose FocusParams leave them
     * unset; also passed to each drawer created.
     */
    public FocusConfig animationSetter;

    public FocusDrawer drawer;

    /**
     * 对应Focus Manager Layout
     */
    public FocusManagerLayout focusLayout;

    public static final int FLAG_DRAW_MODE_ITEM = 1;
    public static final int FLAG_DRAW_MODE_PARENT = 2;

    /**
     * Animation bits sit in the 0xF0 nibble and draw bits in 0x0F, which setDrawModes relies on;
     * FADE_IN_OUT_MODE is 0 and so sets no bit.
     */
    public static final int FLAG_MODE_INTERPOLATED_FRAME = 16;
    public static final int FLAG_MODE_INTERPOLATED_TIME = 32;

    public static final int MOVE_MODE = FLAG_DRAW_MODE_ITEM;
    public static final int FADE_IN_OUT_MODE = 0;

    /**
     * Leaves drawable null, so the first drawer has none until setDrawable is called.
     */
    public FocusDrawManager(FocusManagerLayout focusListener, FocusConfig animationSetter) {
        this.animationSetter = animationSetter;
        this.focusLayout = focusListener;
        createDrawer();
    }

    public FocusDrawManager(FocusManagerLayout focusManagerLayout, FocusConfig animationSetter, FocusDrawable drawable) {
        this.animationSetter = animationSetter;
        this.drawable = drawable;
        this.focusLayout = focusManagerLayout;
        createDrawer();
    }

    /**
     * With the default flags this builds a DirectFocusDrawer; unlike refreshDrawer, it falls back
     * to one when neither draw bit is set instead of throwing.
     */
    private void createDrawer() {
        if ((drawMode & FLAG_DRAW_MODE_ITEM) != 0) { // 如果使用了MOVE_MODE模式的
            drawer = new DirectFocusDrawer(focusLayout, animationSetter);
        } else if ((drawMode & FLAG_DRAW_MODE_PARENT) != 0) {
            drawer = new FadeFocusDrawer(focusLayout, animationSetter);
        } else {
            drawer = new DirectFocusDrawer(focusLayout, animationSetter);
        }
    }

    public void setPendingFrames(int pendingFrames) {
        this.pendingFrames = pendingFrames;
    }

    public void setPendingTime(int pendingTime) {
        this.pendingTime = pendingTime;
    }

    /**
     * refreshDrawer runs first, so a drawer it replaces is built with the old config and then
     * given the new one on the next line.
     */
    public void setAnimationSetter(FocusConfig animationSetter) {
        refreshDrawer();
        this.animationSetter = animationSetter;
        drawer.setAnimationSetter(animationSetter);
    }

    public void setDrawable(FocusDrawable drawable) {
        refreshDrawer();
        this.drawable = drawable;
        drawer.setFocusDrawable(drawable);
    }

    /**
     * Adds the bit and re-picks the drawer; since the item bit is checked first, adding the parent
     * bit while the item bit is set keeps the DirectFocusDrawer.
     */
    public void addDrawMode(@DrawMode int mode) {
        if ((drawMode & mode) == 0) {
            drawMode |= mode;
            refreshDrawer();
        }
    }

    /**
     * Sets the bit only; the drawer is not changed until something calls refreshDrawer.
     */
    public void addDrawModeIfAbsent(@DrawMode int mode) {
        if ((drawMode & mode) == 0) {
            drawMode |= mode;
        }
    }

    /**
     * Each nibble is replaced only if mode has bits in it. Example: from 0x21, setDrawModes(0x12)
     * gives 0x12, a FadeFocusDrawer with frame animators; setDrawModes(0x04) gives 0x24, and
     * refreshDrawer then throws with drawMode already changed.
     */
    public void setDrawModes(int mode) {
        if ((mode & 0x0F) != 0) {
            drawMode = drawMode & ~0x0F;
            drawMode |= mode & 0x0F;
        }
        if ((mode & 0xF0) != 0) {
            drawMode = drawMode & ~0xF0;
            drawMode |= mode & 0xF0;
        }
        refreshDrawer();
    }

    /**
     * Keeps the current drawer when it already has the needed class, so it is only replaced on a
     * real mode change; a replacement is built from the current focusLayout and animationSetter
     * and then given the drawable if one is set.
     */
    private void refreshDrawer() {
        if ((drawMode & FLAG_DRAW_MODE_ITEM) != 0) {
            if (!(drawer instanceof DirectFocusDrawer)) {
                drawer = new DirectFocusDrawer(focusLayout, animationSetter);
            }
        } else if ((drawMode & FLAG_DRAW_MODE_PARENT) != 0) {
            if (!(drawer instanceof FadeFocusDrawer)) {
                drawer = new FadeFocusDrawer(focusLayout, animationSetter);
            }
        } else {
            throw new IllegalArgumentException("can not support Draw Mode, now only support DRAW_MODE_ITEM and" +
                    "DRAW_MODE_PARENT");
        }
        if (drawable != null) {
            drawer.setFocusDrawable(drawable);
        }
    }

    /**
     * 用来将focusListener中的effect配置好并且放入相应的位置
     */
    public void applyFocusListener(FocusListener focusListener) {
        // An item the drawer already holds for this listener is reused; otherwise a new selected
        // item with a fresh animator is made. A null listener with no such item passes null on to
        // changeFocusItem.
        FocusItem animationSetter = drawer.removeFocusItem(focusListener);
        if (animationSetter == null && focusListener != null) {
            animationSetter = new FocusItem(focusListener, createFocusAnimation(focusListener));
            animationSetter.setSelected(true);
        }
        drawer.changeFocusItem(animationSetter);
    }

    /**
     * effect的设置优先级：
     * focusListener的FocusParams > animationSetter
     */
    private Animator2 createFocusAnimation(FocusListener focusListener) {
        // -1 marks a value as unset; only negatives fall back, so a FocusParams frame count or
        // duration of 0 is kept.
        Interpolator positionInterpolator = null;
        Interpolator scaleInterpolator = null;
        int duration = -1;
        int interpolatedTime = -1;
        FocusParams effect = focusListener.getFocusParams();
        if (effect != null) {
            positionInterpolator = effect.getMoveInterpolator();
            scaleInterpolator = effect.getZoomInterpolator();
            duration = effect.getFrameCount();
            interpolatedTime = effect.getDurationMs();
        }

        if (positionInterpolator == null) {
            positionInterpolator = animationSetter.getMoveInterpolator();
        }
        if (scaleInterpolator == null) {
            scaleInterpolator = animationSetter.getZoomInterpolator();
        }
        if (duration < 0) {
            duration = animationSetter.getFrameCount();
        }

        if (interpolatedTime < 0) {
            interpolatedTime = animationSetter.getDurationMs();
        }

        // The frame bit wins over the time bit, and with neither a FrameAnimator is used. Example:
        // the default 33 has only the time bit, giving a TimeAnimator over the chosen
        // getDurationMs value.
        return (drawMode & FLAG_MODE_INTERPOLATED_FRAME) != 0 ? new FrameAnimator(duration,
                positionInterpolator, scaleInterpolator) : (drawMode & FLAG_MODE_INTERPOLATED_TIME) != 0 ? new TimeAnimator
                (interpolatedTime, positionInterpolator, scaleInterpolator) : new FrameAnimator(duration, positionInterpolator,
                scaleInterpolator);
    }

    private boolean hasPendingWork() {
        // True while either counter is positive, so the countdown keeps requesting invalidates.
        return (pendingTime > 0 || pendingFrames > 0);
    }

    public void drawFrame(Canvas canvas) {
        // pendingTime is lowered by one per call, not by elapsed time, so like pendingFrames it
        // counts draw passes; while it is positive the outer focus is skipped.
        if (pendingTime > 0) {
            pendingTime--;
        } else {
            drawer.drawFocusOut(canvas);
        }

        if (pendingFrames > 0) {
            pendingFrames--;
        } else {
            drawer.drawFocusIn(canvas);
        }

        // Checked after the decrements, so the pass that brings both counters to zero does not
        // itself request another draw. Example: pendingFrames 2 skips the inner focus on two calls
        // but requests a redraw only after the first.
        if (hasPendingWork()) {
            focusLayout.invalidate();
        }
    }

    /**
     * 画出不动的焦点
     */
    public void drawWithoutAnimation(Canvas canvas) {
        ServiceManager.getLogService().develop("FocusDrawManager", "drawWithoutAnimation");
        // Animating is switched off for these two draws and then set to true, whatever it was
        // before.
        drawer.setAnimating(false);
        drawer.drawFocusOut(canvas);
        drawer.drawFocusIn(canvas);
        drawer.setAnimating(true);
    }
}
