/*
 * Supplies the environment vertex shader, which places each vertex by the world matrix and
 * computes uv0 from uv. It registers its four uniforms and two attributes so a program can find
 * them by name.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;

public class GLEnvVertexShader extends GLShader {
        public static final String NAME = "Environment";

        /**
         * Scale and offset are applied before the tex matrix, so the matrix acts on the half
         * already selected. For example, with an identity tex, uv (1, 1), scale (0.5, 1) and
         * offset (0.5, 0) give uv0 (1, 1).
         */
        public static final String SRC_CODE =
                "uniform mat2 tex;\n" +
                "uniform mat4 world;\n" +
                "uniform vec2 uv_scale;\n" +
                "uniform vec2 uv_offset;\n" +
                "attribute vec4 position;\n" +
                "attribute vec2 uv;\n" +
                "varying vec2 uv0;\n" +
                "void main() {\n" +
                "   gl_Position = world * position;\n" +
                "   vec2 uv1 = uv * uv_scale + uv_offset;\n" +
                "   uv0 = tex * uv1;\n" +
                "}\n";

    public GLEnvVertexShader() {
        mName = NAME;
        mType = GLES20.GL_VERTEX_SHADER;
        mSource = SRC_CODE;

        mUniforms.add(new GLUniform("tex", eGLShaderType.MATRIX2));
        mUniforms.add(new GLUniform("world", eGLShaderType.MATRIX4));
        mUniforms.add(new GLUniform("uv_scale", eGLShaderType.FLOAT2));
        mUniforms.add(new GLUniform("uv_offset", eGLShaderType.FLOAT2));

        mAttributes.add(new GLAttribute("position", eGLShaderType.FLOAT4));
        mAttributes.add(new GLAttribute("uv", eGLShaderType.FLOAT2));
    }
}
