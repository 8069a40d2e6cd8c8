package com.telledex.vrsdk;

/**
 * Static vector math on float arrays of any length; the cross product uses only three components.
 */
public final class GLVector {

    /**
     * Results go into locals before any write, so dst may be the same array as lhs or rhs. dst
     * needs at least three elements.
     */
    public static void cross(float[] dst, float[] lhs, float[] rhs) {
        if (lhs.length != rhs.length) {
            throw new RuntimeException("vector cross product dimension error");
        }

        if (lhs.length < 3) {
            throw new RuntimeException("vector cross product dimension error");
        }

        float x = lhs[1] * rhs[2] - lhs[2] * rhs[1];
        float y = lhs[2] * rhs[0] - lhs[0] * rhs[2];
        float z = lhs[0] * rhs[1] - lhs[1] * rhs[0];
        dst[0] = x;
        dst[1] = y;
        dst[2] = z;
    }

    public static float dot(float[] lhs, float[] rhs) {
        if (lhs.length != rhs.length) {
            throw new RuntimeException("vector cross product dimension error");
        }
        float dst = 0;
        for (int i = 0; i < lhs.length; i++) {
            dst += lhs[i] * rhs[i];
        }
        return dst;
    }

    public static float length(float[] lhs) {
        return (float) Math.sqrt(dot(lhs, lhs));
    }

    /**
     * Divides each element in place by the vector's length; a zero vector gives 0/0, so every
     * element becomes NaN.
     */
    public static void normalize(float[] lhs) {
        float len = length(lhs);
        for (int i = 0; i < lhs.length; i++) {
            lhs[i] /= len;
        }
    }

}
