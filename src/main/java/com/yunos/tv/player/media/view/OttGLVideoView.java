/*
 * Extends the library GL video view so that window visibility and detach events can be withheld
 * from the base class while a flag is set. When surface debugging is on, it also draws a red debug
 * border over the view. The flag is read at each event, so it must be set before the window is
 * hidden or detached to have any effect.
 */
package com.yunos.tv.player.media.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.youku.aliplayercore.media.widget.GLVideoView;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;

public class OttGLVideoView extends GLVideoView implements ISurfaceView {
  /**
   * While true, visibility and detach events stop here; the default false lets normal teardown
   * run.
   */
  public boolean ignoreDestroy = false;
  public OttGLVideoView(Context context)
  {
    super(context);
  }

  public OttGLVideoView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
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

    /**
     * Created on the first debug draw and reused for every later frame.
     */
    public Paint debugPaint;
    /**
     * Draws after the base content so the outline sits on top, covering the full bounds: a
     * 1920x1080 view gets a rectangle from (0,0) to (1920,1080) stroked 5 px wide, and its size is
     * logged each frame.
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
