/*
 * Drives progress from clock time since start(), with forward and reverse runs each lasting
 * duration ms. Each run records how far it got in forwardElapsed or reverseElapsed, so a run in
 * the other direction resumes from the same point instead of restarting.
 */
package app.animation;

import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class TimeAnimator extends Animator2 {
	public int duration = -1;
	public int forwardElapsed = 0;
	public int reverseElapsed = 0;
	public boolean forward = true;
	public float invDuration;
	public int stepCount = 0;

	public TimeAnimator(int duration, Interpolator inInterpolator,
			Interpolator outInterpolator) {
		super(duration, inInterpolator, outInterpolator);
		this.duration = duration;
		invDuration = 1f / duration;
	}

	@Override
	public void setFinished(boolean finished) {
		super.setFinished(finished);
		stepCount = 0;
	}

	@Override
	public float getForwardScale() {
		forward = true;
		int elapsed = getElapsedTime();
		if (reverseElapsed > 0) {
			// Resume after a reverse: with duration 200 and reverseElapsed 150 the forward run
			// starts at 50 ms, so 20 ms later progress is 70 × 0.005 = 0.35.
			elapsed += duration - reverseElapsed;
		}
		if (elapsed < duration) {
			float progress = elapsed * invDuration;
			forwardElapsed = elapsed;
			return inInterpolator.getInterpolation(progress);
		} else {
			finished = true;
			forwardElapsed = duration;
			return 1f;
		}
	}

	@Override
	public float getReverseScale() {
		forward = false;
		// Mirrors the forward case: after a full forward run (forwardElapsed 200) reverse starts
		// at 0, and after one stopped at 120 it starts at 80.
		int elapsed = getElapsedTime() + duration - forwardElapsed;
		if (elapsed < duration) {
			float progress = elapsed * invDuration;
			reverseElapsed = elapsed;
			return outInterpolator.getInterpolation(progress);
		} else {
			finished = true;
			reverseElapsed = duration;
			return 1f;
		}

	}

	@Override
	public int getCurrentFrame() {
		int elapsed = getElapsedTime();
		if (forwardElapsed > 0 && !forward) {
			return elapsed > forwardElapsed ? 0 : forwardElapsed - elapsed;
		} else {
			if (reverseElapsed > 0 && forward) {
				return elapsed > reverseElapsed ? duration : elapsed + duration
						- reverseElapsed;
			} else {
				return elapsed > duration ? duration : elapsed;
			}
		}
	}

	@Override
	public int getTotalCount() {
		return duration;
	}

	@Override
	public void setAtEnd(boolean forward) {
		this.forward = forward;
		// Backdates startTime by duration + 1 ms, so elapsed already exceeds duration and the next
		// scale call returns 1 and sets finished.
		startTime = AnimationUtils.currentAnimationTimeMillis() - duration - 1;
		if (forward) {
			forwardElapsed = duration;
		} else {
			reverseElapsed = duration;
		}
	}
}
