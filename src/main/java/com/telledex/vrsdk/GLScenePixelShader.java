/*
 * Defines the fragment shader that colours each pixel from texture tex2d sampled at uv0, the
 * coordinate interpolated from the vertex stage.
 */
package com.telledex.vrsdk;

import static android.opengl.GLES20.*;
import static com.telledex.vrsdk.GLShader.eGLShaderType.*;

public class GLScenePixelShader extends GLShader {
	public final static String NAME = "Scene";
	public final static String SRC_CODE = ""
			+ "precision mediump float;\n"
			+ "uniform sampler2D tex2d;\n"
			+ "varying vec2 uv0;\n" + "void main() {\n"
			+ "   gl_FragColor = texture2D(tex2d, uv0);\n" +
			"}\n";

	public GLScenePixelShader() {
		mName = NAME;
		mType = GL_FRAGMENT_SHADER;
		mSource = SRC_CODE;

		// tex2d is declared INT because a sampler uniform is set to a texture unit number.
		mUniforms.add(new GLUniform("tex2d", INT));
	}
};
