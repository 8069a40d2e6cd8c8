/*
 * Shared base for effects that draw one render pass over a full-screen quad. init stores the
 * surface and video sizes and clears the parameters. It then gets the pass from the subclass
 * through createPass, sizes the pass to the surface, builds the quad and marks the effect active.
 * deinit releases the pass and drops both references. apply does nothing here, so subclasses do
 * their drawing there.
 */
package app.effect;

import app.sdk.core.gl.FrameSource;
import app.sdk.core.gl.Mesh;
import app.sdk.core.gl.RenderPass;
import app.sdk.core.gl.ScreenQuad;

/**
 * 基本效果的抽象类，实现特效的一些基本通用组成部分
 */
public abstract class BaseRenderEffect extends Effect2 {

    public ScreenQuad quad;
    public RenderPass pass;
    public int width;
    public int height;
    public int videoWidth;
    public int videoHeight;

    public BaseRenderEffect() {
    }

    public BaseRenderEffect(String name) {
        super(name);
    }

    public abstract RenderPass createPass();

    public RenderPass getPass() {
        return this.pass;
    }

    public Mesh getQuad() {
        return this.quad;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    @Override
    public void init(int width, int height, int videoWidth, int videoHeight) {
        this.width = width;
        this.height = height;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        getParameters().clear();
        this.pass = createPass();
        // The pass starts at surface size; updateViewport later changes only width and height,
        // never the pass size.
        this.pass.setSize(width, height);
        this.quad = new ScreenQuad();
        this.quad.create();
        setActive(true);
    }

    @Override
    public void deinit() {
        RenderPass rp = this.pass;
        if (rp != null) {
            rp.release();
            this.pass = null;
        }
        this.quad = null;
        setActive(false);
    }

    @Override
    public void apply(FrameSource frameSource) {
    }

    @Override
    public void updateViewport(int width, int height) {
        this.width = width;
        this.height = height;
    }

}
