/*
 * Picks its curve from a progress value that callers update through setProgress: above 0.8 it uses
 * a power-4 ease-out, and at 0.8 or below a mirrored Bezier curve.
 */
package app.ui.anim;

import android.view.animation.Interpolator;

import app.interpolator.BezierInterpolator;

public class SwitchInterpolator implements Interpolator {
    public Interpolator powerInterpolator;
    public Interpolator bezierInterpolator;
    public float progress; //动画进度

    public SwitchInterpolator() {
        progress = 0;
        powerInterpolator = new PowerInterpolator(4);
        bezierInterpolator = new BezierInterpolator(0.4F, 0.6F, 0.64F, 1.07F);
    }

    /**
     * 设置进度，进度大于0.8时使用幂函数插值
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public float getInterpolation(float input) {
        if (this.progress > 0.8F) {
            return powerInterpolator.getInterpolation(input);
        } else {
            // Evaluating at 1 - input and subtracting from 1 point-reflects the Bezier curve about
            // (0.5, 0.5).
            return 1.0f - bezierInterpolator.getInterpolation(1.0f - input);
        }
    }

}
