/*
 * Produces an elastic ease-out: an exponentially damped sine wobble around 1 that starts at 0 and
 * settles at 1.
 */
package animation.interpolator;

import android.view.animation.Interpolator;

public class ElasticOutInterpolator implements Interpolator {

    public int oscillations = 3;

    public ElasticOutInterpolator() {
    }

    public ElasticOutInterpolator(int oscillations) {
        this.oscillations = oscillations;
    }

    @Override
    public float getInterpolation(float input) {
        // At input 0 the sine of (2n + 0.5)π is 1 and the power is 1, giving 0; at input 1 the
        // sine term is 0, giving exactly 1.
        double result = 1 - Math.pow(2, -10 * input) * Math.sin((oscillations * 2 + 0.5) * Math.PI * (1-input));
        return (float)result;
    }
}
