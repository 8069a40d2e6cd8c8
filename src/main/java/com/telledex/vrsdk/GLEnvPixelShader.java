/*
 * Supplies the environment fragment shader, which outputs the texture colour at the interpolated
 * uv0 with nothing else applied, and registers its one sampler uniform, tex2d.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;

public class GLEnvPixelShader extends GLShader {
    public static final String NAME = "Environment";

    public static final String SRC_CODE =
            "precision mediump float;\n" +                      "uniform sampler2D tex2d;\n" +                      "varying vec2 uv0;\n" +                      "void main() {\n" +                      "   gl_FragColor = texture2D(tex2d, uv0);\n" +                      "}\n";

    public GLEnvPixelShader() {
        mName = NAME;
        mType = GLES20.GL_FRAGMENT_SHADER;
        mSource = SRC_CODE;

        mUniforms.add(new GLUniform("tex2d", eGLShaderType.INT));


    }
}
