/*
 * Holds a camera's position, look-at point, up vector, clip planes and aspect, and turns them into
 * view and projection matrices for mono or side-by-side stereo. setViewport stores the full
 * rectangle. setActive then makes the whole rectangle, or one half of it, the GL viewport and
 * records which eye is current. That eye choice steers getEyeView and, through it, getView.
 * getView multiplies the eye matrix (given by setEyeView and shifted per eye by
 * halfInterpupillaryDistance) with the look-at matrix, and caches the product in mView, which
 * getUp reads.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

public class GLCamera
{
    public float   mNear;
    public float   mFar;
    
    public eProjectionType mProjectiontype;
    
    public float[] mPosition = new float[3];
    public float[] mLookat = new float[3];
    public float[] mUp = new float[3];
    public float[] mPupilDist = new float[3];
    
    public float mAspectWidth;
    public float mAspectHeight;
    
    public final float[] mEyeView = new float[16];
    public final float[] mView = new float[16];
    
    public int mWidth;
    public int mHeight;

    public int mStartx;
    public int mStarty;

    public eCameraType mWhich;

	public int mDebugMode;

	public static final String TAG = "GLCamera" ;
    
    public enum eProjectionType
    {
    	Ortho,
    	PROJECTION,
    }
    
    public enum eCameraType
    {
    	NORMAL,
    	LEFT,
    	RIGHT,
    }
    
    public enum eDistorionMode
	{
		NormalMode,
		CorrectionMode,
		CorrectionMode_100,
		CorrectionMode_120,
		CorrectionMode_140,
		CorrectionMode_160,
		CorrectionMode_170
	}
    
    
    /**
     * Field initializers run before this body wherever they sit in the class, so the translate
     * arrays declared further down already exist here.
     */
    public GLCamera()
    {
        Matrix.setIdentityM(mEyeView, 0);
        Matrix.setIdentityM(mLeftEyeTranslate, 0);
        Matrix.setIdentityM(mRightEyeTranslate, 0);
        Matrix.setIdentityM(mEyeTranslate, 0);
        Matrix.setIdentityM(mView, 0);
        mDebugMode = 0;
    }

    public void setProjection(eProjectionType projectiontype)
    {
        mProjectiontype = projectiontype;
    }
    
    public void setDebugMode(int iMode)
	{
		mDebugMode = iMode;
	}

    public void setRenderMode(eDistorionMode mode)
    {
    	// NormalMode gives 0 and CorrectionMode_100 to CorrectionMode_170 give 2 to 6 in order.
    	// Plain CorrectionMode gives 3, like CorrectionMode_120, and a null mode leaves mDebugMode
    	// unchanged.
    	if(mode == eDistorionMode.NormalMode)
    	{
    		mDebugMode = 0;
    	}
    	else if(mode == eDistorionMode.CorrectionMode)
    	{
    		mDebugMode = 3;
    	}
    	else if(mode == eDistorionMode.CorrectionMode_100)
    	{
    		mDebugMode = 2;
    	}
    	else if(mode == eDistorionMode.CorrectionMode_120)
    	{
    		mDebugMode = 3;
    	}
    	else if(mode == eDistorionMode.CorrectionMode_140)
    	{
    		mDebugMode = 4;
    	}
    	else if(mode == eDistorionMode.CorrectionMode_160)
    	{
    		mDebugMode = 5;
    	}
    	else if(mode == eDistorionMode.CorrectionMode_170)
    	{
    		mDebugMode = 6;
    	}
    	StringBuilder sb = new StringBuilder();
        sb.append("setRenderMode : ").append(mDebugMode);
    }

	public int getmDebugMode() {
		return mDebugMode;
	}
    
    public void setPosition(float x, float y, float z)
    {
        mPosition[0] = x;
        mPosition[1] = y;
        mPosition[2] = z;
    }
    
    public void setLookat(float x, float y, float z)
    {
        mLookat[0] = x;
        mLookat[1] = y;
        mLookat[2] = z;
    }
    
    public void setUp(float x, float y, float z)
    {
        mUp[0] = x;
        mUp[1] = y;
        mUp[2] = z;
        GLVector.normalize(mUp);
    }
    
    public void setAspect(float x, float y)
    {
        mAspectWidth = x;
        mAspectHeight = y;
    }

    public void setClip(float nearp, float farp)
    {
        mNear = nearp;
        mFar = farp;
    }
    
    public void setViewport(int startx, int starty, int width, int height)
    {
        mStartx = startx;
    	mStarty = starty;
    	mWidth = width;
        mHeight = height;
    }
    
    // angle is in radians
    public void Rotate(float x, float y, float z, float angle)
    {
    	float s = (float)Math.sin(angle);
    	float c = (float)Math.cos(angle);

    	// The old components are copied first because mLookat is overwritten in place, and each
    	// new component needs the old values of the others.
    	float[] look = new float[3];
    	look[0] = mLookat[0];
    	look[1] = mLookat[1];
    	look[2] = mLookat[2];
    	

    	// Only the three exact unit axes are handled, and the point turns about the world origin,
    	// not the camera position. For the z axis at angle π/2, (1, 0, 0) becomes (0, 1, 0).
    	if ((x == 0) && (y == 0) && (z == 1))
    	{
    	  mLookat[0] = c * look[0] - s * look[1];
    	  mLookat[1] = s * look[0] + c * look[1];
    	  mLookat[2] = look[2];
    	}
    	else if ((x == 0) && (y == 1) && (z == 0))
    	{
    	  mLookat[0] = c * look[0] - s * look[2];
    	  mLookat[1] = look[1];
    	  mLookat[2] = s * look[0] + c * look[2];
    	}
    	else if ((x == 1) && (y == 0) && (z == 0))
    	{
    	  mLookat[0] = look[0];
    	  mLookat[1] = c * look[1] - s * look[2];
    	  mLookat[2] = s * look[1] + c * look[2];
    	}
    	else
    	{
    		// Any other axis is logged and mLookat is left unchanged.
    		StringBuilder sb = new StringBuilder();
            sb.append("camera rotate error parameter");
            Log.e(TAG, sb.toString());
            return;
    	}
    }
    
    public void setActive(eCameraType which)
    { 	
    	mWhich = which;
    	
    	// Halves use integer division. With mWidth 1921, each eye gets 960 columns, the right one
    	// starts at mStartx + 960, and the last column is in neither half.
    	if(mWhich == eCameraType.LEFT)
    	{
    		GLES20.glViewport( mStartx, mStarty, mWidth/2, mHeight );
    	}
    	else if(mWhich == eCameraType.RIGHT) {
    		GLES20.glViewport( mStartx + mWidth/2, mStarty, mWidth/2, mHeight );
    	}
    	else
    	{
    		GLES20.glViewport( mStartx, mStarty, mWidth, mHeight );
    	}
    }
    
    public eCameraType getActive()
    {
    	return mWhich;
    }

	public float halfInterpupillaryDistance = 0.0f;
	public float test = 0.0f;
	public final float[] mLeftEyeTranslate = new float[16];
	public final float[] mRightEyeTranslate = new float[16];
	public float [] mEyeTranslate = new float[16];
	
	public void setPupilDistance(float pupilDist)
	{
		
		float[] vDir = new float[3];
		// mPupilDist first takes the direction from position to look-at. The cross products
		// combine it with mUp, and the result is scaled by pupilDist. halfInterpupillaryDistance
		// is not changed here.
		mPupilDist[0] = mLookat[0] - mPosition[0];
		mPupilDist[1] = mLookat[1] - mPosition[1];
		mPupilDist[2] = mLookat[2] - mPosition[2];
	
		GLVector.normalize(vDir);	
		GLVector.cross(mPupilDist, mUp, vDir);
		GLVector.cross(mUp, vDir, mPupilDist);
		
		mPupilDist[0] *= (pupilDist);
		mPupilDist[1] *= (pupilDist);
		mPupilDist[2] *= (pupilDist);
	}
    
    private void computeCameraDirectio()
    {
    }
    
    public float[] getViewMatrix()
    {
    	// All three branches build the same look-at matrix, so the eyes differ only through
    	// getEyeView. A new array is returned on each call.
    	float[] viewmatrix = new float[16];  	
    	
    	if(mWhich == eCameraType.RIGHT)
    	{
    		Matrix.setLookAtM(viewmatrix, 0, mPosition[0], mPosition[1], mPosition[2], mLookat[0], mLookat[1], mLookat[2], mUp[0], mUp[1], mUp[2]);
    	}
    	else if(mWhich == eCameraType.LEFT)
    	{   		
    		Matrix.setLookAtM(viewmatrix, 0, mPosition[0], mPosition[1], mPosition[2], mLookat[0],  mLookat[1],  mLookat[2], mUp[0], mUp[1], mUp[2]);
    	}
    	else
    	{	
    		Matrix.setLookAtM(viewmatrix, 0, mPosition[0], mPosition[1], mPosition[2], mLookat[0],  mLookat[1],  mLookat[2],  mUp[0],  mUp[1],  mUp[2]);
    	}
    	
    	return viewmatrix;
    }
    
    public float[] getEyeView()
	{
		// Both translations are rebuilt on every call. With 0.032, the left eye's matrix moves x
		// by +0.032 and the right eye's by -0.032.
		Matrix.setIdentityM(mLeftEyeTranslate, 0);
        Matrix.setIdentityM(mRightEyeTranslate, 0);

		Matrix.translateM(mLeftEyeTranslate, 0, halfInterpupillaryDistance, 0.0f, 0.0f);
		Matrix.translateM(mRightEyeTranslate, 0, -halfInterpupillaryDistance, 0.0f, 0.0f);

		if(mWhich == eCameraType.LEFT)
    	{
            // The translation is on the left, so it applies after mEyeView. The shared
            // mEyeTranslate is overwritten by the next call, and for NORMAL the mEyeView field
            // itself is returned, so writes to the result change the camera.
            Matrix.multiplyMM(mEyeTranslate, 0, mLeftEyeTranslate, 0, mEyeView, 0);
    		return mEyeTranslate;
    	}
    	else if(mWhich == eCameraType.RIGHT) {
            Matrix.multiplyMM(mEyeTranslate, 0, mRightEyeTranslate, 0, mEyeView, 0);
    		return mEyeTranslate;
    	}
    	else
    	{
    		 return mEyeView;
    	}
	}
    
    public void setEyeView( float[] eyematrix )
    {
    	// More than 16 entries throws ArrayIndexOutOfBoundsException; fewer leaves the rest of
    	// mEyeView unchanged.
    	for(int i = 0; i < eyematrix.length; i++)
    	{
    		mEyeView[i] = eyematrix[i];
    	}	

    }
    
    public float[] getProjMatrix()
    {
    	float[] projmatrix = new float[16];
    	float r,l,t,b;
      
    	// Both branches use the box ±mAspectWidth by ±mAspectHeight, and anything but PROJECTION,
    	// null included, is orthographic. In the frustum the box lies on the near plane, so aspect
    	// 1.6 by 1 with mNear 1 gives a horizontal half-angle of atan(1.6), about 58 degrees.
    	// frustumM throws IllegalArgumentException for a non-positive near or far, equal bounds,
    	// or near equal to far.
    	if( mProjectiontype == eProjectionType.PROJECTION)
    	{
    	  r = mAspectWidth;
    	  l = -mAspectWidth;
    	  t = mAspectHeight;
    	  b = -mAspectHeight;
    	  
    	  Matrix.frustumM(projmatrix, 0, l, r, b, t, mNear, mFar); 
    	}
    	else
    	{
    		float left, right, bottom, top, zNear, zFar;
    		
    		r = mAspectWidth;
      	  	l = -mAspectWidth;
      	    t = mAspectHeight;
      	    b = -mAspectHeight;

          	left = l ;
          	right = r;
          	bottom = b;
          	top = t;
          	
          	zNear = mNear;
          	zFar  = mFar;
    	         		    		
    		Matrix.orthoM(projmatrix, 0, left,  right, bottom, top, zNear, zFar);   		
    	}
    	
    	return projmatrix;
    }
    
    public float[] getmLookat() {
    	// Refreshes mView via getView, then multiplies mLookat by the transpose of its upper-left
    	// 3x3. In column-major storage, indices 0-2, 4-6 and 8-10 are columns, and each one is
    	// dotted with mLookat.
    	float[] viewmatrix = getView();
    	
 	    float[] up = new float[4];
 	  
 	    up[0] = viewmatrix[0] * mLookat[0] + viewmatrix[1] * mLookat[1] + viewmatrix[2] *mLookat[2];
 	    up[1] = viewmatrix[4] * mLookat[0] + viewmatrix[5] * mLookat[1] + viewmatrix[6] *mLookat[2];
 	    up[2] = viewmatrix[8] * mLookat[0] + viewmatrix[9] * mLookat[1] + viewmatrix[10] *mLookat[2];
 	    
 	    up[3] = 0.1f;   
 	    
 	    return up;
	}
    
    // uses the view matrix as last computed by getView()
    public float[] getUp()
    {
    	float[] viewmatrix = mView;
    	
    	float[] up = new float[4];
    	
    	// Same transpose product as getmLookat, applied to mUp, but mView is not refreshed first.
    	up[0] = viewmatrix[0] * mUp[0] + viewmatrix[1] * mUp[1] + viewmatrix[2] *mUp[2];
    	up[1] = viewmatrix[4] * mUp[0] + viewmatrix[5] * mUp[1] + viewmatrix[6] *mUp[2];
    	up[2] = viewmatrix[8] * mUp[0] + viewmatrix[9] * mUp[1] + viewmatrix[10] *mUp[2];
        
    	up[3] = 0.1f;   
    	
    	return up;
    }

    public float[] getView()
    {

    	// A vertex goes through the look-at view first, then the eye matrix and per-eye shift.
    	Matrix.multiplyMM(mView, 0, this.getEyeView(), 0, this.getViewMatrix(), 0);
    	return mView;
    }

};
