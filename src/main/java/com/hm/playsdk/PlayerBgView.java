/*
 * Focusable image view that hides its own focus highlight and hands focus drawing to an attached
 * PlayerView. setFocusParams keeps the real parameters in mRealFocusParams but gives the
 * superclass the transparent mFocusParams, so this view draws no visible focus. Fade-in and
 * fade-out frames update mInterpolator, and postDrawerAndItem uses it to compute an alpha that it
 * passes, with the real drawable and the padding rect, to the PlayerView. A click sends status
 * code 11 to the player. attachPlayerView must be called for any forwarding to happen, and release
 * stops it.
 */
package com.hm.playsdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.lib.view.widget.NetFocusImageView;

import app.focus.FocusDrawable;
import app.focus.FocusItem;
import app.focus.FocusParams;
import app.focus.drawer.FocusDrawer;

public class PlayerBgView extends NetFocusImageView implements View.OnClickListener {
  public PlayerView mPlayerView;
  public FocusParams mRealFocusParams;
  public FocusParams mFocusParams;

  public float mInterpolator;

  public PlayerBgView(Context context) {
    super(context);
    init();
  }

  public PlayerBgView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public PlayerBgView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    setFocusable(true);
    clearFocusDrable();
    setOnClickListener(this);
  }

  public void attachPlayerView(PlayerView playerView) {
    mPlayerView = playerView;
  }

  public void clearFocusDrable() {

    // Both parameter sets use a transparent drawable; mFocusParams is what the superclass draws,
    // while mRealFocusParams is only a placeholder until setFocusParams supplies real values.
    mFocusParams = new FocusParams(1f, 1f, 0f, 0f);
    mFocusParams.setDrawable(new FocusDrawable(new ColorDrawable(Color.TRANSPARENT)));
    setFocusPadding(0, 0, 0, 0);

    mRealFocusParams = new FocusParams(1f, 1f, 0f, 0f);
    mRealFocusParams.setDrawable(new FocusDrawable(new ColorDrawable(Color.TRANSPARENT)));
  }

  @Override
  public void onClick(View v) {
    if (mPlayerView != null) {
      mPlayerView.setPlayStatus(11, true);
    }
  }

  @Override
  public void onDrawFadeInAnimation(int frameIndex, int duration) {
    super.onDrawFadeInAnimation(frameIndex, duration);
    // Progress ratio of the animation, e.g. frame 5 of duration 10 gives 0.5; float division
    // avoids integer truncation to 0.
    mInterpolator = frameIndex * 1.0f / duration;
  }

  @Override
  public void onDrawFadeOutAnimation(int frameIndex, int duration) {
    super.onDrawFadeOutAnimation(frameIndex, duration);
    mInterpolator = frameIndex * 1.0f / duration;
  }

  @Override
  public void postDrawerAndItem(FocusDrawer drawer, FocusItem item) {
    super.postDrawerAndItem(drawer, item);
    if (mPlayerView != null && item != null && mRealFocusParams != null) {
      float alpha = 0;
      if (mRealFocusParams != null) {
        // The start value comes from getOffsetX and the end value from getAlpha, then linear
        // interpolation, e.g. start 0, end 1, ratio 0.5 gives 0.5.
        float startAlpha = mRealFocusParams.getOffsetX();
        float endAlpha = mRealFocusParams.getAlpha();
        alpha = startAlpha + (endAlpha - startAlpha) * mInterpolator;
      }

      mPlayerView.setFocusStatus(alpha, mRealFocusParams.getDrawable(),getPaddingRect());
    }
  }

  /**
   * Drops the player reference so later clicks and focus updates are ignored.
   */
  public void release() {
    mPlayerView = null;
  }

  @Override
  public void setFocusPadding(Rect rect) {
    super.setFocusPadding(rect);
  }

  @Override
  public void setFocusParams(FocusParams params) {
    // 控制PlayBgView的焦点隐藏，焦点显示交给PlayerView来控制
    mRealFocusParams = params;
    // The superclass receives the transparent params, not the ones passed in, which keep affecting
    // only what is forwarded to the PlayerView.
    super.setFocusParams(mFocusParams);
  }
}
