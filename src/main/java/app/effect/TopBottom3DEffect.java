/*
 * Reuses ThreeDEffect's pass, setting stereo layout 2 and display mode 2 and keeping the inherited
 * projection.
 */
package app.effect;

import app.sdk.core.gl.RenderPass;

public final class TopBottom3DEffect extends ThreeDEffect {
    public TopBottom3DEffect() {
        super("TB3DEffect");
    }

    @Override
    public RenderPass createPass() {
        RenderPass rp = super.createPass();
        this.stereoLayout = 2;
        this.displayMode = 2;
        return rp;
    }
}
