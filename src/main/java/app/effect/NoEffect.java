/*
 * Passes each frame straight to the screen: a plain RenderPass draws the frame source over the
 * base class's full-screen quad.
 */
package app.effect;

import android.opengl.GLES20;

import app.sdk.core.gl.FrameSource;
import app.sdk.core.gl.RenderPass;
import app.util4.AppLog;

public class NoEffect extends BaseRenderEffect {
    public static final String TAG = "NoEffect";

    public NoEffect() {
        super("None");
    }

    @Override
    public RenderPass createPass() {
        return new RenderPass();
    }

    @Override
    public void apply(FrameSource source) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glViewport(0, 0, this.width, this.height);

        RenderPass rp = this.pass;
        if (rp != null) {
            rp.use();
            rp.bindSource(source);
            // init sized the pass to the surface, but each frame resizes it to the video, while
            // the viewport stays at surface size.
            rp.setSize(this.videoWidth, this.videoHeight);
            this.quad.draw(rp);
        } else {
            AppLog.notice(TAG, "mShaderProgram is null");
        }
    }
}
