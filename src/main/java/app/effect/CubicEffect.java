/*
 * Renders video onto a sphere mesh or a cubic sphere mesh through the VR SDK renderer, with the
 * view steered by pitch and yaw. init builds and aims the camera, and setVideoType must come after
 * it to create the mesh, the VideoTexture and the renderer. apply then gives each frame's source
 * to that texture and renders through the camera. setViewDirection turns angles into a look-at
 * view matrix, and setFovAngle and setProjectionNear adjust the clip planes and the distortion
 * mode. The inner SensorTracker feeds accelerometer and gyroscope readings into an orientation
 * filter and turns its prediction into a view matrix corrected for display rotation.
 */
package app.effect;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;
import android.view.WindowManager;

import com.telledex.vrsdk.GLCamera;
import com.telledex.vrsdk.GLObjectManager;
import com.telledex.vrsdk.GLSphere;
import com.telledex.vrsdk.GLSphereCubic;
import com.telledex.vrsdk.GLVRRenderer;
import com.telledex.vrsdk.Texture;
import com.telledex.vrsdk.sensor.OrientationEKF;
import com.telledex.vrsdk.sensor.Vector3d;

import app.sdk.core.gl.FrameSource;
import app.sdk.core.sensor.SensorHub;
import app.util4.AppLog;

import java.util.concurrent.TimeUnit;

public class CubicEffect extends Effect2 {

    public static final String TAG = "Ap_Core_" +
            CubicEffect.class.getSimpleName();
    /**
     * Starting pitch for the view, and its negation is the starting yaw; isAngleReset looks for
     * these two values to tell whether the view is still where it started.
     */
    public static final double UPPER_LIMIT_RESTORE = 90.01;
    public static final double LOWER_LIMIT_RESTORE = -UPPER_LIMIT_RESTORE;
    public GLCamera mCamera;
    public VideoTexture mVideoTexture;
    public GLSphere mSphere;
    public GLSphereCubic mSphereCubic;
    public GLVRRenderer mRenderer;
    public int mSurfaceWidth, mSurfaceHeight;
    public int mVideoWidth, mVideoHeight;
    public SensorTracker mSensorTracker;
    public SensorHub sensorHub;
    public double mViewPitch = UPPER_LIMIT_RESTORE;
    public double mViewYaw = LOWER_LIMIT_RESTORE;
    public float[] mViewMatrix = new float[16];
    public static String getTag() {
        return TAG;
    }

	public boolean ready=true;
		/**
		 * Sign of the camera's up vector in setViewDirection; it starts at 1 and flips each time
		 * yaw moves to a side where sin(yaw) has the opposite sign.
		 */
		public float upSign = 1.0f;
    /**
     * Yaw from the last accepted setViewDirection call, used for that sign test; starting at -90
     * means its sine starts at -1.
     */
    public float previousYaw = -90.0f;

    public CubicEffect(String name) {
        super(name);
    }

    public CubicEffect() {
        this("CubicEffectV2");
    }

	/**
	 * Only records the new size; unlike setVideoResolution it does not rebuild the cubic mesh.
	 */
	public void onVideoSizeChanged(Object sender, int width, int height) {
		// This logs the old video size before it is overwritten.
		AppLog.verbose(TAG, "onVideoSizeChanged width " +mVideoWidth+" height"+mVideoHeight);
		if(mVideoWidth != width || mVideoHeight != height)
		{
			mVideoWidth = width;
			mVideoHeight = height;
		}
	}
    @Override
    public boolean isAngleReset() {
        // True only while both angles are within 0.0001 of their starting values, so an accepted
        // setViewDirection call that moves either angle makes it false.
        return Math.abs(mViewYaw - LOWER_LIMIT_RESTORE) < 0.0001 && Math.abs(mViewPitch - UPPER_LIMIT_RESTORE) < 0.0001;
    }

    @Override
    public void setSurfaceResolution(int width, int height) {
        AppLog.verbose(TAG, "setSurfaceResolution width = " + width + ", height = " + height);
        mSurfaceWidth = width;
        mSurfaceHeight = height;
    }

