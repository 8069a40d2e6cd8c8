/*
 * Eases a 0..1 time fraction in and out with a power curve: the first half rises as strength times
 * input to the exponent, and the second half mirrors that rise around the end value 1.
 */
package animation.interpolator;

import android.view.animation.Interpolator;

public class EaseInOutPowerInterpolator implements Interpolator {

    public float strength=4;
    public double exponent=3;

    public EaseInOutPowerInterpolator() {
    }

    public EaseInOutPowerInterpolator(double exponent) {
        this.exponent=exponent;
    }

    public EaseInOutPowerInterpolator(float strength, double exponent) {
        this.exponent = exponent;
        this.strength = strength;
    }

    @Override
    public float getInterpolation(float input) {
        float result;
        // With the defaults 4 and 3, input 0.5 gives 4 * 0.125 = 0.5 from both branches, so the
        // halves meet; other pairs meet only when strength * 0.5^exponent = 0.5.
        if(input<=0.5){
            result = strength * (float)Math.pow(input, exponent);
        } else{
            result = 1 - strength * (float)Math.pow(1-input, exponent);
        }
        return result;
    }
}
