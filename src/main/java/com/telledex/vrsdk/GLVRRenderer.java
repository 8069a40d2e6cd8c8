/*
 * Renders a VR frame as an ordered list of passes: a video pass draws into an offscreen texture,
 * and a distortion pass samples that texture into a second framebuffer. Passes are looked up by
 * name, and setVideo, setDistortion and setEnvironment attach drawables to them. render clears the
 * screen and draws every pass in list order, so the video pass must stay ahead of the distortion
 * pass. release stops rendering before freeing GL objects, after which render returns at once.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;

import java.util.Vector;

public class GLVRRenderer {

    public enum eRenderType {
        NORMAL,
        SIDEBYSIDE,
        UPDOWN
    }

    public GLDrawEnvironment mEnv = null;
    public GLDrawVideo mVideo = null;
    public GLDrawDistortion mDistortion = null;

    public GLTexture tex;
    public GLFramebuffer fb_tex;
    public GLFramebuffer fb;
    public GLProgram mVideoProgram;
    public GLProgram mDistormationProgram;

    public String TAG = "GLVRRENDER";
    public boolean mDistortionEnable = true;
    public boolean mRenderingReady = true;

    public GLVRRenderer(int width, int height) {

        // the video pass renders into an offscreen texture that the distortion pass samples
        tex = new GLTexture(width, height, GLES20.GL_RGBA);
        fb_tex = new GLFramebuffer(tex);

        mVideoProgram = GLProgramFactory.create("Video");
        GLPass pass = new GLProgramPass(mVideoProgram,"glpass_Video");
        pass.setFrameBuffer(fb_tex);

        mPasses.add(pass);

        fb = new GLFramebuffer();
        mDistormationProgram = GLProgramFactory.create("Distortion");
        pass = new GLProgramPass(mDistormationProgram,"glpass_distortion");
        pass.setFrameBuffer(fb);

        mPasses.add(pass);

        mRenderingReady = true;

        // Index 0 holds the vertical factor and index 1 the horizontal one, matching
        // setDistortionFactor.
        mDistortationFactor = new float[2];
        mDistortationFactor[0] = 0.2f;
        mDistortationFactor[1] = 0.4f;

    }

    public Vector<GLPass> mPasses= new Vector<GLPass>();

    /**
     * Linear search that returns the index of the first pass with that name, or -1 when none
     * matches.
     */
    private int findPass(String name) {
        int index = 0;
        for (GLPass pass : mPasses) {
            if (pass.name().equals(name)) return index;
            index++;
        }
        return -1;
    }

    public void release() {
        // Cleared first so render does nothing once the GL objects below are freed.
        mRenderingReady = false;


        if (mDistormationProgram != null) mDistormationProgram.release();
        if (mVideoProgram != null) mVideoProgram.release();
        fb_tex.release();
        fb.release();
        tex.release();
        mPasses.clear();
        GLProgramFactory.clear();
    }

    public void render(GLCamera cam) {

        if(!mRenderingReady) return;

        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
                | GLES20.GL_DEPTH_BUFFER_BIT);

        for (GLPass pass : mPasses) {
            pass.draw(cam);
        }

        // Blocks until all issued GL commands have completed.
        GLES20.glFinish();
    }

    public float[] mDistortationFactor;
    public void setDistortionFactor(float vertical, float horizontal) {
        mDistortationFactor[0] = vertical;
        mDistortationFactor[1] = horizontal;
        // mDistortion is created in setDistortion, so that must have run before this call.
        mDistortion.setFactor(mDistortationFactor);
    }

    public void setDistortion(Boolean enable, eRenderType type) {

        // Passes are rerouted only when the state changes: the video pass then draws into fb and
        // the distortion pass is removed from the list.
        if(mDistortionEnable != enable) {
            mDistortionEnable = enable;
            int videoPassIndex = 0;
            videoPassIndex = findPass("glpass_Video");
            if (videoPassIndex < 0) return;

            ((GLProgramPass) mPasses.get(videoPassIndex)).setFrameBuffer(fb);

            int distortionIndex = 0;
            distortionIndex = findPass("glpass_distortion");
            if (distortionIndex >= 0) mPasses.remove(distortionIndex);
        }
        // Runs on every call; when the distortion pass is present, a new drawable that samples tex
        // with the current factors is added to it.
        int distortionIndex = 0;
        distortionIndex = findPass("glpass_distortion");
        if(distortionIndex < 0) return;

        mDistortion = new GLDrawDistortion(tex);
        mDistortion.setFactor(mDistortationFactor);

        ((GLProgramPass)mPasses.get(distortionIndex)).addDrawable(mDistortion);
        ((GLProgramPass)mPasses.get(distortionIndex)).setRenderType(type);


    }

    /**
     * Has an effect only when a pass named glpass_Env is in mPasses; the constructor adds just the
     * video and distortion passes.
     */
    public void setEnvironment(String path, GLDrawEnvironment.eEnvFormat format) {
        int envPassIndex = 0;
        envPassIndex = findPass("glpass_Env");
        if (envPassIndex < 0) return;

        String ot = "setEnvironment " + path;
        ((GLProgramPass)mPasses.get(envPassIndex)).removeDrawable(mEnv);

        mEnv = new GLDrawEnvironment(path);

        // {0.3, 0, 0, 0.3} puts 0.3 on both diagonal entries, a uniform scale for the
        // environment's texture matrix.
        float scale = 0.3f;
        float[] matrix = {scale,0,0,scale};
        mEnv.setTexMatrix(matrix);

        mEnv.setFormat(format);

        ((GLProgramPass)mPasses.get(envPassIndex)).addDrawable(mEnv);
    }

    /**
     * Removes the previous video drawable from the video pass before adding one built from the new
     * geometry and texture.
     */
    public void setVideo(GLGeometry geometry, Texture texture, eRenderType type) {
        int videoPassIndex = 0;
        videoPassIndex = findPass("glpass_Video");
        if (videoPassIndex < 0) return;

        ((GLProgramPass)mPasses.get(videoPassIndex)).removeDrawable(mVideo);
        String ot = "addDrawable to pass " + videoPassIndex;

        mVideo = new GLDrawVideo(geometry, texture);
        ((GLProgramPass)mPasses.get(videoPassIndex)).addDrawable(mVideo);
        ((GLProgramPass)mPasses.get(videoPassIndex)).setRenderType(type);
    }

}