    @Override
    public void setVideoResolution(int width, int height) {
        AppLog.verbose(TAG, "setVideoResolution width = " + width + ", height = " + height);
        mVideoWidth = width;
        mVideoHeight = height;
        // The cubic mesh exists only after setVideoType(2), and it is rebuilt from the new size;
        // the plain sphere is not touched.
        if (mSphereCubic != null) {
            mSphereCubic.rebuildCubic(width, height);
        }
    }

    @Override
    public void init(int surfaceWidth, int surfaceHeight, int videoWidth, int videoHeight) {
        AppLog.verbose(TAG, "init, width=" + surfaceWidth + ",height=" + surfaceHeight + ", videow=" + videoWidth + ", videoh=" + videoHeight);
        mSurfaceWidth = surfaceWidth;
        mSurfaceHeight = surfaceHeight;
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        getParameters().clear();
        GLObjectManager.invalidate();
        mCamera = new GLCamera();
        mCamera.setUp(0, 1, 0);
        // The camera starts 10 units back on z, looking toward positive z; setVideoType later
        // moves it to the origin.
        mCamera.setViewport(0, 0, surfaceWidth, surfaceHeight);
        // Aspect is surface width over height; for example 1920 by 1080 gives about 1.78.
        float aspect = (float) surfaceWidth / surfaceHeight;
        mCamera.setAspect(aspect, 1.0f);
        mCamera.setLookat(0, 0, 10);
        mCamera.setPosition(0, 0, -10);
        mCamera.setRenderMode(GLCamera.eDistorionMode.CorrectionMode);
        setActive(true);
    }

    @Override
    public void enable() {
        // Does nothing unless sensorHub has been assigned; when it has, start is followed by
        // resume on every enable.
        if (sensorHub != null) {
            sensorHub.start();
            sensorHub.resume();
        }
    }

    @Override
    public void disable() {
        if (sensorHub != null) {
            sensorHub.stop();
        }
    }

    @Override
    public void deinit() {
        AppLog.verbose(TAG, "deinit");
        // Each object is released only if setVideoType created it; the camera is kept.
        if (mRenderer != null) {
            mRenderer.release();
        }
        if (mSphere != null) {
            mSphere.release();
        }
        if (mVideoTexture != null) {
            mVideoTexture.release();
        }
        setActive(false);
    }

    @Override
    public void apply(FrameSource source) {
        if (mCamera != null) {
            // Viewport and aspect are recomputed every frame from the stored surface size, so a
            // later setSurfaceResolution takes effect on the next apply without rebuilding the
            // camera.
            mCamera.setViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
            float aspect = (float) mSurfaceWidth / mSurfaceHeight;
            mCamera.setAspect(aspect, 1.0f);
        }
        if (mVideoTexture != null) {
            // The frame source goes to the texture before rendering, so its bind and getMatrix
            // read this frame's texture id and transform.
            mVideoTexture.setFrame(source);
        }
        if (mRenderer != null) {
            // Without an earlier setVideoType of 1 or 2 there is no renderer, and nothing is
            // drawn.
            mRenderer.render(mCamera);
        }
    }

