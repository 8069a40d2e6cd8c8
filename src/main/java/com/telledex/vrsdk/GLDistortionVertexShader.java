/*
 * Supplies the vertex shader paired with the distortion fragment shader. It passes each position
 * through unchanged and maps uv by a per-eye scale and offset, and it registers the two uniforms
 * and two attributes it reads.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;

public class GLDistortionVertexShader extends GLShader {

        public static final String NAME = "Distortion";

        /**
         * Because position is not transformed, the plane's vertices must already be in clip space.
         * With uv_scale (1, 1) and uv_offset (0, 0), a uv of (1, 1) stays (1, 1).
         */
        public static final String SRC_CODE =
                "uniform mat2 tex;\n" +
                "uniform vec2 uv_scale;\n" +
                "uniform vec2 uv_offset;\n" +
                "attribute vec4 position;\n" +
                "attribute vec2 uv;\n" +
                "varying vec2 uv0;\n" +
                "void main() {\n" +
                "   gl_Position = position;\n" +
                "   uv0 = uv * uv_scale + uv_offset;\n" +
                "}\n";

    public GLDistortionVertexShader() {
        mName = NAME;
        mType = GLES20.GL_VERTEX_SHADER;
        mSource = SRC_CODE;

        mUniforms.add(new GLUniform("uv_scale", eGLShaderType.FLOAT2));
        mUniforms.add(new GLUniform("uv_offset", eGLShaderType.FLOAT2));

        mAttributes.add(new GLAttribute("position", eGLShaderType.FLOAT4));
        mAttributes.add(new GLAttribute("uv", eGLShaderType.FLOAT2));
    }
}
