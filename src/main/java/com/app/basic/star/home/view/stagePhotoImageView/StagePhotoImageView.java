/*
 * Image view that, after its normal drawing, paints a black rectangle over itself. The rectangle's
 * alpha is a base of 102 multiplied by mAlphaWeight, and setAlphaWeight sets that factor.
 */
package com.app.basic.star.home.view.stagePhotoImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.lib.view.widget.NetFocusImageView;

import androidx.annotation.Nullable;

/**
 * 剧照图片，绘制半透明遮罩
 *
 */
public class StagePhotoImageView extends NetFocusImageView {

    public Paint mPaint = new Paint();

    public Rect rect = new Rect();

    public float mAlphaWeight;

    public StagePhotoImageView(Context context) {
        super(context);
    }

    public StagePhotoImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StagePhotoImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Scales only the alpha channel of coverColor by mAlphaWeight and keeps its red, green and
     * blue. It then fills the view's bounds with the result.
     */
    private void drawOverlay(int coverColor, Canvas canvas) {
        float alphaWeight = mAlphaWeight;
        int alpha = Color.alpha(coverColor);
        int red = Color.red(coverColor);
        int green = Color.green(coverColor);
        int blue = Color.blue(coverColor);
        // With base alpha 102 and a weight of 0.5 this gives 51. A weight of -0.5 also gives 51
        // because of Math.abs. A weight of 0, or any product below 1, truncates to 0.
        int alphaColor = (int) Math.abs(alpha * alphaWeight);
        // A zero alpha would paint nothing, so the canvas work is skipped.
        if (alphaColor == 0) {
            return;
        }
        int newColor = Color.argb(alphaColor, red, green, blue);
        mPaint.setColor(newColor);
        // save and restore keep the clip from leaking into anything drawn later on the same
        // canvas.
        canvas.save();
        rect.left = 0;
        rect.right = getRight();
        rect.top = 0;
        rect.bottom = getBottom();
        canvas.clipRect(rect);
        canvas.drawRect(rect, mPaint);
        canvas.restore();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The overlay is drawn after super so it covers the image and any children. The base
        // colour is 102/255, about 40% black.
        drawOverlay(Color.argb(102, 0, 0, 0), canvas);
    }

    /**
     * The factor takes effect on the next draw. This method does not call invalidate.
     */
    public void setAlphaWeight(float alpha) {
        this.mAlphaWeight = alpha;
    }
}
