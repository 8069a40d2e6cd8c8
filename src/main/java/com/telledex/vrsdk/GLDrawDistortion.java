/*
 * Draws a plane carrying a given texture through the distortion shaders. The constructor creates
 * one uniform per shader input and registers each under its GLSL name, so that bindProgram can
 * give them locations. On each draw, bindUniforms uploads values chosen by the active camera and
 * binds the texture to unit 0, and then the base class draws the geometry.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;

public class GLDrawDistortion extends GLDrawable {
        public static final String TAG = "GLDrawDistortion";
        public GLTexture mTexture;
        public GLUniform mTex2d;
        public GLUniform mFactor;
        public GLUniform mUVScale;
        public GLUniform mUVOffset;
        public GLUniform mCenter;

        /**
         * With scale 1 and zero offsets, uv is unchanged for both eyes. The centre values match
         * the 0.25 and 0.75 half midpoints that the fragment shader uses.
         */
        public static final float[] mUVScaleLR = {1, 1};
        public static final float[] mUVOffsetL = {0, 0};
        public static final float[] mUVOffsetR = {0, 0};
        public static final float[] mCenterL = {0.25f, 0.5f};
        public static final float[] mCenterR = {0.75f, 0.5f};

    /**
     * Holds the coefficients for the r² and r⁴ terms. It starts as null and is uploaded as is on
     * every bind.
     */
    public float[] mFactorSet = null;
    public float mOffsetSet = 0.0f;

    public GLDrawDistortion(GLTexture texture) {
            super(new GLPlane());

            mTexture = texture;

            mTex2d = new GLUniform("tex2d", GLShader.eGLShaderType.INT);
            mFactor = new GLUniform("factor", GLShader.eGLShaderType.FLOAT2);
            mUVScale = new GLUniform("uv_scale", GLShader.eGLShaderType.FLOAT2);
            mUVOffset = new GLUniform("uv_offset", GLShader.eGLShaderType.FLOAT2);
            mCenter = new GLUniform("center", GLShader.eGLShaderType.FLOAT2);

            mUniforms.put("tex2d", mTex2d);
            mUniforms.put("factor", mFactor);
            mUniforms.put("uv_scale", mUVScale);
            mUniforms.put("uv_offset", mUVOffset);
            mUniforms.put("center", mCenter);
        }

        @Override
        public void bindUniforms(GLCamera camera) {
            mFactor.update(mFactorSet);
            mUVScale.update(mUVScaleLR);
            // Any camera that is not LEFT gets the right-eye offset and centre.
            if (camera.getActive() == GLCamera.eCameraType.LEFT) {
                mUVOffset.update(mUVOffsetL);
                mCenter.update(mCenterL);
            } else {
                mUVOffset.update(mUVOffsetR);
                mCenter.update(mCenterR);
            }

            // Texture unit 0 is selected first so the bind below attaches the texture there.
            // GLError.check then throws if a GL error is pending.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            mTexture.setWrapMode(GLES20.GL_REPEAT, GLES20.GL_REPEAT);
            mTexture.bind();
            GLError.check(TAG, "glBindTexture");
        }

        /**
         * Only the array reference is stored, so later edits to the caller's array show up on the
         * next bind.
         */
        public void setFactor(float[] factor) {
            mFactorSet = factor;
        }

    }
