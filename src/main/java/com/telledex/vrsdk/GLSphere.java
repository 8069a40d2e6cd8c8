/*
 * Builds a sphere of radius 10 in the constructor, made of 50 latitude rings of 91 vertices each,
 * with texture coordinates and a triangle-strip index list. The first draw call copies these lists
 * into native-order direct buffers. Every draw then binds the position and uv attributes and
 * issues one indexed draw. The drawLineDebug flag chooses the index order when the sphere is built
 * and the primitive type each time it is drawn.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Vector;

public class GLSphere extends GLGeometry {
    public static final String TAG = "GLSphere";

    public float Pi = 3.1415927f;
    public Vector<float[]> vertices = null;
    public Vector<float[]> normals = null;
    public Vector<float[]> colors = null;
    public Vector<float[]> texture_coords = null;

    public int[] indices;
    /**
     * This is the number of indices BuildSphere actually writes: 49 bands × 91 columns × 2 = 8918.
     * draw uses it instead of the array length.
     */
    public int indexCount = 0;
    public boolean drawLineDebug = false;

    public GLAttribute mPosition;
    public GLAttribute mUv;

    public GLSphere() {
        vertices = new Vector<float[]>();
        normals = new Vector<float[]>();
        colors = new Vector<float[]>();
        texture_coords = new Vector<float[]>();

        mPosition = new GLAttribute("position", GLShader.eGLShaderType.FLOAT3);
        mUv = new GLAttribute("uv", GLShader.eGLShaderType.FLOAT2);
        mAttributes.put("position", mPosition);
        mAttributes.put("uv", mUv);

        BuildSphere();
    }

    private void BuildSphere() {
        for(int v = 0; v <= 49; v++) {
            // Rings near the poles are subdivided into thirds
            float v1 = (v <= 2 ? v / 3.0f : v >= 47 ? 44 + (v - 46) / 3.0f : v - 2) / 45.0f;
            // This maps v1 in [0,1] to a latitude from -π/2 to π/2, so v=0 is the bottom pole
            // (y=-10) and v=49 is the top pole (y=10). For example, v=3 gives v1=1/45, which is
            // -86°, 4° above the bottom pole.
            double v2c = (v1 - 0.5f) * Pi;
            float v2 = (float) Math.cos(v2c);
            float v2s = (float) Math.sin(v2c);
            for(int u = 0; u <= 90; u++) {
                float uc = (float) u / 90;
                // The quarter-turn offset starts each ring at angle π/2, so u=0 lies on the +z
                // side (x=0, z=10·cos latitude).
                float uca = (0.25f + uc) * Pi * 2;
                float u1 = (float) Math.cos(uca) * 10 * v2;
                float u2 = 10 * v2s;
                float u3 = 10 * (float) Math.sin(uca) * v2;

                float[] vertice = new float[3];
                // Index v*91 is this ring's first entry because every ring adds exactly 91
                // vertices. At u=90 the same array object is added to the list a second time.
                if(u == 90) {
                    // Close the seam by reusing the ring's first vertex
                    vertice = vertices.get(v * 91);
                } else {
                    vertice[0] = u1;
                    vertice[1] = u2;
                    vertice[2] = u3;
                }
                vertices.add(vertice);

                //*-------Add Texture Coords
                float[] texture = new float[2];
                // At the poles all of a ring's vertices meet at one point, so s is fixed at 0.5.
                // Elsewhere s runs from 0 to 1 around the ring.
                if(v == 0 || v == 49) {
                    texture[0] = 0.5f;
                }else {
                    texture[0] = (float)u / 90.0f;
                }
                // t is flipped, so the top pole (v1=1) gets t=0 and the bottom pole gets t=1.
                texture[1] = 1.0f - v1;
                texture_coords.add(texture);
            }
        }

        //------------Add Index Buffers
        int k = 0;
        indices = new int[22050];
        for(int h = 0; h < 49; h++) {
            for(int v = 0; v <= 90; v++) {
                if(!drawLineDebug) {
                    // Each column emits the vertex from ring h and then the one from ring h+1,
                    // zig-zagging across the band. The largest index is 48*91+90+91 = 4549, which
                    // fits the 16-bit indices uploaded in draw.
                    indices[k + 0] = h * 91 + v;
                    indices[k + 1] = (h + 1) * 91 + v;
                    k += 2;
                }else {
                    if(v % 2 == 0) {
                        indices[k + 0] = h * 91 + v;
                        indices[k + 1] = (h + 1) * 91 + v;
                        k += 2;
                    }else {
                        // Odd columns swap the pair, so a line strip goes down, across, up and
                        // across, tracing both vertical and horizontal edges.
                        indices[k + 1] = h * 91 + v;
                        indices[k + 0] = (h + 1) * 91 + v;
                        k += 2;
                    }
                }
            }
        }

        this.indexCount = k;
    }

    @Override
    public void draw() {
        // Build the client-side buffers on first draw.
        if(vertBuf == null) {
            // Each vertex takes 3 floats × 4 bytes.
            ByteBuffer bb = ByteBuffer.allocateDirect(vertices.size() * 3 * 4);
            bb.order(ByteOrder.nativeOrder());
            FloatBuffer vbuf = bb.asFloatBuffer();
            for (int i = 0; i < vertices.size(); i++) {
                vbuf.put(vertices.get(i));
            }
            bb.position(0);
            vertBuf = bb;
        }

        if(texCoordsBuf == null) {
            ByteBuffer bb = ByteBuffer.allocateDirect(texture_coords.size() * 2 * 4);
            bb.order(ByteOrder.nativeOrder());
            FloatBuffer vbuf = bb.asFloatBuffer();
            for(int i = 0; i < texture_coords.size(); i++) {
                vbuf.put(texture_coords.get(i));
            }
            bb.position(0);
            texCoordsBuf = bb;
        }

        if(indicesBuf == null) {
            // Every entry of indices is narrowed to a short, including slots past indexCount; only
            // the first indexCount are drawn.
            ByteBuffer bb = ByteBuffer.allocateDirect(indices.length * 2);
            bb.order(ByteOrder.nativeOrder());
            ShortBuffer vbuf = bb.asShortBuffer();
            for(int i = 0; i < indices.length; i++) {
                vbuf.put((short) indices[i]);
            }
            bb.position(0);
            indicesBuf = bb;
        }

        final int pan_position = mPosition.getLocation();
        vertBuf.position(0);
        // The stride of 12 bytes means positions are tightly packed xyz triples.
        GLES20.glVertexAttribPointer(pan_position, 3, GLES20.GL_FLOAT, false, 3 * 4, vertBuf);
        GLError.check(TAG, "glVertexAttribPointer: position");
        GLES20.glEnableVertexAttribArray(pan_position);
        GLError.check(TAG, "glEnableVertexAttribArray: position");

        final int pan_uv = mUv.getLocation();
        texCoordsBuf.position(0);
        GLES20.glVertexAttribPointer(pan_uv, 2, GLES20.GL_FLOAT, false, 2 * 4, texCoordsBuf);
        GLError.check(TAG, "glVertexAttribPointer: uv");
        GLES20.glEnableVertexAttribArray(pan_uv);
        GLError.check(TAG, "glEnableVertexAttribArray: uv");

        if(!drawLineDebug) {
            GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, indexCount, GLES20.GL_UNSIGNED_SHORT, indicesBuf);
        }else {
            GLES20.glDrawElements(GLES20.GL_LINE_STRIP, indexCount, GLES20.GL_UNSIGNED_SHORT, indicesBuf);
        }
    }

    @Override
    public void release() {
        // Only the vertex lists are cleared. Buffers already built by draw remain assigned.
        vertices.clear();
        normals.clear();
        colors.clear();
        texture_coords.clear();
    }
}
