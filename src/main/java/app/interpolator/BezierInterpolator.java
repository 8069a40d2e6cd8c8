/*
 * Timing curve for animators: a cubic Bezier from (0,0) to (1,1) with control points startPoint
 * and endPoint. getInterpolation treats the input as x, finds the curve parameter t for it by
 * Newton iteration, and returns the y at that t. The polynomial coefficients live in polyA, polyB
 * and polyC and are recomputed by each sample call.
 */
package app.interpolator;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 *     贝塞尔曲线的原理是通过给定一系列的点，从而得到一条光滑的曲线，曲线的产生依赖于起始点和终点，此外不同的中间点将会影响曲线的形状。
 */

public class BezierInterpolator implements Interpolator {
    public  PointF startPoint;
    public  PointF endPoint;
    public PointF polyA = new PointF();
    public PointF polyB = new PointF();
    public PointF polyC = new PointF();


    public BezierInterpolator(PointF startPoint, PointF endPoint) throws IllegalArgumentException {
        // Only the x coordinates are range-checked; y values outside [0, 1] are accepted, which
        // lets the output pass beyond 0 or 1.
        if (startPoint.x < 0 || startPoint.x > 1) {
            throw new IllegalArgumentException("startX value must be in the range [0, 1]");
        } else if (endPoint.x < 0 || endPoint.x > 1) {
            throw new IllegalArgumentException("endX value must be in the range [0, 1]");
        }

        this.startPoint=startPoint;
        this.endPoint=endPoint;

    }

    public BezierInterpolator(float startX, float startY, float endX, float endY) {
        this(new PointF(startX, startY), new PointF(endX, endY));
    }

    public BezierInterpolator(double startX, double startY, double endX, double endY) {
        this((float) startX, (float) startY, (float) endX, (float) endY);
    }

    /**
     * X的参数方程（起点(0,0)、终点(1,1)的三次贝塞尔曲线）
     *
     * @param t  取值范围为0~1
     * @return x 动画执行的时间百分比
     */
    private float sampleX(float t) {
        // Power-basis coefficients: for start (0.48, 0.46) and end (0.59, 1) this gives c 1.44, b
        // −1.11 and a 0.67, which sum to 1, so x(1) = 1.
        polyC.x = 3 * startPoint.x;
        polyB.x = 3 * (endPoint.x - startPoint.x) - polyC.x;
        polyA.x = 1 - polyC.x - polyB.x;
        return t * (polyC.x + (polyB.x + polyA.x * t) * t);
    }

    /**
     * X的导数
     *
     * @param t 取值范围为0~1
     * @return X的导数
     */
    private float sampleXDerivative(float t) {
        // Reads polyA, polyB and polyC x values as last written by sampleX, so it must follow a
        // sampleX call, as it does in solveTForX.
        return polyC.x + (2 * polyB.x + 3 * polyA.x * t) * t;
    }


    /**
     * Y的参数方程（起点(0,0)、终点(1,1)的三次贝塞尔曲线）
     *
     * @param t  取值范围为0~1
     * @return y 改变的百分比
     */
    public float sampleY(float t) {
        polyC.y = 3 * startPoint.y;
        polyB.y = 3 * (endPoint.y - startPoint.y) - polyC.y;
        polyA.y = 1 - polyC.y - polyB.y;
        return t * (polyC.y + (polyB.y + polyA.y * t) * t);
    }

    /**
     * 输入值x，通过牛顿迭代法计算对应的参数t
     */
    public float solveTForX(float x) {
        // Use x itself as the initial guess
        float t = x;

        // Try to find parameter value for this X with a given accuracy
        for (int i = 1; i < 14; i++) {
            // Stops when |error| < 0.001 or after 13 steps. For x 0.5 on the curve above, x(0.5) =
            // 0.526 and the slope is 0.8325, so t moves to about 0.4685.
            float error = sampleX(t) - x;
            if (Math.abs(error) < 0.001) {
                break;
            }
            float d = sampleXDerivative(t);
            t = t - (error / d);
        }
        return t;
    }

    @Override
    public float getInterpolation(float input) {
        return sampleY(solveTForX(input));
    }

}
