/*
 * Maps time through an ease-out power curve, 1 - (1 - t)^exponent, and can flip the result so the
 * output falls from 1 to 0 instead of rising.
 */
package animation.interpolator;

import android.view.animation.Interpolator;

public class EaseOutPowerInterpolator implements Interpolator {

    public boolean reverse;
    public double exponent=3;


    public EaseOutPowerInterpolator() {
    }

    public EaseOutPowerInterpolator(double exponent) {
        this.exponent=exponent;
    }

    public EaseOutPowerInterpolator(boolean reverse) {
        this.reverse = reverse;
    }

    public EaseOutPowerInterpolator(boolean reverse, double exponent) {
        this.reverse = reverse;
        this.exponent=exponent;
    }

    /**
     * With exponent 3, t = 0.5 gives 1 - 0.125 = 0.875, so most of the change happens early.
     */
    public float easeOut(float interpolatedTime){
        return  (1-(float)Math.pow((1-interpolatedTime), exponent));
    }

    @Override
    public float getInterpolation(float input) {
        float result;
        // Reverse returns 1 - easeOut, so input 0 gives 1 and input 1 gives 0.
        if(reverse){
            result = 1-easeOut(input);
        }
        else {
            result = easeOut(input);
        }
        return result;
    }
}
