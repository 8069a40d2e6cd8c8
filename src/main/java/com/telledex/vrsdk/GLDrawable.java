/*
 * Serves as the base for anything drawn with a shader program, holding a geometry and a map of
 * uniforms keyed by GLSL name. bindProgram must run against a program before draw: it copies each
 * program uniform's location onto the drawable uniform of the same name, and each attribute's
 * location onto the geometry. Unless the drawable is hidden, draw calls the subclass's
 * bindUniforms and then the geometry's draw.
 */
package com.telledex.vrsdk;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class GLDrawable {
        public GLGeometry mGeometry;
        public Map<String, GLUniform> mUniforms;
        public boolean mHidden = false;
        public String TAG = "GLDrawable";

        public GLDrawable(GLGeometry geom) {
            mGeometry = geom;
            mUniforms = new Hashtable<String, GLUniform>(64);
        }

        public boolean bindProgram(GLProgram program) {
            // Every program uniform needs an entry in mUniforms with the same name. On the first
            // miss, all attribute and uniform locations are reset and false is returned. A null
            // uniform from the program ends the loop as if the list had ended.
            for (int i = 0; i < program.getUniformCount(); i++) {
               String iStr = " getuniform  " + i;


                GLUniform programUniform = program.getUniform(i);
                if (programUniform == null)
                    break;
                String uStr = " getuniform  " + programUniform.getName() ;


                GLUniform drawableUniform = mUniforms.get(programUniform.getName());
                if (drawableUniform == null) {
                    mGeometry.resetAttributes();
                    resetUniforms();
                    return false;
                }
                drawableUniform.setLocation(programUniform.getLocation());
            }

            // Attributes are looser than uniforms: a program attribute the geometry lacks is
            // skipped instead of failing the bind.
            for (int i = 0; i < program.getAttributeCount(); i++) {
                GLAttribute programAttribute = program.getAttribute(i);
                if (programAttribute == null)
                    break;
                GLAttribute drawableAttribute = mGeometry.getAttribute(programAttribute.getName());
                if (drawableAttribute != null)
                    drawableAttribute.setLocation(programAttribute.getLocation());
            }
            return true;
        }

        public void draw(GLCamera camera) {
            if (mHidden)
                return;
            drawInternal(camera);
        }

        private void drawInternal(GLCamera camera) {
            bindUniforms(camera);
            mGeometry.draw();
        }

        /**
         * Subclasses use this hook to upload uniform values and bind textures for the camera; here
         * it does nothing.
         */
        public void bindUniforms(GLCamera camera) {
        }

        /**
         * Sets every uniform's location to 0, which bindProgram uses to undo a partial binding.
         */
        public void resetUniforms() {
            Iterator<Map.Entry<String, GLUniform>> iterator = mUniforms.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, GLUniform> entry = iterator.next();
                entry.getValue().setLocation(0);
            }
        }

        public void setHidden(boolean hidden) {
            mHidden = hidden;
        }

        /**
         * Does nothing here, so a subclass that owns GL resources must override it.
         */
        public void  release() {
        }

}
