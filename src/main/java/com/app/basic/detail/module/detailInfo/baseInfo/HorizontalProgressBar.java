/*
 * A plain View that draws a progress bar as two rounded rectangles. onDraw fills the whole view
 * with the background paint, then draws the progress rectangle from the left, with a width equal
 * to the view width times mProgress. mNeedSpace adds insets around the progress rectangle and
 * mNeedRound turns on corner rounding. setColor rebuilds both paints and setProgress redraws.
 */
package com.app.basic.detail.module.detailInfo.baseInfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import app.common2.CommonUtil;
import app.context2.ResManager;

public class HorizontalProgressBar extends View {
    /**
     * These static constants are computed once, when the class is loaded.
     */
    public static final float CORNER_RADIUS = CommonUtil.getConfigIntValue();         //背景与进度边缘半径
    public static final int SPACE_WIDTH = DimensionUtil.designToScreen(1);                       //背景与进度分隔宽度
    public static final int VERTICAL_PADDING = DimensionUtil.designToScreen(2);
    public Paint mBackgroundPaint;
    public Paint mProgressPaint;
    public float mProgress;
    /**
     * Both colours default to transparent, so nothing shows until setColor is called.
     */
    public int mProgressColor = ResManager.getInstance().getColor(R.color.transparent);
    public int mBackgroundColor = ResManager.getInstance().getColor(R.color.transparent);
    public RectF mBackgroundRect;
    public RectF mProgressRect;
    public Context mContext;
    public boolean mNeedSpace = true;
    public boolean mNeedRound = true;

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
     * setColor calls this again to rebuild both paints with the current colour fields.
     */
    private void initPaint(Context context) {
        mContext = context;
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(mBackgroundColor);
        mBackgroundPaint.setAntiAlias(true);

        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setColor(mProgressColor);
    }

    public float getProgress() {
        return mProgress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        float radius = mNeedRound ? CORNER_RADIUS : 0;

        int padding = mNeedSpace ? SPACE_WIDTH : 0;

        int vPadding = mNeedSpace ? VERTICAL_PADDING : 0;           //有框时垂直边缘留出空间
        // For example, with a width of 300 and progress 0.5 the right edge is at 150. At progress
        // 1.0 the width equals 300, so the right edge moves in by the padding, matching the left
        // inset.
        float progressWidth = getWidth() * mProgress;
        progressWidth = progressWidth == getWidth() ? progressWidth - padding : progressWidth;
        mProgressRect = new RectF(padding, vPadding, progressWidth, getHeight() - vPadding);

        mBackgroundRect = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mBackgroundRect, radius, radius, mBackgroundPaint);
        canvas.drawRoundRect(mProgressRect, radius, radius, mProgressPaint);

    }

    public void setColor(int progressColor, int processBackgroundROColor) {
        mProgressColor = progressColor;
        mBackgroundColor = processBackgroundROColor;
        // Neither setColor nor setIsNeedSpaceAndRound calls invalidate, so their changes show at
        // the next draw.
        initPaint(getContext());
    }

    /**
     * Only values above 1 are clamped; smaller values are stored unchanged.
     */
    public void setProgress(float progress) {
        if (progress > 1.0f)
            progress = 1.0f;
        mProgress = progress;
        invalidate();
    }

    public void setIsNeedSpaceAndRound(boolean needSpace, boolean needRound) {
        mNeedSpace = needSpace;
        mNeedRound = needRound;
    }
}
