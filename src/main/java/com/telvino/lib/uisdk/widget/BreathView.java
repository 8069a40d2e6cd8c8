package com.telvino.lib.uisdk.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A light white layer over a focused item whose strength rises and falls ("breathes") while its
 * animation runs. Drawn as a rect, or as a circle across the width for round items.
 */
public class BreathView extends View {
    public static final int MAX_ALPHA = 0x33;
    public static final long BREATH_DURATION = 1200;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ValueAnimator animator;
    public boolean circle = false;
    private boolean resumeOnAttach = false;

    public BreathView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setAlpha(MAX_ALPHA);
    }

    public void setIsCircle(boolean isCircle) {
        this.circle = isCircle;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (circle) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f, paint);
        } else {
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
    }

    public void startAnimation() {
        setVisibility(VISIBLE);
        if (animator == null) {
            animator = ValueAnimator.ofInt(0, MAX_ALPHA);
            animator.setDuration(BREATH_DURATION / 2);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    paint.setAlpha((Integer) animation.getAnimatedValue());
                    invalidate();
                }
            });
        }
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach && animator != null && !animator.isStarted()) {
            animator.start();
        }
        resumeOnAttach = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null && animator.isStarted()) {
            resumeOnAttach = true;
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public void stopAnimation() {
        resumeOnAttach = false;
        if (animator != null) {
            animator.cancel();
        }
        paint.setAlpha(MAX_ALPHA);
        setVisibility(INVISIBLE);
    }
}
