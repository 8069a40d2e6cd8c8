/*
 * Draws the incoming frame onto the default framebuffer through an orthographic camera. It draws
 * either one letterboxed image or, in crop mode with a stereo layout, each half of the frame into
 * its own half of the screen. init computes the viewport fields from the sizes held by the base
 * class, and apply reuses those stored fields on every frame. createPass resets the matrices and
 * both mode fields to their defaults and returns the one RenderPass kept in a static field, so
 * every instance shares it until deinit clears it.
 */
package app.effect;

import android.opengl.GLES20;
import android.opengl.Matrix;

import app.sdk.core.gl.FrameSource;
import app.sdk.core.gl.RenderPass;
import app.util4.AppLog;

public class ThreeDEffect extends BaseRenderEffect {
	public static final String TAG = "Ap_Core_" + ThreeDEffect.class.getSimpleName();

	/**
	 * Shared by all instances: created lazily by createPass and set back to null by deinit.
	 */
	public static RenderPass renderer = null;

	static public final int LAYOUT_NONE = 0;
	static public final int LAYOUT_SIDE_BY_SIDE = 1;
	static public final int LAYOUT_TOP_BOTTOM = 2;

	static final public int FIT_ORIGINAL = 0;
	static final public int FIT_INSIDE = 1;
	static final public int FIT_CROP = 2;

	/**
	 * Takes a LAYOUT_ value; apply only looks at it when displayMode is FIT_CROP.
	 */
	public int stereoLayout;
	/**
	 * Takes a FIT_ value; the shown code treats FIT_CROP specially and handles the other values
	 * alike.
	 */
	public int displayMode;

	public float[] viewMatrix = new float[16];
	public float[] projectionMatrix = new float[16];

	public int viewportX, viewportY, viewportWidth, viewportHeight;

	// Letterboxes the video into the available area, keeping its aspect ratio.
	private void calcViewport() {
		// For a 1920x1080 area and 1440x1080 video, 1080*1440 < 1920*1080, so the width becomes
		// 1440 and x = (1920-1440)/2 = 240. In crop mode with 1920x1080 video, calcWidth is 960,
		// the height becomes 540 and y = 270.
		int calcWidth = width;
		if (displayMode == FIT_CROP) {
			// each eye gets half of the width
			calcWidth = width / 2;
		}
		int calcHeight = height;

		int videoHeight = this.videoHeight;
		int videoWidth = this.videoWidth;

		viewportY = 0;
		viewportX = 0;
		viewportWidth = calcWidth;
		viewportHeight = calcHeight;
		// Comparing cross products avoids float math. If both video sizes are 0, neither branch
		// runs and the full area is used, and no branch divides by a zero size.
		if (calcHeight * videoWidth < calcWidth * videoHeight) {
			viewportWidth = calcHeight * videoWidth / videoHeight;
			viewportHeight = calcHeight;
			viewportX = (calcWidth - viewportWidth) / 2;
			viewportY = 0;
		} else if (calcHeight * videoWidth > calcWidth * videoHeight) {
			viewportWidth = calcWidth;
			viewportHeight = calcWidth * videoHeight / videoWidth;
			viewportX = 0;
			viewportY = (calcHeight - viewportHeight) / 2;
		}
		AppLog.notice(TAG, "display mode:"+displayMode + "calcViewport: x=" + viewportX + ", y=" + viewportY + ", width="
				+ viewportWidth + ", height=" + viewportHeight);
	}

	private void applyViewport() {
		calcViewport();
		GLES20.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
	}

	public ThreeDEffect(String name) {
		super(name);
	}

	public ThreeDEffect() {
		super("ThreeDEffect");
	}

	@Override
	public void apply(FrameSource previousResult) {

		// Framebuffer 0 is the default one, so drawing goes to the screen and not to an offscreen
		// target left bound earlier.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

		GLES20.glClearColor(0, 0, 0, 0);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		quad.a();

		pass.c();
		pass.a(previousResult);

		if (displayMode == FIT_CROP) {
			if (stereoLayout == LAYOUT_SIDE_BY_SIDE) {

				// left half of the frame into the left viewport, right half into the right one
				Matrix.orthoM(projectionMatrix, 0, -1, 0, -1, 1, 1, 10);
				getQuad().a(viewMatrix, projectionMatrix);

				GLES20.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
				quad.a(pass);

				// Second half: x from 0 to 1, drawn into the same-size viewport shifted right by
				// half the width.
				Matrix.orthoM(projectionMatrix, 0, 0, 1, -1, 1, 1, 10);
				getQuad().a(viewMatrix, projectionMatrix);
				// The shift of width/2 matches calcWidth = width/2 in crop mode, and viewportX
				// keeps the letterbox offset inside the right half.
				GLES20.glViewport((int) (viewportX + width / 2), viewportY, viewportWidth, viewportHeight);
				quad.a(pass);
				// Returning here skips the single draw at the end of the method.
				return;

			} else if (stereoLayout == LAYOUT_TOP_BOTTOM) {

				// one half of the frame into the left viewport, the other half into the right one
				Matrix.orthoM(projectionMatrix, 0, -1, 1, 0, 1, 1, 10);
				// Selects y from 0 to 1, the upper half in GL coordinates, for the left viewport.
				getQuad().a(viewMatrix, projectionMatrix);
				GLES20.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
				quad.a(pass);

				// Selects y from -1 to 0, the lower half, for the viewport shifted right by
				// width/2.
				Matrix.orthoM(projectionMatrix, 0, -1, 1, -1, 0, 1, 10);
				getQuad().a(viewMatrix, projectionMatrix);
				GLES20.glViewport((int) (viewportX + width / 2), viewportY, viewportWidth, viewportHeight);
				quad.a(pass);
				return;

			} else {

				// With no stereo layout the whole frame is shown, and the method falls through to
				// the single draw below.
				Matrix.orthoM(projectionMatrix, 0, -1, 1, -1, 1, 1, 10);

			}

		}

		// Outside crop mode projectionMatrix is not set here, so it keeps whatever value it last
		// had.
		GLES20.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
		getQuad().a(viewMatrix, projectionMatrix);
		quad.a(pass);
	}

	@Override
	public void init(int videoWidth, int videoHeight, int textureWidth, int textureHeight) {
		super.init(videoWidth, videoHeight, textureWidth, textureHeight);
		// The viewport fields are computed only here, so apply uses the values from the last init
		// call.
		applyViewport();
	}

	@Override
	public void deinit() {
		if (renderer != null) {
			renderer.a();
			renderer = null;
		}

		quad = null;
	}

	@Override
	public RenderPass createPass() {
		if (renderer == null) {
			renderer = new RenderPass();
		}

		// The camera sits at z = 1, looks at the origin and has y pointing up, which fits the near
		// and far planes of 1 and 10 in the projection.
		Matrix.setLookAtM(viewMatrix, 0, 0, 0, 1.0f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
		Matrix.orthoM(projectionMatrix, 0, -1, 1, -1, 1, 1, 10);
		stereoLayout = LAYOUT_NONE;
		displayMode = FIT_ORIGINAL;

		return renderer;
	}

	@Override
	public void enable() {
		// Resets only the view matrix; the projection and mode fields keep their current values.
		Matrix.setLookAtM(viewMatrix, 0, 0, 0, 1.0f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
	}

}
