package app.geometry.rotation;

import java.util.Locale;

/**
 * 3d向量工具类，提供3d向量相关方法。
 */
public class Vector3 {
    /**
     * 3D向量x分量.
     */
    public double x;
    /**
     * 3D向量y分量.
     */
    public double y;
    /**
     * 3D向量z分量.
     */
    public double z;

    /**
     * 3D向量初始化．
     */
    public Vector3() {
    }

    public Vector3(double xx, double yy, double zz) {
        this.set(xx, yy, zz);
    }

    public void set(double xx, double yy, double zz) {
        this.x = xx;
        this.y = yy;
        this.z = zz;
    }

    public void copyFrom(Vector3 other) {
        this.x = other.x;
        this.y = other.y;
        this.z = other.z;
    }

    /**
     * A zero vector is left unchanged instead of becoming NaN.
     */
    public void normalize() {
        double norm = this.length();

        if (norm != 0) {
            this.scale(1.0 / norm);
        }
    }

    public void setZero() {
        this.z = 0.0;
        this.y = 0.0;
        this.x = 0.0;
    }

    @Override
    public String toString() {
        // The default locale decides the decimal separator.
        return String.format(Locale.getDefault(), "%+05f %+05f %+05f", x, y, z);
    }

    /**
     * 向量减法{@code a}-{@code b}=>{@code r}向量,可传递{@link Vector3}的子类.
     *
     * @param a 向量集.
     * @param b 向量集.
     * @param r 向量集.
     */
    public static void subtract(Vector3 a, Vector3 b, Vector3 r) {
        r.set(a.x - b.x, a.y - b.y, a.z - b.z);
    }


    /**
     * 向量叉乘{@code a}x{@code b}=>{@code r}向量,可传递{@link Vector3}的子类.
     *
     * @param a 向量集.
     * @param b 向量集.
     * @param r 向量集.
     */
    public static void cross(Vector3 a, Vector3 b, Vector3 r) {
        // Components are read into locals first, so r may be the same object as a or b.
        double ax = a.x, ay = a.y, az = a.z;
        double bx = b.x, by = b.y, bz = b.z;
        r.set((ay * bz - az * by), (+(az * bx - ax * bz)), (ax * by - ay * bx));
    }

    /**
     * 3D向量主轴查询.
     */
    public static int dominantAxis(Vector3 a) {
        double absX = Math.abs(a.x);
        double absY = Math.abs(a.y);
        double absZ = Math.abs(a.z);

        // Ties go to the later axis. (1,1,0) gives 1, and (1,1,1) gives 2.
        return absX > absY ? (absX > absZ ? 0 : 2) : (absY > absZ ? 1 : 2);
    }

    /**
     * 向量设置某一轴向分量．
     *
     * @param component 3d向量坐标轴索引.
     * @param value     3d向量坐标轴分量对应新值.
     */
    public void setComponent(int component, double value) {
        // Any index other than 0 or 1 writes z.
        if (component == 0) {
            this.x = value;
        } else if (component == 1) {
            this.y = value;
        } else {
            this.z = value;
        }
    }

    /**
     * 3d向量与该向量垂直向量求取．
     *
     * @param a      任意3d向量
     * @param result 与3d向量垂直向量
     */
    public static void perpendicularTo(Vector3 a, Vector3 result) {
        /**
         * 获取主轴上的一条轴,且轴向为1,防止a与该轴重合
         */
        int minorDominantAxis = dominantAxis(a) - 1;
        // The chosen unit axis is never the dominant one, so for nonzero a it is not parallel to
        // a. For a = (0,0,5), the axis is y and the result is (-1,0,0).
        if (minorDominantAxis < 0) {
            minorDominantAxis = 2;
        }
        result.setZero();
        result.setComponent(minorDominantAxis, 1);
        /**
         * 叉乘获得垂直向量..
         */
        Vector3.cross(a, result, result);
        //单位化
        result.normalize();
    }

    /**
     * 缩放3D向量.
     *
     * @param scale 比例.
     */
    public void scale(double scale) {
        this.x *= scale;
        this.y *= scale;
        this.z *= scale;
    }

    /**
     * 向量点乘{@code a}.{@code b}=>{@code double},可传递{@link Vector3}的子类.
     *
     * @param a 向量集.
     * @param b 向量集.
     * @return a与b的夹角的cosa乘以两者模的积.
     */
    public static double dot(Vector3 a, Vector3 b) {
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }

    /**
     * 3D向量各分量绝对值的最大值.
     */
    public double maxAbsComponent() {
        return Math.max(Math.abs(x), Math.max(Math.abs(y), Math.abs(z)));
    }

    /**
     * 3D向量的模,即向量的2范式.
     *
     * @return 向量的2范式.
     */
    public double length() {
        return Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
    }

    /**
     * 判断向量相等.
     *
     * @param vector 向量.
     */
    public boolean equalsVector(Vector3 vector) {
        // This is an exact comparison: 0.0 equals -0.0, and NaN components never compare equal.
        return this.x == vector.x && this.y == vector.y && this.z == vector.z;
    }

    /**
     * 向量加法{@code a}+{@code b}=>{@code r}向量,可传递{@link Vector3}的子类.
     *
     * @param a 向量集.
     * @param b 向量集.
     * @param r 向量集.
     */
    public static void add(Vector3 a, Vector3 b, Vector3 r) {
        r.set(a.x + b.x, a.y + b.y, a.z + b.z);
    }
}
