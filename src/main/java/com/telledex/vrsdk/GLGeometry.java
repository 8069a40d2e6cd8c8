package com.telledex.vrsdk;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * A shape to draw: its vertex attributes by name, the client-side buffers of its vertices,
 * texture coordinates and indices, and its model matrix (identity until translated).
 */
public abstract class GLGeometry extends GLObject {
    public Map<String, GLAttribute> mAttributes = new HashMap<>();
    public ByteBuffer vertBuf;
    public ByteBuffer texCoordsBuf;
    public ByteBuffer indicesBuf;
    public float[] mMatrix = new float[16];

    public GLGeometry() {
        Matrix.setIdentityM(mMatrix, 0);
    }

    public GLAttribute getAttribute(String name) {
        return mAttributes.get(name);
    }

    /** Forgets the attribute locations of the last program, so the next bind looks them up again. */
    public void resetAttributes() {
        for (GLAttribute attribute : mAttributes.values()) {
            attribute.setLocation(0);
        }
    }

    public void translate(float x, float y, float z) {
        Matrix.translateM(mMatrix, 0, x, y, z);
    }

    public float[] getMatrix() {
        return mMatrix;
    }

    public abstract void draw();

    public abstract void release();
}
