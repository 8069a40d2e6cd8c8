/*
 * Draws a horizontal progress bar. It first paints a translucent backdrop over the whole canvas,
 * then an opaque fill from the left edge whose width is the progress percentage of that width.
 * setProgress clamps the value and calls postInvalidate, so the redraw request can come from any
 * thread.
 */
package com.app.reco.detail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DownloadProgressView extends View {

    //进度底色
    public static final int BACKGROUND_COLOR = 0x3F000000;
    //进度色
    public static final int PROGRESS_COLOR = 0xFF009CFF;
    public double progress;
    public Paint paint;

    public DownloadProgressView(Context context) {
        super(context);
        initPaint();
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = canvas.getWidth();
        int h = canvas.getHeight();

        paint.setColor(BACKGROUND_COLOR);
        canvas.drawRect(0, 0, w, h, paint);

        paint.setColor(PROGRESS_COLOR);
        // The right edge is the progress percent of the width. For example, progress 25 on a
        // 400-pixel canvas fills x from 0 to 100.
        canvas.drawRect(0, 0, (float) (progress * w / 100), h, paint);
    }

    public void setProgress(double progress) {
        this.progress = progress;

        // Values below 0 become 0 and values above 100 become 100, so the fill never extends past
        // the backdrop.
        if (this.progress <= 0) {
            this.progress = 0;
        }

        if (this.progress >= 100) {
            this.progress = 100;
        }

        postInvalidate();
    }
}
