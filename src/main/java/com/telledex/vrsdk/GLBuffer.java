/*
 * Wraps a FloatBuffer of vertex data and uploads it into one GL array buffer for static drawing,
 * using the created flag it inherits to track whether that GL object exists. release deletes the
 * buffer, but only after create has run.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class GLBuffer extends GLObject
{
	public FloatBuffer mBufferData;
	public int[]    mHandle;
	public static final String TAG="GLBuffer";

    public GLBuffer( FloatBuffer data )
    {
        mBufferData = data;
		mHandle = new int[1];
    }
    
    public void bind()
    {
    }

    private void create()
    {   	
    	// Rewinds the buffer so the upload reads from the first float, not from wherever earlier
    	// writes left the position.
    	mBufferData.position(0);
        GLES20.glGenBuffers(1, mHandle, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mHandle[0]);
        GLError.check(TAG,"glGenBuffers");
        StringBuilder sb = new StringBuilder();
        sb.append("mBufferData ").append(mBufferData.capacity());
        // capacity() is a count of floats, while glBufferData takes bytes, so it is
        // multiplied by the 4 bytes of each float.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mBufferData.capacity() * 4, mBufferData, GLES20.GL_STATIC_DRAW);
        GLError.check(TAG,"glBufferData");

        setCreated();
    }
    
    public void release()
    {
    	if (!isCreated()) return;
    	
        GLES20.glDeleteBuffers(1, mHandle, 0);
	    GLError.check(TAG,"glDeleteBuffers");
        // Zero is the name GL reserves for "no buffer", so the deleted name is not kept.
        mHandle[0] = 0;
        resetCreated();
        removeObject();
    }
}
