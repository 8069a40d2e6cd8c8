/*
 * Shows a panorama through a Scene and Camera, turned by touch drags and by setViewDirection. Drag
 * deltas become yaw and pitch degrees that build up until apply, which folds them into a running
 * rotation matrix and clears them, so each movement counts once. init must run before apply or
 * disable, because it creates the scene, camera and sensor hub those methods use. enable resets
 * the built-up rotation. The view matrix goes through the sensor hub each frame, and the
 * projection is a fixed-height frustum with an adjustable near plane.
 */
package app.effect;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;

import app.sdk.core.context.AppContext;
import app.sdk.core.gl.Camera;
import app.sdk.core.gl.FrameSource;
import app.sdk.core.gl.Scene;
import app.sdk.core.sensor.SensorHub;
import app.util4.AppLog;

public final class PanoEffect extends Effect2 {

    public static String TAG = "Ap_Core_" + PanoEffect.class.getSimpleName();

    /**
     * Divisor that turns density-scaled drag pixels into degrees: with density 2, a 100-pixel drag
     * gives 100 / 2 / 5 = 10 degrees.
     */
    public static final float DRAG_SENSITIVITY = 5.0f;
    /**
     * Read once from the system display metrics when the class loads.
     */
    public static final float displayDensity = Resources.getSystem().getDisplayMetrics().density;

    public Scene scene;
    public Camera camera;
    public SensorHub sensorHub;
    public float[] viewMatrix = new float[16];
    public float[] projectionMatrix = new float[16];
    public float cameraDistance = 12.5f;
    public float modelRotation = 0.0f;
    public float frustumHalfWidth = 1.5f;
    public float nearPlane = 1.2f;
    public float[] modelMatrix = new float[16];
    public float yawAngle;
    public float pitchAngle;
    public float[] rotationMatrix = new float[16];
    public float lastTouchX;
    public float lastTouchY;
    public float[] tempMatrix = new float[16];

    public int width;
    public int height;
    public int videoWidth;
    public int videoHeight;

    public PanoEffect() {
        this("PanoEffect");
    }

    public PanoEffect(String name) {
        super(name);
    }

