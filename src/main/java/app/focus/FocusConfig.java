/*
 * Holds the default focus effect settings: scale factors, horizontal offset, alpha, pivot, the
 * zoom and move interpolators, and both a frame count and a millisecond duration.
 * FocusDrawManager.createAnimator falls back to this object's interpolators, frameCount and
 * durationMs whenever the target's FocusParams leaves them null or negative. The drawers receive
 * it when they are built and again through setAnimationSetter. Constructors that take no
 * interpolators keep the Bezier curves set in the field initializers.
 */
package app.focus;

import android.view.animation.Interpolator;

import app.interpolator.BezierInterpolator;

public class FocusConfig {
	public float scaleX = 1.1f;
	public float scaleY = 1.1f;
	public float offsetX = 0.0f;
	public float alpha = 1.0f;
	/**
	 * createAnimator passes this as the out interpolator of the animators it builds, so it shapes
	 * getReverseScale.
	 */
	public Interpolator zoomInterpolator = new BezierInterpolator(0.48f, 0.46f,
			0.59f, 1f);;
	/**
	 * Passed as the in interpolator, so it shapes getForwardScale.
	 */
	public Interpolator moveInterpolator = new BezierInterpolator(0.53f, 0.33f,
			0.35f, 0.97f);
	/**
	 * Used when the manager's mode selects FrameAnimator; one frame elapses per scale call, so a
	 * value of 12 makes the forward run last 12 calls.
	 */
	public int frameCount = 12;
	/**
	 * Used when the mode selects TimeAnimator, the manager's default; 200 gives a progress step of
	 * 0.005 per millisecond.
	 */
	public int durationMs = 200;
	public float pivotX = 0.0f;
	public float pivotY = 0.0f;

	public FocusConfig() {
		super();
	}

	/**
	 * Leaves the pivots at 0 and keeps the default interpolators.
	 */
	public FocusConfig(int frameCount, int durationMs, float scaleX,
			float scaleY, float offsetX, float alpha) {
		super();
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.offsetX = offsetX;
		this.alpha = alpha;
		this.frameCount = frameCount;
		this.durationMs = durationMs;
	}

	public FocusConfig(int frameCount, int durationMs, float scaleX,
			float scaleY, float offsetX, float alpha, float pivotX, float pivotY) {
		super();
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.offsetX = offsetX;
		this.alpha = alpha;
		this.frameCount = frameCount;
		this.durationMs = durationMs;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
	}

	/**
	 * Stores the interpolators exactly as given, in place of the defaults, and leaves the pivots
	 * at 0.
	 */
	public FocusConfig(int frameCount, int durationMs, float scaleX,
			float scaleY, float offsetX, float alpha,
			Interpolator zoomInterpolator, Interpolator moveInterpolator) {
		super();
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.offsetX = offsetX;
		this.alpha = alpha;
		this.moveInterpolator = moveInterpolator;
		this.zoomInterpolator = zoomInterpolator;
		this.frameCount = frameCount;
		this.durationMs = durationMs;
	}

	public FocusConfig(int frameCount, int durationMs, float scaleX,
			float scaleY, float offsetX, float alpha, float pivotX, float pivotY,
			Interpolator zoomInterpolator, Interpolator moveInterpolator) {
		super();
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.offsetX = offsetX;
		this.alpha = alpha;
		this.moveInterpolator = moveInterpolator;
		this.zoomInterpolator = zoomInterpolator;
		this.frameCount = frameCount;
		this.durationMs = durationMs;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	public float getScaleX() {
		return scaleX;
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public float getPivotX() {
		return pivotX;
	}

	public void setPivotX(float pivotX) {
		this.pivotX = pivotX;
	}
	
	public float getPivotY() {
		return pivotY;
	}

	public void setPivotY(float pivotY) {
		this.pivotY = pivotY;
	}

	public int getFrameCount() {
		return frameCount;
	}

	public void setFrameCount(int frameCount) {
		this.frameCount = frameCount;
	}

	public int getDurationMs() {
		return durationMs;
	}

	public void setDurationMs(int durationMs) {
		this.durationMs = durationMs;
	}

	public Interpolator getMoveInterpolator() {
		return moveInterpolator;
	}

	public void setMoveInterpolator(Interpolator moveInterpolator) {
		this.moveInterpolator = moveInterpolator;
	}

	public Interpolator getZoomInterpolator() {
		return zoomInterpolator;
	}

	public void setZoomInterpolator(Interpolator zoomInterpolator) {
		this.zoomInterpolator = zoomInterpolator;
	}

}
