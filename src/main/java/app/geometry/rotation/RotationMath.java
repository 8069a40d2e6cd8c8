/*
 * Builds and decomposes 3x3 rotation matrices. interpolate finds the rotation that carries one
 * direction onto another, expMap and rotationFromAxis turn an axis-angle vector into a matrix, and
 * matrixToRotationVector goes back from a matrix to an axis-angle vector. expMap and
 * rotationFromAxis compute two scalar coefficients and pass them to fillRotationMatrix, which
 * writes all nine elements. Intermediate values live in public static fields that every call
 * overwrites, so callers share those objects.
 */
package app.geometry.rotation;

/**
 * 旋转变换工具类，提供旋转变换相关方法。
 */
public class RotationMath {

    /**
     * 根号2的一半，约0.707
     */
    public static final double sqrtHalf = 0.70710678118654752440084436210485;

    /**
     * 单精度的1/6,用于泰勒展开．
     */
    public static final double sixth = 0.1666666716337204;

    /**
     * 单精度的1/6,用于泰勒展开．
     */
    public static final double sixthAlt = 0.16666667163372040;

    /**
     * interpolate uses the first seven scratch objects, and its opposite-direction case calls
     * rotationFromAxis, which uses only scaledAxis, so neither overwrites the other's values.
     */
    public static Vector3 tmp = new Vector3();
    public static Vector3 cross = new Vector3();
    public static Vector3 scaledStart = new Vector3();
    public static Vector3 scaledEnd = new Vector3();
    public static Vector3 perpendicular = new Vector3();
    public static Matrix3 matrixFirst = new Matrix3();
    public static Matrix3 matrixSecond = new Matrix3();
    public static Vector3 halfTurnAxis = new Vector3();
    public static Vector3 scaledAxis = new Vector3();

    /**
     * 求把向量a的方向旋转到向量b的方向的旋转变换矩阵．
     *
     * @param a      开始向量,非zero vector(矩阵与向量相乘形式)
     * @param b      结束向量,非zero vector(矩阵与向量相乘形式)
     * @param result 求得的旋转变换矩阵.两向量同向时为单位矩阵;反向时为绕与a垂直的某一轴旋转180度的矩阵.
     */
    public static void interpolate(Vector3 a, Vector3 b,
                                   Matrix3 result) {
        //cross表示旋转轴（矩阵与向量相乘形式）,此时尚未单位化.
        Vector3.cross(a, b, cross);
        // Exact zero test: only truly parallel or antiparallel inputs, or a zero input (dot 0
        // gives identity), take the collinear branch.
        double length = cross.length();
        //向量a，b共线（夹角0度，夹角180度）
        if (length == 0) {
            //共线夹角0度
            if (Vector3.dot(a, b) >= 0) {
                result.setIdentity();
            } else {//共线夹角180度
                // For opposite vectors any axis perpendicular to a gives a valid half turn;
                // perpendicularTo derives one from a's dominant axis.
                Vector3.perpendicularTo(a, perpendicular);
                rotationFromAxis(perpendicular, result);
            }
        } else {
            scaledStart.copyFrom(a);
            scaledEnd.copyFrom(b);
            //单位化旋转轴
            cross.normalize();
            //单位化向量a,b，求旋转变换矩阵的时候必须保证向量及其旋转轴矩阵为单位向量
            scaledStart.normalize();
            scaledEnd.normalize();
            //旋转轴变换矩阵左边列向量分别为已归一化的a向量，旋转轴向量（cross）,与a，cross二者垂直且归一的向量
            matrixFirst.setColumn(0, scaledStart);
            matrixFirst.setColumn(1, cross);
            // axis x a completes the orthonormal frame [a, axis, axis x a]; b's frame shares the
            // same axis, so second times transposed first maps a to b and leaves the axis fixed.
            Vector3.cross(cross, scaledStart, tmp);
            matrixFirst.setColumn(2, tmp);
            //旋转轴变换矩阵右边列向量分别为已归一化的b向量，旋转轴向量（cross）,与b，cross二者垂直且归一的向量
            matrixSecond.setColumn(0, scaledEnd);
            matrixSecond.setColumn(1, cross);
            Vector3.cross(cross, scaledEnd, tmp);
            matrixSecond.setColumn(2, tmp);

            //由旋转轴变换矩阵推导旋转变换矩阵
            //求旋转轴变换矩阵的逆矩阵,因为变换矩阵为正交矩阵,逆矩阵等于转置矩阵
            matrixFirst.transpose();
            //b旋转轴变换矩阵乘第一个向量旋转轴变换矩阵的逆等于旋转变换矩阵
            Matrix3.multiply(matrixSecond, matrixFirst, result);
        }
    }

