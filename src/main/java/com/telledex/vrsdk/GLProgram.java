/*
 * Wraps a GL program built from a vertex and a pixel shader. create(vs, ps) makes the program
 * handle, compiles both shaders, attaches them while copying their declared uniforms and
 * attributes into this program's lists, links, then looks up a location for each copied entry.
 * Only after all of that succeeds are the shaders recorded and the created flag set. release
 * undoes this and unregisters the object, and recreate rebuilds from the recorded shaders once the
 * flag has been cleared.
 */
package com.telledex.vrsdk;

import static android.opengl.GLES20.*;

import android.util.Log;

import java.util.Iterator;
import java.util.Vector;

public class GLProgram extends GLObject {

	public static final int MAX_UNIFORMS = 64;
	public static final int MAX_ATTRIBUTES = 16;
	public static final String TAG = "GLProgram";

	public int mProgram = 0;
	public GLShader mVS;
	public GLShader mPS;
	public Vector<GLUniform> mUniforms = new Vector<GLUniform>();
	public Vector<GLAttribute> mAttributes = new Vector<GLAttribute>();
	public String name = "uname";

	private void attachShader(GLShader shader) {
		glAttachShader(mProgram, shader.getHandle());
		GLError.check(TAG, "glAttachShader");

		String u = "13 " + shader.getUniformCount() + "  "
				+ shader.getAttributesCount();
		int i;
		for (i = 0; i < shader.getUniformCount(); i++) {
			// Copies are kept so link can store locations on them; a name declared by both shaders
			// gets two entries.
			GLUniform uniform = new GLUniform(shader.getUniform(i));
			mUniforms.add(uniform);
		}
		for (i = 0; i < shader.getAttributesCount(); i++) {
			GLAttribute attr = new GLAttribute(shader.getAttribute(i));
			mAttributes.add(attr);
		}
	}

	private void create() {
		if (isCreated()) {
			return;
		}

		// glCreateProgram returns 0 on failure, which is turned into an exception.
		mProgram = glCreateProgram();

		String msg = "mProgram=" + mProgram;
		GLError.check(TAG, "glCreateProgram");
		if (mProgram == 0) {
			throw new RuntimeException("Could not create program");
		}
	}

	private void link() {
		glLinkProgram(mProgram);
		int[] linkStatus = new int[1];
		glGetProgramiv(mProgram, GL_LINK_STATUS, linkStatus, 0);
		// On failure the info log is written and the exception leaves create(vs, ps) before
		// setCreated runs.
		if (linkStatus[0] != GL_TRUE) {
			Log.e(TAG, "Could not link program: ");
			Log.e(TAG, glGetProgramInfoLog(mProgram));
			throw new RuntimeException("GLProgram: glLinkProgram failed");
		}

		// get uniform location
		Iterator<GLUniform> uitr = mUniforms.iterator();
		while (uitr.hasNext()) {
			GLUniform uniform = uitr.next();
			String name = uniform.getName();
			// Locations exist only after a successful link; GL returns -1 for a name that is not
			// active in the linked program.
			int loc = glGetUniformLocation(mProgram, name);

			String msg = "glGetUniformLocation: " + name;
			GLError.check(TAG, msg);

			uniform.setLocation(loc);
		}
		// get attribute location
		Iterator<GLAttribute> atrs = mAttributes.iterator();
		while (atrs.hasNext()) {
			GLAttribute attr = atrs.next();
			String name = attr.getName();
			int loc = glGetAttribLocation(mProgram, name);
			String msg = name + " loc= " + loc;
			GLError.check(TAG, "glGetAttribLocation");
			attr.setLocation(loc);
		}

	}

	public GLAttribute getAttribute(int i) {
		return mAttributes.elementAt(i);
	}

	public int getAttributeCount() {
		return mAttributes.size();
	}

	public GLUniform getUniform(int i) {
		return mUniforms.elementAt(i);
	}

	public int getUniformCount() {
		return mUniforms.size();
	}

	public boolean isValid() {
		return glIsProgram(mProgram);
	}

	public String name() {
		return name;
	}

	public void recreate() {
		if (isCreated()) {
			return;
		}
		// Uses the mVS and mPS recorded by an earlier successful create; each shader's own created
		// flag decides whether it recompiles.
		create(mVS, mPS);
	}

	public void release() {
		if (mProgram != 0) {

			// shaders are only recorded once create() has fully succeeded
			if (mVS != null) {
				glDetachShader(mProgram, mVS.getHandle());
			}
			if (mPS != null) {
				glDetachShader(mProgram, mPS.getHandle());
			}

			glDeleteProgram(mProgram);
			mProgram = 0;
		}

		// After a failed create the shaders are not released here, so they stay usable, for
		// example from the factory's shader cache.
		if (isCreated()) {
			mVS.release();
			mPS.release();
		}

		mUniforms.clear();
		mAttributes.clear();

		removeObject();

		resetCreated();
	}

	public void setName(String n) {
		name = n;
	}

	public void use() {
		glUseProgram(mProgram);
		GLError.check(TAG, "glUseProgram");
	}

	public void create(GLShader vs, GLShader ps) {
		if (isCreated()) {
			return;
		}

		create();

		vs.compile();
		ps.compile();

		// attach shaders
		attachShader(vs);
		attachShader(ps);

		// link
		link();

		// record vs and ps
		mVS = vs;
		mPS = ps;

		setCreated();
	}
}
