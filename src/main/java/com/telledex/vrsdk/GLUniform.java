/*
 * Wraps one named shader uniform, its declared GLShader type and its location, and uploads values
 * with the GLES20 call that matches that type. Each update overload checks the declared type first
 * and throws a RuntimeException on a mismatch, so a wrongly typed value never reaches GL.
 * setLocation must be called before any update, since the location is otherwise 0.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;

public class GLUniform {

    public static final String TAG = "GLUniform";
    /**
     * Java default 0; neither constructor sets it.
     */
    public int mLocation;
    public String mName = null;
    public GLShader.eGLShaderType mType;

    public GLUniform(String name, GLShader.eGLShaderType type) {
        this.mName = name;
        this.mType = type;
    }

    /**
     * Copies only the name and type; the copy's location stays 0 until setLocation is called on
     * it.
     */
    public GLUniform(GLUniform uniform) {
        this.mName = uniform.mName;
        this.mType = uniform.mType;
    }

    public void setLocation(int location) {
        this.mLocation = location;
    }

    public int getLocation() {
        return mLocation;
    }

    public String getName() {
        return mName;
    }

    public void update(int value) {
        if (this.mType != GLShader.eGLShaderType.INT) {
            throw new RuntimeException("GLUniform type not correct");
        }
        GLES20.glUniform1i(mLocation, value);
    }

    public void update(float value) {
        if (this.mType != GLShader.eGLShaderType.FLOAT) {
            throw new RuntimeException("GLUniform type not correct");
        }
        GLES20.glUniform1f(mLocation, value);
    }

    /**
     * The array length picks the GL call: 2, 3 or 4 floats for vectors, 16 for a 4x4 matrix; any
     * other length throws.
     */
    public void update(float[] values) {
        switch (values.length) {
            case 2:
                if (this.mType != GLShader.eGLShaderType.FLOAT2) {
                    throw new RuntimeException("GLUniform type not correct");
                }
                GLES20.glUniform2f(mLocation, values[0], values[1]);
                break;
            case 3:
                if (this.mType != GLShader.eGLShaderType.FLOAT3) {
                    throw new RuntimeException("GLUniform type not correct");
                }
                GLES20.glUniform3f(mLocation, values[0], values[1], values[2]);
                break;
            case 4:
                // Length 4 fits both a vec4 and a 2x2 matrix, so the declared type decides which
                // call is made.
                if (this.mType == GLShader.eGLShaderType.FLOAT4) {
                    GLES20.glUniform4f(mLocation, values[0], values[1], values[2], values[3]);
                } else if (this.mType == GLShader.eGLShaderType.MATRIX2) {
                    // Count 1 and transpose false: the four floats are read as one column-major
                    // matrix.
                    GLES20.glUniformMatrix2fv(mLocation, 1, false, values, 0);
                } else {
                    throw new RuntimeException("GLUniform type not correct");
                }
                break;
            case 16:
                if (this.mType != GLShader.eGLShaderType.MATRIX4) {
                    throw new RuntimeException("GLUniform type not correct");
                }
                GLES20.glUniformMatrix4fv(mLocation, 1, false, values, 0);
                // Only the 4x4 matrix upload is followed by a GL error check.
                GLError.check(TAG, "glUniformMatrix4fv");
                break;
            default:
                throw new RuntimeException("GLUniform glUniform vec not found");
        }
    }
}
