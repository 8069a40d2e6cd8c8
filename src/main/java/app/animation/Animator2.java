/*
 * Base for focus animators that report a progress scale on each call. Subclasses implement
 * getForwardScale and getReverseScale, and set finished when they reach an end. This class holds
 * the in and out interpolators, the started and finished flags and the start timestamp that
 * getElapsedTime measures from.
 */
package app.animation;

import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public abstract class Animator2 {
    public static final boolean DBG = false;
    public final String tag = this.getClass().getSimpleName();
    public boolean finished;
    public boolean started;
    public long startTime = -1;
    public Interpolator inInterpolator;
    public Interpolator outInterpolator;

    public Animator2(int duration, Interpolator inInterpolator, Interpolator outInterpolator) {
        this.inInterpolator = inInterpolator;
        this.outInterpolator = outInterpolator;
    }


    /**
     * Keeps started as the inverse of finished, so setFinished(true) also clears started and lets
     * the next start() stamp a new startTime.
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
        started = !finished;
    }


    /**
     * Does nothing here; subclasses move their position to one end or the other.
     */
    public void setAtEnd(boolean atEnd) {

    }

    public void finish() {
        finished = true;
    }

    public abstract float getForwardScale();

    public abstract float getReverseScale();

    public abstract int getCurrentFrame();

    public abstract int getTotalCount();

    public boolean isFinished() {
        return finished;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            startTime = AnimationUtils.currentAnimationTimeMillis();
            started = true;
            finished = false;
        }
    }

    public int getElapsedTime() {
        return (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
    }

}