    @Override
    public void setVideoType(int videoType) {
        AppLog.verbose(TAG, "setVideoType, type:" + videoType);
        // Only types 1 and 2 build a scene. Types 0 and 3 to 5 only log, and any other value does
        // nothing, which leaves any earlier renderer in place. Both building branches use mCamera,
        // so init must run first.
        if (videoType == 0) {
            AppLog.verbose(TAG, "Not support this type.");
        } else if (videoType == 1) {
            // Type 1 uses the plain sphere at unit scale, and type 2 below uses the cubic mesh;
            // after that both set up the renderer, camera position, clip planes and projection the
            // same way.
            mSphere = new GLSphere();
            mSphere.scale(1.0f, 1.0f, 1.0f);
            mVideoTexture = new VideoTexture();

            // The renderer takes the surface size that is current at this call.
            mRenderer = new GLVRRenderer(mSurfaceWidth, mSurfaceHeight);
            mRenderer.setVideo(mSphere, mVideoTexture, GLVRRenderer.eRenderType.NORMAL);
            mRenderer.setDistortion(false, GLVRRenderer.eRenderType.NORMAL);
            mCamera.setPosition(0.0f, 0.0f, 0.0f);
            float aspect = (float) mSurfaceWidth / mSurfaceHeight;
            mCamera.setAspect(aspect, 1.0f);
            // Near 1.2 and far 100 are the same clip planes as the default branch of setFovAngle.
            mCamera.setClip(1.2f, 100.0f);
            mCamera.setProjection(GLCamera.eProjectionType.PROJECTION);
        } else if (videoType == 2) {
            mSphereCubic = new GLSphereCubic();
            mSphereCubic.BuildSphereCubic();
            mVideoTexture = new VideoTexture();

            mRenderer = new GLVRRenderer(mSurfaceWidth, mSurfaceHeight);
            mRenderer.setVideo(mSphereCubic, mVideoTexture, GLVRRenderer.eRenderType.NORMAL);
            mRenderer.setDistortion(false, GLVRRenderer.eRenderType.NORMAL);
            mCamera.setPosition(0.0f, 0.0f, 0.0f);
            float aspect = (float) mSurfaceWidth / mSurfaceHeight;
            mCamera.setAspect(aspect, 1.0f);
            mCamera.setClip(1.2f, 100.0f);
            mCamera.setProjection(GLCamera.eProjectionType.PROJECTION);
        } else if (videoType == 3) {
            AppLog.verbose(TAG, "Not support this type.");
        } else if (videoType == 4) {
            AppLog.verbose(TAG, "Not support this type.");
        } else if (videoType == 5) {
            AppLog.verbose(TAG, "Not support this type.");
        }
    }

	@Override
	public void setViewDirection(double pitch, double yaw) {
		// Direction from degrees. Pitch 0 and yaw 90 give x=1, z about 0, y=0; pitch 90 and yaw 90
		// give x about 0, y=1.
		float x = (float) Math.cos((pitch * Math.PI) / 180) * (float) Math.sin((yaw * Math.PI) / 180);
		float z = -(float) Math.cos((yaw * Math.PI) / 180);
		float y = (float) Math.sin((pitch * Math.PI) / 180) * (float) Math.sin((yaw * Math.PI) / 180);
		// A NaN or infinite input makes a component NaN, and then the call is ignored: the stored
		// angles and the up sign stay as they were.
		boolean notValid = Float.isNaN(x) || Float.isNaN(z) || Float.isNaN(y);
		if (!notValid) {
			// Angles are stored only when a camera exists, so calls made before init leave the
			// view at its start.
			if (mCamera != null) {
				mViewPitch = pitch;
				mViewYaw = yaw;
				// flip the up vector when sin(yaw) changes sign
				if (Math.sin((double) previousYaw * Math.PI / 180) * Math.sin(yaw * Math.PI / 180) < 0) {
					// For example, previousYaw -90 (sine -1) and yaw 30 (sine 0.5) give a negative
					// product and flip the sign; a yaw whose sine is exactly 0 never flips it.
					upSign *= -1.0f;
				}
				if (mCamera != null) {
					float sign = y * 0.0f;
					if (sign < 0) {
						sign = -1.0f;
					} else if (sign == 0) {
						sign = 0.0f;
					} else {
						sign = 1.0f;
					}
					float[] viewMatrix = new float[16];
					// The eye sits at the origin and looks toward (x, z, y), so the computed z
					// fills the second slot and y the third, with up along plus or minus y set by
					// upSign. A new matrix is built on each call and passed to the camera.
					Matrix.setLookAtM(viewMatrix, 0, 0, 0, 0, x, z, y, 0.0f, upSign, 0.0f);
					mCamera.setEyeView(viewMatrix);
				}
				// Updated only after an accepted call, so rejected inputs have no effect on the
				// next sign test.
				previousYaw = (float) yaw;
			}
		}
	}

