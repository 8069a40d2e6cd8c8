/*
 * Draws a horizontal progress bar: a full-size background rounded rect with a progress rect on top
 * whose width is the view width times mProgress. Colors come from resources at construction and
 * can be replaced with setColor. Optional insets and rounded corners are switched by
 * setIsNeedSpaceAndRound and read at each draw.
 */
package com.lib.baseView.videoProgressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quadarix.app.library.R;

import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

/**
 * 水平进度条
 * Used for video play
 */
public class HorizontalProgressBar extends View{

    public Paint mPaint;
    public Paint mBgPaint;

    public RectF mBgRect;
    public RectF mProgressRect;

    public int mProgressColor = ResManager.getInstance().getColor(R.color.color_play_progress);
    public int mBgColor = ResManager.getInstance().getColor(R.color.black_85);
    public float mProgress;

    public static final float roundRadius =  DimensionUtil.designToScreen(8);
    public static final int spaceLeft =  DimensionUtil.designToScreen(1);
    public static final int spaceVertical =  DimensionUtil.designToScreen(2);
    public boolean mNeedSpace = false;
    //是否需要圆角
    public boolean mIsRound = false;
    public Context mContext;

    public HorizontalProgressBar(Context context) {
        super(context);
        initPaint(context);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    /**
     * Creates both paints from the current color fields, so it must run again after those fields
     * change, as setColor does.
     */
    private void initPaint(Context context){
        mContext = context;
        mBgPaint = new Paint();
        mBgPaint.setColor(mBgColor);
        mBgPaint.setAntiAlias(true);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mProgressColor);
    }

    @Override
    public void onDraw(Canvas canvas) {

        float rR = mIsRound?roundRadius:0f;
        int userSpaceLeft = mNeedSpace? spaceLeft:0;
        int userVerticalSpace = mNeedSpace? spaceVertical:0;

        // Example: width 200 and progress 0.25 give a 50-pixel fill. At exactly full width the
        // fill is pulled in by the left inset so the gap is even on both sides.
        float progressWidth =getWidth()*mProgress;
        if(progressWidth==getWidth()){
            progressWidth -= userSpaceLeft;
        }
        // Rects are rebuilt on every draw, so size changes need no extra handling.
        mProgressRect = new RectF(userSpaceLeft,userVerticalSpace,progressWidth,getHeight()-userVerticalSpace);
        mBgRect = new RectF(0, 0,getWidth(),getHeight());
        canvas.drawRoundRect(mBgRect, rR,rR, mBgPaint);
        canvas.drawRoundRect(mProgressRect,rR,rR, mPaint);

    }

    /**
     * 设置背景色和前景色
     * @param progressColor
     * @param bgColor
     */
    public void setColor(int progressColor,int bgColor){
        mProgressColor = progressColor;
        mBgColor = bgColor;
        initPaint(getContext());
    }

    public void setIsNeedSpaceAndRound(boolean needSpace,boolean isRound){
        mNeedSpace = needSpace;
        // Does not invalidate; the new flags show on the next draw.
        mIsRound = isRound;
    }
    public void setProgress(float progress){
        // Only values above 1 are clamped; invalidate schedules a redraw with the new value.
        if(progress>1){
            progress=1;
        }
        mProgress = progress;
        invalidate();
    }
}
