package app.geometry.rotation;

/**
 * A 3x3 matrix of doubles, stored by rows, for the rotation math of RotationMath.
 */
public class Matrix3 {
    public double[] m = new double[9];

    public Matrix3() {
    }

    public double getElement(int row, int col) {
        return m[3 * row + col];
    }

    public void setElement(int row, int col, double value) {
        m[3 * row + col] = value;
    }

    public void setIdentity() {
        for (int i = 0; i < 9; i++) {
            m[i] = (i % 4 == 0) ? 1 : 0;
        }
    }

    public void setColumn(int col, Vector3 v) {
        m[col] = v.x;
        m[3 + col] = v.y;
        m[6 + col] = v.z;
    }

    public void transpose() {
        double tmp = m[1];
        m[1] = m[3];
        m[3] = tmp;
        tmp = m[2];
        m[2] = m[6];
        m[6] = tmp;
        tmp = m[5];
        m[5] = m[7];
        m[7] = tmp;
    }

    /**
     * r = a * b; r may be a or b.
     */
    public static void multiply(Matrix3 a, Matrix3 b, Matrix3 r) {
        double[] out = new double[9];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                out[3 * row + col] = a.getElement(row, 0) * b.getElement(0, col)
                        + a.getElement(row, 1) * b.getElement(1, col)
                        + a.getElement(row, 2) * b.getElement(2, col);
            }
        }
        System.arraycopy(out, 0, r.m, 0, 9);
    }
}
