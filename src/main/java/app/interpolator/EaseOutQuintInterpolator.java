/*
 * Ease-out curve 1 + (input − 1)^5: fast at first, flattening to 1 at input 1.
 */
package app.interpolator;

import android.view.animation.Interpolator;

public class EaseOutQuintInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return 1 + ((input -= 1) * input * input * input * input);
    }
}
