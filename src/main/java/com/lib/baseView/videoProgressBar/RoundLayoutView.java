/*
 * Relative layout that clips its children to a rounded rectangle the size of the view, with a
 * corner radius of 6 pixels set in init.
 */
package com.lib.baseView.videoProgressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundLayoutView extends RelativeLayout {

    public RectF mRect;
    public Path mPath;

    public int mRadius;

    public RoundLayoutView(Context context) {
        super(context);
        init();
    }

    public RoundLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public RoundLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.mRadius = 6;
        mPath = new Path();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The clip is applied between save and restore so it affects only child drawing; a clip
        // failure is ignored and children draw unclipped.
        canvas.save();
        try {
            canvas.clipPath(mPath);
        }catch (Exception e){
        }
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The rounded rect is added here because this callback is where the view's size is first
        // known.
        super.onSizeChanged(w, h, oldw, oldh);
        mRect = new RectF(0, 0, w, h);
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
    }

}
