/*
 * Caches shaders and programs in static maps keyed by name. create builds the key "GL" + name and
 * returns a cached program if there is one. Otherwise it fetches the vertex and pixel shaders
 * through getShader and links a new program, caching it only on success. getShader picks a
 * concrete shader class by substring match on its key.
 */
package com.telledex.vrsdk;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class GLProgramFactory {

	public static int VERTEX_SHADER = 0;
	public static int PIXEL_SHADER = 1;
	public static final String[] mType = { "VertexShader", "PixelShader" };
	public static Map<String, GLShader> mShaders = new HashMap<String, GLShader>();
	public static Map<String, GLProgram> mPrograms = new HashMap<String, GLProgram>();
	public static String TAG = "GLProgramFactory";

	public GLProgramFactory() {
	}

	static public void clear() {
		for (Map.Entry<String, GLProgram> entry : mPrograms.entrySet()) {
			// Programs are released before shaders; a program's release already releases its
			// shaders, and the later shader release skips glDeleteShader because mHandle is then
			// 0.
			entry.getValue().release();
		}
		for (Map.Entry<String, GLShader> entry : mShaders.entrySet()) {
			entry.getValue().release();
		}
		mPrograms.clear();
		mShaders.clear();
	}

	static public GLProgram create(String programName) {
		String prefix = "GL";
		prefix += programName;
		GLProgram program = mPrograms.get(prefix);
		if (program != null) {
			return program;
		}

		GLShader vertexShader = getShader(VERTEX_SHADER, programName);
		if (vertexShader == null) {
			return null;
		}

		GLShader pixelShader = getShader(PIXEL_SHADER, programName);
		if (pixelShader == null) {
			return null;
		}

		program = new GLProgram();
		try {
			program.create(vertexShader, pixelShader);
			program.setName(prefix);

			mPrograms.put(prefix, program);
		} catch (Exception e) {
			Log.e("haoran", "program creat exception!! ");
			program.release();
			return null;
		}
		return program;
	}

	static public GLShader getShader(int shaderType, String shaderName) {

		String prefix = "GL";
		prefix += shaderName;
		// For example, shaderType 0 and name "Video" give "GLVideoVertexShader", which contains
		// "VideoVertex" and yields GLVideoVertexShader.
		prefix += mType[shaderType];
		GLShader shader = mShaders.get(prefix);
		if (shader != null) {
			return shader;

		}

		String msg = prefix + " create shader by name .";

		// The first substring that matches wins.
		if (prefix.contains("VideoVertex")) {
			shader = new GLVideoVertexShader();
		} else if (prefix.contains("VideoPixel")) {
			shader = new GLVideoPixelShader();
		} else if (prefix.contains("EnvVertex")) {
			shader = new GLEnvVertexShader();
		} else if (prefix.contains("EnvPixel")) {
			shader = new GLEnvPixelShader();
		}
		else if ( prefix.contains( "DistortionVertex")) {
			shader = new GLDistortionVertexShader();
		}
		else if ( prefix.contains( "DistortionPixel")) {
			shader = new GLDistortionPixelShader();
		}

		// With no match, nothing is cached under the key, and null is returned.
		if (shader != null) {
			mShaders.put(prefix, shader);
		}
		return shader;
	}
}
