/*
 * GLSurfaceView renderer that draws video frames through one selectable effect. onSurfaceCreated
 * sets up GL, creates the SurfaceFrameSource, hands it to the external listener and sets needInit.
 * selectEffect then disables the previous effect, initializes the chosen one if it is
 * uninitialized or the surface was recreated, and enables it. Each onDrawFrame refreshes the
 * texture when forced or when the source has a new frame, clears the screen and lets the current
 * effect draw. Many setters call currentEffect directly and need an effect to be selected first.
 */
package com.youku.aliplayercore.media.gles;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.youku.aliplayercore.media.effects.Effect;

import app.util4.AppLog;
import app.sdk.core.media.gl.FrameLimiter;
import app.sdk.core.media.gl.GlUtil;
import app.sdk.core.media.gl.SurfaceFrameSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLVideoRenderer implements GLSurfaceView.Renderer {
    public final static String TAG = "Ap_Core_" + GLVideoRenderer.class.getSimpleName();
    public SurfaceFrameSource surface;
    public FrameLimiter frameLimiter;
    public List<Effect> effects;
    public OnEffectInitializedListener effectInitListener;
    public OnExternalSurfaceTextureCreatedListener externalSurfaceListener;
    public Effect currentEffect;
    public Object lock;
    /**
     * Only ALL changes drawing, by forcing a texture update; onDrawFrame resets it to DEFAULT
     * after every frame.
     */
    public RenderRequest renderRequest;

    public int videoWidth;
    public int videoHeight;
    public int viewWidth;
    public int viewHeight;

    public long frameIntervalMs;

    public void setExternalSurfaceListener(OnExternalSurfaceTextureCreatedListener externalSurfaceListener){
        this.externalSurfaceListener=externalSurfaceListener;
    }

    public Effect[] getEffects(){
        // Returns a copy as an array, so effects added later do not appear in it.
        return effects.toArray(new Effect[effects.size()]);
    }

    public boolean isAngleReset(){
        // Throws if no effect has been selected.
        return currentEffect.isAngleReset();
    }

    public static enum RenderRequest {
        DEFAULT,
        ALL,
        EFFECT,
        GEOMETRY
    }

    public static interface OnFrameCapturedCallback {
        void onFrameCaptured(Bitmap frameBitmap);
    }

    public void release() {
        // currentEffect is kept, so it still points at an effect after the list is cleared.
        if (surface != null) {
            surface.release();
        }

        if (effects != null) {
            effects.clear();
        }
    }

    public long lastDrawTime;

    public static interface OnEffectInitializedListener {
        void onEffectInitialized(Effect effect);
    }

    public long lastFrameTime;

    @Override
    public void onDrawFrame(GL10 gl) {
        // ALL forces an update even when the source reports no new frame, as after a resize.
        if (renderRequest == RenderRequest.ALL || surface.needsUpdate()) {
            surface.updateTexture();
        }

        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // Nothing is drawn until an effect is selected and the source is ready; the screen is
        // still cleared.
        if (currentEffect != null && surface.isReady()) {
            FrameLimiter.waitFrame();
            currentEffect.apply(surface);
        }

        // A request lasts for one frame only.
        renderRequest = RenderRequest.DEFAULT;
        lastFrameTime = System.currentTimeMillis();
        lastDrawTime = System.currentTimeMillis();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        AppLog.notice(TAG, "onSurfaceChanged " + width + "x" + height);
        GLES20.glViewport(0, 0, width, height);
        viewWidth = width;
        viewHeight = height;
        if (currentEffect != null) {
            currentEffect.setSurfaceResolution(width,height);
        }

        renderRequest = RenderRequest.ALL;
        // Draws at once so the new size shows a frame with a fresh texture without waiting for the
        // next draw call.
        onDrawFrame(gl);
    }

    public boolean needInit=false;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        AppLog.notice(TAG, "onSurfaceCreated");
        GlUtil.init();
        GlUtil.checkError();

        // onDrawFrame clears to transparent black each frame, so this colour shows only before the
        // first draw.
        GLES20.glClearColor(0.0f, 1.0f, 0.0f, 1.0f);

        surface = new SurfaceFrameSource();

        if (null != externalSurfaceListener){
            externalSurfaceListener.onExternalSurfaceTextureCreated(surface);
        }

        frameLimiter = new FrameLimiter(30);

        // A new GL context makes earlier effect GL state unusable, so the next selectEffect calls
        // init again even on an effect that reports itself initialized.
        needInit=true;
    }

    public static interface OnExternalSurfaceTextureCreatedListener {
        void onExternalSurfaceTextureCreated(SurfaceFrameSource surface);
    }

    public GLVideoRenderer() {
        super();
        AppLog.notice(TAG, "GLVideoRenderer");
        effects = new ArrayList<Effect>();
        lock = new Object();

        frameIntervalMs = 16;
        lastDrawTime = System.currentTimeMillis();
    }

    public void setEffectInitListener(OnEffectInitializedListener l){
        effectInitListener=l;
    }

    public void setFovAngle(int width) {
        currentEffect.setFovAngle(width);
    }

    public void setVideoType(int videoType) {
        currentEffect.setVideoType(videoType);
    }

    public void setRenderRequest(RenderRequest renderRequest) {
        this.renderRequest = renderRequest;
    }

    public void setViewSize(int width, int height) {
        // These fields are what selectEffect passes to init as the video size.
        videoWidth = width;
        videoHeight = height;
    }

    public void updateViewport(int w, int h) {
        if (currentEffect != null) {
            currentEffect.updateViewport(w, h);
        }
    }


    public void addEffect(Effect... effects) {
        for (Effect effect : effects) {
            AppLog.notice(TAG ,"adding effect " + effect.getName());
            this.effects.add(effect);
        }
    }

    public void selectEffect(int index) {
        AppLog.verbose(TAG, "selectEffect, index = " + index);
        // Only indexes at or past the end are logged and rejected; a negative index reaches
        // effects.get, which throws IndexOutOfBoundsException.
        if (index >= effects.size()) {
            AppLog.notice(TAG ,String.format(Locale.getDefault(), "invalid effect index %d (%d effects registered)", index, effects.size()));
            return;
        }

        // The previous effect is disabled even when the same index is selected again.
        if (currentEffect != null) {
            currentEffect.disable();
        }

        currentEffect = effects.get(index);

        boolean isInitialized = currentEffect.isInitialized();

        AppLog.notice(TAG,"isInitialized:"+isInitialized+",isNeedInit:"+needInit);

        // needInit is cleared before init, so after a surface recreation only the first effect
        // selected is re-initialized; any other effect that reports itself initialized is just
        // enabled.
        if(!isInitialized || needInit){
            needInit=false;

            // Uses the view size from the last onSurfaceChanged, which is 0x0 before the first
            // one.
            currentEffect.init(viewWidth, viewHeight, videoWidth, videoHeight);
            if (null != effectInitListener) {
                effectInitListener.onEffectInitialized(currentEffect);
            }

        }

        currentEffect.enable();
    }

    public void setViewDirection(double a, double b) {
        currentEffect.setViewDirection(a, b);
    }

    public void setProjectionNear(float near) {
        currentEffect.setProjectionNear(near);
    }

    public void setVideoResolution(int w, int h) {
        currentEffect.setVideoResolution(w, h);
    }

    public Effect getCurrentEffect() {
        return currentEffect;
    }

    public void captureFrame(OnFrameCapturedCallback callback) {
        // Captures at the last view size and hands the bitmap to the callback on the calling
        // thread.
        Bitmap bmp = GlUtil.captureBitmap(viewWidth, viewHeight);
        callback.onFrameCaptured(bmp);
    }

    public boolean onTouchEvent(MotionEvent event) {
        AppLog.notice(TAG ,"onTouchEvent");
        // Returns false when no effect is selected, so the touch is not consumed.
        if (currentEffect != null) {
            return currentEffect.handleTouchEvent(event);
        }
        return false;
    }
}
