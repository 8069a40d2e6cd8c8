/*
 * Draws a curtain bitmap over the ad and animates it opening to reveal a frame bitmap. CrazyAdView
 * sets the bitmaps, calls showCurtain to cover the view, then startOpening. onDraw then splits the
 * curtain into two halves that slide outwards over DURATION_OPEN milliseconds with
 * accelerate-decelerate easing, and after that it draws only the frame. The state field selects
 * what onDraw paints, and reset drops the bitmaps so that nothing is drawn.
 */
package com.app.launcher.crazyad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class CurtainView extends View {

    public static final int STATE_IDLE = 0;
    public static final int STATE_CURTAIN = 1;
    public static final int STATE_OPENING = 2;
    public static final int STATE_FRAME = 3;
    public static final int STATE_ENDED = 4;
    /**
     * Length of the opening animation in milliseconds, measured with elapsedRealtime; CrazyAdView
     * also waits this long before starting the video.
     */
    public static final long DURATION_OPEN = 700;

    public Bitmap curtainBitmap;
    public int curtainWidth;
    public int curtainHeight;
    public Rect curtainRect;
    public Interpolator interpolator = new AccelerateDecelerateInterpolator();
    public long openStartTime;
    /**
     * Source slice of the curtain for the half being drawn; setCurtain fixes its top and bottom to
     * the full height, and drawOpening moves its left and right edges.
     */
    public Rect openSrcRect = new Rect();
    /**
     * Destination for both halves despite its name; onSizeChanged sets its height and drawOpening
     * sets its horizontal span.
     */
    public Rect leftDstRect = new Rect();
    public Bitmap frameBitmap;
    public Rect frameRect;
    /**
     * Whole-view destination used for the full curtain and for the frame, so both are stretched to
     * the view size.
     */
    public Rect frameDstRect = new Rect();
    public int state;
    public int viewWidth;
    public int viewHeight;

    public CurtainView(Context context) {
        super(context);
    }

    public CurtainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CurtainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCurtain(Bitmap curtain) {
        curtainBitmap = curtain;
        curtainWidth = curtainBitmap.getWidth();
        curtainHeight = curtainBitmap.getHeight();
        curtainRect = new Rect(0, 0, curtainWidth, curtainHeight);
        openSrcRect.top = 0;
        openSrcRect.bottom = curtainHeight;
    }

    public void setFrame(Bitmap frame) {
        frameBitmap = frame;
        frameRect = new Rect(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
    }

    public void showCurtain() {
        state = STATE_CURTAIN;
        // Because postInvalidate is used, this can be called off the UI thread, as prepareCurtain
        // does.
        postInvalidate();
    }

    public void startOpening() {
        openStartTime = SystemClock.elapsedRealtime();
        state = STATE_OPENING;
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        switch (state) {
            case STATE_CURTAIN: {
                // In the curtain state the frame is drawn only as a fallback when no curtain image
                // loaded.
                if (curtainBitmap != null) {
                    canvas.drawBitmap(curtainBitmap, curtainRect, frameDstRect, null);
                } else if (frameBitmap != null) {
                    canvas.drawBitmap(frameBitmap, frameRect, frameDstRect, null);
                }
                break;
            }
            case STATE_OPENING: {
                // The frame is drawn first so that the sliding halves uncover it.
                if (frameBitmap != null) {
                    canvas.drawBitmap(frameBitmap, frameRect, frameDstRect, null);
                }
                if (curtainBitmap != null) {
                    drawOpening(canvas);
                    // Requests another draw for each animation step; once drawOpening switches to
                    // STATE_FRAME, the next pass draws only the frame and stops invalidating.
                    invalidate();
                }
                break;
            }
            case STATE_FRAME: {
                if (frameBitmap != null) {
                    canvas.drawBitmap(frameBitmap, frameRect, frameDstRect, null);
                }
                break;
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        leftDstRect.left = 0;
        leftDstRect.top = 0;
        leftDstRect.right = w;
        leftDstRect.bottom = h;

        frameDstRect.left = 0;
        frameDstRect.top = 0;
        frameDstRect.right = w;
        frameDstRect.bottom = h;
    }

    public void reset() {
        state = STATE_IDLE;
        curtainBitmap = null;
        curtainRect = null;
        openSrcRect = null;
        leftDstRect = null;
        frameBitmap = null;
        frameRect = null;
    }

    // Draws both curtain halves sliding outwards; switches to the frame state once the animation is over
    private void drawOpening(Canvas canvas) {
        // Fraction of DURATION_OPEN elapsed; at 1 or more the animation is over and no part of the
        // curtain is drawn.
        float progress = (SystemClock.elapsedRealtime() - openStartTime) / (float) DURATION_OPEN;
        if (1 <= progress) {
            if (STATE_OPENING == state) {
                state = STATE_FRAME;
            }
            return;
        }
        // Halved so each half moves at most half the width: at progress 0.5 the easing returns
        // 0.5, giving transitionValue 0.25.
        float transitionValue = interpolator.getInterpolation(progress) / 2;

        // Left half: with curtainWidth and viewWidth both 1920 at 0.25, source 480–960 is drawn to
        // 0–480, so the outer part has slid off the left edge.
        openSrcRect.left = (int) (curtainWidth * transitionValue);
        openSrcRect.right = curtainWidth / 2;
        leftDstRect.left = 0;
        leftDstRect.right = (int) (viewWidth * (0.5F - transitionValue));
        canvas.drawBitmap(curtainBitmap, openSrcRect, leftDstRect, null);

        // The right half mirrors it: in the same example, source 960–1440 is drawn to 1440–1920.
        openSrcRect.left = curtainWidth / 2;
        openSrcRect.right = (int) (curtainWidth * (1 - transitionValue));
        leftDstRect.left = (int) (viewWidth * (0.5F + transitionValue));
        leftDstRect.right = viewWidth;
        canvas.drawBitmap(curtainBitmap, openSrcRect, leftDstRect, null);
    }
}
