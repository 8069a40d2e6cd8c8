/*
 * Steps an animation one frame per call. Each getForwardScale adds a frame and each
 * getReverseScale removes one, and both map the position to a 0–1 progress through the in or out
 * interpolator. finished is set at the last or first frame.
 */
package app.animation;

import android.view.animation.Interpolator;

public class FrameAnimator extends Animator2 {
	public int frameCount = -1;
	public int currentFrame = 0;

	public FrameAnimator(int duration, Interpolator inInterpolator,
			Interpolator outInterpolator) {
		super(duration, inInterpolator, outInterpolator);
		this.frameCount = duration;
	}

	@Override
	public float getForwardScale() {
		currentFrame++;
		// With frameCount 12, the first call gives 1/12 ≈ 0.083, and the twelfth gives 1.0 and
		// sets finished.
		float progress = (float) currentFrame / (float) frameCount;
		if (currentFrame >= frameCount) {
			finished = true;
		}
		return inInterpolator.getInterpolation(progress);
	}

	@Override
	public float getReverseScale() {
		currentFrame--;
		// Progress grows as frames are removed: from frame 12 of 12, one call leaves 11 and gives
		// 1/12.
		float progress = (float) (frameCount - currentFrame)
				/ (float) frameCount;

		if (currentFrame <= 0) {
			finished = true;
		}
		return outInterpolator.getInterpolation(progress);
	}

	@Override
	public void setAtEnd(boolean atEnd) {
		if (atEnd) {
			currentFrame = frameCount;
		} else {
			currentFrame = 0;
		}
	}

	@Override
	public int getCurrentFrame() {
		return currentFrame;
	}

	@Override
	public int getTotalCount() {
		return frameCount;
	}
}
