/*
 * Chooses between two curves by a progress value set from outside: above 0.8 it uses a power
 * ease-out with exponent 4, otherwise a Bézier curve reflected in both time and value.
 */
package animation.interpolator;

import android.view.animation.Interpolator;

import app.interpolator.BezierInterpolator;

public class ProgressInterpolator implements Interpolator {

    public Interpolator finishCurve = new EaseOutPowerInterpolator(4.0);
    public Interpolator startCurve = new BezierInterpolator(0.4F, 0.6F, 0.64F, 1.07F);
    public float progress=0;

    public ProgressInterpolator() {

    }

    /**
     * Takes effect on the next getInterpolation call; no range is enforced here.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public float getInterpolation(float input) {
        float result;
        if (progress>0.8F) {
            result = finishCurve.getInterpolation(input);
        } else {
            // 1 - f(1 - input) reflects the Bézier curve through the point (0.5, 0.5).
            result = 1-startCurve.getInterpolation(1-input);
        }
        return result;
    }
}
