/*
 * Animator that sits at its end at once: every scale and frame query returns 1, and start()
 * restamps startTime on every call rather than only the first.
 */
package app.animation;

import android.view.animation.AnimationUtils;

public class InstantAnimator extends Animator2 {

    public InstantAnimator() {
        super(0, null,null);
    }

    @Override
    public void start() {
        startTime = AnimationUtils.currentAnimationTimeMillis();
        started = true;
        finished = false;
    }


    @Override
    public float getForwardScale() {
        return 1;
    }

    @Override
    public float getReverseScale() {
        return 1;
    }

    @Override
    public int getCurrentFrame() {
        return 1;
    }

    @Override
    public int getTotalCount() {
        return 1;
    }
}
