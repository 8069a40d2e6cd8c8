/*
 * Supplies a fragment shader that applies radial polynomial distortion to a texture split into
 * left and right halves. Its source, shader type and uniform list are set on the shared shader
 * base, where a program can compile the source and look up the uniforms.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;

public class GLDistortionPixelShader extends GLShader {
    public static final String NAME = "Distortion";

    /**
     * Each half is measured from its own centre, (0.25, 0.5) or (0.75, 0.5), and the offset is
     * scaled by 1 + factor.x·r² + factor.y·r⁴. The result is then moved back into left-half range.
     * Example in the left half: uv0 (0.35, 0.7) gives pos (0.1, 0.2) and r² 0.05; with factor
     * (0.2, 0) the scale is 1.01 and the sample point is (0.351, 0.702). Points that land outside
     * x in (0, 0.5) or y in (0, 1) become opaque black. Right-half fragments are shifted by 0.5
     * before sampling.
     */
    public static final String SRC_CODE =
            "precision mediump float;\n" +                      "uniform sampler2D tex2d;\n" +                      "uniform vec2 center;\n" +                      "uniform vec2 factor;\n" +                      "varying vec2 uv0;\n" +                      "void main() {\n" +                      "   vec2 pos = uv0;\n" +                      "   pos.y = pos.y - 0.5;\n" +                      "   if (pos.x < 0.5) {\n" +                      "       pos.x = pos.x - 0.25;\n" +                      "   } else {\n" +                      "       pos.x = pos.x - 0.75;\n" +                      "   }\n" +                      "   float r = sqrt(pos.x * pos.x + pos.y * pos.y);\n" +                      "   float r2 = r * r;\n" +                      "   float scale = 1.0 + r2 * factor.x + r2 * r2 * factor.y ;\n" +                      "   pos = pos * scale + vec2(0.25, 0.5);\n" +                      "   if (pos.x >= 0.5 || pos.x <= 0.0 || pos.y>=1.0 || pos.y<=0.0) {\n" +                      "       gl_FragColor = vec4(0, 0, 0, 1);\n" +                      "   } else {\n" +                      "       if (uv0.x > 0.5)\n" +                      "       {\n" +                      "           pos.x = pos.x + 0.5;\n" +                      "           gl_FragColor = texture2D(tex2d, pos);\n" +                      "       }\n" +                      "       else{\n" +                      "           gl_FragColor = texture2D(tex2d, pos);\n" +                      "       }\n" +                      "   }\n" +                      "}\n";

    public GLDistortionPixelShader() {
        mName = NAME;
        mType = GLES20.GL_FRAGMENT_SHADER;
        mSource = SRC_CODE;

        // These names must match the GLSL declarations and the keys GLDrawDistortion uses, because
        // GLDrawable.bindProgram pairs uniforms by name.
        mUniforms.add(new GLUniform("tex2d", eGLShaderType.INT));
        mUniforms.add(new GLUniform("factor", eGLShaderType.FLOAT2));
        mUniforms.add(new GLUniform("center", eGLShaderType.FLOAT2));


}


}
