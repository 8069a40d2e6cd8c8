/*
 * Reuses ThreeDEffect's pass, setting stereo layout 1 and display mode 2 and keeping the inherited
 * projection.
 */
package app.effect;

import app.sdk.core.gl.RenderPass;

public final class LeftRight3DEffect extends ThreeDEffect {
    public LeftRight3DEffect() {
        super("LR3DEffect");
    }

    @Override
    public RenderPass createPass() {
        RenderPass rp = super.createPass();
        this.stereoLayout = 1;
        this.displayMode = 2;
        return rp;
    }
}
