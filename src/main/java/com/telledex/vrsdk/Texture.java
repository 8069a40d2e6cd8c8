/*
 * Abstract base for textures the renderer draws, holding a 16-float matrix, an optional
 * SurfaceTexture and a layout type. Subclasses supply bind and release.
 */
package com.telledex.vrsdk;

import android.graphics.SurfaceTexture;

public abstract class Texture extends GLObject {
    public enum eTextureType {
        NORMAL,
        NORMAL_SPHERE,
        SIDEBYSIDE,
        SIDEBYSIDE_SPHERE,
        UPDOWN,
        UPDOWN_SPHERE,
        CUBIC
    }

    public float[] mMatrix = new float[16];
    public SurfaceTexture mSurfaceTexture;
    public eTextureType mTextureType;


    public void setTextureType(eTextureType type) {
        mTextureType = type;
    }

    public eTextureType getTextureType() {
        return mTextureType;
    }

    public abstract void bind();
    public abstract void release();

    /**
     * Returns the array itself, so writes by the caller change this texture's matrix.
     */
    public float[] getMatrix() {
        return mMatrix;
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }
}
