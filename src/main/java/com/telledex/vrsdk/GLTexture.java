package com.telledex.vrsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

/**
 * A 2D texture: empty of a given size and format (a render target), or the picture of an image
 * file. It is made in GL on its first bind, on the GL thread.
 */
public class GLTexture extends Texture {
    private final int[] mHandle = new int[1];
    private final int mWidth;
    private final int mHeight;
    private final int mFormat;
    private final String mFileName;
    private int mWrapS = GLES20.GL_CLAMP_TO_EDGE;
    private int mWrapT = GLES20.GL_CLAMP_TO_EDGE;

    public GLTexture(int width, int height, int format) {
        mWidth = width;
        mHeight = height;
        mFormat = format;
        mFileName = null;
        Matrix.setIdentityM(mMatrix, 0);
        setTextureType(eTextureType.NORMAL);
    }

    public GLTexture(String fileName) {
        mWidth = 0;
        mHeight = 0;
        mFormat = GLES20.GL_RGBA;
        mFileName = fileName;
        Matrix.setIdentityM(mMatrix, 0);
        setTextureType(eTextureType.NORMAL);
    }

    private void create() {
        GLES20.glGenTextures(1, mHandle, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandle[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        Bitmap bitmap = mFileName == null ? null : BitmapFactory.decodeFile(mFileName);
        if (bitmap != null) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
        } else {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, mFormat, mWidth, mHeight, 0, mFormat,
                    GLES20.GL_UNSIGNED_BYTE, null);
        }
        setCreated();
    }

    public void setWrapMode(int wrapS, int wrapT) {
        mWrapS = wrapS;
        mWrapT = wrapT;
    }

    @Override
    public void bind() {
        if (!isCreated()) {
            create();
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandle[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, mWrapS);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, mWrapT);
    }

    /** The sampler uniform reads texture unit 0, where the draw binds this texture. */
    public void updateUniform(GLUniform sampler) {
        sampler.update(0);
    }

    /** Attaches this texture to the bound framebuffer. */
    public void bindFrameBuffer(int attachment) {
        if (!isCreated()) {
            create();
        }
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, attachment, GLES20.GL_TEXTURE_2D, mHandle[0], 0);
    }

    @Override
    public void release() {
        if (isCreated()) {
            GLES20.glDeleteTextures(1, mHandle, 0);
            resetCreated();
        }
    }
}
