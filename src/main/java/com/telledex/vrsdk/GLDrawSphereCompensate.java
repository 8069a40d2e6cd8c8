/*
 * Draws a textured plane for a stereo view, feeding a shader that declares the uniforms tex2d,
 * factor, uv_scale, uv_offset and center. The constructor registers those uniforms in the
 * inherited mUniforms map, and bindUniforms refreshes their values before each draw, choosing
 * left-eye or right-eye values from the camera's active eye. The factor values come from setFactor
 * and are passed on as given; before the first call they are null.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;

public class GLDrawSphereCompensate extends GLDrawable {

    private static final String TAG = "GLDrawDistortion";

    private static final float[] mUVScaleLR = {1.0f, 1.0f};
    private static final float[] mUVOffsetL = {0.0f, 0.0f};
    private static final float[] mUVOffsetR = {0.0f, 0.0f};

    /**
     * Centers are in texture coordinates: the left eye's is at x 0.25 and the right eye's at x
     * 0.75, each the middle of one half of a side-by-side frame, with y 0.5 midway vertically.
     */
    private static final float[] mCenterL = {0.25f, 0.5f};
    private static final float[] mCenterR = {0.75f, 0.5f};

    private GLUniform mFactor;
    private GLUniform mTex2d;
    private GLUniform mUVScale;
    private GLUniform mUVOffset;
    private GLUniform mCenter;

    private GLTexture mTexture;
    private float[] mFactorSet = null;

    private float mOffsetSet = 0.0f;

    public GLDrawSphereCompensate(GLTexture texture) {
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

    public void setFactor(float[] factor) {
        mFactorSet = factor;
    }

    @Override
    public void bindUniforms(GLCamera camera) {
        mFactor.update(mFactorSet);
        mUVScale.update(mUVScaleLR);
        // Any active camera other than LEFT takes the right-eye offset and center.
        if (camera.getActive() == GLCamera.eCameraType.LEFT) {
            mUVOffset.update(mUVOffsetL);
            mCenter.update(mCenterL);
        } else {
            mUVOffset.update(mUVOffsetR);
            mCenter.update(mCenterR);
        }
        // Texture unit 0 is selected before binding, so the bind applies to that unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Repeat wrapping makes coordinates outside 0 to 1 wrap around, so 1.2 samples at 0.2.
        mTexture.setWrapMode(GLES20.GL_REPEAT, GLES20.GL_REPEAT);
        mTexture.bind();
        GLError.check(TAG, "glBindTexture");
    }
}
