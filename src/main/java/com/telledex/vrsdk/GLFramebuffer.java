/*
 * Wraps a render target. With a texture, it generates a framebuffer object on first bind and
 * attaches the texture as colour attachment 0. Without a texture, it binds the default
 * framebuffer. release deletes the GL object if one exists and clears the created state.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;

public class GLFramebuffer extends GLObject {
    public static final String TAG = "GLFramebuffer";
    /**
     * Holds one GL name and stays null in the no-argument form, which never reads it because
     * mTexture is null there.
     */
    public int[] mHandle = null;

    public GLTexture mTexture = null;

    public GLFramebuffer() {
    }

    public GLFramebuffer(GLTexture texture) {
        mHandle = new int[1];
        mTexture = texture;
    }

    private void create() {
        if (mTexture != null) {
            GLES20.glGenFramebuffers(1, mHandle, 0);
        }
        // The object is marked created even when no texture exists, so bind does not call create
        // again.
        setCreated();
    }

    public void bind() {
        if (!isCreated()) {
            create();
        }

        if (mTexture == null) {
            // no texture: render to the default framebuffer
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mHandle[0]);
            mTexture.bindFrameBuffer(GLES20.GL_COLOR_ATTACHMENT0);
        }
    }

    public void release() {
        if (isCreated()) {
            if (mTexture != null && GLES20.glIsFramebuffer(mHandle[0]))
                GLES20.glDeleteFramebuffers(1, mHandle, 0);
            resetCreated();
            removeObject();
        }
    }
}