    /**
     * 求旋转矩阵（构造旋转矩阵）．
     *
     * @param rotateVec 旋转多少角度的旋转轴（非单位向量,实际上为轴角，矩阵与向量相乘形式的齐次变换矩阵另一种表示方法）
     * @param result    旋转矩阵.
     */
    public static void expMap(Vector3 rotateVec, Matrix3 result) {
        double coefSqrt = Vector3.dot(rotateVec, rotateVec);
        double coefSin;
        double coefCos = 0.5;
        double coef = Math.sqrt(coefSqrt);
        // coefSqrt is the squared angle. Small angles avoid dividing by a near-zero length: below
        // 1e-8 coefSin uses the first-order series and coefCos keeps its limit 0.5, and below 1e-6
        // both get a correction proportional to coefSqrt.
        if (coefSqrt < 1.0E-8) {
            //泰勒展开
            coefSin = 1.0 - sixth * coefSqrt;
        } else if (coefSqrt < 1.0E-6) {
            double term = sixth * coefSqrt;
            coefSin = 1.0 - term * (1.0 - term);
            coefCos = 0.5 - 0.0416666679084301 * coefSqrt;
        } else {
            // Example: vector (0,0,π/2) gives coefSin = 2/π ≈ 0.637 and coefCos = 4/π² ≈ 0.405.
            double inverse = 1.0 / coef;
            coefSin = Math.sin(coef) * inverse;
            coefCos = inverse * ((1.0 - Math.cos(coef)) * inverse);
        }


        fillRotationMatrix(rotateVec, coefSin, coefCos, result);
    }

    /**
     * 求旋转变换矩阵．
     *
     * @param coefVec 一个3d向量,以该向量为旋转轴,以坐标原点为旋转中心,旋转角度固定为180度
     * @param result 求得的旋转变换矩阵.
     */
    public static void rotationFromAxis(Vector3 coefVec, Matrix3 result) {
        // The copy leaves coefVec unchanged; rescaling to length π divides by its length, so
        // coefVec must be non-zero.
        scaledAxis.copyFrom(coefVec);
        //旋转180度,所求的轴角向量长度必须为Pi,因此必须变换coefVec的模.
        scaledAxis.scale(Math.PI / scaledAxis.length());
        //由轴角变换构建变换矩阵
        //角度为Pi时,sin(Pi)/Pi=0,(1-cos(Pi))/Pi^2=2/Pi^2
        fillRotationMatrix(scaledAxis, 0, 0.20264236728467558, result);

    }

