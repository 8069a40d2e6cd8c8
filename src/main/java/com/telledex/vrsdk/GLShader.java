/*
 * Holds one GLSL shader's type, source and declared uniforms and attributes, and compiles it into
 * a GL shader handle. compile is skipped once the created flag is set. release deletes the handle,
 * clears the declarations and unregisters the object.
 */
package com.telledex.vrsdk;

import static android.opengl.GLES20.*;

import android.util.Log;

import java.util.Vector;

public class GLShader extends GLObject {

	public enum eGLShaderType {
		INT, FLOAT, FLOAT2, FLOAT3, FLOAT4, MATRIX2, MATRIX4
	};

	public static final String TAG = "GLShader";

	public String mName;
	/**
	 * Stays -1 until a subclass sets GL_VERTEX_SHADER or GL_FRAGMENT_SHADER.
	 */
	public int mType = -1;
	public String mSource = null;
	public int mHandle = 0;
	public Vector<GLUniform> mUniforms = new Vector<GLUniform>();
	public Vector<GLAttribute> mAttributes = new Vector<GLAttribute>();

	public GLShader() {
		super();
	}

	public void compile() {
		if (isCreated()) {
			return;
		}

		mHandle = glCreateShader(mType);
		GLError.check(TAG, "glCreateShader");

		glShaderSource(mHandle, mSource);
		glCompileShader(mHandle);
		int[] state = { 0 };
		glGetShaderiv(mHandle, GL_COMPILE_STATUS, state, 0);
		// On failure the handle is deleted and zeroed before throwing, so release finds nothing to
		// delete and the created flag stays clear.
		if (state[0] == 0) {
			Log.e(TAG, "Could not compile shader " + mType + ":");
			Log.e(TAG, " " + glGetShaderInfoLog(mHandle));
			glDeleteShader(mHandle);
			mHandle = 0;
			throw new RuntimeException("GLShader glCompileShader failed");
		}

		String msg = "compile shader " + mHandle;
		setCreated();
	}

	public GLAttribute getAttribute(int i) {
		return mAttributes.elementAt(i);
	}

	public int getAttributesCount() {
		return mAttributes.size();
	}

	public int getHandle() {
		return mHandle;
	}

	public GLUniform getUniform(int i) {
		return mUniforms.elementAt(i);
	}

	public int getUniformCount() {
		return mUniforms.size();
	}

	public void release() {
		if (mHandle != 0) {
			glDeleteShader(mHandle);
			mHandle = 0;
			resetCreated();
		}
		mUniforms.clear();
		mAttributes.clear();

		removeObject();
	}

}
