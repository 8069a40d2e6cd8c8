/*
 * Reuses ThreeDEffect's pass with stereo layout 1 and display mode 1, then sets an orthographic
 * projection spanning only x from -1 to 0.
 */
package app.effect;

import android.opengl.Matrix;

import app.sdk.core.gl.RenderPass;

public final class LeftRight2DEffect extends ThreeDEffect {
    public LeftRight2DEffect() {
        super("LR2DEffect");
    }

    @Override
    public RenderPass createPass() {
        RenderPass rp = super.createPass();
        this.stereoLayout = 1;
        this.displayMode = 1;
        Matrix.orthoM(this.projectionMatrix, 0, -1.0f, 0.0f, -1.0f, 1.0f, 1.0f, 10.0f);
        return rp;
    }
}