    private void updateCameraDistance(float z) {
        AppLog.verbose(TAG, "updateCameraDistance, z=" + z);
        this.cameraDistance = z;
        Matrix.setIdentityM(this.viewMatrix, 0);
        // Eye on the z axis at distance z, looking at the origin with y up; apply hands this
        // matrix to sensorHub.fillMatrix before using it.
        Matrix.setLookAtM(this.viewMatrix, 0, 0.0f, 0.0f, z, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
    }

    private void updateModelRotation(float rotate) {
        AppLog.verbose(TAG, "updateModelRotate, rotate = " + rotate);
        this.modelRotation = rotate;
        // Writes into the camera's own model matrix, so the camera must already exist; init
        // creates it before calling this.
        Matrix.setIdentityM(this.camera.modelMatrix, 0);
        Matrix.setRotateM(this.camera.modelMatrix, 0, rotate, 0.0f, 1.0f, 0.0f);
    }

    private void updateProjectionNear(float near) {
        AppLog.verbose(TAG, "updateProjectionNear, near=" + near);
        this.nearPlane = near;
        float halfWidth = this.frustumHalfWidth;
        // The frustum is 2 * halfWidth wide and 1 tall with far plane 500, so with halfWidth 1.0
        // the aspect is 2:1 whatever the surface size.
        Matrix.frustumM(this.projectionMatrix, 0, -halfWidth, halfWidth, -0.5f, 0.5f, near, 500.0f);
    }

    /**
     * Ignores its arguments: it fixes halfWidth at 1.0 and rebuilds the projection with the
     * current near plane.
     */
    public void resetProjection(int width, int height) {
        this.frustumHalfWidth = 1.0f;
        updateProjectionNear(this.nearPlane);
    }

    @Override
    public void init(int width, int height, int videoWidth, int videoHeight) {
        AppLog.verbose(TAG, "init");
        this.width = width;
        this.height = height;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        getParameters().clear();
        this.scene = new Scene();
        this.camera = new Camera();
        Matrix.setIdentityM(this.rotationMatrix, 0);
        // Model rotation, camera distance and near plane come from the stored fields, so values
        // set before a re-init carry over.
        updateModelRotation(this.modelRotation);
        updateCameraDistance(this.cameraDistance);
        resetProjection(videoWidth, videoHeight);
        GLES20.glViewport(0, 0, width, height);
        this.sensorHub = SensorHub.create(AppContext.get());
        setActive(true);
    }

    @Override
    public void enable() {
        AppLog.verbose(TAG, "enable");
        // Clears the built-up rotation and the last touch point, so the first move is measured
        // from (0, 0) unless a down event sets the point first.
        Matrix.setIdentityM(this.rotationMatrix, 0);
        this.yawAngle = 0.0f;
        this.pitchAngle = 0.0f;
        this.lastTouchX = 0.0f;
        this.lastTouchY = 0.0f;
    }

    @Override
    public void disable() {
        sensorHub.stop();
    }

    @Override
    public void deinit() {
        AppLog.verbose(TAG, "deinit");

        SensorHub sensorHub = this.sensorHub;
        if (sensorHub != null) {
            sensorHub.stop();
            this.sensorHub = null;
        }

        if (this.scene != null) {
            this.scene.release();
            this.scene = null;
        }
        setActive(false);
        this.camera = null;
    }


    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        AppLog.notice(TAG, "handleTouchEvent");
        if (event != null) {
            float x = event.getX();
            float y = event.getY();
            // Only move events rotate the view; any other action just records the point, so a new
            // drag starts from where the finger went down.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float density = displayDensity;
                float deltaPitch = ((y - this.lastTouchY) / density) / DRAG_SENSITIVITY;
                this.yawAngle -= ((x - this.lastTouchX) / density) / DRAG_SENSITIVITY;
                this.pitchAngle -= deltaPitch;
            }
            this.lastTouchX = x;
            this.lastTouchY = y;
            return true;
        }
        return false;
    }

    @Override
    public void setViewDirection(double pitch, double yaw) {
        float x = (float) pitch;
        float y = (float) yaw;

        float density = displayDensity;
        // Pitch is handled like a touch x and yaw like a touch y, each compared with the last
        // stored value. For example, pitch going from 0 to 50 at density 1 subtracts 10 degrees
        // from yawAngle.
        this.yawAngle -= ((x - this.lastTouchX) / density) / DRAG_SENSITIVITY;
        this.pitchAngle -= ((y - this.lastTouchY) / density) / DRAG_SENSITIVITY;
        this.lastTouchX = x;
        this.lastTouchY = y;
    }

    @Override
    public void setProjectionNear(float near) {
        AppLog.verbose(TAG, "setProjectionNear, near = " + near);
        updateProjectionNear(near);
    }

    @Override
    public boolean isAngleReset() {
        AppLog.debug(TAG, "Not support in PanoEffect.");
        return false;
    }

    @Override
    public void apply(FrameSource source) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glViewport(0, 0, this.width, this.height);
        this.scene.begin();
        this.camera.prepare();
        // Pending yaw about y is applied before pitch about x, and both are then cleared so the
        // same movement is not applied twice.
        Matrix.setIdentityM(this.modelMatrix, 0);
        Matrix.rotateM(this.modelMatrix, 0, this.yawAngle, 0.0f, 1.0f, 0.0f);
        Matrix.rotateM(this.modelMatrix, 0, this.pitchAngle, 1.0f, 0.0f, 0.0f);
        this.yawAngle = 0.0f;
        this.pitchAngle = 0.0f;
        // Premultiplying puts each new movement on the left of the rotation built so far;
        // tempMatrix is needed because multiplyMM's result must not overlap its inputs.
        Matrix.multiplyMM(this.tempMatrix, 0, this.modelMatrix, 0, this.rotationMatrix, 0);
        System.arraycopy(this.tempMatrix, 0, this.rotationMatrix, 0, 16);
        this.camera.setRotation(this.rotationMatrix);
        this.sensorHub.fillMatrix(this.viewMatrix, 0);
        this.camera.setViewProjection(this.viewMatrix, this.projectionMatrix);
        this.camera.draw(this.scene);
    }

}
