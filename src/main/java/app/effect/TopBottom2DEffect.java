/*
 * Reuses ThreeDEffect's pass with stereo layout 2 and display mode 1, then sets an orthographic
 * projection spanning only y from 0 to 1.
 */
package app.effect;

import android.opengl.Matrix;

import app.sdk.core.gl.RenderPass;

public final class TopBottom2DEffect extends ThreeDEffect {
    public TopBottom2DEffect() {
        super("TB2DEffect");
    }

    @Override
    public RenderPass createPass() {
        RenderPass rp = super.createPass();
        this.stereoLayout = 2;
        this.displayMode = 1;
        Matrix.orthoM(this.projectionMatrix, 0, -1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 10.0f);
        return rp;
    }
}
