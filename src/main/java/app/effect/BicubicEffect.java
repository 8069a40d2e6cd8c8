/*
 * Resamples an external OES video texture with a 4x4 bicubic filter in a fragment shader and draws
 * the result to the default framebuffer. For each fragment, the shader maps the texture coordinate
 * into texel space and takes the fractional distance from the nearest lower texel centre. It then
 * weights 16 neighbouring texels by two cubic pieces of a kernel and sums them. createPass
 * compiles the fixed FRAGMENT_SHADER string into a RenderPass, and apply binds, clears, sets the
 * viewport and texture size, and renders that pass for each frame.
 */
package app.effect;

import android.opengl.GLES20;

import app.render.FrameSource;
import app.render.RenderPass;
import app.util4.AppLog;

public class BicubicEffect extends BaseRenderEffect {
    public static final String CUBIC_COEFFICIENT = "0.5";
    public static final String TAG = "Ap_Core_" + BicubicEffect.class.getSimpleName();


    /**
     * GLSL source for the inner kernel piece, used for taps within one texel of the sample point
     * (|x| up to 1); a is the cubic coefficient, which every generated call passes as 0.5.
     */
    public static final String CUBIC_POLY_SOURCE = "float BiCubicPoly1(float x, float a) {\n" +
            "    x = abs(x);\n" +
            "    float res = (a+float(2))*x*x*x - (a+float(3))*x*x + float(1);\n" +
            "    return res;\n" +
            "}\n";
    /**
     * Outer kernel piece, used for the two taps between one and two texels away; at |x| = 2 it
     * gives 8a - 20a + 16a - 4a = 0, so the weight falls to zero at the edge of the 4-tap window.
     */
    public static final String CUBIC_POLY2_SOURCE = "float BiCubicPoly2(float x, float a) {\n" +
            "    x = abs(x);\n" +
            "    float res = a*x*x*x - float(5)*a*x*x + float(8)*a*x - float(4)*a;\n" +
            "    return res;\n" +
            "}\n";

    /**
     * Hand-expanded form of what buildFragmentShader emits: the eight weights are computed once
     * into x21..y22 and reused across the 16 products, and x*x is kept in tmp. Because this string
     * is the one compiled, a change to the filter has to be made here.
     */
    public static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 v_TextureCoord;\n" +
            "uniform samplerExternalOES s_Texture;\n" +
            "uniform vec2 u_TextureSize;\n" +
            "float BiCubicPoly1(float x, float a) {\n" +
            "    x = abs(x);\n" +
            "    float tmp = x*x;\n" +
            "    float res = (a+float(2))*x*tmp - (a+float(3))*tmp + float(1);\n" +
            "    return res;\n" +
            "}\n" +
            "float BiCubicPoly2(float x, float a) {\n" +
            "    x = abs(x);\n" +
            "    float tmp = x*x;\n" +
            "    float res = a*x*tmp - float(5)*a*tmp + float(8)*a*x - float(4)*a;\n" +
            "    return res;\n" +
            "}\n" +
            "void main()\n" +
            "{\n" +
            "    vec2 basic; \n" +
            "    vec2 det; \n" +
            "    basic = v_TextureCoord*u_TextureSize - vec2(0.5,0.5); \n" +
            "    det = fract(basic); \n" +
            "\t float x21  = BiCubicPoly2(det.x-float(-1), float(0.5));\n" +
            "\t float x10  = BiCubicPoly1(det.x-float(0), float(0.5));\n" +
            "\t float x11  = BiCubicPoly1(det.x-float(1), float(0.5));\n" +
            "\t float x22  = BiCubicPoly2(det.x-float(2), float(0.5));\n" +
            "\t float y21  = BiCubicPoly2(det.y-float(-1), float(0.5));\n" +
            "\t float y10  = BiCubicPoly1(det.y-float(0), float(0.5));\n" +
            "\t float y11  = BiCubicPoly1(det.y-float(1), float(0.5));\n" +
            "\t float y22  = BiCubicPoly2(det.y-float(2), float(0.5));\n" +
            "    gl_FragColor = vec4(0.0,0.0,0.0,0.0)      + x21*y21*texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(-1), float(-1)))/u_TextureSize)      + x21*y10*texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(-1), float(0)))/u_TextureSize)      + x21*y11*texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(-1), float(1)))/u_TextureSize)      + x21*y22*texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(-1), float(2)))/u_TextureSize)      + x10*y21*texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(0), float(-1)))/u_TextureSize)      + x10*y10*texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(0), float(0)))/u_TextureSize)      + x10*y11*texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(0), float(1)))/u_TextureSize)      + x10*y22*texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(0), float(2)))/u_TextureSize)      + x11*y21*texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(1), float(-1)))/u_TextureSize)      + x11*y10*texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(1), float(0)))/u_TextureSize)      + x11*y11*texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(1), float(1)))/u_TextureSize)      + x11*y22*texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(1), float(2)))/u_TextureSize)      + x22*y21*texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(2), float(-1)))/u_TextureSize)      + x22*y10*texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(2), float(0)))/u_TextureSize)      + x22*y11*texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(2), float(1)))/u_TextureSize)      + x22*y22*texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(2), float(2)))/u_TextureSize);\n" +
            "}\n";

