/*
 * Maps animation progress through the ease-out curve 1 − (1 − t)^power, cubic by default; with
 * reverse set it returns (1 − t)^power, so the output falls from 1 to 0.
 */
package app.anim.interpolator;

import android.view.animation.Interpolator;

/**
 * 用于数值变换和动画变换的差值器
 */

public class PowerInterpolator implements Interpolator {

    public boolean reverse;

    public double power = 3;

    public PowerInterpolator() {

    }

    public PowerInterpolator(double power) {
        this.power = power;
    }

    public PowerInterpolator(boolean reverse) {
        this.reverse = reverse;
    }

    public PowerInterpolator(boolean reverse, double power) {
        this.reverse = reverse;
        this.power = power;
    }

    @Override
    public float getInterpolation(float input) {
        if (reverse) {
            return 1f - easeOut(input);
        } else {
            return easeOut(input);
        }
    }

    public float easeOut(float time) {
        // With power 3 and time 0.5: 1 − 0.125 = 0.875; reversed, 0.125.
        return 1f - (float) Math.pow(1f - time, power);
    }
}
