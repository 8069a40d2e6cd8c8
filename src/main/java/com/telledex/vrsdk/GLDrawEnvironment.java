/*
 * Draws a plane, moved one unit along z, that shows a stereo image stored either side by side or
 * top and bottom, and picks the half for the active eye. The constructor loads the texture from a
 * file and registers five uniforms under their GLSL names. bindUniforms uploads the world matrix,
 * the 2x2 texture matrix and the per-eye uv scale and offset, then binds the texture on unit 0.
 * setFormat and setTexMatrix supply mFmt and mMatrix, which start unset.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;

public class GLDrawEnvironment extends GLDrawable {
        public enum eEnvFormat {
            UPDOWN,
            LEFTRIGHT
        }
        public static final String TAG = "GLDrawEnvironment";
        public GLTexture mTexture;
        public GLUniform mTex2d;
        public GLUniform mTex;
        public GLUniform mWorld;
        public GLUniform mUVScale;
        public GLUniform mUVOffset;
        public eEnvFormat mFmt;
        public float[] mMatrix = null;

        /**
         * Each layout halves one axis. In LEFTRIGHT, uv (1, 1) times (0.5, 1) gives (0.5, 1) for
         * the left eye, and adding offset (0.5, 0) gives (1, 1) for the right eye. In UPDOWN, the
         * left eye reads v from 0 to 0.5 and the other eye reads 0.5 to 1.
         */
        public static final float[] mUVScaleLR = {0.5f, 1.0f};
        public static final float[] mUVOffsetL = {0.0f, 0.0f};
        public static final float[] mUVOffsetR = {0.5f, 0.0f};
        public static final float[] mUVScaleUD = {1.0f, 0.5f};
        public static final float[] mUVOffsetU = {0.0f, 0.0f};
        public static final float[] mUVOffsetD = {0.0f, 0.5f};

        public GLDrawEnvironment(String filename) {
            super(new GLPlane());

            // The shift along z reaches the shader only through the world matrix uploaded in
            // bindUniforms.
            mGeometry.translate(0.0f, 0.0f, 1.0f);

            mTexture = new GLTexture(filename);
            mTex2d = new GLUniform("tex2d", GLShader.eGLShaderType.INT);
            mTex = new GLUniform("tex", GLShader.eGLShaderType.MATRIX2);
            mWorld = new GLUniform("world", GLShader.eGLShaderType.MATRIX4);
            mUVScale = new GLUniform("uv_scale", GLShader.eGLShaderType.FLOAT2);
            mUVOffset = new GLUniform("uv_offset", GLShader.eGLShaderType.FLOAT2);

            mUniforms.put("tex2d", mTex2d);
            mUniforms.put("tex", mTex);
            mUniforms.put("world", mWorld);
            mUniforms.put("uv_scale", mUVScale);
            mUniforms.put("uv_offset", mUVOffset);
        }

        @Override
        public void bindUniforms(GLCamera camera) {
            mWorld.update(mGeometry.getMatrix());
            mTex.update(mMatrix);

            // While mFmt is still null it is not LEFTRIGHT, so the top-and-bottom layout is used.
            if (mFmt == eEnvFormat.LEFTRIGHT) {
                mUVScale.update(mUVScaleLR);
                if (camera.getActive() == GLCamera.eCameraType.LEFT)
                    mUVOffset.update(mUVOffsetL);
                else
                    mUVOffset.update(mUVOffsetR);
            } else {
                mUVScale.update(mUVScaleUD);
                if (camera.getActive() == GLCamera.eCameraType.LEFT)
                    mUVOffset.update(mUVOffsetU);
                else
                    mUVOffset.update(mUVOffsetD);
            }

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            mTexture.bind();
            GLError.check(TAG, "glBindTexture");
            mTexture.updateUniform(mTex2d);
        }

        public void setFormat(eEnvFormat fmt) {
            mFmt = fmt;
        }

        public void setTexMatrix(float[] matrix) {
            mMatrix = matrix;
        }

    }
