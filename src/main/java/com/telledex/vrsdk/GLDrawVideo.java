/*
 * Draws a texture on a geometry's mesh for each camera eye. The constructor registers the shader
 * uniforms under their names in the inherited mUniforms map. It also writes the static per-eye UV
 * scale and offset for the texture's stereo layout. bindUniforms is called with the active camera
 * and uploads the texture transform, that eye's UV window, the composed world matrix and the debug
 * mode, after binding the texture on unit 0. release passes through to the texture.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * Draws a video texture on arbitrary geometry with a full projection*eye*view*model matrix.
 */
public class GLDrawVideo extends GLDrawable {
        public static final String TAG = "GLDrawVideo";
        /**
         * Supplies the per-bind transform matrix and is released along with this drawable.
         */
        public Texture mTexture;
        public GLUniform mVideo;
        public GLUniform mTex;
        public GLUniform mWorld;
        public GLUniform mSTMartrix;
        public GLUniform mUVScale;
        public GLUniform mUVOffset;

        public GLUniform mTexture_test;
        public GLUniform mView_Center;
        public GLUniform mView_Up;
        public GLUniform mMode;

        /**
         * These arrays are static and are set by the constructor to match the texture type of the
         * most recently created GLDrawVideo instance.
         */
        public static final float[] mUVScaleLR = {1, 1};
        /**
         * Only index 1 (v) is ever written; the u offsets stay 0 for both eyes.
         */
        public static final float[] mUVOffsetL = {0, 0};
        public static final float[] mUVOffsetR = {0, 0};

        public GLDrawVideo(GLGeometry geometry,Texture texture) {
            super(geometry);


            mTexture = texture;
            mVideo = new GLUniform("video", GLShader.eGLShaderType.INT);
            mTex = new GLUniform("tex", GLShader.eGLShaderType.MATRIX2);
            mWorld = new GLUniform("world", GLShader.eGLShaderType.MATRIX4);
            mSTMartrix = new GLUniform("ust_matrix", GLShader.eGLShaderType.MATRIX4);
            mUVScale = new GLUniform("uv_scale", GLShader.eGLShaderType.FLOAT2);
            mUVOffset = new GLUniform("uv_offset", GLShader.eGLShaderType.FLOAT2);

            mTexture_test = new GLUniform("texture", GLShader.eGLShaderType.INT);
            mView_Center = new GLUniform("viewcenter", GLShader.eGLShaderType.FLOAT4);
            mView_Up = new GLUniform("upcenter", GLShader.eGLShaderType.FLOAT4);
            mMode = new GLUniform("mode", GLShader.eGLShaderType.INT);


            // Each map key repeats the shader name given to that GLUniform, so the key and the
            // uniform name must be changed together.
            mUniforms.put("video", mVideo);
            mUniforms.put("tex", mTex);
            mUniforms.put("world", mWorld);
            mUniforms.put("uv_scale", mUVScale);
            mUniforms.put("uv_offset", mUVOffset);

            mUniforms.put("ust_matrix", mSTMartrix);

            mUniforms.put("texture", mTexture_test);
            mUniforms.put("viewcenter", mView_Center);
            mUniforms.put("upcenter", mView_Up);
            mUniforms.put("mode", mMode);

            // top/bottom stereo: each eye samples half of the texture height
            if(mTexture.getTextureType() == Texture.eTextureType.UPDOWN_SPHERE)
            {
                // Top/bottom layout: the left eye gets v 0..0.5, the right eye gets v 0.5..1.
                mUVScaleLR[0] = 1;
                mUVScaleLR[1] = 0.5f;

                mUVOffsetL[1] = 0;

                mUVOffsetR[1] = 0.5f;
            }
            else
            {
                // Any layout other than UPDOWN_SPHERE gets the full texture with zero offsets, so
                // both eyes sample the same image.
                mUVScaleLR[0] = 1;
                mUVScaleLR[1] = 1;

                mUVOffsetL[1] = 0;

                mUVOffsetR[1] = 0;
            }
        }

        @Override
        public void bindUniforms(GLCamera camera) {
            // Three new 16-float arrays are allocated on every bind.
            float[] tempMatrix = new float[16];
            float[] tempMatrix2 = new float[16];
            float[] finalMatrix = new float[16];

            float[] m = mTexture.getMatrix();
            // The matrix is read again on every bind rather than cached, so each frame uploads the
            // texture's current transform.
            mSTMartrix.update(m);


            // Both eye branches upload the shared scale and differ only in offset; with
            // UPDOWN_SPHERE the right eye's v offset is 0.5.
            if (camera.getActive() == GLCamera.eCameraType.LEFT){
                mUVScale.update(mUVScaleLR);
                mUVOffset.update(mUVOffsetL);
            }

            else if (camera.getActive() == GLCamera.eCameraType.RIGHT){
                mUVScale.update(mUVScaleLR);
                mUVOffset.update(mUVOffsetR);
            }
            else
            {
                // A camera that is neither LEFT nor RIGHT updates only the scale, so mUVOffset
                // keeps the value from its last update.
                mUVScale.update(mUVScaleLR);
            }


            // Unit 0 is made active first so that mTexture.bind() attaches the texture to unit 0
            // and not to whichever unit was last active.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            mTexture.bind();

                // Order gives proj * (eyeView * view) * model; android.opengl.Matrix is
                // column-major, so the model transform is applied first.
                Matrix.multiplyMM(tempMatrix, 0, camera.getEyeView(), 0, camera.getViewMatrix(), 0);
                Matrix.multiplyMM(tempMatrix2, 0, tempMatrix, 0, mGeometry.getMatrix(), 0);
                Matrix.multiplyMM(finalMatrix, 0, camera.getProjMatrix(), 0, tempMatrix2, 0);

                mWorld.update(finalMatrix);
                // Read from the camera on every bind, so changing the camera's debug mode takes
                // effect on the next draw.
                mMode.update(camera.getmDebugMode());
        }

        @Override
        public void release() {
        mTexture.release();
    }

    }
