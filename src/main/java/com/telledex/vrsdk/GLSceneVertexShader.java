/*
 * Defines the vertex shader that transforms each position by proj * view * world and passes on the
 * uv, multiplied by the 2x2 tex matrix, as uv0.
 */
package com.telledex.vrsdk;

import static android.opengl.GLES20.*;
import static com.telledex.vrsdk.GLShader.eGLShaderType.*;

public class GLSceneVertexShader extends GLShader {

	public final static String NAME = "Scene";

	/**
	 * For example, tex = diag(0.5, 1) maps uv (1, 1) to (0.5, 1), so only the left half of the
	 * texture is sampled.
	 */
	public final static String SRC_CODE = ""
			+ "uniform mat4 world;\n" + "uniform mat4 view;\n"
			+ "uniform mat4 proj;\n" + "uniform mat2 tex;\n"
			+ "attribute vec4 position;\n" + "attribute vec2 uv;\n"
			+ "varying vec2 uv0;\n" + "void main() {\n"
			+ "   gl_Position = proj * view * world * position;\n"
			+ "   uv0 = (tex * uv).xy;\n" + "}\n";

	public GLSceneVertexShader() {
		mName = NAME;
		mType = GL_VERTEX_SHADER;
		mSource = SRC_CODE;

		mUniforms.add(new GLUniform("world", MATRIX4));
		mUniforms.add(new GLUniform("view", MATRIX4));
		mUniforms.add(new GLUniform("proj", MATRIX4));
		mUniforms.add(new GLUniform("tex", MATRIX2));

		// position is a vec4; when it is fed three floats, as GLPlane supplies, GL fills w with 1.
		mAttributes.add(new GLAttribute("position", FLOAT4));
		mAttributes.add(new GLAttribute("uv", FLOAT2));
	}
}
