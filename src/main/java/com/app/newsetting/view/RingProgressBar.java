/*
 * A circular progress indicator that draws a track ring, a progress arc and the numeric progress
 * in its centre. Call setMax before setProgress, because progress is clamped against the max held
 * at that moment. setProgress is what triggers the redraw; onDraw rebuilds the geometry from the
 * view's current size on every pass.
 */
package com.app.newsetting.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.context2.ResManager;
import com.quadarix.app.library.R;

import androidx.annotation.Nullable;

import ui.layout.util.DimensionUtil;

public class RingProgressBar extends View {

    /**
     * Sizes are given in design units and converted to screen pixels once, when the class loads.
     */
    public final static int textSize = DimensionUtil.designToScreen(60);
    public final static int strokeWidth = DimensionUtil.designToScreen(4);

    public Paint trackPaint;
    public Paint progressPaint;
    public Paint textPaint;

    public int progress;
    public int max;

    public RingProgressBar(Context context) {
        this(context, null);
    }

    public RingProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        trackPaint = new Paint();
        trackPaint.setColor(ResManager.getInstance().getColor(R.color.white_30));
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(ResManager.getInstance().getColor(R.color.color_play_progress));
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setColor(ResManager.getInstance().getColor(R.color.white_80));
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int cX = getWidth() / 2;
        int cY = getHeight() / 2;
        // The radius is half the width minus half the stroke, so the ring stays inside the view
        // horizontally. For example, width 200 and stroke 4 give a centre at 100 and a radius of
        // 98, so the stroke reaches exactly to the edge.
        int radius = cX - strokeWidth / 2;

        // 画背景圈
        canvas.drawCircle(cX, cY, radius, trackPaint);

        // 画进度圈
        RectF area = new RectF(
                cX - radius,
                cY - radius,
                cX + radius,
                cY + radius
        );
        // The arc starts at -90 degrees, which is the top, and sweeps clockwise in proportion to
        // progress/max. For example, progress 25 of max 100 sweeps 90 degrees, a quarter ring.
        canvas.drawArc(area, -90, (float) 360 * progress / max, false, progressPaint);

        // 画文字
        String text = progress + "";
        // The text is centred horizontally by subtracting half its measured width. The baseline
        // sits half the text size below the centre, raised by 7 design units to balance the digits
        // vertically.
        canvas.drawText(
                text,
                cX - textPaint.measureText(text) / 2,
                cY + textSize / 2f - DimensionUtil.designToScreen(7),
                textPaint
        );
    }

    /**
     * A negative max becomes 0. The current progress is neither re-clamped nor redrawn here.
     */
    public void setMax(int max) {
        if (max < 0) {
            max = 0;
        }

        this.max = max;
    }

    /**
     * Progress is clamped to 0..max; with max 100, an input of 120 becomes 100 and -5 becomes 0.
     * postInvalidate lets this be called from any thread.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > max) {
            progress = max;
        }

        this.progress = progress;
        postInvalidate();
    }
}