	@Override
	public void setFovAngle(int angle) {
		AppLog.verbose(TAG, "setFovAngle fov = " + angle);
		if (mCamera == null) {
			return;
		}

        // Only these exact angles choose a dedicated mode, and wider angles get a nearer clip
        // plane, from 1.5 at 100 down to 0.6 at 170. Any other value falls back to near 1.2 with
        // the default correction mode.
        switch (angle) {
			case 170:
				mCamera.setClip(0.6f, 100.0f);
				mCamera.setRenderMode(GLCamera.eDistorionMode.CorrectionMode_170);
				break;
            case 160:
                mCamera.setClip(0.8f, 100.0f);
                mCamera.setRenderMode(GLCamera.eDistorionMode.CorrectionMode_160);
                break;
            case 140:
                mCamera.setClip(1.0f, 100.0f);
                mCamera.setRenderMode(GLCamera.eDistorionMode.CorrectionMode_140);
                break;
            case 120:
                mCamera.setClip(1.2f, 100.0f);
                mCamera.setRenderMode(GLCamera.eDistorionMode.CorrectionMode_120);
                break;
            case 100:
                mCamera.setClip(1.5f, 100.0f);
                mCamera.setRenderMode(GLCamera.eDistorionMode.CorrectionMode_100);
                break;
            default:
                mCamera.setClip(1.2f, 100.0f);
                mCamera.setRenderMode(GLCamera.eDistorionMode.CorrectionMode);
                break;
        }
    }

    @Override
    public void setProjectionNear(float near) {
        AppLog.verbose(TAG, "setProjectionNear, near = " + near);
        // Values outside 0.5 inclusive to 10 exclusive are ignored; for example 0.4 or 10.0 leave
        // the clip planes as they are. Far always stays at 100.
        if (near >= 0.5 && near < 10.0) {
            if (mCamera != null) {
                mCamera.setClip(near, 100.0f);
            }
        }
    }

    /**
     * Texture that binds the current FrameSource's texture id rather than an id of its own.
     */
    public class VideoTexture extends Texture {
        public final String tag = "" + VideoTexture.class.getSimpleName();
        public FrameSource mSource = null;

        public VideoTexture() {
            // Identity is the fallback transform that getMatrix returns while no source is set.
            Matrix.setIdentityM(mMatrix, 0);
        }

        public void setFrame(FrameSource source) {
            mSource = source;
        }

        @Override
        public void bind() {
            // Without a source, bind leaves the texture unit state unchanged.
            if (mSource != null) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                // GL_TEXTURE_EXTERNAL_OES
                GLES20.glBindTexture(0x8D65, mSource.getTextureId());
            }
        }

        @Override
        public float[] getMatrix() {
            return mSource == null ? mMatrix : mSource.getMatrix();
        }

