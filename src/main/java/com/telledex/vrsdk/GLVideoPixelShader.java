/*
 * Fragment shader that outputs the colour of an external OES texture, the kind a SurfaceTexture
 * fills, sampled at the interpolated uv0 coordinate.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;

public class GLVideoPixelShader extends GLShader {
	public static final String NAME = "Video";
	public static final String SRC_CODE = 
			"#extension GL_OES_EGL_image_external : require\n" +
			"precision mediump float;\n" +

			"uniform samplerExternalOES video;\n" +
                        "uniform sampler2D texture;\n" +
		    
			"varying vec2 uv0;\n" +

			"void main() {\n" +

			"gl_FragColor = texture2D(video, uv0);\n" +  
			"}\n";

	public GLVideoPixelShader() {
		mName = NAME;
		mType = GLES20.GL_FRAGMENT_SHADER;
		mSource = SRC_CODE;

		// Sampler uniforms take a texture unit index through glUniform1i, hence INT.
		mUniforms.add(new GLUniform("video", eGLShaderType.INT));
                mUniforms.add(new GLUniform("texture", eGLShaderType.INT));
	}
	
}
