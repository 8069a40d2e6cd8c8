/*
 * Builds a textured cube, 20 units on a side and centred at the origin, drawn as one triangle
 * strip whose six faces sample a texture laid out in three columns and two rows. BuildCubic fills
 * CPU-side lists of positions and UVs, giving each vertex the next sequential index. draw turns
 * each list into a direct buffer the first time that buffer is null, and binds the buffers to the
 * attribute locations a shader has set. rebuildCubic recomputes the UV inset for a new width and
 * height.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Vector;

public class GLCubic extends GLGeometry {
	public static final String TAG = "GLCubic";
	public Vector<float[]> normals = null;
	public Vector<float[]> vertices = null;
	public Vector<float[]> colors = null;
	public Vector<float[]> texture_coords = null;

	public GLAttribute mPosition;
	public GLAttribute mUv;
	public Vector<Integer> indices = null;
	
	/**
	 * Used only for the UV inset. The defaults give 4/1920 ≈ 0.0021 in u and 4/1080 ≈ 0.0037 in v.
	 */
	public int width = 1920;
	public int height = 1080;

	public GLCubic() {
		vertices = new Vector<float[]>();
		normals = new Vector<float[]>();
		colors = new Vector<float[]>();
		texture_coords = new Vector<float[]>();

		mPosition = new GLAttribute("position",
				GLShader.eGLShaderType.FLOAT3);
		mUv = new GLAttribute("uv", GLShader.eGLShaderType.FLOAT2);
		mAttributes.put(mPosition.getName(), mPosition);
		mAttributes.put(mUv.getName(), mUv);
		indices = new Vector<Integer>();

		BuildCubic();
	}

	private void BuildCubic() {
		// Each UV is pulled this far inside its cell, which keeps sampling off the borders between
		// cells. For example, the first face spans u from 2/3 + 0.0021 to 1 - 0.0021.
		float offset_u = 4.0f / (float)width;
		float offset_v = 4.0f / (float)height;
		
		float cube[] = null;
		
		cube = new float[]{  
				1, 1, 1, (1/3.0f)*2 + offset_u, 0.0f + offset_v,
				1, 1, -1, 1-offset_u, 0.0f + offset_v,
				-1, 1, 1, (1/3.0f)*2 + offset_u, 0.5f-offset_v,
				-1, 1, -1, 1-offset_u, 0.5f-offset_v
		};
		addCubicFace(cube, cube.length);
		
		cube = new float[]{			
				-1, -1, 1, (1/3.0f)*2 - offset_u, 0.5f-offset_v, 
				-1, 1, 1, (1/3.0f)*2 - offset_u, 0.0f + offset_v,
				1, -1, 1, (1/3.0f) + offset_u, 0.5f-offset_v,
				1, 1, 1, (1/3.0f) + offset_u, 0.0f + offset_v,
			};
		addCubicFace(cube, cube.length);
		
		cube = new float[]{			
				1, 1, 1, 1.0f - offset_u, 0.5f + offset_v,
				1, -1, 1, 1.0f - offset_u, 1.0f - offset_v,
				1, 1, -1, (2/3.0f) + offset_u, 0.5f + offset_v,
				1, -1, -1, (2/3.0f) + offset_u, 1.0f - offset_v
			};
		addCubicFace(cube, cube.length);
		
		cube = new float[]{			
				1, -1, -1, 1/3.0f-offset_u, 0.5f-offset_v,
				1, 1, -1, 1/3.0f-offset_u, 0.0f + offset_v,
				-1, -1, -1, 0.0f + offset_u, 0.5f-offset_v,
				-1, 1, -1, 0.0f + offset_u, 0.0f + offset_v,
			};
		addCubicFace(cube, cube.length);
		
		// The repeated last vertex here and the repeated first vertex of the next face give only
		// zero-area triangles, so no visible triangle joins these two faces.
		cube = new float[]{			
				-1, -1, -1, (1/3.0f)*2 - offset_u, 1.0f-offset_v, 
				-1, 1, -1, (1/3.0f)*2 - offset_u, 0.5f + offset_v,
				-1, -1, 1, (1/3.0f) + offset_u, 1.0f-offset_v,
				-1, 1, 1, (1/3.0f) + offset_u, 0.5f + offset_v,
				-1, 1, 1, (1/3.0f) + offset_u, 0.5f + offset_v,
				-1, 1, 1, (1/3.0f) + offset_u, 0.5f + offset_v
			};
		addCubicFace(cube, cube.length);
		
		cube = new float[]{			
				-1, -1, -1, 1/3.0f-offset_u, 0.5f+offset_v, 
				-1, -1, -1, 1/3.0f-offset_u, 0.5f+offset_v, 
				-1, -1, -1, 1/3.0f-offset_u, 0.5f+offset_v, 
				1, -1, -1, 1/3.0f-offset_u, 1.0f-offset_v,
				-1, -1, 1, 0.0f+offset_u, 0.5f+offset_v,
				1, -1, 1, 0.0f+offset_u, 1.0f-offset_v,
			};
		addCubicFace(cube, cube.length);
	}
	
	public void addCubicFace(float[] face, int size)
	{
		StringBuilder sb = new StringBuilder();
        sb.append("size ").append(size);
		// size counts floats, and each vertex takes five: x y z u v. The ±1 corners are scaled to
		// ±10. Indices run 0 to 27 for the 28 vertices.
		for(int i = 0;i < size;i+=5)
		{
			float vertex[] = new float[3];
			float uv[] = new float[2];
			vertex[0] = face[i+0]*10.0f;
			vertex[1] = face[i+1]*10.0f;
			vertex[2] = face[i+2]*10.0f;
			uv[0] = face[i+3];
			uv[1] = face[i+4];
			vertices.add(vertex);
			texture_coords.add(uv);
			sb = new StringBuilder();
	        sb.append("add indices: ").append(indices.size());
			indices.add(indices.size());
		}
	}

	@Override
	public void draw() {
		// Locked on this, like rebuildCubic, so the lists cannot be cleared while they are being
		// copied.
		synchronized (this) {
			if (vertBuf == null) {
				final ByteBuffer vbb = ByteBuffer.allocateDirect(vertices
						.size() * 3 * 4); // 4 bytes per float
				vbb.order(ByteOrder.nativeOrder());

				FloatBuffer temp = vbb.asFloatBuffer();

				for (int i = 0; i < vertices.size(); i++) {
					temp.put(vertices.get(i));
				}
				vbb.position(0);
				vertBuf = vbb;
			}

			if (texCoordsBuf == null) {
				final ByteBuffer vbb = ByteBuffer
						.allocateDirect(texture_coords.size() * 2 * 4);
				vbb.order(ByteOrder.nativeOrder());

				FloatBuffer temp = vbb.asFloatBuffer();

				for (int i = 0; i < texture_coords.size(); i++) {
					temp.put(texture_coords.get(i));
				}
				vbb.position(0);
				texCoordsBuf = vbb;
			}
			
			// Indices are 16-bit for GL_UNSIGNED_SHORT; shortValue keeps only the low 16 bits of
			// each value.
			if (indicesBuf == null) {
				final ByteBuffer ibb = ByteBuffer
						.allocateDirect(indices.size() * 2);
				ibb.order(ByteOrder.nativeOrder());
				ShortBuffer temp = ibb.asShortBuffer();

				for (int i = 0; i < indices.size(); i++) {
					temp.put(indices.get(i).shortValue());
				}
				ibb.position(0);
				indicesBuf = ibb;
			}
			
			// getLocation returns 0 until a shader has called setLocation. The stride 3 * 4 is one
			// tightly packed xyz vertex.
			int postionLoc = mPosition.getLocation();
			vertBuf.position(0);
			GLES20.glVertexAttribPointer(postionLoc, 3,
					GLES20.GL_FLOAT, false, 3 * 4, vertBuf);
			GLError.check(TAG, "glVertexAttribPointer: position");
			GLES20.glEnableVertexAttribArray(postionLoc);
			GLError.check(TAG, "glEnableVertexAttribArray: position");
			
			int uvLoc = mUv.getLocation();
			texCoordsBuf.position(0);
			GLES20.glVertexAttribPointer(uvLoc, 2,
					GLES20.GL_FLOAT, false, 2 * 4, texCoordsBuf);
			GLError.check(TAG, "glVertexAttribPointer: uv");
			GLES20.glEnableVertexAttribArray(uvLoc);
			GLError.check(TAG, "glEnableVertexAttribArray: uv");
			
			indicesBuf.position(0);
			GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, indices.size(), GLES20.GL_UNSIGNED_SHORT, indicesBuf);
		}

	}

	public void rebuildCubic(int w, int h) {
		StringBuilder sb = new StringBuilder();
        sb.append("onVideoSizeChanged width ").append(width).append(" height").append(height);
        // Nothing is rebuilt when the size is unchanged.
        if(width != w || height != h)
        {
        	width = w;
        	height = h;
        	rebuildCubic();
        }
	}

	@Override
	public void release() {
		vertices.clear();
		normals.clear();
		colors.clear();
		texture_coords.clear();
	}

	private void rebuildCubic() {
		synchronized (this) {
			vertices.clear();
			normals.clear();
			colors.clear();
			texture_coords.clear();
			indices.clear();

			BuildCubic();
			
			// Only the UVs depend on width and height, so only this buffer is dropped. draw
			// rebuilds it on its next call, and the position and index buffers stay valid.
			if(texCoordsBuf != null)
			{
				texCoordsBuf.clear();
				texCoordsBuf = null;
			}
		}
	}
}