    /**
     * 由齐次转换矩阵求3d旋转轴角变换向量
     *
     * @param matrix         非零旋转矩阵．
     * @param rotationVector 求得的旋转向量3*1.
     */
    public static void matrixToRotationVector(Matrix3 matrix,
                                              Vector3 rotationVector) {
        // adjacentCathetus is cosθ, because the trace equals 1 + 2cosθ; the three differences are
        // twice sinθ times the axis components, so halving them leaves sinθ·axis.
        double adjacentCathetus = (0.5 * (matrix.getElement(0, 0) + matrix.getElement(1, 1) + matrix.getElement(2, 2) - 1));
        double da = (matrix.getElement(2, 1) - matrix.getElement(1, 2));
        double db = (matrix.getElement(0, 2) - matrix.getElement(2, 0));
        double dc = (matrix.getElement(1, 0) - matrix.getElement(0, 1));
        rotationVector.set(da / 2d,
                db / 2d, dc / 2d);
        double oppositeCathetus = rotationVector.length();
        // asin is used below 45 degrees, acos between 45 and 135, and near 180 the symmetric part
        // gives the axis because sinθ is too small.
        if (adjacentCathetus > sqrtHalf) {
            //角度较小时由反正弦求出旋转角,作为旋转轴向量的模
            if (oppositeCathetus > 0) {
                // The identity matrix has sinθ = 0, so scaling is skipped and the zero vector is
                // returned.
                rotationVector.scale(Math.asin(oppositeCathetus) / oppositeCathetus);
            }
        } else if (adjacentCathetus > -sqrtHalf) {
            // Example: a 90-degree turn about z has cosθ = 0 and vector (0,0,1), so scaling by
            // acos(0)/1 gives (0,0,π/2).
            rotationVector.scale(Math.acos(adjacentCathetus) / oppositeCathetus);
        } else {
            //表示接近旋转180度的旋转轴.旋转角取Pi减去反正弦,旋转轴由矩阵对称部分中最大的对角分量所在的行求出.
            oppositeCathetus = Math.PI - Math.asin(oppositeCathetus);
            // Each diagonal entry minus cosθ equals (1−cosθ) times that axis component squared, so
            // the largest square picks the most reliable row.
            double trX0 = matrix.getElement(0, 0) - adjacentCathetus;
            double trX1 = matrix.getElement(1, 1) - adjacentCathetus;
            double trX2 = matrix.getElement(2, 2) - adjacentCathetus;
            Vector3 sLine = halfTurnAxis;
            if (trX0 * trX0 > trX1 * trX1 && trX0 * trX0 > trX2 * trX2) {
                //与第一个坐标轴方向最接近的线性坐标轴的一部分
                sLine.set(trX0, 0.5 * (matrix.getElement(1, 0) + matrix.getElement(0, 1)),
                        0.5 * (matrix.getElement(0, 2) + matrix.getElement(2, 0)));
            } else if (trX1 * trX1 > trX2 * trX2) {
                //与第二个坐标轴方向最接近的线性坐标轴的一部分
                sLine.set(0.5 * (matrix.getElement(1, 0) + matrix.getElement(0, 1)), trX1,
                        0.5 * (matrix.getElement(2, 1) + matrix.getElement(1, 2)));
            } else {
                //与第三个坐标轴方向最接近的线性坐标轴的一部分
                sLine.set(0.5 * (matrix.getElement(0, 2) + matrix.getElement(2, 0)),
                        0.5 * (matrix.getElement(2, 1) + matrix.getElement(1, 2)), trX2);
            }
            // The symmetric part fixes the axis only up to sign; aligning it with the sinθ·axis
            // vector keeps the direction consistent.
            if (Vector3.dot(sLine, rotationVector) < 0) {
                sLine.scale(-1);
            }
            //求线性旋转轴单位向量
            sLine.normalize();
            //乘以旋转角度
            sLine.scale(oppositeCathetus);
            //拷贝出最终的旋转轴角变换向量
            rotationVector.copyFrom(sLine);
        }
    }

    /**
     * 填充旋转变换向量至旋转变换矩阵.
     *
     * @param a      非零旋转向量
     * @param sin    系数sinθ/θ
     * @param cos    系数(1-cosθ)/θ²
     * @param result 旋转矩阵.
     */
    public static void fillRotationMatrix(Vector3 a, double sin, double cos,
                                          Matrix3 result) {
        // Writes R = I + sin·[a]× + cos·[a]×²; for example, with length π, sin 0 and cos 2/π²,
        // each diagonal becomes 2n²−1 for unit axis component n.
        double ax2 = a.x * a.x;
        double ay2 = a.y * a.y;
        double az2 = a.z * a.z;
        result.setElement(0, 0, 1.0 - cos * (ay2 + az2));
        result.setElement(1, 1, 1.0 - cos * (az2 + ax2));
        result.setElement(2, 2, 1.0 - cos * (ax2 + ay2));

        double tmpZ = sin * a.z;
        double tmpXY = cos * a.x * a.y;
        result.setElement(0, 1, tmpXY - tmpZ);
        result.setElement(1, 0, tmpXY + tmpZ);

        double tmpY = sin * a.y;
        double tmpXZ = cos * a.x * a.z;
        result.setElement(0, 2, tmpXZ + tmpY);
        result.setElement(2, 0, tmpXZ - tmpY);

        double tmpX = sin * a.x;
        double tmpYZ = cos * a.y * a.z;
        result.setElement(1, 2, tmpYZ - tmpX);
        result.setElement(2, 1, tmpYZ + tmpX);
    }

    /**
     * 将第column个坐标轴单位向量与output第0列的叉积写入result第0列.
     *
     * @param column 坐标轴索引
     * @param output 输入矩阵
     * @param result 结果矩阵.
     */
    public static void setCrossColumn(int column, Matrix3 output,
                                      Matrix3 result) {
        // Writes e_column × (output column 0) into result column 0; for example, column 0 gives
        // (0, −v.z, v.y), and the cyclic indices handle the other axes.
        result.setElement(column, 0, 0);
        int nextAxis = (column + 1) % 3;
        int thirdAxis = (column + 2) % 3;
        result.setElement(nextAxis, 0, -output.getElement(thirdAxis, 0));
        result.setElement(thirdAxis, 0, output.getElement(nextAxis, 0));
    }
}
