/*
 * Clears the colour, depth and stencil buffers as a render pass, once per stereo frame.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;

public class GLClearPass extends GLPass
{
    public float[]   mClearColor = new float[4];
    public int         mMask = -1;
    public float       mDepth = 1.0f;
    public int         mStencil = 0;
    
    @Override
    public void drawInternal(GLCamera camera)
    {
    	// glClear ignores the viewport, so clearing again for the right eye would erase the left
    	// eye's half.
    	if(camera.getActive()==GLCamera.eCameraType.RIGHT) return;
    	
        // A mask of 0 skips the clear; the default -1 keeps all three buffer bits after masking.
        if (mMask != 0)
        {
            GLES20.glClearColor(mClearColor[0], mClearColor[1], mClearColor[2], mClearColor[3]);
            GLES20.glClear(mMask & (GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT));
        }
        
        // These set the values for the next glClear, not the one above.
        GLES20.glClearDepthf(mDepth);
        GLES20.glClearStencil(mStencil);
    }

    public void setColor(float r, float g, float b, float a)
    {
    	mClearColor[0] = r;
    	mClearColor[1] = g;
    	mClearColor[2] = b;
    	mClearColor[3] = a;
    }
    	    
    public void setMask(int mask)
    {
    	mMask = mask;
    }
    
    public void setDepth(float depth)
    {
    	mDepth = depth;
    }

    public void setStencil(int stencil)
    {
    	mStencil = stencil;
    }

}
