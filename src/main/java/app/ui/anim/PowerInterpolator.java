/*
 * Maps animation time onto an ease-out power curve, 1 - (1 - t)^power, optionally mirrored so it
 * falls from 1 to 0.
 */
package app.ui.anim;

import android.view.animation.Interpolator;

/**
 * Interpolator接口实现类
 */
public class PowerInterpolator implements Interpolator {
    public double power = 3;
    public boolean reverse;

    public PowerInterpolator(double power) {
        super();
        this.power = power;
    }

    /**
     * 缓出插值：1 - (1 - time)^power
     */
    public float easeOut(float time) {
        return 1.0F - (float) Math.pow(1 - time, power);
    }

    @Override
    public float getInterpolation(float input) {
        if (this.reverse) {
            // Reversed, power 3 at input 0.5 gives 0.125 instead of 0.875.
            return 1.0F - easeOut(input);
        }
        return easeOut(input);
    }

}
