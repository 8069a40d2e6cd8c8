/*
 * Logs the first pending GL error for an operation and throws a RuntimeException. Because of the
 * throw, the loop body runs at most once; when no error is pending, the method returns quietly.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;
import android.util.Log;

public class GLError {

    public static void check(String tag, String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(tag, op + ": glError=" + error);
            throw new RuntimeException(tag + ": glError=" + error);
        }
    }
}
