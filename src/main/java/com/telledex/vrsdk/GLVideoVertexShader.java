/*
 * Supplies the GLSL vertex shader that GLVRRenderer's video pass builds its program from, together
 * with its uniform and attribute declarations. The shader moves each vertex by world, may pull it
 * toward the centre depending on mode, and passes on a texture coordinate that is scaled, offset,
 * transformed by ust_matrix and given a non-negative y.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;

/**
 * Transforms the position by world. Modes 2 to 6 then pull xy toward the centre using the same
 * formula and differ only in distor.x.
 */
public class GLVideoVertexShader extends GLShader {
	/**
	 * Same string GLVRRenderer passes to GLProgramFactory.create for its video program.
	 */
	public static final String NAME = "Video";
	/**
	 * Worked example for mode 2 with postemp (1,0,0,1): dot((1.2,0.01,1),(1,0,1)) = 2.2, sqrt ≈
	 * 1.483, factor 2.744/(1+1.483) ≈ 1.105, so x becomes about 1.105. At (0,0,0,1) the factor is
	 * 2.744/2 = 1.372, but xy stay 0. Any mode other than 2 to 6 leaves postemp unchanged.
	 */
	public static final String SRC_CODE = 
			"uniform mat2 tex;\n" +
			"uniform mat4 world;\n" +
			"uniform vec2 uv_scale;\n" +
			"uniform vec2 uv_offset;\n" +
			"uniform mat4 ust_matrix;\n" +
			"uniform vec4 viewcenter;\n"+

			"uniform vec4 upcenter;\n" +
            "uniform int mode;\n"+

			"attribute vec4 position;\n" +
			"attribute vec2 uv;\n" +
			"varying vec2 uv0;\n" +

			"void main() {\n" +
			"   vec4 postemp  = world * position; "+
                        "   if (mode==2)\n"+
                        "   {\n"+
                      "   float distortionx= 1.2; \n"+
	                   "   float distortiony= 0.01; \n"+
	                        	"   float distortionz= 2.744; \n"+
	                   "   vec4 distor= vec4(distortionx,distortiony,distortionz,1); \n"+
	                	"    postemp.xy *= distor.z * postemp.w / (postemp.w + sqrt(dot(distor.xyw, postemp.xyw * postemp.xyw))); "+
                        "  }\n"+
			"   else if(mode==3){\n"+
	"   float distortionx= 3.6; \n"+
	"   float distortiony= 0.01; \n"+
	"   float distortionz= 2.744; \n"+
	"   vec4 distor= vec4(distortionx,distortiony,distortionz,1); \n"+
	"    postemp.xy *= distor.z * postemp.w / (postemp.w + sqrt(dot(distor.xyw, postemp.xyw * postemp.xyw))); "+
	"  }\n"+
			"   else if(mode==4){\n"+
"   float distortionx= 4.0; \n"+
"   float distortiony= 0.01; \n"+
"   float distortionz= 2.744; \n"+
"   vec4 distor= vec4(distortionx,distortiony,distortionz,1); \n"+
"    postemp.xy *= distor.z * postemp.w / (postemp.w + sqrt(dot(distor.xyw, postemp.xyw * postemp.xyw))); "+
"  }\n"+
			"   else if(mode==5){\n"+
"   float distortionx= 5.0; \n"+
"   float distortiony= 0.01; \n"+
"   float distortionz= 2.744; \n"+
"   vec4 distor= vec4(distortionx,distortiony,distortionz,1); \n"+
"    postemp.xy *= distor.z * postemp.w / (postemp.w + sqrt(dot(distor.xyw, postemp.xyw * postemp.xyw))); "+
"  }\n"+
                    "   else if(mode==6){\n"+
                 "   float distortionx= 6.0; \n"+
                    "   float distortiony= 0.01; \n"+
                    "   float distortionz= 2.744; \n"+
                        "   vec4 distor= vec4(distortionx,distortiony,distortionz,1); \n"+
                    "    postemp.xy *= distor.z * postemp.w / (postemp.w + sqrt(dot(distor.xyw, postemp.xyw * postemp.xyw))); "+
                        "  }\n"+

			"   gl_Position = postemp; "+
		    "   vec2 uv1 = uv * uv_scale + uv_offset;\n"+
		    "   uv0 = (ust_matrix * vec4(uv1,0,0)).xy;\n"+
		    "   uv0.y=abs(uv0.y);\n"+

			"}\n";
			
	/**
	 * Uniform types must match the length of the array passed to GLUniform.update. For example,
	 * world needs 16 floats and uv_scale needs 2.
	 */
	public GLVideoVertexShader() {
		mName = NAME;
		mType = GLES20.GL_VERTEX_SHADER;
		mSource = SRC_CODE;

		// Each name here must match a uniform in SRC_CODE. mode is an INT, and it alone chooses
		// the branch in main.
		mUniforms.add(new GLUniform("tex", eGLShaderType.MATRIX2));
		mUniforms.add(new GLUniform("world", eGLShaderType.MATRIX4));
		mUniforms.add(new GLUniform("uv_scale", eGLShaderType.FLOAT2));
		mUniforms.add(new GLUniform("uv_offset", eGLShaderType.FLOAT2));
		mUniforms.add(new GLUniform("ust_matrix", eGLShaderType.MATRIX4));
		mUniforms.add(new GLUniform("viewcenter", eGLShaderType.FLOAT4));
		mUniforms.add(new GLUniform("upcenter", eGLShaderType.FLOAT4));
		mUniforms.add(new GLUniform("mode", eGLShaderType.INT));
		// Per vertex, position takes 4 floats and uv takes 2. uv is mapped to uv * uv_scale +
		// uv_offset, then through ust_matrix, so a result y of -0.25 ends up as 0.25 after abs.
		mAttributes.add(new GLAttribute("position", eGLShaderType.FLOAT4));
		mAttributes.add(new GLAttribute("uv", eGLShaderType.FLOAT2));

	}
	
}