        @Override
        public void release() {
            this.removeObject();
        }
    }

    /**
     * Once registerSensors has attached the listener, accelerometer and gyroscope events go into
     * the OrientationEKF. computeViewMatrix then turns the filter's predicted pose into a view
     * matrix adjusted for display rotation.
     */
    public class SensorTracker {
        public final SensorEventListener sensorListener;
        public Sensor accelerometer;
        public Sensor magnetometer;
        public Sensor gyroscope;
        public float[] accelValues = new float[3];
        public float[] magValues = new float[3];
        public int counter = 0;
        public boolean calibrated = false;
        public double spareTimeB;
        public double spareTimeA;
        public Vector3d gyroVector;
        public Vector3d accelVector;
        public Vector3d magVector;
        public OrientationEKF ekf;
        public int displayRotation;
        public float[] axisCorrection;
        public float[] deviceRotation;
        public float[] predictedMatrix;
        public float[] combinedMatrix;
        public float[] resultMatrix;
        public float lastRotation;

        public SensorTracker() {
            // The listener uses ekf and the vectors only when events arrive, which happens after
            // registerSensors; by then this constructor has created them.
            this.sensorListener = new SensorEventListener() {
                @Override
                public void onAccuracyChanged(final Sensor sensor, final int n) {
                }

                @Override
                public void onSensorChanged(final SensorEvent sensorEvent) {
                    // Types 2, 1 and 4 are the platform's magnetic field, accelerometer and
                    // gyroscope sensor types. Here magnetic readings are only stored and are not
                    // passed to the filter.
                    if (sensorEvent.sensor.getType() == 2) {
						AppLog.verbose(getTag(), "magnetic sensor change");
						SensorTracker.this.magValues = sensorEvent.values;
                    } else if (sensorEvent.sensor.getType() == 1) {
						AppLog.verbose(getTag(), "accelerometer sensor change");
						SensorTracker.this.accelValues = sensorEvent.values;
						// Accelerometer events also refresh the gyro clock time, so
						// computeViewMatrix measures elapsed time from whichever of the two events
						// came last.
						SensorTracker.this.ekf.mLatestGyroEventClockTimeNs = System.nanoTime();
                        SensorTracker.this.accelVector.set(sensorEvent.values[0], sensorEvent.values[1], sensorEvent.values[2]);
                        SensorTracker.this.ekf.processAcc(SensorTracker.this.accelVector, sensorEvent.timestamp);
                    } else if (sensorEvent.sensor.getType() == 4) {
						AppLog.verbose(getTag(), "gyroscope sensor change");
						SensorTracker.this.ekf.mLatestGyroEventClockTimeNs = System.nanoTime();
                        SensorTracker.this.gyroVector.set(sensorEvent.values[0], sensorEvent.values[1], sensorEvent.values[2]);
                        SensorTracker.this.ekf.processGyro(SensorTracker.this.gyroVector, sensorEvent.timestamp);
                    }
                }
            };
            this.gyroVector = new Vector3d();
            this.accelVector = new Vector3d();
            this.magVector = new Vector3d();
            this.ekf = new OrientationEKF();
            this.axisCorrection = new float[16];
            this.deviceRotation = new float[16];
            this.predictedMatrix = new float[16];
            this.combinedMatrix = new float[16];
            this.resultMatrix = new float[16];
            // -1 matches none of the rotation angles, so the first computeViewMatrix call always
            // builds the rotation matrices.
            this.lastRotation = -1.0f;
        }

        public void registerSensors(Context context) {
            AppLog.verbose(getTag(), "createFromContext");
            final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            // Each sensor is fetched by its type number; the gyroscope is registered at the
            // fastest rate and the other two at the normal rate.
            this.accelerometer = sensorManager.getDefaultSensor(1);
            this.magnetometer = sensorManager.getDefaultSensor(2);
            this.gyroscope = sensorManager.getDefaultSensor(4);
            sensorManager.registerListener(this.sensorListener, this.accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(this.sensorListener, this.magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(this.sensorListener, this.gyroscope, SensorManager.SENSOR_DELAY_FASTEST);
            // Display rotation is read only here, so a later rotation is picked up only when
            // registration runs again.
            this.displayRotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        }

        public void computeViewMatrix(float[] values, int offset) {
            float angle = 0.0f;
            // A rotation value outside these four cases leaves angle at 0, the same as ROTATION_0.
            switch (displayRotation) {
				case Surface.ROTATION_0:
					angle = 0;
					break;
                case Surface.ROTATION_90:
                    angle = 90.0f;
                    break;
                case Surface.ROTATION_180:
                    angle = 180.0f;
                    break;
                case Surface.ROTATION_270:
                    angle = 270.0f;
                    break;
            }
            // The rotation matrices depend only on the display angle, so they are rebuilt only
            // when that angle changes.
            if (angle != lastRotation) {
                lastRotation = angle;

                // deviceRotation turns by the negative display angle about z; axisCorrection turns
                // by -90 about x and by the angle about z.
                Matrix.setRotateEulerM(deviceRotation, 0, 0.0f, 0.0f, -angle);

                Matrix.setRotateEulerM(axisCorrection, 0, -90.0f, 0.0f, angle);
            }
            // toSeconds truncates to whole seconds: 0.9 s since the last event gives 0 and 1.5 s
            // gives 1, so the prediction horizon becomes 0.0333 or 1.0333 seconds.
            double seconds = (TimeUnit.NANOSECONDS.toSeconds(System.nanoTime() - ekf.mLatestGyroEventClockTimeNs));
            // predict 1/30 s ahead
            final double[] predictedGLMatrix = ekf.getPredictedGLMatrix(seconds + 0.03333333333333333);
            for (int i = 0; i < predictedGLMatrix.length; ++i) {
                predictedMatrix[i] = (float) predictedGLMatrix[i];
            }
            // The result is deviceRotation times prediction times axisCorrection, copied into the
            // first 16 entries of values.
            Matrix.multiplyMM(combinedMatrix, 0, deviceRotation, 0, predictedMatrix, 0);
            Matrix.multiplyMM(resultMatrix, 0, combinedMatrix, 0, axisCorrection, 0);
            System.arraycopy(resultMatrix, 0, values, 0, 16);
        }

    }
}
