package com.telledex.vrsdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The uniforms the video vertex shader declares for its program.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GLVideoVertexShaderTest {

    @Test
    public void modeUniformTakesTheIntDistortionMode() {
        GLVideoVertexShader shader = new GLVideoVertexShader();
        GLUniform mode = shader.getUniform(shader.getUniformCount() - 1);

        assertEquals("mode", mode.getName());
        mode.update(2);
    }
}