    public BicubicEffect() {
        super("BicubicEffect");
    }

    /**
     * Builds the same shader text in a loop. For each (i, j) in 0..3 the tap offsets are i-1 and
     * j-1, giving -1, 0, 1, 2 on each axis. The middle indices use BiCubicPoly1 and the outer ones
     * BiCubicPoly2, so the taps at -1 and 2 get the far-piece weight.
     */
    private String buildFragmentShader() {
        String fragmentShader = "";
        fragmentShader += "#extension GL_OES_EGL_image_external : require\n";
        fragmentShader += "precision mediump float;\n";
        fragmentShader += "varying vec2 v_TextureCoord;\n";
        fragmentShader += "uniform samplerExternalOES s_Texture;\n";
        fragmentShader += "uniform vec2 u_TextureSize;\n";
        fragmentShader += CUBIC_POLY_SOURCE + CUBIC_POLY2_SOURCE;
        fragmentShader += "void main()\n";
        fragmentShader += "{\n";
        fragmentShader += "    vec2 basic; \n";
        fragmentShader += "    vec2 det; \n";
        // Shifting by half a texel puts texel centres at whole numbers, so fract gives the
        // distance from the centre at or below the sample. For example, width 4 and coordinate 0.3
        // give basic 0.7 and det 0.7, and after abs the four x distances are 1.7, 0.7, 0.3 and
        // 1.3.
        fragmentShader += "    basic = v_TextureCoord*u_TextureSize - vec2(0.5,0.5); \n";
        fragmentShader += "    det = fract(basic); \n";
        int xmax = 4;
        fragmentShader += "    gl_FragColor = vec4(0.0,0.0,0.0,0.0)";
        for(int i=0;i<xmax;i+=1){
            for(int j=0;j<xmax;j+=1){
                int px = i-(xmax/2)+1;
                int py = j-(xmax/2)+1;
                fragmentShader += "\n      +";
                if (i==1||i==2) {
                    fragmentShader += "BiCubicPoly1";
                }
                else {
                    fragmentShader += "BiCubicPoly2";
                }
                fragmentShader += "(det.x-float(" + px +"), float(0.5))*";
                if (j==1||j==2) {
                    fragmentShader += "BiCubicPoly1";
                }
                else {
                    fragmentShader += "BiCubicPoly2";
                }
                fragmentShader += "(det.y-float(" + py +"), float(0.5))*";
                // Subtracting det and then adding the integer offset, all divided by the size,
                // lands each lookup exactly on a texel centre. In the example above, 0.3 - 0.7/4 =
                // 0.125, the centre of texel 0, before the offset is added.
                fragmentShader += "texture2D(s_Texture, v_TextureCoord + ( - det + "
                        +"vec2(float("+px+"), float("+py+")))/u_TextureSize)";
            }
        }
        fragmentShader += ";\n}\n";
        return fragmentShader;
    }

    @Override
    public void apply(FrameSource framesource) {
        // Binding framebuffer 0 sends the output to the window surface rather than an offscreen
        // target. The clear and then a viewport from the inherited output width and height must
        // come before rendering.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glViewport(0, 0, width, height);
        pass.use();
        pass.setFrameSource(framesource);
        // The shader divides texel offsets by u_TextureSize, so the size given here must be the
        // source video's pixel size, not the output size, or the 16 taps land between texels.
        pass.setTextureSize(videoWidth, videoHeight);
        renderer.render(pass);
    }

    @Override
    public RenderPass createPass() {
        // the generated shader is only logged; the precomputed FRAGMENT_SHADER is compiled
        String fragmentShader = buildFragmentShader();
        AppLog.notice(TAG, "fragment shader:\n" + fragmentShader);
        return new RenderPass(FRAGMENT_SHADER);
    }
}
