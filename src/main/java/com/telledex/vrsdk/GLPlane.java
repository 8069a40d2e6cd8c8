/*
 * Builds a full-screen quad as interleaved position and uv floats in a direct buffer and draws it
 * as a triangle strip. The constructors fill the buffer and register the position and uv
 * attributes in mAttributes. draw points both attributes into the same buffer at different offsets
 * and issues one glDrawArrays, and release frees the GL buffer.
 */
package com.telledex.vrsdk;

import static android.opengl.GLES20.*;
import static com.telledex.vrsdk.GLShader.eGLShaderType.*;

import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class GLPlane extends GLGeometry {
	public static final String TAG = "GLPlane";
	/**
	 * Bytes per vertex: five floats (x, y, z, u, v) at four bytes each, 5 * 4 = 20.
	 */
	public static final int STRIDE = 20;

	public FloatBuffer buffer;
	public GLAttribute mPosition;
	public GLAttribute mUv;
	public GLBuffer mBuffer;
	public AtomicInteger mRefCount;

	public static final float[] VERTEX = { -1, -1, 0, 0, 0, // bottom left
			1, -1, 0, 1, 0, // bottom right
			-1, 1, 0, 0, 1, // top left
			1, 1, 0, 1, 1, // top right
	};

	public GLPlane() {
		mRefCount = new AtomicInteger(0);
		// The counter is new for each instance, so this increment yields 1 and the buffer is built
		// here.
		if (mRefCount.incrementAndGet() == 1) {
			buffer = ByteBuffer.allocateDirect(VERTEX.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
			buffer.put(VERTEX);

			mBuffer = new GLBuffer(buffer);
		}

		mPosition = new GLAttribute("position", FLOAT3);
		mUv = new GLAttribute("uv", FLOAT2);

		mAttributes.put("position", mPosition);
		mAttributes.put("uv", mUv);
	}

	@Override
	public void draw() {
		// position
		int loc = mPosition.getLocation();
		((Buffer) buffer).position(0);
		glVertexAttribPointer(loc, 3, GL_FLOAT, false, STRIDE, buffer);
		GLError.check(TAG, "glVertexAttribPointer: position");
		glEnableVertexAttribArray(loc);
		GLError.check(TAG, "glEnableVertexAttribArray: position");

		// uv
		loc = mUv.getLocation();
		((Buffer) buffer).position(3);
		glVertexAttribPointer(loc, 2, GL_FLOAT, false, STRIDE, buffer);
		GLError.check(TAG, "glVertexAttribPointer: uv");
		glEnableVertexAttribArray(loc);
		GLError.check(TAG, "glEnableVertexAttribArray: uv");

		// draw
		glDrawArrays(GL_TRIANGLE_STRIP, 0, VERTEX.length / 5);
		GLError.check(TAG, "glDrawArrays end");
	}

	@Override
	public void release() {
		if (mRefCount.decrementAndGet() == 0) {
			// last ref
			mBuffer.release();
			mBuffer = null;

			Log.e(TAG, "release mBuffer");
		}
	}

	/**
	 * size counts floats and is multiplied by four for bytes; put throws BufferOverflowException
	 * if vertex holds more than size floats, and the data must use the five-float layout that draw
	 * reads.
	 */
	public GLPlane(float[] vertex, int size) {
		mRefCount = new AtomicInteger(0);
		if (mRefCount.incrementAndGet() == 1) {
			buffer = ByteBuffer.allocateDirect(size * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
			buffer.put(vertex);

			mBuffer = new GLBuffer(buffer);
		}

		mPosition = new GLAttribute("position", FLOAT3);
		mUv = new GLAttribute("uv", FLOAT2);

		mAttributes.put("position", mPosition);
		mAttributes.put("uv", mUv);
	}
}
