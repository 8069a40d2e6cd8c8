/*
 * Shapes time into a pulse built from two sine segments on a 0..6 scale: a half-sine climbs from 0
 * to 1 over the first third, then a squared sine falls back to 0 over the rest.
 */
package animation.interpolator;

import android.animation.TimeInterpolator;

public class SineBounceInterpolator implements TimeInterpolator {

    @Override
    public float getInterpolation(float input) {
        float v = input * 6.0f;
        float duration=6;
        float add=1;
        float n1=0.6666666f;
        float n2=0.3333333333333333f;
        float PI=3.1416f;
        double temp=0;

        // First segment covers v in [0, 2); v = 1 (input 1/6) is its midpoint and gives 0.5, and
        // inputs outside [0, 1) match neither branch and return 0.
        if (v >= 0 && v < (add - n1) * duration) {
            temp = 0.5 + 0.5 * Math.sin(PI / (n2 * duration) * (v - (n2 * duration / 2) - 0));
        } else if (v >= (add - n1) * duration && v < duration) {
            // The phase is -3π/2 at v = 2 and -π/2 at v = 6, so the value drops from 1 to 0; at v
            // = 4 the sine is 0, giving 0.5 squared, 0.25.
            temp = (0.5 + 0.5 * Math.sin(PI / (n1 * duration) * (v - (2.6666667f * duration / 2) - 0)));
            temp = Math.pow(temp, 2);
        }
        return (float) temp;
    }
}
