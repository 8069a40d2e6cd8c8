/*
 * Base render pass: draw binds the pass's framebuffer when one is set, then hands the camera to
 * the subclass's drawInternal.
 */
package com.telledex.vrsdk;

public abstract class GLPass {

	public GLFramebuffer mFramebuffer = null;

	public String name = "uname_GLPass";

	public abstract void drawInternal(GLCamera camera);

	public void draw(GLCamera camera) {
		// With no framebuffer set, drawing goes to whatever framebuffer is already bound.
		if (mFramebuffer != null) {
			mFramebuffer.bind();
		}
		drawInternal(camera);
	}

	public String name() {
		return name;
	}

	public void setFrameBuffer(GLFramebuffer buffer) {
		mFramebuffer = buffer;
	}

	public void setName(String n) {
		name = n;
	}
}
