/*
 * Eases toward the end value, passing beyond 1 and coming back, with tension setting how far it
 * overshoots; reverse mode reflects the curve through its centre, so the excursion happens below 0
 * near the start instead.
 */
package animation.interpolator;

import android.view.animation.Interpolator;

public class OvershootInterpolator implements Interpolator {
    public boolean reverse;
    public float tension = 2.5f;


    public OvershootInterpolator() {
    }

    public OvershootInterpolator(float tension) {
        this.tension = tension;
    }

    public OvershootInterpolator(boolean reverse) {
        this.reverse = reverse;
    }

    public OvershootInterpolator(boolean reverse, float tension) {
        this.reverse = reverse;
        this.tension = tension;
    }

    private float easeOut(float interpolatedTime){
        float result;
        float invertValue = (1-interpolatedTime);
        // Cubic back-out with u = 1 - t: 1 - u^2 * ((tension + 1) * u - tension); with tension 2.5
        // and t = 0.5 this is 1 - 0.25 * (1.75 - 2.5) = 1.1875.
        result = 1-(invertValue*invertValue*((tension+1)*invertValue-tension));
        return result;
    }

    @Override
    public float getInterpolation(float input) {
        float result;
        if (reverse) {
            // Reverse computes 1 - easeOut(1 - input), which still runs from 0 at input 0
            // (easeOut(1) = 1) to 1 at input 1 (easeOut(0) = 0).
            float invertValue = (1 - input);
            result = 1 - easeOut(invertValue);
        } else {
            result = easeOut(input);
        }
        return result;
    }
}
