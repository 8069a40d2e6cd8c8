/*
 * Sweeps a translucent white diagonal gradient band, drawn as a rectangle or circle with additive
 * blending, across the view once per flash. flash(true) posts flashRunnable on the main looper
 * after 100 ms, which starts a 1700 ms animator; each frame slides the shader's local matrix from
 * minus to plus the view size, and the animator's listener shows the view on start and hides it on
 * end or cancel. An optional IFlashListener hears true when a sweep starts and false when it
 * stops.
 */
package com.telvino.lib.uisdk.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;

import app.interpolator.BezierInterpolator;

public class HighlightView extends View {
    public ValueAnimator animator;
    public Matrix matrix;
    public Rect bounds;
    public Paint paint;
    public Shader shader;

    public int width;
    public int height;

    /**
     * Current shader offset, set on each frame to (2p - 1) times the view size.
     */
    public float translateX = 0F;
    public float translateY = 0F;

    public boolean circle = false;
    public Interpolator showInterpolator = new BezierInterpolator(0.36F, 0.85F, 0.85F, 0.56F);
    public Interpolator hideInterpolator = new BezierInterpolator(0.4F, 0.15F, 0.85F, 0.65F);
    public IFlashListener flashListener;

    /**
     * Tied to the main looper, so the delayed start runs on the UI thread whichever thread calls
     * flash.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable flashRunnable = new Runnable() {
        @Override
        public void run() {
            animator.start();
            if (flashListener != null) {
                flashListener.onFlash(true);
            }
        }
    };

    public HighlightView(Context context) {
        super(context);
        init();
    }

    public HighlightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HighlightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // matrix stays null until onSizeChanged builds the shader, so nothing is drawn before the
        // view first gets a size.
        if (matrix != null) {
            if (this.circle) {
                // Integer halves: bounds of 101 by 80 give radius 50 centred at (50, 40); only the
                // width sets the radius.
                int radius = bounds.width() / 2;
                float x = bounds.width() / 2 + bounds.left;
                float y = bounds.height() / 2 + bounds.top;
                canvas.drawCircle(x, y, radius, paint);
            } else {
                canvas.drawRect(bounds, paint);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (oldw != w || oldh != h) {
            width = this.getWidth();
            height = this.getHeight();

            // the shorter side of the gradient is stretched by 1.5
            int aw = width > height ? width : (int) (width * 1.5F);
            // Examples: 300 by 200 and 200 by 300 both give a 300 by 300 gradient, while a 200 by
            // 200 square gives 300 by 200, since equal sides take the stretched branch for width
            // only.
            int ah = width > height ? (int) (height * 1.5F) : height;
            // The colours start and end fully transparent, so the band fades at its edges and
            // CLAMP paints transparent beyond the ends of the gradient line.
            shader = new LinearGradient(0, 0, aw, ah,
                                        new int[]{
                                                Color.parseColor("#00ffffff"),
                                                Color.parseColor("#0dffffff"),
                                                Color.parseColor("#17ffffff"),
                                                Color.parseColor("#33ffffff"),
                                                Color.parseColor("#17ffffff"),
                                                Color.parseColor("#00ffffff")},
                                        new float[]{0F, 0.15F, 0.3F, 0.7F, 0.85F, 1F},
                                        Shader.TileMode.CLAMP);
            paint.setShader(shader);

            matrix = new Matrix();
            // Matches the offset of animation value 0, so the band sits at its start position
            // before any sweep.
            matrix.setTranslate(-width, -height);
            shader.setLocalMatrix(matrix);

            bounds.set(0, 0, w, h);
        }
    }

    private void init() {
        this.setVisibility(GONE);
        bounds = new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // ADD sums source and destination colours, so the band brightens what is under it instead
        // of covering it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));

        animator = ValueAnimator.ofFloat(0F, 1F);
        animator.setDuration(1700);
        animator.setInterpolator(showInterpolator);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                HighlightView.this.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (flashListener != null) {
                    flashListener.onFlash(false);
                }
                HighlightView.this.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (flashListener != null) {
                    flashListener.onFlash(false);
                }
                HighlightView.this.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Frames before the view has a size are skipped. With width 300, p of 0, 0.5 and 1
                // gives translateX of -300, 0 and 300, so the band travels one full size to each
                // side of the origin.
                if (width > 0 && height > 0) {
                    float p = (float) animation.getAnimatedValue();
                    HighlightView.this.translateX = (2 * p - 1) * width;
                    HighlightView.this.translateY = (2 * p - 1) * height;

                    if (matrix != null) {
                        matrix.setTranslate(HighlightView.this.translateX, HighlightView.this.translateY);
                    }
                    if (shader != null) {
                        shader.setLocalMatrix(matrix);
                    }
                    HighlightView.this.invalidate();
                    ((ViewGroup) HighlightView.this.getParent()).invalidate();
                }
            }
        });
    }

    public void flash(boolean hasFocus) {
        // Clearing the pending start keeps at most one sweep queued, and a focus loss within the
        // 100 ms cancels the sweep before it begins.
        handler.removeCallbacks(flashRunnable);
        if (hasFocus) {
            handler.postDelayed(flashRunnable, 100);
        } else {
            if (flashListener != null) {
                flashListener.onFlash(false);
            }
            // If a sweep is running, end() also fires onAnimationEnd, so the listener can hear
            // false twice; the explicit GONE covers the case with no running sweep.
            animator.end();
            setVisibility(View.GONE);
        }
    }

    public void setFlashListener(IFlashListener flashListener) {
        this.flashListener = flashListener;
    }

    public interface IFlashListener {
        void onFlash(boolean start);
    }

    /**
     * Read on every draw, so the change shows at the next redraw.
     */
    public void setIsCircle(boolean isCircle) {
        this.circle = isCircle;
    }
}
