/*
 * A plain SurfaceView with the same ignore-destroy switch and red debug border as the GL variant,
 * plus a touch hook that never consumes events. While the flag is set, visibility changes and
 * detach are not passed to SurfaceView, which ties its surface to window visibility. The
 * SurfaceHolder callbacks are left empty.
 */
package com.yunos.tv.player.media.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;

public class OttSurfaceView extends SurfaceView implements SurfaceHolder.Callback, ISurfaceView {
  public static final String TAG = "OttSurfaceView";
  /**
   * Checked in both lifecycle overrides; when false, SurfaceView handles visibility and detach as
   * usual.
   */
  public boolean ignoreDestroy = false;

  public OttSurfaceView(Context context) {
    super(context);
  }

  public OttSurfaceView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public OttSurfaceView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Logs every touch action at error level and returns false, so this view never consumes a
    // touch and the event is left to the parent.
    SLog.e(TAG, "dispatchTouchEvent,event=" + event.getAction() + ",return:false");
    return false;
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
  }

  @Override
  public void onWindowVisibilityChanged(int visibility) {
    if (!ignoreDestroy)
      super.onWindowVisibilityChanged(visibility);
  }

  @Override
    public void onDetachedFromWindow() {
        if (!ignoreDestroy)
            super.onDetachedFromWindow();
    }

    public Paint debugPaint;
    /**
     * Draws the border after the base content, so it lies over the view's full width and height;
     * for example, 1280x720 gives a 5 px red outline from (0,0) to (1280,720).
     */
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (OTTPlayer.isDebugSurface()) {
            if (debugPaint == null) {
                debugPaint = new Paint();
            }

            int w = getWidth();
            int h = getHeight();
            SLog.d("OttSurfaceView", "dispatchDraw width=" + w + " height=" + h);
            debugPaint.setColor(Color.RED);
            debugPaint.setStyle(Paint.Style.STROKE);
            debugPaint.setStrokeWidth(5);
            canvas.drawRect(0, 0, w, h, debugPaint);
        }
    }
    @Override
    public void setIgnoreDestroy(boolean ignore) {
      ignoreDestroy = ignore;
    }

    @Override
    public boolean getIgnoreDestroy() {
      return ignoreDestroy;
    }

}
