package app.focus;

import android.view.animation.Interpolator;

import app.interpolator.BezierInterpolator;

/**
 * 专注于特定目标焦点显示的特殊配置参数
 */
public class FocusParams {
	/**
	 * Selects how the pivot is placed; PIVOT_CENTER is the default.
	 */
	public static final int PIVOT_CENTER = 1;// default
	public static final int PIVOT_LEFT = 2;
	public static final int PIVOT_RIGHT = 3;
	public static final int PIVOT_BOTTOM = 4;

	public float scaleX = 1.0f;// 1
	public float scaleY = 1.0f;// 1
	public float offsetX = 0.0f;// 0
	public float alpha = 1.0f;// 1
	public Interpolator zoomInterpolator = new BezierInterpolator(0.48f, 0.46f,
			0.59f, 1f);;// 0.48, 0.46, 0.59, 1
	public Interpolator moveInterpolator = new BezierInterpolator(0.53f, 0.33f,
			0.35f, 0.97f);// 0.53, 0.33, 0.35, 0.97
	/**
	 * -1 means unset; the manager then falls back to FocusConfig's frameCount or durationMs.
	 */
	public int frameCount = -1;
	public int durationMs = -1;
	public float pivotX = 0.0f;// 0
	public float pivotY = 0.0f;// 0
	public int pivotMode = PIVOT_CENTER;
	/**
	 * NONE_PIVOTXY_NEEDED means no fixed pivot coordinate.
	 */
	public int fixedPivotX = FocusItem.NONE_PIVOTXY_NEEDED;
	public int fixedPivotY = FocusItem.NONE_PIVOTXY_NEEDED;

	/**
	 * Null means the manager keeps its own drawable.
	 */
	public FocusDrawable drawable;

	public int getPivotMode() {
		return pivotMode;
	}

	public void setPivotMode(int pivotMode) {
		this.pivotMode = pivotMode;
	}

	public int getFixedPivotX() {
		return fixedPivotX;
	}

	public void setFixedPivotX(int fixedPivotX) {
		this.fixedPivotX = fixedPivotX;
	}

	public int getFixedPivotY() {
		return fixedPivotY;
	}

	public void setFixedPivotY(int fixedPivotY) {
		this.fixedPivotY = fixedPivotY;
	}

	/**
	 * @param scaleX
	 *            指定横屏缩放倍数
	 * @param scaleY
	 *            指定竖屏屏缩放倍数
	 * @param offsetX
	 *            指定宽度变化的精确值(根据别的变化，容易失真，慎用)
	 * @param alpha
	 *            指定放大后的透明度
	 */
	public FocusParams(float scaleX, float scaleY, float offsetX, float alpha) {
		super();
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.offsetX = offsetX;
		this.alpha = alpha;
	}

	/**
	 * @param scaleX
	 *            指定横屏缩放倍数
	 * @param scaleY
	 *            指定竖屏屏缩放倍数
	 * @param offsetX
	 *            指定宽度变化的精确值(根据别的变化，容易失真，慎用)
	 * @param alpha
	 *            指定放大后的透明度
	 * @param drawable
	 *            指定专注效果的图片
	 */
	public FocusParams(float scaleX, float scaleY, float offsetX, float alpha,
			FocusDrawable drawable) {
		super();
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.offsetX = offsetX;
		this.alpha = alpha;
		this.drawable = drawable;
	}

	/**
	 * @param scaleX
	 *            指定横屏缩放倍数
	 * @param scaleY
	 *            指定竖屏屏缩放倍数
	 * @param offsetX
	 *            指定宽度变化的精确值(根据别的变化，容易失真，慎用)
	 * @param alpha
	 *            指定放大后的透明度
	 * @param pivotX
	 *            放大缩小时的重心的X 0.0-1.0
	 * @param pivotY
	 *            放大缩小时的重心的Y 0.0-1.0
	 * @param drawable
	 *            所用的专注图片
	 */
	public FocusParams(float scaleX, float scaleY, float offsetX, float alpha,
			float pivotX, float pivotY, FocusDrawable drawable) {
		super();
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.offsetX = offsetX;
		this.alpha = alpha;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.drawable = drawable;
	}

	/**
	 * 
	 * @param scaleX
	 *            指定横屏缩放倍数
	 * @param scaleY
	 *            指定竖屏屏缩放倍数
	 * @param offsetX
	 *            指定宽度变化的精确值
	 * @param alpha
	 *            指定放大后的透明度
	 * @param frameCount
	 *            整个焦点过程的时长 默认为12帧
	 * @param durationMs
	 *            焦点过程持续的时间 默认为200毫息 两参数必须有一个在 >= 0 的时候才有效
	 */
	public FocusParams(float scaleX, float scaleY, float offsetX, float alpha,
			int frameCount, int durationMs) {
		super();
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.offsetX = offsetX;
		this.alpha = alpha;
		this.frameCount = frameCount;
		this.durationMs = durationMs;
	}

	/**
	 * 
	 * @param scaleX
	 *            指定横屏缩放倍数
	 * @param scaleY
	 *            指定竖屏屏缩放倍数
	 * @param offsetX
	 *            指定宽度变化的精确值
	 * @param alpha
	 *            指定放大后的透明度
	 * @param pivotX
	 *            放大缩小时的重心的X 0.0-1.0
	 * @param pivotY
	 *            放大缩小时的重心的Y 0.0-1.0
	 * @param frameCount
	 *            整个焦点过程的时长 默认为12帧
	 * @param durationMs
	 *            焦点过程持续的时间 默认为200毫息 两参数必须有一个在 >= 0 的时候才有效
	 */
	public FocusParams(float scaleX, float scaleY, float offsetX, float alpha,
			float pivotX, float pivotY, int frameCount, int durationMs) {
		super();
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.offsetX = offsetX;
		this.alpha = alpha;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.frameCount = frameCount;
		this.durationMs = durationMs;
	}

	/**
	 * 
	 * @param scaleX
	 *            指定横屏缩放倍数
	 * @param scaleY
	 *            指定竖屏屏缩放倍数
	 * @param offsetX
	 *            指定宽度变化的精确值
	 * @param alpha
	 *            指定放大后的透明度
	 * @param zoomInterpolator
	 *            指定放大缩小的速度曲线
	 * @param moveInterpolator
	 *            指定移动的速度曲线
	 * @param frameCount
	 *            整个焦点过程的时长 默认为12帧
	 * @param durationMs
	 *            焦点过程持续的时间 默认为200毫息 两参数必须有一个在 >= 0 的时候才有效
	 */
	public FocusParams(float scaleX, float scaleY, float offsetX, float alpha,
			int frameCount, int durationMs, Interpolator zoomInterpolator,
			Interpolator moveInterpolator) {
		// Passing null interpolators makes createAnimator use the FocusConfig curves.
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

	/**
	 * How far the focused item moves while it scales, so that a corner stays still.
	 */
	public float focusTransX;
	public float focusTransY;

	public void setFocusTransX(float focusTransX) {
		this.focusTransX = focusTransX;
	}

	public void setFocusTransY(float focusTransY) {
		this.focusTransY = focusTransY;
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

	public FocusDrawable getDrawable() {
		return drawable;
	}

	public void setDrawable(FocusDrawable drawable) {
		this.drawable = drawable;
	}
}
